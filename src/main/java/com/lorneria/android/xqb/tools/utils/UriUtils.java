package com.lorneria.android.xqb.tools.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * @describe: Uri工具类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UriUtils {

    /**
     * 转换file成为 android 7.0 后要求的 uri
     *
     * @param context    {@link Context}
     * @param fileToOpen {@link File}
     * @return {@link Uri}
     */
    public static Uri fromFile(@NonNull Context context,
                               @NonNull File fileToOpen) {
        // From API 24 a FileProvider uri is used. Its authority is the package name, so the
        // manifest provider must declare exactly that authority, or getUriForFile throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context,
                    context.getPackageName(),
                    fileToOpen);
        } else {
            return Uri.fromFile(fileToOpen);
        }
    }

    /**
     * 包名形式的uri
     *
     * @param name     包名
     * @param fragment parts
     * @return 包名形式的uri
     */
    public static Uri fromPackage(@NonNull String name, @Nullable String fragment) {
        // Builds "package:<name>", with an optional "#fragment" part. The name is encoded as the
        // opaque part.
        return Uri.fromParts("package", name, fragment);
    }

    /**
     * 包名形式的uri
     *
     * @param name 包名
     * @return 包名形式的uri
     */
    public static Uri fromPackage(@NonNull String name) {
        return fromPackage(name, null);
    }

    /**
     * 包名形式的uri
     *
     * @param context 不能为空
     * @return 包名形式的uri
     */
    public static Uri fromPackage(@NonNull Context context) {
        return fromPackage(context.getPackageName());
    }

    /**
     * 电话号码形式的uri
     *
     * @param phone 电话号码
     * @return tel 形式的uri
     */
    public static Uri fromPhoneCall(@NonNull String phone) {
        // Builds "tel:<phone>". The number is encoded as the opaque part, so characters such as
        // '#' are escaped.
        return Uri.fromParts("tel", phone, null);
    }
}

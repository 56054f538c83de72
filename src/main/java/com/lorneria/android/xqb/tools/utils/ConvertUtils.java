/*
 * Converts between ints, 4-byte arrays and IPv4 text, and between Serializable objects and Base64
 * strings through ObjectSerializer.
 */
package com.lorneria.android.xqb.tools.utils;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorneria.android.xqb.tools.os.ObjectSerializer;

import java.io.Serializable;

/**
 * 该类是转换类型的工具类。
 * <br>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ConvertUtils {

    private static final String TAG = "ConvertUtils";

    private static final boolean DEBUG = false;

    private ConvertUtils() {
    }

    // Reads the bytes as big-endian, with byteNum[0] as the highest byte: {1, 2, 3, 4} gives
    // 0x01020304, which is 16909060. The array needs at least four bytes, and any extra bytes are
    // ignored.
    public static int bytes2Int(@NonNull byte[] byteNum) {
        return ((byteNum[3] & 0xff))
                | ((byteNum[2] & 0xff) << 8)
                | ((byteNum[1] & 0xff) << 16)
                | ((byteNum[0] & 0xff) << 24);
    }

    public static byte[] int2Bytes(int num) {
        byte[] byteNum = new byte[4];
        for (int ix = 0; ix < 4; ix++) {
            // Offsets run 24, 16, 8 and 0, so the output is big-endian and the inverse of
            // bytes2Int.
            int offset = 32 - (ix + 1) * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }

    public static String int2Ipv4(final int ip) {
        return (ip & 0xff) + "." +
                ((ip >> 8) & 0xff) + "." +
                ((ip >> 16) & 0xff) + "." +
                (ip >> 24 & 0xff);
    }


    /**
     * 将对象序列化为Base64字符串。
     *
     * @param obj 对象
     * @param <O> 泛型
     * @return Base64 字符串
     */
    @SuppressWarnings("all")
    @Nullable
    public static <O extends Serializable> String object2Base64(@NonNull final O obj) {
        String base64 = null;
        // If the serializer returns null or Base64 encoding fails, the result is null.
        final byte[] bytes = ObjectSerializer.object2Bytes(obj);
        if (null != bytes) {
            try {
                base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (Exception e) {
            }
        }
        return base64;
    }

    /**
     * 将Base64字符串对象化。
     *
     * @param base64 字符串
     * @param <O>    泛型
     * @return 指定对象
     */
    @Nullable
    @SuppressWarnings("all")
    public static <O extends Serializable> O base642Object(@NonNull final String base64) {
        O obj = null;
        try {
            final byte[] objBytes = Base64.decode(base64, Base64.NO_WRAP);
            // Any exception while decoding or deserializing gives null.
            obj = ObjectSerializer.bytes2Object(objBytes);
        } catch (Exception e) {
        }
        return obj;
    }

}

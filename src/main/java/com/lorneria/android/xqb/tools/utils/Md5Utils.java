/*
 * Computes MD5 digests as lowercase hexadecimal text, either of a string's UTF-8 bytes or of a
 * file's contents read in 1024-byte chunks.
 */
package com.lorneria.android.xqb.tools.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {


    private static final String TAG = "EncodingUtils";
    private static final boolean DEBUG = false;

    /**
     * 摘要算法名
     */
    private static final String MD5_ALGORITHM = "MD5";

    /**
     * 将byte进行比较的值
     */
    private static final int VALUE_COMPARE = 0x10;

    /**
     * 负byte转为无符号值时需加上的值
     */
    private static final int VALUE_OCCUPY = 0x100;

    /**
     * MD5十六进制串的补齐格式
     */
    private static final String MD5_FORMAT = "%32s";

    /**
     * 计算传入字符串的MD5值
     *
     * @param content 需要计算的字符串
     * @return 返回MD5的十六进制string
     */
    public static String getMd5Value(@NonNull String content) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(MD5_ALGORITHM);
            byte[] digest = messageDigest.digest(content.getBytes("UTF-8"));
            // Each signed byte becomes two hex digits, keeping the result at 32 characters.
            // Example: -1 is raised by 0x100 to 255 and written as ff. 5 is below 0x10, so a 0 is
            // prepended to give 05.
            for (byte item : digest) {
                int value = item;
                if (value < 0) {
                    value += VALUE_OCCUPY;
                }
                if (value < VALUE_COMPARE) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(value));
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException pE) {
        }

        // If the MD5 algorithm or the UTF-8 encoding is unavailable, the exception is dropped and
        // the empty builder's text is returned.
        return stringBuilder.toString();
    }

    /**
     * 获取文件的MD5码
     *
     * @param file 路径和文件名
     * @return 文件的MD5码
     */
    public static String getFileMD5(File file) {
        // Returns null for a null argument, a directory or missing file, or any read failure.
        if (file != null && file.isFile()) {
            byte[] byStream;
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[1024];
                MessageDigest md5 = MessageDigest.getInstance(MD5_ALGORITHM);
                int numRead = 0;
                while ((numRead = fis.read(buffer)) != -1) {
                    md5.update(buffer, 0, numRead);
                }
                byStream = md5.digest();
            } catch (IOException | NoSuchAlgorithmException e) {
                return null;
            }
            // BigInteger with signum 1 reads the digest as positive, but toString(16) drops
            // leading zeros. %32s pads on the left with spaces, which are then turned into 0.
            // Example: a digest starting with byte 0x0a yields 31 digits beginning with a, padded
            // back to 0a.
            return String.format(MD5_FORMAT, new BigInteger(1, byStream)
                    .toString(16)).replace(' ', '0');
        }
        return null;
    }
}

/*
 * Compresses and decompresses GZIP data, for byte arrays and for files, with java.util.zip
 * streams. The byte-array methods work fully in memory. The file methods create the output's
 * parent directory and then stream the data through StreamUtils. Errors give null for arrays and
 * false for files instead of exceptions.
 */
package com.lorneria.android.xqb.tools.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩解压缩
 */

public class GzipUtils {

    private static final String TAG = "GzipUtils";

    private static final boolean DEBUG = false;

    private GzipUtils() {
    }

    /**
     * 压缩过程
     *
     * @param data 需要压缩的数据
     * @return 压缩后的数据,失败则返回null
     */
    public static byte[] gz(@NonNull byte[] data) {
        byte[] out = null;
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             GZIPOutputStream gzip = new GZIPOutputStream(bos);) {
            gzip.write(data);
            gzip.flush();
            // finish writes the GZIP trailer into bos, so toByteArray captures a complete stream
            // before the resources close.
            gzip.finish();

            out = bos.toByteArray();
        } catch (IOException e) {
        }

        return out;
    }

    /**
     * Gzip解压过程
     *
     * @param data 需要解压的数据
     * @return 解压后的数据,失败则返回null
     */
    @Nullable
    public static byte[] unGz(@NonNull byte[] data) {
        boolean success = false;

        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();

            // The constructor reads the GZIP header, so data that is not GZIP fails here with an
            // IOException and returns null.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));

            success = StreamUtils.inStreamToOutStream(gzip, bos, StreamUtils.CLOSE_TYPE_BOTH);
        } catch (IOException e) {
            return null;
        }

        // Null covers both exceptions and a false result from StreamUtils, so an empty array means
        // valid but empty content.
        return success ? bos.toByteArray() : null;
    }

    /**
     * 解压缩文件
     *
     * @param input  需要解压的文件
     * @param output 解压后的文件
     * @return TRUE：解压缩成功/FALSE：解压缩失败，存在异常
     */
    public static boolean unGz(@NonNull File input, @NonNull File output) {
        //确保目标文件路径存在，否则将可能解压失败
        File parent = output.getParentFile();
        if (parent != null) {
            // Only mkdirs is tried, unlike FileUtils.ensureDirectory. A plain file at the parent
            // path is not removed, so the output open later fails and the method returns false.
            if (!parent.exists() && !parent.mkdirs()) {
                return false;
            }
        }

        boolean success = false;

        try (FileInputStream fileInputStream = new FileInputStream(input)) {
            // Both streams are opened before the copy; if the second open fails, the file is still
            // closed here.
            GZIPInputStream gzip = new GZIPInputStream(fileInputStream);
            // The output is opened only after the GZIP header has been read, so an input that is
            // not GZIP leaves an existing output file untouched.
            FileOutputStream fileOutputStream = new FileOutputStream(output);

            success = StreamUtils.inStreamToOutStream(gzip, fileOutputStream, StreamUtils.CLOSE_TYPE_BOTH);
        } catch (IOException e) {
        }

        return success;
    }


    /**
     * 压缩文件
     *
     * @param input  需要压缩的文件
     * @param output 压缩后的文件
     * @return TRUE：压缩成功/FALSE：压缩失败，存在异常
     */
    public static boolean gz(@NonNull File input, @NonNull File output) {
        //文件不存在，则直接返回压缩失败
        if (!input.exists()) {
            // Only existence is checked; a directory input fails when opened and gives false.
            return false;
        }

        //确保目标文件路径存在，否则将可能压缩失败
        File parent = output.getParentFile();
        if (parent != null) {
            if (!parent.exists() && !parent.mkdirs()) {
                return false;
            }
        }

        boolean success = false;
        try (FileInputStream fileInputStream = new FileInputStream(input)) {
            // The GZIPOutputStream constructor writes the header to output at once, so output is
            // created or truncated before any input is read.
            GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(output));

            success = StreamUtils.inStreamToOutStream(fileInputStream, gzip, StreamUtils.CLOSE_TYPE_BOTH);
        } catch (IOException e) {
        }

        return success;
    }
}

/*
 * Static helpers for stream I/O: writing collections through ObjectOutput, reading a whole stream
 * as bytes or UTF-8 text, and copying one stream into another. The read and copy methods return
 * null or false on failure instead of throwing. They close streams only when the caller asks,
 * through the private close helper, which swallows errors.
 */
package com.lorneria.android.xqb.tools.utils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @describe: 流工具类
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class StreamUtils {

    private StreamUtils() {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CLOSE_TYPE_IN, CLOSE_TYPE_OUT, CLOSE_TYPE_BOTH})
    public @interface CloseTypeConstrain {
    }

    // Bit flags tested with & in inStreamToOutStream; CLOSE_TYPE_BOTH (0x03) sets both the IN
    // (0x01) and OUT (0x02) bits.
    public static final int CLOSE_TYPE_IN = 0x01;
    public static final int CLOSE_TYPE_OUT = 0x02;
    public static final int CLOSE_TYPE_BOTH = 0x03;
    private static final String TAG = "StreamUtils";
    private static final boolean DEBUG = false;
    /**
     * 读写缓冲区大小
     */
    private static int DEFAULT_BUFFER_SIZE = 8192;

    // Null-tolerant close: a Closeable is closed directly, anything else is passed to ReflectUtils
    // with the method name close, and exceptions from either path are dropped.
    private static <T> void close(@Nullable T c) {
        if (c == null) return;
        try {
            if (c instanceof Closeable) {
                ((Closeable) c).close();
            } else {
                ReflectUtils.invokeMethodCall(c, "close");
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * ObjectOutput.writeObject ArrayList 要求该对象集合实现 Serializable 接口, 否则抛出 NotSerializableException
     *
     * @param out  Object序列化输出流
     * @param list 对象集合
     * @throws IOException io异常
     */
    public static <T extends Serializable> void writeList(@NonNull ObjectOutput out, @Nullable List<T> list) throws IOException {
        // A List that does not itself implement Serializable is copied into an ArrayList so
        // writeObject can serialize it; a null list stays null and is written as a null reference.
        // The elements must still be Serializable, as the type bound requires.
        if (!(list instanceof Serializable)) {
            list = list == null ? null : new ArrayList<>(list);
        }
        out.writeObject(list);
    }

    /**
     * ObjectOutput.writeObject Set 要求该对象集合实现 Serializable 接口, 否则抛出 NotSerializableException
     *
     * @param out  Object序列化输出流
     * @param set 对象Set
     * @throws IOException io异常
     */
    public static <T extends Serializable> void writeSet(@NonNull ObjectOutput out, @Nullable Set<T> set) throws IOException {
        // As in writeList, a non-Serializable Set is copied into a HashSet, whose iteration order
        // may differ from the original; null passes through.
        if (!(set instanceof Serializable)) {
            set = set == null ? null : new HashSet<>(set);
        }
        out.writeObject(set);
    }

    /**
     * ObjectOutput.writeObject HashMap 要求该对象Map实现 Serializable 接口, 否则抛出 NotSerializableException
     *
     * @param out  Object序列化输出流
     * @param map 对象map
     * @throws IOException io异常
     */
    public static <K extends Serializable, V extends Serializable> void writeMap(@NonNull ObjectOutput out, @Nullable Map<K, V> map) throws IOException {
        if (!(map instanceof Serializable)) {
            map = map == null ? null : new HashMap<>(map);
        }
        out.writeObject(map);
    }

    // Reads to end of stream in DEFAULT_BUFFER_SIZE chunks. An empty stream gives an empty array,
    // while an IOException gives null and drops whatever was already read. With needClose false
    // the caller still owns the stream.
    public static byte[] readAllBytes(@NonNull InputStream inputStream, boolean needClose) {
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
            //用于存放临时数据
            byte[] cache = new byte[DEFAULT_BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(cache, 0, cache.length)) != -1) {
                byteArrayOutputStream.write(cache, 0, len);
            }
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // ignore
        } finally {
            if (needClose) {
                close(byteArrayOutputStream);
                close(inputStream);
            }
        }
        return bytes;
    }


    // Decodes as UTF-8 line by line and rejoins with \n, adding no separator before the first
    // line: input a\r\nb\n yields lines a and b, giving a\nb, so line endings are normalised and a
    // trailing newline is lost. An empty stream gives an empty string; an IOException gives null.
    public static String readStreamAsString(@NonNull InputStream is, boolean needClose) {
        StringBuilder fileContents = new StringBuilder();
        BufferedReader reader = null;
        String lineSeparator = "\n";
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                if (!firstLine) {
                    fileContents.append(lineSeparator);
                } else {
                    firstLine = false;
                }
                fileContents.append(line);
            }
            return fileContents.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (needClose) {
                close(reader);
                close(is);
            }
        }
    }

    // Copies until read returns -1, then flushes; true means the whole stream was copied and
    // flushed, while null streams or an IOException give false.
    public static boolean inStreamToOutStream(@Nullable InputStream in, @Nullable OutputStream os, int bufferSize, @CloseTypeConstrain int closeType) {
        if (in == null || os == null) {
            return false;
        }
        try {
            byte[] byteBuffer = new byte[bufferSize];
            int bytes;
            while (-1 != (bytes = in.read(byteBuffer))) {
                os.write(byteBuffer, 0, bytes);
            }
            //注意刷新缓存
            os.flush();
            return true;
        } catch (IOException e) {
            // ignore
        } finally {
            // For CLOSE_TYPE_BOTH, 3 & 1 is 1 so in is closed and 3 & 2 is 2 so os is closed; this
            // runs whether the copy succeeded or not.
            if (CLOSE_TYPE_IN == (closeType & CLOSE_TYPE_IN)) {
                close(in);
            }
            if (CLOSE_TYPE_OUT == (closeType & CLOSE_TYPE_OUT)) {
                close(os);
            }
        }
        return false;
    }

    public static boolean inStreamToOutStream(@Nullable InputStream in, @Nullable OutputStream os, @CloseTypeConstrain int closeType) {
        return inStreamToOutStream(in, os, DEFAULT_BUFFER_SIZE, closeType);
    }

}

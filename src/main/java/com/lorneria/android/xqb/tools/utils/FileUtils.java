/*
 * Static helpers for local files: parsing path strings (extension, last segment, media URI
 * prefix), converting between File and Uri, creating directories, writing bytes or streams,
 * reading text, and copying, moving or deleting files. Most write paths first call ensureDirectory
 * on the parent, which creates missing folders and removes a plain file that sits where a
 * directory should be. Stream copying and reading go through StreamUtils, and Uri creation goes
 * through UriUtils. Most failures come back as false, null or an empty string rather than as
 * exceptions, so callers must check return values. Deletion escalates from File.delete to a shell
 * rm -rf, then to a MediaStore round trip when a Context is given.
 */
package com.lorneria.android.xqb.tools.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作工具类
 */

public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final boolean DEBUG = false;

    private FileUtils() {
    }

    /**
     * 根据文件路径获取文件后缀（包含.）
     *
     * @param filePath 文件路径
     * @return 后缀名, filePath为null时返回null
     * (1) "a.xml" -> ".xml"
     * (2) "a.txt" -> ".txt"
     * (3) "d:\a" -> ""
     * (4) "d:\a." -> "."
     */
    public static String getExtension(String filePath) {
        if (filePath == null) {
            return null;
        }

        // Only a dot after the last separator counts, so "d:\v1.2\a" gives "".
        int extensionPos = filePath.lastIndexOf(".");

        // lastIndexOf returns -1 when the character is absent, so with no separator any dot at
        // index 0 or later counts; "a." gives "." and ".bashrc" gives the whole name.
        if (extensionPos > Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'))) {
            return filePath.substring(extensionPos);
        }
        return "";
    }

    /**
     * 判断文件名是否以指定后缀结尾
     *
     * @param fileName  文件名
     * @param extension 后缀(如: .jpg, .jpeg)
     * @return fileName为空,则返回false
     */
    public static boolean hasExtension(String fileName, String extension) {
        // The suffix match is case-sensitive, so "A.JPG" does not match ".jpg"; a null or empty
        // name returns false before endsWith runs.
        return !TextUtils.isEmpty(fileName) && fileName.endsWith(extension);
    }

    /**
     * 判断文件uri是否是media(audio,video)文件
     */
    public static boolean isMediaUri(@NonNull String path) {
        // This is a plain prefix comparison against the four MediaStore audio and video content
        // URIs, so image URIs and other providers give false.
        return path.startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())
                || path.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())
                || path.startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString())
                || path.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
    }

    /**
     * 获取url对应的文件名,无效则返回null
     */
    @Nullable
    public static String getFileNameFromUrl(String path) {
        String cacheFileName = null;
        if (!TextUtils.isEmpty(path)) {
            int start = path.lastIndexOf("/");
            if (start < path.length()) {
                cacheFileName = path.substring(start + 1);
            }
        }
        return cacheFileName;
    }

    /**
     * 将文件转换成Uri
     *
     * @param file File
     * @return 转换失败时返回null
     */
    public static Uri toUri(@NonNull Context context, @NonNull File file) {
        try {
            // Any Throwable from UriUtils, including errors, becomes a null result.
            return UriUtils.fromFile(context, file);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 将Uri转换成文件
     *
     * @param uri Uri
     * @return 路径为空或转换失败时返回null
     */
    public static File fromUri(@NonNull Uri uri) {
        try {
            String path = uri.getPath();
            if (path != null) {
                return new File(path);
            }
        } catch (Throwable ex) {
            //ignore
        }

        return null;
    }

    /**
     * 确保目录存在,可用于随意调用,保证目录在后续操作前是存在的
     *
     * @param dir 目标目录
     * @return true->正常/false->效验目录发生了失败
     */
    public static boolean ensureDirectory(@NonNull String dir) {
        return ensureDirectory(new File(dir));
    }

    /**
     * 确保目录存在,可用于随意调用,保证目录在后续操作前是存在的
     *
     * @param dir 目标目录
     * @return true->正常/false->效验目录发生了失败
     */
    public static boolean ensureDirectory(@NonNull File dir) {
        try {
            boolean exist = dir.exists();
            // If a regular file occupies the directory path it is deleted first, so a file with
            // that name is lost.
            if (exist && !dir.isDirectory()) {   //确保dir不是文件格式
                if (!dir.delete()) {
                    return false;
                }
            }

            if (!dir.exists()) {
                // mkdirs also creates missing ancestors and returns false if the directory already
                // exists, so a concurrent creation between the exists check and this call gives
                // false.
                if (!dir.mkdirs()) {
                    return false;
                }
            }
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * 保存内容到文件
     *
     * @param content     要保存的内容
     * @param filePath    文件路径
     * @param append      true->追加到文件末尾/false->覆盖原文件
     * @return true->写入成功/false->写入失败
     */
    public static boolean save2File(String content, String filePath, boolean append) {
        // getBytes uses the platform default charset, which is UTF-8 on Android; a null content
        // throws instead of returning false.
        return byte2File(content.getBytes(), new File(filePath), append);
    }

    /**
     * 保存内容到文件
     *
     * @param content  要保存的内容
     * @param filePath 文件路径
     * @return true->写入成功/false->写入失败
     */
    public static boolean save2File(String content, String filePath) {
        return save2File(content, filePath, false);
    }

    /**
     * 将byte内容写到本地,只能用于将相对小的内容写入到本地文件
     * 注意:保存文件前一定要明确文件是否已经存在,否则可能会覆盖原文件
     *
     * @param data         需要写入到本地的数据
     * @param destFile     数据要写入的目标文件
     * @param append       true->追加到文件末尾/false->覆盖原文件
     * @return true->写入成功/false->写入失败
     */
    public static boolean byte2File(@NonNull byte[] data,
                                    @NonNull File destFile,
                                    boolean append) {
        //确保父目录存在
        File parentFile = destFile.getParentFile();
        // getParentFile is null for a bare relative name such as "a.txt"; such a file is written
        // relative to the working directory with no directory check.
        if (parentFile != null) {
            boolean ensure = FileUtils.ensureDirectory(parentFile);
            if (!ensure) {
                return false;
            }
        }

        // Resources close in reverse order, buffer first, so its bytes reach the FileOutputStream
        // before that stream closes.
        try (FileOutputStream output = new FileOutputStream(destFile, append);
             BufferedOutputStream buffer = new BufferedOutputStream(output);
        ) {
            buffer.write(data);
            buffer.flush();
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 快捷删除文件方法,用于文件删除简单调用
     *
     * @param context 上下文,一般都是application context
     * @param path    要删除的目标所在目录
     * @param name    要删除的目标名称
     * @return true->删除成功/false->删除失败
     */
    public static boolean deleteFile(@Nullable Context context, @NonNull String path, @NonNull String name) {
        return deleteFile(context, new File(path, name));
    }

    /**
     * 快捷删除文件方法,用于文件删除简单调用
     *
     * @param context    上下文,一般都是application context
     * @param targetFile 要删除的目标文件/目录
     * @return true->删除成功/false->删除失败
     */
    public static boolean deleteFile(@Nullable Context context, @NonNull File targetFile) {
        return deleteFile(context, targetFile, true);
    }

    /**
     * 快捷删除文件方法,用于文件删除简单调用
     *
     * @param context    上下文,一般都是application context
     * @param targetFile 要删除的目标文件/目录
     * @param recursion  是否递归删除目录下的内容
     * @return true->删除成功/false->删除失败
     */
    public static boolean deleteFile(@Nullable Context context, @NonNull File targetFile, boolean recursion) {
        //目标文件不存在,直接返回true
        if (!targetFile.exists()) {
            // A missing target counts as already deleted, so repeated calls stay true.
            return true;
        }

        //是文件,直接删除
        if (targetFile.isFile()) {
            return FileUtils.deleteFileCompact(context, targetFile);
        }

        //是目录,递归删除目录下所有文件
        if (targetFile.isDirectory()) {
            if (recursion) {
                // Children are removed first because File.delete fails on a non-empty directory.
                // Child results are ignored, and the final delete of the directory decides the
                // return value.
                File[] dirFiles = targetFile.listFiles();
                if (dirFiles != null) {
                    for (int index = 0; index < dirFiles.length; ++index) {
                        deleteFile(context, dirFiles[index], true);
                    }
                }
            }

            // With recursion false, a non-empty directory still reaches deleteFileCompact, and its
            // rm -rf step removes the contents anyway.
            return FileUtils.deleteFileCompact(context, targetFile);
        }

        // Reached when the path exists but is neither a regular file nor a directory.
        return false;
    }

    /**
     * 增强型文件删除,如果存在文件跟目录则都会尝试进行删除
     */
    private static boolean deleteFileCompact(Context context, File file) {
        if (file.delete()) {
            return true;
        }

        //先尝试使用命令行删除文件
        try {
            // Passing the arguments as an array keeps a path with spaces as one argument. The exit
            // status is ignored; success is judged only by whether the file still exists.
            String[] command = {"rm", "-rf", file.getAbsolutePath()};
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec(command);
            // waitFor blocks the calling thread until the rm process ends.
            proc.waitFor();
        } catch (IOException | InterruptedException ex) {
        }

        //如果已经删除成功，则返回true
        if (!file.exists()) {
            return true;
        }

        if (context == null) {
            return false;
        }

        //再尝试使用ContentResolver删除文件
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        String where = MediaStore.Images.Media.DATA + "=?";
        String path = file.getAbsolutePath();
        String[] paths = new String[]{path};
        contentValues.put(MediaStore.Images.Media.DATA, path);
        try {
            // The path is registered in the internal Images table and that row is then deleted,
            // relying on the provider to remove the underlying file along with the row. If insert
            // returns null, existing rows whose DATA column matches the path are deleted instead.
            Uri uri = contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
            int count = uri == null ? contentResolver.delete(MediaStore.Images.Media.INTERNAL_CONTENT_URI, where, paths) :
                    contentResolver.delete(uri, null, null);
            if (count > 0) {
                // A positive row count alone is not enough; the file must actually be gone.
                return !file.exists();
            }
        } catch (Exception ex) {
            //ignore
        }
        return false;
    }

    /**
     * 在某一个固定路径下面的文件拷贝到另外一个路径下
     */
    public static boolean copyFile(@NonNull File src, @NonNull File dest) {
        // A missing or directory source, or a directory destination, fails early; an existing file
        // at dest is overwritten.
        if (src.isDirectory() || !src.exists() || dest.isDirectory()) {
            return false;
        } else {
            try (FileInputStream fileInputStream = new FileInputStream(src)) {
                // The input is closed here by try-with-resources and, per CLOSE_TYPE_BOTH,
                // possibly also by StreamUtils; closing a FileInputStream twice has no effect.
                return FileUtils.saveStreamToFile(fileInputStream, dest);
            } catch (IOException ex) {
                return false;
            }
        }
    }

    /**
     * 在某一个固定路径下面的文件拷贝到另外一个路径下
     */
    public static boolean copyFile(@NonNull String src, @NonNull String dest) {
        return copyFile(new File(src), new File(dest));
    }

    /**
     * 在某一个固定路径下面的目录拷贝到另外一个路径的目录下
     */
    public static boolean copyDir(@NonNull File src, @NonNull File dest) {
        if (!src.exists()) {
            return false;
        }

        File[] files = src.listFiles();
        if (files == null) {
            return false;
        }
        if (!dest.exists()) {
            // The mkdirs result is ignored, because each copyFile later calls ensureDirectory on
            // this same parent and tries again.
            dest.mkdirs();
        }

        for (File file : files) {
            if (file.isDirectory()) {
                copyDir(file, new File(dest, file.getName()));
            } else {
                copyFile(file, new File(dest, file.getName()));
            }
        }

        // true means only that the source could be listed; failures in individual child copies are
        // not reported.
        return true;
    }

    /**
     * 在某一个固定路径下面的目录拷贝到另外一个路径的目录下
     */
    public static boolean copyDir(@NonNull String src, @NonNull String dest) {
        return copyDir(new File(src), new File(dest));
    }

    /**
     * 保存文件（从流中读取数据保存到路径中）
     *
     * @param inputStream 需要读取数据的流
     * @param outputFile  要写文件的路径
     * @return true->保存成功/false->保存失败
     */
    public static boolean saveStreamToFile(@NonNull InputStream inputStream,
                                           @NonNull File outputFile) {
        boolean success = false;

        try {
            if (ensureDirectory(outputFile.getParentFile())) {
                // The FileOutputStream is created here and handed to StreamUtils with
                // CLOSE_TYPE_BOTH, which then owns closing it. A failure to open it is caught and
                // leaves success false.
                success = StreamUtils.inStreamToOutStream(inputStream, new FileOutputStream(outputFile), StreamUtils.CLOSE_TYPE_BOTH);
            }
        } catch (FileNotFoundException e) {
        }

        return success;
    }


    /**
     * 保存文件（从流中读取数据保存到路径中）
     *
     * @param inputStream 需要读取数据的流
     * @param outputFile  要写文件的路径
     * @return true->保存成功/false->保存失败
     */
    public static boolean saveStreamToFile(@NonNull InputStream inputStream,
                                           @NonNull File outputFile, int perSize) {
        boolean success = false;

        try {
            if (ensureDirectory(outputFile.getParentFile())) {
                // Works like the two-argument form but passes perSize through to StreamUtils.
                success = StreamUtils.inStreamToOutStream(inputStream, new FileOutputStream(outputFile), perSize, StreamUtils.CLOSE_TYPE_BOTH);
            }
        } catch (FileNotFoundException e) {
        }

        return success;
    }

    /**
     * 获取文件内容
     *
     * @param file 文件
     */
    public static String getFileContent(@NonNull File file) {
        String content = "";

        if (!file.exists()) {
            return content;
        }

        if (!file.isFile()) {
            return content;
        }

        try (FileInputStream inputStream = new FileInputStream(file)) {
            // The buffer is sized from available(), which for a local file is the remaining byte
            // count, and filled with one read. A 0-byte file reads 0, not -1, and gives an empty
            // string.
            byte[] json = new byte[inputStream.available()];
            if (-1 != inputStream.read(json)) {
                content = new String(json, "UTF-8");
            }
        } catch (IOException e) {
        }

        return content;
    }

    /**
     * 将文件内容读成字符串,该方案仅适合用于小文件读取
     */
    public static String readFileAsString(@NonNull String file) {
        String content = null;
        try {
            FileInputStream fs = new FileInputStream(file);
            // The true flag is passed on to StreamUtils. Unlike getFileContent, a missing file
            // gives null rather than an empty string.
            content = StreamUtils.readStreamAsString(fs, true);
        } catch (FileNotFoundException e) {
            //忽略异常
        }
        return content;
    }

    /**
     * 判断文件是否存在且可以读取
     *
     * @param path 文件路径
     */
    public static boolean canRead(@NonNull String path) {
        File file = new File(path);
        // Directories fail the isFile check, so only readable regular files pass.
        return file.exists() && file.isFile() && file.canRead();
    }

    /**
     * 文件移动,移动路径可以选择是否强制
     *
     * @param src      需要移动的文件
     * @param dest     原始文件将移动到哪
     * @param override true:如果目标文件存在,则会直接进行重写/false:如果目标文件存在,则移动会直接失败
     * @return true->移动成功/false->移动失败
     */
    public static boolean moveFile(@NonNull File src, @NonNull File dest, boolean override) {
        //目标已经存在且不允许覆盖原文件,直接返回false
        if (dest.exists() && (dest.isDirectory() || !override)) {
            // A directory at dest always blocks the move, even when override is true.
            return false;
        }

        //拷贝源文件
        boolean success = false;
        // The move is a copy followed by a delete rather than a rename. If the copy fails the
        // source stays, and dest may hold partial data.
        try (FileInputStream fileInputStream = new FileInputStream(src)) {
            success = StreamUtils.inStreamToOutStream(fileInputStream, new FileOutputStream(dest), StreamUtils.CLOSE_TYPE_BOTH);
        } catch (IOException e) {
            //ignore
        }
        if (success) {
            //如果拷贝源文件成功,则尝试删除源文件,但是无视源文件是否删除成功
            src.delete();
            return true;
        } else {
            return false;
        }
    }
}

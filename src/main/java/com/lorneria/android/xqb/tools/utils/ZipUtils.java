/*
 * Static helpers for probing, extracting and creating zip archives with java.util.zip; they return
 * false or an empty result instead of throwing. Extraction walks every ZipFile entry and skips
 * names that fail isValidPath, the optional NameFilter or the canonical-path check in isInsideDir.
 * It then creates directory entries and streams file entries to disk through copy. Archiving
 * recurses through directories so that each regular file becomes one entry. IOExceptions are
 * swallowed and logged only when DEBUG is set.
 */
package com.lorneria.android.xqb.tools.utils;

import androidx.annotation.NonNull;

import com.lorneria.android.xqb.tools.log.Clog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final String TAG = "ZipUtils";
    /**
     * Gates every Clog.w call in this class; while false, all failures are silent and show only as
     * a false or empty return.
     */
    private static boolean DEBUG = false;
    // Rejects empty entry names and names that step up out of the target directory
    private static boolean isValidPath(String name) {
        return !StringUtils.isEmpty(name) && !name.contains("../");
    }


    /**
     * Opening the path as a ZipFile is the whole test, so an unreadable or non-zip file both give
     * false; try-with-resources closes it right away.
     */
    public static boolean isZipFile(@NonNull String path) {
        try (ZipFile ignored = new ZipFile(path)) {
            return true;
        } catch (IOException e) {
            if (DEBUG) {
                Clog.w(TAG, e);
            }
        }
        return false;
    }

    /**
     * Treats any readable zip with a root-level AndroidManifest.xml entry as a possible apk; no
     * other entry is checked.
     */
    public static boolean isPossibleApkFile(@NonNull String path) {
        try (ZipFile zf = new ZipFile(path)) {
            return zf.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            if (DEBUG) {
                Clog.w(TAG, e);
            }
        }
        return false;
    }

    public static boolean unzip(@NonNull File file, @NonNull File outDir) {
        return unzip(file, outDir, null);
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first; the trailing
     * separator on the prefix stops a sibling such as /data/out2/x from passing for dir /data/out.
     */
    private static boolean isInsideDir(@NonNull File dir, @NonNull File child) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String childPath = child.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return childPath.equals(dirPath) || childPath.startsWith(prefix);
    }

    /**
     * Returns true when the parent already exists or mkdirs creates it, and also when the file has
     * no parent component.
     */
    private static boolean verifyParentPath(@NonNull File file) {
        File parent = file.getParentFile();
        return (parent == null) || (parent.exists() || parent.mkdirs());
    }

    /**
     * Returns false without writing when the parent directory cannot be made or the output file
     * cannot be opened.
     */
    private static boolean copy(@NonNull InputStream inStream, @NonNull File dst) {
        if (verifyParentPath(dst)) {
            try {
                return StreamUtils.inStreamToOutStream(inStream, new FileOutputStream(dst), StreamUtils.CLOSE_TYPE_BOTH);
            } catch (FileNotFoundException e) {
                if (DEBUG) {
                    Clog.w(TAG, e);
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when every accepted entry was handled; the first failed copy returns false
     * at once and leaves files already extracted in place.
     */
    public static boolean unzip(@NonNull File file, @NonNull File dst, NameFilter filter) {
        if (!file.exists()) {
            return false;
        }
        boolean ret = false;
        try (ZipFile zf = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Empty names and names with "../" are dropped before the filter ever sees them.
                if (!isValidPath(name)) {
                    continue;
                }
                if (filter != null && !filter.accept(name)) {
                    continue;
                }
                File child = new File(dst, name);
                // Second guard after the name check: catches names that still resolve outside dst,
                // such as absolute paths.
                if (!isInsideDir(dst, child)) {
                    continue;
                }
                // Directory entries only create folders; file entries create their own parents in
                // copy, so archives that list no directory entries still extract.
                if (entry.isDirectory()) {
                    if (!child.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        child.mkdirs();
                    }
                    continue;
                }
                if (!copy(zf.getInputStream(entry), child)) {
                    return false;
                }
            }
            // Reached only after every entry was skipped or written, so an archive with no entries
            // also gives true.
            ret = true;
        } catch (IOException e) {
            if (DEBUG) {
                Clog.w(TAG, e);
            }
        }
        return ret;
    }

    /**
     * Builds each entry name from the chain of parent names. For a root "photos" holding "a.jpg",
     * the first call gives "photos" and the recursive call gives "photos" + separator + "a.jpg". A
     * directory whose listFiles is null or empty writes no entry at all.
     */
    private static void zip(File file, ZipOutputStream out, String base) throws IOException {
        String name = base + (base.trim().length() == 0 ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File f : subFiles) {
                    zip(f, out, name);
                }
            }
        } else {
            out.putNextEntry(new ZipEntry(name));
            StreamUtils.inStreamToOutStream(new FileInputStream(file), out, StreamUtils.CLOSE_TYPE_IN);
            out.flush();
            out.closeEntry();
        }
    }

    /**
     * Writes all roots into one new archive at dst. Files added before an IOException stay in the
     * stream, and the error never reaches the caller.
     */
    public static void zip(Collection<File> src, File dst, String comment) {
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dst)))) {
            for (File file : src) {
                zip(file, out, "");
            }
            // The comment is set before the stream closes, because the archive's central directory
            // with the comment is written on close.
            if (comment != null) {
                out.setComment(comment);
            }
        } catch (IOException e) {
            if (DEBUG) {
                Clog.w(TAG, e);
            }
        }
    }

    public static void zip(Collection<File> src, File dst) {
        zip(src, dst, null);
    }

    /**
     * Lists names in the archive's own order, without the entries that fail isValidPath; a missing
     * or unreadable file gives an empty list.
     */
    public static ArrayList<String> getEntriesNames(File file) {
        ArrayList<String> result = new ArrayList<>();
        try (ZipFile zf = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (isValidPath(name)) {
                    result.add(name);
                }
            }
        } catch (IOException e) {
            if (DEBUG) {
                Clog.w(TAG, e);
            }
        }
        return result;
    }

    private ZipUtils() {
    }

    /**
     * Called with the raw entry name, after the path check; returning false skips that entry.
     */
    public interface NameFilter {
        boolean accept(String name);
    }
}

/*
 * Helpers for finding processes and their names. They take a pid-to-uid snapshot of app processes
 * from /proc, check whether a java.lang.Process is still running, and look up a process name. The
 * name lookup tries ActivityManager, then ActivityThreadCompat, then /proc/<pid>/cmdline, moving
 * on whenever a source gives an empty result. File reads go through FileUtils.readFileAsString,
 * and unreadable entries become -1, null or skipped entries.
 */
package com.lorneria.android.xqb.tools.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.lorneria.android.xqb.tools.compat.ActivityThreadCompat;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ProcessUtils {
    private static final String TAG = "ProcessUtils";

    private static final boolean DEBUG = false;

    private ProcessUtils() {
    }

    /**
     * Parses the "Uid:" line of /proc/<pid>/status, whose fields after the label are the real,
     * effective, saved and filesystem uids. For "Uid:\t10123\t10123\t10123\t10123", parts[1] gives
     * the real uid, 10123. It returns -1 when the file cannot be read or has no Uid line. A
     * malformed number throws NumberFormatException to the caller.
     */
    private static int getUidForPid(int pid) {
        // Locale.ENGLISH keeps the formatted pid in ASCII digits, whatever the default locale is.
        final String procPath = String.format(Locale.ENGLISH, "/proc/%d/status", pid);
        String status = FileUtils.readFileAsString(procPath);
        if (status != null) {
            for (String line : status.split("\n")) {
                if (line.startsWith("Uid:")) {
                    String[] parts = line.trim().split("\\s+");
                    return Integer.parseInt(parts[1]);
                }
            }
        }
        return -1;
    }

    /**
     * get the every process.
     *
     * @return SparseIntArray, key is pid, value is uid.
     */
    public static SparseIntArray getProcessSnapshot() {
        SparseIntArray processList = new SparseIntArray();
        File procDir = new File("/proc");
        for (File file : procDir.listFiles()) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // Non-numeric entries such as "self" throw NumberFormatException here and are
                    // skipped by the catch below.
                    pid = Integer.parseInt(file.getName());
                    final int uid = getUidForPid(pid);
                    // Uids below FIRST_APPLICATION_UID (10000) are system or native processes. The
                    // -1 from an unreadable status also falls here and is left out.
                    if (uid < android.os.Process.FIRST_APPLICATION_UID) {
                        // not a normal apk.
                    } else {
                        // append is correct for keys in any order and is fastest when pids arrive
                        // ascending; the listFiles order is not guaranteed.
                        processList.append(pid, uid);
                    }
                } catch (Exception ignored) {

                }
            }
        }

        return processList;
    }

    /**
     * check the process state.
     *
     * @param proc
     * @return true if the process is alive.
     */
    public static boolean isProcessAlive(@NonNull Process proc) {
        try {
            // throw an IllegalThreadStateException if the process has not yet terminated.
            proc.exitValue();
        } catch (IllegalThreadStateException e) {
            return true;
        }
        // Reached only after exitValue returned, meaning the process has terminated. The check
        // never waits.
        return false;
    }

    /**
     * get process name.
     *
     * @param context
     * @param pid
     * @return null if can not get the the process name.
     */
    public static String getProcessNameByActivityManager(@NonNull Context context, int pid) {
        // Linear scan of the running app processes. The result is null when no entry has this pid,
        // for example for a process that is not an app process.
        ActivityManager am = SystemMgrUtils.getActivityManager(context);
        List<ActivityManager.RunningAppProcessInfo> processList = SystemMgrUtils
                .getRunningAppProcesses(am);
        for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static String getProcessNameByProc(int pid) {
        // cmdline holds the arguments separated by NUL characters. trim strips leading and
        // trailing ones because they are below ' ', but NULs between arguments remain.
        final String cmdline = FileUtils.readFileAsString("/proc/" + pid + "/cmdline");
        return cmdline != null ? cmdline.trim() : cmdline;
    }

    /**
     * Tries the sources in order and uses the first non-empty name. The /proc result is returned
     * as is, so it may still be null.
     */
    public static String getProcessName(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        String name = getProcessNameByActivityManager(context, pid);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        name = ActivityThreadCompat.getCurrentProcessName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        return getProcessNameByProc(pid);
    }
}

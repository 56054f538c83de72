/*
 * Static helpers built on the PackageManager from SystemMgrUtils. They read this app's manifest
 * meta-data; look up installed or archived packages' info, icons, labels, versions, flags and
 * signatures; and build or start intents for launching an app, its settings details page or the
 * installer. Most per-package lookups go through getPkgInfo(context, packageName), which turns a
 * missing package into null, so callers return null, an empty string, false, zero or a default
 * value instead of throwing. The list queries scan installed packages, launcher activities or
 * usage statistics and keep each entry for which getPkgInfo succeeds. The class keeps no state and
 * has only a private constructor.
 */
package com.lorneria.android.xqb.tools.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PkgUtils {
    private static final String TAG = "PkgUtils";

    private static final boolean DEBUG = false;

    /**
     * Private so the class is only used through its static methods.
     */
    private PkgUtils() {
    }

    /**
     * Retrieve the meta-data value from this application's
     * AndroidManifest.xml under the application node.
     *
     * @param context Context -
     * @param name    String
     * @return String
     */
    public static String getMetaValue(@NonNull Context context, @NonNull String name) {
        // Reads the application-level meta-data of this app's own package. The result is null when
        // the manager is unavailable, the bundle is absent, the key is missing or the stored value
        // is not a String, because Bundle.getString returns null on a type mismatch.
        try {
            PackageManager pm = SystemMgrUtils.getPackageManager(context);
            if (pm == null) {
                return null;
            }

            // GET_META_DATA is required: without it ApplicationInfo.metaData is left null and
            // every key would read as missing.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = appInfo != null ? appInfo.metaData : null;
            if (meta != null) {
                return meta.getString(name);
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

        // A NameNotFoundException for this app's own package is swallowed and also ends here as
        // null.
        return null;
    }

    /**
     * Same lookup as getMetaValue, but reads an int. It returns 0 when anything is missing, which
     * is also Bundle.getInt's default for an absent key, so a stored 0 and a missing key look the
     * same.
     */
    public static int getMetaResource(@NonNull Context context, @NonNull String name) {
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        if (pm != null) {
            try {
                ApplicationInfo appInfo = pm
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = appInfo != null ? appInfo.metaData : null;
                if (meta != null) {
                    return meta.getInt(name);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return 0;
    }


    /**
     * 根据包名从系统取出已安装的软件包信息列表
     *
     * @param context
     * @param pkgNameList
     * @return
     */
    public static List<PackageInfo> getPkgList(@NonNull Context context,
            @NonNull List<String> pkgNameList) {
        // The result follows the order of the installed-package list, not the order of
        // pkgNameList. Names that are not installed are dropped. List.contains is a linear scan,
        // so the cost grows with installed count times requested count.
        List<PackageInfo> validPkgList = new ArrayList<>(pkgNameList.size());
        List<PackageInfo> pkgList = SystemMgrUtils.getInstalledPackages(context, 0);
        for (PackageInfo info : pkgList) {
            if (pkgNameList.contains(info.packageName)) {
                validPkgList.add(info);
            }
        }
        return validPkgList;
    }

    /**
     * 获取包的安装信息通过文件路径
     *
     * @param context
     * @param sourceDir
     * @param flags
     * @return
     */
    public static PackageInfo getPkgInfo(@NonNull Context context, @NonNull String sourceDir,
            int flags) {
        // Parses a package archive file that need not be installed. getPackageArchiveInfo returns
        // null for a file it cannot parse, and any thrown exception is also mapped to null.
        try {
            PackageManager pm = SystemMgrUtils.getPackageManager(context);
            if (pm == null) {
                return null;
            }
            return pm.getPackageArchiveInfo(sourceDir, flags);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取包的安装信息
     *
     * @param context
     * @param packageName
     * @return
     */
    public static PackageInfo getPkgInfo(@NonNull Context context, @NonNull String packageName) {
        // A null result means either no PackageManager or the package is not installed.
        // isPkgInstalled and most lookups below rely on this null.
        try {
            PackageManager pm = SystemMgrUtils.getPackageManager(context);
            if (pm != null) {
                // Flag 0 leaves signatures unset in the returned PackageInfo; matchSignature asks
                // for them itself.
                return pm.getPackageInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * 获取指定apk的图标
     *
     * @param context
     * @param sourceDir
     * @return
     */
    public static Drawable getApkIcon(@NonNull Context context, @NonNull String sourceDir) {
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        if (pm == null) {
            return null;
        }

        // Flag 0 is enough here because only applicationInfo is needed to load the icon.
        PackageInfo pkgInfo = getPkgInfo(context, sourceDir, 0);
        if (pkgInfo == null) {
            return null;
        }

        Drawable icon = null;
        final ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (appInfo != null) {
            // PackageInfo parsed from an archive does not point its ApplicationInfo at the file,
            // so both source paths are set to the archive. getApplicationIcon can then load the
            // icon from that archive's resources.
            appInfo.sourceDir = sourceDir;
            appInfo.publicSourceDir = sourceDir;
            try {
                // A missing icon resource is swallowed, leaving the result null.
                icon = pm.getApplicationIcon(appInfo);
            } catch (Resources.NotFoundException e) {
            }
        }

        return icon;
    }

    /**
     * 通过包名获取APP放的图标，并且判断此包是否有效
     *
     * @param context
     * @param packageName
     * @return
     */
    public static Drawable getAppIcon(@NonNull Context context, @NonNull String packageName) {
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        if (pm == null) {
            return null;
        }

        // Also serves as the validity check: a package that is not installed yields null before
        // any icon is loaded.
        PackageInfo pkgInfo = getPkgInfo(context, packageName);
        if (pkgInfo == null) {
            return null;
        }

        Drawable icon = null;
        if (pkgInfo.applicationInfo != null) {
            icon = pkgInfo.applicationInfo.loadIcon(pm);
        }

        return icon;
    }

    /**
     * 通过包名获取APP的标签
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getAppLabel(@NonNull Context context, @NonNull String packageName) {
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        if (pm == null) {
            return "";
        }

        PackageInfo pkgInfo = getPkgInfo(context, packageName);
        if (pkgInfo == null) {
            return "";
        }

        CharSequence label = null;
        if (pkgInfo.applicationInfo != null) {
            label = pkgInfo.applicationInfo.loadLabel(pm);
        }
        // TextUtils.isEmpty covers both a null label and an empty one, so callers always get a
        // non-null String.
        return TextUtils.isEmpty(label) ? "" : label.toString();
    }

    /**
     * 判断是否安装了此包
     *
     * @param context
     * @param packageName
     */
    public static boolean isPkgInstalled(Context context, String packageName) {
        // Each call queries the PackageManager again, and nothing is cached.
        PackageInfo info = getPkgInfo(context, packageName);
        return info != null;
    }

    /**
     * 获取App的生效状态
     *
     * @param context
     * @param packageName
     * @return state
     * {@link PackageManager#COMPONENT_ENABLED_STATE_DEFAULT}
     * {@link PackageManager#COMPONENT_ENABLED_STATE_ENABLED}
     * {@link PackageManager#COMPONENT_ENABLED_STATE_DISABLED}
     * {@link PackageManager#COMPONENT_ENABLED_STATE_DISABLED_USER}
     */
    public static int getAppEnabledState(@NonNull Context context, @NonNull String packageName) {
        // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package.
        // That case, and a missing manager, return 0, the same value as
        // COMPONENT_ENABLED_STATE_DEFAULT, so callers cannot tell them apart from a package in its
        // default state.
        try {
            PackageManager pm = SystemMgrUtils.getPackageManager(context);
            if (pm == null) {
                return 0;
            }

            return pm.getApplicationEnabledSetting(packageName);
        } catch (IllegalArgumentException e) {
        }
        return 0;
    }

    /**
     * 是否App开启后生效的
     *
     * @param context
     * @param packageName
     * @return
     * @see #getAppEnabledState(Context, String)
     */
    public static boolean isAppEnabled(@NonNull Context context, @NonNull String packageName) {
        int state = getAppEnabledState(context, packageName);
        // DEFAULT counts as enabled because it means the manifest setting applies. Since
        // getAppEnabledState returns 0 (DEFAULT) for an unknown package, such a package also
        // yields true here.
        return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT == state
                || PackageManager.COMPONENT_ENABLED_STATE_ENABLED == state;
    }

    /**
     * 判断一个App是否为系统App
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isSystemApp(@NonNull Context context, @NonNull String packageName) {
        final PackageInfo pkgInfo = getPkgInfo(context, packageName);
        // An updated system app keeps FLAG_SYSTEM, so it counts as a system app too. A missing
        // package or a missing applicationInfo gives false.
        return pkgInfo != null &&
                (pkgInfo.applicationInfo != null && (pkgInfo.applicationInfo.flags
                        & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Null-tolerant overload used by getInstalledEnableSystemApps; a null ApplicationInfo gives
     * false.
     */
    private static boolean isSystemApp(ApplicationInfo app) {
        return app != null && isSystemApp(app.flags);
    }

    /**
     * is this system app but not be updated.
     *
     * @param packageName
     * @return
     */
    public static boolean isSystemAppNotUpdated(
            @NonNull Context context,
            @NonNull String packageName) {
        // True only for a system app still running its preinstalled version: FLAG_SYSTEM set and
        // FLAG_UPDATED_SYSTEM_APP clear.
        final PackageInfo pkgInfo = getPkgInfo(context, packageName);
        return pkgInfo != null &&
                (pkgInfo.applicationInfo != null && isSystemAppNotUpdated(
                        pkgInfo.applicationInfo.flags));
    }

    /**
     * 去App详情页面
     *
     * @param packageName
     * @return
     */
    public static Intent getAppDetailsIntent(@NonNull String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the "package:<packageName>" URI that the application-details settings screen
        // expects as its data.
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }

    /**
     * 根据包名获取APP的版本号
     *
     * @param context
     * @param packageName
     * @param defVal
     * @return
     */
    public static int getVersionCode(@NonNull Context context, @NonNull String packageName,
            int defVal) {
        PackageInfo pkgInfo = getPkgInfo(context, packageName);
        // defVal is returned only when the package cannot be found; an installed package always
        // returns its own versionCode.
        return pkgInfo != null ? pkgInfo.versionCode : defVal;
    }

    /**
     * 根据包名获取APP的版本号
     *
     * @param packageName
     * @return
     */
    public static String getVersionName(@NonNull Context context, @NonNull String packageName) {
        PackageInfo pkgInfo = getPkgInfo(context, packageName);
        // Null when the package is not installed, and also when the package declares no
        // versionName.
        return pkgInfo == null ? null : pkgInfo.versionName;
    }

    /**
     * 根据包名获取主Activity名称
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getMainActivity(@NonNull Context context, @NonNull String packageName) {
        // Looks for the package's launcher activity first and, failing that, for a HOME-category
        // activity. The launcher returns the activity's fully qualified class name, and any
        // exception gives null.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);

            PackageManager pm = SystemMgrUtils.getPackageManager(context);
            ResolveInfo info = null;

            if (pm != null) {
                info = pm.resolveActivity(intent, 0);
                if (info == null) {
                    // LAUNCHER is removed before HOME is added because an intent with both
                    // categories would only match filters that declare both.
                    intent.removeCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    info = pm.resolveActivity(intent, 0);
                }
            }

            if (info != null) {
                return info.activityInfo.name;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * get startUp intent for the pkg.
     *
     * @param context
     * @param packageName
     * @return null if not exist the startUp intent for the pkg.
     */
    public static Intent getStartUpIntent(@NonNull Context context, @NonNull String packageName) {
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        if (pm == null) {
            return null;
        }
        // getLaunchIntentForPackage returns null when the package has no launchable activity, so
        // null doubles as "cannot be started".
        return pm.getLaunchIntentForPackage(packageName);
    }

    /**
     * Start App.
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean startupApp(@NonNull Context context, @NonNull String packageName) {
        try {
            PackageManager pm = SystemMgrUtils.getPackageManager(context);
            if (pm == null) {
                return false;
            }

            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // setFlags replaces any flags the launch intent already carried. NEW_TASK lets a
                // non-Activity context start it, and RESET_TASK_IF_NEEDED brings an existing task
                // forward as a launcher would.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                );
                context.startActivity(intent);
                // True only means startActivity returned. Exceptions such as
                // ActivityNotFoundException or SecurityException are caught and give false.
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 打开应用安装详情页面
     *
     * @param context
     * @param packageName
     */
    public static void openInstalledDetail(@NonNull Context context, @NonNull String packageName) {
        Intent intent = getAppDetailsIntent(packageName);
        // Does nothing when no activity handles the details intent, so callers get no signal that
        // the page did not open.
        if (IntentUtils.isActivityAvailable(context, intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Open APP Installer
     *
     * @param context
     * @param filePath
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void openInstaller(@NonNull Context context, @NonNull String filePath) {
        // ACTION_INSTALL_PACKAGE dates from API 14, which is why the method is marked with the
        // ICE_CREAM_SANDWICH target.
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE,
                UriUtils.fromFile(context, new File(filePath)));

        // fall back to a plain VIEW intent when no installer handles INSTALL_PACKAGE
        if (!IntentUtils.isActivityAvailable(context, intent)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(UriUtils.fromFile(context, new File(filePath)),
                    "application/vnd.android.package-archive");
        }

        // Checked again because the VIEW fallback may also be unresolvable, in which case nothing
        // is started. setFlags replaces flags on whichever intent is chosen.
        if (IntentUtils.isActivityAvailable(context, intent)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * check whether the installed package is signed like the given package.
     *
     * @param context
     * @param packageName
     * @param currInfo
     * @return true if the first signatures are equal.
     */
    public static boolean matchSignature(@NonNull Context context, @NonNull String packageName,
            @NonNull PackageInfo currInfo) {
        // currInfo must carry signatures, for example from getPkgInfo(context, path,
        // PackageManager.GET_SIGNATURES). A result from getPkgInfo(context, packageName) has none
        // and always gives false here. Only the first signature of each side is compared, and
        // Signature.equals compares the raw signature bytes.
        try {
            final PackageInfo pkgInfo = SystemMgrUtils.getPackageManager(context)
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pkgInfo == null) {
                return false;
            }
            // Needs PackageInfo.signatures to be filled in on both sides; a package that is not
            // installed ends in the catch below.
            final Signature lastSign = pkgInfo.signatures[0];
            final Signature currSign = currInfo.signatures[0];
            return currSign.equals(lastSign);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * get app installed count.
     *
     * @param context
     * @return
     */
    public static int getInstalledUserAppCount(@NonNull Context context) {
        // Counts packages without FLAG_SYSTEM, so updated system apps are not counted as user
        // apps. Entries with a null applicationInfo are skipped.
        int count = 0;
        List<PackageInfo> pkgList = SystemMgrUtils.getInstalledPackages(context, 0);
        for (PackageInfo pkg : pkgList) {
            if (pkg.applicationInfo != null && !isSystemApp(pkg.applicationInfo.flags)) {
                count++;
            }
        }
        return count;
    }

    /**
     * get app installed system.
     *
     * @param context
     * @return
     */
    public static List<PackageInfo> getInstalledSystemApps(@NonNull Context context) {
        // Starts from launcher activities, so only system apps with a launcher entry are returned.
        // A package with several launcher activities is added once per activity.
        List<ResolveInfo> list = null;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        if (pm != null) {
            list = pm.queryIntentActivities(mainIntent, 0);
        }

        List<PackageInfo> systemPackages = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (ResolveInfo info : list) {
                if (info.activityInfo == null) {
                    continue;
                }
                PackageInfo pkg = getPkgInfo(context, info.activityInfo.packageName);
                if (pkg == null) {
                    continue;
                }
                // Packages whose launcher activity resolves but whose info can no longer be read
                // were already skipped by the null check above.
                if (isSystemApp(pkg.applicationInfo.flags)) {
                    systemPackages.add(pkg);
                }
            }
        }
        return systemPackages;
    }

    /**
     * get app installed system and Be enabled
     *
     * @param context
     * @return
     */
    public static List<PackageInfo> getInstalledEnableSystemApps(@NonNull Context context) {
        // Same scan as getInstalledSystemApps, plus an enabled check that costs one more
        // PackageManager query per entry. A package with several launcher activities can again
        // appear more than once.
        List<ResolveInfo> list = null;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        if (pm != null) {
            list = pm.queryIntentActivities(mainIntent, 0);
        }

        List<PackageInfo> systemPackages = new ArrayList<>();
        if (list != null && list.size() != 0) {
            for (ResolveInfo info : list) {
                if (info.activityInfo == null) {
                    continue;
                }
                PackageInfo pkg = getPkgInfo(context, info.activityInfo.packageName);
                if (pkg == null) {
                    continue;
                }
                if (isSystemApp(pkg.applicationInfo) && isAppEnabled(context, pkg.packageName)) {
                    systemPackages.add(pkg);
                }
            }
        }
        return systemPackages;
    }

    /**
     * 使用情况访问权限是否已被打开
     *
     * @param context
     * @return true 被授权
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private static boolean isOpenedUsageStatsPermission(@NonNull Context context) {
        // Only MODE_ALLOWED counts as granted. MODE_DEFAULT and MODE_IGNORED, for this app's own
        // uid and package, both give false.
        AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return aom != null && AppOpsManager.MODE_ALLOWED == aom
                .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                        context.getPackageName());
    }

    /**
     * 在Android5+通过使用情况获取最近使用过的软件包
     *
     * @param context
     * @param daysBeforeToday
     * @return
     */
    public static List<PackageInfo> getPkgListFromUsageStats(@NonNull Context context,
            int daysBeforeToday) {
        // Returns null, not an empty list, when the API level is too low, usage access is not
        // granted or the manager is missing. An empty list means stats were readable but nothing
        // matched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        if (!isOpenedUsageStatsPermission(context)) {
            return null;
        }
        UsageStatsManager usageMgr = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageMgr == null) {
            return null;
        }

        Calendar beforeCal = Calendar.getInstance();
        beforeCal.setTime(new Date());
        final long endTime = beforeCal.getTimeInMillis();

        final int today = beforeCal.get(Calendar.DAY_OF_YEAR);
        // Math.abs makes a negative daysBeforeToday mean the same as a positive one: -5 and 5 both
        // go back five days.
        final int length = Math.abs(daysBeforeToday);
        // never go back past the first day of the current year
        final int diff = today > length ? (length * -1) : (1 - today);

        // Example: on day 10 with daysBeforeToday 30, today is not greater than 30, so diff = 1 -
        // 10 = -9 and the start moves to day 1. On day 100 with 30, diff = -30. The start keeps
        // the current time of day.
        beforeCal.add(Calendar.DAY_OF_YEAR, diff);

        final long startTime = beforeCal.getTimeInMillis();

        // Stats come back per monthly bucket, so one package can appear in more than one entry,
        // and every such entry is added to the result.
        List<UsageStats> stats = usageMgr.queryUsageStats(
                UsageStatsManager.INTERVAL_MONTHLY,
                startTime,
                endTime);

        List<PackageInfo> validPkgList = new ArrayList<>();
        if (stats != null && !stats.isEmpty()) {
            for (UsageStats us : stats) {
                // Packages seen in usage history but no longer installed are dropped here.
                PackageInfo pkg = getPkgInfo(context, us.getPackageName());
                if (pkg == null) {
                    continue;
                }
                validPkgList.add(pkg);
            }
        }
        return validPkgList;
    }

    /***********************************************************************************************
     *
     *              ApplicationInfo flags Helper Methods
     *
     **********************************************************************************************/

    public static boolean isSystemApp(int flags) {
        // Any bit test, so an updated system app, which keeps FLAG_SYSTEM, also returns true.
        return ((flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static boolean isSystemAppNotUpdated(int flags) {
        // Example: flags with FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP both set give false;
        // FLAG_SYSTEM alone gives true.
        return (((flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                && ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0));
    }
}

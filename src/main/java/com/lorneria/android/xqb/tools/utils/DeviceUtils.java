/*
 * Static helpers read device facts from Android system services: whether any mobile network type
 * exists, camera picture resolution, screen size, SIM operator, kernel version, airplane mode, and
 * two kinds of device identifier. Mobile capability is computed once by a synchronized init and
 * kept in static flags that hasMobile reads. getDeviceId keeps its result in a volatile static
 * field backed by a prefixed file in the app's files directory, while getDeviceUniversalId keeps
 * an MD5 value only in a cache-directory file. Several telephony reads catch SecurityException and
 * return null or an empty string, so callers get a value even without permission.
 */
package com.lorneria.android.xqb.tools.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorneria.android.xqb.tools.compat.ConnectivityManagerCompat;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {

    private static final boolean DEBUG = false;
    private static final String TAG = "DeviceUtils";


    // 三大运营商
    public static final int OPER_CHINAMOBILE = 0;   // 中国移动
    public static final int OPER_CHINAUNICOM = 1;   // 中国联通
    public static final int OPER_CHINATELECOM = 2;  // 中国电信
    public static final int OPER_OTHER = 3;         // 其他
    /**
     * getOperatorCode also returns this when the telephony service is missing, when the SIM state
     * is anything but READY, or when getSimOperator returns null.
     */
    public static final int OPER_NONE = -1;         // 无sim卡
    // 移动运营商品名
    private static final String OPER_CMCC = "cmcc";
    /**
     * These strings are what getOperatorName returns for each IMSI prefix group; OPER_UNKNOW
     * covers any non-empty IMSI with no listed prefix.
     */
    private static final String OPER_CUCC = "cucc";
    private static final String OPER_CTCC = "ctcc";
    private static final String OPER_UNKNOW = "unknow";

    /**
     * Set only once a ConnectivityManager has been obtained, so a null manager makes init run
     * again on the next hasMobile call; until then sHasMobile stays false.
     */
    private static boolean sIsInit;
    private static boolean sHasMobile;

    /**
     * In-memory copy of getDeviceId's result; volatile so a value written on one thread is visible
     * on others.
     */
    private static volatile String sDeviceId;
    /**
     * Name of the file under getFilesDir that holds the id as "_ID:" followed by the UUID text.
     */
    private static final String DEVICE_ID = ".UNIQUE_ID_CACHE";

    /**
     * getDeviceId and getDeviceUniversalId treat these ANDROID_ID values as unusable, just like an
     * empty one.
     */
    private static final List<String> INVALID_ANDROID_IDS = Arrays
        .asList("9774d56d682e549c", "android id");

    /**
     * Name of the cache-directory file that holds getDeviceUniversalId's MD5 value, stored with no
     * prefix.
     */
    private static final String DEVICE_UNIVERSAL_ID_FILE_NAME = "universal_id";

    private DeviceUtils() {

    }


    /**
     * 检查设备是否有移动网络的能力，结果只计算一次
     *
     * @param context
     */
    private static synchronized void init(Context context) {
        // Does nothing once sIsInit is set or when context is null; synchronized means concurrent
        // first calls scan only once.
        if (!sIsInit && context != null) {
            ConnectivityManager cm = ConnectivityManagerCompat
                    .getConnectivityManager(context);
            if (cm == null) {
                return;
            }

            // sIsInit is set before the loop, so the result is fixed after the first scan even if
            // no mobile type turns up.
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            sIsInit = true;
            for (NetworkInfo networkInfo : networkInfos) {
                int networkType = networkInfo.getType();
                // Any of the five mobile variants sets the flag; other types leave it unchanged,
                // and later entries never clear it.
                switch (networkType) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        sHasMobile = true;
                        break;
                    default:
                        break;
                }
            }
        }


    }

    /**
     * 设备是否有移动网络的能力
     *
     * @param context
     * @return sHasMobile true:有 false：没有
     */
    public static boolean hasMobile(@NonNull Context context) {
        // After init has run once, this only reads the cached flag.
        init(context);
        return sHasMobile;
    }


    /**
     * 获得相机支持的最大照片像素
     *
     * @param camera 相机对象
     * @return {@link int}
     */
    private static int getRawCameraPixel(Camera camera) {
        // Scans linearly for the largest width times height among supported picture sizes; e.g.
        // sizes 4000x3000 and 1920x1080 give 12,000,000. A null camera gives 0, and an empty size
        // list throws at get(0), which both callers catch.
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            List<Camera.Size> sizes = p.getSupportedPictureSizes();
            int raw = sizes.get(0).height * sizes.get(0).width;
            for (int i = 1; i < sizes.size(); i++) {
                int rawTmp = sizes.get(i).height * sizes.get(i).width;
                if (raw < rawTmp) {
                    raw = rawTmp;
                }
            }
            return raw;
        }
        return 0;
    }

    /**
     * 获得后置摄像头的像素
     *
     * @return {@link int}
     */
    public static int getCameraPixel() {
        int pixel = 0;
        try {
            // Camera.open() with no id opens the first back-facing camera and can return null when
            // there is none; any exception, such as a camera in use, leaves the result at 0.
            Camera camera = Camera.open();
            pixel = getRawCameraPixel(camera);
            if (camera != null) {
                camera.release();
            }
        } catch (Exception ignored) {
            pixel = 0;
        }
        return pixel;
    }

    /**
     * 获得前置摄像头的像素
     *
     * @return {@link int}
     */
    public static int getCameraPixelFront() {
        int pixel = 0;
        try {
            int count = Camera.getNumberOfCameras();
            int begin = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Walks camera ids until the first front-facing one; if none is found, begin ends
            // equal to count, no camera is opened and 0 is returned.
            while (begin < count) {
                Camera.getCameraInfo(begin, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
                begin++;
            }
            if (begin < count) {
                Camera camera = Camera.open(begin);
                pixel = getRawCameraPixel(camera);
                if (camera != null) {
                    camera.release();
                }
            }
        } catch (Exception ignored) {
            pixel = 0;
        }

        return pixel;
    }

    /**
     * 获取默认屏幕的显示参数
     * @param context
     * @return DisplayMetrics，context 或 WindowManager 为空时返回 null
     */
    @Nullable
    public static DisplayMetrics getScreenMetrics(@Nullable Context context) {
        if (null == context) {
            return null;
        }
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        }
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        return localDisplayMetrics;
    }

    /**
     * 获取物理屏幕尺寸，像素为单位
     *
     * @param context
     * @return Point类型,x代表横向，y代表纵向
     */
    @Nullable
    public static Point getScreenHardwareSize(Context context) {
        // context must be non-null here, since it is used without a check.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize is called by reflection to read the full physical size; if the lookup or
        // call fails, getSize gives the app-usable size instead. Before HONEYCOMB_MR2 the plain
        // width and height getters are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                Method realSize = Display.class.getMethod("getRealSize", Point.class);
                realSize.invoke(display, size);
            } catch (Exception ignored) {
                display.getSize(size);
            }
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;
    }

    /**
     * get mobile Operator
     *
     * @param context
     * @return code
     */
    public static int getOperatorCode(@NonNull Context context) {
        TelephonyManager telManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        // Starts as OPER_NONE, so a missing service or a SIM that is not ready returns -1.
        int code = OPER_NONE;
        if (telManager != null
            && TelephonyManager.SIM_STATE_READY == telManager.getSimState()) {
            int matched = -1;
            String operator = telManager.getSimOperator();
            if (operator != null) {
                // getSimOperator gives the MCC and MNC digits; each listed code maps to one of the
                // three operator constants, and anything else leaves matched at -1.
                switch (operator) {
                    case "46000":
                    case "46002":
                    case "46007":
                        matched = OPER_CHINAMOBILE;
                        break;
                    case "46001":
                    case "46006":
                        matched = OPER_CHINAUNICOM;
                        break;
                    case "46003":
                    case "46005":
                        matched = OPER_CHINATELECOM;
                        break;
                    default:
                        break;
                }
                // Any unmatched value collapses to OPER_OTHER, e.g. a ready SIM reporting "99999"
                // returns 3.
                switch (matched) {
                    case OPER_CHINAMOBILE:
                    case OPER_CHINATELECOM:
                    case OPER_CHINAUNICOM:
                        code = matched;
                        break;
                    default:
                        code = OPER_OTHER;
                        break;
                }
            }
        }

        return code;
    }

    /**
     * Unlike getOperatorCode, this reads the IMSI prefix rather than the SIM operator and does not
     * check SIM state. It returns null when the service is missing, the IMSI is empty or
     * permission is denied, and otherwise one of the OPER_ name strings.
     */
    public static String getOperatorName(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        if (telephonyManager != null) {
            try {
                String imsi = telephonyManager.getSubscriberId();
                if (!TextUtils.isEmpty(imsi)) {
                    /* 中国移动 */
                    if (imsi.startsWith("46000") || imsi.startsWith("46002")
                        || imsi.startsWith("46007")) {
                        operator = OPER_CMCC;
                        /* 中国联通 */
                    } else if (imsi.startsWith("46001")
                        || imsi.startsWith("46006")) {
                        operator = OPER_CUCC;
                        /* 中国电信 */
                    } else if (imsi.startsWith("46003")
                        || imsi.startsWith("46005")) {
                        operator = OPER_CTCC;
                        /* 其它 */
                    } else {
                        operator = OPER_UNKNOW;
                    }
                }
            } catch (SecurityException ignored) {
            }
        }
        return operator;
    }

    /**
     * 获取设备唯一标识。
     * 优先读取内存及文件缓存；否则由 ANDROID_ID（无效时使用 IMEI，再不行则随机）生成 UUID，
     * 只有缓存文件不存在时才写入文件。
     *
     * @param context app application
     * @return 设备标识
     */
    @SuppressLint("HardwareIds")
    @NonNull
    public static String getDeviceId(@NonNull Context context) {
        // needCache stays true unless a cache file exists without the "_ID:" prefix; in that case
        // a new id is computed for this process but the file is left untouched.
        boolean needCache = true;
        String id = sDeviceId;
        // Fast path: the in-memory copy from an earlier call in this process.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        File deviceFile = new File(context.getFilesDir(), DEVICE_ID);
        String path = deviceFile.getAbsolutePath();
        String uniqueId = FileUtils.readFileAsString(path);
        // Example: a file holding "_ID:1234-abcd" sets sDeviceId to "1234-abcd"; replaceFirst
        // removes only the first occurrence of the prefix.
        if (uniqueId != null) {
            // 文件已存在但内容格式不对时不再覆盖
            needCache = uniqueId.startsWith("_ID:");
            if (needCache) {
                sDeviceId = uniqueId.replaceFirst("_ID:", "");
                return sDeviceId;
            }
        }


        String androidId = Settings.Secure
                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID deviceUuid;
        try {
            // Fallback order: a valid ANDROID_ID, then the telephony device id (only below Q with
            // READ_PHONE_STATE granted), then a random UUID.
            if (TextUtils.isEmpty(androidId) || INVALID_ANDROID_IDS.contains(androidId)) {
                String deviceId = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q //Android 10 起无法获取
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (null != tm) {
                        deviceId = tm.getDeviceId();
                    }
                }

                if (TextUtils.isEmpty(deviceId)) {
                    // 极端情况，使用生成的UUID替换
                    deviceUuid = UUID.randomUUID();
                } else {
                    // nameUUIDFromBytes gives the same UUID for the same input bytes, so the same
                    // source string always yields the same id.
                    deviceUuid = UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8"));
                }
            } else {
                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            // Any failure here, such as a SecurityException or an encoding error, falls back to a
            // random UUID.
            deviceUuid = UUID.randomUUID();
        }

        id = deviceUuid.toString();
        // The file is written only when none existed. A malformed existing file is never
        // overwritten, so in that case a random id differs on each process start.
        if (!TextUtils.isEmpty(id) && needCache) {
            FileUtils.save2File("_ID:" + id, path);
        }
        // The memory cache is set even when the file was not written.
        sDeviceId = id;
        return id;
    }

    /**
     * 获取设备通用唯一标识id，由 ANDROID_ID 与序列号经 md5 生成，并缓存到文件
     * @param context
     * @return
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceUniversalId(@NonNull Context context) {

        // Unlike getDeviceId there is no memory cache, so every call reads the file; if the system
        // clears the cache directory, the id is recomputed.
        File deviceUniversalIdFile = new File(context.getCacheDir(), DEVICE_UNIVERSAL_ID_FILE_NAME);
        String deviceUniversalId = null;
        if (null != deviceUniversalIdFile && deviceUniversalIdFile.exists()) {
            deviceUniversalId = FileUtils.readFileAsString(deviceUniversalIdFile.getAbsolutePath());
        }

        if (TextUtils.isEmpty(deviceUniversalId)) {

            // Joins a valid ANDROID_ID and a usable serial, in that order and with no separator;
            // the MD5 of that string becomes the id.
            StringBuilder builder = new StringBuilder();
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                                                         Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId) && !INVALID_ANDROID_IDS.contains(androidId)) {
                builder.append(androidId);
            }

            String serial="";
            // A throw from Build.getSerial, for example without permission, leaves serial empty,
            // so Build.SERIAL is tried next.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try{
                    // 先拿Build.getSerial()，如果返回null或为空字符串，再拿Build.SERIAL
                    serial = Build.getSerial();
                } catch(Exception e) {
                    // ignore exception
                }
            }

            if(TextUtils.isEmpty(serial)){
                // 通过Build.SERIAL拿回来的可能为空或者"unknown"，下面会过滤
                serial = Build.SERIAL;
            }

            // An empty or literal "unknown" serial is left out so it does not change the hash.
            if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
                builder.append(serial);
            }

            String originContent = builder.toString();
            // With neither source usable, the hash of a random UUID is stored, so the id stays
            // stable only while the cache file survives.
            if (TextUtils.isEmpty(originContent)) {
                deviceUniversalId = Md5Utils.getMd5Value(UUID.randomUUID().toString());
            } else {
                // 需要md5
                deviceUniversalId = Md5Utils.getMd5Value(originContent);
            }

            // Saved on every recompute, which also overwrites an empty file.
            FileUtils.save2File(deviceUniversalId, deviceUniversalIdFile.getAbsolutePath());
        }

        return deviceUniversalId;
    }

    /**
     * 获取 Sim 卡序列号
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getSimSerialNumber(@NonNull Context context) {
        TelephonyManager tm = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            try {
                // The service itself may return null here; a SecurityException without permission
                // gives "" instead.
                return tm.getSimSerialNumber();
            } catch (SecurityException ignored) {
            }
        }

        return "";
    }

    /**
     * @return 设备手机号码
     */
    @SuppressLint("HardwareIds")
    public static String getLineNumber(@NonNull Context context) {
        TelephonyManager tm = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                return tm.getLine1Number();
            } catch (SecurityException ignored) {

            }

        }
        return "";
    }

    /**
     * 获取用户IMSI号
     *
     * @return SubscriberId
     */
    @SuppressLint("HardwareIds")
    public static String getSubscriberId(@NonNull Context context) {
        TelephonyManager tm = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                return tm.getSubscriberId();
            } catch (SecurityException ignored) {
            }
        }
        return "";
    }

    public static String getKernelVersion() {
        // Takes the token after "version " in /proc/version; e.g. "Linux version 4.14.117-perf
        // (b@h) ..." gives "4.14.117-perf". A missing file or a string that makes a substring
        // index invalid gives "".
        String kernelVersion = FileUtils.readFileAsString("/proc/version");
        if (!TextUtils.isEmpty(kernelVersion)) {
            try {
                kernelVersion = kernelVersion.substring(kernelVersion.indexOf("version ") + 8);
                kernelVersion = kernelVersion.substring(0, kernelVersion.indexOf(" "));
            } catch (IndexOutOfBoundsException ignored) {
                kernelVersion = "";
            }
        } else {
            kernelVersion = "";
        }
        return kernelVersion;
    }


    /**
     * 检测sim卡是否就绪
     *
     * @return
     */
    public static boolean isReadySimCard(@NonNull Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // True only for SIM_STATE_READY; absent, locked or unknown states all give false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    //是否为飞行模式
    public static boolean isAirPlaneMode(@NonNull Context context){
        // A missing value defaults to 0, meaning off; any non-zero value means on.
        int status = Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON,0);
        return status != 0;
    }

    /**
     * 由IMSI得到 "MCC-MNC"
     *
     * @param context
     * @return
     */
    @SuppressLint("HardwareIds")
    public static String getMccMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String res = "";
        if (null != tm) {
            try {
                String operator = tm.getSubscriberId();
                // Splits the first five IMSI characters three plus two, e.g. "460011234567890"
                // gives "460-01". A null IMSI, one shorter than five characters, or denied
                // permission gives "".
                if (!TextUtils.isEmpty(operator) && operator.length() >= 5) {
                    res = operator.substring(0, 3) + "-" + operator.substring(3, 5);
                }
            } catch (SecurityException ignored) {}
        }

        return res;
    }
}

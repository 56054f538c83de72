/*
 * Static checks for hardware features. Multitouch and camera flash are asked of the PackageManager
 * returned by SystemMgrUtils, and each sensor check asks SensorManager for the default sensor of
 * one type and reports whether one exists. A null manager makes a check return false, so callers
 * get false rather than an exception when a service is unavailable.
 */
package com.lorneria.android.xqb.tools.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.annotation.NonNull;

public class FeatureUtils {

    private static final boolean DEBUG = false;
    private static final String TAG = "FeatureUtils";

    /**
     * 多点触摸相关特性
     */
    private static final String FEATURE_DISTINCT = "android.hardware.touchscreen.multitouch.distinct";
    /**
     * Extra multitouch feature strings checked alongside FEATURE_TOUCHSCREEN_MULTITOUCH; a device
     * declaring any of the three counts as multitouch.
     */
    private static final String FEATURE_JAZZHAND = "android.hardware.touchscreen.multitouch.jazzhand";

    private FeatureUtils() {
    }

    /**
     * 获取Sensor管理
     *
     * @param context
     * @return
     */
    private static SensorManager getSensorManager(Context context) {
        // Any exception from getSystemService becomes null, which every sensor check treats as no
        // sensor.
        try {
            return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断设备是否支持多点触摸屏
     *
     * @param context
     * @return
     */
    public static boolean hasMultiTouchScreen(@NonNull Context context) {

        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        // Evaluation stops at the first feature found; a null PackageManager gives false without
        // querying anything.
        return pm != null && (pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                || pm.hasSystemFeature(FEATURE_DISTINCT)
                || pm.hasSystemFeature(FEATURE_JAZZHAND));
    }

    /**
     * 加速传感器
     *
     * @param context
     * @return
     */
    public static boolean hasAccelerometerSensor(@NonNull Context context) {
        boolean hasFeature = false;

        SensorManager sm = getSensorManager(context);
        // getDefaultSensor returns null when no sensor of that type exists, so non-null means
        // present; the other sensor checks follow the same pattern.
        if (sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            hasFeature = true;
        }
        return hasFeature;
    }

    /**
     * 磁场传感器
     *
     * @param context
     * @return
     */
    public static boolean hasMagneticFieldSensor(@NonNull Context context) {
        boolean hasFeature = false;

        SensorManager sm = getSensorManager(context);

        if (sm != null && sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            hasFeature = true;
        }
        return hasFeature;
    }

    /**
     * 是否有方位传感器
     *
     * @param context
     * @return
     */
    public static boolean hasOrientationSensor(@NonNull Context context) {
        boolean hasFeature = false;

        SensorManager sm = getSensorManager(context);
        if (sm != null && sm.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            hasFeature = true;
        }
        return hasFeature;
    }

    /**
     * 是否有陀螺仪
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasGyroscopeSensor(@NonNull Context context) {
        boolean hasFeature = false;

        SensorManager sm = getSensorManager(context);

        if (sm != null && sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null) {
            hasFeature = true;
        }
        return hasFeature;
    }

    // 光线传感器
    public static boolean hasLightSensor(@NonNull Context context) {
        boolean hasFeature = false;

        SensorManager sm = getSensorManager(context);

        if (sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) != null) {
            hasFeature = true;
        }
        return hasFeature;
    }

    /**
     * 是否有距离传感器
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasDistanceSensor(@NonNull Context context) {
        boolean hasFeature = false;

        SensorManager sm = getSensorManager(context);

        // The proximity sensor type is what this method treats as a distance sensor.
        if (sm != null && sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
            hasFeature = true;
        }
        return hasFeature;
    }

    /**
     * 设备是否有温度传感器（TEMPERATURE 或 AMBIENT_TEMPERATURE）
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasTemperature(@NonNull Context context) {
        boolean hasFeature = false;
        SensorManager sm = getSensorManager(context);
        if (sm != null) {
            // Either the older TYPE_TEMPERATURE or TYPE_AMBIENT_TEMPERATURE counts; the TargetApi
            // annotation covers the ambient constant.
            if (sm.getDefaultSensor(Sensor.TYPE_TEMPERATURE) != null
                    || sm.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null) {
                hasFeature = true;
            }
        }

        return hasFeature;
    }

    /**
     * 是否有闪光灯
     *
     * @param context
     * @return
     */
    public static boolean hasFlashLight(@NonNull Context context) {
        PackageManager pm = SystemMgrUtils.getPackageManager(context);
        // Reports only that the device declares a camera flash feature, not whether the flash can
        // be used right now.
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}

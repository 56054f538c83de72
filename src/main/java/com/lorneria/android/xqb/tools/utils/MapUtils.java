package com.lorneria.android.xqb.tools.utils;

/**
 * 地图相关工具类
 *
 */
public class MapUtils {
    /**
     * GCJ-02 坐标系
     */
    public static final String TYPE_GCJ02 = "gcj02";
    /**
     * BD09     : 百度墨卡托坐标系---即百度地图
     */
    public static final String TYPE_BD09MC = "bd09mc";
    /**
     * BD09LL   : 百度经纬度坐标系
     */
    public static final String TYPE_BD09LL = "bd09ll";
    /**
     * WGS84 : 国际标准 ---> gps标准
     */
    public static final String TYPE_WGS84 = "wgs84";

}

/*
 * Process-wide static store of device facts: make, model, OS, screen size and density,
 * identifiers, network, memory, storage and activity values. The private constructor limits it to
 * static use. Every String starts empty except DEVICEID, which starts null. WIDTH, HEIGHT and both
 * densities start at zero. Readers must handle these defaults until other code assigns real
 * values.
 */
package com.youku.vo;

public final class DeviceInfo {

    // 基本信息
    public static String MANUFACTURER = "";// product manufacturer 电信厂商
    public static String BRAND = "";
    public static String MODEL = "";
    public static String OS = "";
    public static int WIDTH = 0;
    public static int HEIGHT = 0;

    // 标识信息
    public static String IMEI = "";
    public static String IMSI = "";
    public static String OPERATOR = "";
    /**
     * 设备唯一ID
     */
    public static String UUID = "";
    // 加密DEVICEID
    public static String DEVICEID;
    // MAC地址
    public static String MAC = "";

    // static Guid
    public static String GUID = "";
    // mobile number
    public static String MOBILE = "";

    // 硬件
    public static String CPU = "";
    public static String NETWORKINFO = "";
    public static String NETWORKTYPE = "";
    // MEM
    public static String MEM_TOTAL = "";
    public static String MEM_FREE = "";
    // ROM
    public static String ROM_TOTAL = "";
    public static String ROM_FREE = "";
    // SDCARD
    public static String SDCARD_TOTAL = "";
    public static String SDCARD_FREE = "";
    // 活动时间
    public static String ACTIVE_TIME = "";

    // 对于IP地址的一些字符串
    public static String HOST_IP = "";

    /**
     * Both stay 0 until assigned. Float division by them before then yields Infinity or NaN
     * instead of throwing.
     */
    public static float DENSITY;
    public static float DENSITYDPI;

    /**
     * DeviceInfo 不允许实例化
     */
    private DeviceInfo() {

    }
}

package com.youku.YKAnTracker.data;

/**
 * Device and client facts shared by every statistics record. BaseTracker fills them once per
 * session (network and operator before each event); Initial copies them into each upload header.
 */
public class Device {
	public static String pid;
	public static String guid;
	public static String UUID;
	public static String gdid;
	public static String appname;
	public static String appver;

	public static String BRAND;
	public static String BTYPE;
	// URL-encoded in place by BaseTracker.getAutoInitInfo, so it needs a value before that.
	public static String OS = "Android";
	public static String OS_VER;
	public static int HT;
	public static int WT;
	public static String IMEI;
	public static String IMSI;
	public static String DEVICEID;
	public static String MAC;

	public static String NETWORK;
	public static String OPERATOR;

	public static String longitude;
	public static String latitude;
}

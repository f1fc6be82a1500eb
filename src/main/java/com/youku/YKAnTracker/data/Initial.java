package com.youku.YKAnTracker.data;

/**
 * Snapshot of the Device values at the moment an upload is built; it is the header of every
 * upload.
 */
public class Initial {
	public String pid = Device.pid;
	public String guid = Device.guid;
	public String uuid = Device.UUID;
	public String gdid = Device.gdid;
	public String appname = Device.appname;
	public String appver = Device.appver;
	public String brand = Device.BRAND;
	public String btype = Device.BTYPE;
	public String os = Device.OS;
	public String osver = Device.OS_VER;
	public int ht = Device.HT;
	public int wt = Device.WT;
	public String imei = Device.IMEI;
	public String imsi = Device.IMSI;
	public String deviceid = Device.DEVICEID;
	public String mac = Device.MAC;
	public String network = Device.NETWORK;
	public String operator = Device.OPERATOR;
	public String longitude = Device.longitude;
	public String latitude = Device.latitude;
}

package com.youku.YKAnTracker.data;

/**
 * One statistics record. Which fields are set depends on the event type; unset fields stay null
 * and are left out of the JSON.
 */
public class DataStat {
	public String network;
	public String operator;
	public String time;
	public String login;
	public String type;

	public String pagesid;
	public String page;

	public String netsid;
	public String apiurl;
	public String respcode;

	public String playsid;
	public String vid;
	public String playtype;
	public String playcode;
	public String complete;
	public String adurl;

	public String target;
	public String customsid;
	public String name;
}

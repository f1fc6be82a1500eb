/*
 * Builds usage records as DataStat objects and either stores them for later or sends them at once.
 * The records cover app start and exit, background and foreground, pages, network calls, playback,
 * ads and custom events, and each is stamped with network type, operator, time and a login flag.
 * startNew must run first: it saves the context, fills the static Device fields, gets the
 * SQLiteManager and, when ISOFF is true, starts TGStatistics. Records that are sent at once go to
 * a small bounded thread pool as EventRunnable tasks. A start event also schedules a MyTime timer
 * that stopTimer cancels. All state is static and shared by every caller.
 */
package com.youku.YKAnTracker;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.weldanix.TGStatistics;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.Device;
import com.youku.YKAnTracker.db.dao.SQLiteManager;
import com.youku.YKAnTracker.http.HttpApi;
import com.youku.YKAnTracker.http.HttpApiImpl;
import com.youku.YKAnTracker.runnable.EventRunnable;
import com.youku.YKAnTracker.runnable.MyTime;
import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.YKAnTracker.tool.F;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseTracker {
	/**
	 * The pool grows past its single core thread only once all 200 queue slots are full. When 3
	 * threads are busy and the queue is full, DiscardPolicy drops the new task without any error.
	 */
	private static final int CORE_POOL_SIZE = 1; // 核心池的大小
	private static final int MAXIMUM_POOL_SIZE = 3; // 线程池的最大线程数
	private static final int KEEP_ALIVE_TIME = 10; // 线程池中超过corePoolSize数目的空闲线程最大存活时间（秒）
	private static final int WORK_QUEUE_SIZE = 200; // 阻塞队列

	/**
	 * Both are null while no periodic task is scheduled; startTimer creates them and stopTimer
	 * cancels and clears them.
	 */
	private static Timer mTimer;
	private static TimerTask mTimerTask;

	/**
	 * True while the timer is scheduled; it stops startTimer from scheduling a second time and is
	 * reset by stopTimer.
	 */
	public static Boolean ISAPPSTART = false;
	/**
	 * When true, getApiMUT starts TGStatistics and stopTimer tells it the app is terminating; when
	 * false, neither call is made.
	 */
	public static Boolean ISOFF = true;

	/**
	 * Repeat period of the timer in milliseconds; 1200000 ms is 20 minutes.
	 */
	private static int sendTime = 1200000;

	/**
	 * Set by startNew and null until then; startTimer and the TGStatistics calls read it.
	 */
	public static Context context;
	/**
	 * Null until startNew runs; methods that store records skip storing while it is null.
	 */
	public static SQLiteManager sqLiteManager;
	private static String appkey;
	/**
	 * Gates every JSON log line of the records built here.
	 */
	public static Boolean DEBUG = false;
	/**
	 * Background record saved by appHomeKey and stored later by backToFrontRequest.
	 */
	private static DataStat appHomeKeyStat;
	public static int getSendTime() {
		return sendTime;
	}

	/**
	 * Only a timer scheduled after this call uses the new period; a running timer keeps the old
	 * one.
	 */
	public static void setSendTime(int sendTime) {
		BaseTracker.sendTime = sendTime;
	}

	/**
	 * 线程池及其任务队列，队列满时丢弃新任务
	 */
	private static volatile ArrayBlockingQueue<Runnable> mQueue = new ArrayBlockingQueue<Runnable>(
			WORK_QUEUE_SIZE);
	/**
	 * The pool is never shut down here, so it serves every event for the life of the process.
	 */
	private static volatile ThreadPoolExecutor mPoolExecutor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
			TimeUnit.SECONDS, mQueue, new ThreadPoolExecutor.DiscardPolicy());

	public enum Apptype {
		YOUKU, TUDOU,
	}

	/**
	 * Runs only when no timer is active; a cancelled Timer or TimerTask cannot be scheduled again,
	 * so any leftovers are cleared and fresh ones are made.
	 */
	private static void startTimer() {
		if (!ISAPPSTART) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}

			if (mTimer == null) {
				mTimer = new Timer();
			}

			if (mTimerTask == null) {
				mTimerTask = new MyTime(context);
			}
			ISAPPSTART = true;
			// The first MyTime run comes 3000 ms after scheduling, then one run every
			// getSendTime() ms at a fixed rate.
			mTimer.scheduleAtFixedRate(mTimerTask, 3000, getSendTime());
		}
		return;
	}

	/**
	 *  关闭定时器数据流服务
	 */
	protected static void stopTimer() {
		// 停止流量统计
		if (ISOFF) {
			// Only reached when ISOFF is true, matching the launch call in getApiMUT.
			TGStatistics.getInstance(context).onAppTerminate();
			Log.d("流量统计","流量统计开关：关闭");
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Clearing the flag lets the next start event schedule a new timer.
		ISAPPSTART = false;
	}

	/**
	 * @param apptype <br>
	 * 优酷：Apptype.YOUKU<br>
	 * 土豆: Apptype.TUDOU<br>
	 * @param context<br>
	 * ApplicationContext<br>
	 * @param pid  <br>
	 * 渠道ID<br>
	 * @param oldguid<br>
	 * 	自定义id<br>
	 * @param uuid <br>
	 * 设备UUID<br>
	 * @param appName  <br>
	 * 客户端名称<br>
	 * @param appver<br>
	 *            版本号<br>
	 *            开始流量统计服务
	 */
	public static void startNew(Apptype apptype, Context context, String pid,String oldguid,
			 String uuid,String appName, String appver) {
		// The Device fields are set before getAutoInitInfo so that a non-null uuid from the caller
		// is kept rather than generated.
		BaseTracker.context = context;
		Device.pid = pid;
		Device.guid = oldguid;
		Device.UUID = uuid;
		Device.appname = appName;
		Device.appver = appver;

		// The database must exist before events arrive, or records meant for storage are skipped.
		sqLiteManager = SQLiteManager.getInstance(BaseTracker.context);
		getAutoInitInfo(BaseTracker.context);

		// Runs after context is set, because TGStatistics.getInstance uses it.
		getApiMUT(apptype);

	}

	/*
	 * 按应用类型设置appkey并启动流量统计
	 */
	private static void getApiMUT(Apptype apptype) {
		// A null apptype matches neither branch, so appkey keeps its earlier value.
		if (apptype == Apptype.YOUKU) {
			appkey = "YOUKU_APP_KEY";
		} else if (apptype == Apptype.TUDOU) {
			appkey = "TUDOU_APP_KEY";
		}
		if (ISOFF) {
			TGStatistics.getInstance(context).setLogEnabled(true);
			TGStatistics.getInstance(context).onAppLaunch(appkey);
			Log.d("流量统计","流量统计开关：打开");
		}

	}


	/**
	 * Called before every event so that each record carries the current network type and operator,
	 * which can change while the app runs.
	 */
	public static void InitBaseInfo() {
		Device.NETWORK = CommonUnitil.getNetTypeName();// 网络类型
		Device.OPERATOR = CommonUnitil.getOperate();// 移动运营商
	}

	/**
	 * 取得设备的基本信息---初始化<br>
	 * 初始化一次<br>
	 */
	private static void getAutoInitInfo(Context context) {

		// The TelephonyManager is used here only to read the SIM serial number.
		TelephonyManager mTMgr = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		Device.BRAND = F.URLEncoder(android.os.Build.BRAND);// 品牌
		Device.BTYPE = F.URLEncoder(android.os.Build.MODEL);// 机型
		Device.OS = F.URLEncoder(Device.OS);// 操作系统
		Device.OS_VER = android.os.Build.VERSION.RELEASE;// 操作系统版本
		Device.HT = F.getScreenHeight(context);// 屏幕高
		Device.WT = F.getScreenWidth(context);// 屏幕宽
		Device.IMEI = CommonUnitil.getIMEI(context);
		Device.IMSI = F.URLEncoder(mTMgr.getSimSerialNumber());
		Device.DEVICEID = CommonUnitil.getAndroidId(context);
		Device.MAC = CommonUnitil.getMAC(context);
		// A UUID is generated only when startNew got a null uuid.
		if (Device.UUID == null) {
			Device.UUID = CommonUnitil.getUUID(context);
		}
		Device.gdid = CommonUnitil.getGDID(context);
		InitBaseInfo();
	}

	/**
	 * 应用事件
	 * @param type A1002 退出，其他为启动
	 * @param islogin 是否已经成功登录
	 */
	protected static void appEvent(String type, Boolean islogin) {
		// Type "A1002" is only stored, for later upload; any other type starts the timer and is
		// sent at once. type and islogin must not be null, since type.equals is called and islogin
		// is unboxed.
		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.type = type;
		if(type.equals("A1002")){
			if (sqLiteManager != null) {
				sqLiteManager.add(requestBody);
			}
			if (DEBUG) {
				Log.d("客户端退出",JSON.toJSONString(requestBody));
			}
		}else{
			// The timer is started before the first send, so periodic upload begins with the app's
			// first start event.
			startTimer();
			mPoolExecutor.execute(new EventRunnable(requestBody));
			if (DEBUG) {
				Log.d("客户端启动",JSON.toJSONString(requestBody));
			}
		}
		return;
	}

	/**
	 * app回前台方法
	 * @param type 事件类型
	 * @param islogin true或false
	 */
	protected static void appHomeKeyBack(String type, Boolean islogin) {
		// Builds the foreground record; backToFrontRequest stores the pending background record
		// first, then sends this one.
		DataStat dataStat = new DataStat();
		InitBaseInfo();
		dataStat.network = Device.NETWORK;
		dataStat.operator = Device.OPERATOR;
		dataStat.time = CommonUnitil.creatTime();

		if (islogin) {
			dataStat.login = "true";
		} else {
			dataStat.login = "false";
		}
		dataStat.type = type;

		backToFrontRequest(dataStat);

		return;
	}

	/**
	 * app挂起方法
	 * @param type   事件类型
	 * @param islogin true或false
	 */
	protected static void appHomeKey(String type, Boolean islogin) {
		// Nothing is sent or stored here; the record waits in appHomeKeyStat until the next
		// appHomeKeyBack.
		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.type = type;
		appHomeKeyStat = requestBody;
		return;
	}
	/**
	 * appHomeKeyStat is not cleared, so the same background record is added again on each call
	 * until appHomeKey replaces it.
	 */
	private static void backToFrontRequest(DataStat requestBody) {
		if (sqLiteManager != null) {
			sqLiteManager.add(appHomeKeyStat);
			if (DEBUG) {
				Log.d("客户端挂起",JSON.toJSONString(appHomeKeyStat));
			}
		}
		mPoolExecutor.execute(new EventRunnable(requestBody));
	}
	/**
	 *  页面事件
	 * @param pageid 保持唯一性
	 * @param type  A1005 启动，其他为退出
	 * @param pagename 页面名称
	 * @param islogin true
	 */
	protected static void pageEvent(String pageid, String type,
			String pagename, Boolean islogin) {
		// The type decides only which log label is used; every page record is sent through the
		// pool.
		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.pagesid = pageid;
		requestBody.type = type;
		requestBody.page = pagename;

		if(type.equals("A1005")){
			if (DEBUG) {
				Log.d("页面启动",JSON.toJSONString(requestBody));
			}
		}else{
			if (DEBUG) {
				Log.d("页面退出",JSON.toJSONString(requestBody));
			}
		}
		mPoolExecutor.execute(new EventRunnable(requestBody));
		return;
	}

	/**
	 * @param netsid <br>
	 *            标识一次请求的唯一id<br>
	 * @param type<br>
	 *            事件类型<br>
	 * @param uri <br>
	 *            接口地址，即请求的url<br>
	 * @param islogin<br>
	 *            true或false;<br>
	 */
	protected static void netEvent(String netsid, String type, String uri,
			Boolean islogin) {
		// Network records are only stored, never sent here, and are lost if sqLiteManager is null.
		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.netsid = netsid;
		requestBody.type = type;
		requestBody.apiurl = uri;
		if (DEBUG) {
			Log.d("联网操作",JSON.toJSONString(requestBody));
		}
		if (sqLiteManager != null) {
			sqLiteManager.add(requestBody);
			return;
		}
		return;
	}

	/**
	 * @param netsid
	 *            标识一次请求的唯一id<br>
	 * @param type
	 *            事件类型<br>
	 * @param uri
	 *            接口地址，即请求的url<br>
	 * @param resp
	 *            请求结果中的code值<br>
	 * @param islogin
	 *            true或false;<br>
	 */
	protected static void netEvent(String netsid, String type, String uri,
			String resp, Boolean islogin) {
		// Same as the overload above, with the response code added to the record.
		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.netsid = netsid;
		requestBody.type = type;
		requestBody.apiurl = uri;
		requestBody.respcode = resp;
		if (DEBUG) {
			Log.d("联网操作结果",JSON.toJSONString(requestBody));
		}
		if (sqLiteManager != null) {
			sqLiteManager.add(requestBody);
			return;
		}
		return;
	}

	/**
	 * 请求播放事件
	 * 
	 * @param playid <br>
	 *            标识请求播放Vid的唯一性<br>
	 * @param type  
	 *            事件类型 <br>
	 * @param vid <br>
	 *            视频的vid 唯一标识<br>
	 * @param playtype <br>
	 *            播放类型<br>
	 * @param islogin true或false;<br>
	 */
	protected static void playRequestEvent(String playid, String type,
			String vid, String playtype, Boolean islogin) {
		// Play requests are sent through the pool at once, not stored.
		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.playsid = playid;
		requestBody.type = type;
		requestBody.vid = vid;
		requestBody.playtype = playtype;
		
		if (DEBUG) {
			Log.d("播放请求",JSON.toJSONString(requestBody));
		}
		mPoolExecutor.execute(new EventRunnable(requestBody));
		return;
	}

	/**
	 * 播放事件
	 * 
	 * @param playid
	 *            标识一个播放事件唯一值<br>
	 * @param type 
	 *            A2002 开始播放     A2004 继续播放     A2003 暂停 A2008 心跳<br>
	 * @param vid 
	 *            视频的vid 唯一标识<br>
	 * @param playcode
	 *            播放质量<br>
	 * @param islogin true或false;<br>
	 */
	protected static void playEvent(String playid, String type, String vid,
			String playcode, Boolean islogin) {
		// Heartbeats ("A2008") are only stored; every other type, including one that is unknown or
		// null, is sent through the pool.
		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.playsid = playid;
		requestBody.type = type;
		requestBody.vid = vid;
		requestBody.playcode = playcode;
		// Calling equals on the constant keeps a null type from throwing; a null type falls to the
		// send path.
		if ("A2008".equals(type)) {
			if (sqLiteManager != null) {
				sqLiteManager.add(requestBody);
			}
			if (DEBUG) {
				Log.d("播放心跳",JSON.toJSONString(requestBody));
			}
			return;
		} else {
			if (DEBUG) {
				if ("A2002".equals(type)) {
					Log.d("播放开始",JSON.toJSONString(requestBody));
				} else if ("A2004".equals(type)) {
					Log.d("播放继续",JSON.toJSONString(requestBody));
				} else if ("A2003".equals(type)) {
					Log.d("播放暂停",JSON.toJSONString(requestBody));
				}
			}
		}
		mPoolExecutor.execute(new EventRunnable(requestBody));
		return;
	}

	/**
	 * 播放结束
	 * 
	 * @param playid
	 *            标识一个播放事件唯一值<br>
	 * @param type 
	 *            事件类型<br>
	 * @param vid 
	 *            视频的vid<br>
	 * @param finish
	 *            播放完成    true或false<br>
	 * @param islogin true或false;<br>
	 */
	protected static void playEndEvent(String playid, String type, String vid,
			Boolean finish, Boolean islogin) {
		// finish becomes "1" or "0" in complete; finish must not be null, since it is unboxed.
		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.playsid = playid;
		requestBody.type = type;
		requestBody.vid = vid;
		if (finish) {
			requestBody.complete = "1";
		} else {
			requestBody.complete = "0";
		}
		if (DEBUG) {
			Log.d("播放结束",JSON.toJSONString(requestBody));
		}
		mPoolExecutor.execute(new EventRunnable(requestBody));
		return;
	}

	/**
	 * 广告播放事件
	 * 
	 * @param playid
	 *            标识一个播放事件唯一值<br>
	 * @param type
	 *            事件类型<br>
	 * @param vid
	 *            视频的vid<br>
	 * @param finish
	 *            播放完成    true或false<br>
	 * @param urls
	 *            广告URL列表，逐个发送并以"||"拼接记录<br>
	 * @param islogin
	 *            true或false;<br>
	 */
	protected static void adPlayEvent(String playid, String type, String vid,
			Boolean finish, ArrayList<String> urls, Boolean islogin) {
		// postURL returns early on a null or empty list, but urls.get(0) below needs at least one
		// element.
		postURL(urls); // 发送并行的URL数组

		DataStat requestBody = new DataStat();
		// add system info
		InitBaseInfo();
		// Joins the URLs with "||"; for example, ["a","b","c"] gives "a||b||c".
		requestBody.adurl = urls.get(0);
		for (int i = 1; i < urls.size(); i++) {
			requestBody.adurl += "||" + urls.get(i);
		}

		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.playsid = playid;
		requestBody.type = type;
		requestBody.vid = vid;
		if (finish) {
			requestBody.complete = "1";
		} else {
			requestBody.complete = "0";
		}
		mPoolExecutor.execute(new EventRunnable(requestBody));
		return;
	}

	/**
	 * Posts every URL from one pool task, in list order, each with a new HttpApiImpl; both
	 * callbacks are empty, so the results are ignored.
	 */
	private static void postURL(final ArrayList<String> urls) {
		if (urls == null || urls.size() == 0)
			return;
		// Because the whole batch is one task, a full pool drops every URL in it together.
		mPoolExecutor.execute(new Runnable() {
			@Override
			public void run() {

				for (String string : urls) {
					HttpApiImpl mHttpApi = new HttpApiImpl();
					mHttpApi.doHttpPost(string, new HttpApi.HttpReulst() {

						@Override
						public void requestOK(String json) {

						}

						@Override
						public void requestFAIL(int nCode, String json) {

						}
					}, null);
				}
			}
		});

	}

	/**
	 * 自定义的事件
	 * 
	 * @param eventid 标识一个唯一的ID<br>
	 * @param name 事件名称 <br>
	 * @param type 开发者自定义 <br>
	 * @param pagename 页面名称 <br>
	 * @param event 事件目标 <br>
	 * @param islogin true或false;<br>
	 */
	protected static void tracker(String eventid, String name, String type,
			String pagename, String event, Boolean islogin) {
		// add system info
		InitBaseInfo();
		// Custom events are only stored; nothing is stored or logged while sqLiteManager is null.
		DataStat requestBody = new DataStat();
		requestBody.network = Device.NETWORK;
		requestBody.operator = Device.OPERATOR;
		requestBody.type = type;
		requestBody.page = pagename;
		requestBody.time = CommonUnitil.creatTime();
		if (islogin) {
			requestBody.login = "true";
		} else {
			requestBody.login = "false";
		}
		requestBody.target = event;
		requestBody.customsid = eventid;
		requestBody.name = name;
		if (sqLiteManager != null) {
			sqLiteManager.add(requestBody);
			if (DEBUG) {
				Log.d("自定义事件",JSON.toJSONString(requestBody));
			}
			return;
		}

	}
}

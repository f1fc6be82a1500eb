/*
 * Collects device details from Android system services, /proc files and storage statistics, and
 * writes them into static DeviceInfo fields, also returning some values to callers. init fills
 * build identifiers, telephony and MAC data, display metrics, network state and a host IP, and
 * refresh simply reruns it. The CPU, memory, ROM and SD card methods are separate calls that
 * update their own DeviceInfo fields each time they run. Every instance method depends on the
 * context given to the constructor.
 */
package com.youku.service.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youku.YKAnTracker.tool.F;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceManagerImpl extends DeviceManager {

    /**
     * Used for every system service, resource and content resolver lookup, so it must be non-null
     * before any instance method runs; static getHostIp does not use it.
     */
    private Context context;

    public DeviceManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * Overwrites the shared DeviceInfo fields on each run, so readers see whatever the latest pass
     * collected.
     */
    @Override
    public void init() {
        /*
         * 获取手机参数
         */
        DeviceInfo.MANUFACTURER = android.os.Build.MANUFACTURER.trim(); // 获取设备制造商
        // Brand, model and OS are URL-encoded before storage, while the manufacturer is only
        // trimmed. For example, the OS value is "Android" joined directly to the release, such as
        // Android4.4, and then encoded.
        DeviceInfo.BRAND = Util.URLEncoder(android.os.Build.BRAND); // 主板名
        DeviceInfo.MODEL = Util.URLEncoder(android.os.Build.MODEL); // 获取手机的型号
        DeviceInfo.OS = Util.URLEncoder("Android" + android.os.Build.VERSION.RELEASE); // 设置系统版本
        /*
         * 获取设备电话信息
         */
        getTelephonyManagerInfo();

        /*
         * 获取设备显示信息
         */
        getDisplayInfo();

        /*
         * 获取网络信息
         */
        getNetworkInfo();

        /*
         * 获取主机IP
         */
        String hostIP = getHostIp();
        // When no non-loopback address is found, getHostIp returns null and a fixed literal
        // address is stored instead, so HOST_IP is not left null after init.
        if (hostIP == null) {
            DeviceInfo.HOST_IP = "192.168.1.101";
        } else {
            DeviceInfo.HOST_IP = hostIP;
        }

    }

    @Override
    public void refresh() {
        // Recollects only what init gathers; CPU, memory, ROM and SD card values are updated only
        // by their own methods.
        init();
    }

    private void getTelephonyManagerInfo() {
        // 获得设备信息
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The device id comes from the ANDROID_ID secure setting, not from the telephony device id
        // that IMEI uses below.
        DeviceInfo.DEVICEID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Active time, and the GUID at the end, are read from stored preferences rather than from
        // the hardware.
        DeviceInfo.ACTIVE_TIME = Youku.getPreference("active_time");

        DeviceInfo.MOBILE = Util.URLEncoder(tm.getLine1Number());

        DeviceInfo.IMEI = Util.URLEncoder(tm.getDeviceId()); // 手机设备的序列--国际移动设备识别号
        DeviceInfo.IMSI = ""; // 手机设备的序列--国际移动用户识别号
        DeviceInfo.OPERATOR = getOperate();
        // 获取mac地址
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // MAC is overwritten only when the Wi-Fi connection info reports one; otherwise the value
        // from an earlier run stays.
        if (wifi.getConnectionInfo().getMacAddress() != null) {
            DeviceInfo.MAC = wifi.getConnectionInfo().getMacAddress();
        }

        // 如果IMEI、mac为空，生成UUID
        if (DeviceInfo.IMEI.trim().equals("") && DeviceInfo.MAC.trim().equals("")) {
            // Reached only when both IMEI and MAC trim to empty strings, so a device reporting
            // either one keeps its previous UUID value.
            DeviceInfo.UUID = getUUID();
        }

        // GUID is stored on the application class rather than on DeviceInfo.
        Youku.GUID = Youku.getPreference("guid");
    }

    /**
     * 获得运营商名称
     * 
     * @return URL编码后的 "simOperatorName_simOperator"，无运营商信息时为空串
     */
    public String getOperate() {
        String simOperator = "";
        try {
            // The catch-all below turns any failure, such as an unavailable telephony service,
            // into an empty result.
            TelephonyManager mTMgr = (TelephonyManager) context.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String simOperatorName = mTMgr.getSimOperatorName();

            simOperator = mTMgr.getSimOperator();
            // && binds tighter than ||, so this holds when either the name or the code is
            // non-empty. For example, name "Net" with code "12345" becomes "Net_12345" before URL
            // encoding.
            if (simOperatorName != null && simOperatorName.length() != 0 || simOperator != null
                    && simOperator.length() != 0) {
                simOperator = simOperatorName + "_" + simOperator;
                simOperator = F.URLEncoder(simOperator);
            } else {
                simOperator = "";
            }
        } catch (Exception e) {
            simOperator = "";
        }

        return simOperator;
    }

    private void getDisplayInfo() {
        DisplayMetrics dm = new DisplayMetrics();

        dm = context.getResources().getDisplayMetrics();
        // Stores pixel width and height, the logical density scale and the dpi value taken from
        // the resources' display metrics.
        DeviceInfo.WIDTH = dm.widthPixels;
        DeviceInfo.HEIGHT = dm.heightPixels;
        DeviceInfo.DENSITY = dm.density;
        DeviceInfo.DENSITYDPI = dm.densityDpi;
        Logger.d("lelouch", "width :" + dm.widthPixels + "height :" + dm.heightPixels + "density :" + dm.density
                + "densityDpi" + dm.densityDpi);
    }

    /**
     * Builds a repeatable UUID: the ANDROID_ID hash fills the most significant half. The least
     * significant half ORs the device-id hash, shifted left 32 bits, with the SIM serial hash, so
     * the same three ids always give the same UUID.
     */
    private String getUUID() {
        String myuuid = null;
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            final String tmDevice, tmSerial, androidId;
            tmDevice = tm.getDeviceId();
            tmSerial = tm.getSimSerialNumber();
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                    | tmSerial.hashCode());
            myuuid = deviceUuid.toString();
        } catch (Exception e) {
            Logger.e("Youku", "Youku#getMyUUID()", e);
            // Any exception, such as a null id, falls back to a random UUID, which differs on
            // every call.
            myuuid = UUID.randomUUID().toString();
        }

        return myuuid;
    }

    /**
     * Records the active network's type name and its full description in DeviceInfo. It returns
     * the extra info when that is non-empty, otherwise the description. With no active network,
     * all three values are empty strings.
     */
    @Override
    public String getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String extend = "";
        if (info == null) {
            DeviceInfo.NETWORKTYPE = "";
            DeviceInfo.NETWORKINFO = "";
            extend = "";
        } else {
            DeviceInfo.NETWORKTYPE = info.getTypeName();
            DeviceInfo.NETWORKINFO = info.toString();
            if (!TextUtils.isEmpty(info.getExtraInfo())) {
                extend = info.getExtraInfo();
            } else {
                extend = DeviceInfo.NETWORKINFO;
            }
        }
        return extend;
    }

    /**
     * Returns {total, available} bytes of the data partition as block size times block count, and
     * also stores both in whole KB. For example, 4096-byte blocks with 1,000,000 total blocks give
     * 4,096,000,000 bytes and a ROM_TOTAL of "4000000KB".
     */
    @Override
    public long[] getRomMemroy() {
        long[] romInfo = new long[2];
        // Total rom memory
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long totalBlocks = stat.getBlockCount();
        romInfo[1] = blockSize * availableBlocks;
        romInfo[0] = blockSize * totalBlocks;
        DeviceInfo.ROM_TOTAL = (romInfo[0] / 1024) + "KB";
        DeviceInfo.ROM_FREE = (romInfo[1] / 1024) + "KB";
        return romInfo;
    }

    /**
     * Reads /proc/meminfo until it has seen both the MemTotal and the MemFree line or the file
     * ends. It stores the text after the colon with all spaces removed, so "MemTotal:   2048000
     * kB" becomes "2048000kB".
     */
    @Override
    public void getTotalMemory() {
        String filePath = "/proc/meminfo";
        FileReader localFileReader = null;
        try {
            localFileReader = new FileReader(filePath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Counts the two keys still to be found; each matching line decrements it once.
            int count = 2;
            while (count > 0) {
                String localString = localBufferedReader.readLine();
                if (null == localString) {
                    // If the file ends before both keys are seen, any key not found keeps its
                    // earlier DeviceInfo value.
                    return;
                }
                if (localString.contains("MemTotal")) {
                    String[] aa = localString.split(":");
                    DeviceInfo.MEM_TOTAL = aa[1].replace(" ", "");
                    count--;
                }
                if (localString.contains("MemFree")) {
                    String[] aa = localString.split(":");
                    DeviceInfo.MEM_FREE = aa[1].replace(" ", "");
                    count--;
                }
                Logger.d("Youku", "---" + localString);
            }

            return;
        } catch (FileNotFoundException e) {
            Logger.e("Youku.getTotalMemory()", e);
        } catch (IOException e) {
            Logger.e("Youku.getTotalMemory()", e);
        }

    }

    /**
     * Uses the same {total, available} byte layout as getRomMemroy, but for external storage. When
     * storage is not mounted, both entries stay 0 and the SD card fields in DeviceInfo keep their
     * previous values.
     */
    @Override
    public long[] getSDCardInfo() {
        long sdCardInfo[] = new long[2];
        String sdcard = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcard)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
            long BlockSize = sf.getBlockSize();
            long Blocks = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            sdCardInfo[0] = BlockSize * Blocks;
            sdCardInfo[1] = BlockSize * availCount;
            DeviceInfo.SDCARD_TOTAL = (sdCardInfo[0] / 1024) + "KB";
            DeviceInfo.SDCARD_FREE = (sdCardInfo[1] / 1024) + "KB";
        }
        return sdCardInfo;
    }

    /**
     * Index 0 gets the first /proc/cpuinfo line with its first two whitespace-separated tokens
     * dropped, each remaining token followed by a space; "Processor : ARMv7 rev 2" gives "ARMv7
     * rev 2 ". Index 1 gets the value of the first BogoMIPS line, which is also stored in
     * DeviceInfo.CPU with "MHz" appended.
     */
    @Override
    public String[] getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            // A missing or empty file ends up in the catch blocks below, returning whatever
            // entries were filled before the failure.
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }
            String str3 = null;
            while ((str3 = localBufferedReader.readLine()) != null) {
                Logger.d("FeedbackPlayerError", "FeedbackPlayerError.getCpuInfo()," + str3);
                if (str3.contains("BogoMIPS")) {
                    String[] aa = str3.split(":");
                    cpuInfo[1] = aa[1].trim();
                    DeviceInfo.CPU = cpuInfo[1] + "MHz";
                    // 只取第一个BogoMIPS
                    break;
                }
            }
            localBufferedReader.close();
        } catch (IOException e) {
            Logger.d("FeedbackPlayerError", "FeedbackPlayerError.getCpuInfo()");
        } catch (Exception e) {
            Logger.d("FeedbackPlayerError", "FeedbackPlayerError.getCpuInfo()");
        }
        Logger.d("cpuinfo===" + DeviceInfo.CPU);
        return cpuInfo;
    }

    /**
     * Returns the text form of the first non-loopback address, scanning interfaces and their
     * addresses in enumeration order; this may be IPv4 or IPv6. It returns null when none is found
     * or when enumeration throws.
     */
    public static String getHostIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses(); ipAddr.hasMoreElements();) {
                    InetAddress inetAddress = ipAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception e) {
        }

        return null;
    }

}

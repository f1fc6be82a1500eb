/*
 * Collects static helpers used across the app: formatting of times, counts and byte sizes, string
 * checks and joins, MD5 hashing, stream reading, file deletion and size totals, network and
 * external-storage queries, dp/px conversion, dialogs, web-view launches and call throttling.
 * Toast requests from showToast and showTips are posted as Messages to one shared Handler. That
 * Handler keeps the last tip's text and time, so an identical tip within 3.5 seconds is dropped.
 * The class fields metrics, scale and scaledDensity are read from Youku.context when the class is
 * first loaded, so that context must be set before any member of Util is touched.
 */
package com.youku.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.WebViewActivity;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.vo.DeviceInfo;
import com.youku.vo.Poster;
import com.youku.widget.TudouTab;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cannot be instantiated or subclassed: it is final and its only constructor is private, so every
 * member is reached statically.
 */
public final class Util {
    private Util() {}

    /**
     * Appended after each line by convertStreamToString and inserted between characters by
     * getVerticalText, which falls back to a newline if this is empty.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final DisplayMetrics metrics = Youku.context.getResources().getDisplayMetrics();

    /**
     * scale and scaledDensity copy their float values from metrics once at class load and keep
     * them for the life of the process; dip2px, px2dip and sp2px use these copies.
     */
    private static final float scale = Util.metrics.density;
    private static final float scaledDensity = Util.metrics.scaledDensity;

    /**
     * Shared by every showToast and showTips call. Created at class load with the no-argument
     * constructor, so it binds to the Looper of the thread that first loads Util, and toasts
     * appear on that thread; what 0 means a plain toast and what 1 a throttled tip.
     */
    private static Handler msgHandler = new Handler() {
        // Text and time of the last tip that was shown. previousToastShow starts at 0, so the
        // first tip always passes the time check.
        private String previousToastString = "";
        private long previousToastShow;

        @Override
        public void handleMessage(Message msg) {
            // what 0 comes from showToast(Object) and is shown with no repeat check; what 1 comes
            // from showTips and goes through the threshold and repeat checks.
            switch (msg.what) {
                case 0:
                    Toast.makeText(Youku.context, msg.getData().getString("ToastMsg"), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    handleShowTipsEvents(msg);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        // Decides whether a tip is shown. The new text and time are stored up front and restored
        // to the previous pair when the tip is suppressed as a repeat, so the 3.5 second window
        // counts from the last tip actually shown. Example: 'A' shown at t=0; 'A' again at t=2000
        // is suppressed and the state stays 'A',0; 'A' at t=4000 is shown because 4000 > 3500.
        private void handleShowTipsEvents(Message msg) {
            long thisTime = System.currentTimeMillis();
            String thisTimeMsg = msg.getData().getString("tipsString");
            // -1, from the showTips overloads without a threshold or when the key is absent,
            // switches off the delete-all check below.
            long threshold = msg.getData().getLong("threshold", -1);

            String temp = previousToastString;
            previousToastString = thisTimeMsg;
            long tempTime = previousToastShow;
            previousToastShow = thisTime;
            IDownload download = YoukuService.getService(IDownload.class);
            Logger.d(threshold + "," + download.getDeleteAllTimestamp()
                    + "Youku.msgHandler.new Handler() {...}.handleShowTipsEvents()");
            // Only when both the threshold and the delete-all timestamp are positive can a tip be
            // dropped here: a threshold not after the timestamp drops it without a toast. Unlike
            // the repeat case, this branch leaves the stored text and time at the new values.
            // Example: threshold 1000 with timestamp 1500 is dropped; threshold 2000 goes on to
            // the repeat check.
            if (threshold > 0 && download.getDeleteAllTimestamp() > 0) {
                if (threshold <= download.getDeleteAllTimestamp()) {
                    Logger.d((threshold <= download.getDeleteAllTimestamp())
                            + ",Youku.msgHandler.new Handler() {...}.handleShowTipsEvents()");
                } else if (thisTimeMsg != null && ((thisTime - tempTime > 3500) || !thisTimeMsg.equalsIgnoreCase(temp))) {
                    Toast.makeText(Youku.context, thisTimeMsg, Toast.LENGTH_LONG).show();
                    previousToastShow = thisTime;
                } else {
                    // Suppressed repeat: restoring the previous pair stops a burst of identical
                    // tips from pushing the window forward forever.
                    previousToastString = temp;
                    previousToastShow = tempTime;
                }
            } else if (thisTimeMsg != null && ((thisTime - tempTime > 3500) || !thisTimeMsg.equalsIgnoreCase(temp))) {
                Toast.makeText(Youku.context, thisTimeMsg, Toast.LENGTH_LONG).show();
                previousToastShow = thisTime;
            } else {
                // Same restore as in the threshold branch; a null tip also ends here and is never
                // shown.
                previousToastString = temp;
                previousToastShow = tempTime;
            }
        }
    };

    /**
     * Truncates s to whole seconds and formats it as mm:ss. Minutes are padded to at least two
     * digits but never wrapped into hours. Example: 3725.9 becomes 3725; the seconds go '00'+5 to
     * '005' to '05', and the minutes are '62', so the result is '62:05'. Any exception gives an
     * empty string.
     */
    public static String formatTime(double s) {
        long msec = (long)s;
        String s1 = "";
        String s2 = "";
        try {
            s2 = "00" + msec % 60;
            s1 = "" + msec / 60;
            if (s1.length() == 1) {
                s1 = "0" + s1;
            }
            s2 = s2.substring(s2.length() - 2, s2.length());
            s1 = s1 + ":" + s2;
        } catch (Exception e) {
            Logger.e("ERROR formatTime() e=" + e.toString());
            s1 = "";
        }
        return s1;
    }

    /**
     * 如果number大于1万，按万为单位格式化。
     */
    public static String formatNumber(int number) {
        String s = "";
        try {
            // Integer division truncates the figure: 123456 gives '12万次' and 250000000 gives
            // '2亿次'. Numbers below 10000, negatives included, come back as plain digits.
            if (number < 10000) {
                s = String.valueOf(number);
            } else if (number < 100000000) {
                s = String.valueOf(number / 10000) + "万次";
            } else {
                s = String.valueOf(number / 100000000) + "亿次";
            }
        } catch (Exception e) {
        }
        return s;
    }

    // URL防乱码
    public static String URLEncoder(String s) {
        String str = "";
        // Null or empty input returns an empty string before encoding, and an encoding failure
        // also leaves the empty string. Form encoding turns spaces into '+'.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            str = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException | NullPointerException e) {
        }

        return str;
    }

    /**
     * 判断string是不是一个MD5
     * 
     * @param string 要测试的String
     * @return 是否是一个MD5
     */
    public static boolean isMD5(String string) {
        // Tests length alone: any non-null 32-character string returns true, whatever its
        // characters.
        return string != null && string.length() == 32;
    }

    /**
     * md5算法
     * 
     * @param result 需要编码的字串
     * @return md5编码过后的字串
     */
    public static String md5(String result) {
        MessageDigest md5;
        try {
            // Hashes the string's bytes in the platform default charset. Returns 32 lowercase hex
            // characters, because toHexString gives lowercase and each byte is padded to two
            // digits. An empty string comes back only when the MD5 algorithm is unavailable; a
            // null input throws.
            md5 = MessageDigest.getInstance("MD5");
            md5.update(result.getBytes());
            byte[] messageDigest = md5.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ('ff') instead of
                // the sign-extended 'ffffffff'; the padding loop then turns a byte like 0x0a from
                // 'a' into '0a'.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e("LoginNRegisterActivity.md5()", e);
        }

        return "";
    }

    /**
     * 获取Poster图片URL特征，用来与资源图片名字做比较，以确定是否需要更新图片
     * 
     * @return 图片URL特征
     */
    public static String getPosterImgUrlTrait(Poster p) {
        // Joins vid and the last path segment of imgUrl. Example: vid 'X' with imgUrl '/a/b.jpg'
        // gives 'X_b.jpg'. With no '/' in imgUrl, lastIndexOf gives -1 and the whole URL is used.
        return p.vid + "_" + p.imgUrl.substring(p.imgUrl.lastIndexOf("/") + 1);
    }

    public static String convertStreamToString(InputStream is) {
        // Decodes with the default charset and appends LINE_SEPARATOR after every line, so
        // original line endings become the platform's and a non-empty result ends with a
        // separator. A read error stops reading quietly and returns what was collected; the given
        // stream is closed in finally.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + LINE_SEPARATOR);
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * 从输入流中读取数据到字符串
     */
    public static String readStream(InputStream inputStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes at
        // once with the default charset, so a multi-byte character split across two chunks still
        // decodes whole. Closing happens only after a complete read; an exception from read
        // propagates before it.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];

        while (true) {
            int len = inputStream.read(buffer);
            if (len == -1) {
                break;
            }
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();

        return new String(outStream.toByteArray());
    }

    /**
     * 删除文件
     */
    public static void deleteFile(File file) {
        // Deletes depth-first: a directory's children are removed recursively before the directory
        // itself, because File.delete does not remove a non-empty directory. Null and missing
        // files are ignored, and delete results are not checked.
        if (file != null) {
            if (file.exists()) { // 判断文件是否存在
                if (file.isFile()) { // 先判断是否为文件
                    file.delete(); // 删除
                } else {
                    if (file.isDirectory()) { // 如果是目录
                        File files[] = file.listFiles(); // 获取文件
                        // listFiles gives null when the directory cannot be listed; then nothing
                        // is deleted, the directory included.
                        if (files == null) {
                            return;
                        }
                        for (int i = 0; i < files.length; i++) {
                            deleteFile(files[i]);
                        }
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * 判断当前是否有网络连接
     * 
     * @return 是否有网络连接
     */
    public static boolean hasInternet() {
        // Returns true as soon as any network from getAllNetworkInfo is CONNECTED, not only the
        // active one. A missing service or a null list gives false.
        ConnectivityManager m = (ConnectivityManager)Youku.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isPostURLSuccess = false;

        if (m == null) {
            // 未连接网络！
            Logger.d("NetWorkState", "Unavailabel");
        } else {
            NetworkInfo info[] = m.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        // 网络已连接！
                        isPostURLSuccess = true;
                        Logger.d("NetWorkState", "Availabel");
                        break;
                    }
                }
            }
        }
        return isPostURLSuccess;
    }

    /**
     * 判断当前网络是否在WIFI环境下
     * 
     * @return 当前网络是否在WIFI环境下
     */
    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager)Youku.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, meaning no connection, counts as not Wi-Fi. Unlike hasInternet,
        // this method does not check the manager for null.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        }
        return true;
    }

    /**
     * 根据秒数转换成hh:mm:ss或mm:ss的截断字符串
     * 
     * @param second 秒数
     * @return 根据秒数转换成的时分秒字符串
     */
    public static String formatDuration(int second) {
        // Splits seconds into hours, minutes and seconds and drops the hour field when it is zero.
        // Example: 3725 gives h=1 and d=(3725-3600)/60=2 with 5 seconds left, so '01:02:05'; 125
        // gives '02:05'. Hours are padded but not capped, so 360000 gives '100:00:00'.
        int h = 0;
        int d = 0;

        if (second >= 3600) {
            h = second / 3600;
        }
        if (second - h * 3600 >= 60) {
            d = (second - h * 3600) / 60;
        }

        return h == 0 ? String.format("%1$02d:%2$02d", d, second - h * 3600 - d * 60)
                : String.format("%1$02d:%2$02d:%3$02d", h, d, second - h * 3600 - d * 60);
    }

    // 按分段数格式化时间字符串，分段数不为2或3时返回空串
    public static String formatDuration(String time) {
        // split takes a regex, so the dot is escaped. Each field is parsed as an int and
        // zero-padded: '3.7' gives '03:07' and '1.2.3' gives '01:02:03'. A non-numeric field
        // throws NumberFormatException.
        String[]  time_ = time.split("\\.");
        if (time_.length == 2) {
            return String.format("%1$02d:%2$02d", Integer.parseInt(time_[0]) , Integer.parseInt(time_[1]) ) ;
        } else if (time_.length == 3) {
            return String.format("%1$02d:%2$02d:%3$02d", Integer.parseInt(time_[0]), Integer.parseInt(time_[1]),
                    Integer.parseInt(time_[2]));
        } else {
            return "";
        }
    }

    /**
     * 判断邮箱地址是否合法
     * 
     * @param line
     * @return 是否合法
     */
    public static boolean checkEmail(String line) {
        boolean b = false;
        // Rejects any string with characters that getChineseCharCount counts before the regex
        // runs; a null line throws there.
        if (getChineseCharCount(line) != 0) {
            return false;
        }

        String st3 = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(st3);
        Matcher m = p.matcher(line);
        b = m.matches();
        Logger.d("YoukuUtil", "YoukuUtil.checkEmail(" + b + ")," + line + "|");
        return b;
    }

    /**
     * @使用正则表达式检验用户昵称
     * @return 是否合法
     */
    public static boolean checkUserNickName(String line) {
        // Looks for any run of characters outside digits, ASCII letters, underscore and the CJK
        // range U+4E00 to U+9FA5. The nickname is valid only if none is found, so an empty string
        // passes.
        Pattern p = Pattern.compile("[^0-9a-zA-Z_\u4e00-\u9fa5]+");
        Matcher m = p.matcher(line);
        return !m.find();
    }

    public static boolean checkPassword(String line) {
        // Valid only when every character is an ASCII letter or digit; an empty string is valid
        // because find has nothing to match.
        Pattern p = Pattern.compile("[^0-9a-zA-Z]+");
        Matcher m = p.matcher(line);
        return !m.find();
    }

    /**
     * @获取中英文混合的字符传长度
     * @return 中英文混合的字符传长度
     */
    public static int getEnNZhMixStringLength(String str) {
        // Counts each character that getChineseCharCount counts twice, as a display width.
        // Example: two ASCII letters followed by two CJK characters give 4 + 2 = 6.
        int length = str.length() + getChineseCharCount(str);
        return length;
    }

    // 中文字符个数
    public static int getChineseCharCount(String str) {
        // Counts chars whose one-character String encodes to three bytes in the default charset.
        // Under UTF-8 that is every non-surrogate char from U+0800 to U+FFFF, so CJK text counts,
        // and so do many symbols; the result depends on the default charset.
        int chineseCount = 0;
        for (int i = 0; i < str.length(); i++) {
            String tempStr = String.valueOf(str.charAt(i));
            if (tempStr.getBytes().length == 3) {
                chineseCount++;
            }
        }
        return chineseCount;
    }

    /**
     * 判断当前手机是否有SD卡
     * 
     * @return 是否有SD卡
     */
    public static boolean hasSDCard() {
        // True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
        // counts as no card.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 将参数按逗号拼接起来
     * 如：参数为"6", "1407901"
     * 返回"6,1407901"
     */
    public static String join(Object... objs) {
        // A null array returns null. Null elements are written as 'null' through string
        // concatenation, and an empty array gives an empty string.
        if (null != objs) {
            StringBuffer result = new StringBuffer();
            int i = 0;
            for (Object obj : objs) {
                result.append("" + obj);
                if (i != objs.length - 1) {
                    result.append(",");
                }
                i++;
            }
            return result.toString();
        }

        return null;
    }

    /**
     * 将参数按照逗号拼接起来
     */
    public static String join(int[] numbers) {
        // Same comma rule as the Object version, but the array must not be null; an empty array
        // gives ''.
        String result = "";

        int i = 0;
        for (int num : numbers) {
            result += num;
            if (i != numbers.length - 1) {
                result += ",";
            }
            i++;
        }

        return result;
    }

    /**
     * 将longs按照逗号拼接起来
     */
    public static String join(long[] numbers) {
        // The output can be parsed back with split(",") and string2long.
        String result = "";

        int i = 0;
        for (long num : numbers) {
            result += num;
            if (i != numbers.length - 1) {
                result += ",";
            }
            i++;
        }

        return result;
    }

    /**
     * Parses the elements in order. A null array, or any element that is not an int, throws, and
     * no partial result comes back. Example: {'6','1407901'} gives {6, 1407901}.
     */
    public static int[] string2int(String strings[]) {
        int[] nums = new int[strings.length];

        int i = 0;
        for (String num : strings) {
            nums[i] = Integer.parseInt(num);
            i++;
        }

        return nums;
    }

    /**
     * Long counterpart of string2int, with the same throwing behavior.
     */
    public static long[] string2long(String strings[]) {
        long[] nums = new long[strings.length];

        int i = 0;
        for (String num : strings) {
            nums[i] = Long.parseLong(num);
            i++;
        }

        return nums;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成 px(像素)
     */
    public static int dip2px(float dipValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. Example at
        // density 1.5: 10 dp gives 15.5, cast to 15; 11 dp gives 16.5 + 0.5 = 17.
        return (int)(dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(float pxValue) {
        // Inverse of dip2px with the same rounding: 45 px at density 1.5 gives 30 + 0.5, cast to
        // 30.
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * @return long[] ,long[0]代表总空间,long[1]代表可用空间
     */
    public static long[] getSDCardMemory() {
        // Returns null, not an empty array, when storage is not mounted, so callers must check
        // before indexing. Block counts and size are held as long before they are multiplied,
        // which keeps large cards from overflowing int.
        long[] sdCardInfo = (long[])null;
        String sDcString = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(sDcString)) {
            sdCardInfo = new long[2];
            File pathFile = android.os.Environment.getExternalStorageDirectory();
            android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());
            // 获取SDCard上BLOCK总数
            long nTotalBlocks = statfs.getBlockCount();
            // 获取SDCard上每个block的SIZE
            long nBlocSize = statfs.getBlockSize();
            // 获取可供程序使用的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocks();
            sdCardInfo[0] = nTotalBlocks * nBlocSize;
            sdCardInfo[1] = nAvailaBlock * nBlocSize;
        }
        return sdCardInfo;
    }

    /**
     * screenId 1 scales the result by 10/18, about 0.56; 0 and any other id give the plain
     * sp-to-px value, unrounded. Example: 18 sp at scaledDensity 2 gives 36, or 20 with screenId
     * 1.
     */
    public static float sp2px(float dspValue, int screenId) {
        float _SPValue = 0;
        switch (screenId) {
            case 0:
                _SPValue = dspValue * scaledDensity;
                break;
            case 1:
                _SPValue = (dspValue * scaledDensity * 10) / 18;
                break;
            default:
                _SPValue = dspValue * scaledDensity;
                break;
        }
        return _SPValue;
    }

    /**
     * Return codes of judgeStringType.
     */
    public static final int CHINESE = 0;
    public static final int NUMBER_OR_CHARACTER = 1;
    public static final int NUMBER_CHARACTER = 2;

    /**
     * Checks in order: only CJK (U+4E00 to U+9FA5), only digits, then digits followed by CJK;
     * matches needs the whole string to fit. The first pattern uses *, so an empty string returns
     * CHINESE. Anything else, such as 'abc' or '12ab', also falls back to CHINESE. Example: '123'
     * gives NUMBER_OR_CHARACTER.
     */
    public static int judgeStringType(String str) {
        String chinese = "^[\u4e00-\u9fa5]*$";
        String number = "^[0-9]+$";
        String numberWithChinese = "^[0-9]+[\u4e00-\u9fa5]+";

        if (str.matches(chinese)) {
            return CHINESE;
        } else if (str.matches(number)) {
            return NUMBER_OR_CHARACTER;
        } else if (str.matches(numberWithChinese)) {
            return NUMBER_CHARACTER;
        }
        return CHINESE;
    }

    /**
     * Counts ASCII digits by matching each char, as a one-character string, against the regex.
     */
    public static int numbersCount(String str) {
        String number = "[0-9]";
        int numberCount = 0;
        for (int i = 0; i < str.length(); i++) {
            String tempStr = new StringBuilder(String.valueOf(str.charAt(i))).toString();
            if (tempStr.matches(number)) {
                numberCount++;
            }
        }
        return numberCount;
    }

    /**
     * Unlike getChineseCharCount, counts only chars in U+4E00 to U+9FA5, whatever the default
     * charset.
     */
    public static int ChineseCount(String str) {
        String chinese = "[\u4e00-\u9fa5]";
        int chineseCount = 0;
        for (int i = 0; i < str.length(); i++) {
            String tempStr = new StringBuilder(String.valueOf(str.charAt(i))).toString();
            if (tempStr.matches(chinese)) {
                chineseCount++;
            }
        }
        return chineseCount;
    }

    /**
     * Skips null and the empty string; any other object is shown through its string form. Posting
     * to msgHandler lets this be called from any thread. The toast appears on the handler's
     * thread, with no repeat check.
     */
    public static void showToast(Object msgString) {
        if (null != msgString && !"".equals(msgString)) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("ToastMsg", "" + msgString);
            msg.what = 0;
            msg.setData(data);
            msgHandler.sendMessage(msg);
        }
    }

    /**
     * Unlike showToast(Object), goes through showTips, so the repeat suppression applies.
     */
    public static void showToast(int resId) {
        showTips(resId);
    }

    public static void showLocalToast(int resId) {
        showLocalToast(Youku.context.getString(resId));
    }

    public static void showLocalToast(Context context, String mes) {
        TipsToastFactory.getToast(context, mes).show();
    }

    /**
     * Shows the toast at once, without the handler, so it must run on a thread with a Looper. It
     * uses the short duration, while the handler uses the long one.
     */
    public static void showLocalToast(String mes) {
        android.widget.Toast.makeText(Youku.context, mes, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void showTips(int stringId) {
        showTips(Youku.context.getString(stringId));
    }

    public static void showTips(String tipsString) {
        // -1 means no threshold, so only the repeat check applies.
        showTips(tipsString, -1);
    }

    public static void showTips(int stringId, long threshold) {
        showTips(Youku.context.getString(stringId), threshold);
    }

    public static void showTips(String tipsString, long threshold) {
        Logger.d("Youku.showTips()" + tipsString);
        // Message.obtain takes a message from the pool, and what 1 sends it to
        // handleShowTipsEvents. A null tipsString is still sent but is never shown.
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("tipsString", tipsString);
        bundle.putLong("threshold", threshold);
        msg.setData(bundle);
        msgHandler.sendMessage(msg);
    }

    public static Boolean IsLandscape(Context c) {
        // Any orientation other than ORIENTATION_LANDSCAPE gives false; the result is a boxed
        // Boolean.
        if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * Maps a key to its last call time in milliseconds, stored as a decimal string, for isGoOn. A
     * repeat call for a key clears the whole map, while a first call with a new key only adds an
     * entry.
     */
    public static Map<String, String> TimeMap = new HashMap<String, String>();

    public static void goBrowser(Context context,String url){
    	// With no activity that can handle the URI, startActivity throws
    	// ActivityNotFoundException.
    	Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		context.startActivity(i);
    }
    public static String formatSize(float size) {
        // Uses binary units of 1024. Sizes below 1 KB are truncated to whole bytes; larger sizes
        // get one decimal. Example: 1536 gives '1.5 KB' and 1048576 gives '1.0 MB'. String.format
        // uses the default locale, so the decimal mark may be a comma.
        long K = 1024;
        long M = K * 1024;
        long G = M * 1024;
        String sf = "";
        if (size < K)
            sf = String.format("%d B", (int)(size));
        else if (size < M)
            sf = String.format("%.1f KB", size / K);
        else if (size < G)
            sf = String.format("%.1f MB", size / M);
        else
            sf = String.format("%.1f GB", size / G);
        return sf;
    }

    /**
     * Percentage of the card taken by everything outside the youku folder: used bytes minus that
     * folder's size, times 100, divided by total bytes. Example: 1000 total, 600 free and a
     * 100-byte folder give (400-100)*100/1000 = 30. The folder is created if missing. If
     * getFileSize throws, the error is printed and the result is 0.
     */
    public static int getOtherProgrss() {
        if (!hasSDCard()) {
            return 0;
        } else {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long nTotalBlocks = statFs.getBlockCount();
            long nAvailaBlock = statFs.getAvailableBlocks();
            long nBlocSize = statFs.getBlockSize();
            long nSDTotalSize = nTotalBlocks * nBlocSize;
            long nSDFreeSize = nAvailaBlock * nBlocSize;
            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            long otherSdcardSpaceSize = 0;
            long usedSize = nSDTotalSize - nSDFreeSize;
            try {
                otherSdcardSpaceSize = usedSize - getFileSize(file2);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return (int)((otherSdcardSpaceSize * 100) / nSDTotalSize);
        }
    }

    /**
     * Percentage that the youku folder plus add bytes would take of the card's total. Example:
     * 1000 total, a 100-byte folder and add 50 give 150*100/1000 = 15. A null add fails on
     * unboxing inside the try, so it gives 0, as a failed size read does.
     */
    public static int getYoukuProgrss(Long add) {
        if (!hasSDCard()) {
            return 0;
        } else {
            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youku");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long nTotalBlocks = statFs.getBlockCount();
            long nAvailaBlock = statFs.getAvailableBlocks();
            long nBlocSize = statFs.getBlockSize();
            long nSDTotalSize = nTotalBlocks * nBlocSize;
            long nSDFreeSize = nAvailaBlock * nBlocSize;
            long otherSdcardSpaceSize = 0;
            try {
                otherSdcardSpaceSize = add + getFileSize(file2);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return (int)((otherSdcardSpaceSize * 100) / nSDTotalSize);
        }
    }

    /**
     * Formats the used space, total minus available, through formatSize, and returns '0' with no
     * card. It also creates the youku folder if it is missing.
     */
    public static String getSdcardFreeSpace() throws Exception {
        String formatSize = "";
        if (!hasSDCard()) {
            formatSize = "0";
        } else {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long nTotalBlocks = statFs.getBlockCount();
            long nAvailaBlock = statFs.getAvailableBlocks();
            long nBlocSize = statFs.getBlockSize();
            long nSDTotalSize = nTotalBlocks * nBlocSize;
            long nSDFreeSize = nAvailaBlock * nBlocSize;
            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            long otherSdcardSpaceSize = nSDTotalSize - nSDFreeSize;
            formatSize = formatSize(otherSdcardSpaceSize);
        }
        return formatSize;
    }

    /**
     * Used space minus the youku folder's size, formatted. Unlike getOtherProgrss, an exception
     * from getFileSize reaches the caller.
     */
    public static String getSdcardOtherSpace() throws Exception {
        String formatSize = "";
        if (!hasSDCard()) {
            formatSize = "0";
        } else {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long nTotalBlocks = statFs.getBlockCount();
            long nAvailaBlock = statFs.getAvailableBlocks();
            long nBlocSize = statFs.getBlockSize();
            long nSDTotalSize = nTotalBlocks * nBlocSize;
            long nSDFreeSize = nAvailaBlock * nBlocSize;
            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
            if (!file2.exists()) {
                file2.mkdirs();
            }
            long otherSdcardSpaceSize = nSDTotalSize - nSDFreeSize - getFileSize(file2);
            formatSize = formatSize(otherSdcardSpaceSize);
        }
        return formatSize;
    }

    /**
     * Formats the total size of the youku folder, creating it first if missing, so an empty new
     * folder reports '0 B'.
     */
    public static String getSdcardYoukuSpace() throws Exception {
        String formatSize = "";
        if (!hasSDCard()) {
            formatSize = "0";
        } else {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youku");
            if (!file.exists()) {
                file.mkdirs();
            }
            formatSize = formatSize(getFileSize(file));
        }
        return formatSize;
    }

    /**
     * 取得文件大小
     */
    public static long getFileSize(File f) throws Exception {
        // Sums file lengths recursively; directory entries themselves add nothing. A plain file,
        // or a path that does not exist, returns length(), which is 0 for a missing file.
        long size = 0;
        if (f.isDirectory()) {

            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
            return size;

        } else {
            size = size + f.length();
            return size;
        }
    }

    /**
     * Shorthand for a debug log under the tag 'Youku'.
     */
    public static void ot(String str) {
        Logger.d("Youku", str);
    }

    /**
     * @return 由MAC和IMEI生成的设备标识
     */
    public static final String getGUID() {
        // The same MAC and IMEI always hash to the same 32-character hex string. The hashed input
        // is MAC, '&', IMEI and then '&&', so changing that layout changes every ID.
        return md5(DeviceInfo.MAC + "&" + DeviceInfo.IMEI + "&" + "&");
    }

    /**
     * Only the positive button calls back, passing tag so one listener can tell several dialogs
     * apart. The negative button has no listener and only dismisses.
     */
    public static void alertDelete(final BaseActivity aActivity, final String mes, final IAlertPositive aIAlertDelete,
            final int tag) {
        AlertDialog.Builder ab = new AlertDialog.Builder(aActivity);
        ab.setMessage(mes);
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (aIAlertDelete != null) {
                    aIAlertDelete.alertPositive(tag);
                }
            }
        });
        ab.setNegativeButton("取消", null);
        ab.show();
    }

    public static void alertDelete(final BaseActivity aActivity, final int mesRes, final IAlertPositive aIAlertDelete,
            final int tag) {
        alertDelete(aActivity, aActivity.getString(mesRes), aIAlertDelete, tag);
    }

    public static void alertDelete(final BaseActivity aActivity, final int mesRes, final IAlert aIAlertDelete,
            final int tag) {
        alertDelete(aActivity, aActivity.getString(mesRes), aIAlertDelete, tag);
    }

    /**
     * Not cancelable, so the back key cannot dismiss it and the user must pick a button. Each
     * button forwards tag to its own IAlertThree method: positive to alertPositive, neutral to
     * alertNegativeMiddle, negative to alertNegative. With a null callback, any button just
     * dismisses.
     */
    public static void alertDelete(final Activity aActivity, final String mes, final String btn1,
            final IAlertThree aIAlertThree, final int tag) {
        AlertDialog.Builder ab = new AlertDialog.Builder(aActivity);
        ab.setMessage(mes);
        ab.setCancelable(false);
        ab.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (aIAlertThree != null) {
                    aIAlertThree.alertPositive(tag);
                }
            }
        });
        ab.setNeutralButton("离线观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (aIAlertThree != null) {
                    aIAlertThree.alertNegativeMiddle(tag);
                }
            }
        });

        ab.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (aIAlertThree != null) {
                    aIAlertThree.alertNegative(tag);
                }
            }
        });
        ab.show();
    }

    /**
     * Not cancelable, so one of the two buttons always runs and writes the preference. Confirm
     * clears first_use3g and sets NO_WLAN_DOWNLOAD_FLG to true; cancel sets NO_WLAN_DOWNLOAD_FLG
     * to false and leaves first_use3g as it was.
     */
    public static void alert2G3GSetting(final Context c, final String mes) {
        AlertDialog.Builder ab = new AlertDialog.Builder(c);
        ab.setMessage(mes);
        ab.setCancelable(false);
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Youku.savePreference("first_use3g", false);// 设置第一次进入标志为false
                Youku.savePreference(Youku.NO_WLAN_DOWNLOAD_FLG, true);// 设置网络配置标志
            }
        });
        ab.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Youku.savePreference(Youku.NO_WLAN_DOWNLOAD_FLG, false);// 设置网络配置标志
            }
        });
        ab.show();
    }

    /**
     * Reuses the view's existing params and changes only size and margins, so RelativeLayout rules
     * already set on them are kept; a view with no params gets new ones.
     */
    public static void setViewRelativeLayout(View v, int w, int h, int l, int r, int t, int b) {
        // 失败原因是当前的layout不是relativeLayout
        LayoutParams lp = (LayoutParams)v.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        } else {
            lp = new LayoutParams(w, h);
        }

        // setMargins takes left, top, right, bottom, while this method's parameters come in the
        // order l, r, t, b.
        lp.setMargins(l, t, r, b);
        v.setLayoutParams(lp);
    }

    /**
     * Size-only variant: margins and rules on existing params are kept.
     */
    public static void setViewRelativeLayout(View v, int w, int h) {
        LayoutParams lp = (LayoutParams)v.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        } else {
            lp = new LayoutParams(w, h);
        }

        v.setLayoutParams(lp);
    }

    /**
     * 如果间隔时间大于1s则返回true
     */
    public static boolean isGoOn(String Key) {
        return isGoOn(Key, 1000);
    }

    /**
     * 如果间隔时间大于指定毫秒则返回true
     */
    public static boolean isGoOn(String Key, long time) {
        // A repeat key clears the whole map, so other keys' times are dropped. The stored time is
        // refreshed on both outcomes, so calls that keep coming within the interval keep returning
        // false. Example with 1000 ms: calls at 0, 800 and 1700 return true, false, false, and a
        // call at 2800 returns true.
        if (TimeMap.containsKey(Key)) {
            if ((System.currentTimeMillis() - Long.parseLong(TimeMap.get(Key)) > time)) {
                TimeMap.clear();
                TimeMap.put(Key, System.currentTimeMillis() + "");
                return true;
            } else {
                TimeMap.clear();
                TimeMap.put(Key, System.currentTimeMillis() + "");
                return false;
            }
        }
        TimeMap.put(Key, System.currentTimeMillis() + "");
        return true;
    }

    /**
     * Both goWebView overloads pass the URL under the 'url' extra; they differ only in the second
     * extra, targetIntent or getCookie.
     */
    public static void goWebView(Context context, String url, String targetIntent) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("targetIntent", targetIntent);
        i.putExtra("url", url);
        context.startActivity(i);
    }

    public static void goWebView(Context context, String url, boolean getCookie) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("getCookie", getCookie);
        context.startActivity(i);
    }

    public static boolean issave(Context context) {
        // True for a null context or any orientation other than landscape; false only in
        // landscape.
        if ((context == null) || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("HandlerLeak")
    public static void showSoftInput(final Activity aActivity, final View aView) {
        // Default delay of 500 ms.
        showSoftInput(aActivity, aView, 500);
    }

    @SuppressLint("HandlerLeak")
    public static void showSoftInput(final Activity aActivity, final View aView, long time) {
        // The new Handler binds to the calling thread's Looper, so this must be called from a
        // thread that has one. The activity and view stay referenced until the message runs after
        // time milliseconds.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                InputMethodManager manager = (InputMethodManager)aActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(aView, 0);
                super.handleMessage(msg);
            }
        }.sendEmptyMessageDelayed(0, time);
    }

    /**
     * 把sdcard上的bitmap读取出来
     */
    public static Bitmap decodeFile(File f) {
        // Decodes in two passes: the first, with inJustDecodeBounds, reads only width and height;
        // the second decodes with a power-of-two inSampleSize. The loop doubles scale while
        // halving again would keep both sides at least 70 px. Example: 1000x800 gives scale 8 and
        // about 125x100, because 16 would give 62 wide. A missing file returns null.
        Bitmap b = null;

        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                // Each pass opens its own stream, because the first decode consumes the stream.
                closeQuietly(in);
            }

            int scale = 1;
            while ((o.outWidth / scale / 2 >= 70) && (o.outHeight / scale / 2 >= 70)) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream in2 = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(in2, null, o2);
            } finally {
                closeQuietly(in2);
            }

        } catch (FileNotFoundException e) {
        }
        return b;
    }

    /**
     * Swallows the IOException, so a failed close in decodeFile's finally blocks does not replace
     * the decode result.
     */
    private static void closeQuietly(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
        }
    }

    /**
     * Same computation as getSDCardMemory but with the absolute path; returns null when storage is
     * not mounted.
     */
    public static long[] getSDCardInfo() {
        long[] sdCardInfo = (long[])null;
        String sDcString = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(sDcString)) {
            sdCardInfo = new long[2];
            File pathFile = android.os.Environment.getExternalStorageDirectory();

            android.os.StatFs statfs = new android.os.StatFs(pathFile.getAbsolutePath());

            // 获取SDCard上BLOCK总数
            long nTotalBlocks = statfs.getBlockCount();

            // 获取SDCard上每个block的SIZE
            long nBlocSize = statfs.getBlockSize();

            // 获取可供程序使用的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocks();

            sdCardInfo[0] = nTotalBlocks * nBlocSize;// 总空间
            sdCardInfo[1] = nAvailaBlock * nBlocSize;// 可用空间
        }
        return sdCardInfo;
    }

    /**
     * Trims the text and puts a line separator between each pair of chars, with none after the
     * last, so the text reads top to bottom. Example: 'ab c' gives 'a', 'b', ' ' and 'c' on four
     * lines. Whitespace-only text trims to nothing and returns ''. It works per char, so a
     * surrogate pair is split across two lines.
     */
    public static String getVerticalText(String txt) {

        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        String nextLine = Util.LINE_SEPARATOR;
        if (TextUtils.isEmpty(nextLine))
            nextLine = "\n";

        String s = txt.trim();
        StringBuilder sBuilder = new StringBuilder();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            String tem = s.substring(i, i + 1);
            sBuilder.append(tem);
            if (i != len - 1)
                sBuilder.append(nextLine);
        }
        return sBuilder.toString();
    }

    public static int getMinPixels() {
        // Smaller of DeviceInfo.HEIGHT and DeviceInfo.WIDTH, whatever the current orientation.
        return Math.min(DeviceInfo.HEIGHT, DeviceInfo.WIDTH);
    }

    public static int getListWidth() {
        if (isLandscape()) {
            return DeviceInfo.HEIGHT;
        }
        return DeviceInfo.WIDTH;
    }

    public static int getPadListWidth() {
        return DeviceInfo.WIDTH - TudouTab.sTabWidth;
    }

    public static Boolean isLandscape(Context c) {
        return true;

    }

    /**
     * Same test as IsLandscape, but on Youku.context; getListWidth relies on it.
     */
    public static Boolean isLandscape() {
        if (Youku.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;

    }

    /**
     * 根据清晰度名称从hdType中选取对应的格式
     * 
     * @param format 清晰度名称
     * @param hdType 可用格式列表
     * @return 选中的格式
     */
    public static int getTudouFormat(String format, ArrayList<String> hdType) {
        // A null or empty list returns 2, and an unknown name returns 0 without looking at the
        // list. Each known name maps to a cap of 5, 3 or 2, and the private overload picks the
        // entry. Example: '高清' with ['2','5'] gives cap 3 and returns 2. A non-numeric entry makes
        // parseInt throw.
        if (hdType == null || hdType.size() == 0) {
            return 2;
        } else if ("超清".equals(format)) {
            return Integer.parseInt(getTudouFormat(5, hdType));
        } else if ("高清".equals(format)) {
            return Integer.parseInt(getTudouFormat(3, hdType));
        } else if ("标清".equals(format)) {
            return Integer.parseInt(getTudouFormat(2, hdType));
        } else {
            return 0;

        }
    }

    private static String getTudouFormat(int format, ArrayList<String> hdType) {
        // Scans from the end and returns the first entry not above the cap. With hdType in
        // ascending order, this is the highest available format up to the cap. Example:
        // ["2","3","5"] with cap 3 gives "3". With every entry above the cap, the lowest one
        // is returned.
        for (int i = hdType.size() - 1; i >= 0; i--) {
            if (format >= Integer.parseInt(hdType.get(i))) {
                return hdType.get(i);
            }
        }
        return hdType.get(0);
    }

    /**
     * 获取Poster图片URL特征，用来与资源图片名字做比较，以确定是否需要更新图片
     * 
     * @return 图片URL特征
     */
    public static String getPosterImgUrlTrait(String imgUrl) {
        // Removes every '*', then URL-encodes the rest as UTF-8, so '/' and ':' become %2F and %3A
        // and the result has no path separators. Example: 'a/b*c.jpg' gives 'a%2Fbc.jpg'. A null
        // imgUrl throws; an encoding failure leaves ''.
        String imgTrait = "";
        try {
            imgTrait = URLEncoder.encode(imgUrl.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("Youku", "Util#getPosterImgUrlTrait()", e);
        }
        return imgTrait;
    }

}

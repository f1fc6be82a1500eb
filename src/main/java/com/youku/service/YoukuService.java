/*
 * Acts as a static service registry. When the class loads, a static initializer fills one map with
 * the login, download, device, tracker and HTTP request implementations, each keyed by the class
 * name of its interface. The getService overloads then look entries up by interface class, so
 * every caller shares the same instances unless it asks for a fresh one.
 */
package com.youku.service;

import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.phone.download.DownloadManager;
import com.youku.phone.download.IDownload;
import com.youku.service.device.DeviceManagerImpl;
import com.youku.service.device.IDevice;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.service.tracker.ITracker;
import com.youku.service.tracker.TrackerImpl;
import com.youku.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 优酷应用服务组件，提供内部应用服务，包括：
 * 网络请求，登录，下载，设备信息，统计等服务
 */
public final class YoukuService {
    /**
     * Keys are fully qualified interface names, so a lookup for a class never put here returns
     * null.
     */
    private static Map<String, Object> services = new HashMap<String, Object>();

    // 初始化所有应用服务
    static {
        services.put(ILogin.class.getName(), LoginManager.getInstance());
        // The static application context is read at class-load time, so it must already be set
        // before YoukuService is first touched.
        services.put(IDownload.class.getName(), DownloadManager.getInstance(Youku.context));
        services.put(IDevice.class.getName(), new DeviceManagerImpl(Youku.context));
        services.put(ITracker.class.getName(), new TrackerImpl());
        services.put(IHttpRequest.class.getName(), new HttpRequestManager());

    }

    public static <T> T getService(Class<T> clazz) {
        Object s = services.get(clazz.getName());
        return (T) s;
    }

    /**
     * When isNeedNewObject is true, this builds a new object of the registered instance's runtime
     * class through its no-argument constructor instead of returning the shared one. If reflection
     * fails, the error is logged and null is returned.
     */
    public static <T> T getService(Class<T> clazz, boolean isNeedNewObject) {
        Object o = null;
        if (!isNeedNewObject) {
            o = getService(clazz);
        } else {
            try {
                o = getService(clazz).getClass().newInstance();
            } catch (InstantiationException e) {
                Logger.e("Youku", "YoukuService#getService()", e);
            } catch (IllegalAccessException e) {
                Logger.e("Youku", "YoukuService#getService()", e);
            }
        }
        return (T) o;

    }
}

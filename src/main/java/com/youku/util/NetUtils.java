/*
 * Helpers for HTTP calls and for checking server status codes. The asynchronous methods check the
 * URL, then run a GET or POST on the shared thread pool with Apache HttpClient. They report back
 * to the caller's Handler through one Message: what holds the HTTP status or a StatusUtils error
 * code, and obj holds the body string or a decoded Bitmap. After a 200, getNetInfoMain stores the
 * response cookies in an app-wide COOKIE string, which downloadUri can later send. mHttpParameters
 * is the shared timeout configuration used by the HttpClient-based requests.
 */
package com.youku.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.youku.phone.Youku;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetUtils {

	private static final String CONTENT_TYPE = "Content-Type";
	public static final String MIME_FORM_ENCODED = "application/x-www-form-urlencoded";
	
	private static final int HTTP_PARTIAL = 206 ;
	
	/**
	 * Value in milliseconds (15 s), applied to both the connection timeout and the socket read
	 * timeout through mHttpParameters.
	 */
	private static final int CONNECT_TIMEOUT = 15000 ;

	public static final String FORMAL_HOST = "http://mobile-api.example/";

	/**
	 * Each endpoint is built from a host plus a path ending in '?', so callers append query
	 * parameters directly. These fields are not final, so any code can reassign them.
	 */
	public static String LOGIN = FORMAL_HOST + "login?";

	public static String VERIFICATION = FORMAL_HOST + "authcode?";

	public static String REGIST = FORMAL_HOST + "register?";

	public static String UPLOAD_STEP1 = FORMAL_HOST + "uploadaddress?";

	public static String UPLOAD_SUCESS = FORMAL_HOST + "uploadsuccess?";

	public static String UPLOADING = FORMAL_HOST + "uploading?";

	public static String UPLOAD_FAIL = FORMAL_HOST + "uploadfail?";
	
	public static String TEST_HOST = "http://test-api.example:81/" ;
	public static String NEW_LOGIN = TEST_HOST + "user/login?" ;
	
	/**
	 * Turns sys_code into a StatusUtils status. An empty or missing value gives NOT_EXIST_ERROR,
	 * any value other than SYSTEM_CODE_OK gives SERVER_ERROR, and anything else gives SERVER_OK.
	 */
	private static int isSystemCodeOK(String sys){
		int OK = StatusUtils.SERVER_OK ;
		if(TextUtils.isEmpty(sys)){
			OK = StatusUtils.NOT_EXIST_ERROR ;
		}else{
			if(!sys.equals(StatusUtils.SYSTEM_CODE_OK)){
				OK = StatusUtils.SERVER_ERROR ;
			}
		}
		return OK ;
	}
	
	/**
	 * Uses the same three-way mapping for business_code, where only BUSINESS_CODE_NOBUSINESS
	 * counts as success.
	 */
	private static int isBusinessCodeOK(String business){
		int OK = StatusUtils.SERVER_OK ;
		if(TextUtils.isEmpty(business)){
			OK = StatusUtils.NOT_EXIST_ERROR ;
		}else{
			if(!business.equals(StatusUtils.BUSINESS_CODE_NOBUSINESS)){
				OK = StatusUtils.SERVER_ERROR ;
			}
		}
		return OK ;
	}
	
	/**
	 * Returns true only when both codes map to SERVER_OK. Otherwise it shows exactly one tip, and
	 * the system code is checked first. For example, an empty sys_code plus a wrong business_code
	 * shows only the NOT_EXIST_ERROR text.
	 */
	public static boolean isServerOK(JSONObject json){
		boolean isOk = false ;
		String business_code = JsonUtils.getJsonString(json, "business_code") ;
		String sys_code = JsonUtils.getJsonString(json, "sys_code") ;
		int sCode = isSystemCodeOK(sys_code) ;
		int bCode = isBusinessCodeOK(business_code) ;
		if(sCode == StatusUtils.SERVER_OK && bCode == StatusUtils.SERVER_OK){
			isOk = true ;
		}else if(sCode != StatusUtils.SERVER_OK){
			Util.showTips(StatusUtils.NET_INFO.get(sCode)) ;
		}else if(bCode != StatusUtils.SERVER_OK){
			Util.showTips(StatusUtils.NET_INFO.get(bCode)) ;
		}else{
			Util.showTips(StatusUtils.NET_INFO.get(sCode)) ;
		}
		return isOk ;
	}
	
	/**
	 * Runs the same two code checks as isServerOK but shows no tip, so the caller handles failure
	 * itself.
	 */
	public static boolean isServerOKChild(JSONObject json){
		boolean isOk = false ;
		String business_code = JsonUtils.getJsonString(json, "business_code") ;
		String sys_code = JsonUtils.getJsonString(json, "sys_code") ;
		int sCode = isSystemCodeOK(sys_code) ;
		int bCode = isBusinessCodeOK(business_code) ;
		if(sCode == StatusUtils.SERVER_OK && bCode == StatusUtils.SERVER_OK){
			isOk = true ;
		}
		return isOk ;
	}

    /**
     * Checks whether the given string is a well-formed URL.
     * 
     * @param url The URL string
     * @return true if the URL could be parsed, false if it is null or malformed
     */
    private static boolean parseUrl(String url) {
        boolean ret = false ;
        try{
        	if(null != url){
	            URL purl = new URL(url);
	            ret = true ;
	            purl.getHost() ;
	            purl.getPort();
        	}
        } catch (MalformedURLException mue){
        	ret = false ;
            mue.printStackTrace();
        }
		return ret;
    }
    
    /**
     * One parameter object is shared by every HttpClient-based request in this class. The static
     * block sets both timeouts when the class loads, before any request can use it.
     */
    private static HttpParams mHttpParameters = new BasicHttpParams();
    static {
        HttpConnectionParams.setConnectionTimeout(mHttpParameters, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(mHttpParameters, CONNECT_TIMEOUT);
    }
    
    /**
     * Sends a POST whose body is the raw jsonInfo string.
     */
    public static void getNetInfoByPost(final Handler aHandler,final String urlInfo,final String jsonInfo) {
		getNetInfo(urlInfo, null, aHandler, jsonInfo, true);
	}
    
    /**
     * Sends a POST whose body is the map, form-encoded.
     */
    public static void getNetInfoByPost(final Handler aHandler,final String urlInfo,final HashMap<String, String> aHashMap) {
    	getNetInfo(urlInfo, aHashMap, aHandler, null, true);
    }
    
    public static void getNetInfoByGet(final Handler aHandler,final String urlInfo) {
    	getNetInfo(urlInfo, null, aHandler, null, false);
    }

	/**
	 * The URL is checked on the caller's thread, so a bad URL posts ERROR at once and never
	 * reaches the pool. handler is used on both paths and must not be null. type true means POST
	 * and false means GET.
	 */
	private static void getNetInfo(final String urlInfo, final HashMap<String, String> postInfo,
			final Handler handler, final String jsonInfo, final boolean type) {
			if(!parseUrl(urlInfo)){
				handler.sendEmptyMessage(StatusUtils.ERROR) ;
			}else{
				ThreadUtil.getTheadPool(true).submit(
						new Runnable() {
							@Override
							public void run() {
								getNetInfoMain(urlInfo, postInfo, handler, jsonInfo, type) ;
							}
				});
			}
	}
	
	/**
	 * Runs on a pool thread. One Message is obtained up front so that every outcome, exceptions
	 * included, is sent exactly once from the finally block.
	 */
	private static void getNetInfoMain(final String urlInfo, final HashMap<String, String> postInfo,
		final Handler handler, final String jsonInfo, final boolean type) {
		HttpPost mHttpPost = null ;
		HttpGet mGet = null ;
		Message message = handler.obtainMessage();
		try {
			DefaultHttpClient mHttpClient = new DefaultHttpClient() ;
			HttpResponse response = null ;
			if (type) {
				mHttpPost = new HttpPost(urlInfo) ;
				mHttpPost.setParams(mHttpParameters);
				List<NameValuePair> nvps = new ArrayList<NameValuePair>() ;
				// If both a map and JSON are given, the JSON body wins. If neither is given, the
				// POST goes out with no body.
				if(postInfo != null && jsonInfo == null){
					Set<String> keys = postInfo.keySet() ;
					for(String key : keys){
						nvps.add(new BasicNameValuePair(key, postInfo.get(key))) ;
					}
					UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(nvps,"UTF-8") ;
					mHttpPost.setEntity(urlEntity) ;
				}else if(jsonInfo != null){
					StringEntity entity = new StringEntity(jsonInfo, "UTF-8") ;
					mHttpPost.setEntity(entity) ;
				}
				mHttpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
				mHttpPost.addHeader("User-Agent", Youku.User_Agent);
				response = mHttpClient.execute(mHttpPost) ;
			}else{
				mGet = new HttpGet(urlInfo) ;
				mGet.setParams(mHttpParameters);
				mGet.addHeader("User-Agent", Youku.User_Agent);
				response = mHttpClient.execute(mGet) ;
			}
			if (response != null) {
				int httpCode = response.getStatusLine().getStatusCode();
				// Cookies are captured only on a 200, before the body is read into message.obj.
				if (httpCode == 200) {
					getCookie(mHttpClient) ;
					String backStr = EntityUtils.toString(response.getEntity()) ;
					message.obj = backStr ;
				}else{
					Logger.e("Youku", "NetUtils Error code = " + httpCode + " url = " + urlInfo);
				}
				// Non-200 responses still report their code. For example, a 404 arrives as
				// what=404 with obj null, so handlers must compare what against 200.
				message.what = httpCode ;
			} else {
				message.what = StatusUtils.ERROR ;
			}
		} catch (SocketTimeoutException e){
			message.what = StatusUtils.TIME_OUT ;
		}	catch (SocketException e) {
			message.what = StatusUtils.ERROR ;
		} catch (ClientProtocolException e) {
			message.what = StatusUtils.ERROR ;
		} catch (IOException e) {
			message.what = StatusUtils.ERROR ;
		} catch (Exception e) {
			message.what = StatusUtils.ERROR ;
		}finally{
			// The message is sent first, and then the request is aborted to release its
			// connection.
			handler.sendMessage(message) ;
			if(mHttpPost != null){
				mHttpPost.abort() ;
			}
			if(mGet != null){
				mGet.abort() ;
			}
		}
	}
    
	/**
	 * Builds "name=value;" pairs from every cookie whose name and value are both non-empty. For
	 * example, a=1 and b=2 give "a=1;b=2;". The result overwrites COOKIE and is saved under
	 * "cookie". Each request uses a new DefaultHttpClient, so the store holds only that exchange's
	 * cookies, and a reply without cookies saves "".
	 */
	public static void getCookie(DefaultHttpClient httpClient){
		List<Cookie> cookies = httpClient.getCookieStore().getCookies() ;
		StringBuffer sb = new StringBuffer() ;
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i) ;
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if(!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)){
        		sb.append(cookieName + "=") ;
        		sb.append(cookieValue + ";") ;
        	}
		}
		Youku.COOKIE = sb.toString() ;
		Youku.savePreference("cookie", Youku.COOKIE);
	}
		
	/**
	 * The URL check and the request both run on the pool. On success the handler gets what=200
	 * with a Bitmap in obj, which is null if BitmapFactory cannot decode the data. Every failure,
	 * timeouts included, is reported as ERROR.
	 */
	public static void performDownLoadPic(final Handler aHandler,final String url) {
		ThreadUtil.getTheadPool(true).submit(
				new Runnable() {
					@Override
					public void run() {
			if(!parseUrl(url)){
				aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
			}else{
				HttpGet method = null;
				try {
					method = new HttpGet(url);
					DefaultHttpClient client = new DefaultHttpClient() ;
					method.setParams(mHttpParameters);
					HttpResponse response = client.execute(method);
					if (response != null) {
						int statusCode = response.getStatusLine().getStatusCode();
						if (statusCode == 200) {
							HttpEntity entity = response.getEntity() ;
							if (entity != null) {
								Bitmap bitmap = decodeToBitmap(entity);
								// Releases whatever is left of the entity stream once decoding has
								// finished.
								entity.consumeContent() ;
								Message message = aHandler.obtainMessage();
								message.what = statusCode ;
								message.obj = bitmap ;
								aHandler.sendMessage(message);
							} else {
								aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
							}
						} else {
							aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
						}
					} else {
						aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
					}
				} catch (SocketTimeoutException e){
					aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
				}	catch (SocketException e) {
					aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
				} catch (ClientProtocolException e) {
					aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
				} catch (IOException e) {
					aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
				} catch (Exception e) {
					aHandler.sendEmptyMessage(StatusUtils.ERROR) ;
				}finally {
					if (method != null)
						method.abort();
				}
			}	
		}});
	}

	/**
	 * Buffers the whole entity in memory first, so decodeStream reads a repeatable local stream.
	 * IO errors propagate to the caller.
	 */
	public static Bitmap decodeToBitmap(HttpEntity entity)throws IllegalStateException, IOException {
		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
		InputStream is = bufHttpEntity.getContent();
		return BitmapFactory.decodeStream(is);
	}
	
	/**
	 * Runs synchronously and blocks the calling thread. The shared timeouts are applied through
	 * the client constructor, and no User-Agent is sent. Returns null on a non-200 status, a
	 * missing entity, or a protocol or IO error.
	 */
	public static String downloadString(final String url) {
		String s = null ;
		DefaultHttpClient httpclient = new DefaultHttpClient(mHttpParameters) ;
		HttpGet httpget = new HttpGet(url) ;
		try {
			HttpResponse response = httpclient.execute(httpget) ;
			if(response != null){
				int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode == 200){
					HttpEntity entity = response.getEntity() ;
					if(entity != null){
						s = EntityUtils.toString(response.getEntity()) ;
					}
				}
			}else{
				if(httpget != null){
					httpget.abort() ;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace() ;
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return s ;
	}

	/**
	 * Downloads synchronously through HttpURLConnection, with its own 30 s connect and 20 s read
	 * timeouts. HTTP_METHOD goes straight to setRequestMethod, so an invalid method throws
	 * ProtocolException and returns null. Also returns null when there is no connectivity or the
	 * status is not 200. With isSetCookie, it sends the COOKIE string last stored by getCookie.
	 */
	public static String downloadUri(String uri, String HTTP_METHOD, boolean isSetCookie) {
	        String ret = null;
	        InputStream is = null;
	        
	        if(Util.hasInternet()){
		        try {
		            URL url = new URL(uri);
		            Logger.d("HttpRequestManager#downloadUri()", uri);
		            HttpURLConnection conn = (HttpURLConnection) url
		                    .openConnection();
		            conn.setReadTimeout(20000); // millisecond
		            conn.setConnectTimeout(30000); // millisecond
					conn.setRequestMethod(HTTP_METHOD);
		            conn.setDoInput(true);
		            if(isSetCookie){
			        		conn.setRequestProperty("Cookie", Youku.COOKIE);
		            }
		            conn.setRequestProperty("User-Agent", Youku.User_Agent);
		            conn.connect();
		            
		            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		                is = conn.getInputStream();  
		                ret = Util.convertStreamToString(is);
		            }
		        } catch (MalformedURLException e) {
		            ret = null;
		        } catch (ProtocolException e) {
		            ret = null;
		        } catch (SocketTimeoutException e){
		        	ret = null ;
		        } catch (IOException e) {
		            ret = null;
		        } finally{
		    		// Closes the response stream on every path and ignores any error from close.
		    		if(is != null){
		    			try {
		    				is.close() ;
						} catch (IOException e) {}
		    		}
		        }
	        }else{
	        	ret = null ;
	        }
	        return ret;
	    }

}

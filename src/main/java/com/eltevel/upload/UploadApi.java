/*
 * Client for a remote video upload API: it logs in, creates an upload, sends the file in slices,
 * polls progress and commits or cancels. Every result goes into static fields, so a caller must
 * follow the order login, create, create_file, then new_slice and upload_slice, then check and
 * commit, because each step reads what the one before it stored. All network calls go through
 * post, postGet or get. Each of these returns the parsed JSON or null, and hasException turns
 * error bodies into null and sets ERROR_CODE. reset() puts the shared state back before a new
 * upload, and uploadFile is a separate whole-file multipart sender driven by an UploadInfo.
 */
package com.eltevel.upload;

import com.youku.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadApi
{
	/**
	 * Codes found in the "error.code" field of a response; hasException clears the saved access
	 * token when it sees either of these two.
	 */
	public static final int ERROR_ACCESS_TOKEN_INVALID = 1008;
	public static final int ERROR_ACCESS_TOKEN_EXPIRED = 1009;
	
	public static final int LOGIN_ERROR_1 = 130011208;
	
	public static final int CREATE_ERROR_1 = 120010111;
	public static final int CREATE_FILE_ERROR_1 = 120010221;
	
	public static final int NEW_SLICE_ERROR_1 = 120010221;
	
	public static final int UPLOAD_SLICE_ERROR_1 = 120010205;
	public static final int UPLOAD_SLICE_ERROR_2 = 120010206;
	public static final int UPLOAD_SLICE_ERROR_3 = 120010207;
	public static final int UPLOAD_SLICE_ERROR_4 = 120010208;
	public static final int UPLOAD_SLICE_ERROR_5 = 120010209;
	public static final int UPLOAD_SLICE_ERROR_6 = 120010210;
	public static final int UPLOAD_SLICE_ERROR_7 = 120010211;
	public static final int UPLOAD_SLICE_ERROR_8 = 120010212;
	public static final int UPLOAD_SLICE_ERROR_9 = 120010213;
	public static final int UPLOAD_SLICE_ERROR_10 = 120010218;
	
	/**
	 * Filled by login() and read by create, commit and cancel; because these fields are static, a
	 * single upload session is shared by every caller in the process.
	 */
	public static String access_token = null;//上传凭证
	public static int expires_in = 0;//授权码的过期时间，单位是秒
	public static String refresh_token = null;//用来刷新授权码
	public static String token_type = null;//授权码的类型
	
	/**
	 * Filled by create(); every slice-server call builds its URL from upload_server_uri and
	 * returns early while it is still null.
	 */
	public static String upload_token = null;//上传令牌
	public static String upload_server_uri = null;//上传服务器地址
	public static String instant_upload_ok = null;//是否秒传
	
	/**
	 * Filled by check(), which updates only the field that matches the returned status, so the
	 * other fields keep their earlier values; upload_server_ip is later sent by commit().
	 */
	public static int status = 0;
	public static int transferred_percent = 0;
	public static int confirmed_percent = 0;
	public static int empty_tasks = 0;
	public static boolean upload_finished = false;
	public static String upload_server_ip = null;
	public static boolean check_finished = false;
	public static String video_id = null;
	
	/**
	 * Limits filled by spec(); they stay at 0 and null until spec() succeeds.
	 */
	public static long allowed_max_file_size = 0;
	public static String allowed_extensions = null;
	
	/**
	 * Last error code stored by hasException; -1 means no error, and login treats any value above
	 * -1 as a failure.
	 */
	public static int ERROR_CODE = -1;
	
	/**
	 * Chunk size in bytes that postGet uses when it writes a slice body: 5 * 1024 = 5120.
	 */
	public static final int UPLOAD_BUF = 5 * 1024;
	/**
	 * Running total of slice bytes written by postGet across all calls; only reset() sets it back
	 * to 0.
	 */
	public static volatile long UPLOAD_COUNT = 0;
	/**
	 * postGet adds each open connection here and removes it once the response is read, on a
	 * redirect, or when reading the response code fails.
	 */
	public static volatile List<HttpURLConnection> conns = new ArrayList<HttpURLConnection>();
	public static volatile List<HttpUriRequest> requests = new ArrayList<HttpUriRequest>();
	
	/**
	 * 重置优酷上传接口参数
	 */
	public static void reset()
	{
		// Clears the session, the progress, the limits, the byte counter and ERROR_CODE back to
		// their starting values; the conns and requests lists are not cleared.
		access_token = null;
		expires_in = 0;
		refresh_token = null;
		token_type = null;
		
		upload_token = null;
		upload_server_uri = null;
		instant_upload_ok = null;
		
		status = 0;
		transferred_percent = 0;
		confirmed_percent = 0;
		empty_tasks = 0;
		upload_finished = false;
		upload_server_ip = null;
		check_finished = false;
		video_id = null;
		
		allowed_max_file_size = 0;
		allowed_extensions = null;
		
		UPLOAD_COUNT = 0;
		
		ERROR_CODE = -1;
	}
	
	/**
	 * 优酷账号登录
	 * @param username 用户名
	 * @param password 密码
	 * @return
	 */
	public static boolean login(String username, String password)
	{		
		// Sends a password grant as a form-encoded POST body; a null password is appended as the
		// literal text "null", because string concatenation turns null into that text.
		JSONObject json_result = post("https://openapi.youku.com/v2/oauth2/token", 
				"client_id=YOUR_CLIENT_ID" + 
				"&client_secret=YOUR_CLIENT_SECRET" + 
				"&grant_type=password&username=" + URLEncoder.encode(username) + 
				"&password=" + (password != null ? URLEncoder.encode(password) : password), null);

		boolean return_result = false;
		// ERROR_CODE is static, so an error code left by an earlier request also makes login
		// report failure, until reset() or hasException sets it back to -1.
		if (json_result != null && ERROR_CODE <= -1)
		{			
			try 
			{				
				access_token = json_result.getString("access_token");
				expires_in = json_result.getInt("expires_in");
				refresh_token = json_result.getString("refresh_token");
				token_type = json_result.getString("token_type");
				
				// The token is also saved through UploadConfig, the same store that the error
				// paths clear to an empty string.
				UploadConfig.saveUploadAccessToken(access_token);
				
				return_result = true;
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		return return_result;
	}
	
	/**
	 * 创建上传任务
	 * @param title 视频标题
	 * @param tags 视频标签
	 * @param public_type 视频公开类型
	 * @param copyright_type 视频版权类型
	 * @param watch_password 观看密码
	 * @param description 视频描述
	 * @param file_md5 文件的md5值
	 * @param file_name 文件名
	 * @param file_size 文件字节大小
	 * @param category 视频分类
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @return
	 */
	public static boolean create(String title, String tags, String public_type, String copyright_type, String watch_password, String description, String file_md5, String file_name, long file_size, String category, String latitude, String longitude)
	{		
		// Every text field except latitude and longitude is URL-encoded; those two are appended as
		// they are, and only when non-null.
		JSONObject json_result = post("https://openapi.youku.com/v2/uploads/create.json", 
				new StringBuilder()
				.append("access_token=").append(access_token)
				.append("&client_id=").append("YOUR_CLIENT_ID")
				.append("&title=").append(URLEncoder.encode(title))
				.append("&tags=").append(URLEncoder.encode(tags))
				.append("&public_type=").append(URLEncoder.encode(public_type))
				.append("&copyright_type=").append(URLEncoder.encode(copyright_type))
				.append("&watch_password=").append(URLEncoder.encode(watch_password))
				.append("&description=").append(URLEncoder.encode(description))
				.append("&file_md5=").append(URLEncoder.encode(file_md5))
				.append("&file_name=").append(URLEncoder.encode(file_name))
				.append("&file_size=").append(file_size)
				.append("&category=").append(URLEncoder.encode(category))
				.append(latitude != null ? "&latitude=" + latitude : "")
				.append(longitude != null ? "&longitude=" + longitude : "")
				.toString(), null);

		// post returns null both for transport failures and for error responses, so all of these
		// cases end up as false here.
		if (json_result == null)
			return false;
		
		try 
		{			
			// Stores the slice-server host and the upload token that the later slice, check,
			// commit and cancel calls depend on.
			upload_token = json_result.getString("upload_token");
			upload_server_uri = json_result.getString("upload_server_uri");
			instant_upload_ok = json_result.getString("instant_upload_ok");
				
			return true;
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 创建上传文件
	 * @param file_size 文件字节大小
	 * @param ext 文件扩展名
	 * @param slice_length 切片大小
	 * @return
	 */
	public static boolean create_file(long file_size, String ext, int slice_length)
	{
		// upload_server_uri is set only by a successful create(), so calling this first just
		// returns false.
		if (upload_server_uri == null)
			return false;
		
		// The parameters travel in the query string; with a null body, postGet sends a POST with
		// no content.
		JSONObject json_result = postGet(
				"http://upload_server_uri/create_file".replace("upload_server_uri", upload_server_uri), 
				"ver=2.0" + 
				"&upload_token=" + upload_token + 
				"&file_size=" + file_size + 
				"&ext=" + ext + 
				"&slice_length=" + slice_length, null);
		
		if (json_result == null)
			return false;
		
		// Any non-error JSON counts as success; the response fields are not read.
		return true;
	}
	
	/**
	 * 创建上传片断
	 * @return
	 */
	public static SliceInfo new_slice()
	{
		if (upload_server_uri == null)
			return null;
		
		// Asks the slice server for the next slice to send; the returned offset and length tell
		// the caller which bytes of the file to pass to upload_slice.
		JSONObject json_result = get("http://upload_server_uri/new_slice".replace("upload_server_uri", upload_server_uri), 
				"ver=2.0" + 
				"&upload_token=" + upload_token);
		
		if (json_result == null)
			return null;
		
		try 
		{			
			SliceInfo slice_info = new SliceInfo();
			// A missing field throws JSONException, which is caught below, so a partial response
			// yields null instead of a half-filled SliceInfo.
			slice_info.slice_task_id = json_result.getInt("slice_task_id");
			slice_info.offset = json_result.getLong("offset");
			slice_info.length = json_result.getInt("length");
			slice_info.transferred = json_result.getLong("transferred");
			slice_info.finished = json_result.getBoolean("finished");
			return slice_info;
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 上传片断
	 * @param slice_info
	 * @param slice_bytes
	 * @return
	 */
	public static SliceInfo upload_slice(SliceInfo slice_info, byte[] slice_bytes)
	{
		if (upload_server_uri == null)
			return null;
		
		// The checksum is sent as lowercase hex with no leading zeros, because Long.toHexString
		// drops them; for example, a CRC value of 0xabcd is sent as "abcd".
		CRC32 crc32 = new CRC32();
		crc32.update(slice_bytes);
		
		// The slice bytes are the request body; the server reply describes the next slice in the
		// same shape as new_slice, so the caller can loop until finished is true.
		JSONObject json_result = postGet(
				"http://upload_server_uri/upload_slice".replace("upload_server_uri", upload_server_uri), 
				"ver=2.0" + 
				"&upload_token=" + upload_token + 
				"&slice_task_id=" + slice_info.slice_task_id + 
				"&offset=" + slice_info.offset + 
				"&length=" + slice_info.length + 
				"&crc=" + Long.toHexString(crc32.getValue()), slice_bytes);
		
		if (json_result == null)
			return null;
		
		try 
		{			
			SliceInfo slice_info_result = new SliceInfo();
			slice_info_result.slice_task_id = json_result.getInt("slice_task_id");
			slice_info_result.offset = json_result.getLong("offset");
			slice_info_result.length = json_result.getInt("length");
			slice_info_result.transferred = json_result.getLong("transferred");
			slice_info_result.finished = json_result.getBoolean("finished");
			return slice_info_result;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 检测上传进度
	 * @return
	 */
	public static boolean check()
	{
		if (upload_server_uri == null)
			return false;
		
		JSONObject json_result = get("http://upload_server_uri/check".replace("upload_server_uri", upload_server_uri), 
				"ver=2.0" + 
				"&upload_token=" + upload_token);
		
		if (json_result == null)
			return false;
		
		try 
		{			
			status = json_result.getInt("status");
			// Status 1 gives the server IP that commit() needs, status 2 gives the transfer
			// percentage, status 3 gives the confirmation percentage and status 4 gives the number
			// of empty tasks; any other status updates nothing but still returns true.
			if (status == 1)
			{
				upload_server_ip = json_result.getString("upload_server_ip");
			}
			if (status == 2)
			{
				transferred_percent = json_result.getInt("transferred_percent");
			}
			if (status == 3)
			{
				confirmed_percent = json_result.getInt("confirmed_percent");
			}
			if (status == 4)
			{
				empty_tasks = json_result.getInt("empty_tasks");
			}
			return true;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 发布视频
	 * @return
	 */
	public static boolean commit()
	{		
		// upload_server_ip comes from check() with status 1; if check has not reported that status
		// yet, the value sent is the text "null".
		JSONObject json_result = post("https://openapi.youku.com/v2/uploads/commit.json", 
				"access_token=" + access_token + 
				"&client_id=YOUR_CLIENT_ID" + 
				"&upload_token=" + upload_token + 
				"&upload_server_ip=" + upload_server_ip, null);
		
		if (json_result == null)
			return false;
		
		boolean return_result = false;
		try 
		{			
			video_id = json_result.getString("video_id");
			return_result = true;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return return_result;
	}	
	
	/**
	 * 取消上传视频
	 * @return
	 */
	public static boolean cancel()
	{		
		JSONObject json_result = post("https://openapi.youku.com/v2/uploads/cancel.json", 
				"access_token=" + access_token + 
				"&client_id=YOUR_CLIENT_ID" + 
				"&upload_token=" + upload_token, null);
		
		if (json_result == null)
			return false;
		
		boolean return_result = false;
		try 
		{			
			// The upload_token from the response replaces the stored one.
			upload_token = json_result.getString("upload_token");
			return_result = true;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return return_result;
	}
	
	/**
	 * 获取优酷上传参数
	 * @return
	 */
	public static boolean spec()
	{
		// Fetched over plain HTTP with empty parameters, so the URL ends in a bare "?".
		JSONObject json_result = get("http://openapi.youku.com/v2/schemas/upload/spec.json", "");
		if (json_result == null)
			return false;
		
		boolean return_result = false;
		try 
		{
			allowed_max_file_size = json_result.getLong("allowed_max_file_size");
			allowed_extensions = json_result.getString("allowed_extensions");
			return_result = true;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return return_result;
	}
	
	/**
	 * 获取切片任务列表
	 * @return
	 */
	public static List<SliceInfo> slices()
	{
		// The empty list is returned both on failure and when there are no matching slices, so
		// callers cannot tell those two cases apart.
		List<SliceInfo> slice_infos = new ArrayList<SliceInfo>();
		
		if (upload_server_uri == null)
			return slice_infos;
		
		JSONObject json_result = get(
				"http://upload_server_uri/slices".replace("upload_server_uri", upload_server_uri), 
				"ver=2.0" + 
				"&upload_token=" + upload_token);
		
		if (json_result == null)
			return slice_infos;
		
		try 
		{
			// Only the sid and status of each slice are read, so the returned SliceInfo objects
			// have no offset or length.
			if (json_result.has("slices")) 
			{
				JSONArray json_array = json_result.getJSONArray("slices");
				for (int i=0; i<json_array.length(); i++) 
				{
					JSONObject json = json_array.getJSONObject(i);
					
					SliceInfo slice_info = new SliceInfo();
					slice_info.slice_task_id = json.getInt("sid");
					slice_info.status = json.getInt("status");
					// Only slices whose status is TASK_STATUS_UPLOADING are kept; if an entry
					// fails to parse, the slices collected up to that point are still returned.
					if(slice_info.status == SliceInfo.TASK_STATUS_UPLOADING)
					{
						slice_infos.add(slice_info);
					}
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return slice_infos;
	}
	
	/**
	 * 重置切片上传信息
	 */
	public static void resetSlice(String sliceIds)
	{		
		// sliceIds is placed into the query as it is, without encoding, and the server response is
		// ignored.
		if (upload_server_uri == null)
			return;
		
		get("http://upload_server_uri/reset_slice".replace("upload_server_uri", upload_server_uri), 
				"ver=2.0" + 
				"&upload_token=" + upload_token + 
				"&slice_task_id=" + sliceIds);
	}
	
	/**
	 * 请求优酷服务器，当有返回json数据则返回json，否则返回null
	 * @param strUrl 请求地址
	 * @param paras 请求参数
	 * @return
	 */
	public static JSONObject post(String strUrl, String paras, byte[] datas)
	{
		// Writes paras as the request body, followed by datas when it is non-null, and returns the
		// parsed JSON, or null on any failure, an empty body or an error object.
		UploadUtil.out("Api::post->" + strUrl);
		
		JSONObject json_result = null;
		HttpURLConnection http = null;
		try
		{
			URL url = new URL(strUrl);
			// An https URL gets an HttpsURLConnection; both kinds then go through the same
			// HttpURLConnection calls.
			if(url.getProtocol().toLowerCase().equals("https"))
			{
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				http = https;
			}
			else
			{
				http = (HttpURLConnection) url.openConnection();
			}
			
			http.setDoInput(true);
			http.setDoOutput(true);
			http.setUseCaches(false);
			http.setConnectTimeout(30000);
			http.setReadTimeout(30000);
			http.setRequestMethod("POST");
			http.setRequestProperty("Accept", "*/*");// 设置接收所有的格式
			http.setRequestProperty("Charset", "UTF-8");// 设置字符编码
			if(datas != null)
			{
				http.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
				// writeBytes writes one byte per char of paras, so paras.length() matches the
				// number of bytes it actually puts on the wire.
				http.setRequestProperty("Content-Length", String.valueOf(datas.length + paras.length()));
			}
			
			DataOutputStream dos = new DataOutputStream(http.getOutputStream());
			dos.writeBytes(paras);
			if(datas != null)
			{
				dos.write(datas);
			}
			dos.flush(); 
			dos.close();
			
			int resCode;
			try
			{
				// getResponseCode can throw for some error replies; when the message is one of
				// these two texts, the saved access token is cleared so the next run logs in
				// again.
				resCode = http.getResponseCode();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				if(e.getMessage() != null && (e.getMessage().equals("Received authentication challenge is null") || e.getMessage().equals("No authentication challenges found")))
				{
					UploadConfig.saveUploadAccessToken("");
				}
				return null;
			}
			UploadUtil.out("Api::post_resCode->" + resCode);
			// Only a 302 is followed: the request is repeated at the Location header with the same
			// parameters and body, through recursion with no depth limit.
			if (resCode == HttpURLConnection.HTTP_MOVED_TEMP)
			{					
				String newUrl = http.getHeaderField("location");
				return post(newUrl, paras, datas);
			}
			
			InputStream is = null;
			// Any code other than 200 or 201 is read from the error stream, so an error JSON body
			// still reaches hasException.
			if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_CREATED)
				is = http.getInputStream();
			else
				is = http.getErrorStream();
			
			String strLine = null;
			StringBuffer sbResult = null;
			BufferedReader br_in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	        while((strLine = br_in.readLine()) != null)
	        {
	        	if(sbResult == null)	sbResult = new StringBuffer();
	        	sbResult.append(strLine);
	        }
	        is.close();
			http.disconnect();
			
			// An empty body leaves json_result null, so the caller sees a failure.
			if(sbResult == null)	return json_result;
			UploadUtil.out("Api::post_result->" + sbResult.toString());
			json_result = new JSONObject(sbResult.toString());
			// The caller receives the JSON only when the body has no "error" object, or when the
			// error code is one that hasException lets through.
			if(hasException(json_result))
			{
				json_result = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return json_result;
	}
	
	/**
	 * 请求优酷服务器，当有返回json数据则返回json，否则返回null
	 * @param strUrl 请求地址
	 * @param paras 请求参数
	 * @return
	 */
	public static JSONObject postGet(String strUrl, String paras, byte[] datas)
	{
		UploadUtil.out("Api::post->" + strUrl);
		UploadUtil.out("Api::post_paras->" + paras);
		
		JSONObject json_result = null;
		HttpURLConnection http = null;
		try
		{
			// Unlike post, the parameters go into the query string, and the optional datas array
			// is the entire body.
			URL url = new URL(strUrl + "?" + paras);
			if(url.getProtocol().toLowerCase().equals("https"))
			{
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				http = https;
			}
			else
			{
				http = (HttpURLConnection) url.openConnection();
			}
			
			// The connection is registered before any I/O, so another thread can reach it through
			// conns while a slice is being sent.
			conns.add(http);
			
			http.setDoInput(true);
			http.setUseCaches(false);
			http.setConnectTimeout(30000);
			http.setReadTimeout(30000);
			http.setRequestMethod("POST");
			http.setRequestProperty("Accept", "*/*");// 设置接收所有的格式
			http.setRequestProperty("Charset", "UTF-8");// 设置字符编码
			if(datas != null)
			{
				// A slice upload waits up to 120 seconds, instead of 30, to connect and to read
				// the reply.
				http.setConnectTimeout(120000);
				http.setReadTimeout(120000);
				http.setRequestProperty("Content-Type", "multipart/form-data; boundary=***** ");
				http.setRequestProperty("Content-Length", String.valueOf(datas.length));
				http.setDoOutput(true);
				// Fixed-length streaming sends the body as it is written instead of buffering it,
				// and the server must receive exactly datas.length bytes.
				http.setFixedLengthStreamingMode(datas.length);
				
				DataOutputStream dos = new DataOutputStream(http.getOutputStream());
				
				// 分块写入并累计已上传字节数
				if(datas.length < UPLOAD_BUF)
				{
					dos.write(datas, 0, datas.length);
					UPLOAD_COUNT += datas.length;
				}
				else
				{
					// Bodies of 5120 bytes or more are written in count chunks, and the final
					// chunk takes the remainder; for example, with 12000 bytes, count is 2, chunk
					// 0 writes 5120 bytes and chunk 1 writes 12000 - 5120 = 6880.
					int count = datas.length / UPLOAD_BUF;
					for (int i = 0; i < count; i++)
					{
						int len = UPLOAD_BUF;
						
						if(i * UPLOAD_BUF > datas.length)
						{
							len = datas.length - (i - 1) * UPLOAD_BUF;
						}
						else if(i * UPLOAD_BUF < datas.length && i == count - 1)
						{
							len = datas.length - (i * UPLOAD_BUF);
						}
						dos.write(datas, i * UPLOAD_BUF, len);
						UPLOAD_COUNT += len;
					}
				}
				dos.flush();
				dos.close();
			}
			
			int resCode;
			try
			{
				resCode = http.getResponseCode();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				if(e.getMessage() != null && (e.getMessage().equals("Received authentication challenge is null") || e.getMessage().equals("No authentication challenges found")))
				{
					UploadConfig.saveUploadAccessToken("");
				}
				
				// The connection is taken out of conns on this early exit, as on the redirect and
				// normal paths.
				conns.remove(http);
				return null;
			}
			UploadUtil.out("Api::postGet_resCode->" + resCode);
			if (resCode == HttpURLConnection.HTTP_MOVED_TEMP)
			{					
				String newUrl = http.getHeaderField("location");
				conns.remove(http);
				return postGet(newUrl, paras, datas);
			}
			
			InputStream is = null;
			if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_CREATED)
				is = http.getInputStream();
			else
				is = http.getErrorStream();
			
			String strLine = null;
			StringBuffer sbResult = null;
			BufferedReader br_in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	        while((strLine = br_in.readLine()) != null)
	        {
	        	if(sbResult == null)	sbResult = new StringBuffer();
	        	sbResult.append(strLine);
	        }
	        br_in.close();
	        is.close();
			http.disconnect();
			// The connection is removed only after the response has been fully read and the
			// connection disconnected.
			conns.remove(http);
			
			if(sbResult == null)
				return json_result;
			
			UploadUtil.out("Api::postGet_result->" + sbResult.toString());
			
			json_result = new JSONObject(sbResult.toString());
			// This is the same error filtering as in post, so ERROR_CODE reflects the most recent
			// error seen by any of the three request methods.
			if(hasException(json_result))
			{
				json_result = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return json_result;
	}
	
	/**
	 * 请求优酷服务器，当有返回json数据则返回json，否则返回null
	 * @param strUrl 请求地址
	 * @param paras 请求参数
	 * @return
	 */
	public static JSONObject get(String strUrl, String paras)
	{
		UploadUtil.out("Api::get->" + strUrl);
		UploadUtil.out("Api::get_paras->" + paras);
		
		JSONObject json_result = null;
		HttpURLConnection http = null;
		try
		{
			URL url = new URL(strUrl + "?" + paras);
			if(url.getProtocol().toLowerCase().equals("https"))
			{
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				http = https;
			}
			else
			{
				http = (HttpURLConnection) url.openConnection();
			}
			
			http.setDoInput(true);
			http.setUseCaches(false);
			http.setConnectTimeout(30000);
			http.setReadTimeout(30000);
			http.setRequestMethod("GET");
			http.setRequestProperty("Accept", "*/*");// 设置接收所有的格式
			http.setRequestProperty("Charset", "UTF-8");// 设置字符编码
			
			int resCode;
			try
			{
				resCode = http.getResponseCode();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				if(e.getMessage() != null && (e.getMessage().equals("Received authentication challenge is null") || e.getMessage().equals("No authentication challenges found")))
				{
					UploadConfig.saveUploadAccessToken("");
				}
				return null;
			}
			UploadUtil.out("Api::get->" + resCode);
			if (resCode == HttpURLConnection.HTTP_MOVED_TEMP)
			{					
				String newUrl = http.getHeaderField("location");
				return get(newUrl, paras);
			}
			
			InputStream is = null;
			if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_CREATED)
				is = http.getInputStream();
			else
				is = http.getErrorStream();
			
			String strLine = null;
			StringBuffer sbResult = null;
			BufferedReader br_in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	        while((strLine = br_in.readLine()) != null)
	        {
	        	if(sbResult == null)	sbResult = new StringBuffer();
	        	sbResult.append(strLine);
	        }
	        is.close();
			http.disconnect();
			
			if(sbResult == null)
				return json_result;
			
			UploadUtil.out("Api::get_result->" + sbResult.toString());
			json_result = new JSONObject(sbResult.toString());
			if(hasException(json_result))
			{
				json_result = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return json_result;
	}
    
    /**
     * Returns true when the body carries a non-null "error" object, and stores its code in
     * ERROR_CODE; a parse failure while reading the error makes it return false.
     */
    private static boolean hasException(JSONObject jsonResult)
    {
    	boolean result = false;
    	
    	try
    	{
	    	if (!jsonResult.isNull("error"))
	    	{
	    		JSONObject json_error = jsonResult.getJSONObject("error");
	    		ERROR_CODE = json_error.getInt("code");
	    		// An expired or invalid token clears the saved token, so the next attempt has to
	    		// log in again.
	    		if(ERROR_CODE == ERROR_ACCESS_TOKEN_EXPIRED || ERROR_CODE == ERROR_ACCESS_TOKEN_INVALID)
	    		{
	    			UploadConfig.saveUploadAccessToken("");
	    		}
	    		else if(ERROR_CODE == CREATE_FILE_ERROR_1)
	    		{
	    			// This code is reset to -1 and reported as no error, so the caller treats the
	    			// response as a success.
	    			ERROR_CODE = -1;
	    			return result;
	    		}
	    		
	    		result = true;
	    	}
    	}
    	catch (JSONException e) 
		{
			e.printStackTrace();
		}
    	
    	return result;
    }
    
    public static void uploadFile(final UploadInfo uploadInfo)
    {
    	// Status 0 is set at the start and status 2 on any exception; nothing here sets any other
    	// status.
    	uploadInfo.setStatus(0);
    	String end = "\r\n";  
    	String twoHyphens = "--";  
    	String boundary = "******";
        
    	// Appends the resume position with "&", so getUrl() must already contain a query string.
    	String url = uploadInfo.getUrl() + "&pos=" + uploadInfo.getUploadedSize();
    	
    	try {
    		java.net.URL url1 = new URL(url);
    		HttpURLConnection httpURLConnection = (HttpURLConnection) url1.openConnection();
    		httpURLConnection.setDoInput(true);
    		httpURLConnection.setDoOutput(true);
    		httpURLConnection.setUseCaches(false);
    	        httpURLConnection.setRequestMethod("POST");
    	        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
    	        httpURLConnection.setRequestProperty("Charset", "UTF-8");
    	        httpURLConnection.setRequestProperty("Content-Type",   "multipart/form-data;boundary="+ boundary);
    	        String head = twoHyphens + boundary + end + "Content-Disposition: form-data; " + "name=\"file\"; filename=\""+ uploadInfo.getFileName() + "\"" + end + end;
    	        String tail = end + twoHyphens + boundary + twoHyphens + end;
    	        // The declared length covers only the part of the file not yet sent; for example,
    	        // with a size of 10000 and 4000 bytes already uploaded, the body is head + 6000 +
    	        // tail.
    	        httpURLConnection.setRequestProperty("Content-Length",String.valueOf(head.length() + uploadInfo.getSize() - uploadInfo.getUploadedSize() + tail.length()));

    	        DataOutputStream dos = new DataOutputStream( httpURLConnection.getOutputStream());
    	        dos.writeBytes(head);


    	        FileInputStream fis = new FileInputStream(uploadInfo.getFilePath());
    	        // Skipping the bytes already uploaded lets an interrupted transfer resume from
    	        // getUploadedSize().
    	        fis.skip(uploadInfo.getUploadedSize());
    	        int count = 0;
    	        byte[] buffer = new byte[1024 * 4];
    	        
    	        Logger.d("UploadProcessor", "file-size=====" + uploadInfo.getSize());
    	        
    	        // The uploaded size is updated after each 4 KB write, so another thread reading
    	        // the UploadInfo sees progress during the transfer, and a retry after an exception
    	        // resumes from the last completed write.
    	        long sum = uploadInfo.getUploadedSize();
    	        while ((count = fis.read(buffer)) != -1)
    	        {
    	        	dos.write(buffer, 0, count);
    	        	sum += count;
    	        	uploadInfo.setUploadedSize(sum);
    	        	Logger.d("UploadProcessor", "write-size=====" + sum);
    	        }
    	        fis.close();

    	        dos.writeBytes(tail);
    	        dos.flush();

    	        // Only the first line of the server reply is read, and it is only logged.
    	        InputStream is = httpURLConnection.getInputStream();
    	        InputStreamReader isr = new InputStreamReader(is, "utf-8");
    	        BufferedReader br = new BufferedReader(isr);
    	        String reString = br.readLine();
    	        
    	        Logger.d("UploadProcessor", "reString=====" + reString);
    	        dos.close();
    	        is.close();
    	    } catch (Exception e) {
    	    	Logger.d("UploadProcessor", "exception=====" + e);
    	    	// Status 2 marks the failure; the uploaded size keeps the last completed write, so
    	    	// a later call resumes from there.
    	    	uploadInfo.setStatus(2);
    	    }
    }
}

/*
 * Sends an add-to-favourites GET for one video id and reports the outcome through NetListener.
 * favor stores the listener and starts the request. The request callbacks post SUCCESS or FAIL to
 * handler. handleMessage wraps that in a SimpleMsgResult, calls the listener, then clears handler
 * and netListener through distory, so each instance serves a single request.
 */
package com.eltevel.player.service;

import android.os.Handler;
import android.os.Message;

import com.eltevel.player.plugin.SimpleMsgResult;
import com.eltevel.x86.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;

/**
 * 收藏服务
 *
 */
public class FavorService extends NetService {
	public NetListener netListener;
	/**
	 * 收藏结果的回调接口
	 */
	public interface NetListener{
		public void callback(SimpleMsgResult result);
	}
	
	public Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIL:{
				SimpleMsgResult msgResult = new SimpleMsgResult();
				msgResult.setSucc(false);
				netListener.callback(msgResult);
				
				distory();
				break;
			}
			case SUCCESS:{
				SimpleMsgResult msgResult = new SimpleMsgResult();
				msgResult.setSucc(true);
				netListener.callback(msgResult);
				
				distory();
				break;
			}
			default:
				break;
			}
			distory();
		}
		
	};
	
	public void distory(){
		handler=null;
		netListener=null;
	}
	
	
	public void favor(String vid, NetListener netListener){
		String url = TudouURLContainer.getUpdateMyFavouriteUrl(vid, "add");
		this.netListener = netListener;
		
		this.netListener = netListener;
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,true);
		HttpIntent httpIntent = new HttpIntent(url, "GET",true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager responseManager) {
				handler.sendEmptyMessage(SUCCESS);
			}
			
			@Override
			public void onFailed(String codetipString) {
				// The two network-error strings only show a tip and post nothing to handler, so no
				// callback reaches the listener.
				if (codetipString.equals("亲，网络状态不给力啊")) {
					Util.showTips(R.string.network_not_stable);
				} else if(codetipString.equals("网络没有连接上哦")){
					Util.showTips(R.string.network_exception);
				}
				else {
					// Other failures are parsed as JSON for a fail code. -4 posts SUCCESS and
					// shows no tip. -1 to -3, -5 and -6 post FAIL and show their own tip. Any
					// other code keeps the default and posts nothing.
					int resultCode = R.string.info_toast_fav_4;
					ParseJson favaddJson = new ParseJson(codetipString);
					int code = favaddJson.parseResponseFailCode();
					switch (code) {
					case -1:
						resultCode = R.string.info_toast_fav_1;
						break;
					case -2:
						resultCode = R.string.info_toast_fav_2;
						break;
					case -3:
						resultCode = R.string.info_toast_fav_3;
						break;
					case -4:
						resultCode = R.string.info_toast_fav_4;
						handler.sendEmptyMessage(SUCCESS);
						break;
					case -5:
						resultCode = R.string.info_toast_fav_5;
						break;
					case -6:
						resultCode = R.string.info_toast_fav_6;
						break;
					}

					if (resultCode != R.string.info_toast_fav_4) {
						handler.sendEmptyMessage(FAIL);
						Util.showTips(resultCode);
					}
					
				}
			}
		});
		
	}
}

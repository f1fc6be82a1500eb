/*
 * Shows a video's comment list page by page and lets the user post a comment or reply to one.
 * Every network request ends in its callback posting a message code to the fragment's handler, and
 * that handler makes all the list and edit-box changes. Paging state is shared by tudoucomment
 * (the merged list so far) and curpg (the last page asked for). Loading starts in a fixed order:
 * onActivityCreated resolves the item code, adds the header to the list, then setDetail builds the
 * adapter and asks for page 1. After a post or reply succeeds, OnChangerVideo reloads from page 1.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltevel.adapter.DetailCommentAdapter;
import com.eltevel.player.module.VideoUrlInfo;
import com.eltevel.ui.activity.MytudouActivity;
import com.eltevel.x86.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.TudouComment;

import org.json.JSONObject;

public class DetailCommentFragment extends DetailBaseFragment {
	
	
	private static final String TAG ="DetailCommentFragment";
	
	private static final String sTitle="评论";
	
	/**
	 * Message codes for the handler: SUCCESS and FAIL end a list load, the COMMENT ones end a new
	 * post, and the REPLAYCOMMENT ones end a reply.
	 */
	private static final int SUCCESS = 100;
	private static final int FAIL = 101;
	private static final int COMMENTSUCCESS = 102;
	private static final int COMMENTFAIL = 103;

	private static final int REQUEST_CODE_ADD = 104;
	
	private static final int FISTPZ = 1;
	
	private static final int REPLAYCOMMENTFAIL =106 ;
	
	private static final int REPLAYCOMMENTSUCCESS=105;
	
	private DetailCommentAdapter adapter;

	private View commentview;
	
	private View noneview;
	
	/**
	 * Separate header row holding the edit box and send button. It is inflated without a parent so
	 * it can be added to the list as a header, which shifts every list position by one.
	 */
	private View commentHeadView;
	
	private EditText commentEdit;
	
	private Button commentBtn;
	
	private boolean isRefresh = false ; 
	
	/**
	 * Merged list of loaded pages; null means the next page-1 reply becomes the base. The scroll
	 * listener asks for nothing while it is null.
	 */
	private TudouComment tudoucomment;
	
	private ListView list;

	/**
	 * Last page number requested. It can run one ahead of tudoucomment.pg while a reply is
	 * pending.
	 */
	private int curpg = FISTPZ;

	
	private String replayid;
	
	/**
	 * Text of the last post or reply sent. It is kept so a failure can put it back into the
	 * emptied edit box.
	 */
	private String oldcomment;
	
	private View root;
	/**
	 * Network callbacks only post messages here, so each view change runs on the thread whose
	 * looper was current when the fragment was built.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {   
		public void handleMessage(Message msg){
			switch(msg.what){
			case SUCCESS:
				if(isRefresh){
					isRefresh=!isRefresh?true:false;	
				}
				dismissLoading();
				if(noneview!=null){
					noneview.setVisibility(View.GONE);
				}
				setData((TudouComment) msg.obj);
				break;
			// A successful post reloads from page 1 through OnChangerVideo so the new comment
			// shows up.
			case COMMENTSUCCESS:
				if(getActivity()==null){
					break;
				}
				Util.showToast(getActivity().getString(R.string.new_detail_comment_send_data_sucess));
				hideSoftInput();
				OnChangerVideo(itemCode, null);
				break;
			case REPLAYCOMMENTSUCCESS:
				if(getActivity()==null){
					break;
				}
				Util.showToast(getActivity().getString(R.string.new_detail_comment_replay_data_sucess));
				replayid=null;
				OnChangerVideo(itemCode, null);
				break;
			// The empty view appears only when nothing is shown yet. A failed next page leaves the
			// rows already loaded.
			case FAIL:
				if(isRefresh){
					isRefresh=isRefresh?false:true;	
				}
				dismissLoading();
				if(adapter!=null){
					if(adapter.getCount()==0){
						noneview.setVisibility(View.VISIBLE);
					}
				}else{
					noneview.setVisibility(View.VISIBLE);
				}
				getActivity();
				break;
			// The edit box was cleared when the post went out, so the saved text is restored
			// before oldcomment is dropped.
			case COMMENTFAIL:
				if(getActivity()==null){
					break;
				}
				setCommentText(oldcomment);
				oldcomment=null;
				Util.showToast(getActivity().getString(R.string.new_detail_comment_send_data_fail));
				break;
			case REPLAYCOMMENTFAIL:
				if(getActivity()==null){
					break;
				}
				setCommentText(oldcomment);
				oldcomment=null;
				Util.showToast(getActivity().getString(R.string.new_detail_comment_replay_data_fail));
				break;
			// The add dialog sends its current text back through this code so the inline edit box
			// stays in step with it.
			case DialogAddComment.DATA:
				setCommentText((String) msg.obj);
				break;
			// Both the inline button and the add dialog land here. A bundle with no "commentid"
			// means a new comment; otherwise the text is a reply to that id.
			case DialogAddComment.SENDCOMMENT:
				Bundle bundle = msg.getData();
				String test = bundle.getString("comment");
				String commentid = bundle.getString("commentid");
				if(TextUtils.isEmpty(commentid)){
					excueSendComment(test);
				}else{
					excueReplayComment(commentid, test);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private DialogAddComment addDialog;

	private String itemCode;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header is inflated here, before initview runs, because initview looks up the edit
		// box and button inside it.
		commentview = inflater.inflate(R.layout.activity_detail_bottom_comment_tudou, container, false);
		Logger.d(TAG, "onCreateView");
		commentHeadView = inflater.inflate(R.layout.fragment_detail_comment_head, null);
		initview(commentview);
		initLoading(commentview);
		return commentview;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// initData must run before setDetail, since setDetail requests page 1 for the itemCode
		// that initData resolves.
		initData(getArguments());
		setDetail();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy");
	}

	private void initview(View v){
		list = (ListView) v.findViewById(R.id.list_comment);
		
		noneview = commentview.findViewById(R.id.noresults);
		noneview.setVisibility(View.GONE);
		// Tapping the empty view's text retries page 1 for the current item.
		noneview.findViewById(R.id.clicktext).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				excuegetCommentTask(itemCode, FISTPZ);
			}
		});
		noneview.setVisibility(View.GONE);
		commentEdit = (EditText) commentHeadView.findViewById(R.id.edit_comment);
		commentBtn = (Button) commentHeadView.findViewById(R.id.btn_comment);
		
		root = v.findViewById(R.id.rootview);
	}
	
	/**
	 * The item code comes first from the "detail" extra; a non-empty vid from getCurVideoInfo then
	 * replaces it. Example: detail gives "A" and the playing video is "B", so itemCode becomes
	 * "B". With no bundle, itemCode keeps its old value, but the listeners and header are still
	 * attached.
	 */
	public void initData(Bundle bundle) {
		if(bundle!=null){
			NewVideoDetail mNewVideoDetail = (NewVideoDetail) bundle.getSerializable("detail");
			if(mNewVideoDetail!=null){
				itemCode = mNewVideoDetail.detail.itemCode;
			}
			
			VideoUrlInfo info = getCurVideoInfo();
			if(info!=null){
				String curItemCode = info.getVid();
				if(!TextUtils.isEmpty(curItemCode)){
					if(itemCode==null){
						itemCode = info.getVid();
					}else{
						if(!itemCode.equals(curItemCode)){
							itemCode = curItemCode;
						}
					}
				}
			}
		}
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Asks for the next page when the last row is visible, the list is not empty and
				// fewer than 30 pages are loaded. curpg is raised before the reply arrives;
				// setData lowers it again if the page does not fit.
				// Nothing is asked while a reset waits for its page 1.
				if ((visibleItemCount + firstVisibleItem == totalItemCount)
						&& (totalItemCount != 0) && curpg<30 && tudoucomment!=null) {
					// Util.isGoOn gates calls under the "onScroll" key. When it returns false,
					// only a log line is written and no page is requested.
					if (!Util.isGoOn("onScroll", 2000)) {
						Logger.d("Youku", "onLastItemVisible lanjie pz = " + curpg);
					}else{	
						Logger.d("Youku", "onLastItemVisible pz = " + curpg +" visibleItemCount = "+visibleItemCount+" firstVisibleItem = " + firstVisibleItem
								+" totalItemCount = " + totalItemCount);
						if(!TextUtils.isEmpty(itemCode)){
							excuegetCommentTask(itemCode, ++curpg);
						}
					}
				}
				
			}
		});
		 
		// Added once here, so the header is position 0 and comment rows start at
		// getHeaderViewsCount().
		list.addHeaderView(commentHeadView);
		
		commentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a login, the tap opens MytudouActivity with target_id 1 instead of
				// sending anything.
				if(!Youku.isLogined){
					Intent intent = new Intent(getActivity(),
							MytudouActivity.class);
					intent.putExtra("target_id", 1);
					intent.putExtra("targetActivity", "");
					startActivity(intent);
				}else{
					// The hint string counts as empty, so text equal to it is refused the same way
					// as a blank box.
					if(TextUtils.isEmpty(commentEdit.getText())||(commentEdit.getText().toString().equals(getActivity().getString(R.string.new_detail_comment_Text_hint)))){
						Util.showToast(getActivity().getString(R.string.new_detail_comment_Text_null));
					}else{
						Message msg = new Message();
						msg.what = DialogAddComment.SENDCOMMENT;
						Bundle bundle = new Bundle();
						bundle.putString("comment", commentEdit.getText().toString());
						msg.setData(bundle);
						handler.sendMessage(msg);	
					}
				}				
			}
		});
		
		commentEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Youku.isLogined){
					Intent intent = new Intent(getActivity(),
							MytudouActivity.class);
					intent.putExtra("target_id", 1);
					intent.putExtra("targetActivity", "");
					startActivity(intent);
				}
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on a comment opens the add dialog as a reply to it.
				if (tudoucomment != null && position >= list.getHeaderViewsCount()) {
					// Example: with one header, a tap at position 3 replies to data index 2.
					replayid = tudoucomment.data.get(position - list.getHeaderViewsCount()).commentId;
					showAddComment(replayid);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/**
	 * The dialog is built once, with the itemCode current at that time, and reused afterwards.
	 * Showing it hides the inline header until SoftDissmiss shows it again.
	 */
	public void showAddComment(){
		if(addDialog == null){
			Bundle bundle = new Bundle();
			bundle.putString("videoid", itemCode);
			addDialog = new DialogAddComment(getActivity(),bundle,handler,new SoftDissmiss(),commentHeadView.getHeight());	
		}	
		addDialog.show(root, commentEdit.getText().toString());
		commentHeadView.setVisibility(View.GONE);
	}
	
	public void showAddComment(String commentid){
		if(addDialog == null){
			Bundle bundle = new Bundle();
			bundle.putString("videoid", itemCode);
			addDialog = new DialogAddComment(getActivity(),bundle,handler,new SoftDissmiss(),commentHeadView.getHeight());	
		}
		// Setting the comment id makes the dialog's send carry "commentid", which the handler
		// treats as a reply.
		addDialog.setCommentId(commentid);
		addDialog.show(root, commentEdit.getText().toString());
		commentHeadView.setVisibility(View.GONE);
	}
	
	/**
	 * Text longer than 300 characters is not sent and gets no message. A reply whose JSON lacks
	 * "status" counts as success, because optString returns an empty string; unparsable JSON
	 * counts as failure.
	 */
	public void excueSendComment(String contents){
		if(contents.length()<=300){
			final IHttpRequest httpRequest = YoukuService
					.getService(IHttpRequest.class, true);
			oldcomment = contents;
			final HttpIntent httpIntent = new HttpIntent(
					TudouURLContainer.getAddCommentURL(itemCode, contents), true);
			Logger.d("Youku", "getAddCommentURL = "+ TudouURLContainer.getAddCommentURL(itemCode, contents));
			commentEdit.setText("");
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					String jsonString = httpRequestManager.getDataString();
					JSONObject jsonobject;
					try {
						jsonobject = new JSONObject(jsonString);
						String status = jsonobject.optString("status");
						if(!status.equals("failed")){
							handler.sendEmptyMessage(COMMENTSUCCESS);
						}else{
							handler.sendEmptyMessage(COMMENTFAIL);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(COMMENTFAIL);
					}
				}

				@Override
				public void onFailed(String failReason) {
					handler.sendEmptyMessage(COMMENTFAIL);
				}
			});
		}
		
	}
	
	/**
	 * Follows the same rules as excueSendComment (300-character limit, "failed" status or a parse
	 * error means failure), but builds the reply URL from the comment id.
	 */
	public void excueReplayComment(String commentId,String contents){
		if(contents.length()<=300){
			final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
			
			final HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getReplayCommentURL(itemCode, commentId, contents), true);
			commentEdit.setText("");
			oldcomment = contents;
			Logger.d("Youku", "commentId = "+ commentId);
			httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
				
				@Override
				public void onSuccess(HttpRequestManager httpRequestManager) {
					String jsonString =httpRequestManager.getDataString();
					JSONObject jsonobject;
					try {
						jsonobject = new JSONObject(jsonString);
						String status = jsonobject.optString("status");
						if(!status.equals("failed")){
							handler.sendEmptyMessage(REPLAYCOMMENTSUCCESS);
						}else{
							handler.sendEmptyMessage(REPLAYCOMMENTFAIL);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(REPLAYCOMMENTFAIL);
					}
				}
				
				@Override
				public void onFailed(String failReason) {
					handler.sendEmptyMessage(REPLAYCOMMENTFAIL);
				}
			});
		}
		
	}

	
	
	 public void setDetail(){
		 // The adapter gets whatever tudoucomment holds at this point. The field is cleared
		 // afterwards, so the next page-1 reply becomes the new base.
		 adapter = new DetailCommentAdapter(getActivity(), handler, tudoucomment, getImageWorker());
		 list.setAdapter(adapter);
		 if(tudoucomment!=null){
			 tudoucomment.data.clear();
			 tudoucomment=null;
		 }
		 // curpg is reset after the request is made; the page number was already passed to the
		 // request.
		 excuegetCommentTask(itemCode, FISTPZ);
		 curpg = FISTPZ;	
	 }
	
	/**
	 * Empty or null text is ignored, so a restore never wipes what the user has typed.
	 */
	private void setCommentText(final String text){
		if(!TextUtils.isEmpty(text)){
			commentEdit.setText(text);
		}
	}
	
	/**
	 * After a reset only a page-1 reply becomes the base list. After that, only the page right after
	 * the stored one is appended. Example: stored pg 3 and a reply with pg 5 is dropped, curpg
	 * goes back to 3, and the next scroll asks for page 4 again.
	 */
	private void setData(TudouComment comment){
		if(tudoucomment==null){
			if(comment.pg!=FISTPZ){
				return;
			}
			tudoucomment=comment;
			curpg=tudoucomment.pg;
			adapter.setComment(tudoucomment);
		}else{
			Logger.d("Youku", "onLastItemVisible comment.pg = "+ comment.pg+" tudoucomment.pg = "+tudoucomment.pg);
			if(comment.pg==tudoucomment.pg+1){
				// Only the page number, pz and rows of the next page are merged; the new rows are
				// appended after the old ones.
				tudoucomment.pz=comment.pz;
				tudoucomment.pg=comment.pg;
				for (int i = 0; i < comment.data.size(); i++) {
					tudoucomment.data.add(comment.data.get(i));
				}	
			}else{
				curpg = tudoucomment.pg;
				Logger.d("Youku", "onLastItemVisible curpg " +curpg);
				return;
			}
		}	
		adapter.notifyDataSetChanged();
	}
	 
	
	/**
	 * The second parameter is a page number, though named pz. Loading shows here and is dismissed
	 * in the SUCCESS and FAIL handlers.
	 */
	private void excuegetCommentTask(final String videoid,int pz){
		final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
		showLoading();
		HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getCommentListURL(videoid, pz));
		Logger.d("Youku", "getCommentListURL = "+ TudouURLContainer.getCommentListURL(videoid, pz));
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				// parse fills the new instance or returns one; whatever it returns is handed to
				// setData.
				TudouComment comment = new TudouComment();
				comment = (TudouComment) httpRequestManager.parse(comment);
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = comment;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailed(String failReason) {
				handler.sendEmptyMessage(FAIL);
			}
		});
	}

	@Override
	public String getTitle(){
		return sTitle;
		
	}

	@Override
	public String OnChangerVideo(String itemCode, String showId) {
		if(!TextUtils.isEmpty(this.itemCode)){
			this.itemCode = itemCode;
			tudoucomment = null;
			excuegetCommentTask(itemCode, FISTPZ);
		}
		return null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The dialog is dismissed when the configuration changes. Its dismiss listener then
		// restores the header and clears replayid.
		if(addDialog!=null && addDialog.isShowing()){
			addDialog.dismiss();
		}
	};
	
	/**
	 * Dismiss listener given to the add dialog. It ends any reply target and shows the inline
	 * header again.
	 */
	class SoftDissmiss implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			replayid = null;
			commentHeadView.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void hideSoftInput(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); 
	}
}

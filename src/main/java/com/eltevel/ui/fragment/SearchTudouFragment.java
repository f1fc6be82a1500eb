/*
 * Runs the search screen. It keeps a search box, a drop-down of suggested words, and one content
 * area that shows either the hot and history lists or the search results. As the user types,
 * suggestions are fetched over HTTP and handed back through the handler, which makes every view
 * change on the thread that created the fragment. The static sManageFragment swaps the content
 * area through the static _thiz reference, so it and sPopFragment only work between onCreateView
 * and onDestroy. The current mode and keyword are saved to the "which" preferences in onStop and
 * read back in onCreateView.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.eltevel.x86.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.ChannelFilterAndOrder;
import com.youku.vo.DropWordResult;

import java.util.ArrayList;

@SuppressLint({ "HandlerLeak", "NewApi", "ResourceAsColor" })
public class SearchTudouFragment extends YoukuFragment {
	// Message codes for the handler: 190 and 191 come from the suggestion request callbacks, 192
	// from sManageFragment, and 194 is posted once from initView.
	private static final int CHANGE_EDITTEXT_TEXT = 192;
	private static final int CHANGE_EDITTEXT_TITLE = 193;
	private static final int INIT_VIEW = 194;
	private static final int GET_SEARCH_SUGGEST_WORDS_FAIL = 190;
	private static final int GET_SEARCH_SUGGEST_WORDS_SUCCESS = 191;
	// Set in onCreateView and cleared in onDestroy. The static methods reach this fragment's views
	// and handler through it, and sManageFragment dereferences it outside its try block.
	public static SearchTudouFragment _thiz;
	private static String tag = "SearchTudouFragment";
	private static SearchTudouHistoryFragment historyFragment;
	public static SearchTudouHotFragment hotFragment;
	private static SearchResultFragment resultFragment;
	private View searchTudou;
	private EditText inputKeyEditText;
	ImageView padTitleSearch;
	RelativeLayout hisFragmentRela;
	// Gate for suggestion requests. A chosen search or suggestion clears it, so the text that
	// sManageFragment later puts in the box does not start a new request. That text change then
	// takes the else branch in onTextChanged, which posts the fail code and so reopens the gate.
	public boolean isShowSuggestWord = true;
	private RelativeLayout suggestListRelative;
	private ListView suggestListView;
	private SuggestAdapter suggestWordsAdapter;
	private View suggestShadow;
	// 0 means the hot and history lists are shown and 2 means results are shown; changeEdit uses
	// the same values to toggle the back icon.
	public int curfragment = 0;
	private String tempKeyWord = "";
	// Raised for each suggestion request and again when a search starts. Responses carry the id
	// they were sent with, and only the latest is shown: if "a" sends id 1 and "ab" sends id 2, a
	// late reply for id 1 fails 1 != 2 and is dropped.
	private int suggestRequestId;
	public static boolean loadHistory = true;
	private SharedPreferences sp;
	ImageView deleteEditContent;//删除搜索关键字按钮

	ChannelFilterAndOrder fo = ChannelFilterAndOrder.getInstance();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SEARCH_SUGGEST_WORDS_FAIL:
				isShowSuggestWord = true;
				suggestListRelative.setVisibility(View.GONE);
				break;
			case GET_SEARCH_SUGGEST_WORDS_SUCCESS:
				// Drops replies from superseded requests, including those cancelled when a search
				// starts, and replies that arrive after the fragment is detached.
				if (msg.arg1 != suggestRequestId || getActivity() == null)
					break;
				final ArrayList<String> tempWords = (ArrayList<String>) msg.obj;
				isShowSuggestWord = true;

				// An empty list, for example from a reply with no drop words, hides the panel
				// instead of showing an empty one.
				if (tempWords.size() > 0) {
					suggestWordsAdapter = new SuggestAdapter(getActivity(),
							(ArrayList<String>) tempWords);
					suggestListView.setAdapter(suggestWordsAdapter);
					suggestListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									suggestItemClick((ArrayList<String>) tempWords, arg2, arg1);
								}
							});
					if (suggestListRelative.getVisibility() != View.VISIBLE)
						suggestListRelative.setVisibility(View.VISIBLE);
				} else if (tempWords.size() == 0) {
					suggestListRelative.setVisibility(View.GONE);
				}
				break;
			case CHANGE_EDITTEXT_TEXT:
				if (inputKeyEditText != null) {
					if (!TextUtils.isEmpty(String.valueOf(msg.obj))) {
						inputKeyEditText.setText(String.valueOf(msg.obj));
						inputKeyEditText.setSelection(inputKeyEditText
								.length()); // 将光标移至文字末尾
					} else {
						inputKeyEditText.setText("");
					}
				}
				// Applies the back-icon state for the target that sManageFragment was called with.
				changeEdit(msg.arg1);
				break;
				
			case CHANGE_EDITTEXT_TITLE:
				int arg1 = (Integer) msg.obj;
				break;
			case INIT_VIEW:
				// The first content swap is deferred to this message so that it runs after
				// onCreateView has returned, using the mode and keyword restored from preferences.
				sManageFragment(curfragment, tempKeyWord, (BaseActivity) getActivity());
				break;
			}
		}
	};//Handler结束
	private ImageView backView;
	private RelativeLayout buttonSearch;

	// Target 0 hides the back icon and target 2 shows it; any other value leaves it as it is.
	private void changeEdit(int arg1){
		switch (arg1) {
		case 0:
			backView.setVisibility(View.GONE);
			break;
		case 2:
			backView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d(tag, "oncreateView======");
		sp = getActivity().getSharedPreferences("which", Context.MODE_PRIVATE);
		tempKeyWord = sp.getString("tempkeyword", "");
		curfragment = sp.getInt("curfragment", 0);
		// A results view cannot be rebuilt without a keyword, so an empty saved keyword falls back
		// to mode 0.
		if(TextUtils.isEmpty(tempKeyWord)){
			curfragment = 0;
		}
		_thiz = this;
		searchTudou = inflater.inflate(R.layout.fragment_search_tudou,
				container, false);
		initView(searchTudou);
		return searchTudou;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(tag, "onResume======");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the mode and the current box text so the next onCreateView can restore them; when
		// the mode is 1 nothing is written.
		if (_thiz.curfragment != 1) {
			curfragment = _thiz.curfragment;
			tempKeyWord = inputKeyEditText.getText().toString();
			sp.edit().putInt("curfragment", _thiz.curfragment)
					.putString("tempkeyword", inputKeyEditText.getText().toString())
					.commit();
		}
	}

	private void initView(View view) {
		initTitle(view);
		hisFragmentRela = (RelativeLayout) view
				.findViewById(R.id.hisfragment);
		buttonSearch = (RelativeLayout) view.findViewById(R.id.searchIc);
		buttonSearch.setOnClickListener(beginSearch);
		deleteEditContent  = (ImageView) view.findViewById(R.id.delete_edittext_content);
		deleteEditContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the box, which hides the suggestions through the text watcher, and
				// returns to the hot and history lists unless they are already showing.
				_thiz.inputKeyEditText.setText("");
				if (curfragment != 0)
					sManageFragment(0,"", ((BaseActivity) getActivity()));
			}
		});
		inputKeyEditText = (EditText) view.findViewById(R.id.edit_search);
		inputKeyEditText.setText("");
		//给搜搜关键字添加监听
		inputKeyEditText.addTextChangedListener(textWatcher);
		inputKeyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Logger.d(tag, "actionId --- " + actionId);
				// Both the IME search action and Enter trigger a search. False is returned either
				// way, so the event is never reported as consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {// 判断是否是搜索键或回车键
					if(Util.isGoOn("toSearch")){
						toSearch();
					}
					
					return false;
				}
				return false;
			}
		});
		suggestListView = (ListView) view.findViewById(R.id.suggest_list);
		suggestListRelative = (RelativeLayout) view
				.findViewById(R.id.suggestListRelative);
		suggestShadow = view.findViewById(R.id.suggestShadow);
		suggestShadow.setOnClickListener(suggestListToGoneLinstener);
		// See the INIT_VIEW case in the handler.
		handler.sendEmptyMessage(INIT_VIEW);
	}
	// 开始搜索
	private View.OnClickListener beginSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(tag, "fo.filter--" + fo.getFilter());
			// The shared filter singleton is cleared only on the button path; a search from the
			// keyboard keeps any filter already set.
			fo.clearFilter();
			toSearch();

		}
	};

	private void initTitle(View view) {
		backView = getLeftBackIcon(view);
		backView.setOnClickListener(backListener);
		getMiddleTextView(searchTudou).setText("搜索");
		getRightImageView(searchTudou).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gohistory = new Intent();
				gohistory.setClass(getActivity(),PlayHistoryActivity.class);
				getActivity().startActivity(gohistory);
			}
		});
		getCacheImageView(searchTudou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendTitleClickMessage(3);
			}
		});
		getZoneImageView(searchTudou).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTitleClickMessage(4);
			}
		});
	}
	
	/**首页title 点击跳转
	 * @param tag */
	private void sendTitleClickMessage(int tag){
		// The cast requires the host activity to be HomeActivity. Codes 3 and 4 are handled by
		// that activity's handler.
		HomeActivity homeActivity = (HomeActivity)getBaseActivity();
		homeActivity.handler.sendEmptyMessage(tag);
	}
	
	View.OnClickListener backListener =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back always returns to the hot and history lists.
			sManageFragment(0, "", mActivity);
		}
	};
	
	// Closes the gate before sManageFragment writes the chosen word into the box, so no new
	// suggestion request follows. The word is also recorded in search history.
	private void suggestItemClick(final ArrayList<String> tempWords, int arg2,
			View arg1) {
		String suggestKey;
		suggestKey = (String) tempWords.get(arg2);
		if (!TextUtils.isEmpty(suggestKey)) {
			isShowSuggestWord = false;
			suggestListRelative.setVisibility(View.GONE);
			SQLiteManagerTudou.addToSearchHistory(suggestKey);
			sManageFragment(2, suggestKey, mActivity);
		}

	}

	// 隐藏suggestList的蒙层点击隐藏事件
	View.OnClickListener suggestListToGoneLinstener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (suggestListRelative != null)
				if (suggestListRelative.getVisibility() != View.GONE)
					suggestListRelative.setVisibility(View.GONE);

		}
	};
	
	
	// 获取推荐词
	private void getSuggestWords(String key) {
		// A fresh list per request, filled with unique names in reply order: names x, y, x become
		// [x, y].
		final ArrayList<String> tempWords = new ArrayList<String>();
		// The id is captured here so that the reply can be matched against the newest request when
		// it is handled.
		final int requestId = ++suggestRequestId;
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,true);
		HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getSuggestWordsUrl(key));
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager request) {
				String str = request.getDataString();
				DropWordResult words = JSON.parseObject(str,
						DropWordResult.class);

				// Any missing level of the parsed reply leaves the list empty, which still posts a
				// success message and so hides the panel.
				if (words != null && words.dropWordResult != null
						&& words.dropWordResult.dropWords != null) {
					for (int i = 0; i < words.dropWordResult.dropWords.size(); i++) {
						if (!tempWords
								.contains(words.dropWordResult.dropWords.get(i).name)) {
							tempWords
									.add(words.dropWordResult.dropWords.get(i).name);
						}
					}
				}
				Message message = Message.obtain();
				message.what = GET_SEARCH_SUGGEST_WORDS_SUCCESS;
				message.obj = tempWords;
				message.arg1 = requestId;
				handler.sendMessage(message);
			}
			
			@Override
			public void onFailed(String failReason) {
				// A failure carries no request id, so even a stale failure hides the panel and
				// reopens the gate.
				handler.sendEmptyMessage(GET_SEARCH_SUGGEST_WORDS_FAIL);
			}
		});

	}

	// Shows one suggested word per row; a new adapter is built for every successful reply.
	class SuggestAdapter extends BaseAdapter {
		private ArrayList<String> words;
		private LayoutInflater inflater;

		public SuggestAdapter(FragmentActivity a, ArrayList<String> words) {
			this.words = words;
			inflater = LayoutInflater.from(a);
		}

		@Override
		public int getCount() {
			return words.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Reuses a recycled row when the list offers one and inflates a new row only
			// otherwise.
			if (convertView == null) {
				view = inflater.inflate(R.layout.simple_dropdown_item_1line,
						null);
			} else {
				view = convertView;
			}
			view.setTag(Integer.valueOf(position));
			TextView suggestText = (TextView) view
					.findViewById(R.id.suggestText);
			suggestText.setText(words.get(position));
			return view;
		}
	}

	/** 输入框变化时候的监听 */
	TextWatcher textWatcher = new TextWatcher() {

		// Here s is the text before the change, so this visibility can be briefly stale;
		// afterTextChanged sets it again from the final text.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (s.length() != 0) {
				deleteEditContent.setVisibility(View.VISIBLE);
			} else {
				deleteEditContent.setVisibility(View.GONE);
				if (suggestListRelative != null)
					if (suggestListRelative.getVisibility() != View.GONE)
						suggestListRelative.setVisibility(View.GONE);
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A request is sent only for text that is not blank and only while the gate is open.
			// Otherwise the fail code is posted, which hides the panel and sets the gate back to
			// true.
			if (!TextUtils.isEmpty(s) && s.toString().trim().length() != 0
					&& isShowSuggestWord) {
				deleteEditContent.setVisibility(View.VISIBLE);
				getSuggestWords(s.toString().trim());
			} else {
				deleteEditContent.setVisibility(View.GONE);
				handler.sendEmptyMessage(GET_SEARCH_SUGGEST_WORDS_FAIL);
			}
			if (TextUtils.isEmpty(s)) {
				if (suggestListRelative != null)
					if (suggestListRelative.getVisibility() != View.GONE) {
						Logger.d(tag, "消失");
						suggestListRelative.setVisibility(View.GONE);
					}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() != 0) {
				deleteEditContent.setVisibility(View.VISIBLE);
			} else {
				deleteEditContent.setVisibility(View.GONE);
				if (suggestListRelative != null)
					if (suggestListRelative.getVisibility() != View.GONE)
						suggestListRelative.setVisibility(View.GONE);
			}

		}
	};

	// Resets the mode to 0 and pops one back-stack entry. Failures, including a null _thiz, are
	// only logged.
	public static void sPopFragment() {
		try {
			_thiz.curfragment = 0;
			FragmentManager fragmentManager = _thiz.getFragmentManager();
			fragmentManager.popBackStack();
		} catch (Exception e) {
			Logger.d(tag,
					"IllegalArgumentException: No view found for id for fragment ");
		}

	}

	// The text update is posted first but applied later on the handler's thread, after the
	// transactions below are committed. Target 0 replaces both containers with new hot and history
	// fragments. Target 2 hides the history container and shows results for key. Any other target
	// only updates the box text and the back icon.
	public static void sManageFragment(int target, String key, BaseActivity activity) {
		Logger.d(tag, "key======" + key);
		Message msg = new Message();
		msg.obj = key;
		msg.arg1 = target;
		msg.what = CHANGE_EDITTEXT_TEXT;
		_thiz.handler.sendMessage(msg);
		try {
			switch (target) {
			case 0:
				Logger.d(tag, "target======0");

				// When leaving results, the result fragment is told through its handler to clear
				// its list; the try block absorbs a missing instance.
				if (_thiz.curfragment == 2) {
					SearchResultFragment._thizf.mhandler
							.sendEmptyMessage(SearchResultFragment.SET_EXPANDLISTVIEW_NULL);
				}
				_thiz.curfragment = target;
				_thiz.hisFragmentRela.setVisibility(View.VISIBLE);
				hotFragment = (SearchTudouHotFragment) Fragment.instantiate(activity, SearchTudouHotFragment.class.getName());
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.searchfragment, hotFragment)
						.addToBackStack(hotFragment.getTag())
						.commit();
				historyFragment = (SearchTudouHistoryFragment) Fragment.instantiate(activity, SearchTudouHistoryFragment.class.getName());
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.hisfragment, historyFragment)
						.addToBackStack(historyFragment.getTag())
						.commit();
				break;
			case 2:
				_thiz.curfragment = target;
				_thiz.hisFragmentRela.setVisibility(View.GONE);
				_thiz.isShowSuggestWord = false;
				// Makes any suggestion reply still in flight fail the id check, so it cannot pop
				// up over the results.
				_thiz.suggestRequestId++;
				Logger.d(tag, "target======2");
				Bundle bundle = new Bundle();
				bundle.putString("key", key);

				resultFragment = (SearchResultFragment) Fragment.instantiate(activity,SearchResultFragment.class.getName(), bundle);
				activity.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.searchfragment, resultFragment)
						.addToBackStack(resultFragment.getTag())
						.commit();
				break;
			}// switch

		} catch (Exception e) {
			Logger.d(tag,
					"IllegalArgumentException: No view found for id for fragment "
							+ target);
		}
	}

	
	// Clears the static references so the static methods stop reaching this destroyed fragment;
	// any call made after this lands in their exception handling, or in sManageFragment on the
	// dereference that sits outside its try block.
	@Override
	public void onDestroy() {
		_thiz = null;
		hotFragment = null;
		historyFragment = null;
		resultFragment = null;
		super.onDestroy();
	}
	
	// Blank or whitespace-only input only shows a tip. Otherwise the trimmed text goes to search
	// history, while the untrimmed text is passed as the results key: "  cat " is stored as "cat"
	// and searched as "  cat ".
	private void toSearch() {
		if (TextUtils.isEmpty(inputKeyEditText.getText().toString().trim())) {
			Util.showTips("搜索关键字不能为空");
		} else {

			isShowSuggestWord = false;
			suggestListRelative.setVisibility(View.GONE);
			if (inputKeyEditText.getText().length() != 0) {
				SQLiteManagerTudou.addToSearchHistory(inputKeyEditText
						.getText().toString().trim());
			}
			sManageFragment(2, inputKeyEditText.getText()
					.toString(), mActivity);
		}

	}

}

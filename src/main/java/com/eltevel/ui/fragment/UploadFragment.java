/*
 * Presents a form for uploading one video: the user picks a file from the gallery or records one,
 * then fills in a title, a description, up to three tags and a channel, and accepts the agreement.
 * Picking and recording go out through startActivityForResult. The result returns through
 * onActivityResult, which resolves a file path into the static mCurrentVideoPath and shows a
 * thumbnail. The upload button runs checkInput and then startUpload, which builds an UploadInfo,
 * registers it with UploadProcessor and closes the activity. The static mFragment points to the
 * live instance between onCreate and onDestroy.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.x86.R;
import com.youku.phone.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.util.IConfirm;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.KeyboardListenRelativeLayout;
import com.youku.widget.TudouEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends YoukuFragment implements View.OnClickListener {
	private static final String TAG = "UploadFragment";
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no form instance is alive.
	 */
	public static UploadFragment mFragment;
	private TextView mTxtUpLoadButton;
	private TudouEditText mTxtUplaodTitleInput;
	private TudouEditText mTxtUpLoadIntruInput;
	private Spinner mSpnUpLoadchannelInput;
	private EditText mTxtUpLoad_Tag_1;
	private EditText mTxtUpLoad_Tag_2;
	private EditText mTxtUpLoad_Tag_3;
	private TextView mTxtAgreement;
	private CheckBox mCbxAgreement;

	/**
	 * channelArray and channelIdArray are read as parallel arrays: the spinner shows the entries
	 * of the first, and the selected position indexes the second.
	 */
	private String[] channelArray;
	private String[] channelIdArray;
	private String mCurrentChannelId;

	private KeyboardListenRelativeLayout mKeyboardListenRelativeLayout;
	/**
	 * Tracks the soft keyboard as reported by the layout listener; closeKeyboard reads it to
	 * decide whether a back press should hide the keyboard or leave the screen.
	 */
	private boolean mKeyboardShow;

	private ImageView mImgVideoPic;

	private View mTopButtons;

	private Button mBtnVideoShot;
	private Button mBtnVideoPick;

	private static final int TITLE_MAX_LEN = 40;
	private static final int CONTENT_MAX_LEN = 100;

	/**
	 * Static, so it is shared by every instance and outlives the view. A new form starts without
	 * one; onSaveInstanceState stores it, and onCreateView restores it.
	 */
	private static String mCurrentVideoPath;

	/**
	 * Request codes for startActivityForResult, and onActivityResult acts only on these two;
	 * HIGH_VIDEO_QUALITY is sent as the capture quality extra.
	 */
	private static int RECORD_VIDEO = 1;
	private static int LOCAL_VIDEO = 2;
	private static int HIGH_VIDEO_QUALITY = 1;
	private List<LocalVideoItem> mLocalVideoItems;

	public void onCreate(Bundle savedInstanceState) {
		mFragment = this;
		if (savedInstanceState == null)
			mCurrentVideoPath = null;
		Logger.d("Youku", "UploadFragmentonCreate");
		// Each resource array is loaded only if this instance does not already hold it.
		if (channelArray == null) {
			channelArray = getResources().getStringArray(R.array.channel_array);
		}
		if (channelIdArray == null) {
			channelIdArray = getResources().getStringArray(R.array.channel_id);
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {
		Logger.d("Youku", "UploadFragmentonPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Logger.d("Youku", "UploadFragmentonDestroy");
		mFragment = null;
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.d("Youku", "UploadFragmentonAttach");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getBaseActivity();
		Logger.d("Youku", "UploadFragmentonCreateView");
		mFragmentView = inflater.inflate(R.layout.fragment_upload_tudou,
				container, false);

		// initView must run before ajustSpinner, which uses the spinner found there, and before
		// the restore below, which uses mImgVideoPic.
		initView();
		ajustSpinner();
		if (savedInstanceState != null) {
			mCurrentVideoPath = (String) savedInstanceState
					.getString("mCurrentVideoPath");
			if (mCurrentVideoPath != null) {
				// Only the thumbnail is restored here; the pick and record buttons stay visible,
				// unlike setUploadData, which also hides them.
				Bitmap bitmap = UploadInfo.getThumbImg(HomeActivity.mActivity,
						mCurrentVideoPath);
				mImgVideoPic.setImageBitmap(bitmap);
			}

		}

		return mFragmentView;
	}

	private void initView() {
		mKeyboardListenRelativeLayout = (KeyboardListenRelativeLayout) mFragmentView
				.findViewById(R.id.keyboardRelativeLayout);
		mKeyboardListenRelativeLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

					@Override
					public void onKeyboardStateChanged(int state) {
						// State -3 marks the keyboard as shown and -2 as hidden; any other state
						// leaves the flag unchanged.
						switch (state) {
						case -3:
							Logger.d("TAG", "键盘显示");
							mKeyboardShow = true;
							break;
						case -2:
							Logger.d("TAG", "键盘隐藏");
							mKeyboardShow = false;
							break;

						default:
							break;
						}
					}
				});

		mBtnVideoPick = (Button) mFragmentView.findViewById(R.id.btnVideoPick);
		mBtnVideoShot = (Button) mFragmentView.findViewById(R.id.btnVideoShot);

		mTopButtons = mFragmentView.findViewById(R.id.top_buttons);

		mBtnVideoPick.setOnClickListener(this);
		mBtnVideoShot.setOnClickListener(this);

		mImgVideoPic = (ImageView) mFragmentView.findViewById(R.id.videoPic);

		mTxtUpLoadButton = (TextView) mFragmentView
				.findViewById(R.id.UpLoadButton);

		mTxtUplaodTitleInput = (TudouEditText) mFragmentView
				.findViewById(R.id.UplaodTitleInput);
		mTxtUpLoadIntruInput = (TudouEditText) mFragmentView
				.findViewById(R.id.UpLoadIntruInput);
		mSpnUpLoadchannelInput = (Spinner) mFragmentView
				.findViewById(R.id.UpLoadchannelInput);
		mTxtUpLoad_Tag_1 = (EditText) mFragmentView
				.findViewById(R.id.UpLoad_Tag_1);
		mTxtUpLoad_Tag_2 = (EditText) mFragmentView
				.findViewById(R.id.UpLoad_Tag_2);
		mTxtUpLoad_Tag_3 = (EditText) mFragmentView
				.findViewById(R.id.UpLoad_Tag_3);
		mTxtAgreement = (TextView) mFragmentView.findViewById(R.id.txtAgreement);
		mCbxAgreement = (CheckBox) mFragmentView
				.findViewById(R.id.cbxAgreement);

		mTxtUpLoadButton.setOnClickListener(this);
		mTxtAgreement.setOnClickListener(this);

		// Only the first tag field gets a default value; getTagsJoin combines all three at upload
		// time.
		mTxtUpLoad_Tag_1.setText(R.string.upload_tag1_default);

		// Both length limits are enforced while typing and checked again in checkInput before
		// upload.
		setTextChangeListner(mTxtUplaodTitleInput.mEdtTudou, TITLE_MAX_LEN,
				Youku.context.getString(R.string.upload_title_long));
		setTextChangeListner(mTxtUpLoadIntruInput.mEdtTudou, CONTENT_MAX_LEN,
				Youku.context.getString(R.string.upload_content_long));
	}

	private void setTextChangeListner(final EditText editText,
			final int maxLen, final String des) {
		editText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text given before the edit so that afterTextChanged can measure and
				// truncate it.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text longer than maxLen is cut to its first maxLen characters, a tip is shown
				// and the cursor moves to the end; for example, 45 characters in the title become
				// 40.
				if (temp.length() > maxLen) {
					Util.showTips(des);
					temp = temp.subSequence(0, maxLen);
					editText.setText(temp);
					editText.setSelection(maxLen);
				}
			}
		});
	}

	@Override
	public void onResume() {

		initTitle();
		Logger.d("Youku", "UploadFragmentonResume");

		Util.showSoftInput(mActivity, mTxtUplaodTitleInput, 998);

		super.onResume();
	}

	private void initTitle() {
		TextView tv_up_down = (TextView) mFragmentView
				.findViewById(R.id.title_text);
		tv_up_down.setText(R.string.upload_title_txt);
		getLeftBackIcon(mFragmentView).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A back press while the keyboard is shown only hides it; the activity
						// finishes on a press made while the keyboard is hidden.
						if (!closeKeyboard())
							mActivity.finish();

					}
				});
	}

	/**
	 * Runs once per view, so the chosen channel stays when the form is resumed. mCurrentChannelId
	 * stays null until the spinner reports a selection.
	 */
	private void ajustSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_spinner_item, channelArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnUpLoadchannelInput.setAdapter(adapter);

		mSpnUpLoadchannelInput
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The id comes from the position, so channel_id must list ids in the same
						// order as channel_array; startUpload parses this value as an integer.
						mCurrentChannelId = channelIdArray[position];

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initView.
		if (v == mTxtUpLoadButton) {
			uploadVideo();

		} else if (v == mTxtAgreement) {
			Util.goWebView(
					getActivity(),
					"http://www.eltevel.com/about/account.php",
					"");
		}

		else if (v == mBtnVideoPick) {
			showLocalVideo(mActivity);
		} else if (v == mBtnVideoShot) {
			videoShot(mActivity);

		}
	}

	/**
	 * Static so that it can start the picker for any activity; the result comes back to that
	 * activity under request code LOCAL_VIDEO.
	 */
	public static void showLocalVideo(Activity aActivity) {
		Intent intent = new Intent();
		intent.setType("video/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.filterHashCode();
		intent = Intent.createChooser(intent,
				aActivity.getString(R.string.select_video));
		aActivity.startActivityForResult(intent, LOCAL_VIDEO);
	}

	/**
	 * Asks for a recording at the quality in HIGH_VIDEO_QUALITY; the result comes back to the
	 * given activity under RECORD_VIDEO.
	 */
	public static void videoShot(Activity aActivity) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, HIGH_VIDEO_QUALITY);
		aActivity.startActivityForResult(intent, RECORD_VIDEO);
	}

	private void uploadVideo() {
		if (checkInput()) {
			startUpload();
		}
	}

	/**
	 * The checks run in a fixed order and only the first failure is reported: empty title, no
	 * chosen video, title over 40, description over 100, file missing on disk, agreement
	 * unchecked. It returns true only when all of them pass.
	 */
	private boolean checkInput() {
		boolean OK = true;
		String titleTxt = mTxtUplaodTitleInput.getText();
		String contentTxt = mTxtUpLoadIntruInput.getText();
		if (TextUtils.isEmpty(titleTxt)) {
			Util.showToast(R.string.upload_check_must);
			OK = false;
		} else if (mCurrentVideoPath == null) {
			Util.showToast(R.string.upload_check_file_not_exist);
			OK = false;
		} else if (titleTxt.length() > TITLE_MAX_LEN) {
			Util.showToast(R.string.upload_title_long_last);
			OK = false;
		} else if (contentTxt.length() > CONTENT_MAX_LEN) {
			Util.showToast(R.string.upload_content_long_last);
			OK = false;
		} else if (!new File(mCurrentVideoPath).exists()) {
			Util.showToast(R.string.upload_check_file_not_exist_last);
			OK = false;
		} else if (!mCbxAgreement.isChecked()) {
			showConfirmDialog(R.string.upload_protecol_agree,
					IConfirm.Status.NOTHING);
			OK = false;
		}
		return OK;
	}

	/**
	 * Skips empty tags and joins the rest with commas and no spaces; "a", "", "c" gives "a,c", and
	 * three empty tags give the empty string.
	 */
	private String getTagsJoin(String tag1, String tag2, String tag3) {
		StringBuilder sBuilder = new StringBuilder();
		List<String> tagList = new ArrayList<String>();
		if (!TextUtils.isEmpty(tag1)) {
			tagList.add(tag1);
		}
		if (!TextUtils.isEmpty(tag2)) {
			tagList.add(tag2);
		}
		if (!TextUtils.isEmpty(tag3)) {
			tagList.add(tag3);
		}
		int len = tagList.size();
		if (len > 0) {
			if (len == 1) {
				sBuilder.append(tagList.get(0));
			} else {
				for (int i = 0; i < len; i++) {
					if (i != len - 1) {
						sBuilder.append(tagList.get(i)).append(",");
					} else {
						sBuilder.append(tagList.get(i));
					}

				}
			}
		}

		return sBuilder.toString();
	}

	/**
	 * Delegates to the overload with the fragment's activity; the result code is not passed on, so
	 * the overload relies only on the returned intent and its Uri.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(mActivity, requestCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onActivityResult(Activity aActivity, int requestCode,
			Intent data) {

		// Resolves the returned Uri to a file path. It first queries the media store for the DATA
		// column; if the query yields no row, it uses the Uri's own path. The path is used only if
		// it is non-empty and the file exists, and then setUploadData shows it.
		if (requestCode == RECORD_VIDEO || requestCode == LOCAL_VIDEO) {

			Logger.d("Youku", "UploadFragment==onActivityResult if data:"
					+ data);
			if (data != null) {
				Uri recordedVideo = data.getData();
				Logger.d("Youku",
						"UploadFragment==onActivityResult if recordedVideo:"
								+ recordedVideo);
				if (recordedVideo != null) {
					String path;
					String[] proj = { MediaStore.Video.Media._ID,
							MediaStore.Images.ImageColumns.DATA,
							MediaStore.Images.ImageColumns.DISPLAY_NAME,
							MediaStore.Images.ImageColumns.SIZE };
					Cursor c = aActivity.managedQuery(recordedVideo, proj,
							null, null, null);
					if (c != null && c.moveToNext()) {
						String name = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
						mCurrentVideoPath = path = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
						String size = c.getString(c
								.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
						// The cursor is released from activity management before it is closed, so
						// the activity does not requery or close it later.
						aActivity.stopManagingCursor(c);
						c.close();
					} else {
						path = recordedVideo.getPath();
						mCurrentVideoPath = path;
					}
					if (TextUtils.isEmpty(mCurrentVideoPath)) {
						Util.showToast(R.string.upload_video_get_lost);
					} else {
						if (!new File(mCurrentVideoPath).exists()) {
							Util.showToast(R.string.upload_check_file_not_exist_last);

						} else {
							setUploadData();
						}
					}

				}
			}
		}
	}

	/**
	 * Replaces the pick and record buttons with the thumbnail once a valid file has been chosen.
	 */
	private void setUploadData() {
		Bitmap bitmap = UploadInfo.getThumbImg(HomeActivity.mActivity,
				mCurrentVideoPath);
		mImgVideoPic.setImageBitmap(bitmap);
		mTopButtons.setVisibility(View.GONE);
		mImgVideoPic.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same key that onCreateView reads back.
		outState.putSerializable("mCurrentVideoPath", mCurrentVideoPath);
		super.onSaveInstanceState(outState);
	}

	private void startUpload() {
		String titleTxt = mTxtUplaodTitleInput.getText();
		String contentTxt = mTxtUpLoadIntruInput.getText();
		String tag1 = mTxtUpLoad_Tag_1.getText().toString();
		String tag2 = mTxtUpLoad_Tag_2.getText().toString();
		String tag3 = mTxtUpLoad_Tag_3.getText().toString();
		String tags = getTagsJoin(tag1, tag2, tag3);

		UploadInfo info = new UploadInfo();
		info.setTitle(titleTxt);
		info.setDesc(contentTxt);
		info.setTag(tags);
		// mCurrentChannelId holds the id string chosen in the spinner, and it is parsed here as
		// the numeric category.
		info.setCategory(Integer.parseInt(mCurrentChannelId));
		info.setFilePath(mCurrentVideoPath);
		// The task id is the current time in milliseconds without its first five digits; a time of
		// 1234567890123 gives "67890123".
		info.setTaskId((System.currentTimeMillis() + "").substring(5));
		info.setCreateTime(System.currentTimeMillis());

		// Only a task accepted by UploadProcessor.add is started and closes the screen; otherwise
		// the form stays open with its input intact.
		if (UploadProcessor.add(info)) {
			new UploadProcessor(info).start();
			Util.showTips(R.string.upload_add_sucess);
			mActivity.finish();

		} else {
			Util.showTips(R.string.upload_add_lost);
		}

	}

	/**
	 * Returns true when it hid the keyboard and false when the keyboard was not marked as shown,
	 * which lets the back handler choose between hiding it and leaving.
	 */
	public boolean closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mKeyboardShow) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
			mKeyboardShow = false;
			return true;
		}
		return false;
	}

	class LocalVideoItem {
		String videoName;
		String videoPath;
	}

	public static final String SIGN_URL = "http://minterface.eltevel.com/signin_complex?";

	public static final String SIGN_HEAD = "ci="
			+ "YOUR_CLIENT_ID"
			+ "&imei=000000000000000&imsi="
			+ "null"
			+ "&ua="
			+ "MT11i"
			+ "&ver="
			+ "2.9.0.9999"
			+ "&pf="
			+ "04"
			+ "&subpf="
			+ "000"
			+ "&projid="
			+ "1017"
			+ "&op="
			+ "1"
			+ "&chid="
			+ "9999"
			+ "&subchid="
			+ "0000"
			+ "&sw="
			+ "480"
			+ "&sh="
			+ "854"
			+ "&pn="
			+ "null"
			+ "&cpu="
			+ "arm:7:1024:1:3:1:" + "&ffmpeg=" + "com.eltevel.android:" + "1.0.0"
			+ "&clienttype=1";

	public static final int TYPE_LIST = 300;

}

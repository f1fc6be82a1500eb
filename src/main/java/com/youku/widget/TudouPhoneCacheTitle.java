/*
 * Cache screen title bar with a caching panel and a cached panel, each holding an edit or cancel
 * icon with a label. Every constructor inflates the layout and exposes its children as public
 * fields. setCachingTitleDiffState maps a state code from 0 to 6 onto the title text and the
 * visibility of the panels.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.x86.R;

public class TudouPhoneCacheTitle extends RelativeLayout{
	public RelativeLayout phoneCacheTitle;
	public ImageView titleLeftImg;
	public TextView titleText;
	private LayoutInflater mInflater;
	public LinearLayout phoneCachingRight;
	public ImageView phoneCachingEditCancel;
	public TextView phoneCachingEditCancelText;
	public LinearLayout phoneCachedRight;
	public ImageView phoneCachedEditCancel;
	public TextView phoneCachedEditCancelText;

	public TudouPhoneCacheTitle(Context context) {
		super(context);
		init();
	}

	public TudouPhoneCacheTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TudouPhoneCacheTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.tudou_cache_title, this, true);
		phoneCacheTitle = (RelativeLayout) findViewById(R.id.phoneCacheTitle);
		titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
		titleText = (TextView) findViewById(R.id.title_text);
		phoneCachingRight = (LinearLayout) findViewById(R.id.cachingRight);
		phoneCachingEditCancel = (ImageView) findViewById(R.id.cachingEditImage);
		phoneCachingEditCancelText=(TextView)findViewById(R.id.cachingEditText);
		phoneCachedRight = (LinearLayout) findViewById(R.id.cachedRight);
		phoneCachedEditCancel = (ImageView) findViewById(R.id.cachedEditImage);
		phoneCachedEditCancelText=(TextView)findViewById(R.id.cachedEditText);
	}
	
	public void setCachingTitleDiffState(int resId){
		titleText.setText("我的缓存");
		// The left image is hidden on every call, whatever the state.
		titleLeftImg.setVisibility(View.GONE);
		
		switch (resId) {
		case 0:{//无缓存任务，无缓存记录
			// State 0 hides both panels, and it is the only state that changes both.
			phoneCachedRight.setVisibility(View.GONE);
			phoneCachingRight.setVisibility(View.GONE);
			break;
		}
		//phoneCachingRight状态
		case 1:{//cache 有数据
			// States 1 and 2 differ only in icon and label text, switching the caching panel
			// between edit and cancel. States 3 and 4 do the same for the cached panel, and each
			// leaves the other panel untouched.
			phoneCachingRight.setVisibility(View.VISIBLE);
			phoneCachingEditCancel.setVisibility(View.VISIBLE);
			phoneCachingEditCancel.setImageResource(R.drawable.read_btn_edit);
			phoneCachingEditCancelText.setVisibility(View.VISIBLE);
			phoneCachingEditCancelText.setText("编辑");
			break;
		}
		case 2:{//editCache 正在编辑
			phoneCachingRight.setVisibility(View.VISIBLE);
			phoneCachingEditCancel.setVisibility(View.VISIBLE);
			phoneCachingEditCancel.setImageResource(R.drawable.read_ic_cancel);
			phoneCachingEditCancelText.setVisibility(View.VISIBLE);
			phoneCachingEditCancelText.setText("取消");
			break;
		}
		//phoneCachedRight状态
		case 3:{//cached
			phoneCachedRight.setVisibility(View.VISIBLE);
			phoneCachedEditCancel.setVisibility(View.VISIBLE);
			phoneCachedEditCancel.setImageResource(R.drawable.read_btn_edit);
			phoneCachedEditCancelText.setVisibility(View.VISIBLE);
			phoneCachedEditCancelText.setText("编辑");
			break;
		}
		case 4:{//editCached.正在编辑
			phoneCachedRight.setVisibility(View.VISIBLE);
			phoneCachedEditCancel.setVisibility(View.VISIBLE);
			phoneCachedEditCancel.setImageResource(R.drawable.read_ic_cancel);
			phoneCachedEditCancelText.setVisibility(View.VISIBLE);
			phoneCachedEditCancelText.setText("取消");
			break;
		}
		case 5:{//正在缓存无数据
			// States 5 and 6 hide one panel and keep the rest as the previous call left it, so
			// calling 2 and then 6 leaves the caching panel showing its cancel control.
			phoneCachingRight.setVisibility(View.GONE);
			break;
		}
		case 6:{//无缓存记录
			phoneCachedRight.setVisibility(View.GONE);
			break;
		}
		default:
			// Unknown codes still set the title and hide the left image but change no panel.
			break;
		}
	}
}

/*
 * Drives a two-page ViewPager of download lists: page 0 shows a CachingFragment for downloads in
 * progress and page 1 shows a CachedFragment for finished ones. The constructor reuses fragments
 * found by tag in the activity's fragment manager, or creates new ones, and registers itself as
 * the pager's page-change listener. Editing and title refresh go to whichever fragment matches
 * pager.getCurrentItem(). Each scroll-state change reports the current index to the
 * StateChangedCallback and then refreshes that page's title.
 */
package com.eltevel.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.ViewGroup;

import com.eltevel.ui.fragment.CachedFragment;
import com.eltevel.ui.fragment.CachingFragment;
import com.youku.util.Logger;

/**
 * 缓存列表的adapter
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CachePageAdapter extends FragmentStatePagerAdapter implements OnPageChangeListener{
	private static String tag = "CachePageAdapter";
	//下载中
	public CachingFragment fragment_downloading;
	//下载完成
	public CachedFragment fragment_downloaded;
	private StateChangedCallback callback;
	private ViewPager pager;

	public CachePageAdapter(FragmentManager fm) {
		super(fm);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public CachePageAdapter(FragmentActivity activity,StateChangedCallback back, ViewPager pager,String tag_downloading,String tag_downloaded) {
		super(activity.getSupportFragmentManager());
		Logger.d(tag, "实例化adapter");
		this.callback = back;
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		// With a tag, a fragment the manager still holds under that tag is reused, so its state
		// survives activity recreation. A null tag or a failed lookup falls back to a fresh
		// instance.
		if (tag_downloading != null) {
			fragment_downloading = (CachingFragment) activity.getSupportFragmentManager().findFragmentByTag(tag_downloading);
			if (fragment_downloading == null) {
				fragment_downloading= (CachingFragment) CachingFragment.instantiate(activity, CachingFragment.class.getName());
			}
		}else {
			fragment_downloading= (CachingFragment) CachingFragment.instantiate(activity, CachingFragment.class.getName());
		}
		if (tag_downloaded != null) {
			fragment_downloaded = (CachedFragment) activity.getSupportFragmentManager().findFragmentByTag(tag_downloaded);
			if (fragment_downloaded == null) {
				fragment_downloaded= (CachedFragment) Fragment.instantiate(activity, CachedFragment.class.getName());
			}
		}else {
			fragment_downloaded= (CachedFragment) Fragment.instantiate(activity, CachedFragment.class.getName());
		}
		Logger.d(tag, "当前tab页---"+pager.getCurrentItem());
		// Runs after both fragments are assigned, so the page shown at construction gets its title
		// refreshed.
		refreshTitle();
	}

	@Override
	public Fragment getItem(int arg0) {
		
		// 同tabs的索引同步
		switch (arg0 % 2) {
		case 0:
			return fragment_downloading;
		case 1:
			return fragment_downloaded;
		}

		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * 设置可编辑
	 * @param isEdit
	 */
	public void setEditable(boolean isEdit) {
		// Only indexes 0 and 1 act; any other current item is ignored.
		switch (pager.getCurrentItem()) {
		case 0:
			fragment_downloading.setEditable(isEdit);
			break;
		case 1:
			fragment_downloaded.setEditable(isEdit);  
			break;
		}
	}
	/**
	 * 返回编辑状态
	 */
	public boolean getEditable() {
		switch (pager.getCurrentItem()) {
		case 0:
			return fragment_downloading.getEditable();
		case 1:
			return fragment_downloaded.getEditable();
		}
		return false;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int index) {}
	
	/**
	 * tab页面切换监听
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Fires on every scroll-state transition (dragging, settling, idle), so the callback may
		// receive the same index several times during one swipe.
		if (callback != null) {
			callback.StateChanged(pager.getCurrentItem());
		}
		refreshTitle();
	}
	private void refreshTitle(){
		switch (pager.getCurrentItem()) {
		case 0:
			Logger.d(tag, "refreshTitle0---"+pager.getCurrentItem());
			fragment_downloading.refreshTitle();
			break;
		case 1:
			Logger.d(tag, "refreshTitle1---"+pager.getCurrentItem());
			fragment_downloaded.refreshTitle();
			break;
		}
	}
	/**
	 * The super method is not called, so the two fragments are never removed from the manager and
	 * their state is never saved and dropped.
	 */
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// pages are kept alive, nothing to destroy
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	// The position is reduced modulo 2 so the super class's slot lookup matches the mapping in
    	// getItem.
    	return super.instantiateItem(container,position%2);
    }
	public interface StateChangedCallback{
		public void StateChanged(int index);
	}
}

/*
 * Supplies the two pages of a pager, the uploading list first and the uploaded list second. Both
 * pages are created once when the adapter is built and held in a list.
 */
package com.eltevel.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.fragment.UploadedFragment;
import com.eltevel.ui.fragment.UploadingFragment;
import com.youku.ui.YoukuFragment;

import java.util.ArrayList;
import java.util.List;

public class UploadPageAdapter extends FragmentStatePagerAdapter{
	public UploadingFragment mFirstPage;
	public UploadedFragment mSecondPage;
	private BaseActivity mBaseActivity;
	@SuppressWarnings("deprecation")
	public UploadPageAdapter(FragmentManager fm) {
		super(fm);
	}
	/**
	 * Field initializers run right after super(...) returns, so this list exists before initView
	 * adds to it.
	 */
	private List<YoukuFragment> views = new ArrayList<YoukuFragment>();
	@SuppressLint("NewApi")
	public UploadPageAdapter(BaseActivity aBaseActivity) {
		super(aBaseActivity.getSupportFragmentManager());
		mBaseActivity = aBaseActivity;
		initView();
	}
	/**
	 * Both pages are null on a new adapter, so both are created and added in this order, giving
	 * index 0 to the uploading page and index 1 to the uploaded page.
	 */
	private void initView() {
		if(mFirstPage == null){
			mFirstPage = (UploadingFragment) Fragment.instantiate(mBaseActivity, UploadingFragment.class.getName());
			views.add(mFirstPage);
		}
		if(mSecondPage == null){
			mSecondPage = (UploadedFragment) Fragment.instantiate(mBaseActivity, UploadedFragment.class.getName());
			views.add(mSecondPage);
		}
	}

	@Override
	public int getCount() {
		return 2;
	} 

	@Override
	public Fragment getItem(int arg0) {
		// Folds the position onto the two stored pages, e.g. position 3 maps to page 1.
		arg0 %= 2;
		return views.get(arg0);
	}

}

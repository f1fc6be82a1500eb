/*
 * Reuses DetailSerisCacheFragment's initView and initLoading with the open_series_cache_tudou
 * layout, inflated into the inherited serisview before either runs.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.x86.R;

public class OpenCacheFragment extends DetailSerisCacheFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		serisview = inflater.inflate(R.layout.open_series_cache_tudou, container, false);
		initView();
		initLoading(serisview);
		return serisview;
	}

}

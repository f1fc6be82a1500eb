// A small working replacement for the pull-to-refresh library, which no package registry serves: only what this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull to refresh around a real ListView (id android.R.id.list), built from the same XML
 * attributes. Adapter, header and footer calls go straight to that ListView, so positions are
 * the ListView's own.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}

	public boolean removeHeaderView(View view) {
		return getRefreshableView().removeHeaderView(view);
	}

	public void addFooterView(View view) {
		getRefreshableView().addFooterView(view);
	}
}

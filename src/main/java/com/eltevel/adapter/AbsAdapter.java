/*
 * A generic list adapter base that keeps a backing list and a context taken from Youku.context,
 * and answers count and item lookups from that list. getView returns null here, so subclasses must
 * supply their own rows. setData swaps the list and redraws, while addData appends only items not
 * already present.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youku.phone.Youku;

import java.util.List;

public class AbsAdapter<T> extends BaseAdapter {

    public List<T> mCurrentDatas;
    public Context mContext;

    public List<T> getDatas() {
        return mCurrentDatas;
    }

    public AbsAdapter(List<T> data) {
        this.mCurrentDatas = data;
        this.init();
    }

    public AbsAdapter() {
        this.init();
    }

    private void init() {
        mContext = Youku.context;
    }

    /**
     * Returns true only when gd is not already in the list (by equals) and add succeeds, so a
     * duplicate returns false. The list must be non-null here, unlike in getCount, and observers
     * are not notified.
     */
    public boolean addData(T gd) {

        boolean flag = false;

        if (!this.getDatas().contains(gd)) {

            flag = this.getDatas().add(gd);

        }

        return flag;

    }

    @Override
    public int getCount() {
        return mCurrentDatas != null ? mCurrentDatas.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mCurrentDatas != null ? mCurrentDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void setData(List<T> datas) {
        mCurrentDatas = datas;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }
}

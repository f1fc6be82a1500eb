/*
 * Shows channel names through AbsAdapter, inflating pop_item rows and styling each one by its
 * isSelected flag. A selected channel gets a highlight background with white text; the others get
 * a transparent background and a color selector. Rows are recycled through a ViewCache tag.
 */
package com.eltevel.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.vo.ChannelNameBean;

import java.util.List;

public class ChannelListAdapter extends AbsAdapter<ChannelNameBean>{

	private LayoutInflater mInflater;


    /**
     * Leaves mInflater null. Only the two-argument constructor sets it, and getView uses it
     * whenever no view is recycled.
     */
    public ChannelListAdapter (){
		
	}

    /**
     * The superclass no-arg constructor runs implicitly, so mContext comes from Youku.context
     * rather than from aBaseActivity. That context supplies the color selector below.
     */
    public ChannelListAdapter(BaseActivity aBaseActivity, List<ChannelNameBean> aData) {
        mInflater = LayoutInflater.from(aBaseActivity);
        mCurrentDatas = aData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewCache viewCache = null;

        ChannelNameBean gd = (ChannelNameBean) mCurrentDatas.get(position);

        if(convertView == null){
            convertView = mInflater.inflate(R.layout.pop_item, null);
            viewCache = new ViewCache();

            viewCache.txtTitle = (TextView)convertView.findViewById(R.id.pop_txt_item);

            convertView.setTag(viewCache);
        }else{
            viewCache = (ViewCache) convertView.getTag();
        }

        viewCache.txtTitle.setText(gd.channelName);
        if(gd.isSelected){
        	viewCache.txtTitle.setBackgroundResource(R.drawable.channel_item_txt);
        	viewCache.txtTitle.setTextColor(0xffffffff);
        }else{
        	// Both branches set the background and the text color, so a recycled row never keeps
        	// the other state's styling.
        	viewCache.txtTitle.setBackgroundResource(R.drawable.transparent_bg);
        	ColorStateList csl = mContext.getResources().getColorStateList(R.color.more_txt_seletor);
        	viewCache.txtTitle.setTextColor(csl);
        }

        return convertView;

    }




    class ViewCache{

        TextView txtTitle;


    }


}

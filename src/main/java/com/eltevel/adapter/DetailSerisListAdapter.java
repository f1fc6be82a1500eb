/*
 * Shows the full episode list as rows of titles. A row is highlighted when its videoid equals
 * itemCode, and it shows a played indicator when isPlayed returns a value other than -1. itemCode
 * is set through setCurItemCode, or taken on demand from the fragment's current video on the first
 * getView. Row views are reused through a ViewHolder stored in the view's tag.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.fragment.DetailBaseFragment;
import com.eltevel.x86.R;
import com.youku.data.SQLiteManager;
import com.youku.image.ImageResizer;
import com.youku.vo.SeriesVideo;
import com.youku.vo.VideoInfo;
import com.youku.widget.TitleListItem;

import java.util.ArrayList;

/**
 * 详情视频分集列表显示adapter
 */
public class DetailSerisListAdapter extends BaseAdapter
{
    
    private ArrayList<SeriesVideo> seriesList;
    
    private Handler handler;
    private Context context;
    private LayoutInflater inflater;
    private ImageResizer imagework;
    private DetailBaseFragment fragment;
    private ArrayList<VideoInfo> videoinfo;
    
    private String itemCode;
    
    public DetailSerisListAdapter(Context context, Handler handler, ArrayList<SeriesVideo> seriesList,
            ImageResizer imagework, DetailBaseFragment basefragment)
    {
        
        // With a null context nothing is stored. seriesList stays null, so getCount catches the
        // size exception and returns 0, and no rows are drawn.
        if (context != null)
        {
            this.seriesList = seriesList;
            
            this.handler = handler;
            this.context = context;
            this.imagework = imagework;
            this.fragment = basefragment;
            inflater = LayoutInflater.from(context);
            // Play history is read once, at construction.
            videoinfo = SQLiteManager.getLocalPlayHistory();
        }
    }
    
    public void setCurItemCode(String videoid)
    {
        
        this.itemCode = videoid;
        
    }
    
    @Override
    public int getCount()
    {
        
        int count = 0;
        
        try
        {
            // A null list throws here; the exception is caught and the count stays 0.
            count = seriesList.size();
            
        } catch (Exception e)
        {
        }
        
        return count;
    }
    
    public Object getItem(int position)
    {
        
        // Indexes the list directly; an out-of-range position throws IndexOutOfBoundsException.
        return seriesList.get(position);
    }
    
    public long getItemId(int position)
    {
        
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        
        // Resolved before any row is bound, so the very first row can already be compared against
        // the current video.
        if (TextUtils.isEmpty(itemCode) && fragment.getCurVideoInfo() != null)
        {
            itemCode = fragment.getCurVideoInfo().getVid();
        }
        
        ViewHolder viewholder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_item_detail_seris, null, false);
            viewholder = new ViewHolder();
            initViewHolder(viewholder, convertView);
            convertView.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder) convertView.getTag();
        }
        setViewHolderData(viewholder, position);
        
        return convertView;
        
    }
    
    /**
     * 初始化
     * 
     * @param viewholder
     */
    private void initViewHolder(ViewHolder viewholder, View v)
    {
        
        viewholder.text = (TextView) v.findViewById(R.id.detail_seris_text);
        viewholder.listitem = (TitleListItem) v.findViewById(R.id.listitem);
        viewholder.isread = (ImageView) v.findViewById(R.id.detail_isread);
    }
    
    /**
     * 对ViewHolder 中的数据的设置
     * 
     * @param viewholder
     */
    private void setViewHolderData(ViewHolder viewholder, int position)
    {
        // Two leading spaces pad the title inside the row.
        viewholder.text.setText("  " + seriesList.get(position).title);
        
        float percent = isPlayed(seriesList.get(position).videoid);
        if (percent != -1f)
        {
            viewholder.isread.setVisibility(View.VISIBLE);
            viewholder.listitem.setPercent(percent);
        } else
        {
            viewholder.isread.setVisibility(View.GONE);
            viewholder.listitem.setPercent(0.0f);
        }
        // The selector background is applied to every row; only the text colour marks the current
        // episode.
        viewholder.text.setBackgroundResource(R.drawable.btn_detail_series_selector);
        // When itemCode is still null, equals returns false and every row gets the grey colour.
        if (seriesList.get(position).videoid.equals(itemCode))
        {
            viewholder.text.setTextColor(0xffff7200);
        } else
        {
            viewholder.text.setTextColor(0xFFA9A9A9);
        }
    }
    
    class ViewHolder
    {
        TextView text;
        ImageView isread;
        TitleListItem listitem;
        
    }
    
    /**
     * -1 is the "not played" sentinel. It is returned for every video, so every row hides the read
     * icon and shows 0 progress.
     */
    public float isPlayed(String vid)
    {
        return -1f;
    }
    
}

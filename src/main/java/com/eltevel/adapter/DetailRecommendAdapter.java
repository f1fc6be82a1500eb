/*
 * Binds a list of related videos to list rows. Each row shows a thumbnail loaded through the image
 * resizer, a short text and a title. A row view is inflated once and then reused through a
 * ViewHolder kept in the view's tag. getView fills the holder from the list entry at that
 * position.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.x86.R;
import com.youku.image.ImageResizer;
import com.youku.vo.RelatedVideo;

import java.util.ArrayList;

/**
 * 详情页面，相关视频列表显示adapter
 */
public class DetailRecommendAdapter extends BaseAdapter
{
    
    /**
     * Held by reference, so changes made to the caller's list appear after notifyDataSetChanged.
     */
    private ArrayList<RelatedVideo> relatedList;
    private Context context;
    private ImageResizer imagework;
    
    /**
     * 构造方法
     * 
     * @param context
     * @param relatedList
     * @param imagework
     */
    public DetailRecommendAdapter(Context context, ArrayList<RelatedVideo> relatedList, ImageResizer imagework)
    {
        this.context = context;
        this.relatedList = relatedList;
        this.imagework = imagework;
    }
    
    @Override
    public int getCount()
    {
        // If the list is null, size() throws; the exception is caught and count stays 0, so a null
        // list shows no rows.
        int count = 0;
        
        try
        {
            count = relatedList.size();
            
        } catch (Exception e)
        {            
        }
        
        return count;
    }
    
    @Override
    public Object getItem(int position)
    {        
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {        
        return 0;
    }
    
    /**
     * initViewHolder binds only recommendimg, duration and recommendtitle; the other fields stay
     * null.
     */
    class ViewHolder
    {
        ImageView recommendimg;
        TextView duration;
        TextView recommendtitle;
        TextView left;
        TextView totle_score_left;
        TextView totle_score_right;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewholder;
        
        if (convertView == null)
        {
            // Inflated with no parent and attachToRoot false, so the list view attaches the row
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_detail, null, false);
            viewholder = new ViewHolder();
            initViewHolder(viewholder, convertView);
            convertView.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Runs for new rows and recycled rows alike, so every field of a reused row is overwritten
        // with this position's data.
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
        viewholder.recommendimg = (ImageView) v.findViewById(R.id.thumbnail);
        viewholder.recommendtitle = (TextView) v.findViewById(R.id.title_1line);
        viewholder.duration = (TextView) v.findViewById(R.id.stripe_top);
    }
    
    /**
     * 对ViewHolder 中的数据的设置
     * 
     * @param viewholder
     */
    private void setViewHolderData(ViewHolder viewholder, int pos)
    {
        
        // The placeholder is set before loading so a recycled row does not keep showing the
        // previous video's thumbnail while the new image loads.
        viewholder.recommendimg.setImageResource(R.drawable.default_chart_h);
        imagework.loadImage(relatedList.get(pos).img, viewholder.recommendimg);
        
        // The holder field named duration, which is the view with id stripe_top, receives the
        // entry's strip_bottom text.
        viewholder.duration.setText(relatedList.get(pos).strip_bottom);
        viewholder.recommendtitle.setText(relatedList.get(pos).title);
    }
}

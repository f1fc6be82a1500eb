/*
 * Shows one page of an episode list in a grid: UNIT cells taken from curpg*UNIT onward. Each cell
 * shows the episode's video_stage and is highlighted when its videoid equals itemCode. itemCode
 * comes from setCurItemCode, or is taken on demand from the fragment's current video. A played
 * indicator is driven by isPlayed. getdefultPage finds the page that holds the current episode so
 * a caller can pass it to setCurPage. completed maps a cell position to an offset within the page,
 * and both getItem and setViewHolderData go through it. Here completed returns the position
 * unchanged and isPlayed reports -1 for every video.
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
import com.youku.util.Logger;
import com.youku.vo.SeriesVideo;
import com.youku.vo.VideoInfo;
import com.youku.widget.GridItem;

import java.util.ArrayList;

/**
 * 详情视频分集列表显示adapter，按分页显示数据
 */
public class DetailSerisGridAdapter extends BaseAdapter
{
    
    private Handler handler;
    private ArrayList<SeriesVideo> seriesList;
    
    private Context context;
    private LayoutInflater inflater;
    private ImageResizer imagework;
    private DetailBaseFragment fragment;
    /**
     * Play history is read once, when the adapter is constructed.
     */
    private ArrayList<VideoInfo> videoinfo;
    
    private String itemCode;
    
    /**
     * Zero-based page index. With UNIT 24, page 1 covers list indices 24..47.
     */
    private int curpg = 0;
    
    public DetailSerisGridAdapter(Context context, Handler handler, ArrayList<SeriesVideo> seriesList,
            ImageResizer imagework, DetailBaseFragment basefragment)
    {
        
        this.seriesList = seriesList;
        
        this.handler = handler;
        this.context = context;
        this.imagework = imagework;
        this.fragment = basefragment;
        videoinfo = SQLiteManager.getLocalPlayHistory();
        
        inflater = LayoutInflater.from(context);
    }
    
    public void setCurItemCode(String videoid)
    {
        
        this.itemCode = videoid;
        
    }
    
    /**
     * Does not call notifyDataSetChanged; the grid shows the new list only after a later notify,
     * for example through setCurPage.
     */
    public void setSeriesVideo(ArrayList<SeriesVideo> seriesList)
    {
        this.seriesList = seriesList;
    }
    
    @Override
    public int getCount()
    {
        
        int count = 0;
        
        try
        {
            
            // On the last page the count is the remainder. With 50 entries and curpg 2, 3*24 = 72
            // > 50, so 50 - 48 = 2 cells. Other pages get a full UNIT. A null list throws, is
            // caught, and gives 0.
            if ((curpg + 1) * DetailSerisCountAdapter.UNIT > seriesList.size())
            {
                Logger.d("test1", "getCount  = " + (seriesList.size() - curpg * DetailSerisCountAdapter.UNIT));
                return count = seriesList.size() - curpg * DetailSerisCountAdapter.UNIT;
            } else
            {
                count = DetailSerisCountAdapter.UNIT;
            }
            
        } catch (Exception e)
        {
        }
        
        return count;
    }
    
    public Object getItem(int position)
    {
        Logger.d("DetailSerisFragment", "getItem pos = " + position + " tag = "
                + (curpg * DetailSerisCountAdapter.UNIT + position));
        // The cell position goes through completed before it is offset by the page start, matching
        // the mapping used when the cell is drawn.
        int index = completed(position);
        return seriesList.get(curpg * DetailSerisCountAdapter.UNIT + index);
    }
    
    public void setCurPage(int pg)
    {
        // Negative pages are ignored; any non-negative value is accepted and the grid redraws.
        if (pg >= 0)
        {
            curpg = pg;
            notifyDataSetChanged();
        }
    }
    
    public int getdefultPage()
    {
        int page = 0;
        // Fills itemCode from the current video only if it was never set, so an explicit
        // setCurItemCode takes priority.
        if (TextUtils.isEmpty(itemCode) && fragment.getCurVideoInfo() != null)
        {
            itemCode = fragment.getCurVideoInfo().getVid();
            
        }
        if (!TextUtils.isEmpty(itemCode))
        {
            for (int i = 0; i < seriesList.size(); i++)
            {
                // The first matching entry decides the page: list index divided by UNIT, so index
                // 30 gives page 1. If nothing matches, the method falls through to page 0.
                if (seriesList.get(i).videoid.equals(itemCode))
                {
                    return i / DetailSerisCountAdapter.UNIT;
                }
                
            }
            
        } else
        {
            return page;
        }
        
        return page;
    }
    
    public int getCurPage()
    {
        return curpg;
    }
    
    public long getItemId(int position)
    {
        
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        
        Logger.d("test1", "getview pos = " + position);
        ViewHolder viewholder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.grid_item_detail_seris, null, false);
            viewholder = new ViewHolder();
            initViewHolder(viewholder, convertView);
            convertView.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder) convertView.getTag();
        }
        
        setViewHolderData(viewholder, position, convertView);
        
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
        viewholder.isread = (ImageView) v.findViewById(R.id.detail_isread);
        viewholder.griditem = (GridItem) v.findViewById(R.id.griditem);
    }
    
    /**
     * 对ViewHolder 中的数据的设置
     * 
     * @param viewholder
     */
    private void setViewHolderData(ViewHolder viewholder, int pos, View v)
    {
        
        // Turns the cell position into an absolute list index: cell 3 on page 1 is index 27.
        int position = completed(pos) + curpg * DetailSerisCountAdapter.UNIT;
        
        if (TextUtils.isEmpty(itemCode) && fragment.getCurVideoInfo() != null)
        {
            itemCode = fragment.getCurVideoInfo().getVid();
        }
        
        // Past the end of the list the cell shows position+1 with the downloaded background and no
        // progress, then returns before any list access.
        if (position > seriesList.size() - 1)
        {
            viewholder.text.setText("" + (position + 1));
            viewholder.text.setBackgroundResource(R.drawable.details_btn_downloaded);
            viewholder.isread.setVisibility(View.GONE);
            viewholder.griditem.setPercent(0.0f);
            return;
            
        } else
        {
            viewholder.text.setText(seriesList.get(position).video_stage + "");
        }
        // The currently playing episode gets the playing background and white text; all other
        // cells get the unselected background and grey text.
        if (seriesList.get(position).videoid.equals(itemCode))
        {
            viewholder.text.setBackgroundResource(R.drawable.playing_bg);
            viewholder.text.setTextColor(0xffffffff);
        } else
        {
            viewholder.text.setBackgroundResource(R.drawable.variety_not_selected_bg);
            viewholder.text.setTextColor(0xFF5F5F5F);
            
        }
        // -1 means not played. Any other value shows the read icon and is passed to the cell as
        // its progress.
        float percent = isPlayed(seriesList.get(position).videoid);
        if (percent != -1f)
        {
            viewholder.isread.setVisibility(View.VISIBLE);
            viewholder.griditem.setPercent(percent);
        } else
        {
            viewholder.isread.setVisibility(View.GONE);
            viewholder.griditem.setPercent(0.0f);
        }
    }
    
    class ViewHolder
    {
        TextView text;
        ImageView isread;
        GridItem griditem;
        
    }
    
    /**
     * Identity mapping: cell position p is page offset p.
     */
    public int completed(int pos)
    {
        return pos;
    }
    
    public float isPlayed(String vid)
    {
        // Returns -1 for every video, so no cell shows a played mark.
        return -1f;
    }
}

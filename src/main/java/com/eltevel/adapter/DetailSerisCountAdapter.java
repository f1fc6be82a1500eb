/*
 * Splits an episode list into pages of UNIT (24) entries and shows one label per page, such as
 * "1-24集". Each label is built from the video_stage of the page's first and last entries.
 * selectitem marks the highlighted page, and setItem changes it and redraws. getdefultItem finds
 * the page that holds the current episode number, taken from the fragment's current video info, so
 * a caller can select that page at start.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.ui.fragment.DetailBaseFragment;
import com.eltevel.x86.R;
import com.youku.util.Logger;
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;

/**
 * 详情视频个数 Adapter，主要为分集分页，比如1-24，25-48这种，
 */
public class DetailSerisCountAdapter extends BaseAdapter
{
    
    private Handler mHandler;
    private ArrayList<SeriesVideo> mseriesList;
    /**
     * Zero-based index of the highlighted page; 0 by default.
     */
    private int selectitem = 0;
    
    private Context context;
    private DetailBaseFragment fragment;
    
    /**
     * Page size shared with DetailSerisGridAdapter, which shows the entries of one such page at a
     * time.
     */
    public static final int UNIT = 24;
    /**
     * -1 means the page count has not been worked out yet. It is computed on the first call with a
     * non-empty list and then kept, so later changes to the list's size do not change it.
     */
    private int count = -1;
    
    private int curvideostage;
    
    public DetailSerisCountAdapter(Context context, Handler handler, ArrayList<SeriesVideo> seriesList,
            DetailBaseFragment basefragment)
    {
        this.mHandler = handler;
        this.mseriesList = seriesList;
        this.context = context;
        this.fragment = basefragment;
    }
    
    @Override
    public int getCount()
    {
        int c = 0;
        if (mseriesList != null && mseriesList.size() != 0)
        {
            if (count == -1)
            {
                // Rounds up: 50 entries give 50 / 24 = 2 with remainder 2, so 3 pages; 48 entries
                // give exactly 2.
                if (mseriesList.size() % UNIT != 0)
                {
                    count = mseriesList.size() / UNIT + 1;
                } else
                {
                    count = mseriesList.size() / UNIT;
                }
            }
            
            Logger.d("Youku", "getCount = " + count);
            c = count;
        } else
        {
            Logger.d("Youku", "getCount = " + 0);
        }
        return c;
    }
    
    public int getSelectItem()
    {
        return this.selectitem;
    }
    
    public void setItem(int pos)
    {
        // Redraws only when the page really changes.
        if (selectitem != pos)
        {
            selectitem = pos;
            notifyDataSetChanged();
        }
    }
    
    @Override
    public Object getItem(int arg0)
    {
        
        return null;
    }
    
    public int getdefultItem(boolean iscompleted)
    {
        // With no current video info, curvideostage keeps its previous value, which starts at 0.
        if (fragment.getCurVideoInfo() != null)
        {
            curvideostage = fragment.getCurVideoInfo().getShow_videoseq();
        }
        
        for (int i = 0; i < getCount(); i++)
        {
            // Page i starts at index i*UNIT and ends at (i+1)*UNIT-1, or at the last entry on a
            // short final page. With 50 entries, page 2 covers indices 48..49.
            int fist = mseriesList.get(i * UNIT).video_stage;
            int last;
            if ((i + 1) * UNIT >= mseriesList.size())
            {
                last = mseriesList.get(mseriesList.size() - 1).video_stage;
            } else
            {
                last = mseriesList.get((i + 1) * UNIT - 1).video_stage;
            }
            // With iscompleted true, a page matches when its stages fall from first to last around
            // the current stage, for example 24 down to 1. With false, they rise, for example 1 up
            // to 24.
            if (iscompleted)
            {
                if (fist >= curvideostage && last <= curvideostage)
                {
                    return i;
                }
            } else
            {
                if (fist <= curvideostage && last >= curvideostage)
                {
                    return i;
                }
            }
        }
        // Falls back to the first page when no page range holds the current stage.
        return 0;
    }
    
    @Override
    public long getItemId(int arg0)
    {
        
        return 0;
    }
    
    public void setData(int pos, TextView tv)
    {
        // Uses the same page bounds as getdefultItem. The label shows stage numbers, not list
        // indices: first stage 25 and last stage 48 give "25-48集".
        int fist = mseriesList.get(pos * UNIT).video_stage;
        int last;
        if ((pos + 1) * UNIT >= mseriesList.size())
        {
            last = mseriesList.get(mseriesList.size() - 1).video_stage;
        } else
        {
            last = mseriesList.get((pos + 1) * UNIT - 1).video_stage;
        }
        
        if (selectitem == pos)
        {
            // ARGB colours: orange for the selected page, grey for the others.
            tv.setTextColor(0xFFFF7200);
        } else
        {
            tv.setTextColor(0xFFA5A5A5);
        }
        
        tv.setText(fist + "-" + last + "集");
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView tv;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_detail_seris_count, null);
            tv = (TextView) convertView.findViewById(R.id.seris_item);
            // The tag holds the TextView itself rather than a holder object.
            convertView.setTag(tv);
        } else
        {
            tv = (TextView) convertView.getTag();
        }
        
        setData(position, tv);
        
        return convertView;
    }
    
}

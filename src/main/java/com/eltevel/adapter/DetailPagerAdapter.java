/*
 * Supplies the pages of a detail screen's view pager. The constructor reads the serialized
 * "detail" object from a Bundle to record the video type and whether it has episodes. It then
 * creates four fragments from that same Bundle, gives each the shared Handler, and keeps them in a
 * list in a fixed order. Page count, titles and items are all read from that list by position.
 * onChangerVideo passes a new item code and show id to whichever listed fragments have the given
 * class name.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltevel.ui.fragment.DetailBaseFragment;
import com.eltevel.ui.fragment.DetailBriefFragment;
import com.eltevel.ui.fragment.DetailCommentFragment;
import com.eltevel.ui.fragment.DetailRecommendFragment;
import com.eltevel.ui.fragment.DetailSerisCacheFragment;
import com.eltevel.ui.fragment.DetailSerisFragment;
import com.youku.util.Logger;
import com.youku.vo.NewVideoDetail;

import java.util.ArrayList;

public class DetailPagerAdapter extends FragmentStatePagerAdapter implements AdapterView.OnItemClickListener
{
    /**
     * Given to every fragment created here, so their messages all reach the same owner.
     */
    private Handler mDetailHandler;
    
    private Context mContext;
    private String type;
    private NewVideoDetail mNewVideoDetail;
    
    private DetailBriefFragment mbrief;
    private DetailSerisFragment mseris;
    private DetailSerisCacheFragment mseriscache;
    private DetailCommentFragment mcomment;
    private DetailRecommendFragment mrecommend;
    
    /**
     * Pager positions follow this list's order: 0 episodes, 1 episode cache, 2 comments, 3
     * recommendations.
     */
    private ArrayList<DetailBaseFragment> mlistFragment = new ArrayList<DetailBaseFragment>();
    /**
     * True only when the detail type is exactly "album". "item", any other value, an empty type or
     * a missing detail all leave it false.
     */
    private boolean hasSeris;
    
    /**
     * Leaves the fragment list empty, so getCount returns 0 and the pager shows no pages.
     */
    public DetailPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }
    
    public DetailPagerAdapter(Context context, Handler detailhandler, FragmentManager fm, Bundle bundle)
    {
        super(fm);
        this.mContext = context;
        this.mDetailHandler = detailhandler;
        // mContext and mDetailHandler are assigned first because initFragments uses both when it
        // creates and wires the fragments.
        initData(bundle);
        initFragments(bundle);
    }
    
    private void initData(Bundle bunlde)
    {
        if (bunlde != null)
        {
            // The "detail" key must hold a NewVideoDetail. A null Bundle or a missing key leaves
            // type null and hasSeris false.
            mNewVideoDetail = (NewVideoDetail) bunlde.getSerializable("detail");
            if (mNewVideoDetail != null)
            {
                // 查询详情视频类型是否有分集，有则type为album;无就是 type为item
                
                type = mNewVideoDetail.detail.type;// 视频类型 album or item
                // A null or empty type skips the whole check, so hasSeris keeps its default of
                // false.
                if (!TextUtils.isEmpty(type))
                {
                    if (type.equals("album"))
                    {
                        hasSeris = true;
                        
                    } else if (type.equals("item"))
                    {
                        hasSeris = false;
                    } else
                    {
                        hasSeris = false;
                    }
                    
                }
                
            }
        }
    }
    
    private void initFragments(Bundle bundle)
    {
        // Fragment.instantiate creates the fragment by class name and sets this Bundle as its
        // arguments, so each fragment can read the detail itself.
        mcomment = (DetailCommentFragment) Fragment.instantiate(mContext, DetailCommentFragment.class.getName(), bundle);
        mcomment.setDetailHandler(mDetailHandler);
        
        mrecommend = (DetailRecommendFragment) Fragment.instantiate(mContext, DetailRecommendFragment.class.getName(),
                bundle);
        mrecommend.setDetailHandler(mDetailHandler);
        
        mseris = (DetailSerisFragment) Fragment.instantiate(mContext, DetailSerisFragment.class.getName(), bundle);
        mseris.setDetailHandler(mDetailHandler);
        
        mseriscache = (DetailSerisCacheFragment) Fragment.instantiate(mContext, DetailSerisCacheFragment.class
                .getName(), bundle);
        mseriscache.setDetailHandler(mDetailHandler);
        
        // The add order fixes each fragment's pager position. Reordering these lines moves pages
        // and their titles.
        mlistFragment.add(mseris);
        mlistFragment.add(mseriscache);
        mlistFragment.add(mcomment);
        mlistFragment.add(mrecommend);
        
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        
    }
    
    @Override
    public CharSequence getPageTitle(int position)
    {
        // The title comes from the fragment itself. A position outside 0..3 throws
        // IndexOutOfBoundsException.
        return mlistFragment.get(position).getTitle();
    }
    
    @Override
    public Fragment getItem(int position)
    {
        // Returns the instance built in the constructor rather than creating a new one, so the
        // same fragment object backs a position for the adapter's whole life.
        return mlistFragment.get(position);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only logs the position and the fragment's class. The superclass step that removes the
        // fragment is not run, so a page that leaves the offscreen range keeps its fragment.
        Logger.d("DetailPagerAdapter", "destroyItem pos = " + position + " obj = " + object.getClass().getName());
    }
    
    @Override
    public int getCount()
    {
        // With the full constructor this is 4; with the FragmentManager-only constructor it is 0.
        return mlistFragment.size();
    }
    
    /**
     * 完成初始化后跳转到别的视频播放
     */
    public void onChangerVideo(String itemCode, String showId, String className)
    {
        // The match uses the fully qualified class name, so className must look like
        // DetailSerisFragment.class.getName(); a simple name matches nothing. Every fragment that
        // matches is called, and with one instance per class that means at most one.
        for (int i = 0; i < mlistFragment.size(); i++)
        {
            if (mlistFragment.get(i).getClass().getName().equals(className))
            {
                mlistFragment.get(i).OnChangerVideo(itemCode, showId);
            }
        }
        
    }
    
}

/*
 * A Fragment base class that forwards title-bar changes to the hosting BaseActivity and offers
 * lookups that find a child by id inside a given layout and make it visible. The title-bar helpers
 * fetch the activity again through getBaseActivity on every call, so they need the fragment to be
 * attached to a BaseActivity host. onActivityCreated caches the activity and its image loader, and
 * getImageWorker returns null until that has run. The view-based helpers do not use the activity
 * at all and work on whatever root view the caller passes in.
 */
package com.youku.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.x86.R;
import com.youku.image.ImageResizer;
import com.youku.util.IConfirm;

/**
 * 公共的Fragment基类,封装标题栏等常用操作
 */
public class YoukuFragment extends Fragment {
    /**
     * Set in onActivityCreated and overwritten by every getBaseActivity call.
     */
    protected BaseActivity mActivity;
    protected View mFragmentView;
    /**
     * Taken from the host activity only once, so it stays null before onActivityCreated runs.
     */
    private ImageResizer mImageWorker;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast needs a BaseActivity host; any other host throws ClassCastException here. The
        // fields are filled before the super call.
        mActivity = (BaseActivity) getActivity();
        mImageWorker = mActivity.getImageWorker();
        super.onActivityCreated(savedInstanceState);
    }
    
    public ImageResizer getImageWorker(){
        return mImageWorker;
    }

    public BaseActivity getBaseActivity() {
        // Reads getActivity on every call rather than relying on the cached field, so the result
        // follows the current host; a detached fragment gets null here.
        mActivity = (BaseActivity) getActivity();
        return mActivity;
    }

    public void setTitle(String title) {
        TextView view = getBaseActivity().getTitleText();
        // Does nothing when the host has no title view.
        if (view != null)
            view.setText(title);
    }

    public ImageView getRightImage() {
        ImageView mImageView = getBaseActivity().getRightImageView();
        return mImageView;
    }
    
    public ImageView setRightImage(int resId) {
        ImageView mImageView = getBaseActivity().getRightImageView();
        if (mImageView == null) {
            // Returns null when the host has no right image view, so callers must check the result
            // before using it.
            return null;
        }
        // a negative id clears the image
        if (resId < 0) {
            // For example, setRightImage(-1) leaves the view in place but empty, and returns it.
            mImageView.setImageBitmap(null);
        } else {
            mImageView.setImageResource(resId);
        }
        return mImageView;
    }

    public void setRightText(String text) {
        TextView rightTextView = getBaseActivity().getRighttext();
        // There is no null check here, unlike setDetailText, so the host must supply this view.
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
    }

    public void setDetailText(String text) {
        TextView detailTextView = getBaseActivity().getTitleDetail();
        if (detailTextView != null) {
            detailTextView.setVisibility(View.VISIBLE);
            detailTextView.setText(text);
        }
    }

    public ImageView setLeftImage(int rid) {

        ImageView mImageView = getBaseActivity().getleftImageView();
        if (mImageView == null) {
            return null;
        }
        // Same rule as setRightImage: a negative id clears the bitmap, and any other value is
        // loaded as a resource.
        if (rid < 0) {
            mImageView.setImageBitmap(null);
        } else {
            mImageView.setImageResource(rid);
        }

        return mImageView;
    }

    public View getRightLayout() {
        View view = getBaseActivity().getRightLayout();
        // Calling this getter also has the side effect of showing the layout.
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public View getTitleText() {
        View view = getBaseActivity().getTitleText();
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public void setPadTitle(String text) {
        getBaseActivity().setPadTitle(text);
    }
    
    public void setPadRightTitleText(String title) {
        getBaseActivity().setPadRightTitleText(title);
    }

    public void showConfirmDialog(String aMessage, IConfirm.Status tag) {
        getBaseActivity().showConfirmDialog(aMessage, tag);
    }

    public void showConfirmDialog(int aMessageId, IConfirm.Status tag) {
        getBaseActivity().showConfirmDialog(aMessageId, tag);
    }

    public ImageView getRightImageView(View view) {
        // The container is optional and is shown only if it exists, so that the child made visible
        // below is not hidden inside a hidden parent.
        View right_layout_View = view.findViewById(R.id.right_layout);
        if (right_layout_View != null) {
            right_layout_View.setVisibility(View.VISIBLE);
        }
        ImageView rightImageView = (ImageView) view.findViewById(R.id.img_right);
        // img_right must exist in the given view, or this line throws NullPointerException.
        rightImageView.setVisibility(View.VISIBLE);
        return rightImageView;
    }

    public ImageView getCacheImageView(View view) {
        View right_layout_View = view.findViewById(R.id.right_layout);
        if (right_layout_View != null) {
            right_layout_View.setVisibility(View.VISIBLE);
        }
        ImageView down_ImageView = (ImageView) view.findViewById(R.id.downloadimg);
        // Same pattern as getRightImageView, but it shows the downloadimg child.
        down_ImageView.setVisibility(View.VISIBLE);
        return down_ImageView;
    }

    public ImageView getZoneImageView(View view) {
        View right_layout_View = view.findViewById(R.id.right_layout);
        if (right_layout_View != null) {
            right_layout_View.setVisibility(View.VISIBLE);
        }
        ImageView zone_ImageView = (ImageView) view.findViewById(R.id.zone);
        // Same pattern again, but it shows the zone child.
        zone_ImageView.setVisibility(View.VISIBLE);
        return zone_ImageView;
    }

    public TextView getLeftTextView(View view) {
        TextView leftTextView = (TextView) view.findViewById(R.id.txt_left);
        leftTextView.setVisibility(View.VISIBLE);
        return leftTextView;
    }

    public ImageView getMiddelImageView(View view) {
        ImageView middleImageView = (ImageView) view.findViewById(R.id.channel_icon);
        middleImageView.setVisibility(View.VISIBLE);
        return middleImageView;
    }

    public TextView getMiddleTextView(View view) {
        TextView middleTextView = (TextView) view.findViewById(R.id.txt_title);
        middleTextView.setVisibility(View.VISIBLE);
        return middleTextView;
    }

    public ImageView getLeftIcon(View view) {
        ImageView leftIcon = (ImageView) view.findViewById(R.id.left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        return leftIcon;
    }

    public ImageView getLeftBackIcon(View view) {
        ImageView backImage = (ImageView) view.findViewById(R.id.title_left_img);
        backImage.setVisibility(View.VISIBLE);
        // Sets the fixed return_ic drawable on every call, which replaces any image a caller set
        // earlier.
        backImage.setImageResource(R.drawable.return_ic);
        return backImage;
    }
}

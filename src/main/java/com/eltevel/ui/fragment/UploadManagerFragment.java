/*
 * Hosts two pages of upload tasks, in progress and finished, in a pager whose page index equals
 * the tab constant UPLOADING or UPLOADED. A tab tap goes through tabClick, and a settling page
 * scroll sets the state from the current page. Both paths end in setBarChange, which restyles the
 * two tab labels and then runs setButtonsShow. The state lives in the static mState, which other
 * classes can read, while mOldState holds the tab last styled so that repeated taps on the same
 * tab do nothing.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.adapter.UploadPageAdapter;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.x86.R;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;

import java.util.List;

public class UploadManagerFragment extends YoukuFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final int UPLOADING = 0;
    public static final int UPLOADED = 1;
    private static final String TAG = "UploadManagerFragment====";
    private UploadPageAdapter mUploadPageAdapter;
    public com.youku.widget.ViewPager viewpager;
    /**
     * Static and reset to UPLOADING in onCreateView, so each new view starts on the first page,
     * whatever tab an earlier instance left selected.
     */
    public static int mState = UPLOADING;

    private TextView mTxtLeft;
    private TextView mTxtRight;

    private TextView mBtnDeleteAll, mBtnEdit;
    public LinearLayout mLLDelete;

    /**
     * The last tab applied by setBarChange; tabClick compares against it to skip taps on the tab
     * already active.
     */
    private int mOldState = UPLOADING;

    private View managerView;
    /**
     * Points to the live instance from onCreateView until onDestroy.
     */
    public static UploadManagerFragment mCurrentFragment;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mActivity = getBaseActivity();
        mCurrentFragment = this;
        mState = UPLOADING;
        Logger.d("Youku", "UploadManagerFragment==== onCreateView");
        managerView = inflater.inflate(R.layout.fragment_upload_manager,
                container, false);
        initView();
        setButtonsShow();
        return managerView;
    }

    private void initView() {
        mTxtLeft = (TextView) managerView.findViewById(R.id.txtLeft);
        mTxtRight = (TextView) managerView.findViewById(R.id.txtRight);

        mBtnDeleteAll = (TextView) managerView
                .findViewById(R.id.upload_delete_all);
        mBtnEdit = (TextView) managerView.findViewById(R.id.upload_edit);
        mLLDelete = (LinearLayout) managerView.findViewById(R.id.bottom_delete);

        mTxtLeft.setOnClickListener(this);
        mTxtRight.setOnClickListener(this);

        viewpager = (com.youku.widget.ViewPager) managerView
                .findViewById(R.id.homepager);
        viewpager.setPagingEnabled(false);
        mUploadPageAdapter = new UploadPageAdapter(mActivity);
        viewpager.setAdapter(mUploadPageAdapter);

        viewpager.setOnPageChangeListener(this);
        initTitle();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("Youku", "UploadManagerFragment==== onActivityCreated");
    }

    @Override
    public void onResume() {

        Logger.d("Youku", "UploadManagerFragment==== onResume");
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    private void initTitle() {
        TextView tv_title = (TextView) managerView.findViewById(R.id.title_text);
        tv_title.setText(getString(R.string.my_tudou));
        // The literal set here replaces the resource string set on the line above.
        tv_title.setText("我的上传");
        getLeftBackIcon(managerView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mTxtLeft) {
            tabClick(UPLOADING);
        } else if (v == mTxtRight) {
            tabClick(UPLOADED);
        }
    }

    private void tabClick(int aState) {
        mState = aState;
        if (mState != mOldState) {
            // The tab constants double as page indices: 0 is the in-progress page and 1 the
            // finished page.
            viewpager.setCurrentItem(aState);
            setBarChange();
        }
    }

    private void setBarChange() {
        int style = R.style.upload_bar;

        int style_select = R.style.upload_bar_select;

        switch (mState) {
        case UPLOADING:
            mTxtLeft.setTextAppearance(mActivity, style_select);
            mTxtLeft.setBackgroundResource(R.drawable.cacheing);

            mTxtRight.setTextAppearance(mActivity, style);
            mTxtRight.setBackgroundResource(R.drawable.finish);
            break;
        case UPLOADED:
            mTxtLeft.setTextAppearance(mActivity, style);
            mTxtLeft.setBackgroundResource(R.drawable.finish);

            mTxtRight.setTextAppearance(mActivity, style_select);
            mTxtRight.setBackgroundResource(R.drawable.cacheing);

            break;
        }

        // Button visibility depends on the new state, and mOldState is updated only after the tabs
        // are restyled.
        setButtonsShow();

        mOldState = mState;
    }

    private void setButtonsShow() {
        // The edit and delete controls appear only on the in-progress tab, and only when
        // UploadProcessor has tasks. There, if UploadingFragment exists and is in edit mode, the
        // bottom delete bar replaces the delete-all button; otherwise delete-all shows and the bar
        // hides. On the finished tab, or with no tasks, all of them are hidden.
        if (mState == UPLOADING) {
            List<UploadInfo> list = UploadProcessor.getTasks();
            if (list != null && list.size() > 0) {
                setEditVisiable(true);

                if (UploadingFragment.mCurrentFragment != null
                        && UploadingFragment.mIsEdit) {
                    mLLDelete.setVisibility(View.VISIBLE);
                    mBtnDeleteAll.setVisibility(View.GONE);

                } else {
                    mLLDelete.setVisibility(View.GONE);
                    mBtnDeleteAll.setVisibility(View.VISIBLE);
                }
            } else {
                setEditVisiable(false);
                mLLDelete.setVisibility(View.GONE);
            }
        } else {
            setEditVisiable(false);
            mLLDelete.setVisibility(View.GONE);
        }
    }

    private void setEditVisiable(boolean isVisiable) {
        if (isVisiable) {
            mBtnDeleteAll.setVisibility(View.VISIBLE);
            mBtnEdit.setVisibility(View.VISIBLE);
        } else {
            mBtnDeleteAll.setVisibility(View.GONE);
            mBtnEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int status) {
        // Acts only when the pager starts settling; it maps page 0 to UPLOADING and any other page
        // to UPLOADED before restyling.
        if (status == ViewPager.SCROLL_STATE_SETTLING) {
            if (viewpager.getCurrentItem() == 0) {
                mState = UPLOADING;
            } else {
                mState = UPLOADED;
            }
            setBarChange();
        }
    }

    public void onDestroy() {
        mCurrentFragment = null;
        super.onDestroy();
    }

    /**
     * Returns the header buttons whose visibility setButtonsShow controls.
     */
    public TextView getEditButton() {
        return mBtnEdit;
    }

    public TextView getDeleteAllButton() {
        return mBtnDeleteAll;
    }

}

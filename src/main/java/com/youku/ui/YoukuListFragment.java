/*
 * A ListFragment base class that takes the shared image loader from the host BaseActivity and
 * switches the loader's early-exit flag to follow the lifecycle. The flag is cleared in onResume
 * and set in onPause and onDestroy. The loader and scroll callbacks are left empty, so subclasses
 * override the ones they need.
 */
package com.youku.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.AbsListView;

import com.eltevel.ui.activity.BaseActivity;
import com.youku.image.ImageResizer;

/**
 * 公共的ListFragment基类,持有Activity的图片加载器
 */

public class YoukuListFragment extends ListFragment implements AbsListView.OnScrollListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    
    /**
     * Null until onActivityCreated runs, and the resume, pause and destroy handlers use it without
     * a null check.
     */
    protected ImageResizer mImageWorker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the fragment arguments to a static BaseActivity helper; its result, if any, is not
        // kept.
        BaseActivity.fragmentArgumentsToIntent(getArguments());
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs a BaseActivity host.
        mImageWorker = ((BaseActivity)getActivity()).getImageWorker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageWorker.setExitTasksEarly(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing sets the early-exit flag, and resuming clears it.
        mImageWorker.setExitTasksEarly(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the flag again on destroy, even though pause has normally set it already.
        mImageWorker.setExitTasksEarly(true);
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {
        // Returns no loader, so a subclass that starts a loader must override this.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Returns early when the fragment is detached; the base class does nothing else with the
        // cursor.
        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) 
	{
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}

/*
 * Hosts the landscape cache manager by swapping three fragment levels into pad_cache_rootview:
 * level 0 the downloading and downloaded pages, level 1 a folder list and level 2 an opened item.
 * The static _thiz points at the newest instance so the static sManageFragment and sPopFragment
 * can switch levels. Each switch removes the current fragment through clearFragment, adds a new
 * one and records its argument Bundle for that level (cacheb, floderb, moreb) together with
 * fragmentTag. onSaveInstanceState stores these and onCreate reads them back. onResume then
 * rebuilds level 0 when iscall is set or the saved level otherwise, and Back walks the levels down
 * through sPopFragment.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.ui.fragment.CacheFolderFragment;
import com.eltevel.ui.fragment.CachePageFragment;
import com.eltevel.ui.fragment.OpenCacheFragment;
import com.eltevel.x86.R;
import com.youku.util.Logger;

public class CacheActivity extends BaseActivity {

    private static String tag = CacheActivity.class.getSimpleName();
    private int fragmentTag = 0;// 用来标记加载子activity的 标识 
    /**
     * Set in onCreate; every static method here dereferences it, so they cannot run before an
     * instance has been created.
     */
    public static CacheActivity _thiz;
    private RelativeLayout otherBack;
    /**
     * True when the launching or new Intent asks for a fresh level-0 page; onResume consumes it,
     * and onPause and onRestoreInstanceState clear it.
     */
    private boolean iscall = false;
    FragmentManager fragmentManager; // fragment管理对象 
    private Fragment curFragment;
    private Bundle cacheb;
    private Bundle floderb;
    private Bundle moreb;
    /**
     * Arguments of the fragment shown last; onResume reuses it, and onSaveInstanceState reads
     * showid or num and detail from it for levels 1 and 2.
     */
    private Bundle curBundle;
    /**
     * The fragment references are static so the static switch and back methods can reach them;
     * clearFragment nulls each one when it removes it.
     */
    public static CacheFolderFragment floderFragment;// 文件夹列表
    public static OpenCacheFragment moreFragment; // 界面布局
    private static CachePageFragment cacheFragment;// 正在下载和已下载
    public TextView titleMiddleText;
    public static final int CHANGE_TITLE = 10;// 改变activity title
    private ImageView titleBarLeft;
    private Intent mInt;
    private SharedPreferences sp;
    private int cacheTab = 1; // 标识显示哪一个列表,0代表正在下载、1代表已下载
    /**
     * The message obj is turned into text with String.valueOf and shown as the title whatever its
     * what code, so a null obj shows the text "null".
     */
    public Handler mh = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String title = String.valueOf(message.obj);
            titleMiddleText .setText(title);
        }
    };

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Logger.d(tag, "onCreate");
        // Restores level, bundles and tab after recreation; on a first launch b is null, leaving
        // fragmentTag 0 and curBundle null.
        if (b != null) {
            fragmentTag = b.getInt("fragment");
            curBundle = b;
            cacheb = b.getBundle("cacheb");
            floderb = b.getBundle("floderb");
            moreb = b.getBundle("moreb");
            // Falls back to the current value, 1, when no tab was saved.
            cacheTab = b.getInt("selectTab", cacheTab);
            Logger.d(tag, "onCreate---cacheTab---"+cacheTab);
        }
        _thiz = this;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Window features and theme are set before setContentView, which the window requires for
        // them to take effect.
        requestWindowFeature(this.getWindow().FEATURE_NO_TITLE);
        setTheme(R.style.tudou_detail_dialog);
        setContentView(R.layout.activity_cache);
        mInt = getIntent();
        if (mInt != null) {
            // Intent extras are read after the saved state, so the Intent's selectTab overrides
            // the restored one.
            setOtherBack();
            cacheTab = mInt.getIntExtra("selectTab", cacheTab);
            iscall = mInt.getBooleanExtra("iscall", false);
        }

        initTitle();
        // No fragment is added here; onResume does that once fragmentManager is set.
        fragmentManager = getSupportFragmentManager();
    }

    // 当此activity从mytudou 跳转过来，背景为透明
    private void setOtherBack() {
        otherBack = (RelativeLayout) findViewById(R.id.backgroudRela);
        String backIsNone = mInt.getStringExtra("fromActivity");
        if (!TextUtils.isEmpty(backIsNone)) {
            if ("mytudou".equalsIgnoreCase(backIsNone)) {
                otherBack.setBackgroundResource(R.color.background_none);
            }
        }

    }

    /**
     * 设置title的相关内容
     */
    private void initTitle() {

        titleMiddleText = (TextView) this.findViewById(R.id.title_text);
        titleMiddleText.setText(getResources().getString(R.string.detail_cache));
        titleBarLeft = (ImageView) findViewById(R.id.title_left_img);
        if (titleBarLeft != null) {
            titleBarLeft.setImageResource(R.drawable.return_ic);
            titleBarLeft.setOnClickListener(goheadListener);
        }

    }

    View.OnClickListener goheadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            sPopFragment();
        }
    };

    @Override
    protected void onPause() {

        super.onPause();
        Logger.d(tag, "onPause");
        iscall = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle b) {
        super.onRestoreInstanceState(b);
        Logger.d(tag, "onRestoreInstanceState---");
        iscall = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle b) {

        Logger.d(tag, "onSaveInstanceState");
        b.putInt("fragment", fragmentTag);
        b.putBundle("cacheb", cacheb);
        b.putBundle("floderb", floderb);
        b.putBundle("moreb", moreb);
        // onCreate adopts this whole Bundle as curBundle and onResume passes it to the rebuilt
        // fragment, so these level-specific keys become that fragment's arguments.
        switch (fragmentTag) {
            case 0:
                if(cacheFragment != null){ 
                    Logger.d(tag, "cacheFragment.curTab--"+cacheFragment.curTab);
                    b.putInt("selectTab", cacheFragment.curTab);
                }
                break;

            case 1:
                String showid = curBundle.getString("showid");
                Logger.d(tag, "curBundle.getInt(showid)--"+ curBundle.getString("showid"));
                b.putString("showid", showid);
                break;
            case 2:
                b.putInt("num", curBundle.getInt("num"));
                b.putSerializable("detail", curBundle.getSerializable("detail"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(tag, "onResume---cacheTab:"+cacheTab);
        // Level 0 is rebuilt with the requested tab and the flag is cleared so a later resume does
        // not reset the page again.
        if (iscall) {
            Bundle b = new Bundle();
            b.putInt("selectTab", cacheTab);
            sManageFragment(0, this, b);
            iscall = false;
        } else {
            Logger.d(tag, "iscall --- flase");
            // Otherwise the last level is rebuilt from curBundle, with the tab read from the
            // "curtab" preference; with curBundle null (first launch without iscall) nothing is
            // added.
            if(curBundle != null){
                sp = getMySp();
                cacheTab = sp.getInt("curtab", cacheTab);
                curBundle.putInt("selectTab", cacheTab);
                sManageFragment(fragmentTag, this, curBundle);
            }
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        Logger.d(tag, "onStop.");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Always reopens level 0 with the Intent's tab, whatever level was showing; iscall is
        // stored for the onResume that follows.
        cacheTab = intent.getIntExtra("selectTab", cacheTab);
        iscall = intent.getBooleanExtra("iscall", false);
        Bundle b = new Bundle();
        b.putInt("selectTab", cacheTab);
        sManageFragment(0, this, b);

    }

    /**
     * 自管理Fragment
     * 
     * @param target fragment的标识
     * @param activity 父activity对象
     * @param b 传递的参数
     */
    public static void sManageFragment(int target, BaseActivity activity, Bundle b) {
        try {
            // Removes whichever fragment is current before adding the new one, so one level is
            // attached at a time; on the first call curFragment is null and nothing is removed.
            clearFragment(_thiz.curFragment);
            switch (target){
            case 0:

                // Coming back from a deeper level resets fragmentTag and pops the fragment
                // manager's back stack before level 0 is added.
                if (_thiz.fragmentTag > 0) {
                    _thiz.fragmentTag = 0;
                    _thiz.fragmentManager.popBackStack(0, -1);
                }

                _thiz.fragmentTag = 0;
                Logger.d(tag, "target======0");
                _thiz.cacheb = b;
                // The Bundle becomes the fragment's arguments and is kept in cacheb so
                // sPopFragment can rebuild this level later.
                cacheFragment = (CachePageFragment) Fragment.instantiate(activity, CachePageFragment.class.getName(),
                        b);
                _thiz.curFragment = cacheFragment;
                // commitAllowingStateLoss keeps the commit from throwing if it runs after
                // onSaveInstanceState; such a change is not kept in saved state.
                activity.getSupportFragmentManager().beginTransaction().add(R.id.pad_cache_rootview, cacheFragment)
                        .commitAllowingStateLoss();

                break;
            case 1:

                Logger.d(tag, "target======1");
                _thiz.fragmentTag = 1;
                _thiz.floderb = b;
                floderFragment = (CacheFolderFragment) Fragment.instantiate(activity, CacheFolderFragment.class
                        .getName(), b);
                _thiz.curFragment = floderFragment;
                activity.getSupportFragmentManager().beginTransaction().add(R.id.pad_cache_rootview, floderFragment)
                        .commitAllowingStateLoss();
                break;
            case 2:
                Logger.d(tag, "target======2");
                _thiz.fragmentTag = 2;
                _thiz.moreb = b;
                moreFragment = (OpenCacheFragment) Fragment
                        .instantiate(activity, OpenCacheFragment.class.getName(), b);
                _thiz.curFragment = moreFragment;
                activity.getSupportFragmentManager().beginTransaction().add(R.id.pad_cache_rootview, moreFragment)
                        .commitAllowingStateLoss();
                break;
            default:
                break;
            }
            // Recorded for every target, including an unknown one for which no fragment was added.
            _thiz.curBundle = b;

        } catch (Exception e) {
            // Any exception is only logged with the target; fields assigned before the throw keep
            // their new values.
            Logger.d(tag, "IllegalArgumentException: No view found for id for fragment " + target);
        }

    }

    /**
     * 清除Fragment
     * 
     * @param fragment
     */
    private static void clearFragment(Fragment fragment) {
        if (fragment != null) {

            // Matches the exact class name, then removes the static reference for that type and
            // nulls it; a fragment of any other class stays attached.
            if (fragment.getClass().getName().equals(CachePageFragment.class.getName())) {
                // 正在下载&已下载
                Logger.d(tag, "cache--null");
                _thiz.getSupportFragmentManager().beginTransaction().remove(cacheFragment).commitAllowingStateLoss();
                cacheFragment = null;
            } else if (fragment.getClass().getName().equals(CacheFolderFragment.class.getName())) {
                // 文件夹列表
                Logger.d(tag, "floder--null");
                _thiz.getSupportFragmentManager().beginTransaction().remove(floderFragment).commitAllowingStateLoss();
                floderFragment = null;
            } else if (fragment.getClass().getName().equals(OpenCacheFragment.class.getName())) {
                // 界面布局
                Logger.d(tag, "more--null");
                _thiz.getSupportFragmentManager().beginTransaction().remove(moreFragment).commitAllowingStateLoss();
                moreFragment = null;
            }
        }
    }

    /**
     * 回到哪一级页面，如果已经是最底层了，就退出
     * 
     * @return
     */
    public static boolean sPopFragment() {
        try {
        	//如果当前是第一层tab页面
            if (_thiz.fragmentTag == 0 && cacheFragment != null) {
            		//如果当前是 正在下载状态，并且是编辑页面，要从编辑页面回退到默认页面
                if (cacheFragment.curTab == 0 && cacheFragment.adapter != null
                        && cacheFragment.adapter.fragment_downloading != null
                        && cacheFragment.adapter.fragment_downloading.getEditable()) {
                    // Sends the title-edit message first and then turns editing off, so Back
                    // leaves edit mode without closing the activity.
                    cacheFragment.handler.sendEmptyMessage(CachePageFragment.CACHING_TITLE_EDIT);
                    cacheFragment.adapter.fragment_downloading.setEditable(false);
                } 
                	//如果当前是已下载，并且是编辑页面，要从编辑页面回退到默认页面
                else if (cacheFragment.curTab == 1 && cacheFragment.adapter != null
                        && cacheFragment.adapter.fragment_downloaded != null
                        && cacheFragment.adapter.fragment_downloaded.getEditable()) {
                    cacheFragment.handler.sendEmptyMessage(CachePageFragment.CACHED_TITLE_EDIT);
                    cacheFragment.adapter.fragment_downloaded.setEditable(false);
                } 
                	//如果两个页面当前都没有处于编辑状态，则直接 活动回退
                else {
                    _thiz.finish();
                }
            	//如果当前是第二层文件夹页面，并且是编辑页面
            } else if (_thiz.fragmentTag == 1 && floderFragment != null && floderFragment.isEdit) {
                 floderFragment.editClick();
            }else {
                // Steps back one level: from 2 the tag becomes 1 and the folder list is rebuilt
                // from floderb; from 1 it becomes 0 and the cache page is rebuilt from cacheb. At
                // level 0 without a cacheFragment the tag drops to -1 and nothing is shown.
                _thiz.fragmentTag -- ;
                Logger.d(tag, "sPopFragment--_thiz.fragmentTag -- " + _thiz.fragmentTag);
                switch (_thiz.fragmentTag) {
                case 0:
                    sManageFragment(0, _thiz, _thiz.cacheb);
                    break;

                case 1:
                    sManageFragment(1, _thiz, _thiz.floderb);
                    break;

                default:
                    break;
                }
            }

        } catch (Exception e) {
            Logger.d(tag, "IllegalArgumentException: No view found for id for fragment " + _thiz.fragmentTag);
        }
        return true;
    }

    
    /**
     * 当单击管理 activity父类背景时，执行的方法
     */
    public void onclickbackground(View v){
        // Leaves edit mode the same way as sPopFragment, but otherwise never steps back a level:
        // at any level it closes this activity and MytudouActivity.
        if (fragmentTag == 0 && cacheFragment != null) {
            if (cacheFragment.curTab == 0 && cacheFragment.adapter != null
                    && cacheFragment.adapter.fragment_downloading != null
                    && cacheFragment.adapter.fragment_downloading.getEditable()) {
                cacheFragment.handler.sendEmptyMessage(CachePageFragment.CACHING_TITLE_EDIT);
                cacheFragment.adapter.fragment_downloading.setEditable(false);
            } else if (cacheFragment.curTab == 1 && cacheFragment.adapter != null
                    && cacheFragment.adapter.fragment_downloaded != null
                    && cacheFragment.adapter.fragment_downloaded.getEditable()) {
                cacheFragment.handler.sendEmptyMessage(CachePageFragment.CACHED_TITLE_EDIT);
                cacheFragment.adapter.fragment_downloaded.setEditable(false);
            } else {
            	// 结束本界面时，同时结束其父亲界面
            	MytudouActivity.finishActivity();
            	finish();
            }
        } else if ( fragmentTag == 1 && floderFragment != null && floderFragment.isEdit) {
                floderFragment.editClick();
        }else {
        	MytudouActivity.finishActivity();
        	finish();
        }
    }

    /**
     * Opens the private preferences file "cacheedit", from which onResume reads the tab under key
     * "curtab".
     */
    private SharedPreferences getMySp() {
        // The result is only cached once onResume stores it in sp.
        return sp == null ? this.getSharedPreferences("cacheedit", MODE_PRIVATE) : sp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 回退操作
        Logger.d(tag, "fragmentTag---"+fragmentTag);
        // Keys other than Back keep the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back goes through sPopFragment and is consumed, because that method
        // always returns true.
        return sPopFragment();
    }

}

/*
 * Opens a title-less screen that hosts a DetailSerisCacheFragment in the body container, built
 * from the launching intent's extras, under a title bar showing the video's title. initView reads
 * the NewVideoDetail from the extras before calling initTitle, because initTitle reads its
 * detail.title. The back image finishes the activity.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.fragment.DetailSerisCacheFragment;
import com.eltevel.x86.R;
import com.youku.vo.NewVideoDetail;

public class MoreDownloadActivity extends BaseActivity{
	private View title_layout;
	private View bodyview;
	private NewVideoDetail newVideodetail;
DetailSerisCacheFragment fragment;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_moredownload);
	initView();
}
private void initView(){
	bodyview=findViewById(R.id.body);
	// The intent must carry extras with a NewVideoDetail under "detail". The same bundle is handed
	// unchanged to the fragment as its arguments.
	Bundle b=getIntent().getExtras();
	newVideodetail=(NewVideoDetail)b.getSerializable("detail");
	fragment=(DetailSerisCacheFragment)Fragment.instantiate(this,DetailSerisCacheFragment.class.getName(), b);
	getSupportFragmentManager().beginTransaction().replace(R.id.body, fragment).commit();
	initTitle();
}
private void initTitle(){
	View titleView=findViewById(R.id.detail_title);
	ImageView leftImg=(ImageView)titleView.findViewById(R.id.title_left_img);
	View right=titleView.findViewById(R.id.right_layout);
	TextView titleTV=(TextView)titleView.findViewById(R.id.title_text);
	leftImg.setImageResource(R.drawable.back);
	// Only the left back image is used, so the right-hand area is hidden.
	right.setVisibility(View.GONE);
	titleTV.setText(newVideodetail.detail.title);
	leftImg.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			
		}
	});
}
}

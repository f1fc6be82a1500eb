/*
 * Shows a swipeable help screen: a gallery of transparent pages, with three indicator images that
 * track the selected page. Gallery selection events are posted as messages to a handler, which
 * highlights the matching indicator or closes the activity once the fourth page is reached. The
 * third page is inflated from a layout and has a button that also closes the screen.
 */
package com.eltevel.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltevel.x86.R;
import com.youku.util.Logger;
import com.youku.widget.YoukuActivity;
import com.youku.widget.YoukuGallery;

public class HelpActivity extends YoukuActivity {
	private static final int MSG_CHANGE_MOON = 11;
	private YoukuGallery helpGallery;
	/**
	 * Sized by the compile-time constant declared below, so it holds three slots, filled in
	 * onCreate in the same order as moonIds.
	 */
	private ImageView[] imageViews = new ImageView[GALLERY_IMAGE_COUNT];
	private final static int GALLERY_IMAGE_COUNT = 3;
	/**
	 * Selected-state drawables, indexed by gallery position 0 to 2.
	 */
	private Integer[] moonIds = { R.drawable.moon1_selected, R.drawable.moon2_selected, R.drawable.moon3_selected };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		helpGallery = (YoukuGallery) findViewById(R.id.help_gallery);
		imageViews[0] = (ImageView) findViewById(R.id.moon1);
		imageViews[1] = (ImageView) findViewById(R.id.moon2);
		imageViews[2] = (ImageView) findViewById(R.id.moon3);

		ImageAdapter mImageAdapter = new ImageAdapter(this);
		helpGallery.setAdapter(mImageAdapter);
		helpGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Logger.d("HelpActivity.onCreate(...).new OnItemSelectedListener() {...}", "HelpActivity.onCreate(...).new OnItemSelectedListener() {...}.onItemSelected()" + position);
				// The listener does not update the indicators itself; it posts a message, so
				// setMoonAction runs later from the handler's message loop.
				Message msg = Message.obtain();
				msg.what = MSG_CHANGE_MOON;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	public void clickCloseBtn(View v) {
		finish();
	}

	/**
	 * Positions 0 to 2 highlight one indicator. Position 3 is the only other position, since the
	 * adapter has four items, and it closes the screen.
	 */
	private void setMoonAction(int position) {

		if (position < GALLERY_IMAGE_COUNT) {

			// Every indicator is reset to its unselected drawable first, so only the current one
			// stays highlighted.
			imageViews[0].setBackgroundResource(R.drawable.moon1);
			imageViews[1].setBackgroundResource(R.drawable.moon2);
			imageViews[2].setBackgroundResource(R.drawable.moon3);

			imageViews[position].setBackgroundResource(moonIds[position]);

		} else {
			// Scrolling onto the trailing transparent page closes the help screen
			finish();
		}
	}

	/**
	 * Four entries give the gallery four pages, one more than there are indicators; swiping onto
	 * the extra page triggers the finish branch.
	 */
	private Integer[] mImageIds = { R.drawable.transparent_bg, R.drawable.transparent_bg, R.drawable.transparent_bg, R.drawable.transparent_bg, };

	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored, so a new view is built on every call. Position 2 is inflated
		 * from a layout, and the other positions get a plain ImageView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View item = null;
			if (position < 2) {
				item = showViewWithoutInflate(position, mContext, mImageIds);
			} else if (position == 2) {
				LayoutInflater factory = LayoutInflater.from(mContext);
				item = factory.inflate(R.layout.help_item, null);
				item.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				((LinearLayout) item.findViewById(R.id.help_img)).setBackgroundResource(R.drawable.transparent_bg);

				ImageButton btn = (ImageButton) item.findViewById(R.id.help_btn);
				btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
			} else {
				// Reached only for position 3, which the helper renders as a transparent colour.
				item = showViewWithoutInflate(position, mContext, mImageIds);
			}

			return item;
		}

		private Context mContext;
	}

	private View showViewWithoutInflate(int position, Context mContext, Integer[] mImageIds) {
		ImageView i = new ImageView(mContext);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setAdjustViewBounds(false);
		i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Example: position 3 skips bitmap decoding, while positions 0 and 1 decode
		// mImageIds[position] into a bitmap on every call.
		if (position == 3) {
			i.setImageResource(android.R.color.transparent);
		} else {
			Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[position]);
			mContext.getResources().getDisplayMetrics();
			i.setImageBitmap(image);
		}
		return i;
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Created when the activity object is constructed, before onCreate runs. Message codes other
	 * than MSG_CHANGE_MOON are ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHANGE_MOON:
				setMoonAction(msg.arg1);
				break;
			}

		}

	};
}

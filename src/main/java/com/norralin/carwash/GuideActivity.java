/*
 * Three-page first-run guide. initView builds one full-background ImageView for each drawable in
 * images and feeds them to a ViewPager through SlidingImageAdapter. Each page change updates the
 * three indicator dots and shows the start button only on the last page. Tapping the start button
 * finishes the activity.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 引导页面
 * Activity of Guide of Users
 * 
 */
public class GuideActivity extends Activity implements OnPageChangeListener,OnClickListener {
	
	/**
	 * The order of these resources is the page order.
	 */
	private int[] images = { R.drawable.guide_first_image, R.drawable.guide_second_image, R.drawable.guide_third_image };
	private Context mContext;
	private ArrayList<View> pageImageView;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private ImageView pointOne,pointSecond,pointThird;
	private ImageView[] mImageViews;
	private Button startButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		startButton = (Button) findViewById(R.id.start_button);
		startButton.setOnClickListener(this);
		// mContext must be set before initView, which uses it to create the page views.
		mContext = GuideActivity.this;
		initView();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		
		pointOne = (ImageView) findViewById(R.id.point1);
		pointSecond = (ImageView) findViewById(R.id.point2);
		pointThird = (ImageView) findViewById(R.id.point3);
		// images' length sets the page count and decides which page shows the start button.
		mImageViews = new ImageView[images.length];
		pageImageView = new ArrayList<View>();
		// Views are created once here and reused for the life of the activity.
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundResource(images[i]);
			pageImageView.add(imageView);
		}
		pagerAdapter = new SlidingImageAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_button:
			finish();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.i("arg0", "arg0=="+position);
		changeStatus(position);
		// With three images only position 2 shows the button, and swiping back to 1 hides it
		// again; INVISIBLE still keeps its layout space.
		if (position == images.length - 1) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 切换页面指示点的选中状态
	 * 
	 * @param position
	 *            当前页面位置
	 */
	private void changeStatus(int position) {
		// The dots are hard-wired to three, so any position above 2 leaves them unchanged.
		if (position == 0) {
			pointOne.setBackgroundResource(R.drawable.selected_point);
			pointSecond.setBackgroundResource(R.drawable.no_selected_point);
			pointThird.setBackgroundResource(R.drawable.no_selected_point);
		}else if(position == 1) {
			pointOne.setBackgroundResource(R.drawable.no_selected_point);
			pointSecond.setBackgroundResource(R.drawable.selected_point);
			pointThird.setBackgroundResource(R.drawable.no_selected_point);
		}else if(position == 2) {
			pointOne.setBackgroundResource(R.drawable.no_selected_point);
			pointSecond.setBackgroundResource(R.drawable.no_selected_point);
			pointThird.setBackgroundResource(R.drawable.selected_point);
		}
	}
	
	
	/**
	 * 滑动界面切换的适配器类 (ViewPager加载)
	 * 
	 */
	private class SlidingImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Equals images.length, because pageImageView holds exactly one view per image.
			return pageImageView.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Defers to PagerAdapter, which reports positions as unchanged, so pages are never
			// reordered or dropped.
			return super.getItemPosition(object);
		}

		/**
		 * Removes the cached view from the pager, and a later instantiateItem re-adds that same
		 * instance.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageImageView.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageImageView.get(position));
			// The view doubles as the key object checked in isViewFromObject.
			return pageImageView.get(position);
		}
	}

	
}

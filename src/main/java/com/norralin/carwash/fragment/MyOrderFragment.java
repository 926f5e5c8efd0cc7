/*
 * Shows the four order-state tabs as a row of radio buttons in a horizontal scroller, with a
 * sliding indicator strip and a ViewPager of four order fragments. onCreate reads the starting tab
 * from the intent, then initView sizes the indicator, builds the buttons and wires the pager
 * adapter. After that, setListener installs the checked-change listener, and checking the starting
 * button runs it. A button selection recolors the tabs, animates the indicator, switches the pager
 * and scrolls the strip. A pager swipe clicks the matching button through the adapter's extra page
 * callback, so both paths end in the same listener.
 */
package com.norralin.carwash.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.norralin.carwash.R;
import com.norralin.carwash.adapter.FragmentViewPagerAdapter;
import com.norralin.carwash.ui.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends FragmentActivity implements View.OnClickListener {

	/**
	 * Tab labels in display order; index i is also button id i and pager position i, so the count
	 * must match the four fragments added in initView.
	 */
	public static String[] tabTitle = new String[] { "待支付", "进行中", "待评价",
			"已结束" };
	public static final String ARGUMENTS_NAME = "arg";
	private ImageView backImageView;

	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ViewPager mViewPager;

	/**
	 * A quarter of the screen width, used both as the indicator width and as each button's width,
	 * so tab i starts at i * indicatorWidth.
	 */
	private int indicatorWidth;

	private LayoutInflater mInflater;
	private FragmentViewPagerAdapter adapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Start x of the next indicator animation, set to the checked button's left edge after each
	 * selection.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Starting tab index from the "PAGE_NUM" extra, default 0; it must be 0 to 3, because
	 * getChildAt returns null for any other index.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_myorder);
		page = getIntent().getIntExtra("PAGE_NUM",page);
		initView();
		// The listener is set after initView assigns rg_nav_content and before the starting button
		// is checked, so that check recolors, animates and moves the pager.
		setListener();
		// Views are not laid out yet during onCreate, so this left edge is normally 0 and the
		// first animation starts from x 0.
		this.currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(0))
				.getLeft();
		((RadioButton)rg_nav_content.getChildAt(page)).setChecked(true);
	}

	private void setListener() {
		/**RadioGroup里的item点击事件*/
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// checkedId doubles as the child index because initNavigationHSV gives button i
				// the id i. Each branch paints the checked button blue and the other three gray;
				// for checkedId 2 the gray ones are children 0, 1 and 3.
				if (checkedId == 0) {
					RadioButton rb = (RadioButton) rg_nav_content
							.getChildAt(checkedId);
					rb.setTextColor(Color.rgb(34,180,229));
					RadioButton rb1 = (RadioButton) rg_nav_content
							.getChildAt(checkedId + 1);
					rb1.setTextColor(Color.rgb(51,51,51));
					RadioButton rb2 = (RadioButton) rg_nav_content
							.getChildAt(checkedId + 2);
					rb2.setTextColor(Color.rgb(51,51,51));
					RadioButton rb3 = (RadioButton) rg_nav_content
							.getChildAt(checkedId + 3);
					rb3.setTextColor(Color.rgb(51,51,51));
				} else if (checkedId == 1) {
					RadioButton rb = (RadioButton) rg_nav_content
							.getChildAt(checkedId);
					rb.setTextColor(Color.rgb(34,180,229));
					RadioButton rb1 = (RadioButton) rg_nav_content
							.getChildAt(checkedId + 1);
					rb1.setTextColor(Color.rgb(51,51,51));
					RadioButton rb2 = (RadioButton) rg_nav_content
							.getChildAt(checkedId - 1);
					rb2.setTextColor(Color.rgb(51,51,51));
					RadioButton rb3 = (RadioButton) rg_nav_content
							.getChildAt(checkedId + 2);
					rb3.setTextColor(Color.rgb(51,51,51));
				} else if (checkedId == 2) {
					RadioButton rb = (RadioButton) rg_nav_content
							.getChildAt(checkedId);
					rb.setTextColor(Color.rgb(34,180,229));
					RadioButton rb1 = (RadioButton) rg_nav_content
							.getChildAt(checkedId - 2);
					rb1.setTextColor(Color.rgb(51,51,51));
					RadioButton rb2 = (RadioButton) rg_nav_content
							.getChildAt(checkedId - 1);
					rb2.setTextColor(Color.rgb(51,51,51));
					RadioButton rb3 = (RadioButton) rg_nav_content
							.getChildAt(checkedId + 1);
					rb3.setTextColor(Color.rgb(51,51,51));
				} else if (checkedId == 3) {
					RadioButton rb = (RadioButton) rg_nav_content
							.getChildAt(checkedId);
					rb.setTextColor(Color.rgb(34,180,229));
					RadioButton rb1 = (RadioButton) rg_nav_content
							.getChildAt(checkedId - 2);
					rb1.setTextColor(Color.rgb(51,51,51));
					RadioButton rb2 = (RadioButton) rg_nav_content
							.getChildAt(checkedId - 1);
					rb2.setTextColor(Color.rgb(51,51,51));
					RadioButton rb3 = (RadioButton) rg_nav_content
							.getChildAt(checkedId - 3);
					rb3.setTextColor(Color.rgb(51,51,51));
				}

				if (rg_nav_content.getChildAt(checkedId) != null) {

					// Slides from the last left edge to checkedId * indicatorWidth; with a
					// 1080-pixel screen the width is 270, so tab 2 ends at 540. Fill-after keeps
					// the indicator drawn at the end point, since a TranslateAnimation does not
					// move the view's layout.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, (checkedId) * (indicatorWidth), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);

					//执行位移动画
					iv_nav_indicator.startAnimation(animation);

					// When the change came from a swipe, the pager is already on this page.
					mViewPager.setCurrentItem(checkedId); //ViewPager 跟随一起 切换

					//记录当前 下标的距最左侧的 距离
					currentIndicatorLeft = ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft();
					// For tab 3 the target is left(3) - left(3) = 0. For tabs 0 to 2 it is
					// -left(3), for example -810 when each button is 270 wide.
					mHsv.smoothScrollTo(
							(checkedId > 2 ? ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft() : 0)
									-((RadioButton) rg_nav_content.getChildAt(3))
									.getLeft(), 0);
				}
			}
		});
	}

	/**
	 * 初始化布局控件
	 */
	private void initView() {
		// Each lookup needs the manager_myorder layout set by onCreate.
		rl_nav = (RelativeLayout) this.findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) this.findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) this.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) this.findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) this.findViewById(R.id.view_pager_list);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		//顶部导航条 指示器 的初始化
		//指示器宽度    为屏幕宽度的 1/4
		indicatorWidth = dm.widthPixels / 4;
		//设置指示器宽度
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		// The indicator matches one button's width.
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		// The inflater must exist before initNavigationHSV inflates the buttons.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initNavigationHSV();
		// Fragment order sets pager order and must follow tabTitle.
		fragments.add(new WaitPayFragment());
		fragments.add(new UnderwayFragment());
		fragments.add(new WaitCommentFragment());
		fragments.add(new FinishOrderFragment());
		backImageView = (ImageView)findViewById(R.id.back_image);
		backImageView.setOnClickListener(this);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),mViewPager,fragments);
		adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int i) {
				// performClick checks the button and so fires the checked-change listener; the
				// count guard skips any page index without a button.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > i) {
					((RadioButton) rg_nav_content.getChildAt(i)).performClick();
				}
			}

		});
	}

	/**
	 * 初始化头部导航
	 */
	private void initNavigationHSV() {
		// Clearing first keeps a repeated call from adding a second set of buttons.
		rg_nav_content.removeAllViews();

		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// Ids 0 to 3 are what the checked-change listener reads as checkedId.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			if(i==0){
				rb.setTextColor(Color.rgb(34,180,229));
			}else{
				rb.setTextColor(Color.BLACK);
			}
			// Four buttons of a quarter width each span the screen width.
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled here; it closes the activity.
		switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			default:
				break;
		}
	}
}

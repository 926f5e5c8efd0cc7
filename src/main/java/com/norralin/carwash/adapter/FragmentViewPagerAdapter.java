/*
 * Serves each Fragment as its own page object. instantiateItem attaches it through the
 * FragmentManager and puts its view into the pager, destroyItem takes the view out, and page
 * changes go to an optional extra listener.
 */
package com.norralin.carwash.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把一组 Fragment 放进给定的 ViewPager（构造时设为它的适配器和翻页监听）。每个 Fragment 只添加一次，
 * 翻走时只移除它的视图，Fragment 一直保留
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int i);
	}

	private FragmentManager mFragmentManager;
	private List<Fragment> mFragments;
	private OnExtraPageChangeListener mListener;

	/**
	 * The constructor wires itself into the pager, so passing the pager here is all a caller needs
	 * to do.
	 */
	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
		mFragmentManager = fragmentManager;
		mFragments = fragments;
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are Fragments, so a view matches when it is that fragment's root view.
		return view == ((Fragment) object).getView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = mFragments.get(position);
		if (!fragment.isAdded()) {
			// Added with a tag such as "page2" and no container. Running the transaction at once
			// creates the fragment's view before getView is read below.
			mFragmentManager.beginTransaction().add(fragment, "page" + position).commit();
			mFragmentManager.executePendingTransactions();
		}
		View view = fragment.getView();
		// A view that already has a parent is not added again; adding it would throw.
		if (view != null && view.getParent() == null) {
			container.addView(view);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((Fragment) object).getView());
	}

	@Override
	public void onPageSelected(int i) {
		if (mListener != null) {
			mListener.onExtraPageSelected(i);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

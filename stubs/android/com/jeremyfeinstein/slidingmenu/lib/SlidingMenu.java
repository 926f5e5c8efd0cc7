package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (jfeinstein10, in the patched form the app calls, with
 * setBackgroundImage and setAboveCanvasTransformer). A menu layer lies behind the content layer;
 * toggle or a horizontal swipe slides the content aside to show the menu and back. The canvas
 * transformers are applied to each layer while it is drawn, given how far the menu is open.
 */
public class SlidingMenu extends ViewGroup {

	/**
	 * The library also defines TOUCHMODE_MARGIN (0), which lets a swipe open the menu only from
	 * near the edge. This stub has no such mode, and canSwipe lets a closed menu be swiped open
	 * only under TOUCHMODE_FULLSCREEN, so 0 or any other value blocks swiping while it is closed.
	 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop;

	private int mBehindOffset;
	private float mScrollScale;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private boolean mSlidingEnabled = true;
	private int mTouchMode = TOUCHMODE_FULLSCREEN;
	private CanvasTransformer mBehindTransformer;
	private CanvasTransformer mAboveTransformer;

	private boolean mShowing;
	private float mPercentOpen;
	private ValueAnimator mAnimator;

	private float mDownX, mDownY, mLastX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mBehindTransformer = transformer;
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		mAboveTransformer = transformer;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	/**
	 * This stub always animates. The library also offers toggle(boolean animate) to switch at
	 * once, and this stub has no such overload.
	 */
	public void toggle() {
		slideTo(!mShowing);
	}

	private void slideTo(boolean open) {
		mShowing = open;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, open ? 1f : 0f);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPercentOpen((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private int behindWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void setPercentOpen(float percent) {
		mPercentOpen = Math.max(0f, Math.min(1f, percent));
		int width = behindWidth();
		mAbove.setTranslationX(width * mPercentOpen);
		mBehind.setTranslationX(-width * mScrollScale * (1 - mPercentOpen));
		mBehind.setVisibility(mPercentOpen > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		mAbove.layout(0, 0, r - l, b - t);
		setPercentOpen(mPercentOpen);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == mBehind ? mBehindTransformer : mAboveTransformer;
		canvas.save();
		if (transformer != null) {
			transformer.transformCanvas(canvas, mPercentOpen);
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		if (child == mBehind && mFadeEnabled) {
			mFadePaint.setColor(Color.argb((int) (255 * mFadeDegree * (1 - mPercentOpen)), 0, 0, 0));
			canvas.drawRect(0, 0, getWidth(), getHeight(), mFadePaint);
		}
		return more;
	}

	private boolean canSwipe() {
		return mSlidingEnabled && (mShowing || mTouchMode == TOUCHMODE_FULLSCREEN);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时，点在内容上只收起菜单
			return mShowing && ev.getX() >= mAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return canSwipe() || mShowing;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || startDrag(ev)) {
				setPercentOpen(mPercentOpen + (ev.getX() - mLastX) / Math.max(1, behindWidth()));
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				slideTo(ev.getX() > mDownX);
			} else if (mShowing && ev.getX() >= mAbove.getTranslationX()) {
				slideTo(false);
			}
			return true;
		}
		return false;
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mDragging && canSwipe() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			mLastX = ev.getX();
			if (mAnimator != null) {
				mAnimator.cancel();
			}
		}
		return mDragging;
	}
}

/*
 * Base class for vertical text pickers. The selected label is drawn in the centre, and the rows
 * above and below shrink and fade with distance. A drag moves the labels and changes the
 * selection. On release the offset resets, and onSelected is called only when the index differs
 * from its value at touch-down. Subclasses provide labels through setLabels and map the index back
 * to their own data.
 */
package com.norralin.carwash.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norralin.carwash.R;

/**
 * 竖向滚动的文字选择器：选中项居中，上下各显示两项；上下拖动换项，松手时选中项有变化就通知子类。
 * 设置数据后选中第 0 项
 */
abstract class BasePickerView extends View {

	private static final int SHOWN = 5;

	private List<String> mLabels = new ArrayList<String>();
	/**
	 * Index into mLabels of the centred row. setLabels resets it to 0.
	 */
	private int mSelected;
	private int mSelectedOnDown;
	/**
	 * Pixel shift of all rows during a drag. It is kept within plus or minus half a row, so the
	 * selection changes once a drag passes half a row.
	 */
	private float mOffset;
	private float mLastY;
	private final float mItemHeight;
	private final float mTextSize;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	BasePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mItemHeight = 40 * density;
		mTextSize = 18 * density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	protected void setLabels(List<String> labels) {
		mLabels = labels;
		mSelected = 0;
		mOffset = 0;
		invalidate();
	}

	protected abstract void onSelected(int index);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for room for five rows. For example, at density 2 a row is 80px, so the
		// view asks for 400px unless the parent constrains it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (SHOWN * mItemHeight), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// Draws from -3 to +3 around the selection, one row beyond the two visible on each side,
		// so a row sliding in during a drag is already drawn.
		for (int i = -SHOWN / 2 - 1; i <= SHOWN / 2 + 1; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mLabels.size()) {
				continue;
			}
			float y = centerY + i * mItemHeight + mOffset;
			// 离中间越远字越小越淡
			float far = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (SHOWN / 2 + 1)));
			mPaint.setTextSize(mTextSize * (1 - 0.4f * far));
			mPaint.setColor(getResources().getColor(i == 0 ? R.color.text_color : R.color.text_color_order_content_title_color));
			mPaint.setAlpha((int) (255 * (1 - 0.7f * far)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting the average of ascent and descent centres the glyphs vertically on y
			// instead of using y as the baseline.
			canvas.drawText(mLabels.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no labels, touches are not consumed, so they pass on to the parent.
		if (mLabels.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mSelectedOnDown = mSelected;
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Each half row of drag steps the selection once. For example, with an 80px row and an
			// offset of 130: 130 becomes 50, then -30, so the selection moves up two rows. The
			// loop stops at index 0.
			while (mOffset > mItemHeight / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= mItemHeight;
			}
			while (mOffset < -mItemHeight / 2 && mSelected < mLabels.size() - 1) {
				mSelected++;
				mOffset += mItemHeight;
			}
			// At the first or last label the loops cannot move further, so the clamp stops the
			// text from being dragged past the end.
			mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			// A tap, or a drag that returns to the same row, does not trigger the callback.
			if (mSelected != mSelectedOnDown) {
				onSelected(mSelected);
			}
			break;
		}
		return true;
	}
}

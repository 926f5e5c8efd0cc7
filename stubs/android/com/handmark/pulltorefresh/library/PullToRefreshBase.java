package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library) in the patched form
 * the app calls (with autoRefresh): a view that refreshes on a pull from the top, loads more on a
 * pull from the bottom, and runs autoRefresh() as a pull from the top once its listener is set.
 * Only the members the app calls.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The texts of the header and the footer. */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdated = label;
			showLabels();
		}

		public void setPullLabel(CharSequence label) {
			labels[PULL] = label;
			showLabels();
		}

		public void setReleaseLabel(CharSequence label) {
			labels[RELEASE] = label;
			showLabels();
		}

		public void setRefreshingLabel(CharSequence label) {
			labels[REFRESHING] = label;
			showLabels();
		}
	}

	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2, RESET = 3;

	private final T refreshableView;
	private final TextView header, footer;
	private final LoadingLayoutProxy proxy = new LoadingLayoutProxy();
	private final CharSequence[] labels = { "下拉刷新...", "松开刷新...", "正在加载..." };
	private CharSequence lastUpdated;
	private Mode mode = Mode.PULL_FROM_START, currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean autoRefreshPending, pulling;
	private int state = RESET;
	private float startY;
	private final int touchSlop, threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
		refreshableView = createRefreshableView(context);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setVisibility(GONE);
		return view;
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children given in the layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	/** The end of the latest pull. */
	public Mode getCurrentMode() {
		return currentMode;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return proxy;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
		if (autoRefreshPending) {
			autoRefresh();
		}
	}

	/** Refreshes as a pull from the top does, at once or as soon as the listener is set. */
	public void autoRefresh() {
		autoRefreshPending = listener == null;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					refresh(Mode.PULL_FROM_START);
				}
			});
		}
	}

	public void onRefreshComplete() {
		show(RESET);
	}

	private void refresh(Mode from) {
		currentMode = from;
		show(REFRESHING);
		listener.onRefresh(this);
	}

	/**
	 * Only shows or hides a plain text label. The PullToRefresh library instead scrolls the view
	 * with the finger and shows an animated loading layout, which onRefreshComplete scrolls back
	 * smoothly.
	 */
	private void show(int newState) {
		state = newState;
		header.setVisibility(state != RESET && currentMode == Mode.PULL_FROM_START ? VISIBLE : GONE);
		footer.setVisibility(state != RESET && currentMode == Mode.PULL_FROM_END ? VISIBLE : GONE);
		showLabels();
	}

	/**
	 * The last-updated label is appended after a line break in the same text, while the library
	 * shows it in a separate text view under the main label.
	 */
	private void showLabels() {
		CharSequence text = labels[state == RESET ? PULL : state];
		if (lastUpdated != null) {
			text = text + "\n" + lastUpdated;
		}
		header.setText(text);
		footer.setText(text);
	}

	private boolean startPull(float dy) {
		if (state == REFRESHING || listener == null) {
			return false;
		}
		if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
			currentMode = Mode.PULL_FROM_START;
		} else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
			currentMode = Mode.PULL_FROM_END;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !pulling) {
			pulling = startPull(event.getY() - startY);
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - startY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				pulling = startPull(dy);
			}
			if (pulling) {
				// A fixed 48 dp pull switches to release here, while the library compares the pull
				// with the size of its header.
				show((currentMode == Mode.PULL_FROM_START ? dy : -dy) > threshold ? RELEASE : PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (state == RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
					refresh(currentMode);
				} else {
					show(RESET);
				}
			}
			return true;
		default:
			return false;
		}
	}
}

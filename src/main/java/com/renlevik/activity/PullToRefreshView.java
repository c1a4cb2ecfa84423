/*
 * Inflates a header and a footer into this vertical layout around its one content child, and
 * slides the whole column with the header's top margin alone. Minus the header height hides the
 * header, zero shows it, and minus header plus footer height shows the footer. Touches go to the
 * content until a drag starts at its top or bottom. The rest of that gesture then follows the
 * finger at half speed, and a release past the header or footer height refreshes and calls the
 * listener. No new pull starts until the matching complete method puts the column back.
 */
package com.renlevik.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belletro.vivibank.R;

/**
 * Wraps one list or scroll view. Pulling it down from its top past the header calls the header
 * listener, pulling it up from its bottom past the footer calls the footer listener; the screen
 * puts the header or footer back with onHeaderRefreshComplete or onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int NONE = 0, HEADER = 1, FOOTER = 2;

	private View mHeaderView, mFooterView, mContentView;
	private TextView mHeaderText, mFooterText;
	private int mHeaderHeight, mFooterHeight;
	private int mPull = NONE;
	/**
	 * Set on a successful release and cleared only by the complete methods; while it is set,
	 * startPull refuses new pulls.
	 */
	private boolean mRefreshing;
	private boolean mFooterEnabled = true;
	private float mDownY;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Taken before the header is added at index 0, so it is the layout's own first child;
		// afterwards it sits at index 1.
		mContentView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		// The heights come from the inflated layout params, so the header and footer layouts need
		// fixed heights for the margin arithmetic to hold.
		mHeaderHeight = mHeaderView.getLayoutParams().height;
		mFooterHeight = mFooterView.getLayoutParams().height;
		addView(mHeaderView, 0);
		addView(mFooterView);
		setHeaderMargin(-mHeaderHeight);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** For screens without paging: pulling up does nothing. */
	public void hideFooterView() {
		mFooterEnabled = false;
		mFooterView.setVisibility(GONE);
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		setHeaderMargin(-mHeaderHeight);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterText.setText(R.string.pull_to_refresh_footer_pull_label);
		// The footer is shown through a negative header margin, so resetting the header margin
		// hides the footer as well.
		setHeaderMargin(-mHeaderHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
			mPull = NONE;
			// Returning false leaves the press with the children, so taps and list scrolling still
			// work.
			return false;
		}
		// Once a move starts a pull, returning true takes the gesture: the child gets a cancel and
		// later events come to onTouchEvent.
		return e.getAction() == MotionEvent.ACTION_MOVE && startPull(e);
	}

	/** A drag down at the content's top, or up at its bottom, starts a pull. */
	private boolean startPull(MotionEvent e) {
		float dy = e.getY() - mDownY;
		if (mRefreshing) {
			// Every press resets mPull to NONE, so a drag the wrong way or away from the ends
			// leaves it NONE.
			mPull = NONE;
		} else if (dy > 0 && atTop()) {
			mPull = HEADER;
		} else if (dy < 0 && mFooterEnabled && atBottom()) {
			mPull = FOOTER;
		}
		return mPull != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Taking the press lets drags that start on a part no child handles pull too.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		// With no pull yet, only a move that starts one now is handled here; any other event is
		// left unhandled.
		if (mPull == NONE && (e.getAction() != MotionEvent.ACTION_MOVE || !startPull(e))) {
			return false;
		}
		// Half the finger's travel is used: a 300 px drag gives 150, which is far enough for a 100
		// px header.
		int distance = (int) Math.abs(e.getY() - mDownY) / 2;
		boolean far = distance >= (mPull == HEADER ? mHeaderHeight : mFooterHeight);
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPull == HEADER) {
				mHeaderText.setText(far ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				setHeaderMargin(-mHeaderHeight + distance);
			} else {
				mFooterText.setText(far ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
				// The margin goes below minus the header height, which pushes the content up and
				// reveals the footer.
				setHeaderMargin(-mHeaderHeight - distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPull;
			mPull = NONE;
			// A cancel or a short release snaps back without refreshing; far is measured at the
			// release point.
			if (!far || e.getAction() == MotionEvent.ACTION_CANCEL) {
				setHeaderMargin(-mHeaderHeight);
			} else if (pull == HEADER) {
				mRefreshing = true;
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				setHeaderMargin(0);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				mRefreshing = true;
				mFooterText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				setHeaderMargin(-mHeaderHeight - mFooterHeight);
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(this);
				}
			}
			return true;
		}
		return true;
	}

	private boolean atTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			// An empty list counts as at the top. Otherwise the adapter's first item must be
			// visible and not scrolled above the padding.
			return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return mContentView.getScrollY() == 0;
	}

	private boolean atBottom() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			int count = list.getChildCount();
			return count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight();
		}
		if (mContentView instanceof ScrollView) {
			View child = ((ScrollView) mContentView).getChildAt(0);
			return child == null
					|| child.getHeight() <= mContentView.getScrollY() + mContentView.getHeight();
		}
		// Content that is neither a list nor a scroll view always counts as at its bottom.
		return true;
	}

	/** Moves the header, and with it everything below, by its top margin. */
	private void setHeaderMargin(int margin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = margin;
		mHeaderView.setLayoutParams(params);
	}
}

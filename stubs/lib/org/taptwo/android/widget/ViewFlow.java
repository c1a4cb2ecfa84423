// Stand-in for the ViewFlow widget library, which no registry serves: shows one adapter view at
// a time and, once its timer is started, moves on to the next every time span, round the end.
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Unlike the ViewFlow library, which lets the user swipe between views, this stub handles no touch
 * input, so the shown view changes only through setSelection, setAdapter or the auto-flow timer.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int position;
	private long timeSpan = 3000;
	private CircleFlowIndicator indicator;
	private ViewSwitchListener listener;

	private final Runnable autoFlow = new Runnable() {
		public void run() {
			if (adapter != null && adapter.getCount() > 0) {
				setSelection((position + 1) % adapter.getCount());
			}
			postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	/** How many views each side of the shown one may be kept; this stand-in keeps only one. */
	public void setmSideBuffer(int sideBuffer) {
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.update(adapter == null ? 0 : adapter.getCount(), position);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		this.listener = listener;
	}

	public void startAutoFlowTimer() {
		removeCallbacks(autoFlow);
		postDelayed(autoFlow, timeSpan);
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public void setSelection(int position) {
		this.position = position;
		removeAllViewsInLayout();
		if (adapter == null || position >= adapter.getCount()) {
			return;
		}
		View view = adapter.getView(position, null, this);
		addViewInLayout(view, 0, generateDefaultLayoutParams(), true);
		requestLayout();
		invalidate();
		if (indicator != null) {
			indicator.update(adapter.getCount(), position);
		}
		if (listener != null) {
			listener.onSwitched(view, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View child = getSelectedView();
		if (child != null) {
			child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getSelectedView();
		if (child != null) {
			child.layout(0, 0, r - l, b - t);
		}
	}
}

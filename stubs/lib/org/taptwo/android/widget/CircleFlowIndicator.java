// Stand-in for the ViewFlow widget library's indicator, which no registry serves: one dot per
// view of its ViewFlow, the shown one filled.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int position;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void update(int count, int position) {
		this.count = count;
		this.position = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		float start = getWidth() / 2f - (count - 1) * 1.5f * radius;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == position ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(start + i * 3 * radius, getHeight() / 2f, radius, paint);
		}
	}
}

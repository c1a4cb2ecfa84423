// Stand-in for the FancyChart library, which no registry serves: draws each series as a line
// through its points, scaled to the view, with the x labels below.
package com.svenkapudija.fancychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.svenkapudija.fancychart.data.ChartData;

import java.util.ArrayList;
import java.util.List;

public class FancyChart extends View {
	private final List<ChartData> series = new ArrayList<ChartData>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FancyChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(24);
	}

	public void addData(ChartData data) {
		series.add(data);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int maxX = 1, maxY = 1;
		for (ChartData data : series) {
			for (int[] p : data.points) {
				maxX = Math.max(maxX, p[0]);
				maxY = Math.max(maxY, p[1]);
			}
		}
		float left = 40, top = 40, w = getWidth() - 2 * left, h = getHeight() - 3 * top;
		for (ChartData data : series) {
			paint.setColor(data.color);
			paint.setStrokeWidth(4);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < data.points.size(); i++) {
				float x = left + w * data.points.get(i)[0] / maxX;
				float y = top + h - h * data.points.get(i)[1] / maxY;
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				canvas.drawCircle(x, y, 6, paint);
				canvas.drawText(data.pointLabels.get(i), x, y - 12, paint);
				lastX = x;
				lastY = y;
			}
			paint.setColor(Color.DKGRAY);
			for (int i = 0; i < data.xLabels.size(); i++) {
				canvas.drawText(data.xLabels.get(i), left + w * i / maxX, top + h + 2 * top, paint);
			}
		}
	}
}

// Stand-in for the FancyChart library, which no registry serves: one series of labelled points.
package com.svenkapudija.fancychart.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
	public final int color;
	public final List<int[]> points = new ArrayList<int[]>();
	public final List<String> pointLabels = new ArrayList<String>();
	public final List<String> xLabels = new ArrayList<String>();

	public ChartData(String colorHex) {
		color = Color.parseColor(colorHex);
	}

	public void addXValue(int x, String label) {
		while (xLabels.size() <= x) {
			xLabels.add("");
		}
		xLabels.set(x, label);
	}

	public void addPoint(int x, int y, String label) {
		points.add(new int[] { x, y });
		pointLabels.add(label);
	}
}

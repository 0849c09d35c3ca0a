// Stand-in for AChartEngine (not served by a package registry): only what AnalizeWifi calls.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn. Points are always drawn as circles without lines, each with its
 * annotation, so the style, stroke, line width and chart-values settings change nothing here.
 */
public class XYSeriesRenderer {
	private int color;
	private boolean fillPoints;

	public void setPointStyle(PointStyle style) {
	}

	public void setPointStrokeWidth(float width) {
	}

	public void setLineWidth(float width) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}
}

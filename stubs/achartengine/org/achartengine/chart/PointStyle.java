// Stand-in for AChartEngine (not served by a package registry): only what AnalizeWifi calls.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}

// Stand-in for AChartEngine (not served by a package registry): only what AnalizeWifi calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries serie) {
		series.add(serie);
	}

	public void clear() {
		series.clear();
	}

	public List<XYSeries> getSeries() {
		return series;
	}
}

// Stand-in for AChartEngine (not served by a package registry): only what AnalizeWifi calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Points and annotations of one series, kept in the order they are added. */
public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();
	private final List<double[]> annotationPoints = new ArrayList<double[]>();
	private final List<String> annotations = new ArrayList<String>();

	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public void addAnnotation(String text, double x, double y) {
		annotations.add(text);
		annotationPoints.add(new double[] { x, y });
	}

	public List<double[]> getPoints() {
		return points;
	}

	public List<String> getAnnotations() {
		return annotations;
	}

	public List<double[]> getAnnotationPoints() {
		return annotationPoints;
	}
}

// Stand-in for AChartEngine (not served by a package registry): only what AnalizeWifi calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws the dataset as points: the axes, the X text labels within the X range, the axis titles,
 * and each series' points as circles in its renderer's colour with their annotations.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * This view takes the dataset and renderer itself, whereas AChartEngine's GraphicalView is
	 * built from a chart object.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = paint.getTextSize();
		int[] margins = renderer.getMargins();
		// Room for the titles and labels is kept beside the margins, so that they stay in the view.
		float left = margins[1] + 2 * text;
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2] - 2.5f * text;

		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			double x = label.getKey();
			if (x >= renderer.getXAxisMin() && x <= renderer.getXAxisMax()) {
				canvas.drawText(label.getValue(), toX(x, left, right), bottom + text, paint);
			}
		}
		canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + 2.2f * text, paint);
		canvas.save();
		canvas.rotate(-90, text, (top + bottom) / 2);
		canvas.drawText(renderer.getYTitle(), text, (top + bottom) / 2, paint);
		canvas.restore();

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		List<XYSeries> series = dataset.getSeries();
		List<XYSeriesRenderer> renderers = renderer.getSeriesRenderers();
		paint.setTextAlign(Paint.Align.LEFT);
		// Each series that has a renderer gets circles at its points and its annotation texts,
		// with no lines joining the points, unlike an AChartEngine line chart, which joins them.
		for (int i = 0; i < series.size() && i < renderers.size(); i++) {
			paint.setColor(renderers.get(i).getColor());
			paint.setStyle(renderers.get(i).isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (double[] point : series.get(i).getPoints()) {
				canvas.drawCircle(toX(point[0], left, right), toY(point[1], top, bottom),
						renderer.getPointSize(), paint);
			}
			paint.setStyle(Paint.Style.FILL);
			List<double[]> at = series.get(i).getAnnotationPoints();
			for (int a = 0; a < at.size(); a++) {
				canvas.drawText(series.get(i).getAnnotations().get(a),
						toX(at.get(a)[0], left, right) + renderer.getPointSize(),
						toY(at.get(a)[1], top, bottom), paint);
			}
		}
		canvas.restore();
	}

	private float toX(double x, float left, float right) {
		double min = renderer.getXAxisMin();
		return (float) (left + (x - min) / (renderer.getXAxisMax() - min) * (right - left));
	}

	private float toY(double y, float top, float bottom) {
		double min = renderer.getYAxisMin();
		return (float) (bottom - (y - min) / (renderer.getYAxisMax() - min) * (bottom - top));
	}
}

package com.solrevo.thermometer.app.view.graphview;

/**
 * The points of one line and how it is drawn.
 */
public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		public int color;
		public int thickness; // 线宽，像素
	}
}

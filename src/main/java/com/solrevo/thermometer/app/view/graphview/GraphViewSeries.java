package com.solrevo.thermometer.app.view.graphview;

/**
 * The points of one line and how it is drawn.
 */
public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		public int color;
		public int thickness; // 线宽，像素

		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}

	private final GraphViewSeriesStyle style;

	/**
	 * Points in ascending x order.
	 */
	private final GraphViewDataInterface[] values;

	public GraphViewSeries(GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
		this.style = style;
		this.values = values;
	}

	public GraphViewSeriesStyle getStyle() {
		return style;
	}

	public GraphViewDataInterface[] getValues() {
		return values;
	}
}

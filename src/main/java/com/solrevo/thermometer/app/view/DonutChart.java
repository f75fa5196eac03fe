package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.graphics.Color;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Doughnut chart builder.
 */
public class DonutChart {
	/** The titles for each of the slices. */
	private String[] titles;
	/** The values for each of the slices. */
	private double[] values;
	/** The colors to use for the different slices. */
	private int[] colors;
	private int[] lcolors;
	
	
	/**
	 * Supplies three default colours, so exactly three values are expected to get their own slice
	 * colour.
	 */
	public DonutChart(String[] tts, double[] vals){
		titles = tts;
		values = vals;
		colors = new int[] { Color.argb(255, 230, 230, 230),
				Color.rgb(50, 210, 250),Color.argb(255, 230, 230, 230)};
	}
	
	/**
	 * cols needs one entry per value, because buildCategoryRenderer adds one series renderer per
	 * colour.
	 */
	public DonutChart(String[] tts, double[] vals,int[] cols){
		titles = tts;
		values = vals;
		colors = cols;
	}

	/**
	 * Builds a category renderer to use for the sliced graph.
	 * 
	 * @param colors
	 *            the colors
	 * @return the default renderer
	 */
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setClickEnabled(true);
		// The first slice begins at the 270-degree angle.
		renderer.setStartAngle(270f);
		renderer.setLabelsTextSize(25f);
		renderer.setExternalZoomEnabled(false);
		// Zooming and panning are off, so the chart stays fixed inside its view.
		renderer.setZoomEnabled(false);
		renderer.setPanEnabled(false);
		renderer.setBackgroundColor(Color.argb(255, 245, 245, 245));//整体背景色
		renderer.setLabelsColor(Color.argb(255, 190, 190, 190));

		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}
	
	
	
	public GraphicalView genGraphView(Context context, int index,int labindex){
		DefaultRenderer renderer = buildCategoryRenderer(colors);

		CategorySeries mSeries = new CategorySeries("");
		int k =0; 
		
		// titles must be at least as long as values, since each value reads titles[k] by the same
		// index.
		for (double value : values) {
			mSeries.add(titles[k], value);
			k++;
		}
		
		// index and labindex are passed through unchanged.
		DoughnutChart chart = new DoughnutChart(context, mSeries, renderer, index,labindex);
		return new GraphicalView(context, chart);
	}
	
	public static void main(String[] args){
		
	}

}

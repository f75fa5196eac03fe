package com.solrevo.thermometer.app.view.graphview;

/**
 * One data point of a series.
 */
public interface GraphViewDataInterface {

	double getX();

	double getY();
}

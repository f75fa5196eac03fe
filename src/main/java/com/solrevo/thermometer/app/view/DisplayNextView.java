package com.solrevo.thermometer.app.view;

import android.app.Activity;
import android.view.animation.Animation;

public class DisplayNextView implements Animation.AnimationListener {
	Activity activity;
	Object obj;
	int order;
	/**
	 * Passes the order code to doSomethingOnEnd when the animation ends.
	 */
	public DisplayNextView(Activity _activity,int _order) {
		this.activity = _activity;
		this.order = _order;
	}

	public void onAnimationEnd(Animation animation) {
		doSomethingOnEnd(this.order);
	}

	/**
	 * Method for define kind of action after animations onEnd event
	 * This method may be implement when you externally use the class Animation Helper
	 * @param _order
	 */
	public void doSomethingOnEnd(int _order) {
		// No cases are handled, so an animation end does nothing unless a subclass overrides this
		// method.
		switch (_order) {

		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	private final class SwapViews implements Runnable {
		public SwapViews() {
		}

		public void run() {
			// No cases are handled, so running this does nothing.
			switch (order) {
			
			}
		}
	}

}

/*
 * Reads the screen size and converts between dp, sp and pixels, using the display metrics of the
 * given context's resources. Each conversion adds 0.5 before truncating to an int.
 */
package com.solrevo.thermometer.app.util;

import android.content.Context;

/**
 * 屏幕尺寸和单位换算
 */
public class OperateHardware {

	/** 屏幕宽度，像素 */
	public static int getSreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度，像素 */
	public static int getSreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp 转 px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// For 10 dp at density 1.5: 10 * 1.5 + 0.5 = 15.5, which truncates to 15 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** px 转 dp，四舍五入 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/** sp 转 px，四舍五入 */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}

/*
 * Draws a temperature curve on the GraphView base. Each reading is mapped linearly onto a fixed
 * window of 7 units above Constants.MIN_LOW_TEMPERATURE, not onto the series' own range. When
 * drawBackground is set, drawSeries first fills the area under the curve with vertical bars about
 * 3px apart. Each bar is split into coloured bands at fixed temperature thresholds, and the curve
 * is drawn over them in a second pass. Both constructors build the band paints once through
 * initPaint, and setBackgroundColor recolours the curve line instead of the view background.
 */
package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.view.graphview.GraphView;
import com.solrevo.thermometer.app.view.graphview.GraphViewDataInterface;
import com.solrevo.thermometer.app.view.graphview.GraphViewSeries;

/**
 * Temperature curve graph whose background is coloured by fever level.<br/>
 *
 */
public class CurveGraphView extends GraphView{

	
    /**
     * Paints the curve line itself in drawSeries; its colour is what getBackgroundColor and
     * setBackgroundColor read and write.
     */
    private final Paint paintBackground=  new Paint();
	/**
	 * Defaults to false, so the coloured bars are drawn only after setDrawBackground(true).
	 */
	private boolean drawBackground;
	/**
	 * One paint per band, from lowest to highest temperature; all share stroke width 4 so stacked
	 * band segments line up.
	 */
	private Paint normalP, lowhotP, hotP, highhotP, superhotP;
	
	 public CurveGraphView(Context context, AttributeSet attrs) {
		 super(context,attrs);
		 paintBackground.setColor(Color.rgb(20, 40, 60));
		 paintBackground.setStrokeWidth(4);
		 
		 initPaint();
	 }
	    public CurveGraphView(Context context, String label) {
	        super(context,label);
	        paintBackground.setColor(Color.rgb(20, 40, 60));
			 paintBackground.setStrokeWidth(4);
			 
			 initPaint();
	    }
	    
	    private void initPaint(){
	    	normalP = new Paint();
	    	normalP.setColor(Constants.COLOR_NORMAL);
	    	normalP.setAntiAlias(true);
	    	normalP.setStrokeWidth(4);
	    	
	    	lowhotP = new Paint();
	    	lowhotP.setColor(Constants.COLOR_LOWHOT);
	    	lowhotP.setAntiAlias(true);
	    	lowhotP.setStrokeWidth(4);
	    	
	    	hotP = new Paint();
	    	hotP.setColor(Constants.COLOR_HOT);
	    	hotP.setAntiAlias(true);
	    	hotP.setStrokeWidth(4);
	    	
	    	highhotP = new Paint();
	    	highhotP.setColor(Constants.COLOR_HIGHHOT);
	    	highhotP.setAntiAlias(true);
	    	highhotP.setStrokeWidth(4);
	    	
	    	superhotP = new Paint();
	    	superhotP.setColor(Constants.COLOR_SUPERHOT);
	    	superhotP.setAntiAlias(true);
	    	superhotP.setStrokeWidth(4);
	    }

		@Override
		public void drawSeries(Canvas canvas, GraphViewDataInterface[] values,
				float graphwidth, float graphheight, float border,
				double minX, double minY, double diffX, double diffY,
				float horstart, GraphViewSeries.GraphViewSeriesStyle style) {
	        // draw background
	        double lastEndY = 0;
	        double lastEndX = 0;
	        

	        // Screen y of minY, which is the bottom end of every bar. Example: with graphheight
	        // 700, border 20 and minY equal to MIN_LOW_TEMPERATURE + 1, startY = 700 + 20 - 100 =
	        // 620.
	        float startY = graphheight + border  - (float)(((graphheight*(minY-Constants.MIN_LOW_TEMPERATURE))/getRelativeTemp()));
	        if (drawBackground) {
	        	// Band boundaries as screen y values. Screen y grows downward, so a point at or
	        	// below a boundary has a y greater than or equal to it. With graphheight 700 and
	        	// border 20 these are 470, 420, 320 and 120, and the top band ends at border 20,
	        	// which is MIN_LOW_TEMPERATURE + 7.
	        	float normalHeigth = getNormalHeigth(graphheight, border);
	        	float lowHeight = getLowHotHeigth(graphheight, border);
	        	float hotHeight = getHotHeigth(graphheight, border);
	        	float highHeight = getHighHotHeigth(graphheight, border);
	        	float superHeight = border;
	        	
	            for (int i = 0; i < values.length; i++) {
	            	double valY = values[i].getY()-Constants.MIN_LOW_TEMPERATURE;
	            	double ratY = valY/getRelativeTemp();
	            	double y = graphheight*ratY;
	            	
	            	double valX = values[i].getX() - minX;
	            	double ratX = valX / diffX;
	            	double x = graphwidth * ratX;
		        	
		            // Screen coordinates of this point; the background pass places points 2px
		            // lower than the curve pass does.
		            float endX = (float) x + (1 + horstart);
		            float endY = (float) ((border - y) + graphheight)+2;
		            
		            // Bars are drawn only between consecutive points, so a single-point series
		            // gets no background.
		            if(i>0){
		            	// fill the gap to the previous point with vertical bars about 3px apart
		            	double numSpace = (endX-lastEndX)/3+1;
		            	// Example: points 30px apart give numSpace 11, so xi from 0 to 10 places
		            	// bars at lastEndX, lastEndX + 3, and so on up to endX, with y linearly
		            	// interpolated between the two points.
		            	for(int xi=0;xi<numSpace;xi++){
		            		float endX_1 = (float)((endX-lastEndX)*xi/(numSpace-1) + lastEndX);
		            		float endY_1 = (float)((endY-lastEndY)*xi/(numSpace-1) + lastEndY);
		            		float startX_1 = endX_1;
		            		
		            		// Skips bars at the very left edge of the plot, where x is 0.
		            		if(startX_1-horstart>1){
			            		// Each bar runs from startY up to the interpolated point, with one
			            		// segment per band it crosses. A point above the top band (endY_1
			            		// < border) gets no bar.
			            		if(endY_1>=normalHeigth){
			            			canvas.drawLine(startX_1, startY, endX_1, endY_1, normalP);
			            		}else if(endY_1>=lowHeight){
			            			canvas.drawLine(startX_1, startY, endX_1, normalHeigth, normalP);
			            			canvas.drawLine(startX_1, normalHeigth, endX_1, endY_1, lowhotP);
			            		}else if(endY_1>=hotHeight){
			            			canvas.drawLine(startX_1, startY, endX_1, normalHeigth, normalP);
			            			canvas.drawLine(startX_1, normalHeigth, endX_1, lowHeight, lowhotP);
			            			canvas.drawLine(startX_1, lowHeight, endX_1, endY_1, hotP);
			            		}else if(endY_1>=highHeight){
			            			canvas.drawLine(startX_1, startY, endX_1, normalHeigth, normalP);
			            			canvas.drawLine(startX_1, normalHeigth, endX_1, lowHeight, lowhotP);
			            			canvas.drawLine(startX_1, lowHeight, endX_1, hotHeight, hotP);
			            			canvas.drawLine(startX_1, hotHeight, endX_1, endY_1, highhotP);
			            		}else if(endY_1>=superHeight){
			            			canvas.drawLine(startX_1, startY, endX_1, normalHeigth, normalP);
			            			canvas.drawLine(startX_1, normalHeigth, endX_1, lowHeight, lowhotP);
			            			canvas.drawLine(startX_1, lowHeight, endX_1, hotHeight, hotP);
			            			canvas.drawLine(startX_1, hotHeight, endX_1, highHeight, highhotP);
			            			canvas.drawLine(startX_1, highHeight, endX_1, endY_1, superhotP);
			            		}
		            		}
		            	}
		            }
		            
		            // Keeps screen coordinates for the next gap, while the curve pass below keeps
		            // unshifted x and y instead.
		            lastEndY = endY;
		            lastEndX = endX;
		        }
	        }

	        // draw data
	        paint.setStrokeWidth(style.thickness);
	        paint.setColor(style.color);

	        // The i > 0 check below keeps these zeros from ever being drawn.
	        lastEndY=0;
	        lastEndX=0;

	        for (int i = 0; i < values.length; i++) {
	        	double valY = values[i].getY()-Constants.MIN_LOW_TEMPERATURE;
	        	double ratY = valY/getRelativeTemp();
	        	double y = graphheight*ratY;
	        	
	        	double valX = values[i].getX() - minX;
	        	double ratX = valX / diffX;
	        	double x = graphwidth * ratX;
	        	
	            if (i > 0) {
	            	float startX = (float) lastEndX + (1 + horstart);
	                float lineStartY = (float) ((border - lastEndY) + graphheight);
	                float endX = (float) x + (1 + horstart);
	                float endY = (float) ((border - y) + graphheight);
	                
	                // Connects the previous reading to this one. lastEndX and lastEndY hold
	                // graph-relative values, so the horstart and border offsets are applied again
	                // here.
	                canvas.drawLine(startX, lineStartY, endX, endY, paintBackground);
	            }
	            lastEndY = y;
	            lastEndX = x;
	        }

	    }
		    
		    
		    public int getBackgroundColor() {
		        return paintBackground.getColor();
		    }
		    
		    public boolean getDrawBackground() {
		        return drawBackground;
		    }
		    
		    /**
		     * Overrides View.setBackgroundColor without calling super, so only the curve paint
		     * changes.
		     */
		    @Override
		    public void setBackgroundColor(int color) {
		        paintBackground.setColor(color);
		    }
		    
		    public void setDrawBackground(boolean drawBackground) {
		        this.drawBackground = drawBackground;
		    }
		    
		    /**
		     * Width of the displayed temperature window; every y mapping and band threshold
		     * divides by it.
		     */
		    private float getRelativeTemp(){
		    	return 7;
		    }
		    
		    /**
		     * Each threshold helper returns the screen y of MIN_LOW_TEMPERATURE plus an offset of
		     * 2.5, 3, 4 or 6. It takes the bottom (graphheight + veroffset) and subtracts that
		     * offset's share of graphheight.
		     */
		    private float getNormalHeigth(float graphheight,float veroffset){
		    	return graphheight + veroffset - 2.5f*(graphheight)/getRelativeTemp();
		    }
		    private float getLowHotHeigth(float graphheight,float veroffset){
		    	return graphheight + veroffset - 3.0f*(graphheight)/getRelativeTemp();
		    }
		    private float getHotHeigth(float graphheight,float veroffset){
		    	return graphheight + veroffset - 4.0f*(graphheight)/getRelativeTemp();
		    }
		    private float getHighHotHeigth(float graphheight,float veroffset){
		    	return graphheight + veroffset - 6.0f*(graphheight)/getRelativeTemp();
		    }
}

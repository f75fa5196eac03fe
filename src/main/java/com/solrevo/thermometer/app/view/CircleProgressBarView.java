/*
 * Draws a thermometer screen and turns touches on it into alarm and finish actions. The drawing
 * shows a background, a finish button, an arc whose sweep follows the temperature given to
 * setDegree, the reading in an LED font with a coloured level badge, and an alarm icon on a circle
 * around the dial centre. Touches inside the icon's bounds go to a GestureDetector: a confirmed
 * single tap switches the alarm on or off in SharedPreferences, and a drag moves the icon and sets
 * an alarm temperature between 37.5 and 42. Releasing the icon after a drag opens a dialog, on the
 * Activity given to setContext, that saves the new value or restores the old one. The icon bounds
 * fields are shared by onDraw, onTouch, onScroll and the dialog, and results leave through
 * EventBus as "end", a Boolean or a Float.
 */
package com.solrevo.thermometer.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.util.OperateHardware;
import com.solrevo.thermometer.app.util.T;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class CircleProgressBarView extends View implements View.OnTouchListener {

    private static final String TAG = CircleProgressBarView.class.getSimpleName();

    private Paint mRingPaint;   
    private Paint mTextPaint;   
    private Paint mImagePaint; 
    private Paint mCirclePaint;  
    Paint mPaint;

    /**
     * Last temperature passed to setDegree; it starts at 0, which passes the >= 0 check in onDraw,
     * so "00.0" shows before any reading.
     */
    private float mDegree = 0;  
    /**
     * Sweep of the progress arc in degrees, measured from canvas angle 120; setDegree keeps it at
     * most 300.
     */
    private float mAngle;   
    private float mTxtHeight;  
    private float mTxtWidth;   

    private Bitmap bgView;   
    private Bitmap btView;  

    private Context mContext; 

    private int mXCenter; 
    private int mYCenter; 

    /**
     * Display density, used by getAlarmRadius to turn dp-like constants into pixels.
     */
    private float scale;
    /**
     * Centre-line radius of the arc, so the inner edge of the stroke lies on mRadius.
     */
    private float mRingRadius;  
    private float mStrokeWidth;
    private float mRadius;  
   
    private static final int BACKGROUND_STROKE_WIDTH=20;
	/**
	 * Static but set from each instance's screen size in initVariable, so the last view
	 * constructed sets these margins for every instance.
	 */
	private static int BACKGROUND_MARGIN_TOP=0;     
	private static int BACKGROUND_MARGIN_LEFT=0;    
    private GestureDetector mGestureDetector;
    int bgWidth=0;    
    int bgHeight=0;   
    /**
     * Point on the alarm circle at the angle where the current gesture began; the dialog's cancel
     * button moves the icon back to it.
     */
    private float mStartDeltaX;   
    private float mStartDeltaY;
	private Bitmap alarmOff; 
	private Bitmap highAlarm; 
	private Bitmap highAlamTip; 
	/**
	 * Centre of the alarm icon worked out from the stored alarm value; -1 until initVariable runs.
	 */
	private float alarmInitialX = -1;   
	private float alarmInitialY = -1;    
	/**
	 * One-shot flag set by onScroll; onDraw draws the value tooltip once and clears it, so the
	 * next redraw hides the tooltip.
	 */
	private boolean alarmChange=false;   
    /**
     * Alarm temperature: loaded from preferences, changed by dragging, saved only when the dialog
     * is confirmed.
     */
    private float alarmDegree=0;     
    private float BACKGROUND_CIRCLE_INNER_RADIUS=130;    
    private int alarmLeft; 
	private int alarmTop; 
	private int alarmRight; 
	private int alarmBottom; 
	/**
	 * Time of the last ACTION_UP on the icon; ProgressRunable compares against it so only the
	 * newest release triggers the delayed redraw.
	 */
	private long beginTimeAlarmPop; 
	private boolean isOpenAlarm = true; 
    private SharedPreferences mSPAlarm; 
    /**
     * True when the current gesture ended as a tap (set in onSingleTapUp, cleared in onDown); a
     * tap toggles the alarm instead of opening the dialog.
     */
    private boolean isAlarmClick = false; 

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context,new MyGestureListener());
        initAttrs(context);
        initVariable();
    
        setOnTouchListener(this);
    }

    /**
     * Decodes every bitmap once and sizes the arc from the screen width.
     */
    private void initAttrs(Context context) {
        mContext = context;
        scale = mContext.getResources().getDisplayMetrics().density;

        // Screen widths that are a multiple of 360 keep 105dp; others scale it by width over the
        // nearest lower multiple of 360, e.g. width 800 uses a factor of 800/720, about 1.11.
        if(OperateHardware.getSreenWidth(mContext)%360==0){
            mRadius = OperateHardware.dip2px(mContext, 105);
        }else{
            mRadius = OperateHardware.dip2px(mContext, 105)*OperateHardware.getSreenWidth(mContext)/(OperateHardware.getSreenWidth(mContext)/360*360);
        }

        mStrokeWidth = OperateHardware.dip2px(mContext, 10);
        mRingRadius = mRadius + mStrokeWidth / 2;

        bgView = BitmapFactory.decodeResource(getResources(), R.drawable.bg_temperature);

        btView = BitmapFactory.decodeResource(getResources(), R.drawable.btn_finish);
        
        highAlarm = BitmapFactory.decodeResource(getResources(), R.drawable.btn_alarmhigh);

        highAlamTip = BitmapFactory.decodeResource(getResources(), R.drawable.bg_alarm);
        
        alarmOff = BitmapFactory.decodeResource(getResources(), R.drawable.btn_alarm_off);

    }


    /**
     * Lays the background out from the screen size and places the alarm icon from the stored
     * value; it runs after initAttrs because it needs mContext and the icon bitmap.
     */
    private void initVariable() {
        // Example for 1080x1920: top margin 213, left margin 30, background 1026x864, centre (542,
        // 645).
        BACKGROUND_MARGIN_TOP=OperateHardware.getSreenHeight(mContext)/9;
        BACKGROUND_MARGIN_LEFT=OperateHardware.getSreenWidth(mContext)/36;
        bgWidth=(int)(OperateHardware.getSreenWidth(mContext)*0.95);
        bgHeight=(int)(OperateHardware.getSreenWidth(mContext)*0.8);

        mXCenter = (bgWidth-2) / 2+BACKGROUND_MARGIN_LEFT; 
        mYCenter = bgHeight / 2+BACKGROUND_MARGIN_TOP; 
        
        /**
         * 判断是否开启报警功能
         */
        mSPAlarm = mContext.getSharedPreferences("thermometer.setting",Context.MODE_PRIVATE);
        isOpenAlarm = mSPAlarm.getBoolean("thermometer.setting.key.alarm",true);
        	alarmDegree = mSPAlarm.getFloat("thermometer.setting.key.alarm.value",38);
            float angle = 0;
			// Inverse of the drag mapping in onScroll, in canvas angles where 0 points right and
			// angles grow clockwise: 38 gives 240, which is dial angle 150, and dragging to dial
			// angle 150 yields 38 again. Values above 42 leave the angle at 0.
			if (alarmDegree < 37)
				angle = (alarmDegree - 35) * 30+120;
			else if (alarmDegree < 40)
				angle = (alarmDegree - 37) * 60 + 180;
			else if (alarmDegree <= 42)
				angle = (alarmDegree - 40) * 30;
            alarmInitialX = (float) (mXCenter + getAlarmRadius() * Math.cos(angle * Math.PI / 180));
            alarmInitialY = (float) (mYCenter + getAlarmRadius() * Math.sin(angle * Math.PI / 180));
            
            // The icon's bounds are centred on the computed point; onTouch hit-tests and onDraw
            // draws against these same four fields.
            alarmLeft = (int) (alarmInitialX-highAlarm.getWidth()/2);
            alarmTop = (int)(alarmInitialY-highAlarm.getHeight()/2);
            alarmRight = (int)(alarmInitialX+highAlarm.getWidth()/2);
            alarmBottom = (int)(alarmInitialY+highAlarm.getHeight()/2);

        mImagePaint = new Paint();
        mImagePaint.setAntiAlias(false);
        mImagePaint.setFilterBitmap(true);
        mImagePaint.setDither(true);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(Color.rgb(20,185,214));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setARGB(255, 255, 255, 255);
        // onDraw sets its own sizes for each text, so this size only matters until the first draw.
        mTextPaint.setTextSize(mRadius / 2); 

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Canvas mCanvas=canvas;
       
        Rect rect = new Rect();
        
        // The background spans 95% of the screen width and 80% of it in height, offset by the
        // margins.
        rect.set(BACKGROUND_MARGIN_LEFT, BACKGROUND_MARGIN_TOP, bgWidth+BACKGROUND_MARGIN_LEFT, bgHeight+BACKGROUND_MARGIN_TOP);
 
        mCanvas.drawBitmap(bgView, null , rect, mImagePaint);
    
        Rect rect1 = new Rect();
        // Finish button: 130dp wide, centred on the background, with its bottom 50dp along the
        // background's bottom edge; onTouch tests exactly this rectangle, so both must change
        // together.
        rect1.set(bgWidth/2-OperateHardware.dip2px(mContext, 65)+BACKGROUND_MARGIN_LEFT, bgHeight+BACKGROUND_MARGIN_TOP-OperateHardware.dip2px(mContext, 50)
        		, bgWidth/2+OperateHardware.dip2px(mContext, 65)+BACKGROUND_MARGIN_LEFT, bgHeight+BACKGROUND_MARGIN_TOP);
        mCanvas.drawBitmap(btView, null , rect1, mImagePaint);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(OperateHardware.sp2px(mContext, 27));
        // The label starts 30% into the button's width, with its baseline at 70% of the button's
        // height.
        mCanvas.drawText("结束", (int)(rect1.left+(rect1.right-rect1.left)*0.3),rect1.top+(int)((rect1.bottom-rect1.top)*0.7), mTextPaint);

        RectF oval = new RectF();
        oval.left = (mXCenter - mRingRadius);
        oval.top = (mYCenter - mRingRadius);
        oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
        oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
        // Sweeps of zero or less (readings below about 35.2) draw no arc at all.
        if(mAngle>0){
            mCanvas.drawArc(oval, 120, mAngle, false, mRingPaint);
        }

        if (mDegree >= 0) {
            // Pads to two integer digits and one decimal: 36.5 shows "36.5", 5 shows "05.0".
            DecimalFormat df = new DecimalFormat("00.0");
            mTextPaint.setColor(Color.BLACK);
            // The LED font is set only for the number and the default typeface is put back, so the
            // unit, badge and tooltip text use the default face.
            Typeface defaultTypeface = mTextPaint.getTypeface();
            Typeface mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/LED37.ttf");
            mTextPaint.setTypeface(mTypeface);
            mTextPaint.setTextSize(OperateHardware.sp2px(mContext, 85)); 
            mTxtWidth = mTextPaint.measureText(df.format(mDegree));
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative, so descent minus ascent is the full line height, rounded up.
            mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);

            mCanvas.drawText(df.format(mDegree), mXCenter - mTxtWidth / 2 - OperateHardware.dip2px(mContext, 27), mYCenter + mTxtHeight / 2 - OperateHardware.dip2px(mContext, 15),
                    mTextPaint);
            mTextPaint.setTypeface(defaultTypeface);

            mTextPaint.setTextSize(OperateHardware.sp2px(mContext, 35));
            mCanvas.drawText(getResources().getString(R.string.temp_symbol_draw), mXCenter + mTxtWidth / 2 - OperateHardware.dip2px(mContext, 18), mYCenter - OperateHardware.dip2px(mContext, 5),
                    mTextPaint);
            mTextPaint.setTextSize(OperateHardware.sp2px(mContext, 15));
            mTextPaint.setColor(Color.WHITE);
            String levelText ="";
            // The checks run in ascending order with <=, so a reading exactly on a border takes
            // the lower level.
            if(mDegree<=Constants.NORMAL_BORDER_TEMP){
                levelText ="正常";
                mPaint.setColor(Constants.COLOR_NORMAL);
            }else if(mDegree<=Constants.LOW_HOT_BORDER_TEMP){
                levelText ="低热";
                mPaint.setColor(Constants.COLOR_LOWHOT);
            }else if(mDegree<=Constants.HOT_BORDER_TEMP){
                levelText ="中热";
                mPaint.setColor(Constants.COLOR_HOT);
            }else if(mDegree<=Constants.HIGH_HOT_BORDER_TEMP){
                levelText ="高热";
                mPaint.setColor(Constants.COLOR_HIGHHOT);
            }else{
                levelText ="超高热";
                mPaint.setColor(Constants.COLOR_SUPERHOT);
            }
            float levelTextWidth = mTextPaint.measureText(levelText);
            RectF oval1 = new RectF();
            oval1.set(mXCenter + mTxtWidth / 2- OperateHardware.dip2px(mContext, 16), mYCenter+OperateHardware.dip2px(mContext, 3) , mXCenter + mTxtWidth / 2 + levelTextWidth-OperateHardware.dip2px(mContext, 3), mYCenter + OperateHardware.dip2px(mContext, 30));
            // The badge is sized from the level text's width and sits right of the number, under
            // the unit symbol.
            canvas.drawRoundRect(oval1, 10, 10, mPaint);
            mCanvas.drawText(levelText, mXCenter + mTxtWidth / 2 - OperateHardware.dip2px(mContext, 10), mYCenter+OperateHardware.dip2px(mContext, 22), mTextPaint);
        }
       
        Rect rect2 = new Rect();
       
        rect2.set(alarmLeft,alarmTop,alarmRight,alarmBottom);
        // Read again on each draw, so a change made in the settings shows on the running screen.
        isOpenAlarm = mSPAlarm.getBoolean("thermometer.setting.key.alarm",true);
        if(isOpenAlarm){
        	mCanvas.drawBitmap(highAlarm, null , rect2, mImagePaint);
        }else{
        	mCanvas.drawBitmap(alarmOff, null , rect2, mImagePaint);
        }
       
        // Shown only on the draw straight after a drag step; ProgressRunable's delayed redraw then
        // draws without it.
        if(alarmChange){
            alarmChange = false;
            rect2 = new Rect();
            rect2.set(alarmLeft+OperateHardware.dip2px(mContext, 13), alarmTop-OperateHardware.dip2px(mContext, 35),
            		alarmRight-OperateHardware.dip2px(mContext, 13), alarmTop + OperateHardware.dip2px(mContext, 13));
            mCanvas.drawBitmap(highAlamTip, null, rect2, mImagePaint);
            mTextPaint.setTextSize(OperateHardware.dip2px(mContext, 13));
            mTextPaint.setColor(Color.BLACK);
            DecimalFormat df = new DecimalFormat("###.0");
            mCanvas.drawText(df.format(alarmDegree)+mContext.getString(R.string.temp_symbol), alarmLeft+OperateHardware.dip2px(mContext, 21), alarmTop-OperateHardware.dip2px(mContext, 9),
                    mTextPaint);
        }
    }

    /**
     * Returns the atan of the slope from the centre in degrees, so only -90..90, except on the
     * centre's own column, where below gives 90 and above 270; callers use the side of the centre
     * to pick the quadrant.
     */
    private double getAngle(float x, float y) {
        double angle;
        if (x == mXCenter) {
            angle = (y > mYCenter ? 90 : 270);
        } else {
            float tan = (y - mYCenter) / (x - mXCenter);
            angle = Math.atan(tan) / Math.PI * 180;
        }
        return angle;
    }

    /**
     * Turns a touch point into a dial angle that runs clockwise from straight below the center:
     * left is 90, top about 180, right 270. getAngle's atan result only spans -90..90, so the side
     * of the center picks the offset added; on the center's own column, below is 0 and above 180.
     */
    private double getDegreeAngle(float x, float y) {
        double angle = getAngle(x, y);
        if (x == mXCenter) {
            angle = (y > mYCenter ? 0 : 180);
        } else if (angle < 0) {
            if (x < mXCenter) {
                angle += 90;
            } else {
                angle += 270;
            }
        } else if (angle > 0) {
            if (x > mXCenter) {
                angle += 270;
            } else {
                angle += 90;
            }
        } else {
            if (x > mXCenter) {
                angle = 270;
            } else {
                angle = 90;
            }
        }

        return angle;
    }

    /**
     * Maps a temperature to an arc sweep in pieces: 36 gives 25, 38.5 gives 150, 41 gives 270, and
     * 42 or more gives the 300 maximum. postInvalidate lets this be called off the UI thread.
     */
    public void setDegree(float deg) {
    	if (deg < 37)
			mAngle = (deg - 35) * 30-5;
		else if (deg < 40)
			mAngle = (deg - 37) * 60+60;
		else if (deg < 42)
			mAngle = (deg - 40) * 30+240;
		else
			mAngle = 300;

        mDegree = deg;
        postInvalidate();
    }

	/**
	 * Radius of the circle the alarm icon moves on: 130 plus half of 20, times density (e.g. 420px
	 * at density 3), moved by +15dp or -5dp on two exact 1080-wide screen sizes.
	 */
	public float getAlarmRadius() {
        if (OperateHardware.getSreenHeight(mContext) == 1800 && OperateHardware.getSreenWidth(mContext) == 1080) {
            return BACKGROUND_CIRCLE_INNER_RADIUS * scale + scale * BACKGROUND_STROKE_WIDTH / 2
                    + OperateHardware.dip2px(mContext, 15);
        } else if (OperateHardware.getSreenHeight(mContext) == 1776 && OperateHardware.getSreenWidth(mContext) == 1080) {
            return BACKGROUND_CIRCLE_INNER_RADIUS * scale + scale * BACKGROUND_STROKE_WIDTH / 2
                    - OperateHardware.dip2px(mContext, 5);
        } else {
            return BACKGROUND_CIRCLE_INNER_RADIUS * scale + scale * BACKGROUND_STROKE_WIDTH / 2;
        }
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		// Only events inside the icon's current bounds reach the detector, so a drag keeps working
		// only while the finger stays on the icon, whose bounds onScroll moves along with it.
		if (event.getX() >= alarmLeft && event.getY() >= alarmTop
				&& event.getX() <= alarmRight
				&& event.getY() <= alarmBottom) {
			if(mGestureDetector.onTouchEvent(event)){
				return true;
			}
			// When the detector did not consume the release, it starts the tooltip-hiding timer
			// and, unless the gesture was a tap, asks to confirm the dragged value.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				beginTimeAlarmPop = System.currentTimeMillis();
				new Thread(new ProgressRunable()).start();
				Log.i(TAG, "isAlarmClick" + isAlarmClick);
				if(!isAlarmClick){
					alarmOkDialog();
				}
				Log.i("onTouch", "up");
			}
		}
		// The same rectangle as the finish button drawn in onDraw; releasing inside it posts
		// "end".
		if (event.getX() >= bgWidth / 2 + BACKGROUND_MARGIN_LEFT - OperateHardware.dip2px(mContext, 65) 
				&& event.getY() >= bgHeight + BACKGROUND_MARGIN_TOP - OperateHardware.dip2px(mContext, 50)
				&& event.getX() <= bgWidth / 2 + OperateHardware.dip2px(mContext, 65) + BACKGROUND_MARGIN_LEFT
				&& event.getY() <= bgHeight + BACKGROUND_MARGIN_TOP) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				EventBus.getDefault().post("end");
			}
		}
		// Always true, so the view receives the whole event stream of each gesture.
		return true;
	}

	/**
	 * Gesture callbacks for touches on the alarm icon; the overrides that only log add nothing
	 * beyond the default behaviour.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
		float mStartX;
		float mStartY;
		float mEndX;
		float mEndY;
		float deltaX;
		float deltaY;
		double endAngle;
		double degreeAngle;
        @Override
        public boolean onDown(MotionEvent e) {
        	// A new gesture starts as not-a-tap; onSingleTapUp sets the flag if it ends as one.
        	isAlarmClick = false;
            mStartX = e.getX();
            mStartY = e.getY();
            endAngle = getAngle(mStartX, mStartY);
            // For points left of centre (dial angle below 180) the atan angle is shifted by -180,
            // which makes it the true canvas angle for cos and sin.
            degreeAngle = getDegreeAngle(mStartX,mStartY);
            if(degreeAngle<180){
                endAngle = endAngle-180;
            }
            // Saves the point on the alarm circle at the touch's angle, for the dialog's cancel
            // button.
            mStartDeltaX = (float) (mXCenter + getAlarmRadius() * Math.cos(endAngle * Math.PI / 180));
            mStartDeltaY = (float) (mYCenter + getAlarmRadius() * Math.sin(endAngle * Math.PI / 180));

            Log.i(TAG, "onDown");
            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("onLongPress","onLongPress");
            super.onLongPress(e);
        }

		@Override
		public void onShowPress(MotionEvent e) {
			Log.i("onShowPress", "onShowPress");
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Read by onTouch on ACTION_UP to skip the confirm dialog for taps.
			isAlarmClick = true;
			Log.i(TAG, "onSingleTapUp：" + isAlarmClick);
			return super.onSingleTapUp(e);
		}
		

	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	    	// Toggles the stored alarm setting, which onDraw reads back to choose between the on
	    	// and off icons.
	    	if(isOpenAlarm){
	    		isOpenAlarm = false;
	    		mSPAlarm.edit().putBoolean("thermometer.setting.key.alarm", isOpenAlarm).commit();
	    		T.showShort(mContext, R.string.t_cpbarview_close_alert);
	    	}else{
	    		isOpenAlarm = true;
	    		mSPAlarm.edit().putBoolean("thermometer.setting.key.alarm", isOpenAlarm).commit();
	    		T.showShort(mContext, R.string.t_cpbarview_open_alert);
	    	}
	    	// Subscribers receive the new on/off state as a Boolean.
	    	EventBus.getDefault().post(isOpenAlarm);
	    	postInvalidate();
			Log.i("onSingTapConfirmed","onSingTapConfirmed");
	    	return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.i("onDoubleTap","onDoubleTap");
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.i("onDoubleTapEvent","onDoubleTapEvent");
			return super.onDoubleTapEvent(e);
		}

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mEndX = e2.getX();
            mEndY = e2.getY();
            endAngle = getAngle(mEndX, mEndY);
            degreeAngle = getDegreeAngle(mEndX,mEndY);
            // Same quadrant correction as in onDown, so endAngle positions the icon while
            // degreeAngle drives the value.
            if(degreeAngle<180){
            	endAngle = endAngle-180;
            }
            // Drags past dial angle 330 or below 120 show a hint and leave the icon and value
            // unchanged.
            if (degreeAngle > 330) {
            	degreeAngle = 330;
                T.showShort(mContext, R.string.t_cpbarview_max_alert);
                return false;
            }else if (degreeAngle<120) {
            	degreeAngle = 120;
                T.showShort(mContext, R.string.t_cpbarview_min_alert);
                return false;
            }
            Log.i(TAG, endAngle + "");
            deltaX = (float) (mXCenter + getAlarmRadius() * Math.cos(endAngle * Math.PI / 180));
            deltaY = (float) (mYCenter + getAlarmRadius() * Math.sin(endAngle * Math.PI / 180));

            // The icon's width is used for both axes when re-centring its bounds on the new point.
            alarmLeft = (int) (deltaX-highAlarm.getWidth()/2);
            alarmTop = (int)(deltaY-highAlarm.getWidth()/2);
            alarmRight = (int)(deltaX+highAlarm.getWidth()/2);
            alarmBottom = (int)(deltaY+highAlarm.getWidth()/2);
            // Piecewise map from dial angle to temperature: 120..150 gives 37.5..38, 150..210
            // gives 38..39, 210..270 gives 39..40, 270..330 gives 40..42. For example, 240 gives
            // 39.5, and initVariable maps 39.5 back to canvas angle 330, which is dial 240.
            // Exactly 120 matches no branch and leaves alarmDegree as it was.
            if (degreeAngle>330)
				alarmDegree = 42;
			else if (degreeAngle>270)
				alarmDegree = (float) (40+(degreeAngle-270)/30);
			else if (degreeAngle>210)
				alarmDegree = (float) (39+(degreeAngle-210)/60);
			else if (degreeAngle>150)
				alarmDegree = (float) (38+(degreeAngle-150)/60);
			else if (degreeAngle>120)
				alarmDegree = (float) (37.5+(degreeAngle-120)/60);
            // Asks onDraw to show the value tooltip above the moved icon.
            alarmChange=true;
            postInvalidate();
            Log.i("onScroll","onScroll");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

	/**
	 * 报警值调节对话框，使用通过setContext传入的Activity，这里使用了Holo主题的Dialog
	 */
	private Activity mAlertAct; 

	/**
	 * Confirms a dragged alarm value. OK stores it and posts it as a Float, and cancel restores
	 * both the stored value and the icon position.
	 */
	private void alarmOkDialog() {
		DecimalFormat df = new DecimalFormat("###.0");  
		new AlertDialog.Builder(mAlertAct,R.style.HoloDialog).
		setMessage(String.format(getResources().getString(R.string.dialog_alart_msg), df.format(alarmDegree))).
		setTitle(R.string.dialog_alart_title).
		setPositiveButton(R.string.dialog_alart_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Commits synchronously, so the next initVariable or cancel reads this value.
				mSPAlarm.edit().putFloat("thermometer.setting.key.alarm.value", alarmDegree).commit();
				EventBus.getDefault().post(alarmDegree);
			}
		}).
		setNegativeButton(R.string.dialog_alart_cancel,  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Moves the icon back to its position at the start of the gesture, and the value
				// back to the stored one.
				alarmDegree = mSPAlarm.getFloat("thermometer.setting.key.alarm.value",38);
				alarmLeft = (int) (mStartDeltaX-highAlarm.getWidth()/2);
                alarmTop = (int)(mStartDeltaY-highAlarm.getWidth()/2);
                alarmRight = (int)(mStartDeltaX+highAlarm.getWidth()/2);
                alarmBottom = (int)(mStartDeltaY+highAlarm.getWidth()/2);
				postInvalidate();
			}
		}).
		create().show();
	}

	/**
	 * Supplies the Activity the confirm dialog is built on.
	 */
	public void setContext(Activity act) {
		mAlertAct = act;
	}
	/**
	 * Waits two seconds after a release, then redraws to hide the value tooltip.
	 */
	class  ProgressRunable implements Runnable {  
  
        @Override  
        public void run() {  
            try {  
                Thread.sleep(2000);  
                long endTime = System.currentTimeMillis();
                // If a newer release reset beginTimeAlarmPop during the sleep, less than 2000ms
                // has passed and only that newer thread redraws.
                if(endTime-beginTimeAlarmPop-2000>0){
                	CircleProgressBarView.this.postInvalidate();
                }
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }
	}  
}

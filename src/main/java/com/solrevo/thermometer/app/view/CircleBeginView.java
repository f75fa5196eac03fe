/*
 * Draws a round start button with a rotating pointer, profile avatars on an arc above it with
 * names curved around each, and a spinner while searching. onDraw recomputes all geometry each
 * pass and records every avatar's box in profileBounds, which the touch code hit-tests, so touches
 * depend on a prior draw. Touching an avatar moves the pointer to it, or at index 0 opens
 * RegisterActivity. Touching the button toggles searching, calls the registered listener and
 * starts or stops a Handler loop that redraws about every 100 ms. A long press, delivered through
 * the GestureDetector, removes the pressed avatar.
 */
package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.controller.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class CircleBeginView extends View implements View.OnTouchListener,GestureDetector.OnGestureListener {

    private static final String TAG = CircleBeginView.class.getSimpleName();

    //默认调整的度数
    private int textScanAngle =60;
    /**
     * Degrees over which the avatars and pointer positions are spread; textScanAngle is the sweep
     * of each name's text arc.
     */
    private int avatorScanAngle =60;

    // 目前是否在搜索
    private static boolean isStartSearch = false;

    /**
     * Button bounds from the latest draw; null until onDraw first runs, and read by
     * isStartBttonArea.
     */
    private Rect bgViewRect;

    private GestureDetector detector;

    private Context mContext;
    private Paint mImagePaint,mTextPaint,mLoadingPaint;

    private Bitmap bgView;
    private Bitmap pointerView;
    private Bitmap avatorBgView;
    private Bitmap loadingView;


    /**
     * These lists run in parallel: index i of profileAvators and profileNames is the avatar and
     * label at slot i, and profileBounds holds the box drawn for it on the last frame.
     */
    private List<Bitmap> profileAvators;
    private List<String> profileNames;
    private List<Rect> profileBounds;

    // 比例尺，根据设备变化
    private float scale;

    // 箭头开始角度
    private int pointerStartAngle;

    // 头像开始角度
    private int avatorStartAngle;


    // 文字起始角度
    private int textStartAngle;

    // 文字与头像的边距
    private int textPendding;

    // 头像与圆环的边距
    private int avatarPendding;

    // 箭头转动角度
    private float pointerAngle;
    // 中心位置的x
    private int centerX;
    // 中心位置的y
    private int centerY;
    // 圆的半径
    private int radius;

    // 头像所处的位置
    private int position;

    // 头像所在圆的半径
    private int avatorRadius;

    // 头像中心X
    private int avatorCenterX;

    // 头像中心Y
    private int avatorCenterY;

    //头像现实的宽度
    private int avatorViweWith;
    //头像现实的高度
    private int avatorViweHeigh;

    private float mTxtHeight;

    /**
     * Static like isStartSearch, so both flags are shared by every instance of this view in the
     * process.
     */
    private static boolean isWinOpen = false;

    private Handler handler = new Handler();

    /**
     * Tick counter advanced by roadingAble and never reset; it sets the spinner's rotation.
     */
    private int count;

    /**
     * Union of the avatar boxes drawn so far, used by isInAvatorArea as a pre-check; these start
     * at 0 and onDraw only pushes them outward, never resets them.
     */
    private int avatorLeft;

    private int avatorTop;

    private int avatorRight;

    private int avatorBottom;

    //头像的放大率
    private float avatorScale;

    private View.OnClickListener startBtn;

    public CircleBeginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, this);

        mContext = context;
        initVars();
        initParams();
        setOnTouchListener(this);
    }

    public void registerStartBtn(View.OnClickListener click){
        startBtn = click;
    }

    private void initVars(){
        //获取屏幕的比例
        scale = mContext.getResources().getDisplayMetrics().density;

        //箭头开始角度
        pointerStartAngle = -35;

        //头像启示位置
        position = 0;

        //文字与头像距离
        textPendding = 40;

        //头像与圆环距离
        avatarPendding = 80;

        //文字起始角度
        textStartAngle = 220;

        //头像开始角度
        avatorStartAngle = -120;

        //头像缩放比例
        avatorScale = 0.8f;

        profileBounds = new ArrayList<Rect>();
    }

    private void initParams(){
        //创建画笔 设置画笔属性
        mImagePaint = new Paint();
        mImagePaint.setAntiAlias(false);
        mImagePaint.setFilterBitmap(true);
        mImagePaint.setDither(true);

        //画笔设置项
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setARGB(255, 255, 255, 255);//color:white
        mTextPaint.setTextSize(80f);

        mLoadingPaint = new Paint();
        mLoadingPaint.setAntiAlias(true);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTxtHeight = (int)Math.ceil(fm.descent - fm.ascent);

        //加载图片
        bgView = BitmapFactory.decodeResource(getResources(),R.drawable.btn_start);
        pointerView = BitmapFactory.decodeResource(getResources(),R.drawable.btn_startarrow);
        avatorBgView = BitmapFactory.decodeResource(getResources(),R.drawable.bg_peochoose);
        loadingView = BitmapFactory.decodeResource(getResources(),R.drawable.loading);

        // Three built-in entries: index 0 is the add button, followed by two default avatars.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.btn_add);
        profileAvators = new ArrayList<Bitmap>();
        profileAvators.add(bmp);

        profileNames = new ArrayList<String>();
        profileNames.add("增加");

        bmp = BitmapFactory.decodeResource(getResources(),R.drawable.baby_girl);
        profileAvators.add(bmp);
        profileNames.add("女宝宝");

        bmp = BitmapFactory.decodeResource(getResources(),R.drawable.baby_boy);
        profileAvators.add(bmp);
        profileNames.add("男宝宝");

        // Display size comes from the last bitmap loaded here and is kept even if addAllProfiles
        // replaces the avatars; it sets the avatar circle's radius.
        avatorViweWith = (int)(avatorScale * bmp.getWidth());
        avatorViweHeigh = (int)(avatorScale * bmp.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Canvas mCanvas = canvas;

        //计算中心位置
        centerX = canvas.getWidth() / 2;
        // The centre sits at half the width and two thirds of the height and is recomputed each
        // frame.
        centerY = canvas.getHeight() * 2 / 3;
        radius = bgView.getWidth() / 2;

        // With one avatar the pointer angle is 0; otherwise it steps by avatorScanAngle / (n - 1)
        // in integer division, so 3 avatars give a step of 30 and positions 0, 1, 2 give -35, -5
        // and 25 degrees.
        if(profileAvators.size() == 1){
            position = 0;
            pointerAngle = pointerStartAngle * position;
        }else{
            //计算箭头旋转角度
            pointerAngle = pointerStartAngle + avatorScanAngle/(profileAvators.size() - 1 ) * position;
        }

        //创建旋转矩阵
        Matrix matrix = new Matrix();
        //按照中心点旋转
        matrix.setRotate(pointerAngle,centerX, centerY);
        // The rotation applies only to the pointer bitmap, drawn at the button's top-left corner
        // lifted 20 px.
        mCanvas.setMatrix(matrix);
        mCanvas.drawBitmap(pointerView,centerX - bgView.getWidth() / 2,centerY - bgView.getHeight() / 2 -20,mImagePaint);

        //清除旋转矩阵
        mCanvas.setMatrix(null);

        //绘制开始按钮整个圆
        bgViewRect = new Rect();
        bgViewRect.set(centerX - bgView.getWidth() / 2,centerY - bgView.getHeight() / 2,
                centerX + bgView.getWidth() / 2,centerY + bgView.getHeight() / 2);
        mCanvas.drawBitmap(bgView,null,bgViewRect,mImagePaint);
        mTextPaint.setTextSize(80f);
        mCanvas.drawText("开始",centerX - 50,centerY+25,mTextPaint);


        avatorCenterX = centerX;
        avatorCenterY = centerY;
        // Avatar centres lie on a circle around the button centre: button radius plus
        // avatarPendding plus half an avatar width.
        avatorRadius = radius + avatarPendding + avatorViweWith/2;
        profileBounds.clear();

        for (int i =0;i < profileAvators.size();i++){
            Bitmap bmp = profileAvators.get(i);
            if(profileAvators.size() == 1){
                pointerAngle = avatorStartAngle + avatorScanAngle/2;
            }else {
                // Avatar angles start at -120 with the same integer step, so 3 avatars sit at
                // -120, -90 and -60 degrees, above the centre because screen y grows downward; a
                // single avatar sits at -90.
                pointerAngle = avatorStartAngle + avatorScanAngle / (profileAvators.size() - 1) * i;
            }

            int pX = (int)(avatorCenterX + avatorRadius * Math.cos(pointerAngle * Math.PI /180));
            int pY = (int)(avatorCenterY + avatorRadius * Math.sin(pointerAngle * Math.PI /180));

            //显示生成缩放矩阵对象
            Matrix matrix1 = new Matrix();
            //指定缩放比例
            matrix1.postScale(avatorScale ,avatorScale);
            Bitmap bm = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix1,true);

            //设置图像有效显示范围宽度
            if(avatorLeft > pX - bm.getWidth() / 2){
                avatorLeft = pX - bm.getWidth() / 2 ;
            }
            //设置图像显示区域竖直范围
            if(avatorTop > pY - bm.getHeight() / 2 + 20){
                avatorTop = pY - bm.getHeight() / 2 + 20;
            }
            //设置图像显示区域右边范围
            if(avatorRight <  bm.getWidth() / 2 + pX){
                avatorRight = bm.getWidth() / 2 + pX;
            }
            //设置图像显示区域下边范围
            if(avatorBottom <  bm.getHeight() / 2 + pY + 20){
                avatorBottom = bm.getHeight() / 2 + pY + 20;
            }

            //绘制头像
            Rect rect = new Rect();
            // The drawn and hit-tested box sits 20 px below the avatar's point on the arc, as the
            // union bounds above do.
            rect.set(pX - bm.getWidth() / 2,pY - bm.getHeight() / 2 + 20,
                    bm.getWidth() / 2 + pX,bm.getHeight() / 2 + pY + 20);

            //绘制头像按比例缩放
            mCanvas.drawBitmap(bm,null,rect,mImagePaint);

            // Boxes are added in drawing order, so an index from locationAvator matches the list
            // index.
            profileBounds.add(rect);

            //绘制文字
            mTextPaint.setTextSize(40f);

            Path path = new Path();
            RectF rectf = new RectF();

            // The label's arc runs around the avatar's box grown by textPendding on every side.
            rectf.set(pX - bm.getWidth() / 2 - textPendding,pY - bm.getHeight() /2 - textPendding + 20,
                    bm.getWidth() / 2 + pX + textPendding,bm.getHeight() / 2 + pY + textPendding + 20);

            if(profileAvators.size() == 1){
                pointerAngle = textStartAngle + avatorScanAngle / 2;
            }else{
                // Label arcs start at 220 degrees plus the avatar step (220, 250, 280 for 3
                // avatars); profileNames is read by i, so it must be at least as long as
                // profileAvators.
                pointerAngle = textStartAngle + avatorScanAngle / (profileAvators.size() - 1 ) * i;
            }
            //绘制圆弧路径
            path.addArc(rectf,pointerAngle,textScanAngle);

            //沿着绘制的路径显示文本
            mCanvas.drawTextOnPath(profileNames.get(i),path,0,0,mTextPaint);
        }

        //绘制loading 转盘
        if(isStartSearch){
            Matrix matrix1 = new Matrix();
            // count / 10 is integer division, so the spinner turns in 36-degree jumps every 10
            // ticks, about once a second; count 25 gives 72 degrees.
            matrix1.setRotate(count/10*36, centerX, centerY);
            mCanvas.setMatrix(matrix1);
            mCanvas.drawBitmap(loadingView,centerX - loadingView.getWidth() / 2,centerY - loadingView.getWidth() / 2,mLoadingPaint);
            // Each searching frame schedules the next tick, so redraws continue until the start
            // button removes the callback. A tick already pending is replaced, so extra redraws
            // start no second chain.
            handler.removeCallbacks(roadingAble);
            handler.postDelayed(roadingAble,100);
        }

    }

    /**
     * Each tick bumps count and invalidates, which reruns onDraw and, while searching, posts the
     * next tick.
     */
    private Runnable roadingAble = new Runnable() {
        @Override
        public void run() {
            count++;
            invalidate();
        }
    };

    /**
     * Adds only while fewer than 4 avatars are shown; a fifth is dropped without notice.
     */
    public void addProfile(Bitmap bm,String name){

        //最多4个头像
        if(profileAvators.size() < 4){
            profileAvators.add(bm);
            profileNames.add(name);
            invalidate();
        }

    }

    /**
     * Replaces both lists without the 4-avatar cap; the names list must cover every avatar, since
     * onDraw pairs them by index.
     */
    public void addAllProfiles(List<Bitmap> allAvators,List<String> allNames){
        profileAvators.clear();
        profileAvators.addAll(allAvators);
        profileNames.clear();
        profileNames.addAll(allNames);
        invalidate();
    }

    /**
     * Refuses to remove the last avatar and pulls position back to the new last index if it fell
     * off the end; an out-of-range location throws from List.remove.
     */
    public void delProfile(int location){
        //至少保留一个头像
        if(profileAvators.size() != 1){
            profileAvators.remove(location);
            profileNames.remove(location);
            if(position >= profileAvators.size()){
                position = profileAvators.size() - 1;
            }
            invalidate();
        }

    }

    /**
     * Strict comparisons, so a touch exactly on an edge misses; needs bgViewRect from a prior
     * draw.
     */
    private boolean isStartBttonArea(float x,float y){
        boolean ret;
        if(x > bgViewRect.left && x < bgViewRect.right && y > bgViewRect.top && y < bgViewRect.bottom){
            ret =  true;
        }else{
            ret =  false;
        }
        return ret;
    }

    private boolean isInAvatorArea(float x,float y){
        boolean ret;
        if (x > avatorLeft && x < avatorRight && y> avatorTop && y< avatorBottom){
            ret =  true;
        }else{
            ret = false;
        }
        return ret;
    }

    private int locationAvator(float x,float y){
        int ret = -1;
        Rect rect;
        for (int i = 0;i < profileBounds.size();i ++){
           rect = profileBounds.get(i);
            if(x > rect.left && x < rect.right && y > rect.top && y < rect.bottom){
                ret = i;
                break;
            }
        }

        return ret;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event first, so long presses are detected even when the code
        // below returns early.
        boolean defaultResult = detector.onTouchEvent(event);

        // The avatar and button checks run for each motion event that lands in the area, whatever
        // its action.
        if (isInAvatorArea(event.getX(),event.getY())){
            Log.d(TAG, "onTouch if");
            int touched = locationAvator(event.getX(),event.getY());
            // A touch between the avatars leaves the pointer where it was.
            position = (touched == -1 ? position : touched);
            if(touched == -1){
                return defaultResult;
            }else if(position == 0 && !isWinOpen){
                isWinOpen = true;
                Log.d(TAG,"...onTouch...");
                Intent itent = new Intent();
                itent.setClass(mContext, RegisterActivity.class);
                mContext.startActivity(itent);
                isWinOpen = false;
                return defaultResult;
            }else if(position == 0){
                isWinOpen = false;
                return defaultResult;
            }else{
                invalidate();
                Log.d(TAG,"...after invalidate...");
            }
        }else if(isStartBttonArea(event.getX(),event.getY())){
            Log.d(TAG,"点击了开始按钮");
            // Turning searching off removes the pending tick so the spinner loop ends; turning it
            // on lets the next onDraw start the loop.
            if(isStartSearch){
                isStartSearch = false;
                handler.removeCallbacks(roadingAble);
            }else{
                isStartSearch = true;
            }
            if(startBtn != null){
                startBtn.onClick(this);
            }
            invalidate();
            return defaultResult;
        }

        // Outside both areas, or after selecting another avatar, down, move and up are reported as
        // handled so the view keeps receiving the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                defaultResult = true;
                break;
            default:
                break;
        }

        return defaultResult;
    }

    /**
     * The remaining gesture callbacks take no action; only onLongPress does.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return true;
    }

    /**
     * Deletes the avatar under the finger; delProfile keeps at least one.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        int p = this.locationAvator(event.getX(), event.getY());
        if(p != -1){
            Log.d(TAG,"onLongPress:" + p );
            delProfile(p);
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }


}

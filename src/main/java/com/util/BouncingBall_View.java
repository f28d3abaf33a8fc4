package com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ball that rises on touch and sinks by one pixel per frame, with a score derived from its
 * height.
 */
public class BouncingBall_View extends View {

    float ball_height = 0;
    Canvas canvas;
    Context mContext;
    float total_verticalpixels;

    int score = 0;

    // called when programmatically creating your view object
    public BouncingBall_View(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    // called for a view created from an xml file
    public BouncingBall_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // make sure onDraw() gets called
        this.setWillNotDraw(false);

        initView();
    }

    // called for a view created from an xml file with a custom style from your theme
    public BouncingBall_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // make sure onDraw() gets called
        this.setWillNotDraw(false);

        initView();
    }

    private void initView() {

        // density of the current screen device
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        float pixelDensity = displayMetrics.density;

    }

    protected void onDraw (Canvas canvas) {
        // The drop happens while the height is >= 0, so the height can reach -1 and then stops.
        if(checkYvalue(canvas, ball_height))
            ball_height -= 1;

        // The bottom 250 px are kept out of the play area.
        total_verticalpixels = canvas.getHeight()-250;
        float verticalpixels_pergrid = total_verticalpixels/(float)201; // score is counted on 201 grids

        // This reduces to height / pixelsPerGrid - 100. Example: with a canvas 1255 tall, total is
        // 1005 and a grid is 5 px. Height 0 scores -100, 500 scores 0 and 1005 scores 101. The int
        // cast truncates toward zero.
        score = (int) ((total_verticalpixels - (total_verticalpixels - ball_height))/verticalpixels_pergrid - 100);

        this.canvas = canvas;

        // Diplay text
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setTextSize(40);
        this.canvas.drawText("Score = "+score,100,100, p);

        // dashed line across the middle, leaving a gap around the ball
        Paint paint1 = new Paint();
        paint1.setColor(Color.parseColor("#f1f1f1"));
        paint1.setStyle(Paint.Style.STROKE);

        paint1.setPathEffect(new DashPathEffect(new float[] {20, 20}, 0));
        paint1.setStrokeWidth(4);

        // Dashed midline with a 90 px gap centred on the ball's x. The ball's radius is 30.
        this.canvas.drawLines(new float[]{0, (total_verticalpixels)/2, canvas.getWidth()/2 - 45, (total_verticalpixels)/2}, paint1);

        this.canvas.drawLines(new float[]{canvas.getWidth()/2 + 45, (total_verticalpixels)/2, canvas.getWidth(), (total_verticalpixels)/2}, paint1);

        // y grows downward, so height 0 puts the ball's centre at total_verticalpixels.
        Paint paint2 = new Paint();
        paint2.setColor(Color.parseColor("#000000"));
        this.canvas.drawCircle((float)(canvas.getWidth()/2), total_verticalpixels - ball_height, (float) 30, paint2);

        // Invalidating from onDraw requests the next frame at once, which drives the continuous
        // fall.
        invalidate();
    }

    public boolean onTouchEvent(MotionEvent event){
        // Every touch event, including moves and ups, raises the ball by 20. canvas is null before
        // the first draw, but the check does not use it.
        if(checkYvalueonTouch(canvas, ball_height))
            ball_height += 20;

        return true;
    }

    public boolean checkYvalue(Canvas canvas, float distancefeed){
        if(distancefeed < 0)
            return false;
        else return true;
    }

    public boolean checkYvalueonTouch(Canvas canvas, float distancefeed){
        // A height exactly equal to total still passes, so one more touch can lift the ball up to
        // 20 px above it.
        if(distancefeed > total_verticalpixels)
            return false;

        return true;
    }

}

/*
 * A TextView drawn as a circular countdown: a filled inner circle, an optional outline and a
 * progress arc, with the text on top. reStart posts progressTask on a main-thread Handler. Each
 * run advances step by one, maps it to progress for the chosen type, redraws and reports to the
 * listener, then reposts itself until step reaches 100. A full run lasts about timeMillis, at
 * timeMillis/100 per step.
 */
package com.welmeza.nettrailer.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形进度条（启动页跳过按钮）：内圆、外框和进度圆弧，中间显示文字；
 * 进度按 timeMillis/100 的间隔走 100 步，每过一整秒回调剩余秒数。
 */
public class CircleProgressbar extends TextView {
    /** 进度类型：COUNT 从0到100，COUNT_BACK 从100到0 */
    public enum ProgressType {
        COUNT, COUNT_BACK
    }

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);

        void onCountdown(int time);
    }

    private static final int OUT_LINE_WIDTH = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int outLineColor = 0xFF000000;
    private int inCircleColor = 0;
    private int progressColor = 0xFF0000FF;
    private int progressLineWidth = 8;
    private ProgressType mProgressType = ProgressType.COUNT;
    private long timeMillis = 3000;
    /**
     * Number of ticks since the last reset, from 0 to 100; progress is derived from it.
     */
    private int step;
    private int progress;
    private int listenerWhat;
    private OnCountdownProgressListener mListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            step++;
            progress = mProgressType == ProgressType.COUNT ? step : 100 - step;
            invalidate();
            // before and elapsed are the nominal times at the previous and current step, and
            // onCountdown fires when they fall in different whole seconds. With 3000 ms each step
            // is 30 ms, so steps 34, 67 and 100 cross a second and report 2, 1 and 0 seconds left;
            // the +999 rounds up.
            long before = (step - 1) * timeMillis / 100, elapsed = step * timeMillis / 100;
            if (mListener != null && elapsed / 1000 > before / 1000) {
                mListener.onCountdown((int) ((timeMillis - elapsed + 999) / 1000));
            }
            if (mListener != null) {
                mListener.onProgress(listenerWhat, progress);
            }
            // Stopping at step 100 makes progress end at exactly 100 for COUNT or 0 for
            // COUNT_BACK.
            if (step < 100) {
                mHandler.postDelayed(this, timeMillis / 100);
            }
        }
    };

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        resetProgress();
    }

    public void setOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    public void setInCircleColor(int color) {
        inCircleColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        progressLineWidth = width;
        invalidate();
    }

    public void setProgressType(ProgressType type) {
        mProgressType = type;
        resetProgress();
        invalidate();
    }

    /**
     * The new value sets the step delay from the next tick on; it does not restart a run already
     * in progress.
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        listenerWhat = what;
        mListener = listener;
    }

    /** 停止后从头开始走进度 */
    public void reStart() {
        // Removing pending callbacks first stops a second chain of ticks from running alongside
        // the old one.
        mHandler.removeCallbacks(progressTask);
        resetProgress();
        invalidate();
        mHandler.postDelayed(progressTask, timeMillis / 100);
    }

    private void resetProgress() {
        step = 0;
        progress = mProgressType == ProgressType.COUNT ? 0 : 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(inCircleColor);
        canvas.drawCircle(cx, cy, radius - OUT_LINE_WIDTH, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        if (outLineColor != 0) {
            mPaint.setStrokeWidth(OUT_LINE_WIDTH);
            mPaint.setColor(outLineColor);
            // Stroking at the radius minus half the line width keeps the 2px outline inside the
            // view bounds.
            canvas.drawCircle(cx, cy, radius - OUT_LINE_WIDTH / 2f, mPaint);
        }
        // The arc rectangle is inset by the outline plus half the arc width, so the arc stroke
        // sits inside the outline. A 100px square with width 8 gives a rectangle from 6 to 94.
        float inset = OUT_LINE_WIDTH + progressLineWidth / 2f;
        mArcRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        mPaint.setStrokeWidth(progressLineWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(progressColor);
        // The sweep starts at the top (-90 degrees) and runs clockwise, 3.6 degrees per progress
        // point.
        canvas.drawArc(mArcRect, -90, 360f * progress / 100, false, mPaint);
        // Drawing the TextView last puts the text over the circles.
        super.onDraw(canvas);
    }
}

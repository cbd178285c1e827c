/*
 * Draws a rounded splash progress bar in three layers: a vertical gradient border, a solid inner
 * fill, and a left-to-right gradient fill whose width follows the progress. Colors, radius and
 * text size come from the SPLASH_PROGRESS styleable attributes. startAnimotion moves the progress
 * from 0 to 1 over the given time, turns it into a pixel width and a percentage label, redraws,
 * and notifies an optional listener on every frame. setALLToAnimation jumps straight to full
 * width.
 */
package com.network.assis.plank.launch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.network.assis.plank.R;

public class SplashProgressBar extends View {
    /**
     * Overwritten with getWidth() on every draw, so the attribute value only applies until the
     * first draw; the animator scales its progress by this width.
     */
    private int mProgressWidth;
    private int mBgColor;
    private int mStartColor;
    private int mRadius;
    private int mLoadSpeed;
    private int mEndColor;
    /**
     * Pixel width of the filled part, from 0 up to mProgressWidth.
     */
    private float mCurrentProgress;
    private Paint mPaint;
    ValueAnimator animator;
    /**
     * Percentage text updated on each animation frame, such as "42%".
     */
    private String mContent = "0%";
    private int mTextSize;
    private int mTextColor;
    private Rect mBounds;
    /**
     * Top color of the border gradient, read from bg_color2; bgEnd, read from bg_color1, is the
     * bottom color.
     */
    private int bgStart;
    private int bgEnd;


    public SplashProgressBar(Context context) {
        this(context, null);
    }

    public SplashProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getIndex only returns attributes actually set in XML, so any attribute left out keeps
        // the field default of 0. For example, a missing radius gives square corners and missing
        // colors are fully transparent.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SPLASH_PROGRESS, defStyleAttr, 0);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = ta.getIndex(i);
            switch (index) {
                case R.styleable.SPLASH_PROGRESS_bg_color:
                    this.mBgColor = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.SPLASH_PROGRESS_bg_color1:
                    this.bgEnd = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.SPLASH_PROGRESS_bg_color2:
                    this.bgStart = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.SPLASH_PROGRESS_end_color:
                    this.mEndColor = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.SPLASH_PROGRESS_progress_width:
                    this.mProgressWidth = ta.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.SPLASH_PROGRESS_load_speed:
                    this.mLoadSpeed = ta.getInt(index, 10);
                    break;
                case R.styleable.SPLASH_PROGRESS_radius:
                    this.mRadius = ta.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.SPLASH_PROGRESS_start_color:
                    this.mStartColor = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.SPLASH_PROGRESS_text_color:
                    this.mTextColor = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.SPLASH_PROGRESS_text_size:
                    this.mTextSize = ta.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must be recycled after reading, and before init builds the paint.
        ta.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.FILL);
        // The width is re-read on each draw so the bar follows the current layout size.
        mProgressWidth = getWidth();
        // Vertical gradient from bgStart at the top to bgEnd at the bottom, painted over the whole
        // bounds.
        LinearGradient mGradientBg = new LinearGradient(mProgressWidth / 2, 0,
                mProgressWidth / 2, getHeight(), bgStart, bgEnd,
                Shader.TileMode.MIRROR);
        mPaint.setShader(mGradientBg);
        canvas.drawRoundRect(0, 0, mProgressWidth, getHeight(), mRadius, mRadius, mPaint);
        //partOne

        mPaint.setColor(mBgColor);
        LinearGradient gradient1 = new LinearGradient(mProgressWidth / 2, 0,
                mProgressWidth / 2, getHeight(), mBgColor, mBgColor,
                Shader.TileMode.MIRROR);
        mPaint.setShader(gradient1);
        // Inset by 1 px so that only a 1 px ring of the gradient behind stays visible as a border.
        canvas.drawRoundRect(1, 1, mProgressWidth - 1, getHeight() - 1, mRadius, mRadius, mPaint);


        // The gradient spans the full width rather than the filled width, so a partial fill shows
        // only the left part of the color range instead of stretching it.
        LinearGradient mGradient = new LinearGradient(0, getHeight() / 2, mProgressWidth, getHeight() / 2, mStartColor, mEndColor,
                Shader.TileMode.MIRROR);
        mPaint.setShader(mGradient);
        //2进度条
        canvas.drawRoundRect(0, 0, mCurrentProgress, getHeight(), mRadius, mRadius, mPaint);
        //清除Shader,否则画笔一直有Shader
        mPaint.reset();

        // reset() also cleared anti-aliasing, so it is turned back on before the text settings.
        mPaint.setAntiAlias(true);
        // 设置画笔颜色
        mPaint.setColor(mTextColor);
        // 设置画笔大小
        mPaint.setTextSize(mTextSize);
        // Only measures the label into mBounds; nothing in onDraw draws the text.
        mPaint.getTextBounds(mContent, 0, mContent.length(), mBounds);
    }

    public OnPlankProgressListener plankProgressListener;

    public void setPlankProgressListener(OnPlankProgressListener listener) {
        plankProgressListener = listener;
    }

    /**
     * time is the duration in milliseconds; each call creates a new animator and replaces the
     * stored reference.
     */
    public void startAnimotion(int time) {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                // Example: p = 0.5 on a 600 px bar gives a fill of 300 px, and the next line gives
                // the label "50%".
                mCurrentProgress = p * mProgressWidth;
                mContent = Math.round(mCurrentProgress / mProgressWidth * 100) + "%";
                invalidate();
                // Invoked on every frame after the redraw is requested, so the listener can follow
                // progress without its own timer.
                if (plankProgressListener != null) {
                    plankProgressListener.onAnimationChanged();
                }
            }
        });
        animator.start();
    }

    public interface OnPlankProgressListener {
        public void onAnimationChanged();
    }

    /**
     * Lets the caller add listeners to or cancel the current animation; it is null before
     * startAnimotion is called.
     */
    public ValueAnimator getAnimator() {
        return animator;
    }

    public void setALLToAnimation() {
        // Fills the bar but leaves mContent and any running animator unchanged, so the animator's
        // next frame resets the fill to its own value.
        mCurrentProgress = mProgressWidth;
        invalidate();
    }
}

/*
 * Draws a square gauge of up to three concentric rings: an outer circle, a progress arc and an
 * inner circle. Each ring has a full background ring, a main sweep from twelve o'clock and
 * optional second and third coloured sweeps, along with a top title, a centred inner title and a
 * wrapped subtitle. The constructor reads style attributes once. Most setters store a field and
 * call invalidate, which this class overrides so that bounds and paints are rebuilt before every
 * redraw; onDraw then only reads the precomputed rectangles, text positions and paints. Sweep
 * values are degrees. The animated setters and the spin, progress and loading modes change them
 * from background threads, and each step posts to spinHandler, which requests the redraw on the
 * handler's own looper thread.
 */
package com.teldenex.controls.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.teldenex.corelib.R;

import java.util.ArrayList;

/**
 * this customcontrol is capable of showing a ringprogress,with or without a
 * center title text. The progressbar can be set to spinning mode,or can be
 * supplied with the progress counts.
 */
public class CircularUsageGauge extends View {
    
    private static final String TAG = CircularUsageGauge.class.getName();
    
    /**
     * Last size passed to onSizeChanged. setupBounds takes the smaller side to centre a square in
     * it; both stay 0 until the first size change, so earlier setupBounds calls use no centring
     * offset.
     */
    private int layout_height = 0;
    private int layout_width = 0;
    
    /**
     * Titles start empty and are only ever replaced by non-null strings, both here and in the
     * constructor and setters. This lets setupBounds and onDraw call length and getTextBounds on
     * them without checks.
     */
    private String mTopTitle = "";
    private String mInnerTitle = "";
    private String mInnerSubtitle = "";
    
    /**
     * Text sizes in pixels. A value of zero tells setupPaints to adopt the paint's current size
     * and write it back here.
     */
    private int mTitleTextSize = 50;
    private int mInnerTitleTextSize = 50;
    private int mInnerSubtitleTextSize = 50;
    
    /**
     * Subtitle layout flags read by splitAndDrawLines. Single line draws the whole string with one
     * drawText. Word wrap moves each graphic line break back to the last space that fits.
     */
    private boolean mInnerSubtitleSingleLine = false;
    private boolean mInnerSubtitleWordWrap = false;
    /**
     * For each ring, the multi-colour flag makes onDraw add the second and third sweeps. The
     * matching override flag starts those sweeps at twelve o'clock on top of the main sweep;
     * otherwise they are chained after it.
     */
    private boolean mProgressBarMultiColorSupport = false;
    private boolean mProgressArcsOverride = false;
    private boolean mInnerCircleMiltiColorSupport = false;
    private boolean mInnerCircleArcsOverride = false;
    private boolean mOuterCircleMiltiColorSupport = false;
    private boolean mOuterCircleArcsOverride = false;
    
    /**
     * Colours are ARGB ints, with alpha in the top byte, so the 0xAA values are drawn partly
     * transparent.
     */
    private int mTopTitleColor = 0xAA000000;
    private int mInnerTitleColor = 0xAA0000AA;
    private int mInnerSubtitleColor = 0xAAFF00DD;
    
    /**
     * Main and background colours of the progress arc. While isRevertColor is set, setupPaints and
     * revertColor swap which of the two paints gets which colour.
     */
    private int mProgressArcBGColor = 0xAAFFFFFF;
    private int mProgressArcColor = 0xFF0000FF;
    
    private int mProgressArcSecondColor = 0xAAFFFFAA;
    private int mProgressArcThirdColor = 0xAAFFAAAA;
    
    private int mOuterCircleBGColor = 0xFFFFFFFF;
    private int mOuterCircleColor = 0xFFFF0000;
    private int mOuterCircleSecondColor = 0xFFFF00EE;
    private int mOuterCircleThirdColor = 0xFF7700EE;
    
    private int mInnerCircleBGColor = 0xFFFFFFFF;
    private int mInnerCircleColor = 0xAA00FFFF;
    private int mInnerCircleSecondColor = 0xAA00FFAA;
    private int mInnerCircleThirdColor = 0xAA00AAFF;
    
    /**
     * Pixel sizes. Widths become stroke widths of the ring paints. Distances are extra insets
     * between rings. setupBounds derives all three ring rectangles from them.
     */
    private int mProgressArcWidth = 20;
    private int mOuterCircleWidth = 5;
    private int mOuterCircleDistance = 5;
    private int mInnerCircleWidth = 5;
    private int mInnerCircleDistance = 5;
    
    /**
     * mSpinSpeed is the number of degrees added per animation step by every loop in this class.
     * mDelayMillis is used only for spinHandler's self-rescheduling in spin mode.
     */
    private int mSpinSpeed = 2;
    private int mDelayMillis = 0;
    
    /**
     * setupBounds overwrites these with the view padding plus half of the slack that centres the
     * square, so the initial values of 5 are never read for drawing.
     */
    private int mPaddingTop = 5;
    private int mPaddingBottom = 5;
    private int mPaddingLeft = 5;
    private int mPaddingRight = 5;
    
    /**
     * Text origins for drawText, with y as the baseline. setupBounds computes them and onDraw uses
     * them; they are stale until the next invalidate after any text, size or layout change.
     */
    private int mTopTitleTextXPos = 5;
    private int mTopTitleTextYPos = 5;
    private int mInnerTitleTextXPos = 5;
    private int mInnerTitleTextYPos = 5;
    private int mInnerSubtitleTextXPos = 5;
    private int mInnerSubtitleTextYPos = 5;
    
    /**
     * The paints are long-lived and setupPaints reconfigures all of them on each invalidate, so a
     * changed colour or width field takes effect at the next redraw request.
     */
    private Paint mTitleTextPaint = new Paint();
    private Paint mInnerTitleTextPaint = new Paint();
    private Paint mInnerSubtitleTextPaint = new Paint();
    private Paint mOuterCircleBGPaint = new Paint();
    private Paint mOuterCirclePaint = new Paint();
    private Paint mSecondOuterCirclePaint = new Paint();
    private Paint mThirdOuterCirclePaint = new Paint();
    private Paint mInnerCircleBGPaint = new Paint();
    private Paint mInnerCirclePaint = new Paint();
    private Paint mSecondInnerCirclePaint = new Paint();
    private Paint mThirdInnerCirclePaint = new Paint();
    private Paint mProgressBarBGPaint = new Paint();
    private Paint mProgressBarCirclePaint = new Paint();
    private Paint mSecondProgressBarCirlePaint = new Paint();
    private Paint mThirdProgressBarCirclePaint = new Paint();
    
    /**
     * setupBounds replaces these with new rectangles; onDraw and splitAndDrawLines read them.
     */
    private RectF mProgressArcBounds = new RectF();
    private RectF mInnerCircleBounds = new RectF();
    private RectF mOuterCircleBounds = new RectF();
    
    /**
     * Filled in place by getTextBounds in setupBounds. Their centres are relative to the text
     * origin, not to the view.
     */
    private Rect mTopTitleTextBounds = new Rect();
    private Rect mInnerTitleTextBounds = new Rect();
    private Rect mInnerSubtitleTextBounds = new Rect();
    
    /**
     * These hold this class's own constants 0, 1 and 2. onDraw draws a part only when it is
     * VISIBLE, while setupBounds reserves space for anything that is not GONE, so INVISIBLE hides
     * a part but keeps its space.
     */
    private int mTopTitleVisibility = VISIBLE;
    private int mInnerTitleVisibility = VISIBLE;
    private int mInnerSubtitleVisibility = VISIBLE;
    private int mProgressBarVisibility = VISIBLE;
    private int mOuterCircleVisibility = VISIBLE;
    private int mInnerCircleVisibility = VISIBLE;
    
    /**
     * Sweep angles in degrees, where 360 is a full ring. Animation threads write them while onDraw
     * reads them on the looper thread.
     */
    private int mProgressValue = 0;
    private int mProgressBarSecondColorValue = 0;
    private int mProgressBarThirdColorValue = 0;
    
    private int mOuterCircleValue = 0;
    private int mOuterCircleSecondColorValue = 0;
    private int mOuterCircleThirdColorValue = 0;
    
    private int mInnerCircleValue = 0;
    private int mInnerCircleSecondColorValue = 0;
    private int mInnerCircleThirdColorValue = 0;
    
    /**
     * mIsSpinning makes spinHandler keep rescheduling itself. isProgressBar keeps the loading loop
     * running and lets colorHandler toggle colours. isRevertColor records the current colour swap
     * so that setupPaints keeps it. mShowAnimation chooses between the animated and direct
     * branches of the setters.
     */
    private boolean mIsSpinning = false;
    private boolean isProgressBar = false;
    private boolean isRevertColor = false;
    private boolean mShowAnimation = false;
    
    /**
     * Both thread fields are volatile because their loops compare them with Thread.currentThread
     * on every step: replacing or clearing the field makes the running loop leave at its next
     * check. mLoadingRunnable is kept so that onAttachedToWindow can start the loading loop again.
     */
    private volatile Thread mLoadingThread;
    private Runnable mLoadingRunnable;
    private volatile Thread mProgressThread;
    
    private final static int NORMAL_TEXT = 0;
    private final static int BOLD_TEXT = 1;
    private final static int ITALIC_TEXT = 2;
    private final static int UNDERLINE_TEXT = 3;
    
    /**
     * These hide View's constants of the same names inside this class, so VISIBLE, INVISIBLE and
     * GONE here mean 0, 1 and 2, not View's values. The visibility setters and attributes use this
     * scale.
     */
    public final static int INVISIBLE = 1;
    public final static int GONE = 2;
    public final static int VISIBLE = 0;
    
    
    /**
     * Every message requests a redraw. In spin mode the handler also advances the progress sweep
     * and reposts itself after mDelayMillis. At speed 2 the value runs 0, 2, …, 360, 362 and then
     * resets to 0, so one lap takes 181 messages.
     */
    private Handler spinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            
            if (mIsSpinning) {
                mProgressValue += mSpinSpeed;
                if (mProgressValue > 360) {
                    mProgressValue = 0;
                }
                // Removing pending what-0 messages before reposting keeps a single self-scheduled
                // message. Without it, extra messages from spin or the setters would each start
                // their own chain and speed up the rotation.
                spinHandler.removeMessages(0);
                spinHandler.sendEmptyMessageDelayed(0, mDelayMillis);
            }
        }
    };
    
    /**
     * Posted by the showLoadingBar thread each time the sweep wraps past 360. It requests a
     * redraw, then, while the loading bar still runs, toggles the progress paints through
     * revertColor.
     */
    private Handler colorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            // Toggles that arrive after stopProgressBar has cleared isProgressBar only redraw, so
            // the colours reset there are not flipped again.
            if (isProgressBar) {
                revertColor();
            }
        }
    };
    
    
    /**
     * Reads every styled attribute, using the field initialisers as defaults except for
     * visibility, which defaults to VISIBLE. It then configures the paints. Bounds are not
     * computed here; they wait for onMeasure, onSizeChanged or invalidate.
     */
    public CircularUsageGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray typeArr =
            context.obtainStyledAttributes(attrs, R.styleable.CircularUsageGauge);
        
        try {
            // keep the empty defaults when a title attribute is not set
            String topTitle = typeArr.getString(R.styleable.CircularUsageGauge_top_title);
            mTopTitle = topTitle != null ? topTitle : mTopTitle;
            String innerTitle = typeArr.getString(R.styleable.CircularUsageGauge_inner_title);
            mInnerTitle = innerTitle != null ? innerTitle : mInnerTitle;
            String innerSubtitle = typeArr.getString(R.styleable.CircularUsageGauge_inner_subtitle);
            mInnerSubtitle = innerSubtitle != null ? innerSubtitle : mInnerSubtitle;
            
            mTopTitleColor =
                typeArr.getColor(R.styleable.CircularUsageGauge_top_title_color, mTopTitleColor);
            mInnerTitleColor = typeArr.getColor(R.styleable.CircularUsageGauge_inner_title_color,
                                                mInnerTitleColor);
            mInnerSubtitleColor = typeArr.getColor(R.styleable.CircularUsageGauge_inner_subtitle_color,
                                                   mInnerSubtitleColor);
            mShowAnimation =
                typeArr.getBoolean(R.styleable.CircularUsageGauge_animation, mShowAnimation);
            
            mProgressArcBGColor = typeArr.getColor(R.styleable.CircularUsageGauge_progress_arc_bgcolor,
                                                   mProgressArcBGColor);
            mProgressArcColor = typeArr.getColor(R.styleable.CircularUsageGauge_progress_arc_color,
                                                 mProgressArcColor);
            
            mProgressBarMultiColorSupport = typeArr.getBoolean(
                R.styleable.CircularUsageGauge_progress_arc_multiple_color,
                mProgressBarMultiColorSupport);
            mProgressArcsOverride = typeArr.getBoolean(R.styleable.CircularUsageGauge_progress_arcs_override,
                                                       mProgressArcsOverride);
            mProgressArcSecondColor =
                typeArr.getColor(R.styleable.CircularUsageGauge_progress_arc_second_color,
                                 mProgressArcSecondColor);
            mProgressArcThirdColor =
                typeArr.getColor(R.styleable.CircularUsageGauge_progress_arc_third_color,
                                 mProgressArcThirdColor);
            
            // getDimension converts the attribute's unit to pixels as a float; the cast truncates
            // the fraction. The int default is already in pixels.
            mProgressArcWidth = (int) typeArr.getDimension(R.styleable.CircularUsageGauge_progress_arc_width,
                                                           mProgressArcWidth);
            mOuterCircleBGColor = typeArr.getColor(R.styleable.CircularUsageGauge_outer_circle_bgcolor,
                                                   mOuterCircleBGColor);
            mOuterCircleColor = typeArr.getColor(R.styleable.CircularUsageGauge_outer_circle_color,
                                                 mOuterCircleColor);
            
            mOuterCircleMiltiColorSupport =
                typeArr.getBoolean(R.styleable.CircularUsageGauge_outer_circle_multiple_color,
                                   mOuterCircleMiltiColorSupport);
            mOuterCircleArcsOverride = typeArr.getBoolean(R.styleable.CircularUsageGauge_outer_circle_arc_override,
                                                          mOuterCircleArcsOverride);
            mOuterCircleSecondColor =
                typeArr.getColor(R.styleable.CircularUsageGauge_outer_circle_second_color,
                                 mOuterCircleSecondColor);
            mOuterCircleThirdColor =
                typeArr.getColor(R.styleable.CircularUsageGauge_outer_circle_third_color,
                                 mOuterCircleThirdColor);
            
            mOuterCircleWidth = (int) typeArr.getDimension(R.styleable.CircularUsageGauge_outer_circle_width,
                                                           mOuterCircleWidth);
            mOuterCircleDistance =
                (int) typeArr.getDimension(R.styleable.CircularUsageGauge_outer_circle_distance,
                                           mOuterCircleDistance);
            
            mInnerCircleBGColor = typeArr.getColor(R.styleable.CircularUsageGauge_inner_circle_bgcolor,
                                                   mInnerCircleBGColor);
            mInnerCircleColor = typeArr.getColor(R.styleable.CircularUsageGauge_inner_circle_color,
                                                 mInnerCircleColor);
            mInnerCircleMiltiColorSupport = typeArr.getBoolean(
                R.styleable.CircularUsageGauge_inner_circle_multiple_color,
                mInnerCircleMiltiColorSupport);
            mInnerCircleArcsOverride =
                typeArr.getBoolean(R.styleable.CircularUsageGauge_inner_circle_arc_override,
                                   mInnerCircleArcsOverride);
            mInnerCircleSecondColor =
                typeArr.getColor(R.styleable.CircularUsageGauge_inner_circle_second_color,
                                 mInnerCircleSecondColor);
            mInnerCircleThirdColor =
                typeArr.getColor(R.styleable.CircularUsageGauge_inner_circle_third_color,
                                 mInnerCircleThirdColor);
            mInnerCircleWidth = (int) typeArr.getDimension(R.styleable.CircularUsageGauge_inner_circle_width,
                                                           mInnerCircleWidth);
            mInnerCircleDistance =
                (int) typeArr.getDimension(R.styleable.CircularUsageGauge_inner_circle_distance,
                                           mInnerCircleDistance);
            
            mSpinSpeed = typeArr.getInt(R.styleable.CircularUsageGauge_spinSpeed, mSpinSpeed);
            mDelayMillis = typeArr.getInt(R.styleable.CircularUsageGauge_delayMillis, mDelayMillis);
            
            mInnerSubtitleSingleLine =
                typeArr.getBoolean(R.styleable.CircularUsageGauge_inner_subtitle_single_line,
                                   mInnerSubtitleSingleLine);
            mInnerSubtitleWordWrap =
                typeArr.getBoolean(R.styleable.CircularUsageGauge_inner_subtitle_word_wrap,
                                   mInnerSubtitleWordWrap);
            
            mTitleTextSize = (int) typeArr.getDimension(R.styleable.CircularUsageGauge_title_text_size,
                                                        mTitleTextSize);
            mInnerTitleTextSize =
                (int) typeArr.getDimension(R.styleable.CircularUsageGauge_inner_title_text_size,
                                           mInnerTitleTextSize);
            mInnerSubtitleTextSize =
                (int) typeArr.getDimension(R.styleable.CircularUsageGauge_inner_subtitle_text_size,
                                           mInnerSubtitleTextSize);
            
            // Visibilities are read as plain ints on this class's 0, 1, 2 scale and, unlike the
            // visibility setters, are not range-checked here.
            mTopTitleVisibility =
                typeArr.getInt(R.styleable.CircularUsageGauge_toptitle_visibility, VISIBLE);
            mInnerTitleVisibility =
                typeArr.getInt(R.styleable.CircularUsageGauge_innertitle_visibility, VISIBLE);
            mInnerSubtitleVisibility = typeArr.getInt(
                R.styleable.CircularUsageGauge_innersubtitle_visibility,
                VISIBLE);
            mProgressBarVisibility =
                typeArr.getInt(R.styleable.CircularUsageGauge_progress_arc_visibility, VISIBLE);
            mOuterCircleVisibility =
                typeArr.getInt(R.styleable.CircularUsageGauge_outer_circle_visibility, VISIBLE);
            mInnerCircleVisibility =
                typeArr.getInt(R.styleable.CircularUsageGauge_inner_circle_visibility, VISIBLE);
            
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typeArr.recycle();
        }
        
        // Only the paints are set up here, so that the text sizes are in place before setupBounds
        // first measures text.
        setupPaints();
    }
    
    /**
     * Rebuilds paints first and then bounds, so text is measured with the current text sizes. No
     * redraw is requested.
     */
    public void reload() {
        setupPaints();
        setupBounds();
    }
    
    /**
     * Picks a size from the measure specs, with 750 px preferred, then shrinks the content area to
     * a square of its smaller side. For example, AT_MOST 1080×600 with no padding gives 750 and
     * 600, so the view measures 600×600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int desiredWidth = 750;
        int desiredHeight = 750;
        
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int width;
        int height;
        
        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = getMeasuredWidth();
        }
        
        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = getMeasuredHeight();
        }
        
        // EXACTLY 800×600 with 10 px padding on every side gives 780 and 580 of content; the
        // square side is 580 and the measured size 600×600.
        int widthWithoutPadding = width - getPaddingLeft() - getPaddingRight();
        int heigthWithoutPadding = height - getPaddingTop() - getPaddingBottom();
        int size = 0;
        
        if (widthWithoutPadding > heigthWithoutPadding) {
            size = heigthWithoutPadding;
        } else {
            size = widthWithoutPadding;
        }
        
        setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(),
                             size + getPaddingTop() + getPaddingBottom());
        
        // At this point layout_width, layout_height and getWidth still hold the last laid-out
        // size. The invalidate in onSizeChanged recomputes the bounds once the new size is known.
        setupBounds();
    }
    
    /**
     * Stores the new size before invalidating, because invalidate runs setupBounds, which reads
     * these fields.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        layout_width = w;
        layout_height = h;
        
        // Needed so that the bounds are rebuilt for the new size even when no setter runs
        // afterwards.
        invalidate();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a loading bar that was running when the view left its window.
        if (isProgressBar && mLoadingThread == null && mLoadingRunnable != null) {
            mLoadingThread = new Thread(mLoadingRunnable);
            mLoadingThread.start();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // The loading thread ends at its next step once it is no longer the current one.
        mLoadingThread = null;
        super.onDetachedFromWindow();
    }
    
    /**
     * Every redraw request, including each animation step through spinHandler, rebuilds bounds and
     * then paints before scheduling the draw. Text is therefore measured with the sizes the paints
     * received in the previous setupPaints call.
     */
    @Override
    public void invalidate() {
        setupBounds();
        setupPaints();
        super.invalidate();
    }
    
    /**
     * Centres the largest square inside the view and insets one rectangle per ring. For a 1000×600
     * view with no padding, minValue is 600 and xOffset is 400, so the left and right insets are
     * 200 and the top and bottom insets 0. An odd offset loses one pixel to integer division.
     */
    private void setupBounds() {
        int minValue = Math.min(layout_width, layout_height);
        
        int xOffset = layout_width - minValue;
        int yOffset = layout_height - minValue;
        
        mPaddingTop = this.getPaddingTop() + (yOffset / 2);
        mPaddingBottom = this.getPaddingBottom() + (yOffset / 2);
        
        mPaddingLeft = this.getPaddingLeft() + (xOffset / 2);
        mPaddingRight = this.getPaddingRight() + (xOffset / 2);
        
        int width = getWidth();
        int height = getHeight();
        
        mTitleTextPaint.getTextBounds(mTopTitle, 0, mTopTitle.length(), mTopTitleTextBounds);
        mInnerTitleTextPaint.getTextBounds(mInnerTitle, 0, mInnerTitle.length(),
                                           mInnerTitleTextBounds);
        mInnerSubtitleTextPaint.getTextBounds(mInnerSubtitle, 0, mInnerSubtitle.length(),
                                              mInnerSubtitleTextBounds);
        
        // The top title's baseline is one text size below the view's top edge; the space reserved
        // for it below is added into circleArea2.
        mTopTitleTextYPos = mTitleTextSize;
        
        // inset of each ring from the view edges: outer circle, progress arc, inner circle
        int circleArea2 = 0;
        
        // Strokes are centred on the rectangle edge, so insetting by half the stroke keeps the
        // ring inside the square. With the top title GONE and default sizes: circleArea2 = 5/2 =
        // 2, circleArea = 2 + 5 + 20/2 = 17, circleArea3 = 17 + 5 + 10 + 2 = 34.
        if (mOuterCircleVisibility != GONE) {
            circleArea2 += mOuterCircleWidth / 2;
        }
        if (mTopTitleVisibility != GONE) {
            circleArea2 += mTitleTextSize + (int) mTitleTextPaint.getFontSpacing();
        }
        
        // The outer distance is added whether or not the outer circle is shown; only the stroke
        // halves depend on visibility.
        int circleArea = circleArea2 + mOuterCircleDistance;
        
        if (mProgressBarVisibility != GONE) {
            circleArea += mProgressArcWidth / 2;
        }
        
        int circleArea3 = circleArea;
        
        if (mInnerCircleVisibility != GONE) {
            circleArea3 += mInnerCircleDistance + mProgressArcWidth / 2 + mInnerCircleWidth / 2;
        }
        
        
        // Each rectangle is inset equally on all four sides of the centred square, so the three
        // rings stay square and concentric.
        mOuterCircleBounds =
                new RectF(mPaddingLeft + circleArea2, mPaddingTop + circleArea2, width - mPaddingRight - circleArea2,
                          height - mPaddingBottom - circleArea2);
        
        mProgressArcBounds =
                new RectF(mPaddingLeft + circleArea, mPaddingTop + circleArea, width - mPaddingRight - circleArea,
                          height - mPaddingBottom - circleArea);
        
        mInnerCircleBounds =
                new RectF(mPaddingLeft + circleArea3, mPaddingTop + circleArea3, width - mPaddingRight
                                       - circleArea3,
                          height - mPaddingBottom - circleArea3);
        
        // Subtracting the text bounds' centre from the ring centre centres the text horizontally.
        // For text bounds spanning 2 to 102 and a ring centre of 500, the origin is 500 − 52 =
        // 448.
        mTopTitleTextXPos = (int) (mOuterCircleBounds.centerX() - mTopTitleTextBounds.centerX());
        
        mInnerTitleTextXPos =
                (int) (mInnerCircleBounds.centerX() - mInnerTitleTextBounds.centerX());
        
        // When the subtitle takes space, the title is raised by half its height; otherwise its
        // baseline sits on the ring centre. With centreY 300, title height 40 and subtitle height
        // 30, the title baseline is 280 and the subtitle baseline is 300 + 30 + 20 = 350.
        if (mInnerSubtitleVisibility != GONE) {
            mInnerTitleTextYPos =
                    (int) (mInnerCircleBounds.centerY() - mInnerTitleTextBounds.height() / 2);
        } else {
            mInnerTitleTextYPos = (int) mInnerCircleBounds.centerY();
        }
        
        mInnerSubtitleTextXPos =
                (int) (mInnerCircleBounds.centerX() - mInnerSubtitleTextBounds.centerX());
        
        if (mInnerTitleVisibility != GONE) {
            mInnerSubtitleTextYPos =
                    (int) (mInnerCircleBounds.centerY() + mInnerSubtitleTextBounds.height()
                                           + mInnerTitleTextBounds.height() / 2);
        } else {
            mInnerSubtitleTextYPos = (int) mInnerCircleBounds.centerY();
        }
    }
    
    /**
     * Reapplies colour, style, anti-aliasing and size to every paint from the current fields. Text
     * paints fill; ring paints stroke with their ring's width, and the second and third paints of
     * a ring share its width.
     */
    private void setupPaints() {
        mTitleTextPaint.setColor(mTopTitleColor);
        
        mTitleTextPaint.setStyle(Style.FILL);
        mTitleTextPaint.setAntiAlias(true);
        
        // A zero size, which can come from the layout attribute or setInnerSubtitleTextSize, keeps
        // the paint's own size and stores it back, so later layout maths never sees zero.
        if (mTitleTextSize == 0) {
            mTitleTextSize = (int) mTitleTextPaint.getTextSize();
        } else {
            mTitleTextPaint.setTextSize(mTitleTextSize);
        }
        
        mInnerTitleTextPaint.setColor(mInnerTitleColor);
        
        mInnerTitleTextPaint.setStyle(Style.FILL);
        mInnerTitleTextPaint.setAntiAlias(true);
        
        if (mInnerTitleTextSize == 0) {
            mInnerTitleTextSize = (int) mInnerTitleTextPaint.getTextSize();
        } else {
            mInnerTitleTextPaint.setTextSize(mInnerTitleTextSize);
        }
        
        mInnerSubtitleTextPaint.setColor(mInnerSubtitleColor);
        
        mInnerSubtitleTextPaint.setStyle(Style.FILL);
        mInnerSubtitleTextPaint.setAntiAlias(true);
        
        if (mInnerSubtitleTextSize == 0) {
            mInnerSubtitleTextSize = (int) mInnerSubtitleTextPaint.getTextSize();
        } else {
            mInnerSubtitleTextPaint.setTextSize(mInnerSubtitleTextSize);
        }
        
        mOuterCirclePaint.setColor(mOuterCircleColor);
        
        mOuterCirclePaint.setStyle(Style.STROKE);
        mOuterCirclePaint.setAntiAlias(true);
        mOuterCirclePaint.setStrokeWidth(mOuterCircleWidth);
        
        mSecondOuterCirclePaint.setColor(mOuterCircleSecondColor);
        
        mSecondOuterCirclePaint.setStyle(Style.STROKE);
        mSecondOuterCirclePaint.setAntiAlias(true);
        mSecondOuterCirclePaint.setStrokeWidth(mOuterCircleWidth);
        
        mThirdOuterCirclePaint.setColor(mOuterCircleThirdColor);
        
        mThirdOuterCirclePaint.setStyle(Style.STROKE);
        mThirdOuterCirclePaint.setAntiAlias(true);
        mThirdOuterCirclePaint.setStrokeWidth(mOuterCircleWidth);
        
        
        mOuterCircleBGPaint.setColor(mOuterCircleBGColor);
        
        mOuterCircleBGPaint.setStyle(Style.STROKE);
        mOuterCircleBGPaint.setAntiAlias(true);
        mOuterCircleBGPaint.setStrokeWidth(mOuterCircleWidth);
        
        mInnerCirclePaint.setColor(mInnerCircleColor);
        
        mInnerCirclePaint.setStyle(Style.STROKE);
        mInnerCirclePaint.setAntiAlias(true);
        mInnerCirclePaint.setStrokeWidth(mInnerCircleWidth);
        
        mSecondInnerCirclePaint.setColor(mInnerCircleSecondColor);
        
        mSecondInnerCirclePaint.setStyle(Style.STROKE);
        mSecondInnerCirclePaint.setAntiAlias(true);
        mSecondInnerCirclePaint.setStrokeWidth(mInnerCircleWidth);
        
        mThirdInnerCirclePaint.setColor(mInnerCircleThirdColor);
        
        mThirdInnerCirclePaint.setStyle(Style.STROKE);
        mThirdInnerCirclePaint.setAntiAlias(true);
        mThirdInnerCirclePaint.setStrokeWidth(mInnerCircleWidth);
        
        
        mInnerCircleBGPaint.setColor(mInnerCircleBGColor);
        
        mInnerCircleBGPaint.setStyle(Style.STROKE);
        mInnerCircleBGPaint.setAntiAlias(true);
        mInnerCircleBGPaint.setStrokeWidth(mInnerCircleWidth);
        
        // Reading isRevertColor here keeps the loading bar's colour swap in place, because
        // invalidate runs this method on every redraw and would otherwise undo revertColor.
        mProgressBarCirclePaint.setColor(isRevertColor ? mProgressArcBGColor : mProgressArcColor);
        
        mProgressBarCirclePaint.setStyle(Style.STROKE);
        mProgressBarCirclePaint.setAntiAlias(true);
        mProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
        
        
        mSecondProgressBarCirlePaint.setColor(mProgressArcSecondColor);
        
        mSecondProgressBarCirlePaint.setStyle(Style.STROKE);
        mSecondProgressBarCirlePaint.setAntiAlias(true);
        mSecondProgressBarCirlePaint.setStrokeWidth(mProgressArcWidth);
        
        mThirdProgressBarCirclePaint.setColor(mProgressArcThirdColor);
        
        mThirdProgressBarCirclePaint.setStyle(Style.STROKE);
        mThirdProgressBarCirclePaint.setAntiAlias(true);
        mThirdProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
        
        
        mProgressBarBGPaint.setColor(isRevertColor ? mProgressArcColor : mProgressArcBGColor);
        
        mProgressBarBGPaint.setStyle(Style.STROKE);
        mProgressBarBGPaint.setAntiAlias(true);
        mProgressBarBGPaint.setStrokeWidth(mProgressArcWidth);
    }
    
    /**
     * Draws the texts first and then the outer, progress and inner rings, so later rings paint
     * over earlier ones where they overlap. Each ring draws a full background circle, then its
     * main sweep from -90 degrees, which is twelve o'clock since Canvas angles grow clockwise from
     * three o'clock.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (mTopTitleVisibility == VISIBLE) {
            canvas.drawText(mTopTitle, mTopTitleTextXPos, mTopTitleTextYPos, mTitleTextPaint);
        }
        
        if (mInnerTitleVisibility == VISIBLE) {
            canvas.drawText(mInnerTitle, mInnerTitleTextXPos, mInnerTitleTextYPos,
                            mInnerTitleTextPaint);
        }
        
        if (mInnerSubtitleVisibility == VISIBLE) {
            splitAndDrawLines(canvas, mInnerSubtitle, mInnerSubtitleTextXPos,
                              mInnerSubtitleTextYPos, mInnerSubtitleTextPaint);
        }
        
        if (mOuterCircleVisibility == VISIBLE) {
            canvas.drawArc(mOuterCircleBounds, 360, 360, false, mOuterCircleBGPaint);
            
            canvas.drawArc(mOuterCircleBounds,
                           -90,
                           mOuterCircleValue,
                           false,
                           mOuterCirclePaint);
            
            // Chained mode with main 90, second 60 and third 30: main covers -90 to 0, second 0 to
            // 60 and third 60 to 90, that is, twelve to three, three to five and five to six
            // o'clock. In override mode all three start at twelve and the third is drawn on top.
            if (mOuterCircleMiltiColorSupport) {
                if (mOuterCircleArcsOverride) {
                    canvas.drawArc(mOuterCircleBounds, -90,
                                   mOuterCircleSecondColorValue, false, mSecondOuterCirclePaint);
                    canvas.drawArc(mOuterCircleBounds, -90,
                                   mOuterCircleThirdColorValue, false, mThirdOuterCirclePaint);
                    
                } else {
                    canvas.drawArc(mOuterCircleBounds, mOuterCircleValue - 90,
                                   mOuterCircleSecondColorValue, false, mSecondOuterCirclePaint);
                    canvas.drawArc(mOuterCircleBounds,
                                   mOuterCircleValue - 90 + mOuterCircleSecondColorValue,
                                   mOuterCircleThirdColorValue, false, mThirdOuterCirclePaint);
                    
                }
                
            }
            
        }
        
        if (mProgressBarVisibility == VISIBLE) {
            canvas.drawArc(mProgressArcBounds,
                           360,
                           360,
                           false,
                           mProgressBarBGPaint);
            canvas.drawArc(mProgressArcBounds,
                           -90,
                           mProgressValue,
                           false,
                           mProgressBarCirclePaint);
            
            // Same layering rules as the outer ring, applied to the progress sweeps; here
            // mProgressValue sets where a chained second sweep starts.
            if (mProgressBarMultiColorSupport) {
                if (mProgressArcsOverride) {
                    canvas.drawArc(mProgressArcBounds, -90,
                                   mProgressBarSecondColorValue, false, mSecondProgressBarCirlePaint);
                    canvas.drawArc(mProgressArcBounds, -90,
                                   mProgressBarThirdColorValue, false, mThirdProgressBarCirclePaint);
                } else {
                    canvas.drawArc(mProgressArcBounds, mProgressValue - 90,
                                   mProgressBarSecondColorValue, false, mSecondProgressBarCirlePaint);
                    canvas.drawArc(mProgressArcBounds,
                                   mProgressValue - 90 + mProgressBarSecondColorValue,
                                   mProgressBarThirdColorValue, false, mThirdProgressBarCirclePaint);
                }
            }
            
        }
        
        if (mInnerCircleVisibility == VISIBLE) {
            canvas.drawArc(mInnerCircleBounds, 360, 360, false, mInnerCircleBGPaint);
            
            canvas.drawArc(mInnerCircleBounds,
                           -90,
                           mInnerCircleValue,
                           false,
                           mInnerCirclePaint);
            
            // Same layering rules as the outer ring, with the inner circle's own values.
            if (mInnerCircleMiltiColorSupport) {
                if (mInnerCircleArcsOverride) {
                    canvas.drawArc(mInnerCircleBounds, -90,
                                   mInnerCircleSecondColorValue, false, mSecondInnerCirclePaint);
                    canvas.drawArc(mInnerCircleBounds, -90,
                                   mInnerCircleThirdColorValue, false, mThirdInnerCirclePaint);
                    
                } else {
                    canvas.drawArc(mInnerCircleBounds, mInnerCircleValue - 90,
                                   mInnerCircleSecondColorValue, false, mSecondInnerCirclePaint);
                    canvas.drawArc(mInnerCircleBounds,
                                   mInnerCircleValue - 90 + mInnerCircleSecondColorValue,
                                   mInnerCircleThirdColorValue, false, mThirdInnerCirclePaint);
                }
            }
        }
    }
    
    /**
     * In multi-line mode the x argument is not used; each line is recentred on the inner circle.
     * The text is consumed front to back until empty, so an empty subtitle draws nothing.
     */
    private void splitAndDrawLines(Canvas canvas, String bulkText, int x, int y, Paint textPaint) {
        if (mInnerSubtitleSingleLine) {
            canvas.drawText(bulkText, x, y, textPaint);
        } else {
            ArrayList<String> lines = new ArrayList<String>();
            while (!bulkText.isEmpty()) {
                int beforeSplitIndex = 0;
                int afterSplitindex = 0;
                
                // The budget is 4/5 of the canvas width, e.g. 600 px for a 750 px canvas. The
                // result is how many characters fit, but never less than one.
                int graphicWrapIndex = Math.max(1, textPaint.breakText(bulkText,
                                                           true,  // measure forward
                                                           canvas.getWidth() * 4 / 5,
                                                           null));
                beforeSplitIndex = graphicWrapIndex;
                afterSplitindex = graphicWrapIndex;
                
                // False when the remaining text fits in one line, in which case it is taken whole
                // and the loop ends.
                boolean graphicWrapOccurred = (graphicWrapIndex < bulkText.length());
                
                // Example: "hello wide world" with 12 characters fitting. The slice "hello wide w"
                // has its last space at 10, so the line is "hello wide" and the rest is "world".
                // With no space, the split stays at the graphic index, mid-word, and nothing is
                // skipped. A space at index 0 yields an empty line and is dropped.
                if (mInnerSubtitleWordWrap && graphicWrapOccurred) {
                    String allowedTextSlice = bulkText.substring(0, graphicWrapIndex);
                    int wrapIndex = allowedTextSlice.lastIndexOf(' ');
                    if (wrapIndex == -1) {
                        wrapIndex = graphicWrapIndex;
                    }
                    beforeSplitIndex = Math.max(0, wrapIndex);
                    // Skips the space, if one was found, so the next line does not start with
                    // it. The min keeps the index inside the string.
                    afterSplitindex = Math.min(bulkText.length(),
                                               wrapIndex == graphicWrapIndex ? wrapIndex : wrapIndex + 1);
                }
                
                // Without word wrap, beforeSplitIndex and afterSplitindex both equal the graphic
                // index, so words may be cut across lines.
                lines.add(bulkText.substring(0, beforeSplitIndex));
                
                //remove the processed part of the text
                bulkText = bulkText.substring(afterSplitindex);
            }
            
            // Lines are stacked downward from the subtitle baseline by each line's measured
            // height, with no extra leading. Three lines of height 30 sit at y, y + 30 and y + 60.
            int xoff;
            int yoff = 0;
            
            Rect bounds = new Rect();
            for (String line : lines) {
                textPaint.getTextBounds(line, 0, line.length(), bounds);
                xoff = (int) (mInnerCircleBounds.centerX() - bounds.centerX());
                
                canvas.drawText(line, xoff, y + yoff, textPaint);
                
                textPaint.getTextBounds(line, 0, line.length(), bounds);
                
                yoff += bounds.height();
            }
        }
    }
    
    public boolean isSpinning() {
        return mIsSpinning;
    }
    
    /**
     * Ends spin mode and zeroes the progress sweeps. Removing queued messages stops the
     * self-scheduling chain. No redraw is requested here, so the zeroed values appear at the next
     * invalidate.
     */
    public void stopSpinning() {
        mIsSpinning = false;
        mProgressValue = 0;
        mProgressBarSecondColorValue = 0;
        mProgressBarThirdColorValue = 0;
        
        spinHandler.removeMessages(0);
    }
    
    /**
     * Clearing isProgressBar makes the loading loop leave at its next check and makes colorHandler
     * ignore late toggles. Clearing isRevertColor lets setupPaints, run by the final invalidate,
     * keep the normal colours. mProgressValue is left where the loop stopped.
     */
    public void stopProgressBar() {
        isProgressBar = false;
        isRevertColor = false;
        mProgressBarCirclePaint.setColor(mProgressArcColor);
        
        mProgressBarCirclePaint.setStyle(Style.STROKE);
        mProgressBarCirclePaint.setAntiAlias(true);
        mProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
        
        mProgressBarBGPaint.setColor(mProgressArcBGColor);
        
        mProgressBarCirclePaint.setStyle(Style.STROKE);
        mProgressBarCirclePaint.setAntiAlias(true);
        mProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
        
        if (mProgressBarMultiColorSupport) {
            mSecondProgressBarCirlePaint.setColor(mProgressArcSecondColor);
            
            mSecondProgressBarCirlePaint.setStyle(Style.STROKE);
            mSecondProgressBarCirlePaint.setAntiAlias(true);
            mSecondProgressBarCirlePaint.setStrokeWidth(mProgressArcWidth);
            
            mThirdProgressBarCirclePaint.setColor(mProgressArcThirdColor);
            
            mThirdProgressBarCirclePaint.setStyle(Style.STROKE);
            mThirdProgressBarCirclePaint.setAntiAlias(true);
            mProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
        }
        
        invalidate();
    }
    
    /**
     * Posts the first message; spinHandler then keeps the rotation going on its own. Calling this
     * again while spinning adds a message, but the handler's removeMessages collapses the chain
     * back to one.
     */
    public void spin() {
        mIsSpinning = true;
        spinHandler.sendEmptyMessage(0);
    }
    
    /**
     * Converts a count ratio to degrees and animates the progress sweep up to it on a new thread.
     * Total 200 and progress 50 give 50 × 360 / 200 = 90. Total 0 with progress 0 leaves the
     * default 360, a full ring. Product overflow starts once progress_count exceeds 5,965,232.
     */
    public void showProgress(final int total_count, final int progress_count)
            throws IllegalAccessException {
        mIsSpinning = false;
        resetCount();
        if (progress_count > total_count) {
            throw new IllegalAccessException("Progress Count exceeding its limit");
        }
        int areaRatio = 360;
        try {
            areaRatio = (progress_count * 360) / total_count;
        } catch (ArithmeticException e) {
        
        }
        final int completedArea = areaRatio;
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The increment comes before the post, so the last drawn value passes the target:
                // for target 90 at speed 2, the loop enters at 90 and ends on 92, about 46 steps
                // of 15 ms.
                for (; mProgressValue <= completedArea; ) {
                    mProgressValue += mSpinSpeed;
                    spinHandler.sendEmptyMessage(0);
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    
    /**
     * Starts an endless loading animation. The previous sweep values are zeroed, and the runnable
     * is stored so that reattaching the view can resume it. Assigning a new thread makes any
     * earlier loading thread fail its identity check and stop.
     */
    public void showLoadingBar() {
        mIsSpinning = false;
        isProgressBar = true;
        resetCount();
        
        mLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs until stopProgressBar clears isProgressBar or this thread is no longer the
                // current loading thread, stepping mSpinSpeed degrees every 15 ms. At speed 2,
                // one lap from 0 past 360 takes 181 steps, about 2.7 s.
                while (isProgressBar && mLoadingThread == Thread.currentThread()) {
                    mProgressValue += mSpinSpeed;
                    spinHandler.sendEmptyMessage(0);
                    
                    // One colour toggle per lap, so with speed 2 the fill and the background
                    // exchange colours every 181 steps.
                    if (mProgressValue > 360) {
                        mProgressValue = 0;
                        colorHandler.sendEmptyMessage(0);
                    }
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mLoadingThread = new Thread(mLoadingRunnable);
        mLoadingThread.start();
    }
    
    /**
     * Flips isRevertColor and swaps the colours of the main and background progress paints
     * directly. colorHandler calls this after invalidate, so the swap shows at the next redraw,
     * and later invalidates keep it through setupPaints.
     */
    private void revertColor() {
        isRevertColor = !isRevertColor;
        if (isRevertColor) {
            mProgressBarCirclePaint.setColor(mProgressArcBGColor);
            
            mProgressBarCirclePaint.setStyle(Style.STROKE);
            mProgressBarCirclePaint.setAntiAlias(true);
            mProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
            
            mProgressBarBGPaint.setColor(mProgressArcColor);
            
            mProgressBarCirclePaint.setStyle(Style.STROKE);
            mProgressBarCirclePaint.setAntiAlias(true);
            mProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
        } else {
            mProgressBarCirclePaint.setColor(mProgressArcColor);
            
            mProgressBarCirclePaint.setStyle(Style.STROKE);
            mProgressBarCirclePaint.setAntiAlias(true);
            mProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
            
            mProgressBarBGPaint.setColor(mProgressArcBGColor);
            
            mProgressBarCirclePaint.setStyle(Style.STROKE);
            mProgressBarCirclePaint.setAntiAlias(true);
            mProgressBarCirclePaint.setStrokeWidth(mProgressArcWidth);
        }
    }
    
    /**
     * Set progress directly to the value passed as parameter
     *
     * @param targetValue the progress value between 0 and 360
     */
    public void setProgress(final int targetValue) {
        mIsSpinning = false;
        
        // The animated path starts a thread whose loop stops when a later animated call replaces
        // mProgressThread.
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            
            mProgressThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts up from 0 rather than from the current value, one mSpinSpeed step
                    // every 15 ms. The last value written is the largest step not above the
                    // target: target 91 at speed 2 ends on 90 after 46 steps, about 0.7 s. A
                    // negative target writes nothing. A later animated call ends this loop.
                    int val = 0;
                    while (val <= completedArea && mProgressThread == Thread.currentThread()) {
                        mProgressValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mProgressThread.start();
        } else {
            // The direct path sets the value, posts a handler message and also invalidates at
            // once. mIsSpinning was just cleared, so the handler does not reschedule.
            mProgressValue = targetValue;
            spinHandler.sendEmptyMessage(0);
            invalidate();
        }
    }
    
    /**
     * Sets the second progress sweep. Clearing mIsSpinning stops a running spin at its next
     * handler message. The animated loop counts from 0 to the largest step not above the target
     * and, unlike setProgress, is not tied to a thread field, so overlapping calls each run to
     * their own end and interleave their writes.
     */
    public void setSecondColorProgress(final int targetValue) {
        mIsSpinning = false;
        
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mProgressBarSecondColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mProgressBarSecondColorValue = targetValue;
            spinHandler.sendEmptyMessage(0);
            invalidate();
        }
    }
    
    public void setThirdColorProgress(final int targetValue) {
        mIsSpinning = false;
        
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mProgressBarThirdColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mProgressBarThirdColorValue = targetValue;
            spinHandler.sendEmptyMessage(0);
            invalidate();
        }
    }
    
    
    /**
     * Percent becomes degrees with integer division: 25 gives 90 and 33 gives 11880 / 100 = 118.
     * Over 100 gives a sweep beyond 360, which draws as a full ring. Unlike setProgress, this
     * leaves mIsSpinning unchanged, and the direct path only invalidates.
     */
    public void setProgressPercent(final int percent) {
        
        final int areaRatio = (percent * 360) / 100;
        
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mProgressValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mProgressValue = areaRatio;
            invalidate();
        }
    }
    
    /**
     * Same percent conversion as setProgressPercent, written to the second progress sweep with the
     * unguarded counting loop.
     */
    public void setSecondProgressBarPercent(final int percent) {
        final int areaRatio = (percent * 360) / 100;
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mProgressBarSecondColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mProgressBarSecondColorValue = areaRatio;
            invalidate();
        }
    }
    
    /**
     * Same percent conversion as setProgressPercent, written to the third progress sweep.
     */
    public void setThirdProgressBarPercent(final int percent) {
        final int areaRatio = (percent * 360) / 100;
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mProgressBarThirdColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mProgressBarThirdColorValue = areaRatio;
            invalidate();
        }
    }
    /*
      outer circle progress
     */
    
    public void setOuterCircleProgress(final int targetValue) {
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mOuterCircleValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mOuterCircleValue = targetValue;
            invalidate();
        }
    }
    
    /**
     * Second outer sweep in degrees. In chained mode it starts where mOuterCircleValue ends, so
     * drawing reads both fields as they stand.
     */
    public void setOuterCircleSecondColorProgress(final int targetValue) {
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mOuterCircleSecondColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mOuterCircleSecondColorValue = targetValue;
            invalidate();
        }
    }
    
    /**
     * Third outer sweep in degrees. In chained mode it starts after the main and second sweeps.
     */
    public void setOuterCircleThirdColorProgress(final int targetValue) {
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mOuterCircleThirdColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mOuterCircleThirdColorValue = targetValue;
            invalidate();
        }
    }
    
    /**
     * 50 percent gives 180 degrees for the main outer sweep; the animated path reaches 180 exactly
     * when it is a multiple of the speed.
     */
    public void setOuterCircleProgressPercent(final int percent) {
        final int areaRatio = (percent * 360) / 100;
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mOuterCircleValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mOuterCircleValue = areaRatio;
            invalidate();
        }
    }
    
    /**
     * Percent of the full ring for the second outer sweep, with the same truncating conversion.
     */
    public void setOuterCircleSecondColorProgressPercent(final int percent) {
        final int areaRatio = (percent * 360) / 100;
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mOuterCircleSecondColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mOuterCircleSecondColorValue = areaRatio;
            invalidate();
        }
        
    }
    
    /**
     * Percent of the full ring for the third outer sweep, with the same truncating conversion.
     */
    public void setOuterCircleThirdColorProgressPercent(final int percent) {
        final int areaRatio = (percent * 360) / 100;
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mOuterCircleThirdColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mOuterCircleThirdColorValue = areaRatio;
            invalidate();
        }
    }
    
    /*
      for innercircle progress
     */
    
    public void setInnerCircleProgress(final int targetValue) {
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mInnerCircleValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mInnerCircleValue = targetValue;
            invalidate();
        }
    }
    
    /**
     * Second inner sweep in degrees; it is drawn only while inner multi-colour support is on.
     */
    public void setInnerCircleSecondColorProgress(final int targetValue) {
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mInnerCircleSecondColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mInnerCircleSecondColorValue = targetValue;
            invalidate();
        }
    }
    
    /**
     * Third inner sweep in degrees, drawn after the second, so it covers the second where they
     * overlap.
     */
    public void setInnerCircleThirdColorProgress(final int targetValue) {
        if (isGaugeAnimated()) {
            final int completedArea = targetValue;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mInnerCircleThirdColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mInnerCircleThirdColorValue = targetValue;
            invalidate();
        }
    }
    
    /**
     * Percent of the full ring for the main inner sweep, e.g. 75 gives 270.
     */
    public void setInnerCircleProgressPercent(final int percent) {
        final int areaRatio = (percent * 360) / 100;
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mInnerCircleValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mInnerCircleValue = areaRatio;
            invalidate();
        }
    }
    
    
    /**
     * Percent of the full ring for the second inner sweep.
     */
    public void setInnerCircleSecondColorProgressPercent(final int percent) {
        
        final int areaRatio = (percent * 360) / 100;
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mInnerCircleSecondColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mInnerCircleSecondColorValue = areaRatio;
            invalidate();
        }
        
    }
    
    
    /**
     * Percent of the full ring for the third inner sweep.
     */
    public void setInnerCircleThirdColorProgressPercent(final int percent) {
        
        final int areaRatio = (percent * 360) / 100;
        if (isGaugeAnimated()) {
            final int completedArea = areaRatio;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int val = 0;
                    while (val <= completedArea) {
                        mInnerCircleThirdColorValue = val;
                        val += mSpinSpeed;
                        spinHandler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(15);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else {
            mInnerCircleThirdColorValue = areaRatio;
            invalidate();
        }
        
    }
    
    /**
     * Zeroes all nine sweeps and redraws. Animation threads that are still running keep writing
     * their own field afterwards, so their values return on the next steps.
     */
    public void resetCount() {
        mProgressValue = 0;
        mProgressBarSecondColorValue = 0;
        mProgressBarThirdColorValue = 0;
        
        mOuterCircleValue = 0;
        mOuterCircleSecondColorValue = 0;
        mOuterCircleThirdColorValue = 0;
        
        mInnerCircleValue = 0;
        mInnerCircleSecondColorValue = 0;
        mInnerCircleThirdColorValue = 0;
        
        invalidate();
    }
    
    public String getTopTitle() {
        return mTopTitle;
    }
    
    /**
     * A null title keeps the old text but still triggers the redraw. The new text is measured by
     * setupBounds inside invalidate, which recentres it.
     */
    public void setTopTitle(String titleText) {
        if (titleText != null) {
            this.mTopTitle = titleText;
        }
        this.invalidate();
    }
    
    public String getInnerTitle() {
        return mInnerTitle;
    }
    
    public void setInnerTitle(String innerTitleText) {
        if (innerTitleText != null) {
            this.mInnerTitle = innerTitleText;
        }
        this.invalidate();
    }
    
    public String getInnerSubtitle() {
        return mInnerSubtitle;
    }
    
    public void setInnerSubtitle(String innerSubtitleText) {
        if (innerSubtitleText != null) {
            this.mInnerSubtitle = innerSubtitleText;
        }
        this.invalidate();
    }
    
    public int getTopTitleColor() {
        return mTopTitleColor;
    }
    
    /**
     * Colour setters take effect through invalidate, which reruns setupPaints.
     */
    public void setTopTitleColor(int color) {
        this.mTopTitleColor = color;
        this.invalidate();
    }
    
    public int getInnerTitleColor() {
        return mInnerTitleColor;
    }
    
    public void setInnerTitleColor(int color) {
        this.mInnerTitleColor = color;
        this.invalidate();
    }
    
    public int getSubTitleColor() {
        return this.mInnerSubtitleColor;
    }
    
    public void setSubTitleColor(int color) {
        this.mInnerSubtitleColor = color;
        this.invalidate();
    }
    
    public int getProgressArcBackgroundColor() {
        return this.mProgressArcBGColor;
    }
    
    public int getOuterCircleBackgroundColor() {
        return this.mOuterCircleBGColor;
    }
    
    public int getInnerCircleBackgroundColor() {
        return this.mInnerCircleBGColor;
    }
    
    public void setProgressArcBackgroundColor(int color) {
        this.mProgressArcBGColor = color;
        this.invalidate();
    }
    
    public void setOuterCircleBackgroundColor(int color) {
        this.mOuterCircleBGColor = color;
        this.invalidate();
    }
    
    public void setInnerCircleBackgroundColor(int color) {
        this.mInnerCircleBGColor = color;
        this.invalidate();
    }
    
    public int getProgressArcColor() {
        return mProgressArcColor;
    }
    
    public int getProgressArcSecondColor() {
        return mProgressArcSecondColor;
    }
    
    public int getProgressArcThirdColor() {
        return mProgressArcThirdColor;
    }
    
    public int getOuterCircleColor() {
        return mOuterCircleColor;
    }
    
    public int getOuterCircleSecondColor() {
        return mOuterCircleSecondColor;
    }
    
    public int getOuterCircleThirdColor() {
        return mOuterCircleThirdColor;
    }
    
    public int getInnerCircleColor() {
        return mInnerCircleColor;
    }
    
    public int getInnerCircleSecondColor() {
        return mInnerCircleSecondColor;
    }
    
    
    public int getInnerCircleThirdColor() {
        return mInnerCircleThirdColor;
    }
    
    /**
     * While the loading bar's colour swap is active, this colour is applied to the background ring
     * instead of the fill.
     */
    public void setProgressArcColor(int color) {
        this.mProgressArcColor = color;
        this.invalidate();
    }
    
    public void setProgressArcSecondColor(int secondColor) {
        this.mProgressArcSecondColor = secondColor;
        this.invalidate();
    }
    
    public void setProgressArcThirdColor(int thirdColor) {
        this.mProgressArcThirdColor = thirdColor;
        this.invalidate();
    }
    
    public void setOuterCircleColor(int color) {
        this.mOuterCircleColor = color;
        this.invalidate();
    }
    
    public void setOuterCircleSecondColor(int secondColor) {
        this.mOuterCircleSecondColor = secondColor;
        this.invalidate();
    }
    
    public void setOuterCircleThirdColor(int thirdColor) {
        this.mOuterCircleThirdColor = thirdColor;
        this.invalidate();
    }
    
    public void setInnerCircleColor(int color) {
        this.mInnerCircleColor = color;
        this.invalidate();
    }
    
    public void setInnerCircleSecondColor(int color) {
        this.mInnerCircleSecondColor = color;
        this.invalidate();
    }
    
    public void setInnerCircleThirdColor(int color) {
        this.mInnerCircleThirdColor = color;
        this.invalidate();
    }
    
    public int getProgressArcWidth() {
        return mProgressArcWidth;
    }
    
    /**
     * A width change affects both the stroke and the ring insets in setupBounds, so the inner
     * rings move as well.
     */
    public void setProgressArcWidth(int width) {
        this.mProgressArcWidth = width;
        this.invalidate();
    }
    
    public int getOuterCircleWidth() {
        return mOuterCircleWidth;
    }
    
    public void setOuterCircleWidth(int width) {
        this.mOuterCircleWidth = width;
        this.invalidate();
    }
    
    public int getOuterCircleDistance() {
        return mOuterCircleDistance;
    }
    
    public void setOuterCircleDistance(int distance) {
        this.mOuterCircleDistance = distance;
        this.invalidate();
    }
    
    public int getInnerCircleWidth() {
        return mInnerCircleWidth;
    }
    
    public void setInnerCircleWidth(int width) {
        this.mInnerCircleWidth = width;
        this.invalidate();
    }
    
    public int getInnerCircleDistance() {
        return mInnerCircleDistance;
    }
    
    public void setInnerCircleDistance(int distance) {
        this.mInnerCircleDistance = distance;
        this.invalidate();
    }
    
    public int getProgressBarSpeed() {
        return mSpinSpeed;
    }
    
    /**
     * Must be at least 1. Every running loop reads the field on each step, so a change also alters
     * animations already in progress.
     */
    public void setProgressBarSpeed(int speed) {
        if (speed < 1) {
            throw new IllegalArgumentException("Speed cannot be zero or negative");
        }
        this.mSpinSpeed = speed;
        this.invalidate();
    }
    
    public int getDelayInMillis() {
        return mDelayMillis;
    }
    
    /**
     * A delay of 0 makes spinHandler repost immediately, so spin mode advances once per message
     * loop pass.
     */
    public void setDelayInMillis(int delay) {
        if (delay < 0) {
            throw new IllegalArgumentException("delay cannot be a negative value");
        }
        this.mDelayMillis = delay;
        this.invalidate();
    }
    
    public int getTitleTextSize() {
        return mTitleTextSize;
    }
    
    /**
     * Text size setters take pixels and reject values below 1; setupBounds remeasures the text on
     * the following redraws.
     */
    public void setTitleTextSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("size should have some positive value");
        }
        this.mTitleTextSize = size;
        this.invalidate();
    }
    
    public int getInnerTitleTextSize() {
        return mInnerTitleTextSize;
    }
    
    public void setInnerTitleTextSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("size should have some positive value");
        }
        this.mInnerTitleTextSize = size;
        this.invalidate();
    }
    
    public int getSubtitleTextSize() {
        return mInnerSubtitleTextSize;
    }
    
    public void setSubtitleTextSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("size should have some positive value");
        }
        this.mInnerSubtitleTextSize = size;
        this.invalidate();
    }
    
    public int getTopTitleVisibility() {
        return mTopTitleVisibility;
    }
    
    /**
     * Values outside 0 to 2 become VISIBLE. Passing View.GONE, which is 8, therefore shows the
     * title.
     */
    public void setTopTitleVisibility(int visibility) {
        
        if (visibility < VISIBLE || visibility > GONE) {
            visibility = VISIBLE;
        }
        
        this.mTopTitleVisibility = visibility;
        this.invalidate();
    }
    
    public int getInnerTitleVisibility() {
        return mInnerTitleVisibility;
    }
    
    public void setInnerTitleVisibility(int visibility) {
        if (visibility < VISIBLE || visibility > GONE) {
            visibility = VISIBLE;
        }
        
        this.mInnerTitleVisibility = visibility;
        this.invalidate();
    }
    
    public int getSubtitleVisibility() {
        return mInnerSubtitleVisibility;
    }
    
    public void setSubtitleVisibility(int visibility) {
        if (visibility < VISIBLE || visibility > GONE) {
            visibility = VISIBLE;
        }
        
        this.mInnerSubtitleVisibility = visibility;
        this.invalidate();
    }
    
    public int getProgressArcVisibility() {
        return mProgressBarVisibility;
    }
    
    public void setProgressArcVisibility(int visibility) {
        if (visibility < VISIBLE || visibility > GONE) {
            visibility = VISIBLE;
        }
        
        this.mProgressBarVisibility = visibility;
        this.invalidate();
    }
    
    public int getOuterCircleVisibility() {
        return mOuterCircleVisibility;
    }
    
    public void setOuterCircleVisibility(int visibility) {
        if (visibility < VISIBLE || visibility > GONE) {
            visibility = VISIBLE;
        }
        
        this.mOuterCircleVisibility = visibility;
        this.invalidate();
    }
    
    public int getInnerCircleVisibility() {
        return mInnerCircleVisibility;
    }
    
    public void setInnerCircleVisibility(int visibility) {
        if (visibility < VISIBLE || visibility > GONE) {
            visibility = VISIBLE;
        }
        this.mInnerCircleVisibility = visibility;
        this.invalidate();
    }
    
    public int getInnerSubtitleTextSize() {
        return mInnerSubtitleTextSize;
    }
    
    /**
     * Writes the same field as setSubtitleTextSize but without a range check or a redraw. Zero
     * makes setupPaints adopt the paint's current size at the next invalidate.
     */
    public void setInnerSubtitleTextSize(int innerSubtitleTextSize) {
        this.mInnerSubtitleTextSize = innerSubtitleTextSize;
    }
    
    /**
     * The multi-colour setters do not redraw; onDraw reads the flag at the next invalidate.
     */
    public void setInnerCircleMultiColorSupport(boolean multiColorSupport) {
        mInnerCircleMiltiColorSupport = multiColorSupport;
    }
    
    public void setOuterCircleMiltiColorSupport(boolean multiColorSupport) {
        mOuterCircleMiltiColorSupport = multiColorSupport;
    }
    
    public void setProgressBarMultiColorSupport(boolean multiColorSupport) {
        mProgressBarMultiColorSupport = multiColorSupport;
    }
    
    /**
     * Affects only later setter calls; threads already animating continue to their targets.
     */
    public void showAnimatedGauge(boolean animation) {
        mShowAnimation = animation;
    }
    
    public boolean isGaugeAnimated() {
        return mShowAnimation;
    }
    
}

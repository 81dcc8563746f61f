/*
 * Stand-in for the SlidingMenu library (not served by any package registry): a side menu that is
 * shown over the left of the activity's content, with a shadow at its edge, and hidden again.
 * It neither drags nor animates, so the touch mode, sliding flag, mode and fade are only kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.actionbar.ActionBarSlideIcon;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    /** Holds the activity's content once attachToActivity has moved it here. */
    private final FrameLayout mContent;
    /** The menu and its shadow, over the content's left side while the menu shows. */
    private final LinearLayout mBehind;
    private final FrameLayout mMenuHolder;
    private final View mShadow;
    private int mShadowWidth;
    private int mBehindOffset;
    private float mFadeDegree;
    private int mMode = LEFT;
    private int mTouchModeAbove;
    private boolean mSlidingEnabled = true;
    private OnOpenedListener mOnOpenedListener;
    private ActionBarSlideIcon mSlideIcon;

    public SlidingMenu(Activity activity) {
        super(activity);
        mContent = new FrameLayout(activity);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBehind = new LinearLayout(activity);
        mBehind.setOrientation(LinearLayout.HORIZONTAL);
        mBehind.setVisibility(View.GONE);
        mMenuHolder = new FrameLayout(activity);
        // Touches on the menu stay there; those right of it reach the content.
        mMenuHolder.setClickable(true);
        mBehind.addView(mMenuHolder, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        mShadow = new View(activity);
        mBehind.addView(mShadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        mMenuHolder.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mMenuHolder, true);
    }

    /** Moves the activity's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            mContent.addView(child);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidthRes(int dimenRes) {
        mShadowWidth = getResources().getDimensionPixelSize(dimenRes);
        layoutBehind();
    }

    public void setShadowDrawable(int drawableRes) {
        mShadow.setBackgroundResource(drawableRes);
    }

    /** The width of content left showing beside the open menu. */
    public void setBehindOffsetRes(int dimenRes) {
        mBehindOffset = getResources().getDimensionPixelSize(dimenRes);
        layoutBehind();
    }

    private void layoutBehind() {
        mShadow.getLayoutParams().width = mShadowWidth;
        mBehind.setPadding(0, 0, Math.max(0, mBehindOffset - mShadowWidth), 0);
        mBehind.requestLayout();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setActionBarSlideIcon(ActionBarSlideIcon icon) {
        mSlideIcon = icon;
        if (icon != null) {
            icon.apply(isMenuShowing());
        }
    }

    public boolean isMenuShowing() {
        return mBehind.getVisibility() == View.VISIBLE;
    }

    /** There is only the left menu, never a secondary one. */
    public boolean isSecondaryMenuShowing() {
        return false;
    }

    public void showMenu() {
        if (isMenuShowing()) {
            return;
        }
        mBehind.setVisibility(View.VISIBLE);
        if (mSlideIcon != null) {
            mSlideIcon.apply(true);
        }
        if (mOnOpenedListener != null) {
            mOnOpenedListener.onOpened();
        }
    }

    public void toggle() {
        if (!isMenuShowing()) {
            showMenu();
            return;
        }
        mBehind.setVisibility(View.GONE);
        if (mSlideIcon != null) {
            mSlideIcon.apply(false);
        }
    }
}

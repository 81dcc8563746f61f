/*
 * Stand-in for the SlidingMenu library's action bar icon (not served by any package registry):
 * draws its drawable over the action bar's up indicator, which the activity sets itself, and names
 * what the home button does next. The icon does not slide.
 */
package com.jeremyfeinstein.slidingmenu.lib.actionbar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class ActionBarSlideIcon {
    private final Activity mActivity;
    private final int mDrawableRes;
    private final int mOpenContentDescRes;
    private final int mCloseContentDescRes;

    public ActionBarSlideIcon(Activity activity, int drawableRes, int openContentDescRes, int closeContentDescRes) {
        mActivity = activity;
        mDrawableRes = drawableRes;
        mOpenContentDescRes = openContentDescRes;
        mCloseContentDescRes = closeContentDescRes;
    }

    /** Called by SlidingMenu when the icon is set and when the menu opens or closes. */
    public void apply(boolean menuShowing) {
        if (!(mActivity instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
        View bar = mActivity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        if (actionBar == null || !(bar instanceof Toolbar)) {
            return;
        }
        Drawable upIndicator = ((Toolbar) bar).getNavigationIcon();
        if (upIndicator instanceof Layers) {
            upIndicator = ((Layers) upIndicator).getDrawable(0);
        }
        if (upIndicator != null) {
            actionBar.setHomeAsUpIndicator(new Layers(upIndicator, ContextCompat.getDrawable(mActivity, mDrawableRes)));
        }
        actionBar.setHomeActionContentDescription(menuShowing ? mCloseContentDescRes : mOpenContentDescRes);
    }

    /** The up indicator with this icon on top. */
    private static final class Layers extends LayerDrawable {
        Layers(Drawable under, Drawable over) {
            super(new Drawable[] {under, over});
        }
    }
}

/*
 * An abstract expandable section. toggleExpando uses isExpanded to choose between collapse and
 * expand. Expanding asks the registered observable to notify its observers, and their update
 * collapses each other section whose content is visible. Subclasses supply expand and collapse,
 * and must set mContentSection before update is called.
 */
package com.teldenex.controls.common.accordian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class AccordianSection extends LinearLayout implements IObservable.IObserver {
		
	protected boolean isExpanded = false;
	protected IObservable mObservable;
	
	protected ImageView mArrow;
	protected LinearLayout mContentSection;
	
	public AccordianSection(Context context) {
		super(context);
		load(context);
	}
	
	public AccordianSection(Context context, AttributeSet attrs) {
		super(context, attrs);
		load(context);
	}
	
	protected void load(Context context) {
	}
	
	protected void toggleExpando() {
		if (isExpanded) {
			collapse();
		} else {
			expand();
			// Only expansion notifies, and mObservable stays null until setObservableListener
			// runs.
			if(mObservable != null) {
				mObservable.notifyListeners(this);
			}
		}
	}
	
	@Override
	public void update(final IObservable observable, final IObservable.IObserver updated) {
		// Skips the section that sent the notice, so only the others collapse.
		if (!equals(updated) && mContentSection.getVisibility() == View.VISIBLE) {
			collapse();
		}
	}	
	
	@Override
	public void setObservableListener(IObservable observable) {
		mObservable = observable;
	}
	
	protected abstract void collapse();
	
	protected abstract void expand();
}

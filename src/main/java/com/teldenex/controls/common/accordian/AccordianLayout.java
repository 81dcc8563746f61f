package com.teldenex.controls.common.accordian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds multiple AccordianSection views. Notifies its listeners when one of the AccordianSections is expanded.
 * 
 */
public abstract class AccordianLayout extends LinearLayout implements IObservable {

	/**
	 * Registration order is notification order. There is no duplicate check, so a section added
	 * both as a child and through setData gets each update twice.
	 */
	protected List<IObserver> mObservers = new ArrayList<IObserver>();
	
	public AccordianLayout(Context context) {
		super(context);
	}
	
	public AccordianLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadLayout();
	}

	public AccordianLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadLayout();
	}
	
	/**
	 * Add the data observers that will be updated when an AccordianSection calls to notifyListeners
	 * @param sections the observers to register
	 */
	public void setData(ArrayList<IObserver> sections) {
		// Each entry is also handed this layout through addObserver, so a section can call back
		// notifyListeners.
		for (IObserver section : sections) {
			addObserver(section);
		}
	}
	
	protected abstract void loadLayout();
	
	/**
	 * Sends updates to all its listeners that the selected thing has changed.
	 */
	@Override
	public void notifyListeners(final IObserver obs) {
		// The sender receives its own update as well, so each observer must tell itself apart from
		// obs.
		for (final IObserver observer : mObservers) {
			observer.update(this, obs);
		}
	}
	
	@Override
	public void addObserver(final IObserver observer) {
		//addObserver is called when an observer view is added, or when setData is called.
		observer.setObservableListener(this);
		mObservers.add(observer);
	}
	
	@Override
	public void addView(View child) {		
		super.addView(child);
		try {
			// A non-observer child throws ClassCastException here and stays added, just
			// unregistered.
			IObserver observer = (IObserver) child;
			addObserver(observer);
		} catch (Exception ex) { 
			// child is not an observer
		}
	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		try {
			IObserver observer = (IObserver) child;
			addObserver(observer);
		} catch (Exception ex) { 
			// child is not an observer
		}
	}
	
}

/*
 * A contract in which observers register with an observable, which passes each notice on to them.
 */
package com.teldenex.controls.common.accordian;

public interface IObservable {
	public void notifyListeners(IObserver obs);
	public void addObserver(IObserver observer);
	public interface IObserver {
		public void update(IObservable observable, IObserver updated);
		public void setObservableListener(IObservable obj);
	}
}

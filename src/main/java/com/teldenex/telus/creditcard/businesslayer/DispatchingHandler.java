/*
 * Routes notifications by integer message id between threads and components. dispatch posts the
 * payload to this Handler's own message queue, and handleMessage later calls onNotify on each
 * listener registered for that id, in the order they were added. addListener keeps at most one
 * listener per concrete class for each id, so a newer instance replaces an older one of the same
 * class.
 */
package com.teldenex.telus.creditcard.businesslayer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class DispatchingHandler extends Handler implements INotifyObject, NotifyDispatcher {
	private HashMap<Integer, ArrayList<INotifyObject>> listeners = new HashMap();

	@Override
	public void addListener(int messageId, NotifyListener listener) {
		if (this.listeners.containsKey(messageId)) {
			ArrayList<INotifyObject> aList = this.listeners.get(messageId);
			for (int i = 0; i < aList.size(); ++i) {
				// Compares runtime classes, not instances, so registering a second object of the
				// same listener class evicts the first.
				if (aList.get(i).getClass() != listener.getClass()) {
					continue;
				}
				aList.remove(i);
				// Steps the index back after removal so the element shifted into slot i is still
				// checked.
				--i;
			}
			aList.add(listener);
			return;
		}
		ArrayList notifyList = new ArrayList();
		notifyList.add(listener);
		this.listeners.put(messageId, notifyList);
	}

	@Override
	public void dispatch(int messageId, INotifyObject notify) {
		Message message = obtainMessage();
		message.what = messageId;
		message.obj = notify;
		sendMessage(message);
	}

	@Override
	public void handleMessage(Message message) {
		int msgID = message.what;
		INotifyObject notify = (INotifyObject) message.obj;
		// Ids with no registered listeners are dropped without any callback.
		if (this.listeners.containsKey(msgID)) {
			ArrayList<INotifyObject> list = this.listeners.get(msgID);
			for (int i = 0; i < list.size(); ++i) {
				((NotifyListener) list.get(i)).onNotify(msgID, notify);
			}
			return;
		}
	}
}

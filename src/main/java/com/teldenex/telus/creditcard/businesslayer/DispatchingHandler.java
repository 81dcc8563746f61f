package com.teldenex.telus.creditcard.businesslayer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * dispatch only posts a message. Listeners run later, on this handler's looper thread.
 */
public class DispatchingHandler extends Handler implements INotifyObject, NotifyDispatcher {
	private HashMap<Integer, ArrayList<INotifyObject>> listeners = new HashMap();

	@Override
	public void addListener(int paramInt, NotifyListener paramNotifyListener) {
		// Keeps one listener per class for each id. A listener of the same class is replaced, so
		// registering again does not duplicate callbacks.
		if (this.listeners.containsKey(paramInt)) {
			ArrayList<INotifyObject> aList = this.listeners.get(paramInt);
			for (int i = 0; i < aList.size(); ++i) {
				if (((NotifyListener) aList.get(i)).getClass() != paramNotifyListener.getClass()) {
					continue;
				}
				aList.remove(i);
				// Steps back so the element that shifted into slot i is also checked.
				--i;
			}
			aList.add(paramNotifyListener);
			return;
		}
		ArrayList notifyList = new ArrayList();
		notifyList.add(paramNotifyListener);
		this.listeners.put(paramInt, notifyList);
	}

	@Override
	public void dispatch(int paramInt, INotifyObject paramNotify) {
		Message localMessage = obtainMessage();
		localMessage.what = paramInt;
		localMessage.obj = paramNotify;
		sendMessage(localMessage);
	}

	@Override
	public void handleMessage(Message paramMessage) {
		int msgID = paramMessage.what;
		INotifyObject notify = (INotifyObject) paramMessage.obj;
		// Ids with no listeners are ignored.
		if (this.listeners.containsKey(msgID)) {
			ArrayList<INotifyObject> list = this.listeners.get(msgID);
			for (int i = 0; i < list.size(); ++i) {
				((NotifyListener) list.get(i)).onNotify(msgID, notify);
			}
			return;
		}
	}
}

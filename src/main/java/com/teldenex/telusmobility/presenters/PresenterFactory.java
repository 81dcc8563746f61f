/*
 * Gives out one notifier through which results reach presenters: listeners register under a
 * notification id, and a post later runs each of them on the main thread with that id and the
 * result object. Registrations stay until removed, and a post with no list for its id is dropped.
 */
package com.teldenex.telusmobility.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.iactivities.IPresenterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands every presenter and service the same notifier, so posts and registrations meet.
 */
public class PresenterFactory implements IPresenterFactory {

	private final IPresenterNotifier mPresenterNotifier = new PresenterNotifier();

	public PresenterFactory(Context context) {
	}

	@Override
	public IPresenterNotifier GetPresenterNotifier() {
		return mPresenterNotifier;
	}

	/**
	 * Delivers each post on the main thread to every listener registered for its id, once per
	 * listener: presenters register again before every request and never unregister.
	 */
	private static class PresenterNotifier implements IPresenterNotifier {

		/**
		 * Keyed by notification id; a list, once made, stays in the map even after it is emptied.
		 */
		private final HashMap<Integer, List<INotificationListener>> mListeners = new HashMap<Integer, List<INotificationListener>>();
		private final Handler mMainHandler = new Handler(Looper.getMainLooper());

		@Override
		public synchronized void RegisterNotificationListener(int iNotificationId, INotificationListener pListener) {
			List<INotificationListener> list = mListeners.get(iNotificationId);
			if (list == null) {
				list = new ArrayList<INotificationListener>();
				mListeners.put(iNotificationId, list);
			}
			// This contains check is what keeps repeated registrations from turning into repeated
			// calls.
			if (!list.contains(pListener)) {
				list.add(pListener);
			}
		}

		@Override
		public synchronized void UnRegisterNotificationListener(int iNotificationId, INotificationListener pListener) {
			List<INotificationListener> list = mListeners.get(iNotificationId);
			if (list != null) {
				list.remove(pListener);
			}
		}

		@Override
		public void PostNotification(final int iNotificationId, final INotifyObject pObj) {
			// Posting runs every callback on the main thread, whatever thread the reply came in
			// on, and only after the current main-thread work.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					List<INotificationListener> copy;
					// The list is copied under the lock and the listeners are called outside it,
					// so a listener may register or unregister during dispatch without a
					// ConcurrentModificationException and without holding the lock.
					synchronized (PresenterNotifier.this) {
						List<INotificationListener> list = mListeners.get(iNotificationId);
						if (list == null) {
							return;
						}
						copy = new ArrayList<INotificationListener>(list);
					}
					for (INotificationListener listener : copy) {
						listener.OnNotificationEvent(iNotificationId, pObj);
					}
				}
			});
		}
	}
}

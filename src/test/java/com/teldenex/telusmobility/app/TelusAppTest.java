/*
 * Checks that the started application has set up a network connection handler and a single shared
 * presenter notifier. It then registers one listener twice for the login id and another for the
 * logout id, posts a login notification, and expects exactly one delivery to the login listener
 * and none to the logout listener. The main looper is idled before counting, so whatever delivery
 * work the post queued there has run.
 */
package com.teldenex.telusmobility.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.model.SuccessResponse;
import com.teldenex.telusmobility.network.NetworkFactoryLocator;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelusAppTest {

	@Test
	public void startHoldsFactoriesAndNotifierDeliversOncePerListener() {
		// Robolectric builds the manifest's application class. These two checks tie it to TelusApp
		// and to the static accessor that other code uses.
		assertTrue(RuntimeEnvironment.getApplication() instanceof TelusApp);
		assertSame(RuntimeEnvironment.getApplication(), TelusApp.getTelusApp());
		assertNotNull(NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler());
		IPresenterNotifier notifier = PresenterFactoryLocator.GetPresenterFactory().GetPresenterNotifier();
		// A second lookup must return the same notifier, so listeners registered through one
		// reference receive posts made through another.
		assertSame(notifier, PresenterFactoryLocator.GetPresenterFactory().GetPresenterNotifier());

		final List<Integer> login = new ArrayList<Integer>();
		final List<Integer> logout = new ArrayList<Integer>();
		INotificationListener loginListener = new INotificationListener() {
			@Override
			public void OnNotificationEvent(int id, INotifyObject obj) {
				login.add(id);
			}
		};
		INotificationListener logoutListener = new INotificationListener() {
			@Override
			public void OnNotificationEvent(int id, INotifyObject obj) {
				logout.add(id);
			}
		};
		notifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, loginListener);
		// This registers the same listener again for the same id. The count of one below shows a
		// duplicate registration does not double delivery.
		notifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, loginListener);
		notifier.RegisterNotificationListener(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, logoutListener);

		notifier.PostNotification(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, new SuccessResponse());
		// Runs the work queued on the main looper. Without it, the lists could still be empty when
		// they are checked.
		shadowOf(Looper.getMainLooper()).idle();

		// This is one entry, not two, despite the double registration. The logout listener is
		// untouched because its id was never posted.
		assertEquals(1, login.size());
		assertEquals(0, logout.size());
	}
}

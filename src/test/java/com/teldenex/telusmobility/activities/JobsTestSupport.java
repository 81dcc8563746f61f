package com.teldenex.telusmobility.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.teldenex.stubserver.StubServer;

import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

/** The waits and look-ups that the screen job tests share. */
final class JobsTestSupport {

	private JobsTestSupport() {
	}

	/** Runs the main looper until the condition holds (15 s at most); network replies arrive on it. */
	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("not within 15 s: " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The first start of the target class by the activity, waited for; other started intents are passed over. */
	static Intent started(Activity from, Class<?> target) {
		Intent[] found = new Intent[1];
		await(target.getSimpleName() + " started by " + from.getClass().getSimpleName(), () -> {
			Intent next;
			while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** As {@link #started}, for an activity started for a result. */
	static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> target) {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		await(target.getSimpleName() + " started for a result by " + from.getClass().getSimpleName(), () -> {
			ShadowActivity.IntentForResult next;
			while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
				if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(target.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The stand-in server's record of a line. */
	static JsonObject line(String msisdn) {
		return StubServer.data().getAsJsonObject("lines").getAsJsonObject(msisdn);
	}
}

package com.teldenex.snitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldenex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SnitchTest {

	/**
	 * Waits up to a minute: Snitch is one per JVM, and its dispatcher queues every event of earlier
	 * tests (about 0.4 s each, most of it DeviceInfo's CPU reading) before this test's own.
	 */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static JsonObject collected(String label) {
		synchronized (StubServer.class) { // the server adds events under this lock
			for (JsonElement event : StubServer.data().getAsJsonArray("events")) {
				JsonElement eventLabel = event.getAsJsonObject().get("label");
				if (eventLabel != null && label.equals(eventLabel.getAsString())) {
					return event.getAsJsonObject();
				}
			}
		}
		return null;
	}

	@Test
	public void trackedEventIsQueuedThenSentAndARefusedOneStays() throws Exception {
		StubServer.start();
		// TelusApp.onCreate, the manifest's application, has started Snitch
		Application app = RuntimeEnvironment.getApplication();
		final SnitchDB queue = SnitchDB.getInstance(app);

		Snitch.getInstance(app).trackEvent("Usage", "Tap", "Dial 42", 3, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
		waitFor("the queued event", () -> {
			String head = queue.peek();
			if (head != null && !head.contains("&label=Dial+42&")) {
				queue.poll(); // queued by an earlier test in this JVM
			}
			return head != null && head.contains("&label=Dial+42&");
		});
		String row = queue.peek();
		assertTrue(row, row.startsWith("v=2&"));
		for (String pair : new String[] {"eventType=event", "eventOrigin=1", "eventStatus=2", "category=Usage",
				"action=Tap", "label=Dial+42", "value=3.0"}) {
			assertTrue(row, ("&" + row + "&").contains("&" + pair + "&"));
		}

		ServiceController<SnitchService> service = dispatch(app);
		try {
			waitFor("the sent event", () -> queue.getCount() == 0);
			JsonObject sent = collected("Dial 42");
			assertEquals("Usage", sent.get("category").getAsString());
			assertTrue(row, row.contains("&sequenceNumber=" + sent.get("sequenceNumber").getAsString() + "&"));
		} finally {
			service.destroy();
		}

		// a body the collector cannot decode is refused: it stays queued, after the row before it went
		queue.offerDB("label=Sent");
		queue.offerDB("label=%zz");
		service = dispatch(app);
		try {
			waitFor("the first row sent", () -> collected("Sent") != null);
			Thread.sleep(600);
			assertEquals(1, queue.getCount());
			assertEquals("label=%zz", queue.peek());
		} finally {
			service.destroy();
			queue.poll();
		}
	}

	/** SnitchService as Snitch starts it after each event, with a short delay and interval. */
	private static ServiceController<SnitchService> dispatch(Application app) {
		Intent intent = new Intent(app, SnitchService.class).putExtra(Snitch.DISPATCH_DELAY, 10L)
				.putExtra(Snitch.DISPATCH_INTERVAL, 200L);
		return Robolectric.buildService(SnitchService.class, intent).create().startCommand(0, 1);
	}
}

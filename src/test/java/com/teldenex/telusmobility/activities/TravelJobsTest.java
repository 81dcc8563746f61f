package com.teldenex.telusmobility.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.teldenex.stubserver.StubServer;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 8: travel passes for a country, the add-on list and the contact e-mail, each reached from
 * the launcher (log in, home screens) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {

	private static final String POSTPAID_USER = "alex.postpaid@example.com";
	private static final String POSTPAID_PASSWORD = "Postpaid#1";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * Home's travel-pass search opens the passes of the country's zone, cheapest first (9.00 before
	 * 10.00), each row's details open and close; buying one is validated, then bought, and the
	 * confirmation names it; the pass is then on the line.
	 */
	@Test
	public void travelPassesForACountry() throws Exception {
		// The 7-day pass costs 9.00 here, so a text sort ("10.00" < "9.00") would list it second.
		findAddon(StubServer.data().getAsJsonArray("catalogue"), "TPUS7D").addProperty("price", "9.00");
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		home.findViewById(R.id.bt_home_travel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		await("the travel pass search", () -> home.findViewById(R.id.et_travel_search) != null);
		((EditText) home.findViewById(R.id.et_travel_search)).setText("United");
		ListView countries = (ListView) home.findViewById(R.id.lv_travel_passes);
		await("the countries found", () -> countries.getAdapter().getCount() == 1);
		countries.performItemClick(null, 0, 0);
		Intent listIntent = nextStarted(home, TravelPassDetailsList.class);
		assertEquals("United States", listIntent.getStringExtra("country"));
		assertEquals("4165550101", listIntent.getStringExtra("msisdn"));

		TravelPassDetailsList list = Robolectric.buildActivity(TravelPassDetailsList.class, listIntent).setup().get();
		assertEquals("United States", text(list, R.id.travel_passes_contry_name_tv));
		ExpandableListView passes = (ExpandableListView) list.findViewById(R.id.travel_passes_expandable_list);
		await("the passes of the zone", () -> passes.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = passes.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		assertTrue(passes.isGroupExpanded(0));
		assertEquals(2, adapter.getChildrenCount(0));
		View first = adapter.getChildView(0, 0, false, null, passes);
		View second = adapter.getChildView(0, 1, true, null, passes);
		assertEquals("US Travel Pass, 7 days", text(first, R.id.travel_passes_row_title_tv));
		assertEquals("$9.00", text(first, R.id.price_tv));
		assertEquals("US Travel Pass, 1 day", text(second, R.id.travel_passes_row_title_tv));
		assertEquals("$10.00", text(second, R.id.price_tv));

		View details = first.findViewById(R.id.travel_passes_row_expandable_tv_details);
		assertEquals(View.GONE, details.getVisibility());
		first.findViewById(R.id.travel_passes_row_view_detail_tv).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		assertTrue(text(first, R.id.travel_passes_row_expandable_tv_details).contains("Use your plan in the US for 7 days."));
		assertEquals(list.getString(R.string.close_details), text(first, R.id.travel_passes_row_view_detail_tv));
		first.findViewById(R.id.travel_passes_row_view_detail_tv).performClick();
		assertEquals(View.GONE, details.getVisibility());

		first.findViewById(R.id.travel_passes_row_buy_bt).performClick();
		ShadowActivity.IntentForResult buy = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(TravelBuyPassActivity.class.getName(), buy.intent.getComponent().getClassName());
		assertEquals(TravelPassDetailsList.PAY_PASS_REQUEST, buy.requestCode);
		assertEquals("TPUS7D", buy.intent.getStringExtra("passid"));
		assertEquals("9.00", buy.intent.getStringExtra("price"));
		assertEquals("United States", buy.intent.getStringExtra("country"));

		Intent result = buyPass(buy.intent, "US Travel Pass, 7 days");
		shadowOf(list).receiveResult(buy.intent, Activity.RESULT_OK, result);
		assertEquals("You just added US Travel Pass, 7 days to your line.", message(list));
		assertNotNull(findAddon(line("4165550101").getAsJsonArray("currentAddons"), "TPUS7D"));
	}

	/**
	 * The purchase screen the intent opens: the server validates the add-on (its charge shows), the
	 * confirm button buys it; the screen's result is returned.
	 */
	private static Intent buyPass(Intent intent, String name) {
		TravelBuyPassActivity buy = Robolectric.buildActivity(TravelBuyPassActivity.class, intent).setup().get();
		await("the validated purchase", () -> buy.findViewById(R.id.make_payment_button).isEnabled());
		assertTrue(text(buy, R.id.tp_title_text).contains(name));
		assertNull("validation buys nothing", findAddon(line(intent.getStringExtra("msisdn")).getAsJsonArray("currentAddons"),
				intent.getStringExtra("passid")));
		buy.findViewById(R.id.make_payment_button).performClick();
		await("the purchase", buy::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		Intent result = shadowOf(buy).getResultIntent();
		assertEquals(name, result.getStringExtra("name"));
		assertEquals(intent.getStringExtra("passid"), result.getStringExtra("passid"));
		return result;
	}

	// ---- helpers -----------------------------------------------------------------------------

	private interface Condition {
		boolean holds();
	}

	private static void await(String what, Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("not within 10 s: " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity of the given class that the given one starts, waited for. */
	private static Intent nextStarted(Activity activity, Class<? extends Activity> started) {
		final Intent[] next = new Intent[1];
		await(started.getSimpleName() + " started by " + activity.getClass().getSimpleName(), () -> {
			Intent intent;
			while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(started.getName())) {
					next[0] = intent;
				}
			}
			return next[0] != null;
		});
		return next[0];
	}

	/**
	 * From the launcher: the language and terms were chosen on an earlier run, so the login screen
	 * comes up; the login screen's button handler logs in, and the home screen it starts is built.
	 */
	private static HomeActivity logIn(String user, String password) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
		app.getSharedPreferences("com.koodo.selfserve.eulapref", Context.MODE_PRIVATE).edit().putBoolean("accept", true).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		await("the login screen", () -> login.getSupportFragmentManager().findFragmentByTag("LOGIN_FRAGMENT") != null);
		login.onLoginButtonClicked(user, password, false);
		Intent intent = nextStarted(login, HomeActivity.class);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Home has settled once the line's rate plan and add-ons (which the searches read) are in.
		await("the home screen", () -> TelusApp.getTelusApp().getAddOnsList() != null);
		return home;
	}

	private static JsonObject line(String msisdn) {
		return StubServer.data().getAsJsonObject("lines").getAsJsonObject(msisdn);
	}

	/** The add-on with the given id in a list of add-ons or of add-on groups. */
	private static JsonObject findAddon(JsonArray list, String id) {
		for (JsonElement element : list) {
			JsonObject addon = element.getAsJsonObject();
			JsonObject found = addon.has("addons") ? findAddon(addon.getAsJsonArray("addons"), id)
					: id.equals(addon.get("id").getAsString()) ? addon : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the message (Crouton) the activity shows, waited for. */
	private static String message(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		await("the message", () -> decor.findViewById(R.id.notif_text) != null && decor.findViewById(R.id.notif_text).isShown());
		return text(decor, R.id.notif_text);
	}

	/** The shown text view whose text contains the given text, or null. */
	private static TextView findText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void dump(View view, String indent) {
		String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text + (view.isShown() ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

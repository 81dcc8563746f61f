package com.teldenex.telusmobility.activities;

import static com.teldenex.telusmobility.activities.JobsTestSupport.await;
import static com.teldenex.telusmobility.activities.JobsTestSupport.line;
import static com.teldenex.telusmobility.activities.JobsTestSupport.started;
import static com.teldenex.telusmobility.activities.JobsTestSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.teldenex.stubserver.StubServer;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.model.NavigationMenuListItem;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Travel passes for a country, the add-on list and the contact e-mail, each reached from
 * the launcher (log in, home screens) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {

	private static final String POSTPAID_USER = "alex.postpaid@example.com";
	private static final String POSTPAID_PASSWORD = "Postpaid#1";
	private static final String PREPAID_USER = "sam.prepaid@example.com";
	private static final String PREPAID_PASSWORD = "Prepaid#1";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/** Crouton's queue is static: a message left from an earlier test would hold back the next. */
	@After
	public void tearDown() {
		Crouton.cancelAllCroutons();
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
		Intent listIntent = searchCountry(home, "United");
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
	 * A postpaid line: Plans and Add-ons' "get add-ons" lists the add-ons by category; one is bought
	 * through the purchase screen (validation, purchase), and Plans and Add-ons confirms it.
	 */
	@Test
	public void addOnListPostpaid() throws Exception {
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		openPlansAndAddons(home);
		home.findViewById(R.id.bt_get_addons).performClick();
		ShadowActivity.IntentForResult listStart = startedForResult(home, AddonsListActivity.class);
		assertEquals(45, listStart.requestCode & 0xffff);
		assertEquals("4165550101", listStart.intent.getStringExtra("msisdn"));

		AddonsListActivity list = Robolectric.buildActivity(AddonsListActivity.class, listStart.intent).setup().get();
		ExpandableListAdapter adapter = addOnGroups(list, "Data", "Calling", "Other");
		View row = adapter.getChildView(0, 0, false, null, (ViewGroup) list.findViewById(R.id.addons_expandable_list));
		assertEquals("1 GB data booster", text(row, R.id.travel_passes_row_title_tv));
		row.findViewById(R.id.travel_passes_row_buy_bt).performClick();
		ShadowActivity.IntentForResult buy = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(TravelBuyPassActivity.class.getName(), buy.intent.getComponent().getClassName());
		assertEquals(1, buy.requestCode);
		assertEquals("DATA1G", buy.intent.getStringExtra("passid"));
		assertEquals("10.00", buy.intent.getStringExtra("price"));
		assertFalse(buy.intent.hasExtra("country"));

		Intent bought = buyPass(buy.intent, "1 GB data booster");
		shadowOf(list).receiveResult(buy.intent, Activity.RESULT_OK, bought);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("* 1 GB of data * Valid 30 days", result.getStringExtra("details"));
		shadowOf(home).receiveResult(listStart.intent, Activity.RESULT_OK, result);
		await("the confirmation", () -> dialogText().contains("1 GB data booster has been added."));
		assertNotNull(findAddon(line("4165550101").getAsJsonArray("currentAddons"), "DATA1G"));
	}

	/** An add-on already on the line: the purchase screen shows the server's reason; the session stays. */
	@Test
	public void addOnAlreadyOnTheLineIsRefusedWithTheServersReason() throws Exception {
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		Intent intent = new Intent(home, TravelBuyPassActivity.class);
		intent.putExtra("msisdn", "4165550101");
		intent.putExtra("passid", "SFAV5");
		intent.putExtra("price", "5.00");
		TravelBuyPassActivity buy = Robolectric.buildActivity(TravelBuyPassActivity.class, intent).setup().get();
		await("the refusal", () -> dialogText().contains("Five favourite numbers is already on this line."));
		assertFalse(buy.isFinishing());
	}

	/**
	 * A prepaid line: "get add-ons" asks for the device first; the list is for that device, and an
	 * add-on is bought through the prepaid add-on payment screen, from the balance, and Plans and
	 * Add-ons confirms it.
	 */
	@Test
	public void addOnListPrepaid() throws Exception {
		HomeActivity home = logIn(PREPAID_USER, PREPAID_PASSWORD);
		openPlansAndAddons(home);
		home.findViewById(R.id.bt_get_addons).performClick();
		await("the device picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Smartphone", ((Spinner) picker.findViewById(R.id.device_spinner)).getSelectedItem());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowActivity.IntentForResult listStart = startedForResult(home, AddonsListActivity.class);
		assertEquals(45, listStart.requestCode & 0xffff);
		assertEquals("SMARTPHONE", listStart.intent.getStringExtra("equipmenttype"));
		assertFalse(listStart.intent.getBooleanExtra("isPostpaid", true));

		AddonsListActivity list = Robolectric.buildActivity(AddonsListActivity.class, listStart.intent).setup().get();
		ExpandableListAdapter adapter = addOnGroups(list, "Data", "Calling", "Other");
		View row = adapter.getChildView(1, 0, false, null, (ViewGroup) list.findViewById(R.id.addons_expandable_list));
		row.findViewById(R.id.travel_passes_row_buy_bt).performClick();
		ShadowActivity.IntentForResult buy = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(PrepaidAddonsPaymentActivity.class.getName(), buy.intent.getComponent().getClassName());
		assertEquals(2, buy.requestCode);
		assertEquals("6045550201", buy.intent.getStringExtra("msisdn"));
		assertEquals("SFAV5", buy.intent.getStringExtra("passid"));

		PrepaidAddonsPaymentActivity payment = Robolectric.buildActivity(PrepaidAddonsPaymentActivity.class, buy.intent).setup().get();
		await("the add-on to pay", () -> payment.findViewById(R.id.prepaid_addons_description_tv) != null);
		assertEquals("Five favourite numbers", text(payment, R.id.prepaid_addons_description_tv));
		assertTrue(text(payment, R.id.prepaid_addons_price_tv).contains("5.00"));
		payment.findViewById(R.id.prepaid_addons_continue_btn).performClick();
		await("the payment to confirm", () -> payment.findViewById(R.id.prepaid_addons_confirm_btn) != null
				&& payment.findViewById(R.id.prepaid_addons_confirm_btn).isShown());
		payment.findViewById(R.id.prepaid_addons_confirm_btn).performClick();
		await("the payment", payment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

		shadowOf(list).receiveResult(buy.intent, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
		assertTrue(list.isFinishing());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals("balance", result.getStringExtra("fundsource"));
		shadowOf(home).receiveResult(listStart.intent, Activity.RESULT_OK, result);
		await("the confirmation", () -> dialogText().contains("Five favourite numbers was added."));
		assertNotNull(findAddon(line("6045550201").getAsJsonArray("currentAddons"), "SFAV5"));
		assertEquals("7.50", line("6045550201").getAsJsonObject("bill").get("balance").getAsString());
	}

	/**
	 * Help, then contact us by e-mail: submit stays off while a field is empty or the address is
	 * bad; what the form holds (edited name and phone, the line, the chosen subject) reaches the
	 * server, and contact us says the message was sent.
	 */
	@Test
	public void contactUsByEmail() throws Exception {
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		Intent emailIntent = openContactUsEmail(home);
		assertEquals("4165550101", emailIntent.getStringExtra("msisdn"));
		ContactUsEmailActivity email = Robolectric.buildActivity(ContactUsEmailActivity.class, emailIntent).setup().get();
		assertEquals("Alex", text(email, R.id.et_first_name));
		assertEquals("4165550101", text(email, R.id.et_phone_number));
		View submit = email.findViewById(R.id.submit_button);
		assertFalse(submit.isEnabled());
		setText(email, R.id.et_message_details, "My bill is wrong.");
		assertFalse("no address", submit.isEnabled());
		setText(email, R.id.et_email_address, "alex.example.com");
		assertFalse("bad address", submit.isEnabled());
		setText(email, R.id.et_email_address, "alex@example.com");
		setText(email, R.id.et_message_details, "");
		assertFalse("no message", submit.isEnabled());
		setText(email, R.id.et_message_details, "My bill is wrong.");
		assertTrue(submit.isEnabled());
		setText(email, R.id.et_first_name, "Alexandra");
		setText(email, R.id.et_phone_number, "4165550199");
		((Spinner) email.findViewById(R.id.category_spinner)).setSelection(1);

		submit.performClick();
		await("the message sent", email::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
		JsonArray emails = StubServer.data().getAsJsonArray("emails");
		assertEquals(1, emails.size());
		JsonObject sent = emails.get(0).getAsJsonObject();
		assertEquals("4165550101", sent.get("msisdn").getAsString());
		assertEquals("4165550199", sent.get("daytimeNumber").getAsString());
		assertEquals("Alexandra", sent.get("firstname").getAsString());
		assertEquals("Martin", sent.get("lastname").getAsString());
		assertEquals(email.getString(R.string.inquery_type_payment), sent.get("subject").getAsString());
		assertEquals("My bill is wrong.", sent.get("message").getAsString());
		assertEquals("alex@example.com", sent.get("email").getAsString());
		assertEquals(emailIntent.getStringExtra("pin"), sent.get("pin").getAsString());

		shadowOf(home).receiveResult(emailIntent, Activity.RESULT_OK, shadowOf(email).getResultIntent());
		await("the success message", () -> dialogText().contains(home.getString(R.string.contact_us_email_sent)));
	}

	/** A message the server does not take (the session has ended): the failure shows, the form stays. */
	@Test
	public void contactUsByEmailRefused() throws Exception {
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		ContactUsEmailActivity email = Robolectric.buildActivity(ContactUsEmailActivity.class, openContactUsEmail(home)).setup().get();
		setText(email, R.id.et_email_address, "alex@example.com");
		setText(email, R.id.et_message_details, "My bill is wrong.");
		StubServer.reset();
		email.findViewById(R.id.submit_button).performClick();
		assertEquals(email.getString(R.string.inquiry_sent_failure_message), message(email));
		assertFalse(email.isFinishing());
		assertEquals(0, StubServer.data().getAsJsonArray("emails").size());
	}

	/**
	 * The server ends the session while the user is on the way: the travel pass list and the add-on
	 * list each say the session timed out, and OK logs out to the login screen.
	 */
	@Test
	public void sessionEndedOnTheServer() throws Exception {
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		Intent passesIntent = searchCountry(home, "Mexico");
		StubServer.reset();
		TravelPassDetailsList passes = Robolectric.buildActivity(TravelPassDetailsList.class, passesIntent).setup().get();
		okOnSessionTimeout(passes);
		assertTrue((started(passes, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(passes.isFinishing());

		home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		openPlansAndAddons(home);
		home.findViewById(R.id.bt_get_addons).performClick();
		Intent addOnsIntent = startedForResult(home, AddonsListActivity.class).intent;
		StubServer.reset();
		AddonsListActivity addOns = Robolectric.buildActivity(AddonsListActivity.class, addOnsIntent).setup().get();
		okOnSessionTimeout(addOns);
		assertTrue((started(addOns, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(addOns.isFinishing());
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
		Intent intent = started(login, HomeActivity.class);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Home has settled once the line's rate plan and add-ons (which the searches read) are in.
		await("the home screen", () -> TelusApp.getTelusApp().getAddOnsList() != null);
		// A user taps a while later: what home's onResume runs after a delay has run by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return home;
	}

	/** Clicks the side menu entry with the given label, as a tap on its row does. */
	private static void openSideMenuItem(HomeActivity home, String label) {
		ListView menu = (ListView) home.findViewById(R.id.menu_option_list);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (label.equals(((NavigationMenuListItem) menu.getAdapter().getItem(i)).getmItemName())) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		fail("no side menu entry " + label);
	}

	/** Home's travel pass search for the one country whose name starts so: the intent its row starts. */
	private static Intent searchCountry(HomeActivity home, String start) {
		home.findViewById(R.id.bt_home_travel).performClick();
		await("the travel pass search", () -> home.findViewById(R.id.et_travel_search) != null);
		((EditText) home.findViewById(R.id.et_travel_search)).setText(start);
		ListView countries = (ListView) home.findViewById(R.id.lv_travel_passes);
		await("the countries found", () -> countries.getAdapter().getCount() == 1);
		countries.performItemClick(null, 0, 0);
		return started(home, TravelPassDetailsList.class);
	}

	/**
	 * The given screen's session-timeout dialog, waited for, then its OK. Not the last dialog shown:
	 * a home screen's requests still under way at the reset (even the previous test's home reloading
	 * the rate plan), and earlier screens still registered for the same notification, show session
	 * dialogs of their own.
	 */
	private static void okOnSessionTimeout(Activity screen) {
		String timeout = screen.getString(R.string.session_timeout_message);
		final AlertDialog[] found = new AlertDialog[1];
		await("the session timeout on " + screen.getClass().getSimpleName(), () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof AlertDialog && dialog.getOwnerActivity() == screen
						&& dialogText((AlertDialog) dialog).contains(timeout)) {
					found[0] = (AlertDialog) dialog;
				}
			}
			return found[0] != null;
		});
		found[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Help, contact us, e-mail: the intent contact us starts. */
	private static Intent openContactUsEmail(HomeActivity home) {
		shadowOf(home).clickMenuItem(R.id.menu_item_help);
		await("help", () -> home.findViewById(R.id.btn_contact_us) != null && home.findViewById(R.id.btn_contact_us).isShown());
		home.findViewById(R.id.btn_contact_us).performClick();
		await("contact us", () -> home.findViewById(R.id.btn_contact_email) != null);
		home.findViewById(R.id.btn_contact_email).performClick();
		return startedForResult(home, ContactUsEmailActivity.class).intent;
	}

	private static void setText(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Plans and Add-ons from the side menu, waited for until the line's plan shows. */
	private static void openPlansAndAddons(HomeActivity home) {
		openSideMenuItem(home, "Plans and Add-ons");
		await("Plans and Add-ons", () -> home.findViewById(R.id.pb_plans) != null && !home.findViewById(R.id.pb_plans).isShown()
				&& text(home, R.id.tv_plan_name).length() > 0);
	}

	/** The add-on list once loaded, checked to hold the given categories in order. */
	private static ExpandableListAdapter addOnGroups(AddonsListActivity list, String... groups) {
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.addons_expandable_list);
		await("the add-ons", () -> view.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		assertEquals(groups.length, adapter.getGroupCount());
		for (int i = 0; i < groups.length; i++) {
			assertEquals(groups[i], adapter.getGroup(i));
		}
		return adapter;
	}

	/** The message and texts of the dialog last shown, or "". */
	private static String dialogText() {
		return dialogText((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The message and texts of the dialog while it shows, or "". */
	private static String dialogText(AlertDialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		StringBuilder texts = new StringBuilder(String.valueOf(shadowOf(dialog).getMessage()));
		collectTexts(dialog.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view instanceof TextView) {
			texts.append('\n').append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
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
}

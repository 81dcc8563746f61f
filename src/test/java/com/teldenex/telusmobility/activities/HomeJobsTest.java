/*
 * End-to-end Robolectric tests of HomeActivity's screens. Each test logs in through LoginActivity
 * against StubServer and builds the HomeActivity that the login started. It then drives the side
 * menu, dialogs and buttons, and checks the texts shown, the intents started and the data the
 * server kept. Nothing advances unless the main looper is drained, so every step goes through idle
 * or await; await polls a condition for about 7.5 seconds. The static field shown names the latest
 * activity reached, for await's failure message.
 */
package com.teldenex.telusmobility.activities;

import static com.teldenex.telusmobility.activities.JobsTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.teldenex.stubserver.StubServer;
import com.teldenex.telusmobility.fragments.AccountBalanceFragment;
import com.teldenex.telusmobility.fragments.BillingAndPaymentFragment;
import com.teldenex.telusmobility.fragments.CustomWebViewFragment;
import com.teldenex.telusmobility.fragments.PrepaidRegisterCreditCardFragment;
import com.teldenex.telusmobility.fragments.DeviceBalanceFragment;
import com.teldenex.telusmobility.fragments.FavouriteNumbersFragment;
import com.teldenex.telusmobility.fragments.HomeFragment;
import com.teldenex.telusmobility.fragments.PlansAndAddonsFragment;
import com.teldenex.telusmobility.fragments.PrepaidRegisteredCardDetails;
import com.teldenex.telusmobility.fragments.SettingsScreenFragment;
import com.teldenex.telusmobility.fragments.TopUpFragment;
import com.teldenex.telusmobility.fragments.TravelPassFragment;
import com.teldenex.telusmobility.fragments.UsageFragment;
import com.teldenex.telusmobility.model.NavigationMenuListItem;
import com.teldenex.telusmobility.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.util.function.BooleanSupplier;

/**
 * The home jobs, each from the launcher through HomeActivity as the app reaches it, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Login names for the three kinds of account the server's data holds: postpaid, prepaid and
	 * business.
	 */
	private static final String POSTPAID = "alex.postpaid@example.com";
	private static final String PREPAID = "sam.prepaid@example.com";
	private static final String BUSINESS = "pat.business@example.com";

	/**
	 * reset restores the server's data and ends its sessions, so changes a test makes do not carry
	 * into the next one. errorPaths relies on reset to end a session mid-test.
	 */
	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void lineSelection_postpaidLinesSummaryAndSuspendedLine() {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		// awaitHome also waits for the menu that onResume opened to close, so the spinner and menu
		// read below are settled.
		awaitHome(home, "Talk: 200 of 500 min");
		Spinner lines = (Spinner) home.findViewById(R.id.line_spinner);
		// The postpaid account has two lines; position 1 is the suspended line selected below.
		assertEquals(2, lines.getCount());
		assertEquals("416-555-0102", lines.getItemAtPosition(1));
		// Home summary: the bill, its due date and last payment, and every meter.
		String summary = texts(home);
		assertTrue(summary, summary.contains("Due by 2026-12-28"));
		assertTrue(summary, summary.contains("Data: 400 of 1000 MB"));
		assertTrue(summary, summary.contains("Talk: 200 of 500 min"));
		assertFalse(menuLabels(home).contains("Top Up"));

		// The suspended line is refused with a dialog whose OK logs out.
		lines.setSelection(1);
		// Selecting the suspended line brings up its refusal dialog, and that dialog's OK starts
		// LoginActivity.
		await(() -> texts(home).contains(home.getString(R.string.suspended_account)));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		started(home, LoginActivity.class);
	}

	@Test
	public void lineSelection_prepaidSummaryAndRegisteredCardCheck() {
		HomeActivity home = loginToHome(PREPAID, "Prepaid#1");
		awaitHome(home, "1 GB data booster");
		String summary = texts(home);
		assertTrue(summary, summary.contains("Expires"));
		assertTrue(summary, summary.contains(home.getString(R.string.home_no_registered_card)));
		assertTrue(menuLabels(home).contains(home.getString(R.string.title_topup)));
		assertFalse(menuLabels(home).contains(home.getString(R.string.postpaid_icon_payment)));
		// No favourites add-on on this plan, so no Favourite Numbers entry.
		assertFalse(menuLabels(home).contains(home.getString(R.string.postpaid_icon_favorites)));
	}

	@Test
	public void lineSelection_businessProfileSearchesANumber() {
		HomeActivity home = loginToHome(BUSINESS, "Business#1");
		// The business login stops on the number search dialog instead of a line's Home, so the
		// test waits for that dialog's title.
		await(() -> texts(home).contains(home.getString(R.string.smb_searchbox_titletext)));
		Dialog search = ShadowDialog.getLatestDialog();
		EditText number = (EditText) search.findViewById(R.id.et_msisdn_search);

		// Too short: a toast, and the search dialog again.
		number.setText("51455");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		idle();
		assertEquals(home.getString(R.string.enter_correct_number_message), ShadowToast.getTextOfLatestToast());

		// Unknown: the not-found dialog over a new search dialog.
		await(() -> ShadowDialog.getLatestDialog() != search && ShadowDialog.getLatestDialog().isShowing());
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.et_msisdn_search)).setText("9995550000");
		// The server does not know 9995550000, so its not-found dialog comes up above a fresh
		// search dialog.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		await(() -> texts(home).contains(home.getString(R.string.smb_number_not_found)));
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		AlertDialog retry = searchDialog();
		((EditText) retry.findViewById(R.id.et_msisdn_search)).setText("5145550302");
		// This clicks the search dialog's own button instead of using clickDialog, because the
		// latest dialog may not be the search one.
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The searched member line's Home loads with the menu left open for choosing a screen.
		await(() -> screen(home) instanceof HomeFragment && texts(home).contains("45.20"));
		// The member line's menu has 9 named entries; the postpaid list checked in sideMenu has
		// 10.
		assertEquals(9, menuLabels(home).size());
	}

	@Test
	public void sideMenu_postpaidEntriesOpenTheirScreens() {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(home, "84.35");
		assertEquals(strings(home, R.string.home, R.string.postpaid_icon_payment, R.string.postpaid_icon_usage, R.string.postpaid_icon_rate_plans,
				R.string.postpaid_icon_favorites, R.string.prepaid_icon_travel_passes, R.string.postpaid_icon_contract_status, R.string.menu_item_help,
				R.string.menu_item_settings, R.string.logout), menuLabels(home));
		// Each pair is a menu label and the fragment class it must put in home_activity_layout.
		// Home is last, so the loop ends on the screen it started from.
		Object[][] entries = {{R.string.postpaid_icon_payment, BillingAndPaymentFragment.class}, {R.string.postpaid_icon_usage, UsageFragment.class},
				{R.string.postpaid_icon_rate_plans, PlansAndAddonsFragment.class}, {R.string.postpaid_icon_favorites, FavouriteNumbersFragment.class},
				{R.string.prepaid_icon_travel_passes, TravelPassFragment.class}, {R.string.postpaid_icon_contract_status, DeviceBalanceFragment.class},
				{R.string.menu_item_settings, SettingsScreenFragment.class}, {R.string.home, HomeFragment.class}};
		for (Object[] entry : entries) {
			chooseMenuEntry(home, home.getString((Integer) entry[0]));
			await(() -> ((Class<?>) entry[1]).isInstance(screen(home)));
			// Every choice must also close the side menu.
			assertFalse(menuShowing(home));
		}
	}

	@Test
	public void sideMenu_prepaidEntriesOpenTheirScreens() {
		HomeActivity home = loginToHome(PREPAID, "Prepaid#1");
		awaitHome(home, "1 GB data booster");
		Object[][] entries = {{R.string.account_balance, AccountBalanceFragment.class}, {R.string.postpaid_icon_usage, UsageFragment.class},
				{R.string.postpaid_icon_rate_plans, PlansAndAddonsFragment.class}, {R.string.title_topup, TopUpFragment.class},
				{R.string.prepaid_icon_register, PrepaidRegisteredCardDetails.class}, {R.string.menu_item_settings, SettingsScreenFragment.class},
				{R.string.home, HomeFragment.class}};
		for (Object[] entry : entries) {
			chooseMenuEntry(home, home.getString((Integer) entry[0]));
			await(() -> ((Class<?>) entry[1]).isInstance(screen(home)));
		}
	}

	@Test
	public void usagePager_postpaidMetersAndPrepaidAddOns() {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(home, "Talk: 200 of 500 min");
		chooseMenuEntry(home, home.getString(R.string.postpaid_icon_usage));
		// The pager's adapter appears only after the usage reply, so the wait covers both the
		// fragment and its data.
		await(() -> screen(home) instanceof UsageFragment && pager(home).getAdapter() != null);
		// The postpaid line has three usage pages: data is on the first page shown, and talk is on
		// page 2.
		assertEquals(3, pager(home).getAdapter().getCount());
		await(() -> texts(home).contains("400 of 1000 MB used"));
		assertNotNull(home.findViewById(R.id.cug_usage_dial));
		pager(home).setCurrentItem(2);
		await(() -> texts(home).contains("200 of 500 min used"));

		HomeActivity prepaid = loginToHome(PREPAID, "Prepaid#1");
		awaitHome(prepaid, "1 GB data booster");
		chooseMenuEntry(prepaid, prepaid.getString(R.string.postpaid_icon_usage));
		await(() -> screen(prepaid) instanceof UsageFragment && pager(prepaid).getAdapter() != null);
		// The prepaid line has a single usage page, which shows its booster add-on.
		assertEquals(1, pager(prepaid).getAdapter().getCount());
		await(() -> texts(prepaid).contains("1 GB data booster") && texts(prepaid).contains("350"));
	}

	@Test
	public void billing_detailsPaymentEntriesAndWebView() {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(home, "84.35");
		chooseMenuEntry(home, home.getString(R.string.postpaid_icon_payment));
		await(() -> screen(home) instanceof BillingAndPaymentFragment && texts(home).contains("2026-11-08 - 2026-12-07"));
		assertTrue(texts(home).contains("64.35"));
		home.findViewById(R.id.bt_make_payment).performClick();
		Intent payment = started(home, MakePaymentActivity.class);
		assertEquals("4165550101", payment.getStringExtra("MSISDN"));
		assertEquals("84.35", payment.getStringExtra("BillAmount"));
		// MakePaymentActivity must have been started for result with code 11 once the fragment
		// bits are masked off.
		assertEquals(11, requestCode(home, MakePaymentActivity.class));
		home.findViewById(R.id.bt_automatic_payments).performClick();
		started(home, AutomaticPaymentActivity.class);

		// A profile with payment URLs opens them in the web view instead.
		JsonObject urls = new JsonObject();
		urls.addProperty("makePaymentUrl", "https://selfserve.brand.example/pay");
		urls.addProperty("setupPaymentUrl", "https://selfserve.brand.example/autopay");
		JsonObject holder = new JsonObject();
		holder.add("billingAndPaymentsUrls", urls);
		// users[0], the postpaid account here, gets payment URLs before a fresh login, so the new
		// session reads them. Make-payment then opens CustomWebViewFragment with WEB_URL instead
		// of starting an activity.
		StubServer.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile").add("urls", holder);
		HomeActivity withUrls = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(withUrls, "84.35");
		chooseMenuEntry(withUrls, withUrls.getString(R.string.postpaid_icon_payment));
		await(() -> screen(withUrls) instanceof BillingAndPaymentFragment && texts(withUrls).contains("64.35"));
		withUrls.findViewById(R.id.bt_make_payment).performClick();
		await(() -> screen(withUrls) instanceof CustomWebViewFragment);
		assertEquals("https://selfserve.brand.example/pay", screen(withUrls).getArguments().getString("WEB_URL"));
	}

	@Test
	public void plansAndAddons_removeWithValidationAndGetMore() {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(home, "84.35");
		chooseMenuEntry(home, home.getString(R.string.postpaid_icon_rate_plans));
		await(() -> screen(home) instanceof PlansAndAddonsFragment && texts(home).contains("Canada-wide 1 GB"));
		View row = addonRow(home, "Five favourite numbers");
		row.findViewById(R.id.remove_addon_button).performClick();
		// Removal first asks for confirmation. The dialog is recognised by the text of one of its
		// buttons.
		await(() -> dialogShowing(home.getString(R.string.addon_remove)));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		await(() -> texts(home).contains(home.getString(R.string.addon_removed, "Five favourite numbers")));
		// The server's record of the line no longer lists SFAV5, the id of the add-on just
		// removed.
		assertFalse(currentAddons("4165550101").contains("SFAV5"));
		// This OK closes the dialog that reported the removal.
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		home.findViewById(R.id.bt_get_addons).performClick();
		assertEquals("4165550101", started(home, AddonsListActivity.class).getStringExtra("msisdn"));
		// AddonsListActivity is started with request code 45 and the line's number as msisdn.
		assertEquals(45, requestCode(home, AddonsListActivity.class));
	}

	@Test
	public void plansAndAddons_prepaidRenewAndDeviceDialog() {
		HomeActivity home = loginToHome(PREPAID, "Prepaid#1");
		awaitHome(home, "1 GB data booster");
		chooseMenuEntry(home, home.getString(R.string.postpaid_icon_rate_plans));
		await(() -> screen(home) instanceof PlansAndAddonsFragment && texts(home).contains("Prepaid talk and text"));
		View row = addonRow(home, "1 GB data booster");
		row.findViewById(R.id.renew_addon_button).performClick();
		await(() -> dialogShowing(home.getString(R.string.addon_renew_confirm)));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The renewable booster renews automatically from the balance.
		await(() -> texts(home).contains(home.getString(R.string.addon_renewed)));
		// After the renewal, the server's add-on list holds autoRenewalIsEnabled as the string
		// "true".
		assertTrue(currentAddons("6045550201"), currentAddons("6045550201").contains("\"autoRenewalIsEnabled\":\"true\""));
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		// Prepaid lines choose their device before the add-on list.
		home.findViewById(R.id.bt_get_addons).performClick();
		await(() -> dialogShowing(home.getString(R.string.continue_)));
		// The device dialog's spinner starts on Smartphone. Position 1 reaches AddonsListActivity
		// as equipmenttype TABLET, with isPostpaid false.
		Spinner devices = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.device_spinner);
		assertEquals("Smartphone", devices.getSelectedItem());
		devices.setSelection(1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent list = started(home, AddonsListActivity.class);
		assertEquals("TABLET", list.getStringExtra("equipmenttype"));
		assertFalse(list.getBooleanExtra("isPostpaid", true));
	}

	@Test
	public void favouriteNumbers_viewEditAndSave() {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(home, "84.35");
		chooseMenuEntry(home, home.getString(R.string.postpaid_icon_favorites));
		await(() -> screen(home) instanceof FavouriteNumbersFragment && texts(home).contains("Robin"));
		home.findViewById(R.id.rb_fav_pending).performClick();
		await(() -> !texts(home).contains("Robin"));
		home.findViewById(R.id.rb_fav_current).performClick();
		await(() -> texts(home).contains("Robin"));

		home.findViewById(R.id.bt_fav_edit).performClick();
		idle();
		ListView list = (ListView) home.findViewById(R.id.lv_fav_numbers);
		// The third row is built straight from the adapter rather than found on screen. The save
		// below picks up the name and number typed into it, as the saved favourites show.
		View free = list.getAdapter().getView(2, null, list);
		((EditText) free.findViewById(R.id.et_contact_name)).setText("Office");
		((EditText) free.findViewById(R.id.et_contact_number)).setText("4165550177");
		home.findViewById(R.id.bt_fav_save).performClick();
		await(() -> home.getString(R.string.fav_numbers_saved).equals(ShadowToast.getTextOfLatestToast()));
		await(() -> texts(home).contains("Office"));
		String saved = StubServer.data().getAsJsonObject("lines").getAsJsonObject("4165550101").getAsJsonObject("favourites").toString();
		// The saved favourites hold both the new number and the entry that was there before.
		assertTrue(saved, saved.contains("4165550177") && saved.contains("Robin"));
	}

	@Test
	public void recreatedHomeLoadsItsLine() {
		ActivityController<HomeActivity> screen = loginToHomeScreen(POSTPAID, "Postpaid#1");
		awaitHome(screen.get(), "84.35");
		// The device turns: the system re-creates Home, whose requests now answer the new screen.
		awaitHome(recreate(screen), "84.35");
	}

	private static HomeActivity recreate(ActivityController<HomeActivity> screen) {
		shown = screen.recreate().get();
		idle();
		return (HomeActivity) shown;
	}

	@Test
	public void travelPassSearch_opensTheCountrysPasses() {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(home, "84.35");
		chooseMenuEntry(home, home.getString(R.string.prepaid_icon_travel_passes));
		await(() -> screen(home) instanceof TravelPassFragment);
		// Without the international calling add-ons only the US, Mexico and Caribbean zones are offered.
		((EditText) home.findViewById(R.id.et_travel_search)).setText("Fra");
		await(() -> texts(home).contains(home.getString(R.string.travel_no_country)));
		((EditText) home.findViewById(R.id.et_travel_search)).setText("mex");
		ListView list = (ListView) home.findViewById(R.id.lv_travel_passes);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && texts(home).contains("Mexico"));
		// getChildAt(0) is the row on screen for position 0, and clicking it starts
		// TravelPassDetailsList.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNotNull(started(home, TravelPassDetailsList.class));
	}

	@Test
	public void topUpAccountBalanceAndDeviceBalance() throws Exception {
		HomeActivity home = loginToHome(PREPAID, "Prepaid#1");
		awaitHome(home, "1 GB data booster");
		chooseMenuEntry(home, home.getString(R.string.account_balance));
		await(() -> screen(home) instanceof AccountBalanceFragment && texts(home).contains("12.50"));
		chooseMenuEntry(home, home.getString(R.string.title_topup));
		await(() -> screen(home) instanceof TopUpFragment && texts(home).contains("12.50"));
		home.findViewById(R.id.bt_topup_card).performClick();
		started(home, TopUpCardActivity.class);
		// Card top-up starts with request code 21 and voucher top-up with 22, read after masking
		// as in requestCode.
		assertEquals(21, requestCode(home, TopUpCardActivity.class));
		home.findViewById(R.id.bt_topup_voucher).performClick();
		started(home, VoucherTopupScannerActivity.class);
		assertEquals(22, requestCode(home, VoucherTopupScannerActivity.class));

		HomeActivity postpaid = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(postpaid, "84.35");
		chooseMenuEntry(postpaid, postpaid.getString(R.string.postpaid_icon_contract_status));
		await(() -> screen(postpaid) instanceof DeviceBalanceFragment && texts(postpaid).contains("240.00"));
		assertTrue(texts(postpaid).contains("12 of 24 months to go"));

		// Logged out and in again, the device balance answers the new Home: an ended session shows its dialog there.
		chooseMenuEntry(postpaid, postpaid.getString(R.string.logout));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		started(postpaid, LoginActivity.class);
		HomeActivity again = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(again, "84.35");
		StubServer.reset();
		chooseMenuEntry(again, again.getString(R.string.postpaid_icon_contract_status));
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getOwnerActivity() == again
				&& texts(again).contains(again.getString(R.string.session_timeout_message)));
	}

	@Test
	public void registeredCard_detailsAndRegisteringACard() {
		HomeActivity home = loginToHome(PREPAID, "Prepaid#1");
		awaitHome(home, "1 GB data booster");
		chooseMenuEntry(home, home.getString(R.string.prepaid_icon_register));
		await(() -> screen(home) instanceof PrepaidRegisteredCardDetails && texts(home).contains(home.getString(R.string.home_no_registered_card)));
		home.findViewById(R.id.bt_regcard_register).performClick();
		await(() -> screen(home) instanceof PrepaidRegisterCreditCardFragment);
		View card = home.findViewById(R.id.cc_register_card);
		((EditText) card.findViewWithTag("card_number_edit_text")).setText("4111111111111111");
		((Spinner) card.findViewWithTag("month_spinner")).setSelection(12);
		((Spinner) card.findViewWithTag("year_spinner")).setSelection(2);
		home.findViewById(R.id.bt_register_card).performClick();
		await(() -> texts(home).contains(home.getString(R.string.register_card_done)));
		// Once registration succeeds, the server keeps a card object on the prepaid line.
		assertTrue(StubServer.data().getAsJsonObject("lines").getAsJsonObject("6045550201").has("card"));
	}

	@Test
	public void helpDialogSupportTourAndLogout() {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(home, "84.35");
		chooseMenuEntry(home, home.getString(R.string.menu_item_help));
		await(() -> dialogShowing(home.getString(R.string.menu_help_dialog_continue_button_text)));
		// Declining the help dialog starts no ACTION_VIEW intent.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(startedView(home));

		chooseMenuEntry(home, home.getString(R.string.menu_item_help));
		await(() -> dialogShowing(home.getString(R.string.menu_help_dialog_continue_button_text)));
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_donot_show)).setChecked(true);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent tour = startedView(home);
		assertEquals(Intent.ACTION_VIEW, tour.getAction());
		assertEquals("http://help.telco.example", tour.getDataString());
		// Not shown again: the tour opens straight away.
		chooseMenuEntry(home, home.getString(R.string.menu_item_help));
		assertEquals("http://help.telco.example", startedView(home).getDataString());

		chooseMenuEntry(home, home.getString(R.string.logout));
		await(() -> dialogShowing(home.getString(R.string.logout_confirmation_confirm)));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		started(home, LoginActivity.class);
		assertTrue(home.isFinishing());
	}

	@Test
	public void errorPaths_addonRemovalRefusedAndSessionExpired() throws Exception {
		HomeActivity home = loginToHome(POSTPAID, "Postpaid#1");
		awaitHome(home, "84.35");
		chooseMenuEntry(home, home.getString(R.string.postpaid_icon_rate_plans));
		await(() -> screen(home) instanceof PlansAndAddonsFragment && texts(home).contains("Canada-wide 1 GB"));
		addonRow(home, "Five favourite numbers").findViewById(R.id.remove_addon_button).performClick();
		await(() -> dialogShowing(home.getString(R.string.addon_remove)));
		// Gone from the line between the validation and the removal: the server's refusal is shown.
		JsonArray current = StubServer.data().getAsJsonObject("lines").getAsJsonObject("4165550101").getAsJsonArray("currentAddons");
		for (int i = current.size() - 1; i >= 0; i--) {
			if ("SFAV5".equals(current.get(i).getAsJsonObject().get("id").getAsString())) {
				current.remove(i);
			}
		}
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The server's refusal text appears on screen word for word.
		await(() -> texts(home).contains("The add-on SFAV5 is not on this line."));
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		// An ended session: the next request gets the session-timeout dialog, whose OK logs out.
		StubServer.reset();
		chooseMenuEntry(home, home.getString(R.string.postpaid_icon_favorites));
		await(() -> texts(home).contains(home.getString(R.string.session_timeout_message)));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		started(home, LoginActivity.class);
	}

	@Test
	public void errorPaths_cardRegistrationRefused() {
		HomeActivity home = loginToHome(PREPAID, "Prepaid#1");
		awaitHome(home, "1 GB data booster");
		chooseMenuEntry(home, home.getString(R.string.prepaid_icon_register));
		await(() -> screen(home) instanceof PrepaidRegisteredCardDetails);
		home.findViewById(R.id.bt_regcard_register).performClick();
		await(() -> screen(home) instanceof PrepaidRegisterCreditCardFragment);
		View card = home.findViewById(R.id.cc_register_card);
		// No month: refused on the screen.
		((EditText) card.findViewWithTag("card_number_edit_text")).setText("4111111111111111");
		// Without a month picked, the screen refuses the card with a toast.
		home.findViewById(R.id.bt_register_card).performClick();
		assertEquals(home.getString(R.string.register_card_invalid), ShadowToast.getTextOfLatestToast());
		// A number that fails the check: refused by the server, with the card error dialog.
		((EditText) card.findViewWithTag("card_number_edit_text")).setText("4111111111111112");
		((Spinner) card.findViewWithTag("month_spinner")).setSelection(12);
		((Spinner) card.findViewWithTag("year_spinner")).setSelection(2);
		home.findViewById(R.id.bt_register_card).performClick();
		await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.error_message) != null;
		});
		// A refused registration leaves no card on the line.
		assertFalse(StubServer.data().getAsJsonObject("lines").getAsJsonObject("6045550201").has("card"));
	}

	// ---- helpers ----

	/** Launcher, stored language and terms, login form, then the HomeActivity the login starts. */
	private static HomeActivity loginToHome(String user, String password) {
		return loginToHomeScreen(user, password).get();
	}

	private static ActivityController<HomeActivity> loginToHomeScreen(String user, String password) {
		Context app = RuntimeEnvironment.getApplication();
		// Both preferences are committed synchronously before the launcher intent is used, so
		// LoginActivity reads them from its first run.
		app.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
		app.getSharedPreferences("com.koodo.selfserve.eulapref", Context.MODE_PRIVATE).edit().putBoolean("accept", true).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		shown = login;
		await(() -> login.findViewById(R.id.et_username) != null);
		((EditText) login.findViewById(R.id.et_username)).setText(user);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// started, from JobsTestSupport, returns the intent login started for HomeActivity.
		// Robolectric does not launch the next activity by itself, so a new controller builds Home
		// from that intent.
		Intent next = started(login, HomeActivity.class);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
		shown = home.get();
		idle();
		return home;
	}

	/** Waits until Home shows the text and the rate-plan reply has closed the menu onResume opened. */
	private static void awaitHome(HomeActivity home, String text) {
		await(() -> screen(home) instanceof HomeFragment && !menuShowing(home) && texts(home).contains(text));
	}

	private static Fragment screen(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.home_activity_layout);
	}

	private static SlidingMenu slidingMenu(HomeActivity home) {
		try {
			// mSlidingMenu is private in HomeActivity, so it is read by reflection. Any reflective
			// failure fails the test as an AssertionError.
			Field field = HomeActivity.class.getDeclaredField("mSlidingMenu");
			field.setAccessible(true);
			return (SlidingMenu) field.get(home);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean menuShowing(HomeActivity home) {
		return slidingMenu(home).isMenuShowing();
	}

	private static List<String> menuLabels(HomeActivity home) {
		ListView list = (ListView) home.findViewById(R.id.menu_option_list);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String label = ((NavigationMenuListItem) list.getAdapter().getItem(i)).getmItemName();
			// Entries without a name are left out, so sizes compared against this list count named
			// entries only.
			if (label != null) {
				labels.add(label);
			}
		}
		return labels;
	}

	/** Opens the side menu as the title does (toggle) and taps the entry with that label. */
	private static void chooseMenuEntry(HomeActivity home, String label) {
		// The menu is toggled only when it is closed, since toggling an open menu would shut it
		// before the tap.
		if (!menuShowing(home)) {
			slidingMenu(home).toggle();
		}
		idle();
		ListView list = (ListView) home.findViewById(R.id.menu_option_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(((NavigationMenuListItem) list.getAdapter().getItem(i)).getmItemName())) {
				// getChildAt counts only the rows on screen, so the adapter index is shifted by
				// the first visible position. The index is also passed as the item id.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				idle();
				return;
			}
		}
		fail("no menu entry " + label + " in " + menuLabels(home));
	}

	private static ViewPager pager(HomeActivity home) {
		return (ViewPager) home.findViewById(R.id.vp_usage);
	}

	/** The bound row of "My add-ons" (group 1) for the add-on with that name. */
	private static View addonRow(HomeActivity home, String name) {
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.elv_plans_addons);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int i = 0; i < adapter.getChildrenCount(1); i++) {
			// With a null convertView, each call builds a fresh row bound to that child. Its
			// buttons act on that add-on even though the row is not the one on screen.
			View row = adapter.getChildView(1, i, false, null, list);
			TextView label = (TextView) row.findViewById(R.id.addon_name_tv);
			if (label != null && name.contentEquals(label.getText())) {
				return row;
			}
		}
		throw new AssertionError("no add-on row " + name);
	}

	private static String currentAddons(String msisdn) {
		return StubServer.data().getAsJsonObject("lines").getAsJsonObject(msisdn).getAsJsonArray("currentAddons").toString();
	}

	/** True when the dialog on top shows and has a button with that text. */
	private static boolean dialogShowing(String button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing AlertDialog can match; any other latest dialog gives false.
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
			return false;
		}
		AlertDialog alert = (AlertDialog) dialog;
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			if (alert.getButton(which) != null && button.contentEquals(alert.getButton(which).getText())) {
				return true;
			}
		}
		return false;
	}

	private static List<String> strings(Context context, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int id : ids) {
			out.add(context.getString(id));
		}
		return out;
	}

	private static void clickDialog(int which) {
		// The cast fails if the latest dialog is not an AlertDialog, and the assertion fails if it
		// was dismissed. The looper is drained after the click so its effects are visible to the
		// caller.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		idle();
	}

	/** The SMB search dialog now showing (another dialog may have been shown after it). */
	private static AlertDialog searchDialog() {
		AlertDialog[] found = new AlertDialog[1];
		await(() -> {
			// All shown dialogs are scanned, and the last showing match in the list is kept.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog.findViewById(R.id.et_msisdn_search) != null) {
					found[0] = (AlertDialog) dialog;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The activity the last helper reached, named when a wait fails. */
	private static Activity shown;

	/** The request code the activity of that class was started with (a fragment's index bits dropped). */
	private static int requestCode(Activity from, Class<?> target) {
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
			// Started-for-result intents are consumed one at a time, and those for other classes
			// are dropped. A second call for the same target therefore finds nothing and returns
			// -1.
			if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(target.getName())) {
				// A fragment's request code carries the fragment's index in the upper bits. For
				// example, 0x10015 & 0xffff is 0x15, which is 21.
				return next.requestCode & 0xffff;
			}
		}
		return -1;
	}

	/** The next ACTION_VIEW intent the activity started, or null. */
	private static Intent startedView(Activity from) {
		Intent next;
		// Started intents are consumed until an ACTION_VIEW one turns up; the others are discarded
		// along the way.
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(next.getAction())) {
				return next;
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier condition) {
		// Up to 150 rounds of idle, check and a 50 ms sleep give about 7.5 seconds plus the time
		// the idles take. The sleeps let request threads finish between rounds.
		for (int i = 0; i < 150; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// The failure message lists the texts of the latest activity the helpers reached, to show
		// where the flow stopped.
		fail("condition not met in time; screen now:\n" + (shown == null ? "" : shown.getClass().getSimpleName() + "\n" + texts(shown)));
	}

	/** The visible texts of the activity and of the dialog on top, one a line. */
	private static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is read, and only while it is showing; any dialog beneath it is
		// not included.
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Only this view's own visibility is checked, and returning early skips all its children
		// too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}

/*
 * Drives the app's start and account flows end to end under Robolectric. Each test starts
 * LoginActivity from the package's launch intent, and the app talks to the in-process StubServer,
 * whose data the tests read and sometimes edit. Helpers poll with await until a fragment, dialog
 * or started intent appears, and they idle the main looper after each click so posted work runs. A
 * started Home is built by hand from the intent LoginActivity recorded. endProcess stands between
 * two starts, so the next start is decided by stored preferences rather than by objects left in
 * memory.
 */
package com.teldenex.telusmobility.activities;

import static com.teldenex.telusmobility.activities.JobsTestSupport.await;
import static com.teldenex.telusmobility.activities.JobsTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldenex.stubserver.StubServer;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.enums.MenuItemPostpaid;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.model.NavigationMenuListItem;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.CookieUtilities;
import com.teldenex.telusmobility.utils.dialogboxutility.ThreeOptionsDialogBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * The start and account jobs, each from the manifest's launcher against the stand-in server:
 * first run (language, terms, dynamic text, login), login and its errors, keep-me-logged-in and
 * the next start's auto login, the web screens, settings, contact us and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private static final String POSTPAID_USER = "alex.postpaid@example.com";
	private static final String POSTPAID_PASSWORD = "Postpaid#1";
	private static final String PREPAID_USER = "sam.prepaid@example.com";
	private static final String PREPAID_PASSWORD = "Prepaid#1";

	private Application app;
	/**
	 * The server's dynamictext object, read by url(key) to compare the addresses the web screens
	 * load against the server's own.
	 */
	private JsonObject text;
	/**
	 * The default locale from before the test, put back in tearDown because the language tests
	 * switch the app to French.
	 */
	private Locale locale;

	@Before
	public void setUp() throws Exception {
		// The server is started and then reset, in that order, in every setUp. Reset brings back
		// the seed data that earlier tests may have changed, such as the line that
		// callAnAgentErrorReplyShowsTheFailureDialog removes.
		StubServer.start();
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		text = StubServer.data().getAsJsonObject("dynamictext");
		locale = Locale.getDefault();
		// The dynamic text of an earlier test lives on in its singleton: each test starts without it.
		DynamicObject.getDynamicObjectInstance().setDynamicTextObject(null);
	}

	@After
	public void tearDown() {
		// Without this, a test that picked French could leave later tests reading French strings.
		Locale.setDefault(locale);
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** Lets requests in flight come back (2 s). */
	private static void settle() {
		// The wait is fixed at 2000 ms rather than ending on a condition, so every call costs the
		// full two seconds even when nothing is pending.
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			// Idling every 50 ms runs the main-thread callbacks that replies from background
			// requests have posted.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed and letting the wait end
				// early.
				throw new AssertionError(e);
			}
		}
	}

	/** Starts LoginActivity as the launcher does (MAIN/LAUNCHER intent from the manifest). */
	private ActivityController<LoginActivity> start() {
		// This fails at once if the manifest's launcher entry is not LoginActivity, since every
		// job here assumes it starts there.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, as a real launch would.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup();
	}

	private LoginActivity launch() {
		return start().get();
	}

	/**
	 * The app ends through System.exit (kept out of tests): the next start is a new process, with
	 * its Application created anew (new presenters and notifier) and no dynamic text in memory,
	 * only what was stored.
	 */
	private static void endProcess(ActivityController<?> controller) {
		// The old activity's lifecycle is ended before the application object is re-initialised,
		// so it cannot react to the fresh state.
		controller.pause().stop().destroy();
		TelusApp.getTelusApp().onCreate();
		// The dynamic text lives in its own singleton, which the application's onCreate does not
		// clear, so it is emptied here.
		DynamicObject.getDynamicObjectInstance().setDynamicTextObject(null);
	}

	/** A start after the first run: language and terms are stored. */
	private ActivityController<LoginActivity> startAfterFirstRun() {
		// Writes the values that the language and terms screens would have saved. commit() is
		// synchronous, so both are stored before the activity reads them.
		app.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
		app.getSharedPreferences("com.koodo.selfserve.eulapref", Context.MODE_PRIVATE).edit().putBoolean("accept", true).commit();
		ActivityController<LoginActivity> controller = start();
		// Waiting for the form here means every caller gets a login screen that is ready to type
		// into.
		awaitFragment(controller.get(), "LOGIN_FRAGMENT");
		return controller;
	}

	/** Logs in as the postpaid user and opens HomeActivity as LoginActivity starts it. */
	private HomeActivity openHome() {
		return openHome(startAfterFirstRun().get());
	}

	private HomeActivity openHome(LoginActivity login) {
		Intent home = logIn(login, POSTPAID_USER, POSTPAID_PASSWORD);
		// Robolectric only records the activities an activity starts, so Home is built from
		// LoginActivity's recorded intent.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		awaitFragment(activity, "HOME_SCREEN");
		// Home's own requests land before the test moves on, so their screens do not replace the next.
		settle();
		return activity;
	}

	private static <T extends Activity> T open(Activity from, Class<T> target) {
		// The target is built from the intent that started(...) returns for the from activity, so
		// it receives the extras the app put in.
		return Robolectric.buildActivity(target, started(from, target)).setup().get();
	}

	private static String loadedUrl(View root, int webViewId) {
		// This reads the shadow's record of the last loadUrl call, so no page has to load. It
		// throws if the id is not a WebView.
		return shadowOf((WebView) root.findViewById(webViewId)).getLastLoadedUrl();
	}

	private static String message(AlertDialog dialog) {
		// Returns null when the dialog has no standard message view, so awaitAlertSaying keeps
		// polling instead of throwing.
		TextView view = (TextView) dialog.findViewById(android.R.id.message);
		return view == null ? null : view.getText().toString();
	}

	private static AlertDialog awaitAlertSaying(final String text) {
		// Only the topmost showing alert is checked, and its message must equal the text exactly,
		// so an older alert with other words does not satisfy the wait.
		await("dialog: " + text, () -> {
			AlertDialog dialog = shownAlert();
			return dialog != null && text.equals(message(dialog));
		});
		return shownAlert();
	}

	private static Fragment awaitFragment(final FragmentActivity activity, final String tag) {
		await(tag, () -> {
			// A tag alone is not enough: the fragment must be added and have its view inflated
			// before tests look up its widgets.
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isAdded() && f.getView() != null;
		});
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** How many screens the login activity's container holds. */
	private static int screens(FragmentActivity activity) {
		// Counts only added fragments whose container is R.id.content_frame and skips null
		// entries. The tests expect 1, which shows a new screen replaced the old one rather than
		// stacking on top of it.
		int count = 0;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && f.getId() == R.id.content_frame) {
				count++;
			}
		}
		return count;
	}

	private static void click(Fragment fragment, int id) {
		View view = fragment.getView().findViewById(id);
		// Fails with the id when the view is missing, rather than with a bare NullPointerException
		// on performClick.
		assertNotNull("view " + id, view);
		view.performClick();
		// Idling after the click lets the handlers and transactions the click posted run before
		// the test inspects the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The alert dialog on top, or null. */
	private static AlertDialog shownAlert() {
		// The loop keeps overwriting its result, so the last showing alert in Robolectric's list
		// is returned, not the first.
		AlertDialog shown = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				shown = (AlertDialog) dialog;
			}
		}
		return shown;
	}

	private static AlertDialog awaitAlert(String what) {
		await(what, () -> shownAlert() != null);
		return shownAlert();
	}

	private static String dialogText(AlertDialog dialog, int id) {
		// Reads a view of the dialog's custom layout, such as R.id.error_message. It throws if the
		// id is absent.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void pressOk(AlertDialog dialog) {
		// Clicks the positive button and idles so the dialog's dismissal and listener run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** None of the screens has started a Home (beyond those already taken). */
	private static void assertNoHomeStarted(Activity... screens) {
		for (Activity screen : screens) {
			Intent next;
			// Each call to getNextStartedActivity removes the intent it returns, so this drains
			// what is left. Intents without a component pass the check.
			while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
				assertFalse(next.getComponent() != null && next.getComponent().getClassName().equals(HomeActivity.class.getName()));
			}
		}
	}

	private static void typeCredentials(Fragment login, String user, String password) {
		((EditText) login.getView().findViewById(R.id.et_username)).setText(user);
		((EditText) login.getView().findViewById(R.id.et_password)).setText(password);
	}

	/** Logs in through the login screen; returns HomeActivity's intent. */
	private static Intent logIn(LoginActivity activity, String user, String password) {
		// Waits for the form, types the credentials, clicks login, and returns the Home intent
		// through started. The caller decides whether to build Home from it.
		Fragment login = awaitFragment(activity, "LOGIN_FRAGMENT");
		typeCredentials(login, user, password);
		click(login, R.id.btn_login);
		return started(activity, HomeActivity.class);
	}

	private String url(String key) {
		// Throws if the key is missing from dynamictext.
		return text.get(key).getAsString();
	}

	// ---- jobs --------------------------------------------------------------------------------

	@Test
	public void firstRunChoosesLanguageAcceptsTermsLoadsDynamicTextAndLaterStartSkipsThem() {
		// Nothing is stored yet, so this start goes language, then terms, then login.
		ActivityController<LoginActivity> first = start();
		LoginActivity activity = first.get();
		Fragment language = awaitFragment(activity, "LANGUAGE_FRAGMENT");
		// Choosing French and continuing stores "fr" at once.
		click(language, R.id.rb_french);
		click(language, R.id.btn_continue);
		assertEquals("fr", app.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE).getString("lang", ""));

		Fragment terms = awaitFragment(activity, "EULA_FRAGMENT");
		// The language screen is removed, not kept under the terms screen.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("LANGUAGE_FRAGMENT"));
		click(terms, R.id.btn_accept);
		assertTrue(app.getSharedPreferences("com.koodo.selfserve.eulapref", Context.MODE_PRIVATE).getBoolean("accept", false));

		Fragment login = awaitFragment(activity, "LOGIN_FRAGMENT");
		// When the login form is ready, the dynamic text has already loaded: the singleton's help
		// URL equals the server's value.
		assertEquals(url("config.var.preLoginHelpUrl"), DynamicObject.getDynamicObjectInstance().getPreLoginHelpUrl());
		assertEquals(1, screens(activity));
		// The login screen is in the chosen language.
		assertEquals("Se connecter", ((TextView) login.getView().findViewById(R.id.btn_login)).getText().toString());

		// A later start goes straight to the login screen, and a resume does not pile screens up.
		endProcess(first);
		// This time the stored language and terms skip both first-run screens.
		ActivityController<LoginActivity> controller = start();
		LoginActivity later = controller.get();
		awaitFragment(later, "LOGIN_FRAGMENT");
		assertNull(later.getSupportFragmentManager().findFragmentByTag("LANGUAGE_FRAGMENT"));
		assertNull(later.getSupportFragmentManager().findFragmentByTag("EULA_FRAGMENT"));
		// Pause and resume must not add a second login fragment. screens(later) counts them.
		controller.pause().resume();
		awaitFragment(later, "LOGIN_FRAGMENT");
		assertEquals(1, screens(later));
	}

	@Test
	public void postpaidAndPrepaidUsersLogInAndReachHome() {
		ActivityController<LoginActivity> postpaid = startAfterFirstRun();
		// The login fills the application's owner number and registered account from the server's
		// profile.
		Intent home = logIn(postpaid.get(), POSTPAID_USER, POSTPAID_PASSWORD);
		// The postpaid profile names no line of its own: its first active one is the owner's.
		assertEquals("4165550101", TelusApp.getTelusApp().getOwnerMsisdn());
		assertEquals(POSTPAID_USER, TelusApp.getTelusApp().getRegsiteredUserAccount().getLoginName());
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		assertFalse(activity.isFinishing());

		// The second login runs as a new process, so nothing from the first user's session carries
		// over.
		endProcess(postpaid);
		ActivityController<LoginActivity> prepaid = startAfterFirstRun();
		logIn(prepaid.get(), PREPAID_USER, PREPAID_PASSWORD);
		assertEquals("6045550201", TelusApp.getTelusApp().getOwnerMsisdn());
		assertEquals(PREPAID_USER, TelusApp.getTelusApp().getRegsiteredUserAccount().getLoginName());
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowTheirErrors() {
		LoginActivity activity = startAfterFirstRun().get();
		Fragment login = awaitFragment(activity, "LOGIN_FRAGMENT");
		TextView inline = (TextView) login.getView().findViewById(R.id.tv_login_error);

		// Clicking with both fields empty shows the same string twice: in the dialog's
		// error_message view and inline under the form.
		click(login, R.id.btn_login);
		String empty = activity.getString(R.string.error_empty_credential);
		AlertDialog dialog = awaitAlert("empty-fields dialog");
		assertEquals(empty, dialogText(dialog, R.id.error_message));
		assertEquals(View.VISIBLE, inline.getVisibility());
		assertEquals(empty, inline.getText().toString());
		pressOk(dialog);
		// OK closes the dialog, and no other alert is left showing.
		assertNull(shownAlert());

		typeCredentials(login, POSTPAID_USER, "Wrong#1");
		click(login, R.id.btn_login);
		final String refused = "The user name or password you entered is incorrect.";
		dialog = awaitAlert("wrong-password dialog");
		// The dialog's text is awaited on its own, after the dialog itself, before it is compared
		// with the server's refusal text.
		await("wrong-password dialog text", () -> refused.equals(dialogText(shownAlert(), R.id.error_message)));
		assertEquals(refused, inline.getText().toString());
		// A refused login must not have started Home.
		assertNoHomeStarted(activity);
	}

	@Test
	public void networkDialogButtonsWorkAfterTheLoginScreenIsRecreated() {
		ActivityController<LoginActivity> screen = startAfterFirstRun();
		// The dialog is built directly, with three labelled buttons and the login activity
		// registered as the listener.
		ThreeOptionsDialogBox network = new ThreeOptionsDialogBox();
		network.setMessage("No network");
		network.setLeftButtonName("Exit");
		network.setMiddleButtonName("Wi-Fi");
		network.setRightButtonName("Roaming");
		network.registerListeners(screen.get());
		network.show(screen.get().getSupportFragmentManager(), "network");
		awaitAlert("network dialog");

		// The device turns: the re-created dialog keeps its buttons, and the login screen hears them.
		screen.recreate();
		// After recreate, the middle label sits on the neutral button. Clicking it must reach the
		// new activity, which starts Wi-Fi settings for a result.
		View wifi = awaitAlert("re-created network dialog").getButton(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(wifi.isShown());
		wifi.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen.get()).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void keepMeLoggedInShowsItsDialogSavesCredentialsAndNextStartLogsIn() {
		ActivityController<LoginActivity> first = startAfterFirstRun();
		LoginActivity activity = first.get();
		Fragment login = awaitFragment(activity, "LOGIN_FRAGMENT");
		// Ticking the box shows the explanation dialog. Ticking its own box and pressing OK stores
		// do_not_show as true.
		click(login, R.id.cb_keep_me_logged_in);
		AlertDialog dialog = awaitAlert("keep-me-logged-in dialog");
		CheckBox doNotShow = (CheckBox) dialog.findViewById(R.id.cb_donot_show);
		doNotShow.setChecked(true);
		pressOk(dialog);
		assertNull(shownAlert());
		assertTrue(app.getSharedPreferences("com.teldenex.telus.donotshowme", Context.MODE_PRIVATE).getBoolean("do_not_show", false));

		logIn(activity, POSTPAID_USER, POSTPAID_PASSWORD);
		CookieUtilities cookies = CookieUtilities.getCookieUtilitiesInstance();
		// A login with the box ticked saves the username and password through CookieUtilities.
		assertEquals(POSTPAID_USER, cookies.getCredentialsValue(app, "username"));
		assertEquals(POSTPAID_PASSWORD, cookies.getCredentialsValue(app, "password"));

		// The next start from the launcher logs in with them, untouched.
		endProcess(first);
		// The account is cleared so that the checks that follow prove auto login registered it
		// again.
		TelusApp.getTelusApp().unregisterUserAccount();
		LoginActivity next = start().get();
		// No form is filled, so started passes only if the new LoginActivity starts Home by
		// itself.
		started(next, HomeActivity.class);
		assertEquals(POSTPAID_USER, TelusApp.getTelusApp().getRegsiteredUserAccount().getLoginName());
		assertEquals("4165550101", TelusApp.getTelusApp().getOwnerMsisdn());
	}

	@Test
	public void registerForgotPasswordAndHelpOpenTheirPagesAndSettingsChangesTheLanguage() {
		LoginActivity activity = startAfterFirstRun().get();
		Fragment login = awaitFragment(activity, "LOGIN_FRAGMENT");

		// Each button starts its screen. The test builds that screen and compares the web view's
		// URL with the dynamic-text value. The register page is the English one because setUp
		// stored "en".
		click(login, R.id.btn_register);
		RegisterScreenActivity register = open(activity, RegisterScreenActivity.class);
		assertEquals(url("config.var.registerPortal.en"), loadedUrl(register.getWindow().getDecorView(), R.id.register_webView));

		click(login, R.id.tv_forgot_password);
		ForgotPasswordScreenActivity forgot = open(activity, ForgotPasswordScreenActivity.class);
		assertEquals(url("config.var.cantLoginHelpUrl"), loadedUrl(awaitFragment(forgot, "FORGOT_PASSWORD").getView(), R.id.webview));

		click(login, R.id.btn_help);
		HelpScreenActivity help = open(activity, HelpScreenActivity.class);
		assertEquals(url("config.var.preLoginHelpUrl"), loadedUrl(awaitFragment(help, "HELP_SCREEN").getView(), R.id.webview));
		// Before login the help screen's action bar title includes the help menu string.
		assertTrue(help.getSupportActionBar().getTitle().toString().contains(help.getString(R.string.menu_item_help)));
		// Before login, contact us takes the help page's place and offers the e-mail screen.
		click(awaitFragment(help, "HELP_SCREEN"), R.id.btn_contact_us);
		click(awaitFragment(help, "CONTACT_US_SCREEN"), R.id.btn_contact_email);
		assertFalse(open(help, ContactUsEmailActivity.class).isFinishing());

		// Settings is opened from the login screen, so the language can be changed before logging
		// in.
		click(login, R.id.btn_settings);
		SettingsScreenActivity settings = open(activity, SettingsScreenActivity.class);
		// Choosing French in settings stores it at once and switches the resources, so the same
		// string id now reads "Aide".
		click(awaitFragment(settings, "SETTINGS_SCREEN"), R.id.rb_french);
		assertEquals("fr", app.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE).getString("lang", ""));
		assertEquals("Aide", app.getString(R.string.menu_item_help));
		// The settings fragment is looked up again because the language change can redraw it. The
		// instance found must show French checked.
		Fragment redrawn = awaitFragment(settings, "SETTINGS_SCREEN");
		assertTrue(((RadioButton) redrawn.getView().findViewById(R.id.rb_french)).isChecked());
	}

	@Test
	public void contactUsFromHelpOpensTheEmailScreenAndRequestsAnAgentsCall() {
		// After login, help loads the postpaid page instead of the pre-login one.
		HomeActivity home = openHome();
		shadowOf(home).clickMenuItem(R.id.menu_item_help);
		Fragment help = awaitFragment(home, "HELP_SCREEN");
		assertEquals(url("config.var.postpaidHelpUrl"), loadedUrl(help.getView(), R.id.webview));
		click(help, R.id.btn_contact_us);
		Fragment contact = awaitFragment(home, "CONTACT_US_SCREEN");

		click(contact, R.id.btn_contact_email);
		// The extras come from the logged-in profile and line. The daytime number equals the line,
		// and the pin is only checked to be present.
		Intent email = started(home, ContactUsEmailActivity.class);
		assertEquals("Alex", email.getStringExtra("firstname"));
		assertEquals("Martin", email.getStringExtra("lastname"));
		assertEquals("4165550101", email.getStringExtra("msisdn"));
		assertEquals("4165550101", email.getStringExtra("daytimeNumber"));
		assertNotNull(email.getStringExtra("pin"));
		assertFalse(Robolectric.buildActivity(ContactUsEmailActivity.class, email).setup().get().isFinishing());

		// A topic is chosen before the call request. The success alert is matched by its exact
		// string.
		click(contact, R.id.rb_topic_billing);
		click(contact, R.id.btn_call_agent);
		pressOk(awaitAlertSaying(home.getString(R.string.contact_us_call_agent_success)));
	}

	@Test
	public void callAnAgentErrorReplyShowsTheFailureDialog() {
		HomeActivity home = openHome();
		shadowOf(home).clickMenuItem(R.id.menu_item_help);
		click(awaitFragment(home, "HELP_SCREEN"), R.id.btn_contact_us);
		Fragment contact = awaitFragment(home, "CONTACT_US_SCREEN");
		// The server no longer knows the line: an error reply (404) with its code.
		StubServer.data().getAsJsonObject("lines").remove("4165550101");
		// With the line gone from the server's data, the call request gets an error reply.
		click(contact, R.id.btn_call_agent);
		pressOk(awaitAlertSaying(home.getString(R.string.contact_us_call_agent_failure)));
		// The failure shows its dialog but keeps Home open.
		assertFalse(home.isFinishing());
	}

	@Test
	public void logOutEndsTheSessionAndReturnsToTheLoginScreenWithoutAutoLogin() throws Exception {
		// Logged in with keep-me-logged-in (its dialog asked not to show again).
		app.getSharedPreferences("com.teldenex.telus.donotshowme", Context.MODE_PRIVATE).edit().putBoolean("do_not_show", true).commit();
		// Because do_not_show is already true, ticking the box below shows no dialog, which the
		// check after it proves.
		ActivityController<LoginActivity> firstScreen = startAfterFirstRun();
		LoginActivity first = firstScreen.get();
		Fragment form = awaitFragment(first, "LOGIN_FRAGMENT");
		click(form, R.id.cb_keep_me_logged_in);
		assertNull(shownAlert());
		HomeActivity home = openHome(first);
		// The session cookie is stored as a "tee=" string. It is kept so it can be replayed after
		// logout.
		String session = CookieUtilities.getCookieUtilitiesInstance().getPrefValue(app, "tee");
		assertTrue(session.startsWith("tee="));
		ListView menu = (ListView) home.findViewById(R.id.menu_option_list);
		// The logout row is found by its enum rather than by a fixed position. -1 means it is
		// absent.
		int logout = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((NavigationMenuListItem) menu.getAdapter().getItem(i)).getPostpaidItemid() == MenuItemPostpaid.LOGOUT) {
				logout = i;
			}
		}
		assertTrue("logout in the side menu", logout >= 0);
		// The click goes through the list's item handling. Logout waits for its confirmation alert
		// to be accepted.
		menu.performItemClick(null, logout, 0);
		shadowOf(Looper.getMainLooper()).idle();
		pressOk(awaitAlert("logout confirmation"));

		// Logout starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, clears the registered account
		// and empties the stored cookie.
		Intent loginIntent = started(home, LoginActivity.class);
		assertTrue((loginIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(TelusApp.getTelusApp().getRegsiteredUserAccount());
		assertEquals("", CookieUtilities.getCookieUtilitiesInstance().getPrefValue(app, "tee"));
		// The server has ended the session too.
		HttpsURLConnection request = (HttpsURLConnection) new URL(AppConstants.BASE_URL + "/meters").openConnection();
		// A raw POST to the meters path replays the old cookie, checking the session on the server
		// and not only in the app. 440 is the code the server gives for it.
		request.setRequestMethod("POST");
		request.setRequestProperty("Cookie", session);
		request.setDoOutput(true);
		request.getOutputStream().write("msisdn=4165550101".getBytes("UTF-8"));
		assertEquals(440, request.getResponseCode());

		// The login screen reached by logging out waits for the user: the kept credentials fill it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		Fragment again = awaitFragment(login, "LOGIN_FRAGMENT");
		// The saved username fills the form, but no auto login follows. settle() lets pending
		// requests finish before the check.
		assertEquals(POSTPAID_USER, ((EditText) again.getView().findViewById(R.id.et_username)).getText().toString());
		settle();
		assertNoHomeStarted(login);

		// The cleared task destroys the first login screen. A wrong password shows its error on the
		// live one; the next user's login then starts one Home, showing that user's figures.
		firstScreen.pause().stop().destroy();
		// The wrong password goes to the live, second login screen after the first one is
		// destroyed.
		typeCredentials(again, PREPAID_USER, "Wrong#1");
		click(again, R.id.btn_login);
		pressOk(awaitAlert("wrong-password dialog"));
		assertEquals("The user name or password you entered is incorrect.",
				((TextView) again.getView().findViewById(R.id.tv_login_error)).getText().toString());
		// logIn consumes the Home intent that this successful login records.
		HomeActivity prepaid = Robolectric.buildActivity(HomeActivity.class, logIn(login, PREPAID_USER, PREPAID_PASSWORD)).setup().get();
		settle();
		// Apart from that intent, neither screen recorded a Home start, so the destroyed first
		// screen did not react to the new login.
		assertNoHomeStarted(first, login);
		final ArrayList<View> figures = new ArrayList<View>();
		// Polls Home's view tree for the prepaid user's add-on text, showing Home displays the new
		// user's data and not the previous user's.
		await("the prepaid user's add-on on Home", () -> {
			prepaid.getWindow().getDecorView().findViewsWithText(figures, "1 GB data booster", View.FIND_VIEWS_WITH_TEXT);
			return !figures.isEmpty();
		});
	}
}

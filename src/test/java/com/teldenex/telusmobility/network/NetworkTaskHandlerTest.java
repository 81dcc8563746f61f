/*
 * Runs each request of the network connection handler against StubServer, a local HTTPS server
 * whose JSON data the tests read back through StubServer.data(). Most tests log in as one of three
 * users from that data, then use call(): it registers a throwaway listener on the shared presenter
 * notifier, fires one handler request, pumps the main looper until a payload arrives, and returns
 * it for comparison with the server's JSON. Several tests read the server data both before and
 * after a request to see a balance or list change. A few tests point the static
 * AppConstants.BASE_URL at a local server or a closed port and must restore it in finally, because
 * every later test uses the same field.
 */
package com.teldenex.telusmobility.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.teldenex.stubserver.StubServer;
import com.teldenex.telus.creditcard.CreditCardView;
import com.teldenex.telus.creditcard.OnCreditCardEncryptedListener;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.businesslayer.DynamicTextRequestService;
import com.teldenex.telusmobility.businesslayer.INotificationListener;
import com.teldenex.telusmobility.businesslayer.INotifyObject;
import com.teldenex.telusmobility.businesslayer.IPresenterNotifier;
import com.teldenex.telusmobility.enums.CSQueryTypes;
import com.teldenex.telusmobility.model.AddOnsRenewModel;
import com.teldenex.telusmobility.model.AddonRemoveModel;
import com.teldenex.telusmobility.model.AddonRemoveValidationModel;
import com.teldenex.telusmobility.model.BillDetailsPostpaid;
import com.teldenex.telusmobility.model.BillDetailsPrepaid;
import com.teldenex.telusmobility.model.BillPaymentModel;
import com.teldenex.telusmobility.model.CCTopupValidationModel;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.ConnectionTimeoutResponse;
import com.teldenex.telusmobility.model.CurrentFavouriteNumberPostpaid;
import com.teldenex.telusmobility.model.DeviceBalanceModel;
import com.teldenex.telusmobility.model.DynamicObject;
import com.teldenex.telusmobility.model.EmailQueryResponseModel;
import com.teldenex.telusmobility.model.EquipmentsDetails;
import com.teldenex.telusmobility.model.ErrorResponse;
import com.teldenex.telusmobility.model.ParentDynamicText;
import com.teldenex.telusmobility.model.PostpaidBillPaymentResponse;
import com.teldenex.telusmobility.model.PostpaidUsageDataModel;
import com.teldenex.telusmobility.model.PostpaidUserFavouriteResult;
import com.teldenex.telusmobility.model.PrepaidAddOnUsageStatus;
import com.teldenex.telusmobility.model.PrepaidBillPaymentResponse;
import com.teldenex.telusmobility.model.PrepaidVoucherPaymentResponse;
import com.teldenex.telusmobility.model.RatePlanDetails;
import com.teldenex.telusmobility.model.SMBAccountDetails;
import com.teldenex.telusmobility.model.SelectedTravelPassesDetailsModel;
import com.teldenex.telusmobility.model.SuccessResponse;
import com.teldenex.telusmobility.model.TravelPassInfoStatus;
import com.teldenex.telusmobility.model.TravelPassPurchaseConfirmationModel;
import com.teldenex.telusmobility.model.TravelPassesAddon;
import com.teldenex.telusmobility.model.TravelPassesAvailableAddon;
import com.teldenex.telusmobility.model.UdpateFavNumbersResult;
import com.teldenex.telusmobility.model.UserProfileModel;
import com.teldenex.telusmobility.presenters.PresenterFactoryLocator;
import com.teldenex.telusmobility.utils.AppConstants;
import com.teldenex.telusmobility.utils.CookieUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every request of the handler NetworkFactoryLocator holds once TelusApp has started, against the
 * stand-in server: the listener registered for the request's id gets the model with the server's
 * values for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTaskHandlerTest {

	/**
	 * Indexes into the users array of StubServer.data(). msisdn() reads the BUSINESS user's lines
	 * from its first account rather than from its profile.
	 */
	private static final int POSTPAID = 0;
	private static final int PREPAID = 1;
	private static final int BUSINESS = 2;
	/**
	 * A card the stub server accepts. Tests compare only its last four digits, substring(12) of
	 * the 16.
	 */
	private static final String GOOD_CARD = "5555555555554444";
	/**
	 * A card the server refuses with "The card number is not valid.", for both postpaid and
	 * prepaid payments.
	 */
	private static final String BAD_CARD = "4111111111111112";

	/**
	 * The running application, used for shared preferences, layout inflation, string resources and
	 * cookie lookups.
	 */
	private Context context;
	/**
	 * Both come from the locators in setUp. In TelusAppTest, repeated lookups of the notifier
	 * return the same instance, so listeners outlive one call() unless removed.
	 */
	private INetworkConnectionHandler handler;
	private IPresenterNotifier notifier;

	@Before
	public void setUp() throws Exception {
		// start() and reset() run before every test. Later assertions read balances and lists
		// straight from StubServer.data() and compare them with what a request returned or
		// changed.
		StubServer.start();
		StubServer.reset();
		// The application instance doubles as the Context passed to every helper below.
		context = TelusApp.getTelusApp();
		// The language screen stores the choice before any request is made.
		context.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
		// The handler must be fetched after the language preference is stored.
		handler = NetworkFactoryLocator.GetNetworkFactory().GetNetworkConnectionHandler();
		notifier = PresenterFactoryLocator.GetPresenterFactory().GetPresenterNotifier();
	}

	// ---- helpers -----------------------------------------------------------------------------

	private interface Condition {
		/**
		 * Checked by await() after each looper idle.
		 */
		boolean holds();
	}

	/**
	 * Each round idles the main looper first, so posted notifications and callbacks run, and then
	 * checks the condition. The test fails only when a check has failed and more than 10 000 ms
	 * have passed. Otherwise it sleeps 20 ms so background request threads can progress.
	 */
	private static void await(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("nothing arrived in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Turns the interrupt into a test failure, since Runnable-style callers cannot
				// throw checked exceptions.
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the request and returns the first payload posted to a listener registered for id. */
	private INotifyObject call(int id, Runnable request) {
		// Collects every payload delivered to this listener. Only the first is returned, so any
		// later deliveries are ignored.
		final ArrayList<INotifyObject> got = new ArrayList<INotifyObject>();
		INotificationListener listener = new INotificationListener() {
			@Override
			public void OnNotificationEvent(int notificationId, INotifyObject obj) {
				got.add(obj);
			}
		};
		// The listener is registered before the request runs. A reply posted earlier would reach
		// no listener and await() would time out.
		notifier.RegisterNotificationListener(id, listener);
		request.run();
		await(() -> !got.isEmpty());
		// Removing the listener keeps it from collecting payloads of later calls that reuse the
		// same id on the shared notifier.
		notifier.UnRegisterNotificationListener(id, listener);
		// Callers cast this to the model they expect. A different type, such as an ErrorResponse,
		// fails the test with a ClassCastException.
		return got.get(0);
	}

	/**
	 * Reads the server's current data on every call, so a value fetched after a request reflects
	 * what that request changed.
	 */
	private static JsonObject user(int index) {
		return StubServer.data().getAsJsonArray("users").get(index).getAsJsonObject();
	}

	private static String text(JsonObject object, String key) {
		return object.get(key).getAsString();
	}

	/**
	 * For POSTPAID and PREPAID, the line comes from profile.msisdns. For BUSINESS, it comes from
	 * accounts[0].msisdns. Either way the msisdn field of entry 0 is returned.
	 */
	private static String msisdn(int index) {
		JsonObject profile = user(index).getAsJsonObject("profile");
		JsonArray lines = index == BUSINESS ? user(index).getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("msisdns")
				: profile.getAsJsonArray("msisdns");
		return text(lines.get(0).getAsJsonObject(), "msisdn");
	}

	private static JsonObject line(String msisdn) {
		// Per-line data is keyed by msisdn under the top-level lines object.
		return StubServer.data().getAsJsonObject("lines").getAsJsonObject(msisdn);
	}

	/**
	 * Amounts are compared as BigDecimal. equals() also compares scale, so "30.00" matches "30.00"
	 * but not "30.0".
	 */
	private static BigDecimal money(JsonObject object, String key) {
		return new BigDecimal(text(object, key));
	}

	/**
	 * Returns whatever the login posts: UserProfileModel on success, or ErrorResponse on a bad
	 * password, as the session tests show.
	 */
	private INotifyObject login(int index, String password) {
		final String userName = text(user(index).getAsJsonObject("profile"), "userName");
		return call(IPresenterNotifier.NOTIFICATION_LOGIN_RESULT, () -> handler.DoLoginRequest(userName, password, "en", false));
	}

	/** Logs in as the user and returns the user's first line. */
	private String login(int index) {
		// A failed login stops the test here instead of surfacing later as a 440 on some other
		// request.
		assertTrue(login(index, text(user(index), "password")) instanceof UserProfileModel);
		return msisdn(index);
	}

	/** Encrypts the card as the payment screens do: typed into CreditCardView, key from /encryptionkey. */
	private String encryptCard(String pan) {
		// Inflates the real layout and finds its fields by tag, so the card goes through the
		// view's own input and encryption path.
		CreditCardView view = (CreditCardView) LayoutInflater.from(context).inflate(R.layout.credit_card_view, null);
		((EditText) view.findViewWithTag("card_number_edit_text")).setText(pan);
		((Spinner) view.findViewWithTag("month_spinner")).setSelection(12);
		Spinner years = (Spinner) view.findViewWithTag("year_spinner");
		years.setSelection(years.getCount() - 1);
		// A one-element array lets the anonymous listener store the result, since captured locals
		// must be effectively final.
		final String[] result = new String[1];
		view.setOnCreditCardEncryptedListener(new OnCreditCardEncryptedListener() {
			@Override
			public void onCreditCardEncrypted(String encryptedData) {
				result[0] = encryptedData;
			}

			@Override
			public void onConnectionTimeoutError(String message) {
				// The two error callbacks prefix their message, so the check at the end can tell a
				// failure apart from encrypted data.
				result[0] = "timeout: " + message;
			}

			@Override
			public void onNetworkConnectionError(String message) {
				result[0] = "error: " + message;
			}
		});
		// Encryption finishes asynchronously through one of the three callbacks, hence the
		// await().
		view.requestCreditCardCardEncryptedData("", "", "");
		await(() -> result[0] != null);
		// The result itself is the failure message, so a timeout or network error is shown as it
		// was reported.
		assertFalse(result[0], result[0].contains(": "));
		return result[0];
	}

	// ---- session -----------------------------------------------------------------------------

	@Test
	public void loginGivesProfileWithFirstActiveLineAndSessionCookie() {
		// Confirms the handler sees a network under Robolectric before any request result is
		// trusted.
		assertTrue(handler.IsNetworkAvailable());
		JsonObject profile = user(POSTPAID).getAsJsonObject("profile");
		UserProfileModel model = (UserProfileModel) login(POSTPAID, text(user(POSTPAID), "password"));
		assertEquals(text(profile, "firstName"), model.getFirstName());
		// "n/a" in the reply is replaced by the first active line.
		assertEquals(msisdn(POSTPAID), model.getMsisdn());
		// Every line in the profile must reach the model, not only the one chosen as the current
		// msisdn.
		assertEquals(profile.getAsJsonArray("msisdns").size(), model.getMsisdns().size());
		// The session cookie is named tee. A successful login must leave it stored for later
		// requests.
		assertTrue(CookieUtilities.getCookieUtilitiesInstance().commonAddCookie(context).startsWith("tee="));
	}

	@Test
	public void wrongPasswordGivesErrorWithServerMessage() {
		ErrorResponse error = (ErrorResponse) login(POSTPAID, "wrong");
		assertEquals("401", error.getErrorCode());
		// The message is the server's own text, passed through unchanged.
		assertEquals("The user name or password you entered is incorrect.", error.getErrorMessage());
		// A failed login stores no session cookie, so commonAddCookie has nothing to add.
		assertEquals("", CookieUtilities.getCookieUtilitiesInstance().commonAddCookie(context));
	}

	@Test
	public void logoutEndsTheServerSession() {
		final String msisdn = login(POSTPAID);
		// Logout is called with empty arguments. The only requirement is that the result is not an
		// ErrorResponse.
		INotifyObject result = call(IPresenterNotifier.NOTIFICATION_LOGOUT_RESULT, () -> handler.DoLogoutRequest("", "", "en"));
		assertFalse(result instanceof ErrorResponse);
		// The cookie is still sent, but the server no longer knows it.
		ErrorResponse error = (ErrorResponse) call(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, () -> handler.DoGetDeviceBalance(msisdn));
		assertEquals("440", error.getErrorCode());
	}

	@Test
	public void requestWithoutSessionGets440() {
		final String msisdn = msisdn(POSTPAID);
		// No login: the server refuses a request without the tee cookie.
		ErrorResponse refused = (ErrorResponse) call(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, () -> handler.DoGetDeviceBalance(msisdn));
		assertEquals("440", refused.getErrorCode());
		// More than 9.5 minutes since the last request: the client ends the session itself.
		login(POSTPAID);
		// Backdates the last request by 600 000 ms, which is 10 minutes and past the 9.5-minute
		// (570 000 ms) limit.
		context.getSharedPreferences("com.teldenex.telus.networkrequest.login", Context.MODE_PRIVATE).edit()
				.putLong("lastnetworkrequest", System.currentTimeMillis() - 600000L).commit();
		ErrorResponse expired = (ErrorResponse) call(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS,
				() -> handler.DoPUTRequestUpdateFavList(msisdn, new ArrayList<CurrentFavouriteNumberPostpaid>()));
		assertEquals("440", expired.getErrorCode());
		// The message comes from the app's resources, not from the server, which shows the client
		// produced this 440.
		assertEquals(context.getString(R.string.session_timeout_message), expired.getErrorMessage());
	}

	@Test
	public void dynamicTextOverApacheAndVolley() {
		// The expected value is read from the server's dynamictext object. Both client paths must
		// parse the same key.
		String amounts = text(StubServer.data().getAsJsonObject("dynamictext"), "config.var.creditCardTopUpAmountsAndExpirations");
		// DoDynamicTextRequest posts a ParentDynamicText to this id.
		ParentDynamicText apache = (ParentDynamicText) call(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS, () -> handler.DoDynamicTextRequest("en"));
		assertEquals(amounts, apache.getText().getCreditCardTopUpAmountsAndExpirations());
		// DynamicTextRequestService posts a different model type, DynamicObject, to the same id,
		// so each payload is cast to its own type.
		DynamicObject volley = (DynamicObject) call(IPresenterNotifier.NOTIFICATION_DYNAMIC_CONSTANTS,
				() -> new DynamicTextRequestService().startDynamicTextRequest("en"));
		assertEquals(amounts, volley.getCreditCardTopUpAmountsAndExpirations());
	}

	// ---- bills, usage, balances ----------------------------------------------------------------

	@Test
	public void postpaidLastBillDetails() {
		final String msisdn = login(POSTPAID);
		BillDetailsPostpaid bill = (BillDetailsPostpaid) call(IPresenterNotifier.NOTIFICATION_POSTPAID_LAST_BILL_DETAIL,
				() -> handler.DoGeneratePostpaidLastBillDetails(msisdn));
		// Balance and date are compared as the server's strings, with no parsing.
		assertEquals(text(line(msisdn).getAsJsonObject("bill"), "currentBalance"), bill.getCurrentBalance());
		assertEquals(text(line(msisdn).getAsJsonObject("bill"), "billingEndDate"), bill.getBillingEndDate());
	}

	@Test
	public void currentBillPaymentDetails() {
		final String msisdn = login(POSTPAID);
		BillPaymentModel bill = (BillPaymentModel) call(IPresenterNotifier.NOTIFICATION_BILL_PAYMENT_REQUEST,
				() -> handler.DoGenerateCurrentBillPaymentDetails(msisdn));
		// getStatus() returns an Integer, so the expected value is boxed to compare through
		// assertEquals(Object, Object).
		assertEquals(Integer.valueOf(0), bill.getStatus());
		assertEquals(text(line(msisdn).getAsJsonObject("bill"), "totalAmount"), bill.getTotalAmount());
	}

	@Test
	public void prepaidLastBillDetails() {
		final String msisdn = login(PREPAID);
		BillDetailsPrepaid bill = (BillDetailsPrepaid) call(IPresenterNotifier.NOTIFICATION_PREPAID_LAST_BILL_DETAIL,
				() -> handler.DoGeneratePrepaidLastBillDetails(msisdn));
		assertEquals(text(line(msisdn).getAsJsonObject("bill"), "balance"), bill.getBalance());
	}

	@Test
	public void prepaidAddOnUsage() {
		final String msisdn = login(PREPAID);
		PrepaidAddOnUsageStatus usage = (PrepaidAddOnUsageStatus) call(IPresenterNotifier.NOTIFICATION_PREPAID_ADDON_USAGE_DATA,
				() -> handler.DoGeneratePrepaidAddOnUsageDetails(msisdn));
		// Takes only the first add-on, so the line's addOnUsage array must have at least one
		// entry.
		JsonObject first = line(msisdn).getAsJsonObject("addonUsage").getAsJsonArray("addOnUsage").get(0).getAsJsonObject();
		assertEquals(text(first, "featureName"), usage.getAddOnUsage().get(0).getFeatureName());
		assertEquals(text(first, "remainingUsage"), usage.getAddOnUsage().get(0).getRemainingUsage());
	}

	@Test
	public void postpaidUsage() {
		final String msisdn = login(POSTPAID);
		PostpaidUsageDataModel usage = (PostpaidUsageDataModel) call(IPresenterNotifier.NOTIFICATION_POSTPAID_USAGE_DATA,
				() -> handler.DoGeneratePostpaidUsageDetails(msisdn));
		JsonObject data = line(msisdn).getAsJsonObject("usage").getAsJsonObject("Data");
		assertEquals(text(data, "heading"), usage.getData().getHeading());
		// Only the meter count is compared, not each meter's values.
		assertEquals(data.getAsJsonArray("meters").size(), usage.getData().getMeters().size());
		assertEquals(text(line(msisdn).getAsJsonObject("usage").getAsJsonObject("Voice"), "heading"), usage.getVoice().getHeading());
	}

	@Test
	public void deviceBalance() {
		final String msisdn = login(POSTPAID);
		DeviceBalanceModel balance = (DeviceBalanceModel) call(IPresenterNotifier.NOTIFICATION_DEVICE_BALANCE, () -> handler.DoGetDeviceBalance(msisdn));
		JsonObject handset = line(msisdn).getAsJsonObject("handset");
		assertEquals(text(handset, "currentBalance"), balance.getHandsetBalanceSummary().getCurrentBalance());
		// monthsToGo is compared as an int, while currentBalance is compared as a string.
		assertEquals(handset.get("monthsToGo").getAsInt(), balance.getHandsetBalanceSummary().getMonthsToGo());
	}

	@Test
	public void usersDevicesList() {
		final String msisdn = login(PREPAID);
		EquipmentsDetails devices = (EquipmentsDetails) call(IPresenterNotifier.NOTIFICATION_PREPAID_USER_DEVICE_LIST,
				() -> handler.DoGenerateUsersDevicesList(msisdn));
		JsonArray types = line(msisdn).getAsJsonObject("equipment").getAsJsonArray("equipmentTypes");
		assertEquals(types.size(), devices.getEquipmentTypes().size());
		assertEquals(text(types.get(0).getAsJsonObject(), "type"), devices.getEquipmentTypes().get(0).getType());
	}

	@Test
	public void businessProfileSearch() {
		// The business user's line comes from its first account, which the search request takes as
		// input.
		login(BUSINESS);
		final String msisdn = msisdn(BUSINESS);
		SMBAccountDetails account = (SMBAccountDetails) call(IPresenterNotifier.NOTIFICATION_SMBUSER_ACCOUNT_DETAILS,
				() -> handler.DoRequestSMBUserDetails(msisdn));
		JsonObject expected = user(BUSINESS).getAsJsonArray("accounts").get(0).getAsJsonObject();
		// SMBAccountDetails returns a primitive int status, unlike BillPaymentModel's Integer.
		assertEquals(0, account.getStatus());
		assertEquals(text(expected, "profileName"), account.getProfileName());
		assertEquals(expected.getAsJsonArray("msisdns").size(), account.getMsisdns().size());
	}

	// ---- cards and payments ----------------------------------------------------------------------

	@Test
	public void registeredCardInformation() {
		final String msisdn = login(POSTPAID);
		CreditCardDataModel card = (CreditCardDataModel) call(IPresenterNotifier.NOTIFICATION_CREDIT_CARD_DETAILS_REQUEST,
				() -> handler.DoGenerateCreditCardInformation(msisdn));
		assertEquals(text(line(msisdn).getAsJsonObject("card"), "cardNumber"), card.getCardNumber());
	}

	@Test
	public void registerCardThenPrepaidCardDetailsShowIt() {
		final String msisdn = login(PREPAID);
		final String encrypted = encryptCard(GOOD_CARD);
		// The card is registered first. The prepaid card-details request afterwards must return
		// the newly registered card.
		SuccessResponse registered = (SuccessResponse) call(IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST,
				() -> handler.DoPostRequestRegisterNewCreditCard(msisdn, encrypted));
		assertEquals("0", registered.getStatus());
		CreditCardDataModel card = (CreditCardDataModel) call(IPresenterNotifier.NOTIFICATION_PREPAID_REGISTERED_CARD_DETAILS,
				() -> handler.DoPostRequestPrepaidUserCreditCardDetails(msisdn));
		// Only the last four digits of the returned card number are compared.
		assertTrue(card.getCardNumber().endsWith(GOOD_CARD.substring(12)));
	}

	@Test
	public void postpaidPaymentWithRegisteredCardLowersBalance() {
		final String msisdn = login(POSTPAID);
		// The balance owed is read before paying. The server data read afterwards must be lower by
		// the amount paid. For example, 75.00 owed becomes 55.00.
		BigDecimal owed = money(line(msisdn).getAsJsonObject("bill"), "currentBalance");
		PostpaidBillPaymentResponse paid = (PostpaidBillPaymentResponse) call(IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT,
				() -> handler.DoPostpaidBillCreditCardPaymentRequest(msisdn, "20.00"));
		// The reply names the registered card from the line's data, since no card was passed in.
		assertEquals("20.00", paid.getPaid());
		assertEquals(text(line(msisdn).getAsJsonObject("card"), "cardNumber"), paid.getCardNumber());
		assertEquals(owed.subtract(new BigDecimal("20.00")), money(line(msisdn).getAsJsonObject("bill"), "currentBalance"));
	}

	@Test
	public void paymentRefusedWithoutBodyIsSentOnce() throws Exception {
		// The login goes to StubServer before BASE_URL is moved, so the session cookie already
		// exists.
		final String msisdn = login(POSTPAID);
		// A server that answers every request with 500 and no body.
		final AtomicInteger requests = new AtomicInteger();
		// Answers 500 with length -1, which tells HttpExchange to send no body. Each request bumps
		// the counter.
		HttpsServer refusing = localServer(exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		String baseUrl = AppConstants.BASE_URL;
		// Points the static base URL at the local server's ephemeral port. The finally block
		// restores it so later tests reach StubServer again.
		AppConstants.BASE_URL = "https://selfserve.brand.example:" + refusing.getAddress().getPort() + "/method";
		try {
			assertTrue(call(IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT,
					() -> handler.DoPostpaidBillCreditCardPaymentRequest(msisdn, "20.00")) instanceof ErrorResponse);
			// Exactly one request reached the server, so a refused payment is reported as an
			// ErrorResponse without being sent again.
			assertEquals(1, requests.get());
		} finally {
			AppConstants.BASE_URL = baseUrl;
			refusing.stop(0);
		}
	}

	/** An HTTPS server under the stand-in's name and certificate, on a free port, answering every request with the handler. */
	private static HttpsServer localServer(HttpHandler handler) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// The key store path comes from the stub.keystore system property, so this server presents
		// the same certificate the app already accepts from StubServer.
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only key managers are needed on the server side. Null trust managers and random source
		// select the platform defaults.
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 asks for any free port, and the backlog is 5. The host name is resolved so the
		// address matches the certificate's name.
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("selfserve.brand.example"), 0), 5);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// The root context receives every path, so any endpoint the handler builds reaches this
		// handler.
		server.createContext("/", handler);
		server.start();
		return server;
	}

	@Test
	public void postpaidPaymentWithNewCard() {
		final String msisdn = login(POSTPAID);
		final String encrypted = encryptCard(GOOD_CARD);
		PostpaidBillPaymentResponse paid = (PostpaidBillPaymentResponse) call(IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT,
				() -> handler.DoPostpaidBillUnregisteredCreditCardPaymentRequest(msisdn, "10.00", encrypted));
		assertEquals("10.00", paid.getPaid());
		// A new card is charged without registration. The reply's card number must still end with
		// the card's last four digits.
		assertTrue(paid.getCardNumber().endsWith(GOOD_CARD.substring(12)));
	}

	@Test
	public void prepaidPaymentsWithNewAndRegisteredCardRaiseBalance() {
		final String msisdn = login(PREPAID);
		BigDecimal balance = money(line(msisdn).getAsJsonObject("bill"), "balance");
		final String encrypted = encryptCard(GOOD_CARD);
		// A 25.00 top-up uses the new, unregistered card.
		PrepaidBillPaymentResponse topUp = (PrepaidBillPaymentResponse) call(IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT,
				() -> handler.DoPrepaidBillUnregisteredCreditCardPaymentRequest(msisdn, "25.00", encrypted));
		assertEquals("OK", topUp.getStatusMessage());
		assertEquals("25.00", topUp.getTopUpAmount());
		// Registration's result is not checked. It is only needed so the registered-card payment
		// below has a card to charge.
		call(IPresenterNotifier.NOTIFICATION_REGISTER_NEWCC_REQUEST, () -> handler.DoPostRequestRegisterNewCreditCard(msisdn, encrypted));
		PrepaidBillPaymentResponse registered = (PrepaidBillPaymentResponse) call(IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT,
				() -> handler.DoPrepaidBillCreditCardPaymentRequest(msisdn, "10.00"));
		assertEquals("OK", registered.getStatusMessage());
		// The two top-ups sum to 35.00. For example, a starting balance of 12.50 must read 47.50
		// afterwards.
		assertEquals(balance.add(new BigDecimal("35.00")), money(line(msisdn).getAsJsonObject("bill"), "balance"));
	}

	@Test
	public void paymentWithCardThatFailsTheCheckIsRefused() {
		final String postpaid = login(POSTPAID);
		final String bad = encryptCard(BAD_CARD);
		String owed = text(line(postpaid).getAsJsonObject("bill"), "currentBalance");
		// The refused card must leave the postpaid balance unchanged, compared as the server's
		// string.
		ErrorResponse error = (ErrorResponse) call(IPresenterNotifier.NOTIFICATION_POSTPAID_CREDITCARD_BILL_PAYMENT,
				() -> handler.DoPostpaidBillUnregisteredCreditCardPaymentRequest(postpaid, "10.00", bad));
		assertEquals("The card number is not valid.", error.getErrorMessage());
		assertEquals(owed, text(line(postpaid).getAsJsonObject("bill"), "currentBalance"));
		// A prepaid refusal reaches the prepaid listener, not the postpaid one.
		final String prepaid = login(PREPAID);
		ErrorResponse prepaidError = (ErrorResponse) call(IPresenterNotifier.NOTIFICATION_PREPAID_CREDITCARD_BILL_PAYMENT,
				() -> handler.DoPrepaidBillUnregisteredCreditCardPaymentRequest(prepaid, "10.00", bad));
		assertEquals("The card number is not valid.", prepaidError.getErrorMessage());
	}

	@Test
	public void creditCardTopUpValidationAddsTaxes() {
		final String msisdn = login(PREPAID);
		CCTopupValidationModel validation = (CCTopupValidationModel) call(IPresenterNotifier.NOTIFICCATION_CREDIT_CARD_PAYMENT_VALIDATION,
				() -> handler.DoCreditCardTopupValidation(msisdn, "20.00"));
		// The rate is read from the top-level topUpTaxRate. The expected total is 20.00 × (1 +
		// rate) at scale 2. For example, 0.13 gives 22.6000, which becomes "22.60". setScale(2)
		// without a rounding mode throws if nonzero digits would be dropped.
		BigDecimal rate = money(StubServer.data(), "topUpTaxRate");
		assertEquals("20.00", validation.getTopUpAmount());
		assertEquals(new BigDecimal("20.00").multiply(rate.add(BigDecimal.ONE)).setScale(2).toPlainString(), validation.getTotalAmount());
	}

	@Test
	public void voucherTopUpRaisesBalance() {
		final String msisdn = login(PREPAID);
		BigDecimal balance = money(line(msisdn).getAsJsonObject("bill"), "balance");
		// Uses the first key of the vouchers object. Gson's JsonObject keeps insertion order, so
		// this is the first voucher in the data.
		final String pin = StubServer.data().getAsJsonObject("vouchers").keySet().iterator().next();
		BigDecimal value = money(StubServer.data().getAsJsonObject("vouchers").getAsJsonObject(pin), "amount");
		PrepaidVoucherPaymentResponse result = (PrepaidVoucherPaymentResponse) call(IPresenterNotifier.NOTIFICATION_VOUCHER_TOPUP,
				() -> handler.DoPrepaidVoucherTopup(msisdn, pin));
		assertEquals(0, result.getStatus());
		// The balance rises by exactly the voucher's amount.
		assertEquals(balance.add(value), money(line(msisdn).getAsJsonObject("bill"), "balance"));
	}

	// ---- plans, add-ons, travel passes -------------------------------------------------------------

	@Test
	public void addonsList() {
		final String msisdn = login(PREPAID);
		// The add-on list is posted to the same id the zone travel pass request uses.
		SelectedTravelPassesDetailsModel addons = (SelectedTravelPassesDetailsModel) call(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS,
				() -> handler.DoGetAddonsList(msisdn, "SMARTPHONE"));
		assertEquals(0, addons.getStatus());
		// Every catalogue entry must come back as available, and every current add-on of the line
		// as current.
		assertEquals(StubServer.data().getAsJsonArray("catalogue").size(), addons.getAvailableAddons().size());
		assertEquals(line(msisdn).getAsJsonArray("currentAddons").size(), addons.getCurrentAddons().size());
	}

	@Test
	public void ratePlanDetailsWithAddons() {
		final String msisdn = login(POSTPAID);
		RatePlanDetails plan = (RatePlanDetails) call(IPresenterNotifier.NOTIFICATION_RATE_PLANE_DETAILS, () -> handler.DoRatePlanDetailsRequest(msisdn));
		assertEquals(text(line(msisdn).getAsJsonObject("ratePlan"), "ratePlanName"), plan.getRatePlanName());
		assertEquals(StubServer.data().getAsJsonArray("catalogue").size(), plan.getAddOnList().getAvailableAddons().size());
		// The line's add-ons less those the plan includes.
		ArrayList<String> notIncluded = new ArrayList<String>();
		for (JsonElement addon : line(msisdn).getAsJsonArray("currentAddons")) {
			notIncluded.add(text(addon.getAsJsonObject(), "code"));
		}
		for (JsonElement addon : line(msisdn).getAsJsonObject("ratePlan").getAsJsonArray("ratePlanIncludedAddons")) {
			notIncluded.remove(text(addon.getAsJsonObject(), "code"));
		}
		ArrayList<String> codes = new ArrayList<String>();
		for (TravelPassesAddon addon : plan.getCurrentNotIncludedAddons()) {
			codes.add(addon.getCode());
		}
		// Guards against the data making both lists empty, which would let assertEquals pass
		// trivially.
		assertFalse(codes.isEmpty());
		assertEquals(notIncluded, codes);
	}

	@Test
	public void addonRemovalValidatedThenRemoved() {
		final String msisdn = login(POSTPAID);
		AddonRemoveValidationModel validation = (AddonRemoveValidationModel) call(IPresenterNotifier.NOTIFICATION_ADDON_REMOVE_VALIDATION,
				() -> handler.DoAddonRemovalValidationRequest(msisdn, "SFAV5"));
		assertEquals(0, validation.getStatus());
		// The count is taken after validation, so this also checks that validation alone removed
		// nothing.
		int before = line(msisdn).getAsJsonArray("currentAddons").size();
		AddonRemoveModel removed = (AddonRemoveModel) call(IPresenterNotifier.NOTIFICATION_ADDON_REMOVED, () -> handler.DoAddonRemovalRequest(msisdn, "SFAV5"));
		assertEquals(0, removed.getStatus());
		assertEquals(before - 1, line(msisdn).getAsJsonArray("currentAddons").size());
	}

	@Test
	public void renewAddonFromBalance() {
		final String msisdn = login(PREPAID);
		BigDecimal balance = money(line(msisdn).getAsJsonObject("bill"), "balance");
		AddOnsRenewModel renewed = (AddOnsRenewModel) call(IPresenterNotifier.NOTIFICATION_RENEW_ADDON_REQUEST,
				() -> handler.DoRenewAddon(msisdn, "DATA1G", "balance", "false", false));
		assertEquals(0, renewed.getStatus());
		// The amount charged comes from the reply, so the test does not depend on the add-on's
		// price in the data.
		assertEquals(balance.subtract(new BigDecimal(renewed.getAmount())), money(line(msisdn).getAsJsonObject("bill"), "balance"));
	}

	@Test
	public void travelPassInfo() {
		login(POSTPAID);
		// This request takes no line. Only the session from the login is needed.
		TravelPassInfoStatus info = (TravelPassInfoStatus) call(IPresenterNotifier.NOTIFICATION_REQUEST_TRAVEL_PASS_INFO, () -> handler.DoGenerateTravelpassInfo());
		JsonObject expected = StubServer.data().getAsJsonObject("travelpassinfo");
		assertEquals(text(expected, "placeholder"), info.getInfo().getData().getPlaceholder());
		assertEquals(expected.getAsJsonArray("options").size(), info.getInfo().getData().getOptions().size());
	}

	@Test
	public void selectedZoneTravelPassesInRequestedOrder() {
		final String msisdn = login(POSTPAID);
		TravelPassesAvailableAddon passes = (TravelPassesAvailableAddon) call(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS,
				() -> handler.DoGenerateSelectedZoneTravelPassDetails(msisdn, new ArrayList<String>(Arrays.asList("TPUS7D", "TPUS1D"))));
		// The group name comes from the app's roaming string resource.
		assertEquals(context.getString(R.string.roaming), passes.getName());
		assertEquals(2, passes.getAddons().size());
		assertEquals("TPUS7D", passes.getAddons().get(0).getId());
		assertEquals("TPUS1D", passes.getAddons().get(1).getId());
	}

	@Test
	public void selectedZoneTravelPassesReportLostConnection() {
		final String msisdn = login(POSTPAID);
		String baseUrl = AppConstants.BASE_URL;
		// Nothing listens on port 1: the request cannot reach the server.
		AppConstants.BASE_URL = "https://selfserve.brand.example:1/method";
		try {
			ConnectionTimeoutResponse error = (ConnectionTimeoutResponse) call(IPresenterNotifier.NOTIFICATION_REQUEST_ZONE_TRAVEL_PASS_DETAILS,
					() -> handler.DoGenerateSelectedZoneTravelPassDetails(msisdn, new ArrayList<String>(Arrays.asList("TPUS7D"))));
			// A lost connection arrives as ConnectionTimeoutResponse, not ErrorResponse, with code
			// 635, on the request's own notification id.
			assertEquals("635", error.getErrorCode());
		} finally {
			AppConstants.BASE_URL = baseUrl;
		}
	}

	@Test
	public void travelPassValidatedThenBought() {
		final String msisdn = login(POSTPAID);
		TravelPassPurchaseConfirmationModel validated = (TravelPassPurchaseConfirmationModel) call(IPresenterNotifier.NOTIFICATION_ADDON_PURCHASE_VALIDATION,
				() -> handler.DoTravelPassPurchaseValidationRequest(msisdn, "10.00", "TPUS1D"));
		assertEquals(0, validated.getStatus());
		// Validation must not add the pass. Only the purchase below does.
		assertEquals(null, find(line(msisdn).getAsJsonArray("currentAddons"), "TPUS1D"));
		TravelPassPurchaseConfirmationModel bought = (TravelPassPurchaseConfirmationModel) call(IPresenterNotifier.NOTIFICATION_TRAVEL_PASS_PURCHASE_REQUEST,
				() -> handler.DoTravelPassPurchaseRequest(msisdn, "10.00", "TPUS1D"));
		assertEquals(0, bought.getStatus());
		// The purchase reply echoes the line it was bought for.
		assertEquals(msisdn, bought.getMsisdn());
		assertNotNull(find(line(msisdn).getAsJsonArray("currentAddons"), "TPUS1D"));
	}

	/**
	 * Returns the first add-on whose id matches, or null. Every entry needs an id field, or
	 * getAsString() fails on the missing key.
	 */
	private static JsonObject find(JsonArray addons, String id) {
		for (JsonElement addon : addons) {
			if (text(addon.getAsJsonObject(), "id").equals(id)) {
				return addon.getAsJsonObject();
			}
		}
		return null;
	}

	// ---- favourites and contact -------------------------------------------------------------------

	@Test
	public void favouriteNumbers() {
		final String msisdn = login(POSTPAID);
		PostpaidUserFavouriteResult favourites = (PostpaidUserFavouriteResult) call(IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS,
				() -> handler.DoPostRequestFavouriteNumbersPostpaidUsers(msisdn));
		JsonArray expected = line(msisdn).getAsJsonObject("favourites").getAsJsonArray("currentFavouriteNumbers");
		assertEquals(expected.size(), favourites.getCurrentFavouriteNumbers().size());
		// Compares entry 1, so the line's data needs at least two favourites.
		assertEquals(text(expected.get(1).getAsJsonObject(), "nickname"), favourites.getCurrentFavouriteNumbers().get(1).getNickname());
	}

	@Test
	public void updateFavouriteNumbersReplacesList() {
		final String msisdn = login(POSTPAID);
		CurrentFavouriteNumberPostpaid favourite = new CurrentFavouriteNumberPostpaid();
		favourite.setMsisdn("4165550199");
		favourite.setNickname("Office");
		// Sends a single favourite. The stored list must then hold exactly that one, so the update
		// replaces the list rather than adding to it.
		final ArrayList<CurrentFavouriteNumberPostpaid> list = new ArrayList<CurrentFavouriteNumberPostpaid>(Arrays.asList(favourite));
		UdpateFavNumbersResult result = (UdpateFavNumbersResult) call(IPresenterNotifier.NOTIFICATION_REQUEST_UPDATE_FAVOURITE_NUMBERS,
				() -> handler.DoPUTRequestUpdateFavList(msisdn, list));
		assertEquals(0, result.getStatus());
		JsonArray stored = line(msisdn).getAsJsonObject("favourites").getAsJsonArray("currentFavouriteNumbers");
		assertEquals(1, stored.size());
		assertEquals("Office", text(stored.get(0).getAsJsonObject(), "nickname"));
	}

	@Test
	public void contactEmailIsStored() {
		final String msisdn = login(PREPAID);
		final HashMap<String, String> mail = new HashMap<String, String>();
		mail.put("msisdn", msisdn);
		mail.put("firstname", "Sam");
		mail.put("email", text(user(PREPAID).getAsJsonObject("profile"), "userName"));
		mail.put("subject", "Billing");
		mail.put("message", "Please call me.");
		EmailQueryResponseModel result = (EmailQueryResponseModel) call(IPresenterNotifier.NOTIFICATION_USER_QUERY_EMAIL_REQUEST,
				() -> handler.DoRequestUserQueryEmail(mail));
		assertEquals(0, result.getStatus());
		// Index 0 is this message only if the server's emails array starts out empty for the test.
		JsonObject stored = StubServer.data().getAsJsonArray("emails").get(0).getAsJsonObject();
		assertEquals("Please call me.", text(stored, "message"));
	}

	@Test
	public void emailFavouritesAndAgentCallSaveARefreshedSessionCookie() throws Exception {
		final String msisdn = login(POSTPAID);
		// A server that accepts each request and sends a new session cookie with its reply.
		final AtomicInteger replies = new AtomicInteger();
		// Every reply sets a new tee cookie numbered from the counter: refreshed1, refreshed2,
		// refreshed3 in call order.
		HttpsServer refreshing = localServer(exchange -> {
			byte[] body = "{\"status\":0,\"statusMessage\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Set-Cookie", "tee=refreshed" + replies.incrementAndGet() + "; Path=/");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		String baseUrl = AppConstants.BASE_URL;
		AppConstants.BASE_URL = "https://selfserve.brand.example:" + refreshing.getAddress().getPort() + "/method";
		try {
			// Every field the e-mail screen sends.
			final HashMap<String, String> mail = new HashMap<String, String>();
			// Fills every field with the msisdn except email.
			for (String key : new String[] {"msisdn", "daytimeNumber", "firstname", "lastname", "subject", "message", "email", "pin"}) {
				mail.put(key, key.equals("email") ? "alex.postpaid@example.com" : msisdn);
			}
			call(IPresenterNotifier.NOTIFICATION_USER_QUERY_EMAIL_REQUEST, () -> handler.DoRequestUserQueryEmail(mail));
			// commonAddCookie returns the stored cookie as name=value followed by a semicolon.
			// Each call must replace the previous value.
			assertEquals("tee=refreshed1;", CookieUtilities.getCookieUtilitiesInstance().commonAddCookie(context));
			call(IPresenterNotifier.NOTIFICATION_REQUEST_POSTPAID_FAVOURITE_NUMBERS, () -> handler.DoPostRequestFavouriteNumbersPostpaidUsers(msisdn));
			assertEquals("tee=refreshed2;", CookieUtilities.getCookieUtilitiesInstance().commonAddCookie(context));
			// Three different request kinds each must save the cookie from their reply, so the
			// counter advances once per call.
			call(IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY,
					() -> handler.DoRequestIVRQuery(CSQueryTypes.CATEGORY_BILLING_ACCOUNT, msisdn, false, msisdn));
			assertEquals("tee=refreshed3;", CookieUtilities.getCookieUtilitiesInstance().commonAddCookie(context));
		} finally {
			AppConstants.BASE_URL = baseUrl;
			refreshing.stop(0);
		}
	}

	@Test
	public void agentCallPrecall() {
		final String msisdn = login(POSTPAID);
		SuccessResponse result = (SuccessResponse) call(IPresenterNotifier.NOTIFICATION_CUSTOMER_SUPPORT_QUERY,
				() -> handler.DoRequestIVRQuery(CSQueryTypes.CATEGORY_BILLING_ACCOUNT, msisdn, false, msisdn));
		// For this request the success status is the string "0", not a number.
		assertEquals("0", result.getStatus());
	}
}

/*
 * Runs the payment jobs end to end under Robolectric against StubServer. Each test logs in through
 * LoginActivity's own call and builds Home from the intent it started. Payment activities are
 * reached through Home's side menu and buttons, or through an intent the test builds itself.
 * Assertions check both the screens (result intents, toasts, dialogs) and the server's data, read
 * through line(...) and bill(...), so each change of money is checked where it is stored. Helpers
 * poll with await and idle the main looper after each click, because replies arrive
 * asynchronously. lastPaymentIntent carries the request intent from openMakePayment to a later
 * receiveResult.
 */
package com.teldenex.telusmobility.activities;

import static com.teldenex.telusmobility.activities.JobsTestSupport.await;
import static com.teldenex.telusmobility.activities.JobsTestSupport.line;
import static com.teldenex.telusmobility.activities.JobsTestSupport.started;
import static com.teldenex.telusmobility.activities.JobsTestSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldenex.common.activites.CameraActivity;
import com.teldenex.stubserver.StubServer;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.app.TelusApp;
import com.teldenex.telusmobility.enums.LineTypes;
import com.teldenex.telusmobility.enums.MenuItemPostpaid;
import com.teldenex.telusmobility.enums.MenuItemPrepaid;
import com.teldenex.telusmobility.fragments.AutoPayChangeMethodFragment;
import com.teldenex.telusmobility.fragments.AutoPayNoCardRegisteredFragment;
import com.teldenex.telusmobility.fragments.AutoPayRegisterCardFragment;
import com.teldenex.telusmobility.fragments.BillingAndPaymentFragment;
import com.teldenex.telusmobility.fragments.MakePaymentStepTwoFragment;
import com.teldenex.telusmobility.fragments.PrepaidAddonsFragmentStepTwo;
import com.teldenex.telusmobility.fragments.TopUpFragment;
import com.teldenex.telusmobility.fragments.TopUpStepTwoFragment;
import com.teldenex.telusmobility.fragments.VoucherPaymentConfirmationFragment;
import com.teldenex.telusmobility.model.NavigationMenuListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment jobs from the start against the stand-in server: log in, then the home screen's
 * entries (billing for a postpaid line, top-up for a prepaid one) start the payment activities, as
 * the app does. The prepaid bill payment and the add-on purchase have no home entry of their own;
 * they are started with the intent their launchers build (BillingAndPaymentFragment,
 * AddonsListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

	private static final String POSTPAID_USER = "alex.postpaid@example.com";
	private static final String POSTPAID_PASSWORD = "Postpaid#1";
	/**
	 * The line numbers are keys of the server's lines data, used by bill, line and hasAddon.
	 */
	private static final String POSTPAID_LINE = "4165550101";
	private static final String PREPAID_USER = "sam.prepaid@example.com";
	private static final String PREPAID_PASSWORD = "Prepaid#1";
	private static final String PREPAID_LINE = "6045550201";
	/**
	 * The server accepts the two good cards, which the screens show by their last four digits
	 * (1111 and 4444). BAD_CARD differs from GOOD_CARD only in its last digit and is refused as
	 * not valid.
	 */
	private static final String GOOD_CARD = "4111111111111111";
	private static final String OTHER_GOOD_CARD = "5555555555554444";
	private static final String BAD_CARD = "4111111111111112";
	/**
	 * The server accepts this voucher once for 25.00 and refuses it after that.
	 */
	private static final String VOUCHER = "1234567890123456";

	private Context app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Reset restores the balances, cards and add-ons that earlier tests changed. Every amount
		// asserted below starts from those seed values.
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		// Language and terms were chosen on an earlier run; the login tests cover those screens.
		app.getSharedPreferences("com.koodo.selfserve.languagepref", Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
		app.getSharedPreferences("com.koodo.selfserve.eulapref", Context.MODE_PRIVATE).edit().putBoolean("accept", true).commit();
	}

	// ---- the jobs ----------------------------------------------------------------------------

	@Test
	public void postpaidPaymentWithRegisteredCardThenNewCardLowersAmountOwed() {
		// The postpaid bill starts at 84.35 owed. The two payments give 84.35 - 20.00 = 64.35,
		// then 64.35 - 30.00 = 34.35.
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		BillingAndPaymentFragment bill = openBilling(home);

		MakePaymentActivity pay = openMakePayment(home, bill);
		RadioButton registered = (RadioButton) pay.findViewById(R.id.payment_registered_card_rb);
		await("registered card shown", () -> registered.isShown() && registered.isChecked());
		// The card on file is labelled with its last four digits.
		assertTrue(registered.getText().toString().contains("1111"));
		setAmount(pay, "20.00");
		// Continue only moves to step two. Money moves only when pay is pressed there.
		clickWhenEnabled(pay, R.id.make_payment_continue_btn);
		await("step two", () -> current(pay) instanceof MakePaymentStepTwoFragment);
		clickWhenEnabled(pay, R.id.make_payment_pay_btn);
		await("paid", pay::isFinishing);
		assertPaid(pay, "20.00");
		assertEquals("64.35", bill(POSTPAID_LINE).get("currentBalance").getAsString());
		// The result goes back to the billing screen that started the payment.
		shadowOf(home).receiveResult(lastPaymentIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.bill_payment_done, "20.00"), ShadowToast.getTextOfLatestToast());

		// A new card, used once without registering it: sent encrypted, the stand-in decrypts it.
		MakePaymentActivity second = openMakePayment(home, bill);
		await("card info", () -> second.findViewById(R.id.payment_registered_card_rb).isShown());
		// Switching to a new card means the registered one is not used.
		click(second, R.id.payment_new_card_rb);
		enterCard(second, GOOD_CARD);
		setAmount(second, "30.00");
		clickWhenEnabled(second, R.id.make_payment_continue_btn);
		await("step two", () -> current(second) instanceof MakePaymentStepTwoFragment);
		// The confirmation shows the typed card by its last digits.
		assertTrue(text(second, R.id.make_payment_confirm_card_tv).endsWith("1111"));
		clickWhenEnabled(second, R.id.make_payment_pay_btn);
		await("paid", second::isFinishing);
		assertPaid(second, "30.00");
		assertEquals("34.35", bill(POSTPAID_LINE).get("currentBalance").getAsString());
	}

	@Test
	public void overPaymentAndRefusedCardShowTheirErrors() throws Exception {
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		BillingAndPaymentFragment bill = openBilling(home);

		MakePaymentActivity pay = openMakePayment(home, bill);
		await("registered card shown", () -> ((RadioButton) pay.findViewById(R.id.payment_registered_card_rb)).isChecked());
		// 500.00 is more than the 84.35 owed. The overpayment message appears at pay time, and the
		// activity stays open.
		setAmount(pay, "500.00");
		clickWhenEnabled(pay, R.id.make_payment_continue_btn);
		await("step two", () -> current(pay) instanceof MakePaymentStepTwoFragment);
		clickWhenEnabled(pay, R.id.make_payment_pay_btn);
		assertEquals(app.getString(R.string.bill_overpayment_error_message), awaitDialog(pay));
		assertFalse(pay.isFinishing());
		leave(pay);

		MakePaymentActivity refused = openMakePayment(home, bill);
		await("card info", () -> refused.findViewById(R.id.payment_registered_card_rb).isShown());
		click(refused, R.id.payment_new_card_rb);
		enterCard(refused, BAD_CARD);
		setAmount(refused, "10.00");
		clickWhenEnabled(refused, R.id.make_payment_continue_btn);
		await("step two", () -> current(refused) instanceof MakePaymentStepTwoFragment);
		clickWhenEnabled(refused, R.id.make_payment_pay_btn);
		// The refused card shows the server's own reason text in the dialog.
		assertEquals("The card number is not valid.", awaitDialog(refused));
		assertFalse(refused.isFinishing());
		// Neither failed attempt changed the amount owed.
		assertEquals("84.35", bill(POSTPAID_LINE).get("currentBalance").getAsString());

		// A session the server has ended: the payment fails and the screen closes with that result.
		leave(refused);
		MakePaymentActivity ended = openMakePayment(home, bill);
		await("registered card shown", () -> ((RadioButton) ended.findViewById(R.id.payment_registered_card_rb)).isChecked());
		setAmount(ended, "10.00");
		clickWhenEnabled(ended, R.id.make_payment_continue_btn);
		await("step two", () -> current(ended) instanceof MakePaymentStepTwoFragment);
		// The server is reset between step two and pay, so the pay call meets an ended session.
		// The activity then finishes with a false result.
		StubServer.reset();
		clickWhenEnabled(ended, R.id.make_payment_pay_btn);
		await("failed", ended::isFinishing);
		// The default of true makes the check fail if the extra is missing, so it proves an
		// explicit false.
		assertFalse(shadowOf(ended).getResultIntent().getBooleanExtra("result", true));
	}

	@Test
	public void clearedAmountReadsZero() {
		MakePaymentActivity pay = startMakePayment(logIn(PREPAID_USER, PREPAID_PASSWORD), "12.50");
		((EditText) pay.findViewById(R.id.make_payment_amount_et)).setText("");
		// The field then reads "0.00" instead of being empty.
		assertEquals("0.00", text(pay, R.id.make_payment_amount_et));
	}

	@Test
	public void prepaidPaymentWithNewCardRegisteredThenRegisteredCardThenUnregisteredCardRaisesBalance() {
		HomeActivity home = logIn(PREPAID_USER, PREPAID_PASSWORD);
		// The prepaid login makes the application report a prepaid line type.
		assertEquals(LineTypes.PREPAID, TelusApp.getTelusApp().getSelectedLineType());

		// No card on file: the new card is chosen, registered (PUT /registercreditcard), then paid with.
		MakePaymentActivity pay = startMakePayment(home, "12.50");
		// With no card on file, the registered option is hidden and the new card is preselected.
		await("new card chosen", () -> ((RadioButton) pay.findViewById(R.id.payment_new_card_rb)).isChecked());
		assertFalse(pay.findViewById(R.id.payment_registered_card_rb).isShown());
		enterCard(pay, GOOD_CARD);
		((CheckBox) pay.findViewById(R.id.payment_register_card_cb)).setChecked(true);
		setAmount(pay, "15.00");
		clickWhenEnabled(pay, R.id.make_payment_continue_btn);
		await("step two", () -> current(pay) instanceof MakePaymentStepTwoFragment);
		// Registration happens at continue, before payment. By step two the server stores the card
		// masked down to its last four digits.
		assertEquals("************1111", line(PREPAID_LINE).getAsJsonObject("card").get("cardNumber").getAsString());
		clickWhenEnabled(pay, R.id.make_payment_pay_btn);
		await("paid", pay::isFinishing);
		assertPaid(pay, "15.00");
		// Prepaid payments raise the balance: 12.50 + 15.00 = 27.50, then + 5.00 = 32.50, then +
		// 10.00 = 42.50.
		assertEquals("27.50", bill(PREPAID_LINE).get("balance").getAsString());

		// The current balance is passed as BillAmount, as the builder of the intent would pass it.
		MakePaymentActivity again = startMakePayment(home, "27.50");
		await("registered card shown", () -> ((RadioButton) again.findViewById(R.id.payment_registered_card_rb)).isChecked());
		setAmount(again, "5.00");
		clickWhenEnabled(again, R.id.make_payment_continue_btn);
		await("step two", () -> current(again) instanceof MakePaymentStepTwoFragment);
		clickWhenEnabled(again, R.id.make_payment_pay_btn);
		await("paid", again::isFinishing);
		assertPaid(again, "5.00");
		assertEquals("32.50", bill(PREPAID_LINE).get("balance").getAsString());

		// Another card, used once without registering it: charged as sent, the card on file stays.
		MakePaymentActivity other = startMakePayment(home, "32.50");
		await("registered card shown", () -> ((RadioButton) other.findViewById(R.id.payment_registered_card_rb)).isChecked());
		click(other, R.id.payment_new_card_rb);
		enterCard(other, OTHER_GOOD_CARD);
		setAmount(other, "10.00");
		clickWhenEnabled(other, R.id.make_payment_continue_btn);
		await("step two", () -> current(other) instanceof MakePaymentStepTwoFragment);
		clickWhenEnabled(other, R.id.make_payment_pay_btn);
		await("paid", other::isFinishing);
		assertPaid(other, "10.00");
		assertEquals("42.50", bill(PREPAID_LINE).get("balance").getAsString());
		// The card used without registering it did not replace the stored card, which still ends
		// in 1111.
		assertEquals("************1111", line(PREPAID_LINE).getAsJsonObject("card").get("cardNumber").getAsString());
	}

	@Test
	public void cardTopUpValidatesThenPays() {
		HomeActivity home = logIn(PREPAID_USER, PREPAID_PASSWORD);
		TopUpFragment topUp = openTopUp(home);
		topUp.getView().findViewById(R.id.bt_topup_card).performClick();
		// Top-up by card is started for a result, with the line's number in EXTRA_MSISDN.
		ShadowActivity.IntentForResult started = startedForResult(home, TopUpCardActivity.class);
		assertEquals(PREPAID_LINE, started.intent.getStringExtra(TopUpCardActivity.EXTRA_MSISDN));
		TopUpCardActivity card = Robolectric.buildActivity(TopUpCardActivity.class, started.intent).setup().get();

		await("new card chosen", () -> ((RadioButton) card.findViewById(R.id.payment_new_card_rb)).isChecked());
		// The amount is the preset 25 option rather than typed in.
		click(card, R.id.topup_amount_25_rb);
		enterCard(card, GOOD_CARD);
		((CheckBox) card.findViewById(R.id.payment_register_card_cb)).setChecked(true);
		clickWhenEnabled(card, R.id.topup_continue_btn);
		// Registered, then validated (POST /creditcardpayment): step two shows the taxes, total and new card.
		await("step two", () -> current(card) instanceof TopUpStepTwoFragment);
		// The total of 28.25 is what the server's validation returned with taxes. The charge
		// recorded is 25.00, so the balance becomes 12.50 + 25.00 = 37.50.
		assertEquals("$28.25", text(card, R.id.topup_confirm_total_tv));
		assertTrue(text(card, R.id.topup_confirm_card_tv).endsWith("1111"));
		clickWhenEnabled(card, R.id.topup_confirm_btn);
		await("paid", card::isFinishing);
		assertPaid(card, "25.00");
		assertEquals("37.50", bill(PREPAID_LINE).get("balance").getAsString());

		// The top-up result goes back to Home, which shows the topup_done toast with the amount.
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
		assertEquals(app.getString(R.string.topup_done, "25.00"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void automaticPaymentsRegisterACardThenChangeIt() {
		// Removing the card makes auto pay start from its no-card screen.
		line(POSTPAID_LINE).remove("card");
		HomeActivity home = logIn(POSTPAID_USER, POSTPAID_PASSWORD);
		BillingAndPaymentFragment bill = openBilling(home);

		AutomaticPaymentActivity auto = openAutoPay(home, bill);
		// Each step swaps the fragment in fragment_container: no card, then register.
		await("no card screen", () -> current(auto) instanceof AutoPayNoCardRegisteredFragment);
		click(auto, R.id.autopay_get_started_btn);
		await("register screen", () -> current(auto) instanceof AutoPayRegisterCardFragment);
		// A refused card: the stand-in's reason shows under the card, nothing is registered.
		enterCard(auto, BAD_CARD);
		clickWhenEnabled(auto, R.id.autopay_register_submit_btn);
		await("refusal shown", () -> auto.findViewById(R.id.autopay_register_error_tv).isShown());
		// The refusal shows in two places: the server's reason inline under the card, and the
		// generic payment_error in a dialog.
		assertEquals("The card number is not valid.", text(auto, R.id.autopay_register_error_tv));
		assertEquals(app.getString(R.string.payment_error), awaitDialog(auto));
		acceptDialog(auto);
		// The refused card is not stored on the server.
		assertFalse(line(POSTPAID_LINE).has("card"));

		enterCard(auto, OTHER_GOOD_CARD);
		clickWhenEnabled(auto, R.id.autopay_register_submit_btn);
		// The success dialog puts the card's last four digits into you_successfully_added_card.
		// Accepting it finishes the activity.
		assertEquals(String.format(app.getString(R.string.you_successfully_added_card), "4444"), awaitDialog(auto));
		assertEquals("************4444", line(POSTPAID_LINE).getAsJsonObject("card").get("cardNumber").getAsString());
		acceptDialog(auto);
		assertTrue(auto.isFinishing());

		// With a card on file the screen offers to change it.
		AutomaticPaymentActivity change = openAutoPay(home, bill);
		// The wait needs both the change screen and the stored card's digits on it.
		await("change method screen", () -> current(change) instanceof AutoPayChangeMethodFragment
				&& texts(change.findViewById(R.id.fragment_container)).contains("4444"));
		clickWhenEnabled(change, R.id.autopay_change_card_btn);
		await("register screen", () -> current(change) instanceof AutoPayRegisterCardFragment);
		enterCard(change, GOOD_CARD);
		clickWhenEnabled(change, R.id.autopay_register_submit_btn);
		assertEquals(String.format(app.getString(R.string.you_successfully_added_card), "1111"), awaitDialog(change));
		assertEquals("************1111", line(POSTPAID_LINE).getAsJsonObject("card").get("cardNumber").getAsString());
	}

	@Test
	public void prepaidAddonPurchaseValidatesThenBuysFromBalance() {
		HomeActivity home = logIn(PREPAID_USER, PREPAID_PASSWORD);
		// The extras AddonsListActivity.onListButtonClick puts for a prepaid line.
		Intent intent = new Intent(home, PrepaidAddonsPaymentActivity.class);
		// The extras here, under these exact keys, are the only input the purchase screen
		// receives.
		intent.putExtra("msisdn", PREPAID_LINE);
		intent.putExtra("passid", "SINTDT");
		intent.putExtra("message", "International texts");
		intent.putExtra("price", "5.00");
		// A null card number leaves the card option disabled, so the balance is the only source of
		// funds.
		intent.putExtra("cardnumber", (String) null);
		PrepaidAddonsPaymentActivity buy = Robolectric.buildActivity(PrepaidAddonsPaymentActivity.class, intent).setup().get();

		assertFalse(buy.findViewById(R.id.prepaid_addons_card_rb).isEnabled());
		click(buy, R.id.prepaid_addons_balance_rb);
		clickWhenEnabled(buy, R.id.prepaid_addons_continue_btn);
		await("step two", () -> current(buy) instanceof PrepaidAddonsFragmentStepTwo);
		// Step two has only validated the purchase. The add-on is added at confirm.
		assertFalse(hasAddon(PREPAID_LINE, "SINTDT"));
		clickWhenEnabled(buy, R.id.prepaid_addons_confirm_btn);
		await("bought", buy::isFinishing);
		Intent result = shadowOf(buy).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		assertEquals("balance", result.getStringExtra("fundsource"));
		assertEquals("International texts", result.getStringExtra("name"));
		assertTrue(hasAddon(PREPAID_LINE, "SINTDT"));
		// 12.50 - 5.00 = 7.50.
		assertEquals("7.50", bill(PREPAID_LINE).get("balance").getAsString());
	}

	/** An add-on dearer than the balance: the server's refusal gets the screen's error dialog, not a logout. */
	@Test
	public void prepaidAddonPurchaseRefusedForTooLowABalance() {
		HomeActivity home = logIn(PREPAID_USER, PREPAID_PASSWORD);
		Intent intent = new Intent(home, PrepaidAddonsPaymentActivity.class);
		intent.putExtra("msisdn", PREPAID_LINE);
		intent.putExtra("passid", "SINTL");
		intent.putExtra("message", "International calling");
		intent.putExtra("price", "15.00");
		PrepaidAddonsPaymentActivity buy = Robolectric.buildActivity(PrepaidAddonsPaymentActivity.class, intent).setup().get();
		click(buy, R.id.prepaid_addons_balance_rb);
		clickWhenEnabled(buy, R.id.prepaid_addons_continue_btn);
		// 15.00 is more than the 12.50 balance. The refusal comes at continue, as a dialog, and
		// the screen stays open with nothing bought.
		assertEquals(app.getString(R.string.voucher_payment_unsuccessful_message), awaitDialog(buy));
		acceptDialog(buy);
		assertFalse(buy.isFinishing());
		assertFalse(hasAddon(PREPAID_LINE, "SINTL"));
		assertEquals("12.50", bill(PREPAID_LINE).get("balance").getAsString());
	}

	@Test
	public void voucherTopUpFromScannerScreenOnceThenRefused() {
		HomeActivity home = logIn(PREPAID_USER, PREPAID_PASSWORD);
		TopUpFragment topUp = openTopUp(home);

		VoucherTopupScannerActivity voucher = openVoucher(home, topUp);
		// The scan button opens the camera screen; its picture comes back to the scanner.
		click(voucher, R.id.voucher_scan_btn);
		// The scanner starts CameraActivity for a result with request code 100.
		ShadowActivity.IntentForResult camera = startedForResult(voucher, CameraActivity.class);
		assertEquals(100, camera.requestCode);
		// The permission is granted before the camera activity is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CameraActivity cameraActivity = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
		cameraActivity.findViewById(R.id.capture_button).performClick();
		await("picture taken", cameraActivity::isFinishing);
		// The camera's own result code and intent are passed back to the scanner, as the system
		// would pass them.
		shadowOf(voucher).receiveResult(camera.intent, shadowOf(cameraActivity).getResultCode(), shadowOf(cameraActivity).getResultIntent());

		// The pin is typed and redeemed after the camera returns.
		redeem(voucher, VOUCHER);
		await("topped up", voucher::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(voucher).getResultCode());
		// The confirmation text reports the new balance: 12.50 + 25.00 = 37.50.
		assertEquals("$25.00 has been added. Your balance is now $37.50.", shadowOf(voucher).getResultIntent().getStringExtra("paymentconfirmation"));
		assertEquals("37.50", bill(PREPAID_LINE).get("balance").getAsString());

		// The same voucher again, then an unknown one: refused, the balance stays.
		for (String pin : new String[] {VOUCHER, "1111222233334444"}) {
			VoucherTopupScannerActivity again = openVoucher(home, topUp);
			redeem(again, pin);
			assertEquals(app.getString(R.string.voucher_unsuccessful_error_message), awaitDialog(again));
			assertFalse(again.isFinishing());
			leave(again);
		}
		// The refused attempts left the balance at 37.50.
		assertEquals("37.50", bill(PREPAID_LINE).get("balance").getAsString());
	}

	@Test
	public void voucherTopUpConfirmedAfterTheScreenIsRecreated() {
		HomeActivity home = logIn(PREPAID_USER, PREPAID_PASSWORD);
		openTopUp(home).getView().findViewById(R.id.bt_topup_voucher).performClick();
		// The controller is kept so the screen can be re-created later in the test.
		ActivityController<VoucherTopupScannerActivity> screen = Robolectric.buildActivity(VoucherTopupScannerActivity.class,
				startedForResult(home, VoucherTopupScannerActivity.class).intent).setup();
		((EditText) screen.get().findViewById(R.id.voucher_number_et)).setText(VOUCHER);
		clickWhenEnabled(screen.get(), R.id.voucher_continue_btn);
		// The confirmation is found under its tag "TAG_VOICHER_PAYMENT".
		await("confirmation", () -> screen.get().getSupportFragmentManager().findFragmentByTag("TAG_VOICHER_PAYMENT") != null);

		// The device turns: the screen and its confirmation are re-created, then the user confirms.
		VoucherTopupScannerActivity voucher = screen.recreate().get();
		// Confirm is clicked on the re-created activity, so the restored confirmation must still
		// act on the pin typed before the turn.
		clickWhenEnabled(voucher, R.id.voucher_confirm_btn);
		await("topped up", voucher::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(voucher).getResultCode());
		assertEquals("37.50", bill(PREPAID_LINE).get("balance").getAsString());
	}

	@Test
	public void refusedVoucherDialogClosesAfterTheScreenIsRecreated() {
		HomeActivity home = logIn(PREPAID_USER, PREPAID_PASSWORD);
		openTopUp(home).getView().findViewById(R.id.bt_topup_voucher).performClick();
		ActivityController<VoucherTopupScannerActivity> screen = Robolectric.buildActivity(VoucherTopupScannerActivity.class,
				startedForResult(home, VoucherTopupScannerActivity.class).intent).setup();
		// The unknown pin gets the error dialog before the turn.
		redeem(screen.get(), "1111222233334444");
		awaitDialog(screen.get());

		// The device turns with the error shown: the re-created dialog still has its OK.
		VoucherTopupScannerActivity voucher = screen.recreate().get();
		// The dialog must show again on the re-created activity.
		awaitDialog(voucher);
		// The cast expects the dialog fragment to hold a platform AlertDialog.
		assertTrue(((android.app.AlertDialog) dialog(voucher)).getButton(android.app.AlertDialog.BUTTON_POSITIVE).isShown());
		leave(voucher);
	}

	// ---- screens -----------------------------------------------------------------------------

	private Intent lastPaymentIntent;

	/**
	 * Logs in through the login screen's own call and opens the home screen it starts, once its
	 * summary shows the line's bill or balance.
	 */
	private HomeActivity logIn(String user, String password) {
		// Starts from the launch intent, so the stored language and terms lead straight to the
		// login form.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		await("login screen", () -> login.getSupportFragmentManager().findFragmentByTag("LOGIN_FRAGMENT") != null);
		// Calls the activity's login handler directly instead of typing into the form.
		login.onLoginButtonClicked(user, password, false);
		Intent started = started(login, HomeActivity.class);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
		if (user.equals(POSTPAID_USER)) {
			// The line has the favourite numbers add-on: its menu entry comes last, and Home is shown again.
			await("full menu", () -> menuEntry(home, MenuItemPostpaid.FAVOURITE_NUMBERS) >= 0);
		}
		// Home is ready when its current fragment's text contains the line's seeded balance
		// (prepaid) or total amount (postpaid).
		String summary = user.equals(PREPAID_USER) ? bill(PREPAID_LINE).get("balance").getAsString()
				: bill(POSTPAID_LINE).get("totalAmount").getAsString();
		await("home screen", () -> current(home) != null && current(home).getView() != null && texts(current(home).getView()).contains(summary));
		return home;
	}

	/** Picks the entry in the home screen's side menu. */
	private static void chooseMenuEntry(HomeActivity home, Enum<?> entry) {
		int position = menuEntry(home, entry);
		assertTrue("no menu entry " + entry, position >= 0);
		// The shadow clicks the row at that position, as a user tap would.
		shadowOf((ListView) home.findViewById(R.id.menu_option_list)).performItemClick(position);
	}

	private static int menuEntry(HomeActivity home, Enum<?> entry) {
		ListView menu = (ListView) home.findViewById(R.id.menu_option_list);
		// A missing menu or adapter returns -1 instead of throwing, so await can poll this. Each
		// row is matched on both its postpaid and prepaid id, and the first match wins.
		for (int i = 0; menu != null && menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
			NavigationMenuListItem item = (NavigationMenuListItem) menu.getAdapter().getItem(i);
			if (item.getPostpaidItemid() == entry || item.getPrepaidItemid() == entry) {
				return i;
			}
		}
		return -1;
	}

	private BillingAndPaymentFragment openBilling(HomeActivity home) {
		chooseMenuEntry(home, MenuItemPostpaid.BILLING_PAYMENT);
		// Billing is ready when the bill's total amount appears in its view.
		await("bill loaded", () -> current(home) instanceof BillingAndPaymentFragment
				&& texts(current(home).getView()).contains(bill(POSTPAID_LINE).get("totalAmount").getAsString()));
		return (BillingAndPaymentFragment) current(home);
	}

	private MakePaymentActivity openMakePayment(HomeActivity home, BillingAndPaymentFragment bill) {
		bill.getView().findViewById(R.id.bt_make_payment).performClick();
		ShadowActivity.IntentForResult started = startedForResult(home, MakePaymentActivity.class);
		// Kept so a later receiveResult can pass Home the exact request intent.
		lastPaymentIntent = started.intent;
		return Robolectric.buildActivity(MakePaymentActivity.class, started.intent).setup().get();
	}

	/** The intent BillingAndPaymentFragment builds, for the prepaid line that has no billing entry. */
	private MakePaymentActivity startMakePayment(HomeActivity home, String amount) {
		Intent intent = new Intent(home, MakePaymentActivity.class);
		// The keys "BillAmount" and "MSISDN" must match what MakePaymentActivity reads.
		intent.putExtra("BillAmount", amount);
		intent.putExtra("MSISDN", PREPAID_LINE);
		return Robolectric.buildActivity(MakePaymentActivity.class, intent).setup().get();
	}

	private AutomaticPaymentActivity openAutoPay(HomeActivity home, BillingAndPaymentFragment bill) {
		bill.getView().findViewById(R.id.bt_automatic_payments).performClick();
		// Auto pay is started without a result request, so started, not startedForResult, finds
		// it.
		return Robolectric.buildActivity(AutomaticPaymentActivity.class, started(home, AutomaticPaymentActivity.class)).setup().get();
	}

	private TopUpFragment openTopUp(HomeActivity home) {
		chooseMenuEntry(home, MenuItemPrepaid.TOP_UP);
		// "12.50" is the prepaid seed balance, so openTopUp expects no earlier change in the same
		// test.
		await("balance loaded", () -> current(home) instanceof TopUpFragment && texts(current(home).getView()).contains("12.50"));
		return (TopUpFragment) current(home);
	}

	private VoucherTopupScannerActivity openVoucher(HomeActivity home, TopUpFragment topUp) {
		topUp.getView().findViewById(R.id.bt_topup_voucher).performClick();
		// The voucher screen is started for a result, and its intent is taken from that record.
		Intent intent = startedForResult(home, VoucherTopupScannerActivity.class).intent;
		return Robolectric.buildActivity(VoucherTopupScannerActivity.class, intent).setup().get();
	}

	private void redeem(VoucherTopupScannerActivity voucher, String pin) {
		((EditText) voucher.findViewById(R.id.voucher_number_et)).setText(pin);
		// Continue waits until the button is enabled, which it is once the pin is in the field.
		clickWhenEnabled(voucher, R.id.voucher_continue_btn);
		// Confirm lives in the confirmation fragment, so that fragment is awaited before confirm
		// is clicked.
		await("confirmation", () -> voucher.getSupportFragmentManager().findFragmentByTag("TAG_VOICHER_PAYMENT") instanceof VoucherPaymentConfirmationFragment);
		clickWhenEnabled(voucher, R.id.voucher_confirm_btn);
	}

	/** OK on the error, then back until the screen closes, as the user leaves it. */
	private static void leave(FragmentActivity activity) {
		// acceptDialog throws when no dialog is showing, so leave is only for screens that show an
		// error.
		acceptDialog(activity);
		// Up to three back presses, checking isFinishing each time, since steps may pop before the
		// activity finishes.
		for (int i = 0; i < 3 && !activity.isFinishing(); i++) {
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}

	private void assertPaid(Activity pay, String amount) {
		// A successful payment sets RESULT_OK with a true "result" extra and the amount exactly as
		// typed.
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		Intent result = shadowOf(pay).getResultIntent();
		assertTrue(result.getBooleanExtra("result", false));
		assertEquals(amount, result.getStringExtra("amount"));
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static Fragment current(FragmentActivity activity) {
		// Home and the payment screens use different container ids for their current step.
		int container = activity instanceof HomeActivity ? R.id.home_activity_layout : R.id.fragment_container;
		return activity.getSupportFragmentManager().findFragmentById(container);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickWhenEnabled(Activity activity, int id) {
		// Polls until the view exists, is shown and is enabled. The resource entry name in the
		// message makes a timeout readable.
		await("enabled: " + activity.getResources().getResourceEntryName(id), () -> {
			View view = activity.findViewById(id);
			return view != null && view.isShown() && view.isEnabled();
		});
		click(activity, id);
	}

	private static void setAmount(Activity activity, String amount) {
		((EditText) activity.findViewById(R.id.make_payment_amount_et)).setText(amount);
		assertEquals(amount, text(activity, R.id.make_payment_amount_et));
	}

	/** Types the card into the screen's CreditCardView, expiring December of its last year. */
	private static void enterCard(Activity activity, String pan) {
		// The card view's parts are found by tag. Idling afterwards lets its listeners react to
		// the new values before a click.
		View card = activity.findViewById(R.id.credit_card_view);
		((EditText) card.findViewWithTag("card_number_edit_text")).setText(pan);
		((Spinner) card.findViewWithTag("month_spinner")).setSelection(12);
		Spinner years = (Spinner) card.findViewWithTag("year_spinner");
		years.setSelection(years.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A depth-first join of every TextView's text, newline-separated. Buttons and EditTexts are
	 * TextViews, so their text is included. Callers only test it with contains.
	 */
	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	private static Dialog dialog(FragmentActivity activity) {
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		// Scans fragments from the newest down and returns the first DialogFragment whose dialog
		// is showing. A null list gives null.
		for (int i = fragments == null ? -1 : fragments.size() - 1; i >= 0; i--) {
			Fragment fragment = fragments.get(i);
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
					&& ((DialogFragment) fragment).getDialog().isShowing()) {
				return ((DialogFragment) fragment).getDialog();
			}
		}
		return null;
	}

	/** Waits for the screen's dialog and returns its message, or the text of its error layout. */
	private static String awaitDialog(FragmentActivity activity) {
		await("dialog", () -> dialog(activity) != null);
		Dialog dialog = dialog(activity);
		// Dialogs with the app's error layout carry their text in error_message. Others fall back
		// to the platform message view.
		TextView error = (TextView) dialog.findViewById(R.id.error_message);
		if (error != null) {
			return error.getText().toString();
		}
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void acceptDialog(FragmentActivity activity) {
		((android.app.AlertDialog) dialog(activity)).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JsonObject bill(String msisdn) {
		// Reads the line's bill object in the server's live data, which reflects every payment
		// made so far.
		return line(msisdn).getAsJsonObject("bill");
	}

	private static boolean hasAddon(String msisdn, String id) {
		// Collects the ids of the line's current add-ons in the server's data and checks the given
		// id against them.
		List<String> ids = new ArrayList<String>();
		for (JsonElement addon : line(msisdn).getAsJsonArray("currentAddons")) {
			ids.add(addon.getAsJsonObject().get("id").getAsString());
		}
		return ids.contains(id);
	}
}

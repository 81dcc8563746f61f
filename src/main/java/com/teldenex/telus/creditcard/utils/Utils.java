/*
 * Static, stateless helpers for Base64 conversion of bitmaps and bytes, span styling of text,
 * elapsed-time and date formatting, preference reads, RSA encryption of card details, and
 * appending lines to a file. Card encryption is a chain. getPublicKey builds a key from a hex
 * exponent and modulus. getRSAEncyptedData assembles the plaintext and hands it to rsaEncrypt.
 * encodeValue can then turn the cipher bytes into a single-line Base64 string. Most failures are
 * printed and turned into a null result rather than thrown, so callers must check for null.
 */
package com.teldenex.telus.creditcard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;

import com.teldenex.telus.creditcard.model.CCEncryptionKeyModel;
import com.teldenex.telus.creditcard.model.CardDetails;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;

public class Utils {

	/** Decodes the base64 string into a bitmap. */
	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactoryInstrumentation.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT inserts line
	 * breaks, unlike the NO_WRAP used by encodeValue.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);

	}

	public static SpannableStringBuilder createSpanText(String text) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(text);
		return sb;
	}

	/**
	 * length is the exclusive end index, counted from 0, and must not exceed the builder's length
	 * or setSpan throws; with EXCLUSIVE_EXCLUSIVE, text later inserted at either edge is not made
	 * bold.
	 */
	public static SpannableStringBuilder setBoldSpanText(SpannableStringBuilder strBuilder, int length) {
		strBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return strBuilder;
	}

	public static SpannableStringBuilder setSpanColorText(SpannableStringBuilder strBuilder, int color, int length) {
		// INCLUSIVE_INCLUSIVE, unlike the bold and size spans, lets text inserted at either end
		// take the colour as well.
		strBuilder.setSpan(new ForegroundColorSpan(color), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return strBuilder;
	}

	public static SpannableStringBuilder scaleSpanText(SpannableStringBuilder strBuilder, int length,
			float spanFactor) {
		// spanFactor is relative to the current size, so 1.5f draws the first length characters at
		// 150%.
		strBuilder.setSpan(new RelativeSizeSpan(spanFactor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return strBuilder;
	}

	/** Returns the minutes part of the time elapsed since the stored timestamp, or -1 if none is stored. */
	public static long timeDifference(Context mContext, String pref_name) {
		long min;
		Calendar cal = Calendar.getInstance();

		long today_time = cal.getTimeInMillis();
		// getPref returns "" for an unset key, which is what selects the -1 branch.
		String value = SessionCookies.getInstance().getPref(mContext, pref_name);
		if (!value.equals("")) {
			// The stored value must be epoch milliseconds; anything non-numeric makes Long.valueOf
			// throw NumberFormatException.
			long last_time = Long.valueOf(value);

			long diff = today_time - last_time;

			// Whole days and hours are subtracted so only the minutes part remains. For example,
			// 93930000 ms gives 1 day and 2 hours, leaves 330000 ms, and returns 5.
			int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
			int diffHours = (int) ((diff - (1000L * 60 * 60 * 24) * diffDays) / (1000 * 60 * 60));
			int diffMin = (int) (diff - (1000L * 60 * 60 * 24) * diffDays - (1000L * 60 * 60) * diffHours)
					/ (1000 * 60);
			min = diffMin;
		} else
			min = -1;
		return min;
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static Date getTodayDate() {

		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();

	}

	public static String getDateAsISO8601String(Date date) {
		// The Z pattern writes the offset as +hhmm, for example +0530, which the next step turns
		// into +05:30.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		String result = sdf.format(date);
		// Insert a colon into the time zone offset (+hhmm -> +hh:mm)
		result = new StringBuilder().append(result.substring(0, result.length() - 2)).append(":")
				.append(result.substring(result.length() - 2)).toString();
		return result;
	}

	public static String getDateAsISO8601String(String dateTime) {
		String from = "";
		// Drops the last ten characters, so a 25-character input keeps its first 15; an input of
		// length 10 gives "", and a shorter one also gives "".
		if (dateTime.length() >= 10) {
			from = dateTime.substring(0, dateTime.length() - 10);
		}
		return from;
	}

	public static String getLanguage(Context mContext) {
		SessionInitializer instance = SessionInitializer.getInstance(mContext);
		// Uses its own preference file, separate from the session cookies; "" is returned when no
		// language is saved.
		SharedPreferences languagePref = mContext.getSharedPreferences("com.koodo.selfserve.languagepref",
				Context.MODE_PRIVATE);
		SessionInitializer returnInstance = SessionInitializer.getInstance(mContext);

		return languagePref.getString("lang", "");
	}

	public static PublicKey getPublicKey(CCEncryptionKeyModel modalEntity) {
		PublicKey publicKey = null;
		String exponent = modalEntity.getExponent();
		String modulus = modalEntity.getModulus();
		try {
			if (!TextUtils.isEmpty(exponent) && !TextUtils.isEmpty(modulus)) {
				// Both values are parsed as hex; a non-hex string throws NumberFormatException,
				// which is caught below.
				BigInteger publicExponent = new BigInteger(exponent, 16);
				BigInteger publicModulus = new BigInteger(modulus, 16);
				KeyFactory publicKeyFactory = KeyFactory.getInstance("RSA");
				publicKey = publicKeyFactory.generatePublic(new RSAPublicKeySpec(publicModulus, publicExponent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return publicKey;
	}

	public static byte[] getRSAEncyptedData(PublicKey pk, CardDetails cardDetails) {
		String cardNumber = cardDetails.getCardNumber();
		// The card number and month must be non-null here. Spaces are removed from the number, and
		// only a single leading zero is stripped from the month, so "07" becomes "7" and "10" is
		// unchanged.
		cardNumber = cardNumber.replaceAll(" ", "");
		String expMonth = cardDetails.getExpmonth();
		// Strip only the leading zero of the month
		expMonth = expMonth.replaceFirst("^0", "");
		String expYear = cardDetails.getExpyear();
		byte[] rsaEncryptData = null;
		if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(expMonth) && !TextUtils.isEmpty(expYear)) {
			// The plaintext is number,month,year,currentMillis; the timestamp makes each call's
			// plaintext differ for the same card.
			String stringToencrypt = new StringBuilder().append(cardNumber).append(",").append(expMonth).append(",")
					.append(expYear).append(",").append(System.currentTimeMillis()).toString();
			// getBytes uses the platform default charset. The result stays null when any of the
			// three fields is empty.
			rsaEncryptData = rsaEncrypt(stringToencrypt.getBytes(), pk);
		}

		return rsaEncryptData;
	}

	public static byte[] rsaEncrypt(byte[] data, PublicKey key) {
		try {
			// With PKCS#1 padding, the plaintext may be at most the key size in bytes minus 11.
			// Longer input, a null key or any other failure is printed and yields null.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encodeValue(byte[] value) {
		try {
			return Base64.encodeToString(value, Base64.NO_WRAP);
		} catch (Exception ex) {
			// The original exception is dropped; callers get an IllegalArgumentException with no
			// message or cause.
			throw new IllegalArgumentException();
		}

	}

	public static void appendLog(String load, String fileName) {
		// The path is relative; it is not anchored at the filesystem root.
		File logFile = new File("sdcard/" + fileName);
		if (!logFile.exists()) {
			try {
				// A creation failure is only printed, and the write below is still attempted.
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// The true flag opens the file in append mode; the finally block closes the writer
			// even when append or newLine throws.
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			try {
				buf.append(load);
				buf.newLine();
			} finally {
				buf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Stand-in server (test code only). It plays the account server at https://selfserve.brand.example/method,
 * the card-key service at https://selfserve.example/method/encryptionkey and the analytics collector at
 * https://collector.example/collect, on port 443 of the address that the hosts file (stubs/hosts,
 * -Dstub.hosts) gives those names. Its users, lines and vouchers come from stubs/server/data.json
 * (-Dstub.data); its key from -Dstub.keystore. Everything is kept in memory: logins open sessions
 * (cookie "tee"), payments, top-ups, vouchers, add-ons, favourites, contact e-mails and collected
 * events change the state that data() returns.
 */
package com.teldenex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final Map<String, JsonObject> SESSIONS = new ConcurrentHashMap<>();
	private static HttpsServer server;
	private static KeyPair cardKey;
	private static JsonObject data;

	private StubServer() {
	}

	/** Starts the server once per JVM; its threads are daemons, so it ends with the JVM. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			reset();
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server data not read", e);
		}
		Thread starter = new Thread(() -> {
			try {
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
					keyStore.load(in, PASSWORD);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keyStore, PASSWORD);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				cardKey = generator.generateKeyPair();
				HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("selfserve.brand.example"), 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				https.createContext("/", StubServer::handle);
				https.start();
				server = https;
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		});
		// The JDK server's dispatcher thread takes its daemon flag from the thread that creates it.
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (server == null) {
			throw new IllegalStateException("stand-in server did not start");
		}
	}

	/** Reloads the data file and ends every session. */
	public static synchronized void reset() throws IOException {
		try (Reader in = new FileReader(System.getProperty("stub.data"), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, JsonObject.class);
		}
		data.add("events", new JsonArray());
		data.add("emails", new JsonArray());
		SESSIONS.clear();
	}

	/** The live state: users, lines (bills, cards, add-ons, favourites...), vouchers, events, emails. */
	public static JsonObject data() {
		return data;
	}

	/** A refusal the app reads as an ErrorResponse: a non-2xx status and "errorMessage". */
	private static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		JsonObject body;
		try {
			Map<String, List<String>> form = new LinkedHashMap<>();
			parse(ex.getRequestURI().getRawQuery(), form);
			try (InputStream in = ex.getRequestBody()) {
				parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), form);
			}
			synchronized (StubServer.class) {
				body = answer(ex, ex.getRequestURI().getPath(), form);
			}
		} catch (Refusal r) {
			code = r.code;
			body = new JsonObject();
			body.addProperty("errorCode", String.valueOf(r.code));
			body.addProperty("errorMessage", r.getMessage());
		} catch (RuntimeException e) {
			code = 500;
			body = new JsonObject();
			body.addProperty("errorMessage", "Server error: " + e);
		}
		byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static void parse(String text, Map<String, List<String>> form) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		}
	}

	private static String get(Map<String, List<String>> form, String key) {
		List<String> values = form.get(key);
		return values == null ? null : values.get(0);
	}

	private static String need(Map<String, List<String>> form, String key) throws Refusal {
		String value = get(form, key);
		if (value == null || value.trim().isEmpty()) {
			throw new Refusal(400, "Missing " + key);
		}
		return value.trim();
	}

	private static JsonObject answer(HttpExchange ex, String path, Map<String, List<String>> form) throws Refusal {
		String method = ex.getRequestMethod();
		if (path.equals("/collect")) {
			if (!form.isEmpty()) {
				JsonObject event = new JsonObject();
				form.forEach((k, v) -> event.addProperty(k, v.get(0)));
				data.getAsJsonArray("events").add(event);
			}
			return new JsonObject();
		}
		if (!path.startsWith("/method/")) {
			throw new Refusal(404, "No such page: " + path);
		}
		path = path.substring("/method".length());
		switch (path) {
			case "/login":
				return login(ex);
			case "/logout":
				String token = session(ex);
				if (token != null) {
					SESSIONS.remove(token);
				}
				return ok(new JsonObject());
			case "/dynamictext":
				JsonObject text = new JsonObject();
				text.add("text", data.get("dynamictext").deepCopy());
				return ok(text);
			case "/travelpassinfo":
				JsonObject info = new JsonObject();
				info.add("data", data.get("travelpassinfo").deepCopy());
				JsonObject status = new JsonObject();
				status.add("info", info);
				return ok(status);
			case "/encryptionkey":
				RSAPublicKey key = (RSAPublicKey) cardKey.getPublic();
				JsonObject keyBody = new JsonObject();
				keyBody.addProperty("exponent", key.getPublicExponent().toString(16));
				keyBody.addProperty("modulus", key.getModulus().toString(16));
				return keyBody;
			default:
				break;
		}
		String token = session(ex);
		JsonObject user = token == null ? null : SESSIONS.get(token);
		if (user == null && path.equals("/ivrprecall")) {
			// The app offers a pre-call before login too (help on the login screen, contact us).
			return preCall(form);
		}
		if (user == null) {
			throw new Refusal(440, "Your session has expired. Please log in again.");
		}
		if (path.equals("/profile/search")) {
			return searchAccount(user, need(form, "msisdn"));
		}
		String msisdn = path.equals("/ivrprecall") ? need(form, "subscribernum") : need(form, "msisdn");
		JsonObject msisdnEntry = line(user, msisdn);
		JsonObject line = data.getAsJsonObject("lines").getAsJsonObject(msisdn);
		if (line == null) {
			throw new Refusal(404, "No service details for " + msisdn);
		}
		String type = msisdnEntry.get("type").getAsString();
		switch (method + " " + path) {
			case "POST /summary/bill":
				return ok(section(line, "bill"));
			case "POST /summary/addonusage":
				return ok(section(line, "addonUsage"));
			case "POST /meters":
				return ok(section(line, "usage"));
			case "POST /handsetbalance":
				JsonObject handset = new JsonObject();
				handset.add("HandsetBalanceSummary", section(line, "handset"));
				return ok(handset);
			case "POST /favourites":
				return ok(section(line, "favourites"));
			case "PUT /favourites/update":
				return updateFavourites(line, form);
			case "POST /equipmenttypes":
				return ok(section(line, "equipment"));
			case "POST /registeredcreditcard":
				if (!line.has("card")) {
					throw new Refusal(404, "No credit card is registered for " + msisdn);
				}
				return ok(line.getAsJsonObject("card").deepCopy());
			case "PUT /registercreditcard":
				line.add("card", card(need(form, "encryptedcc")));
				JsonObject registered = new JsonObject();
				registered.addProperty("status", "0");
				registered.addProperty("statusMessage", "OK");
				return registered;
			case "PUT /makepayment":
				return pay(line, type, msisdn, form);
			case "POST /creditcardpayment":
				return validateTopUp(line, msisdn, need(form, "amount"));
			case "POST /airtimecard/topup":
				return redeemVoucher(line, type, need(form, "pin"));
			case "POST /addons":
				JsonObject addons = new JsonObject();
				addons.addProperty("subscriberType", type);
				addons.add("ratePlanName", section(line, "ratePlan").get("ratePlanName"));
				addons.add("availableAddons", data.get("catalogue").deepCopy());
				addons.add("currentAddons", line.get("currentAddons").deepCopy());
				return ok(addons);
			case "POST /rateplan":
				JsonObject plan = section(line, "ratePlan");
				plan.addProperty("subscriberType", type);
				plan.add("ratePlanCurrentAddons", line.get("currentAddons").deepCopy());
				return ok(plan);
			case "POST /addons/add":
			case "PUT /addons/add":
				return addAddon(line, type, msisdn, form, method.equals("PUT"));
			case "POST /addons/remove":
			case "DELETE /addons/remove":
				return removeAddon(line, need(form, "addonid"), method.equals("DELETE"));
			case "POST /ivrprecall":
				return preCall(form);
			case "POST /emailquery":
				return storeEmail(form);
			default:
				throw new Refusal(404, "No such service: " + method + " " + path);
		}
	}

	private static JsonObject ok(JsonObject body) {
		body.addProperty("status", 0);
		body.addProperty("statusMessage", "OK");
		return body;
	}

	/**
	 * A request the server turns down where the app reads the refusal from a normal reply: 2xx with a
	 * non-zero status and the reason in statusMessage (payments, add-ons, favourites, e-mail, pre-call).
	 */
	private static JsonObject declined(int status, String message) {
		JsonObject body = new JsonObject();
		body.addProperty("status", status);
		body.addProperty("statusMessage", message);
		body.addProperty("errorMessage", message);
		return body;
	}

	private static JsonObject preCall(Map<String, List<String>> form) {
		if (!List.of("howto", "care", "tech").contains(get(form, "calltype"))) {
			return declined(400, "Unknown call type");
		}
		JsonObject call = new JsonObject();
		call.addProperty("status", "0");
		call.addProperty("statusMessage", "OK");
		return call;
	}

	private static JsonObject section(JsonObject line, String name) throws Refusal {
		if (!line.has(name)) {
			throw new Refusal(404, "No " + name + " for this line");
		}
		return line.getAsJsonObject(name).deepCopy();
	}

	private static String session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split("[;,]")) {
				String c = cookie.trim();
				if (c.startsWith("tee=")) {
					return c.substring(4);
				}
			}
		}
		return null;
	}

	private static JsonObject login(HttpExchange ex) throws Refusal {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String[] credentials = {"", ""};
		if (auth != null && auth.startsWith("Basic ")) {
			try {
				String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
				credentials = pair.split(":", 2);
			} catch (IllegalArgumentException ignored) {
				// A malformed header counts as wrong credentials.
			}
		}
		for (JsonElement element : data.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			JsonObject profile = user.getAsJsonObject("profile");
			if (credentials.length == 2 && profile.get("userName").getAsString().equalsIgnoreCase(credentials[0])
					&& user.get("password").getAsString().equals(credentials[1])) {
				String token = UUID.randomUUID().toString().replace("-", "");
				SESSIONS.put(token, user);
				String cookie = "tee=" + token + "; Path=/; Secure; HttpOnly";
				ex.getResponseHeaders().add("Set-Cookie", cookie);
				return ok(profile.deepCopy());
			}
		}
		throw new Refusal(401, "The user name or password you entered is incorrect.");
	}

	/** The user's entry for a line: from the login profile, or from one of a business user's accounts. */
	private static JsonObject line(JsonObject user, String msisdn) throws Refusal {
		List<JsonElement> entries = new ArrayList<>();
		user.getAsJsonObject("profile").getAsJsonArray("msisdns").forEach(entries::add);
		if (user.has("accounts")) {
			user.getAsJsonArray("accounts").forEach(a -> a.getAsJsonObject().getAsJsonArray("msisdns").forEach(entries::add));
		}
		for (JsonElement entry : entries) {
			if (entry.getAsJsonObject().get("msisdn").getAsString().equals(msisdn)) {
				return entry.getAsJsonObject();
			}
		}
		throw new Refusal(403, "The number " + msisdn + " is not on this account.");
	}

	private static JsonObject searchAccount(JsonObject user, String number) {
		String digits = number.replaceAll("\\D", "");
		if (user.has("accounts")) {
			for (JsonElement element : user.getAsJsonArray("accounts")) {
				JsonObject account = element.getAsJsonObject();
				boolean found = account.get("msisdn").getAsString().equals(digits);
				for (JsonElement entry : account.getAsJsonArray("msisdns")) {
					found |= entry.getAsJsonObject().get("msisdn").getAsString().equals(digits);
				}
				if (found) {
					// The searched line is the one the reply describes, and the first of its lines (a
					// stable sort keeps the others in their order).
					JsonObject reply = ok(account.deepCopy());
					reply.addProperty("msisdn", digits);
					reply.getAsJsonArray("msisdns").asList().sort(Comparator.comparing(
							(JsonElement entry) -> !entry.getAsJsonObject().get("msisdn").getAsString().equals(digits)));
					return reply;
				}
			}
		}
		return declined(1, "No account was found for " + number + ".");
	}

	/** Decrypts "pan,month,year,millis" with the key /encryptionkey served and checks the card. */
	private static JsonObject card(String encrypted) throws Refusal {
		String[] parts;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, cardKey.getPrivate());
			parts = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8).split(",");
		} catch (Exception e) {
			throw new Refusal(400, "The card details could not be read.");
		}
		if (parts.length != 4 || !parts[0].matches("\\d{12,19}") || !luhn(parts[0])
				|| !parts[1].matches("\\d{1,2}") || !parts[2].matches("\\d{2}|\\d{4}") || !parts[3].matches("\\d+")) {
			throw new Refusal(400, "The card number is not valid.");
		}
		int month = Integer.parseInt(parts[1]);
		int year = Integer.parseInt(parts[2]);
		year = year < 100 ? 2000 + year : year;
		if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
			throw new Refusal(400, "The card has expired.");
		}
		String pan = parts[0];
		JsonObject card = new JsonObject();
		card.addProperty("cardNumber", "*".repeat(pan.length() - 4) + pan.substring(pan.length() - 4));
		card.addProperty("expiry", String.format("%02d/%d", month, year));
		return card;
	}

	private static boolean luhn(String pan) {
		int sum = 0;
		for (int i = 0; i < pan.length(); i++) {
			int digit = pan.charAt(pan.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** A positive amount with at most two decimals; "25,50" and "$25.50" are read as 25.50. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal value = new BigDecimal(text.replace("$", "").replace(',', '.').trim());
			return value.signum() > 0 && value.scale() <= 2 ? value.setScale(2) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static BigDecimal money(JsonObject object, String key) {
		return new BigDecimal(object.get(key).getAsString());
	}

	private static JsonObject pay(JsonObject line, String type, String msisdn, Map<String, List<String>> form) throws Refusal {
		BigDecimal paid = amount(need(form, "amount"));
		if (paid == null) {
			return declined(1001, "The amount is not valid.");
		}
		JsonObject card;
		String encrypted = get(form, "encryptedcc");
		if (encrypted != null) {
			try {
				card = card(encrypted);
			} catch (Refusal r) {
				return declined(1002, r.getMessage());
			}
		} else if (line.has("card")) {
			card = line.getAsJsonObject("card");
		} else {
			return declined(1003, "No credit card is registered for " + msisdn + ".");
		}
		JsonObject bill = line.getAsJsonObject("bill");
		JsonObject body = ok(new JsonObject());
		if (type.equalsIgnoreCase("prepaid")) {
			bill.addProperty("balance", money(bill, "balance").add(paid).toPlainString());
			body.addProperty("topUpAmount", paid.toPlainString());
		} else {
			BigDecimal owed = money(bill, "currentBalance");
			if (paid.compareTo(owed) > 0) {
				return declined(2020, "The amount is more than the balance owing.");
			}
			String left = owed.subtract(paid).toPlainString();
			bill.addProperty("currentBalance", left);
			bill.addProperty("totalAmount", left);
			bill.addProperty("pastDueBalanceAmount", money(bill, "pastDueBalanceAmount").subtract(paid).max(BigDecimal.ZERO.setScale(2)).toPlainString());
			bill.addProperty("lastPayment", paid.toPlainString());
			bill.addProperty("lastPaymentDate", LocalDate.now().toString());
			body.addProperty("paid", paid.toPlainString());
		}
		body.add("cardNumber", card.get("cardNumber"));
		return body;
	}

	private static JsonObject validateTopUp(JsonObject line, String msisdn, String text) throws Refusal {
		BigDecimal topUp = amount(text);
		if (topUp == null) {
			throw new Refusal(400, "The amount is not valid.");
		}
		BigDecimal taxes = topUp.multiply(new BigDecimal(data.get("topUpTaxRate").getAsString())).setScale(2, RoundingMode.HALF_UP);
		JsonObject tax = new JsonObject();
		tax.addProperty("name", "Taxes");
		tax.addProperty("total", taxes.toPlainString());
		JsonObject body = ok(new JsonObject());
		body.addProperty("msisdn", msisdn);
		body.addProperty("topUpAmount", topUp.toPlainString());
		body.add("taxes", new JsonArray());
		body.getAsJsonArray("taxes").add(tax);
		body.addProperty("totalAmount", topUp.add(taxes).toPlainString());
		if (line.has("card")) {
			body.add("cardNumber", line.getAsJsonObject("card").get("cardNumber"));
		}
		return body;
	}

	private static JsonObject redeemVoucher(JsonObject line, String type, String pin) throws Refusal {
		JsonObject voucher = data.getAsJsonObject("vouchers").getAsJsonObject(pin.replaceAll("\\s", ""));
		if (!type.equalsIgnoreCase("prepaid")) {
			throw new Refusal(400, "Vouchers are for prepaid lines only.");
		}
		if (voucher == null || voucher.get("used").getAsBoolean()) {
			throw new Refusal(400, "This voucher PIN is not valid or has already been used.");
		}
		voucher.addProperty("used", true);
		JsonObject bill = line.getAsJsonObject("bill");
		BigDecimal value = money(voucher, "amount");
		bill.addProperty("balance", money(bill, "balance").add(value).toPlainString());
		JsonObject body = new JsonObject();
		body.addProperty("status", 0);
		body.addProperty("statusMessage", "$" + value + " has been added. Your balance is now $" + bill.get("balance").getAsString() + ".");
		return body;
	}

	private static JsonObject findAddon(JsonArray list, String id) {
		for (JsonElement element : list) {
			JsonObject addon = element.getAsJsonObject();
			if (addon.has("addons")) {
				JsonObject found = findAddon(addon.getAsJsonArray("addons"), id);
				if (found != null) {
					return found;
				}
			} else if (addon.get("id").getAsString().equals(id)) {
				return addon;
			}
		}
		return null;
	}

	/** POST checks an add-on can be bought (or renewed); PUT buys it, or renews one the line has. */
	private static JsonObject addAddon(JsonObject line, String type, String msisdn, Map<String, List<String>> form,
			boolean buy) throws Refusal {
		String id = need(form, "addonid");
		JsonArray current = line.getAsJsonArray("currentAddons");
		JsonObject owned = findAddon(current, id);
		JsonObject addon = owned != null ? owned : findAddon(data.getAsJsonArray("catalogue"), id);
		if (addon == null) {
			return declined(404, "No add-on " + id + ".");
		}
		if (owned != null && !"true".equals(owned.has("renewable") ? owned.get("renewable").getAsString() : "")) {
			return declined(409, addon.get("name").getAsString() + " is already on this line.");
		}
		BigDecimal price = new BigDecimal(addon.get("price").getAsString()).setScale(2);
		boolean fromBalance = "balance".equalsIgnoreCase(get(form, "fundsource"));
		JsonObject bill = line.getAsJsonObject("bill");
		if (fromBalance && money(bill, "balance").compareTo(price) < 0) {
			return declined(402, "The balance is too low for " + addon.get("name").getAsString() + ".");
		}
		if (!fromBalance && get(form, "fundsource") != null && !line.has("card")) {
			return declined(402, "No credit card is registered for " + msisdn + ".");
		}
		if (buy) {
			if (fromBalance) {
				bill.addProperty("balance", money(bill, "balance").subtract(price).toPlainString());
			}
			JsonObject added = owned != null ? owned : addon.deepCopy();
			String from = owned != null && owned.has("expireDate") ? owned.get("expireDate").getAsString().split("T")[0] : "";
			LocalDate start = from.isEmpty() ? LocalDate.now() : LocalDate.parse(from);
			added.addProperty("expireDate", start.plusDays(30) + "T00:00:00");
			if (get(form, "autorenew") != null) {
				added.addProperty("autoRenewalIsEnabled", get(form, "autorenew"));
			}
			if (owned == null) {
				current.add(added);
			}
		}
		JsonObject body = ok(new JsonObject());
		body.addProperty("msisdn", msisdn);
		body.addProperty("amount", price.toPlainString());
		body.addProperty("chargesOnNextBill", type.equalsIgnoreCase("postpaid") ? price.toPlainString() : "0.00");
		body.addProperty("message", addon.get("name").getAsString() + (buy ? " has been added." : " can be added."));
		return body;
	}

	/** POST checks an add-on can be removed; DELETE removes it. */
	private static JsonObject removeAddon(JsonObject line, String id, boolean remove) {
		JsonArray current = line.getAsJsonArray("currentAddons");
		JsonObject addon = findAddon(current, id);
		if (addon == null) {
			return declined(404, "The add-on " + id + " is not on this line.");
		}
		if (remove) {
			current.remove(addon);
		}
		JsonObject body = ok(new JsonObject());
		body.addProperty("addonid", id);
		body.addProperty("message", addon.get("name").getAsString() + (remove ? " has been removed." : " can be removed."));
		return body;
	}

	/** Replaces the favourite numbers with the pairs sent (phoneNumberList[i], nickNameList[i]). */
	private static JsonObject updateFavourites(JsonObject line, Map<String, List<String>> form) {
		JsonObject favourites = line.getAsJsonObject("favourites");
		List<String> numbers = form.getOrDefault("phoneNumberList", List.of());
		List<String> names = form.getOrDefault("nickNameList", List.of());
		if (numbers.size() != names.size() || numbers.size() > favourites.get("maxSize").getAsInt()) {
			return declined(400, "At most " + favourites.get("maxSize").getAsString() + " favourite numbers can be set.");
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < numbers.size(); i++) {
			String number = numbers.get(i).replaceAll("\\D", "");
			if (number.length() != 10) {
				return declined(400, "The number " + numbers.get(i) + " is not a 10-digit phone number.");
			}
			JsonObject favourite = new JsonObject();
			favourite.addProperty("msisdn", number);
			favourite.addProperty("nickname", names.get(i));
			list.add(favourite);
		}
		favourites.add("currentFavouriteNumbers", list);
		favourites.addProperty("lastUpdateDate", LocalDate.now().toString());
		return ok(new JsonObject());
	}

	private static JsonObject storeEmail(Map<String, List<String>> form) throws Refusal {
		if (!need(form, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return declined(400, "The e-mail address is not valid.");
		}
		JsonObject mail = new JsonObject();
		for (String key : List.of("msisdn", "daytimeNumber", "firstname", "lastname", "subject", "message", "email", "pin")) {
			mail.addProperty(key, key.equals("message") || key.equals("subject") ? need(form, key) : get(form, key));
		}
		data.getAsJsonArray("emails").add(mail);
		return ok(new JsonObject());
	}
}

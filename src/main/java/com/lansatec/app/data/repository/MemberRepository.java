package com.lansatec.app.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lansatec.app.model.entity.LoginInfoModel;

import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The member server (sign-in by QR code, billing, activation codes). Its address is one setting:
 * the system property "hdp.member.server" (default http://member.example). The login token and
 * account are kept in the "member" preferences, shared by LoginRepository and PaymentRepository.
 * Every answer comes back on the main thread.
 */
public class MemberRepository {

	/** Seconds between two login-status requests while a login code is shown. */
	public static final long POLL_SECONDS = 3;

	/**
	 * One OkHttp client and one Gson are shared by all instances.
	 */
	static final OkHttpClient client = new OkHttpClient();
	static final Gson gson = new Gson();

	final SharedPreferences prefs;
	final String deviceId;
	/** The id of the login code on screen; null when none is shown or it expired. */
	volatile String loginId;

	public MemberRepository(Context context) {
		prefs = context.getSharedPreferences("member", Context.MODE_PRIVATE);
		// String.valueOf turns a null ANDROID_ID into the text "null".
		deviceId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String url(String path) {
		return System.getProperty("hdp.member.server", "http://member.example") + path;
	}

	static byte[] request(Request request) throws IOException {
		// The response is always closed. A non-2xx status becomes an IOException carrying the code
		// and the URL.
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + request.url());
			}
			return response.body().bytes();
		}
	}

	static byte[] get(String path, String... params) throws IOException {
		Uri.Builder builder = Uri.parse(url(path)).buildUpon();
		// Params are name/value pairs. An unpaired last entry is ignored.
		for (int i = 0; i + 1 < params.length; i += 2) {
			builder.appendQueryParameter(params[i], params[i + 1]);
		}
		return request(new Request.Builder().url(builder.build().toString()).build());
	}

	static String string(byte[] bytes) {
		return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
	}

	static <T> Single<T> onMain(Single<T> single) {
		return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public String getToken() {
		return prefs.getString("token", "");
	}

	/** The signed-in account (its mobile number), or an empty text. */
	public String getMemberInfo() {
		return prefs.getString("mobile", "");
	}

	/** A new login code: its image (PNG) from the server, for a new login id. */
	public Single<byte[]> fetchLoginQrCode() {
		return onMain(Single.fromCallable(() -> {
			String id = UUID.randomUUID().toString();
			byte[] image = get("/login/qrcode", "id", id, "device", deviceId);
			// Set only after the image has arrived, so polls never ask about a code that is not on
			// screen.
			loginId = id;
			return image;
		}));
	}

	/** The code on screen expired: the status polls wait for the next code. */
	public void cancelLogin() {
		loginId = null;
	}

	/**
	 * Asks the login status of the code on screen every POLL_SECONDS until the server says it was
	 * used to sign in; then keeps the token and account and gives the account. A failed request is
	 * asked again at the next poll.
	 */
	public Single<String> fetchMember() {
		// The first tick comes at once, and ticks without a login id are skipped. Polling runs
		// until sign-in or until the subscriber disposes.
		return Observable.interval(0, POLL_SECONDS, TimeUnit.SECONDS, Schedulers.io())
				.filter(tick -> loginId != null)
				.map(tick -> loginStatus(loginId))
				.filter(status -> status.optInt("status") == 1 && !TextUtils.isEmpty(status.optString("token")))
				.firstOrError()
				.map(status -> {
					prefs.edit().putString("token", status.optString("token"))
							.putString("mobile", status.optString("mobile")).apply();
					// Cleared so that a later fetchMember waits for a new code.
					loginId = null;
					return status.optString("mobile");
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	JSONObject loginStatus(String id) {
		try {
			return new JSONObject(string(get("/login/status", "id", id, "device", deviceId)));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** The bill status of the device and account (token sent when signed in). */
	public Single<LoginInfoModel> loadLoginInfo() {
		return onMain(Single.fromCallable(() -> {
			String answer = string(get("/member/info", "device", deviceId, "token", getToken()));
			// The expiry comes as code 401 in the JSON body, not as the HTTP status.
			if (new JSONObject(answer).optInt("code") == 401) {
				throw new SessionExpiredException("登录已过期");
			}
			return gson.fromJson(answer, LoginInfoModel.class);
		}));
	}

	/** Signs out: the token and account are dropped. */
	public void clearPayment() {
		prefs.edit().remove("token").remove("mobile").apply();
	}

	/** The payment page address for the account, shown as a QR code; its order id is kept. */
	public Single<String> fetchPaymentCode() {
		return onMain(Single.fromCallable(() -> {
			JSONObject answer = new JSONObject(string(get("/pay/code", "device", deviceId, "token", getToken())));
			// The new order starts unpaid.
			prefs.edit().putString("order_id", answer.optString("orderId")).putBoolean("paid", false)
					.putString("notice", answer.optString("notice")).apply();
			// A missing url fails the Single after the order id has already been stored.
			return answer.getString("url");
		}));
	}

	/** Binds an activation code to the account; the server's refusal is the error's message. */
	public Completable activateCode(String code) {
		return onMain(Single.fromCallable(() -> {
			Request request = new Request.Builder().url(url("/member/activate")).post(new FormBody.Builder()
					.add("code", code).add("device", deviceId).add("token", getToken()).build()).build();
			JSONObject answer = new JSONObject(string(request(request)));
			// A missing code counts as a failure (-1); only 0 is success.
			if (answer.optInt("code", -1) != 0) {
				throw new IOException(answer.optString("msg", "激活失败"));
			}
			return answer;
		})).ignoreElement();
	}
}

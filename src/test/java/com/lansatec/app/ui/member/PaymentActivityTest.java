package com.lansatec.app.ui.member;

import static com.lansatec.app.ui.member.LoginActivityTest.awaitImage;
import static com.lansatec.app.ui.member.LoginActivityTest.count;
import static com.lansatec.app.ui.member.LoginActivityTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import launch.Screens;

/** The payment QR code: drawn from the member server's address, polled every 5 s, expired after 300 s. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PaymentActivityTest {

	/**
	 * The same rule as the login test, so this test runs on the same static clock and stub server.
	 */
	@Rule
	public final ExternalResource servers = LoginActivityTest.servers();

	@Test
	public void codeShowsPollsStaysUnpaidAndExpires() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// What a finished login leaves behind: the account's token and number.
		app.getSharedPreferences("member", Context.MODE_PRIVATE).edit()
				.putString("token", "t-1").putString("mobile", "13800000000").commit();
		PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
				new Intent(app, PaymentActivity.class)).setup().get();
		step(0);
		assertEquals(1, count("member.example/pay/code"));
		awaitImage(activity.mBinding.qrCodeImage);
		assertEquals("登录账号：13800000000", activity.mBinding.accountText.getText().toString());
		assertEquals("服务期限：已过期", activity.mBinding.expiryText.getText().toString());
		Screens.shot(activity, "member-payment");

		// The bill status is asked every 5 s; the stand-in answers "not paid", so the screen stays.
		step(10);
		// Three info requests in 10 s at a 5 s period: at 0, 5 and 10 s.
		assertEquals(3, count("member.example/member/info"));
		assertFalse(activity.isFinishing());

		// After 300 s the code has expired: the reload view shows and the polls stop asking.
		step(289);
		// 10 + 289 = 299 s; the next second reaches the 300 s expiry.
		assertFalse(activity.mBinding.reloadView.isShown());
		step(1);
		assertTrue(activity.mBinding.reloadView.isShown());
		int polls = count("member.example/member/info");
		step(10);
		assertEquals(polls, count("member.example/member/info"));

		// A key reloads: the reload view hides and the polls go on, still unpaid.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		// No step is needed here: the reload view is already hidden when onKeyDown returns.
		assertFalse(activity.mBinding.reloadView.isShown());
		step(5);
		assertEquals(polls + 1, count("member.example/member/info"));
		assertFalse(activity.isFinishing());
	}
}

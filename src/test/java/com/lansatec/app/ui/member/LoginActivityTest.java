package com.lansatec.app.ui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import launch.Screens;
import stub.server.StubServer;

/** The QR login: the code from the member server, its status polls, expiry and reload, then payment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LoginActivityTest {

	/**
	 * Static so step() and both test classes' rules share one clock. advanceTimeBy is relative, so
	 * time carried over from an earlier test does no harm.
	 */
	static final TestScheduler clock = new TestScheduler();

	@Rule
	public final ExternalResource servers = servers();

	/** The stub member server, and the clock that the member screens' requests run on. */
	static ExternalResource servers() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				StubServer.start();
				// Timers and intervals on the io and computation schedulers now fire only when
				// step() moves this clock. On real threads the request counts below would depend
				// on timing.
				RxJavaPlugins.setIoSchedulerHandler(s -> clock);
				RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
			}

			@Override
			protected void after() {
				// Restores the default schedulers so later test classes do not run on a clock
				// nobody advances.
				RxJavaPlugins.reset();
				StubServer.reset();
				StubServer.stop();
			}
		};
	}

	/** Moves the clock on, then lets the requests and the main thread run until both are quiet. */
	static void step(long seconds) {
		clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
		// Five rounds, because one round is not enough: a request run on the clock may post to the
		// main looper, which may start another request.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			clock.triggerActions();
		}
	}

	static int count(String hostPath) {
		int n = 0;
		for (String request : StubServer.requests) {
			// Prefix match, so a query string or longer path under hostPath counts too.
			if (request.startsWith(hostPath)) {
				n++;
			}
		}
		return n;
	}

	/** Glide draws on its own threads: waits for the image. */
	static void awaitImage(android.widget.ImageView view) throws InterruptedException {
		// Waits at most 100 × 20 ms, about 2 s of real time, before the assert fails.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(view.getDrawable());
	}

	@Test
	public void codePollsExpiresReloadsAndGoesOnToPayment() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
				LoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
		step(0);
		assertEquals(1, count("member.example/login/qrcode"));
		assertFalse(activity.mBinding.reloadView.isShown());
		awaitImage(activity.mBinding.qrCodeImage);
		Screens.shot(activity, "member-login");

		// The status is asked every 3 s; the stand-in answers "not logged in".
		step(9);
		// Four polls in 9 s at a 3 s period means the first is asked with no delay: at 0, 3, 6 and
		// 9 s.
		assertEquals(4, count("member.example/login/status"));
		assertEquals(0, count("member.example/member/info"));

		// After 250 s the code has expired: the reload view shows and the polls stop asking.
		step(240);
		// 9 + 240 = 249 s, one second short of the expiry; the next step(1) reaches 250.
		assertFalse(activity.mBinding.reloadView.isShown());
		step(1);
		assertTrue(activity.mBinding.reloadView.isShown());
		int polls = count("member.example/login/status");
		step(9);
		// A further 9 s, three periods, adds no poll after expiry.
		assertEquals(polls, count("member.example/login/status"));

		// Any key reloads the code, and the polls go on for the new one.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		step(0);
		assertEquals(2, count("member.example/login/qrcode"));
		assertFalse(activity.mBinding.reloadView.isShown());
		step(3);
		// One period after the reload gives exactly one more poll.
		assertEquals(polls + 1, count("member.example/login/status"));
		assertFalse(activity.isFinishing());

		// The test's own call marks the login done: the unpaid member goes on to payment.
		StubServer.put("member.example/login/status", "{\"status\":1,\"token\":\"t-1\",\"mobile\":\"13800000000\"}");
		step(3);
		assertEquals(1, count("member.example/member/info"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}

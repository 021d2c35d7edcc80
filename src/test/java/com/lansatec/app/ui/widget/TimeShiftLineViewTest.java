package com.lansatec.app.ui.widget;

import static org.junit.Assert.assertEquals;

import android.util.Pair;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The time-shift arithmetic: offsets are seconds back from the start (never past live, never
 * further back than the playback days), LEFT/RIGHT steps speed up while held, the listener hears
 * the shift in positive seconds on key up only.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeShiftLineViewTest {

	@Test
	public void shiftsWithinTheDaysAndReportsSecondsBack() {
		TimeShiftLineView view = new TimeShiftLineView(RuntimeEnvironment.getApplication());
		List<Long> heard = new ArrayList<>();
		view.setOnTimeShiftedListener(heard::add);
		// Three days is 3 × 86400 = 259200 s, the furthest back setOffset accepts.
		view.setMaxPlaybackDayNumber(3);

		// A playback time (either sign) puts the line that many seconds before the start.
		view.setData(Collections.singletonList(new Pair<>(1L, "x")), 3600);
		// A positive playback time still gives a negative offset.
		assertEquals(-3600, view.offset);
		// currentTime is in ms: 3600 s back is 3,600,000 ms before startTime.
		assertEquals(view.startTime - 3600_000L, view.currentTime);
		view.setData(null, -60);
		assertEquals(-60, view.offset);

		// In range: the shown time follows and the listener hears seconds back.
		view.setOffset(-259200, true);
		assertEquals(view.startTime - 259200_000L, view.currentTime);
		assertEquals(Long.valueOf(259200), heard.get(heard.size() - 1));
		// Past the three days or past live: ignored.
		view.setOffset(-259201, true);
		view.setOffset(1, true);
		assertEquals(view.startTime - 259200_000L, view.currentTime);
		// Only the in-range call reached the listener.
		assertEquals(1, heard.size());

		// Keys: a press moves 10 s, only key up is reported; RIGHT stops at live.
		view.setOffset(0, false);
		// The field is also set directly, so the key steps below start from exactly 0.
		view.offset = 0;
		KeyEvent leftDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		KeyEvent leftUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
		view.keyListener.onKey(view, KeyEvent.KEYCODE_DPAD_LEFT, leftDown);
		assertEquals(-10, view.offset);
		assertEquals(1, heard.size());
		view.keyListener.onKey(view, KeyEvent.KEYCODE_DPAD_LEFT, leftUp);
		// Key up moves another 10 s, so the offset is -20 and the listener hears 20.
		assertEquals(-20, view.offset);
		assertEquals(Long.valueOf(20), heard.get(heard.size() - 1));
		KeyEvent rightUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		view.keyListener.onKey(view, KeyEvent.KEYCODE_DPAD_RIGHT, rightUp);
		view.keyListener.onKey(view, KeyEvent.KEYCODE_DPAD_RIGHT, rightUp);
		view.keyListener.onKey(view, KeyEvent.KEYCODE_DPAD_RIGHT, rightUp);
		// Three RIGHT ups from -20 at 10 s each would reach +10; the offset stops at 0.
		assertEquals(0, view.offset);
		assertEquals(view.startTime, view.currentTime);

		// Held for 1 s the step is a minute, for 4 s ten minutes.
		view.lastKeyTime = System.currentTimeMillis() - 1500;
		view.keyListener.onKey(view, KeyEvent.KEYCODE_DPAD_LEFT, leftDown);
		assertEquals(-60, view.offset);
		view.lastKeyTime = System.currentTimeMillis() - 4500;
		view.keyListener.onKey(view, KeyEvent.KEYCODE_DPAD_LEFT, leftDown);
		// 4.5 s back selects ten minutes: -60 - 600 = -660.
		assertEquals(-660, view.offset);
	}
}

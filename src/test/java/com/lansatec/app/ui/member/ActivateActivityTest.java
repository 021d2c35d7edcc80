package com.lansatec.app.ui.member;

import static com.lansatec.app.ui.member.LoginActivityTest.count;
import static com.lansatec.app.ui.member.LoginActivityTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The activation code: 12 characters on the keypad, the forced wait, then the member server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

	@Rule
	public final ExternalResource servers = LoginActivityTest.servers();

	/**
	 * Depth-first search for a Button whose text equals the given text. It returns null if there
	 * is none, so type() throws on a key with no button.
	 */
	static Button key(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = key(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void type(ActivateActivity activity, String keys) {
		// split("") yields one string per character, and each is clicked as a key.
		for (String k : keys.split("")) {
			key(activity.mBinding.getRoot(), k).performClick();
		}
	}

	@Test
	public void wrongLengthIsRefusedAndTheRefusedCodeIsReported() {
		ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class,
				ActivateActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
		step(0);
		// Delete takes back the last character typed.
		type(activity, "ABX");
		key(activity.mBinding.getRoot(), "删除").performClick();
		// Delete cleared the third cell (X) and kept the first two.
		assertEquals("B", activity.mViews.get(1).getText().toString());
		assertEquals("", activity.mViews.get(2).getText().toString());
		assertEquals("AB", activity.mPresenter.formatCode());
		// Eleven characters (and lower case, which is dropped) offer no binding.
		activity.mPresenter.inputChar('a');
		type(activity, "CD12345EF");
		assertEquals("ABCD-1234-5EF", activity.mPresenter.formatCode());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The twelfth asks to bind; a thirteenth is ignored.
		type(activity, "GH");
		assertEquals("ABCD-1234-5EFG", activity.mPresenter.formatCode());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());

		// The bind button waits 30 s.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("请等待30秒提交绑定", ShadowToast.getTextOfLatestToast());
		// After the 30 s wait, the button shows its confirm label and can bind.
		step(30);
		assertEquals("确认绑定", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(activity.mBinding.pb.isShown());
		step(0);

		// The stand-in refuses the code: reported, nothing activated, the cells empty again.
		assertEquals(1, count("member.example/member/activate"));
		assertFalse(activity.mBinding.pb.isShown());
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("激活码无效", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
		assertFalse(activity.mActivateSuccess);
		assertEquals("", activity.mPresenter.formatCode());
	}
}

/*
 * Shows a long toast only while the static enabled switch is on and both the context and the
 * message are present.
 */
package hdp.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class DebugToast {
	public static boolean enabled = false;

	public static void showDebugToast(Context context, String msg) {
		if (enabled && context != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}

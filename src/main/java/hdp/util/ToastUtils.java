/*
 * Keeps at most one toast: showing a new message cancels the previous one so toasts don't queue,
 * and cancelToast clears it.
 */
package hdp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	private static Toast currentToast;
	
	public static void cancelToast() {
		if (currentToast != null) {
			currentToast.cancel();
			currentToast = null;
		}
	}

    public static synchronized void showToast(final Context context, String content) {

    	if(currentToast != null){
    		currentToast.cancel();
    	}
    	
    	currentToast = Toast
				.makeText(context, content, Toast.LENGTH_SHORT);

    	currentToast.show();
    }
}

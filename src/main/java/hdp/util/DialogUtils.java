package hdp.util;

import android.app.Dialog;
import android.content.Context;

import com.cpsoft.youjiao.cc01.R;

import hdp.widget.ButtonClickListener;
import hdp.widget.DialogBuilder;

/**
 * 用 DialogBuilder 生成应用统一样式的提示框：标题、信息、确定按钮和可选的取消按钮
 */
public class DialogUtils {

	/**
	 * Every overload ends here. Overloads without a negative text pass null for it.
	 */
	public static Dialog createDialog(Context context, String title, String message,
			String positive, String negative, ButtonClickListener listener) {
		return new DialogBuilder().setTheme(R.style.CustomDialog).setTitle(title)
				.setInfoText(message).setPositiveText(positive).setNegativeText(negative)
				.setListener(listener).create(context);
	}

	public static Dialog createDialog(Context context, String title, String message,
			String positive, ButtonClickListener listener) {
		return createDialog(context, title, message, positive, null, listener);
	}

	/**
	 * Each id is resolved with getString, so every id must name a string resource, or
	 * Resources.NotFoundException is thrown.
	 */
	public static Dialog createDialog(Context context, int title, int message, int positive,
			int negative, ButtonClickListener listener) {
		return createDialog(context, context.getString(title), context.getString(message),
				context.getString(positive), context.getString(negative), listener);
	}

	/**
	 * Same as above, with no cancel text.
	 */
	public static Dialog createDialog(Context context, int title, int message, int positive,
			ButtonClickListener listener) {
		return createDialog(context, context.getString(title), context.getString(message),
				context.getString(positive), null, listener);
	}
}

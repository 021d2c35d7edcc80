package com.lansatec.app.data.repository;

import android.content.Context;

import com.lansatec.app.model.entity.PaymentOrderModel;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The member server's payment order of the signed-in account, as the exit screen shows it.
 */
public class PaymentRepository extends MemberRepository {

	public PaymentRepository(Context context) {
		super(context);
	}

	/**
	 * Empty string until a notice has been stored under "notice".
	 */
	public String getNotice() {
		return prefs.getString("notice", "");
	}

	public String getOrderId() {
		return prefs.getString("order_id", "");
	}

	/**
	 * False until a loaded order has been stored with status 1.
	 */
	public boolean isPaid() {
		return prefs.getBoolean("paid", false);
	}

	/** The order as the server has it; a valid (1) order is remembered as paid. */
	public Observable<PaymentOrderModel> loadOrder(boolean fromLaunch) {
		// The request runs only on subscription; a failed request or parse ends in onError before
		// the paid flag is touched.
		return onMain(Single.fromCallable(() -> {
			PaymentOrderModel order = gson.fromJson(string(get("/pay/order", "id", getOrderId(), "token", getToken(),
					"launch", String.valueOf(fromLaunch))), PaymentOrderModel.class);
			// Overwritten on every load, so any status other than 1 clears an earlier paid flag.
			prefs.edit().putBoolean("paid", order.getValidStatue() == 1).apply();
			return order;
		})).toObservable();
	}
}

package com.lansatec.app.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.lansatec.app.model.entity.LoginInfoModel;
import com.lansatec.app.model.entity.MemberTypeModel;

import io.reactivex.Single;

/**
 * The member server's sign-in state, as the player checks it.
 */
public class LoginRepository extends MemberRepository {

	public LoginRepository(Context context) {
		super(context);
	}

	public boolean isLoggedIn() {
		// getToken returns an empty text when nothing is stored, so no token means signed out.
		return !TextUtils.isEmpty(getToken());
	}

	public void clearToken() {
		// Removes only the token. The account number stays, unlike clearPayment.
		prefs.edit().remove("token").apply();
	}

	public Single<LoginInfoModel> getLoginInfo() {
		return loadLoginInfo();
	}

	/** Whether the device itself is a member (type 1). */
	public Single<MemberTypeModel> getMemberType() {
		// The device id alone is sent, with no token.
		return onMain(Single.fromCallable(() -> gson.fromJson(string(get("/member/type", "device", deviceId)), MemberTypeModel.class)));
	}
}

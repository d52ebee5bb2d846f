/*
 * Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves:
 * the sign-in page used without the client. It signs the device's account in at once (no page
 * of its own), keeps the token in the SDK's store (Util: ACCESS_TOKEN, EXPIRES_IN, OPEN_ID,
 * OPEN_KEY) and finishes with RESULT_OK; without a registered app key it finishes with
 * RESULT_CANCELED.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

public class Authorize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Util.getConfig().getProperty("APP_KEY") == null) {
			setResult(RESULT_CANCELED);
		} else {
			WeiboToken token = AuthHelper.newToken(this);
			Util.saveSharePersistent(this, "ACCESS_TOKEN", token.accessToken);
			Util.saveSharePersistent(this, "EXPIRES_IN", String.valueOf(token.expiresIn));
			Util.saveSharePersistent(this, "OPEN_ID", token.openID);
			Util.saveSharePersistent(this, "OPEN_KEY", token.omasKey);
			setResult(RESULT_OK);
		}
		finish();
	}
}

// Stand-in for HMS Account Kit: the answer of HMS Core's sign-in screen.
package com.huawei.hms.support.account.result;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON that the sign-in screen returns in HUAWEIID_SIGNIN_RESULT:
 * {"status": 0, "account": {"openId": …, "unionId": …, "displayName": …, "avatarUri": …}}.
 * Status 0 means the screen signed that account in, so the stand-in remembers it.
 */
public class AccountAuthResult {
    private Status status;
    private AuthAccount account;

    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        status = new Status(object.getInt("status"));
        JSONObject accountJson = object.optJSONObject("account");
        account = accountJson == null ? null : new AuthAccount(accountJson);
        if (status.getStatusCode() == 0) {
            HuaweiMobileServicesUtil.signedInAccount = account;
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }
}

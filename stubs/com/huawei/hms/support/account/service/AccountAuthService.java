// Stand-in for HMS Account Kit: sign-in against the account the stand-in remembers.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** Status of a silent sign-in while no account is signed in. */
    public static final int SIGN_IN_REQUIRED = 2002;

    /** HMS Core's sign-in screen; the host answers it with HUAWEIID_SIGNIN_RESULT. */
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
    }

    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = HuaweiMobileServicesUtil.signedInAccount;
        if (account == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        HuaweiMobileServicesUtil.signedInAccount = null;
        return Task.forResult(null);
    }
}

// Stand-in for HMS Account Kit.
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
    public AccountAuthParamsHelper setId() {
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    /**
     * Plain params: the flags set above are dropped, unlike HMS.
     */
    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}

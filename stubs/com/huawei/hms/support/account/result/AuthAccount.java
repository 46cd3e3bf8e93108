// Stand-in for HMS Account Kit: a signed-in Huawei ID.
package com.huawei.hms.support.account.result;

import android.net.Uri;

import org.json.JSONObject;

public class AuthAccount {
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final String avatarUri;

    AuthAccount(JSONObject json) {
        openId = json.optString("openId");
        unionId = json.optString("unionId");
        displayName = json.optString("displayName");
        avatarUri = json.optString("avatarUri");
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Never null: an account without an avatar gives the empty Uri. */
    public Uri getAvatarUri() {
        return Uri.parse(avatarUri);
    }
}

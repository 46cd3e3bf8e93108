// Stand-in for HMS Game Service: a game player, whose id is derived from the account's openId.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.account.result.AuthAccount;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player {
    private final AuthAccount account;

    public Player(AuthAccount account) {
        this.account = account;
    }

    /** Stable for an account: the same openId always gives the same player id. */
    public String getPlayerId() {
        return UUID.nameUUIDFromBytes(account.getOpenId().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getOpenId() {
        return account.getOpenId();
    }

    public String getUnionId() {
        return account.getUnionId();
    }
}

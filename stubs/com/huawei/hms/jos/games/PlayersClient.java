// Stand-in for HMS Game Service: the player of the signed-in account.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    /** Status while JosAppsClient.init has not succeeded in this process. */
    public static final int JOS_NOT_INITIALIZED = 7400;

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        AuthAccount account = HuaweiMobileServicesUtil.signedInAccount;
        if (!HuaweiMobileServicesUtil.josInitialized) {
            return Task.forException(new ApiException(new Status(JOS_NOT_INITIALIZED)));
        }
        if (account == null) {
            return Task.forException(new ApiException(new Status(AccountAuthService.SIGN_IN_REQUIRED)));
        }
        return Task.forResult(new Player(account));
    }
}

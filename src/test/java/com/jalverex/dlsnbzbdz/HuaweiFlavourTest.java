/*
 * Checks each job of the Huawei flavour through Main, using the instance held by GameApplication,
 * not one the test builds. Each test gets a fresh resumed activity, records callbacks through
 * TestHost.Calls, and calls idle before asserting on asynchronous steps. signedIn and product
 * provide the shared preconditions: an initialised SDK holding the tests' key with the account
 * open-1 signed in, and a coin_60 product carrying an order reference.
 */
package com.jalverex.dlsnbzbdz;

import static com.jalverex.dlsnbzbdz.TestHost.idle;
import static com.jalverex.dlsnbzbdz.TestHost.installHmsCore;
import static com.jalverex.dlsnbzbdz.TestHost.paidAnswer;
import static com.jalverex.dlsnbzbdz.TestHost.signInAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bfwhxg.spfan.SimaoAggregate;
import com.bfwhxg.spfan.SimaoPlatformConfig;
import com.huawei.hms.iap.Iap;
import com.telnodex.channelflavor.Huawei;
import com.telnodex.channelflavor.Main;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Each job of the flavour, as the game calls it on the flavour that GameApplication made. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiFlavourTest {
    private Main game;
    private Activity activity;
    private final TestHost.Calls calls = new TestHost.Calls();

    @Before
    public void setUp() {
        // Read through TestHost.flavour, so each test sees the object that the game's bridge would
        // call.
        game = TestHost.flavour();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** HMS Core installed, initSdK done with the tests' key, and the account open-1 signed in. */
    private String signedIn() {
        installHmsCore();
        ((Huawei) game).pay_public_key = TestHost.PUBLIC_KEY;
        game.initSdK(activity, calls);
        // Answers the sign-in screen (request code 3000) with status 0, so open-1 is signed in.
        game.onActivityResult(activity, 3000, Activity.RESULT_OK, signInAnswer(0), calls);
        idle();
        // The last line is the sign-in result. The earlier initSdK line is dropped with the rest,
        // so the caller starts from an empty record.
        String line = calls.lines.get(calls.lines.size() - 1);
        calls.lines.clear();
        return line;
    }

    private Main.ChannelProductInfo product() {
        Main.ChannelProductInfo product = new Main.ChannelProductInfo();
        product.productId = "coin_60";
        product.ext = "order-1";
        return product;
    }

    @Test
    public void androidStartsGameApplicationWithTheHuaweiFlavour() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals("com.jalverex.dlsnbzbdz.huawei", RuntimeEnvironment.getApplication().getPackageName());
        // The flavour must be exactly Huawei, not a subclass of it.
        assertEquals(Huawei.class, game.getClass());
    }

    @Test
    public void initSdkSucceedsOnlyWithHmsCoreInstalled() {
        // Without HMS Core installed, initSdK fails with code 907135003 and shows the prompt to
        // install HMS Core.
        game.initSdK(activity, calls);
        idle();
        assertEquals(List.of("onFailure(错误码： 907135003)"), calls.lines);
        assertEquals("安装完成华为移动服务（HMS Core）后才可进入游戏。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The same call succeeds once the package is installed, so every initSdK call checks for
        // HMS Core again.
        installHmsCore();
        calls.lines.clear();
        game.initSdK(activity, calls);
        idle();
        assertEquals(List.of("onSuccess()"), calls.lines);
    }

    @Test
    public void startLoginSucceedsOnlyAfterSignIn() {
        installHmsCore();
        // initSdK reports to a separate recorder, so calls holds only the login outcome.
        game.initSdK(activity, new TestHost.Calls());
        game.startLogin(activity, calls);
        idle();
        assertEquals(1, calls.lines.size());
        // Before any sign-in, login fails on the silent sign-in.
        assertTrue(calls.lines.get(0).startsWith("onFailure(silentSignIn failed:"));

        String signIn = signedIn();
        game.startLogin(activity, calls);
        idle();
        // A success line ends in an empty extra: the playerId, a comma, and then nothing.
        assertTrue(signIn.endsWith(", )"));
        // After sign-in, startLogin reports exactly the same player as the sign-in result did.
        assertEquals(List.of(signIn), calls.lines);
    }

    @Test
    public void signInStartsTheScreenAndTakesItsAnswer() {
        installHmsCore();
        game.initSdK(activity, new TestHost.Calls());
        game.signIn(activity);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen is started for a result with request code 3000 and is addressed to
        // HMS Core's package.
        assertEquals(3000, screen.requestCode);
        assertEquals("com.huawei.hwid", screen.intent.getPackage());

        game.onActivityResult(activity, 3000, Activity.RESULT_OK, new Intent(), calls);
        game.onActivityResult(activity, 3000, Activity.RESULT_OK, signInAnswer(0), calls);
        idle();
        // An OK result with no sign-in extra is reported as an empty result. The real answer then
        // gives a 32-digit hex playerId, not the raw openId.
        assertEquals("onFailure(SignIn result is empty)", calls.lines.get(0));
        assertTrue(calls.lines.get(1).matches("onSuccess\\([0-9a-f]{32}, \\)"));
    }

    @Test
    public void startPurchaseIsPaidOnlyByASignedAnswer() {
        signedIn();
        game.startPurchase(activity, product(), calls);
        idle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The payment screen uses request code 4002 and carries the product id as an extra.
        assertEquals(4002, screen.requestCode);
        assertEquals("coin_60", screen.intent.getStringExtra("productId"));
        game.onActivityResult(activity, 4002, Activity.RESULT_CANCELED, new Intent(), calls);
        // A cancel is reported without idle, and the product handed back has a null productId and
        // an empty message.
        assertEquals(List.of("onFailure(null, )"), calls.lines);

        game.startPurchase(activity, product(), calls);
        idle();
        // A paid answer signed with TestHost's key passes the check and is delivered as coin_60.
        game.onActivityResult(activity, 4002, Activity.RESULT_OK, paidAnswer("token-1", "coin_60"), calls);
        idle();
        // Index 1, because the cancelled attempt's line is still first.
        assertEquals("onSuccess(coin_60, )", calls.lines.get(1));
    }

    @Test
    public void queryPurchaseDeliversAnOwnedPurchaseOnce() {
        signedIn();
        // The test relies on parsing a paid answer to leave coin_60 owned before the query runs.
        Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(paidAnswer("token-1", "coin_60"));
        game.queryPurchase(activity, calls);
        idle();
        // One owned purchase gives exactly one onSuccess.
        assertEquals(List.of("onSuccess(coin_60)"), calls.lines);

        // The same purchase owned again, as if its consumption had been lost.
        Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(paidAnswer("token-1", "coin_60"));
        game.queryPurchase(activity, calls);
        idle();
        // The same token is not delivered a second time, so the game never gets the product twice.
        assertEquals("onFailure(deliverProduct: coin_60 has been delivered)", calls.lines.get(1));
    }

    @Test
    public void rateToStoreOpensTheStoreAndCountsTheDay() {
        for (int i = 0; i < 2; i++) {
            game.rateToStore(activity);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.huawei.appmarket", store.getPackage());
            assertEquals("CYOUR_HUAWEI_APP_ID", store.getStringExtra("appId"));
        }
        // After two ratings on one day, level 2 is refused and level 3 is allowed.
        assertFalse(game.isCanRate(2));
        assertTrue(game.isCanRate(3));
    }

    @Test
    public void pauseResumeAndCheckUpdate() {
        game.onPause(activity);
        game.onResume(activity);
        List<String> buoy = TestHost.logs("BuoyClient");
        // Only the last two BuoyClient messages are checked, since earlier steps may also have
        // logged under that tag.
        assertEquals(List.of("float window hidden", "float window shown"), buoy.subList(buoy.size() - 2, buoy.size()));

        game.checkUpdate(activity);
        idle();
        // With no offered version, checkUpdate shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        System.setProperty("hms.update.versionCode", "3");
        try {
            game.checkUpdate(activity);
            idle();
        } finally {
            // Cleared in finally, so a failing check cannot leave an update offered for the other
            // tests.
            System.clearProperty("hms.update.versionCode");
        }
        // The dialog text names the offered version.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("3"));
    }

    @Test
    public void quitGameCancelDismissesTheDialog() {
        game.quitGame(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the quit dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardedVideoTellsUnityHowItEnded() {
        game.initVideo(activity);
        idle();
        assertTrue(game.isVideoAvalible());
        game.showVideo(activity);
        // Showing the video uses it up, so none is available until another load.
        assertFalse(game.isVideoAvalible());
        // Reports a skip through the delegate that initVideo installed. Unity's log shows
        // VideoFinishCallBack(1) from showing the video, then VideoFinishCallBack(0) after the
        // skip.
        SimaoAggregate.instance().delegate.onAdSkipped(new SimaoPlatformConfig("video", SimaoAggregate.ZoneType.Video));
        assertEquals(List.of("MiduSDKListener.VideoFinishCallBack(1)", "MiduSDKListener.VideoFinishCallBack(0)"),
                TestHost.logs(UnityPlayer.TAG));
    }
}

/*
 * Drives ChannelAdapterHuawei directly under Robolectric. It covers the adapter methods that the
 * game does not call through the flavour (obtainProductInfo, signOut, shareUrl, getGamePlayer and
 * the two-argument pay), the activity results that fail a payment, the sign-in statuses that
 * re-run HMS initialisation, and CipherUtil's signature check. Each test gets a fresh resumed
 * activity and a fresh adapter holding the tests' public key, and records callbacks through
 * TestHost.Calls. Where an outcome is asynchronous, the test calls idle before asserting, so that
 * the callbacks posted to the main looper have run.
 */
package com.jalverex.dlsnbzbdz;

import static com.jalverex.dlsnbzbdz.TestHost.idle;
import static com.jalverex.dlsnbzbdz.TestHost.installHmsCore;
import static com.jalverex.dlsnbzbdz.TestHost.signInAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.telnodex.channeladapter.ChannelAdapterHuawei;
import com.telnodex.channeladapter.ChannelAdapterMain;
import com.telnodex.channeladapter.CipherUtil;
import com.telnodex.channeladapter.callback.ProductInfoCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The adapter's calls that no flavour method reaches, and the rules under the jobs. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterHuaweiTest {
    private Activity activity;
    private ChannelAdapterHuawei adapter;
    /**
     * JUnit creates a new test instance for each test, so this recorder always starts empty.
     */
    private final TestHost.Calls calls = new TestHost.Calls();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities and show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new ChannelAdapterHuawei();
        // Gives the adapter the public half of TestHost.KEYS, so that purchase data signed with
        // TestHost.sign verifies against it.
        adapter.pay_public_key = TestHost.PUBLIC_KEY;
    }

    /**
     * Installs HMS Core and initialises the agent, then idles so that initialisation has finished
     * before the test goes on. Both init outcomes are ignored here.
     */
    private void initHms() {
        installHmsCore();
        adapter.initHMSAgent(activity, new ChannelAdapterHuawei.InitHMSCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        idle();
    }

    @Test
    public void obtainProductInfoNeedsProductIds() {
        initHms();
        final List<Object> results = new ArrayList<>();
        ProductInfoCallback callback = new ProductInfoCallback() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                results.add(result);
            }

            @Override
            public void onFail(Exception e) {
                results.add(e);
            }
        };
        // Both queries are queued before idle, and the assertions below rely on the results
        // arriving in call order: the non-empty list first, then the empty one.
        adapter.obtainProductInfo(List.of("coin_60"), 0, callback);
        adapter.obtainProductInfo(new ArrayList<String>(), 0, callback);
        idle();
        assertTrue(results.get(0) instanceof ProductInfoResult);
        // An empty id list does not give an empty result. It fails with an IapApiException.
        assertTrue(results.get(1) instanceof IapApiException);
    }

    @Test
    public void signOutEndsSilentLogin() {
        initHms();
        // 3000 is the request code of the sign-in screen, as purchaseWithoutSignInStartsSignIn
        // shows, and an answer with status 0 signs the account in.
        adapter.onActivityResult(activity, 3000, Activity.RESULT_OK, signInAnswer(0), calls, calls);
        idle();
        assertEquals(List.of("onSuccess()"), calls.lines);
        final boolean[] done = {false};
        // signOut runs its callback once it has finished. done is a one-element array so that the
        // lambda can set it.
        adapter.signOut(activity, () -> done[0] = true);
        idle();
        assertTrue(done[0]);
        // After signOut, login's failure names silentSignIn, because no account is left signed in.
        adapter.login(activity, calls);
        idle();
        assertTrue(calls.lines.get(1).startsWith("onFailure(silentSignIn failed:"));
    }

    @Test
    public void shareUrlSetsAComponentOnlyWithBothNames() {
        // With both a package and a class name, the share intent targets that exact component.
        adapter.shareUrl(activity, "com.example.chat", "com.example.chat.Share", "https://example.com/game", "Play", "Game");
        // shareUrl starts a chooser, and the actual share intent sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.chat.Share", share.getComponent().getClassName());
        // A null class name leaves the component unset, and the intent is only limited to the
        // package.
        adapter.shareUrl(activity, "com.example.chat", null, "https://example.com/game", "Play", "Game");
        Intent packageOnly = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(packageOnly.getComponent());
        assertEquals("com.example.chat", packageOnly.getPackage());
    }

    @Test
    public void paymentAnswersThatFail() {
        // A paid answer whose signature was made over other content, so the purchase data fails
        // the signature check.
        Intent forged = TestHost.paidAnswer("token-1", "coin_60").putExtra("inAppDataSignature", TestHost.sign("other"));
        adapter.onActivityResult(activity, 4002, Activity.RESULT_OK, forged, calls, calls);
        adapter.onActivityResult(activity, 4001, Activity.RESULT_CANCELED, new Intent(), calls, calls);
        // An OK result that carries returnCode 60051 gives the already-owned message, not a
        // success.
        adapter.onActivityResult(activity, 4002, Activity.RESULT_OK, new Intent().putExtra("returnCode", 60051), calls, calls);
        // A null intent gives the message about consent or sign-in and does not throw.
        adapter.onActivityResult(activity, 4005, Activity.RESULT_OK, null, calls, calls);
        // All four answers are handled at once, with no idle: each one appends its line before the
        // next call.
        assertEquals(List.of("onFail(支付失败)", "onFail(支付取消)", "onFail(支付失败,订单已存在，请调用补单接口)",
                "onFail(支付失败,未同意授权或者未登录)"), calls.lines);
        // None of the failed answers leaves a purchase token behind.
        assertNull(adapter.getPurchaseToken());
    }

    @Test
    public void signInStatus7400Or7018InitialisesHmsAgain() {
        // HMS Core is installed, but initHMSAgent is deliberately not called first.
        installHmsCore();
        // Status 7400 fails the sign-in and re-runs HMS initialisation, which succeeds here: no
        // alert dialog is shown and the float window is shown.
        adapter.onActivityResult(activity, 3000, Activity.RESULT_OK, signInAnswer(7400), calls, calls);
        idle();
        assertEquals(List.of("onFailure(Sign in failed: 7400)"), calls.lines);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(TestHost.logs("BuoyClient").contains("float window shown"));

        // Status 7018 also fails the sign-in, but this time the re-run ends in the HMS Core
        // initialisation failure dialog.
        adapter.onActivityResult(activity, 3000, Activity.RESULT_OK, signInAnswer(7018), calls, calls);
        idle();
        assertEquals("onFailure(Sign in failed: 7018)", calls.lines.get(1));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("HMS Core初始化失败"));
    }

    @Test
    public void getGamePlayerBeforeInitFails() {
        // Without initHMSAgent, getGamePlayer reports rtnCode 7400 instead of a player.
        adapter.getGamePlayer(activity, calls);
        idle();
        assertEquals(List.of("onFailure(rtnCode:7400)"), calls.lines);
    }

    @Test
    public void purchaseWithoutSignInStartsSignIn() {
        initHms();
        ChannelAdapterMain.ProductInfo product = new ChannelAdapterMain.ProductInfo();
        product.productId = "coin_60";
        // With no account signed in, the two-argument pay starts the sign-in screen (request code
        // 3000) instead of the payment screen.
        adapter.pay(activity, product);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, started.requestCode);
    }

    @Test
    public void cipherUtilAcceptsOnlyTheRightSignature() {
        String data = "{\"productId\":\"coin_60\"}";
        // Only matching content, signature and key give true. A signature over other content, a
        // signature that is not Base64, or a broken key each give false without throwing.
        assertTrue(CipherUtil.doCheck(data, TestHost.sign(data), TestHost.PUBLIC_KEY));
        assertFalse(CipherUtil.doCheck(data, TestHost.sign("{}"), TestHost.PUBLIC_KEY));
        assertFalse(CipherUtil.doCheck(data, "not base64 %%", TestHost.PUBLIC_KEY));
        assertFalse(CipherUtil.doCheck(data, TestHost.sign(data), "broken"));
    }
}

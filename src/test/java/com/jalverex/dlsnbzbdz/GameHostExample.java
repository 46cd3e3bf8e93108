/*
 * Plays the game's side from start to finish and prints each outcome instead of asserting.
 * GameActivity forwards its lifecycle and its activity results to the flavour. run calls initSdK,
 * then login before and after the sign-in screen is answered, a cancelled purchase, queryPurchase,
 * two ratings, update checks without and with an offered version, and the rewarded video. HMS
 * Core's screens are answered by hand with receiveResult. Every asynchronous step is followed by
 * idle, so its callback prints before the next step begins.
 */
package com.jalverex.dlsnbzbdz;

import static com.jalverex.dlsnbzbdz.TestHost.flavour;
import static com.jalverex.dlsnbzbdz.TestHost.idle;
import static com.jalverex.dlsnbzbdz.TestHost.installHmsCore;
import static com.jalverex.dlsnbzbdz.TestHost.signInAnswer;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.telnodex.channelflavor.Main;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's part, which the Unity game plays on a device: Robolectric starts GameApplication from
 * the manifest, and this host calls the flavour from its activity, answering HMS Core's screens.
 * Run it with: mvn -q test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    /** The game's activity: it hands its results, pause and resume to the flavour. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The flavour's onCreate runs only after the platform's onCreate has finished.
            flavour().onCreate();
        }

        @Override
        protected void onResume() {
            super.onResume();
            flavour().onResume(this);
        }

        @Override
        protected void onPause() {
            // The flavour is paused before super.onPause, which is the reverse of the order in
            // onResume.
            flavour().onPause(this);
            super.onPause();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwards every result, whatever its request code, so that both the sign-in and the
            // payment screens can report back. The lines printed from here carry the
            // onActivityResult tag.
            flavour().onActivityResult(this, requestCode, resultCode, data, login("onActivityResult"));
        }
    }

    /**
     * Each callback prefixes its printed line with step, so the output shows which call produced
     * it.
     */
    static Main.LoginCallback login(final String step) {
        return new Main.LoginCallback() {
            @Override
            public void onSuccess(String playerId, String extra) {
                print(step + " login onSuccess(" + playerId + ", \"" + extra + "\")");
            }

            @Override
            public void onFailure(String errMsg) {
                print(step + " login onFailure(" + errMsg + ")");
            }
        };
    }

    static void print(String line) {
        // The [game] prefix keeps the game's lines apart from the SDK's log output.
        System.out.println("[game] " + line);
    }

    @Test
    public void run() {
        print("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", flavour: " + flavour().getClass().getName());
        installHmsCore(); // the device has HMS Core

        // setup() creates, starts and resumes the activity, so onCreate and onResume have already
        // reached the flavour before run goes on.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Main game = flavour();

        // initSdK runs first, before any login or purchase, just as in the tests.
        game.initSdK(activity, new Main.initCallback() {
            @Override
            public void onSuccess() {
                print("initSdK onSuccess()");
            }

            @Override
            public void onFailure(String errMsg) {
                print("initSdK onFailure(" + errMsg + ")");
            }
        });
        idle();

        // This first login comes before anyone has signed in, so it prints a failure. The second
        // login, after the sign-in screen has answered, prints the player.
        game.startLogin(activity, login("startLogin"));
        idle();

        game.signIn(activity);
        // signIn starts HMS Core's screen for a result. getNextStartedActivityForResult takes that
        // screen's intent off the queue.
        Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        print("signIn started " + signInScreen.getAction() + "; HMS Core answers with a signed-in account");
        // receiveResult plays the screen's answer back into GameActivity.onActivityResult, which
        // passes it on to the flavour.
        shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, signInAnswer(0));
        idle();

        game.startLogin(activity, login("startLogin"));
        idle();

        Main.ChannelProductInfo product = new Main.ChannelProductInfo();
        product.productId = "coin_60";
        product.title = "60 coins";
        product.ext = "order-1";
        // The outcome arrives through the PayCallback only after the payment screen answers, and
        // that happens below.
        game.startPurchase(activity, product, new Main.PayCallback() {
            @Override
            public void onSuccess(Main.ChannelProductInfo product, String msg) {
                print("startPurchase onSuccess(" + product.productId + ")");
            }

            @Override
            public void onFailure(Main.ChannelProductInfo product, String errMsg) {
                print("startPurchase onFailure(productId=" + product.productId + ", \"" + errMsg + "\")");
            }
        });
        idle();
        Intent paymentScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        print("startPurchase started " + paymentScreen.getAction() + " for " + paymentScreen.getStringExtra("productId")
                + "; nobody pays here");
        // A cancel with an empty intent makes the flavour report a failure for the purchase.
        shadowOf(activity).receiveResult(paymentScreen, Activity.RESULT_CANCELED, new Intent());
        idle();

        game.queryPurchase(activity, new Main.CheckPayCallback() {
            @Override
            public void onSuccess(String productId) {
                print("queryPurchase onSuccess(" + productId + ")");
            }

            @Override
            public void onFailure(String errMsg) {
                print("queryPurchase onFailure(" + errMsg + ")");
            }
        });
        idle();
        print("queryPurchase done: a callback runs only for each owned purchase");

        // Prints isCanRate(2) before each of two ratings on the same day. After the two ratings,
        // the flavour test expects isCanRate(2) to be false and isCanRate(3) to be true.
        for (int i = 1; i <= 2; i++) {
            print("isCanRate(2) = " + game.isCanRate(2) + "; rateToStore");
            game.rateToStore(activity);
            // rateToStore starts the store app without asking for a result. Taking the intent off
            // the queue means each pass reads its own intent.
            Intent store = shadowOf(activity).getNextStartedActivity();
            print("rateToStore started " + store.getPackage() + " with appId " + store.getStringExtra("appId"));
        }
        print("isCanRate(2) = " + game.isCanRate(2) + ", isCanRate(3) = " + game.isCanRate(3));

        // Without the hms.update.versionCode property, no update dialog is expected. With the
        // property set to 3, the check offers version 3 in a dialog.
        game.checkUpdate(activity);
        idle();
        print("checkUpdate: " + (ShadowAlertDialog.getLatestAlertDialog() == null ? "no update offered"
                : "update dialog shown"));
        System.setProperty("hms.update.versionCode", "3");
        game.checkUpdate(activity);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        print("checkUpdate with version 3 offered: " + shadowOf(dialog).getMessage());
        // Cleared so that the offered version does not leak into other tests in the same JVM.
        System.clearProperty("hms.update.versionCode");

        // initVideo loads an ad, so isVideoAvalible is true until showVideo uses it up. The
        // video's end reaches Unity as messages logged under UnityPlayer.TAG.
        game.initVideo(activity);
        idle();
        print("isVideoAvalible = " + game.isVideoAvalible());
        game.showVideo(activity);
        for (String message : TestHost.logs(UnityPlayer.TAG)) {
            print("Unity received " + message);
        }
        print("isVideoAvalible = " + game.isVideoAvalible());
    }
}

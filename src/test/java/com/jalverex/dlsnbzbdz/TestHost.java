/*
 * Provides the pieces that the tests and the example share. There is one RSA key pair per JVM: the
 * flavour and the adapter are given its public half, and its private half signs purchase data.
 * Helpers install HMS Core, drain the main looper and read logs. Builders make the intents that
 * HMS Core's sign-in and payment screens answer with. flavour gives reflective access to the
 * instance that GameApplication holds. Calls records every callback as one line of text.
 */
package com.jalverex.dlsnbzbdz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.telnodex.channeladapter.ChannelAdapterMain;
import com.telnodex.channeladapter.callback.PayInfoCallback;
import com.telnodex.channelflavor.Main;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** What the game and HMS Core do around the flavour, for the example and the tests. */
final class TestHost {
    /** The tests' own key pair: purchases signed with it are paid only where a test says so. */
    static final KeyPair KEYS = newKeyPair();
    /**
     * The X.509 key encoded as standard Base64, which is the form that CipherUtil.doCheck decodes.
     */
    static final String PUBLIC_KEY = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());

    private TestHost() {
    }

    /** The flavour as the game's JNI bridge reads it: GameApplication's static field. */
    static Main flavour() {
        try {
            // Looks the private static field up by name, so renaming flavorAdapter breaks every
            // test. get(null) works because the field is static.
            Field field = GameApplication.class.getDeclaredField("flavorAdapter");
            field.setAccessible(true);
            return (Main) field.get(null);
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked so that callers need no throws clause. A missing field fails the
            // test straight away.
            throw new IllegalStateException(e);
        }
    }

    static void installHmsCore() {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        // Registers a package named com.huawei.hwid with Robolectric's package manager. That is
        // how initSdK finds HMS Core installed, with no real app behind it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hmsCore);
    }

    static void idle() {
        // Runs the tasks that have been posted to the main looper so far. Robolectric holds posted
        // tasks until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under this tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps the log calls of the current test, so the list holds every message
        // logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** HMS Core's sign-in screen answering with this status and the account open-1. */
    static Intent signInAnswer(int status) {
        // The extra is JSON text holding the status and a fixed account, open-1. Status 0 is the
        // signed-in case the tests use.
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":" + status + ",\"account\":"
                + "{\"openId\":\"open-1\",\"unionId\":\"union-1\",\"displayName\":\"Player One\",\"avatarUri\":\"\"}}");
    }

    /** The payment screen answering paid, with purchase data signed by the tests' key. */
    static Intent paidAnswer(String purchaseToken, String productId) {
        // The whole string is signed, so any change made to it after signing fails the check.
        // developerPayload matches the ext of HuaweiFlavourTest's product.
        String data = "{\"purchaseToken\":\"" + purchaseToken + "\",\"productId\":\"" + productId
                + "\",\"purchaseState\":0,\"developerPayload\":\"order-1\"}";
        return new Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", data)
                .putExtra("inAppDataSignature", sign(data));
    }

    /**
     * Signs the UTF-8 bytes with SHA256withRSA, matching CipherUtil.doCheck, so a signature
     * verifies only for exactly this content.
     */
    static String sign(String content) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KEYS.getPrivate());
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // The 2048-bit pair is made once, when the class loads, so every signature in one run
            // uses the same key.
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records each callback call as one line, such as "onSuccess(coin_60)". */
    static final class Calls implements Main.LoginCallback, Main.PayCallback, Main.CheckPayCallback,
            Main.initCallback, ChannelAdapterMain.LoginCallback, PayInfoCallback {
        /**
         * Lines are kept in call order, and the tests either clear the list or index into it.
         */
        final List<String> lines = new ArrayList<>();

        /**
         * Serves both initCallback and ChannelAdapterMain.LoginCallback, because they share this
         * signature.
         */
        @Override
        public void onSuccess() {
            lines.add("onSuccess()");
        }

        /**
         * Serves both CheckPayCallback and PayInfoCallback, which both declare onSuccess(String).
         */
        @Override
        public void onSuccess(String value) {
            lines.add("onSuccess(" + value + ")");
        }

        @Override
        public void onSuccess(String playerId, String extra) {
            lines.add("onSuccess(" + playerId + ", " + extra + ")");
        }

        @Override
        public void onSuccess(Main.ChannelProductInfo product, String msg) {
            // An empty message still leaves the comma and space, for example onSuccess(coin_60, ).
            lines.add("onSuccess(" + product.productId + ", " + msg + ")");
        }

        /**
         * Shared by every interface here that declares onFailure(String), so these lines do not
         * show which interface was called.
         */
        @Override
        public void onFailure(String errMsg) {
            lines.add("onFailure(" + errMsg + ")");
        }

        @Override
        public void onFailure(Main.ChannelProductInfo product, String errMsg) {
            // A null productId prints as null, as in onFailure(null, ).
            lines.add("onFailure(" + product.productId + ", " + errMsg + ")");
        }

        /**
         * PayInfoCallback's failure keeps its own name, onFail, so its lines stay apart from
         * onFailure.
         */
        @Override
        public void onFail(String errMsg) {
            lines.add("onFail(" + errMsg + ")");
        }
    }
}

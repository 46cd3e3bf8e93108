package com.telnodex.channeladapter;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature that IAP puts on purchase data.
 */
public class CipherUtil {
    private static final String TAG = "CipherUtil";

    /**
     * True only when sign is the Base64 SHA256withRSA signature of content under publicKey, a
     * Base64 X.509 RSA key. A broken key or signature gives false.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            byte[] key = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "doCheck failed: " + e.getMessage());
            return false;
        }
    }
}

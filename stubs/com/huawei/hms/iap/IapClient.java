// Stand-in for HMS In-App Purchases: a billing stand-in that answers unpaid.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no payment server here. The payment screen that a purchase starts is answered by the
 * host; an answer without a return code is unpaid. A purchase is owned only when an answer with
 * return code 0 brings its data, and stays owned until it is consumed.
 */
public class IapClient {
    public static final int CANCELED = 60000;
    public static final int PARAM_ERROR = 60001;
    public static final int NOT_SIGNED_IN = 60050;
    public static final int ALREADY_OWNED = 60051;
    public static final int NOT_OWNED = 60052;

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    /** Fails while nobody is signed in, or while the product is owned and not consumed. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (HuaweiMobileServicesUtil.signedInAccount == null) {
            return Task.forException(new IapApiException(new Status(NOT_SIGNED_IN)));
        }
        for (String data : HuaweiMobileServicesUtil.ownedPurchaseData) {
            InAppPurchaseData owned = parse(data);
            if (owned != null && req.getProductId().equals(owned.getProductId())) {
                return Task.forException(new IapApiException(new Status(ALREADY_OWNED)));
            }
        }
        Intent paymentScreen = new Intent("com.huawei.hms.iap.pay").setPackage("com.huawei.hwid")
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(0, paymentScreen)));
    }

    /** Reads returnCode, inAppPurchaseData and inAppDataSignature of the payment screen's answer. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        int returnCode = data.getIntExtra("returnCode", CANCELED);
        String purchaseData = data.getStringExtra("inAppPurchaseData");
        String signature = data.getStringExtra("inAppDataSignature");
        if (returnCode == 0 && purchaseData != null && signature != null
                && !HuaweiMobileServicesUtil.ownedPurchaseData.contains(purchaseData)) {
            HuaweiMobileServicesUtil.ownedPurchaseData.add(purchaseData);
            HuaweiMobileServicesUtil.ownedPurchaseSignatures.add(signature);
        }
        return new PurchaseResultInfo(returnCode, purchaseData, signature);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult(new ArrayList<>(HuaweiMobileServicesUtil.ownedPurchaseData),
                new ArrayList<>(HuaweiMobileServicesUtil.ownedPurchaseSignatures)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        List<String> owned = HuaweiMobileServicesUtil.ownedPurchaseData;
        for (int i = 0; i < owned.size(); i++) {
            InAppPurchaseData purchase = parse(owned.get(i));
            if (purchase != null && purchase.getPurchaseToken().equals(req.getPurchaseToken())) {
                owned.remove(i);
                HuaweiMobileServicesUtil.ownedPurchaseSignatures.remove(i);
                return Task.forResult(new ConsumeOwnedPurchaseResult());
            }
        }
        return Task.forException(new IapApiException(new Status(NOT_OWNED)));
    }

    /** There is no product catalogue here: any non-empty list of ids succeeds. */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        if (req.getProductIds() == null || req.getProductIds().isEmpty()) {
            return Task.forException(new IapApiException(new Status(PARAM_ERROR)));
        }
        return Task.forResult(new ProductInfoResult());
    }

    /** Null for data that is not JSON: it has no product or token to match. */
    private static InAppPurchaseData parse(String purchaseData) {
        try {
            return new InAppPurchaseData(purchaseData);
        } catch (JSONException e) {
            return null;
        }
    }
}

/*
 * Wraps the IAP product query. obtainProductInfo builds a ProductInfoReq from the ids and the
 * price type, starts the query on the given client, and forwards the task's outcome to the
 * ProductInfoCallback: a success passes the ProductInfoResult on, and a failure passes the
 * exception on.
 */
package com.telnodex.channeladapter;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.telnodex.channeladapter.callback.ProductInfoCallback;

import java.util.List;

/**
 * Builds the IAP requests and hands their results to the project's callbacks.
 */
public class IapRequestHelper {

    /**
     * Returns before the query finishes, so a caller must wait for the callback and never read a
     * result right after this call.
     */
    public static void obtainProductInfo(IapClient client, List<String> productIds, int type, final ProductInfoCallback callback) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(type);
        req.setProductIds(productIds);
        client.obtainProductInfo(req).addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFail(e);
            }
        });
    }
}

// Stand-in for HMS In-App Purchases: there is no product catalogue here, so no product details.
package com.huawei.hms.iap.entity;

public class ProductInfoResult {
}

// Stand-in for HMS In-App Purchases.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}

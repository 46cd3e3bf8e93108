// Stand-in for HMS (Huawei Mobile Services).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

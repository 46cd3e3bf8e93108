// Stand-in for HMS (Huawei Mobile Services).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

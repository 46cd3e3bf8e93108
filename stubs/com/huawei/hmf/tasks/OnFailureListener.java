// Stand-in for HMS (Huawei Mobile Services).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

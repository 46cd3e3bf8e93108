// Stand-in for HMS (Huawei Mobile Services).
package com.huawei.hms.utils;

import android.content.Context;

/**
 * Only stores the context; HMS's class also loads resources.
 */
public final class ResourceLoaderUtil {
    private static Context context;

    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context context) {
        ResourceLoaderUtil.context = context;
    }
}

/*
 * Receives a string on success, or an error message on failure.
 */
package com.telnodex.channeladapter.callback;

public interface PayInfoCallback {
    void onSuccess(String data);
    void onFail(String errMsg);
}

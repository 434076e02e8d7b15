/*
 * Callback pair that receives a request's result text on success, or a failure description.
 */
package com.welmeza.nettrailer.req;

public interface OnRequestResult {

    public void onRequestSuccess(String result);

    public void onRequestFailed(String failedStr);
}

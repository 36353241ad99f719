// Local stand-in for the Alipay SDK, not the real SDK: the outcome of an H5 payment.
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    /** The page to load after a completed payment; empty when nothing was paid. */
    public String getReturnUrl() {
        return returnUrl;
    }
}

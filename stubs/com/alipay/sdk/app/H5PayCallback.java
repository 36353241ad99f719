// Local stand-in for the Alipay SDK, not the real SDK: the answer to an intercepted H5 payment.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}

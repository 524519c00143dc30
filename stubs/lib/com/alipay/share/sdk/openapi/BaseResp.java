// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi, not served): Alipay's answer to a
// share; errCode 0 is success.
package com.alipay.share.sdk.openapi;

public class BaseResp {
    public int errCode;
}

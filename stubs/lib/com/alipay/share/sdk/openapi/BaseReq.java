// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi, not served): a request from Alipay.
package com.alipay.share.sdk.openapi;

public class BaseReq {
}

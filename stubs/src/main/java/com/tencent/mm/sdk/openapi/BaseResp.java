// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk.openapi.BaseResp): errCode 0 ok, -2 cancelled, -4 denied.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    public int errCode;
}

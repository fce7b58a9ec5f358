// Stand-in for the QQ Connect SDK's result listener (com.tencent.tauth.IUiListener).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}

// Stand-in for the one-key phone login SDK (not served; a sign-in service is not rebuilt):
// told whether the authorization dialog opened (1000 = shown).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}

// Stand-in for the one-key phone login SDK (not served; a sign-in service is not rebuilt):
// receives the login outcome (1000 with {"token":...}, 1011 on cancel).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}

// Stand-in for the one-key phone login SDK (not served; a sign-in service is not rebuilt):
// receives the init status (1022 = success).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}

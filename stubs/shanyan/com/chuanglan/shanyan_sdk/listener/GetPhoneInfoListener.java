// Stand-in for the one-key phone login SDK (not served; a sign-in service is not rebuilt):
// receives the phone-info pre-fetch status (1022 = success).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}

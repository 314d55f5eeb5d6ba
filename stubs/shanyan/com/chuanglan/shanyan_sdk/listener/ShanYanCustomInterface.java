// Stand-in for the one-key phone login SDK (not served; a sign-in service is not rebuilt):
// click handler for a view added to the dialog with addCustomView.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}

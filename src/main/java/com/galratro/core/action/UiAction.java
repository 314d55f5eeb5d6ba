/*
 * Lets core code open the UI module's screens.
 */
package com.galratro.core.action;

import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.invoke.InvokeUi;

public class UiAction {

    public void invokeNewLoginActivity(Context context, UnionCallBack callBack) {
        InvokeUi.invokeNewLoginActivity(context, callBack);
    }
}

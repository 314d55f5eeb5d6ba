/*
 * Asks the SDK's server whether the host app has a newer version.
 */
package com.galratro.core.server.application;

import android.content.Context;

import com.galratro.core.common.constants.Url;
import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;

import java.util.Map;
import java.util.TreeMap;

public class ApplicationManager {

    /**
     * Sends the package and its version code; onSuccess gets the server's JSONObject, such as
     * {"need_update":true,"latest_version":2}, and onFailure the error text.
     */
    public void updateApplication(Context context, UnionCallBack callBack) {
        Map<String, Object> body = new TreeMap<String, Object>();
        body.put("package", context.getPackageName());
        try {
            body.put("version_code", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            callBack.onFailure(e.getMessage());
            return;
        }
        RedPackageHttpHelper.post(Url.UPDATE_URL, body, callBack);
    }
}

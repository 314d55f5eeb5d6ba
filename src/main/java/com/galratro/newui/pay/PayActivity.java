/*
 * The pay page for the order in pay_info, for the user in pay_user_info, under pay_url.
 */
package com.galratro.newui.pay;

import android.net.Uri;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.newui.webview.CommonWebviewActivity;

public class PayActivity extends CommonWebviewActivity {

    @Override
    protected String getPageUrl() {
        // A missing pay_user_info gives an empty uid, but pay_info and pay_url must be present.
        UnionUserInfo user = (UnionUserInfo) getIntent().getSerializableExtra("pay_user_info");
        PayInfo info = (PayInfo) getIntent().getSerializableExtra("pay_info");
        // Query order is order_id, product, amount, uid, with values encoded. For example order42,
        // gems and 600 give ?order_id=order42&product=gems&amount=600&uid=….
        return Uri.parse((String) getIntent().getSerializableExtra("pay_url")).buildUpon()
                .appendQueryParameter("order_id", info.getOrderId())
                .appendQueryParameter("product", info.getProductName())
                .appendQueryParameter("amount", String.valueOf(info.getAmount()))
                .appendQueryParameter("uid", user == null ? "" : user.getUid())
                .toString();
    }
}

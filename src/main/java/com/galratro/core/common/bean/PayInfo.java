/*
 * An order the game asks to pay. Serializable, as it travels in intent extras.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private final String orderId;
    private final String productName;
    /** In cents. */
    private final int amount;

    public PayInfo(String orderId, String productName, int amount) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public int getAmount() {
        return amount;
    }
}

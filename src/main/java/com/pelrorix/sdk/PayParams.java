/*
 * Immutable order data from the engine, read by the payment plugin.
 */
package com.pelrorix.sdk;

/**
 * 引擎传入的支付参数，价格以分为单位
 */
public class PayParams {
    private final String orderID;
    /**
     * Price is a decimal string in fen. A test passes "600" and expects the pay request to carry
     * the amount 600.
     */
    private final String price;
    private final String productName;
    private final String productDesc;

    public PayParams(String orderID, String price, String productName, String productDesc) {
        this.orderID = orderID;
        this.price = price;
        this.productName = productName;
        this.productDesc = productDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }
}

/*
 * Payment plugin that takes an order and answers capability queries by method name.
 */
package com.pelrorix.sdk;

public interface IPay {
    void pay(PayParams params);

    boolean isSupportMethod(String methodName);
}

/*
 * Payment result handed to the engine. It carries only a settable extension string.
 */
package com.pelrorix.sdk;

/**
 * 支付结果，交给引擎
 */
public class PayResult {
    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}

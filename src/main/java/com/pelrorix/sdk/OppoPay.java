/*
 * Forwards payments to the OppoSDK singleton's pay and reports every method name as supported.
 */
package com.pelrorix.sdk;

import android.app.Activity;

public class OppoPay implements IPay {
    public OppoPay(Activity activity) {

    }

    @Override
    public void pay(PayParams param) {
        OppoSDK.getInstance().pay(param);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}

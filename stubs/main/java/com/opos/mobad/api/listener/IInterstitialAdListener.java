// Stand-in for the OPPO ad SDK (stubs/, see README).
package com.opos.mobad.api.listener;

public interface IInterstitialAdListener extends IBaseAdListener {
}

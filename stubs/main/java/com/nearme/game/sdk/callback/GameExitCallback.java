// Stand-in for the OPPO game-centre SDK (stubs/, see README): exit dialog confirmed.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}

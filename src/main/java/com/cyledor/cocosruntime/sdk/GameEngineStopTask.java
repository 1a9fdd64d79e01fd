/*
 * Runnable with two stop paths: when GameEngine.d returns true it calls only GameEngine.e;
 * otherwise it logs the current thread, calls GameEngine.a with true, then x5_stop_game_engine.
 */
package com.cyledor.cocosruntime.sdk;

import com.tencent.qb.plugin.gameengine.GameEngine;

public class GameEngineStopTask implements Runnable {

    final GameEngine engine;

    public GameEngineStopTask(GameEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (GameEngine.d(engine)) {
            GameEngine.e(engine);
            return;
        }
        CocosLog.debug("GameEngineForX5", "call x5_stop_game_engine in " + Thread.currentThread().getName());
        GameEngine.a(engine,  true);
        GameEngine.b(engine).x5_stop_game_engine();
    }
}

// Stand-in for the heartbeat module: keeps the init config it is given, sends no heartbeat.
package com.fendatro.heartmodule;

import com.fendatro.sdk.model.Initialation;

public class HeartManage {

    /** The init config last given; the module's heartbeat would be set from it. */
    public static Initialation initialation;

    public void reSetHeartData(Initialation initialation) {
        HeartManage.initialation = initialation;
    }
}

// Stand-in for LuckyWheel (com.bluehomestudio.luckywheel, not served here): told when a spin has stopped.
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}

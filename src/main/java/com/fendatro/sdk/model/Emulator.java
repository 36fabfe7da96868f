/*
 * Holds one int flag, read only through getVirtual; unlike the responses here, it does not extend
 * BaseData.
 */
package com.fendatro.sdk.model;

/**
 * 设备检测结果：virtual 为 0 表示模拟器
 */
public class Emulator {
    private int virtual;

    public int getVirtual() {
        return virtual;
    }
}

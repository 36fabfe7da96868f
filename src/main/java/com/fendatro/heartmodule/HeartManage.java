package com.fendatro.heartmodule;

import com.fendatro.sdk.model.Initialation;

/**
 * 心跳模块：保存最近一次的初始化配置，供心跳使用
 */
public class HeartManage {

    private static Initialation heartData;

    public void reSetHeartData(Initialation initialation) {
        heartData = initialation;
    }
}

package com.fendatro.heartmodule;

import com.fendatro.sdk.model.Initialation;

/**
 * 心跳模块的入口：本SDK没有心跳请求，初始化配置不需保存
 */
public class HeartManage {

    public void reSetHeartData(Initialation initialation) {
    }
}

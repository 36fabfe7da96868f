package com.fendatro.sdk.switchaccount;

/**
 * 切换账号监听，由游戏设置
 */
public interface ISwitchAccountListener {
}

package com.fendatro.demo.eventbus.event;

/**
 * 找回账号弹框关闭事件
 */
public class SearchAccountEvent {

    private final boolean close;

    public SearchAccountEvent(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}

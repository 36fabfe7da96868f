/*
 * A single shared wrapper that forwards register, unregister, isRegistered and post to
 * greenrobot's default bus, looked up again on every call. As a result, this wrapper and any code
 * that uses the default bus directly share the same subscribers and events.
 */
package com.fendatro.demo.eventbus.event;

/**
 * 转交给 de.greenrobot.event.EventBus.getDefault() 的薄封装；
 * 重复注册和注销未注册的对象都会被忽略
 */
public class EventBus {

    private static final EventBus defaultInstance = new EventBus();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    private de.greenrobot.event.EventBus bus() {
        return de.greenrobot.event.EventBus.getDefault();
    }

    public void register(Object subscriber) {
        // greenrobot's register throws for an object that is already registered; the check turns a
        // repeat call into a no-op.
        if (!bus().isRegistered(subscriber)) {
            bus().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus().isRegistered(subscriber)) {
            bus().unregister(subscriber);
        }
    }

    public boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    public void post(Object event) {
        // Delivers the event to every subscriber on the default bus whose handler accepts the
        // event's type.
        bus().post(event);
    }
}

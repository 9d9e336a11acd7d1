package com.obvoto.careasy.baselib.base.chatui.bean;

/**
 * Posted by the chat room when its bullet-comment switch changes: barrageOpen "YES" or "NO".
 */
public class UpdateSwitchEvent {

    private final String barrageOpen;

    public UpdateSwitchEvent(String barrageOpen) {
        this.barrageOpen = barrageOpen;
    }

    public String getBarrageOpen() {
        return barrageOpen;
    }
}

package com.obvoto.careasy.baselib.base.chatui.bean;

/**
 * Posted when a push notice or a checked order changes the messages, so the message screens reload.
 */
public class NoticeEvent {
}

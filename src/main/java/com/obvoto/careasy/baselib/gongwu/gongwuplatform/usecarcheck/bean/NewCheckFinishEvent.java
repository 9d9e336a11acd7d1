package com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean;

/** EventBus event posted when an approval is finished, so the waiting lists reload. */
public class NewCheckFinishEvent {
}

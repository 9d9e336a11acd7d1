package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean;

/**
 * Posted when a driver task was confirmed or ended, so the task lists reload.
 */
public class ConfiemTaskEvent {
}

package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean;

/**
 * Posted after a travel log was added or deleted, so the travel log list reloads.
 */
public class AddOrDeleteTravelLogEvent {
}

package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * Posted when a group was created or removed.
 */
public class GroupChangeEvent {
}

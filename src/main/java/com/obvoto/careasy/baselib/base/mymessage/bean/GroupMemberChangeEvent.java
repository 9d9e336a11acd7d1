package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * Posted when members joined or left a group, or their roles changed.
 */
public class GroupMemberChangeEvent {
}

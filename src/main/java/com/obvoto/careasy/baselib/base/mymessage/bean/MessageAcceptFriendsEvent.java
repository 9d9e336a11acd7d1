package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * Posted when a friend request was accepted.
 */
public class MessageAcceptFriendsEvent {
}

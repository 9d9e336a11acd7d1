package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * Posted when the member filter of the member list has finished.
 */
public class DeleteUserFilterFinishEvent {
}

package com.obvoto.careasy.baselib.base.login.bean;

/**
 * Posted when the chat (IM) login after the app login has finished.
 */
public class LoginImFinishEvent {
}

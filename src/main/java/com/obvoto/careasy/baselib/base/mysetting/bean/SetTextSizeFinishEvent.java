package com.obvoto.careasy.baselib.base.mysetting.bean;

/**
 * Posted when the user has changed the text size, so open screens can recreate.
 */
public class SetTextSizeFinishEvent {
}

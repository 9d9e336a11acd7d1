package com.obvoto.careasy.dispatchingmodule.rentplatform.bean;

/** EventBus event: a rent dispatch was modified; the detail screens reload. */
public class RentDiaoDuModifyFinishEvent {
}

/*
 * A marker type with no fields. An instance carries meaning only through its class.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;


public class AddAddressFinishEvent {
}

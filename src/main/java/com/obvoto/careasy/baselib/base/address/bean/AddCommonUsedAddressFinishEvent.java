/*
 * Carries no data; a receiver acts on its type alone.
 */
package com.obvoto.careasy.baselib.base.address.bean;


public class AddCommonUsedAddressFinishEvent {
}

/*
 * Empty interface with no methods, so implementing it only tags a type.
 */
package com.obvoto.careasy.organaffairs.common;

public interface Marker2 {
}

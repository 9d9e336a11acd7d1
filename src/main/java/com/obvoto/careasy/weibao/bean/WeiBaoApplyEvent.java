/*
 * An empty class: an instance carries no data, so only its type can signal anything.
 */
package com.obvoto.careasy.weibao.bean;

public class WeiBaoApplyEvent {
}

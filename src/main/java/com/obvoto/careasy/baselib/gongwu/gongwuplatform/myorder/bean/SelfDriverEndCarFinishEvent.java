/*
 * Carries no fields; an instance is known only by its type and can be Java-serialized.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

public class SelfDriverEndCarFinishEvent implements Serializable {
}

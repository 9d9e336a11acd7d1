/*
 * Empty Serializable class whose type alone is the signal. It holds no data.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

public class DeleteHaveChooseUserEvent implements Serializable{
}

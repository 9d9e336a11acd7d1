package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import java.io.Serializable;

/**
 * An online-car apply was finished (made or cancelled).
 */
public class FinishApplyEvent implements Serializable {

}

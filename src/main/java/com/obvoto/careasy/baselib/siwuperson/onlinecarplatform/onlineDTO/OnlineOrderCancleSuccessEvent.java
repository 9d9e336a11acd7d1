package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/**
 * An online-car order was cancelled or changed.
 */
public class OnlineOrderCancleSuccessEvent implements Serializable {

}

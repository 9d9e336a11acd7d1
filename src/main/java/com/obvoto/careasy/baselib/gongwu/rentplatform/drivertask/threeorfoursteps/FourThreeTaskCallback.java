package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps;

/**
 * Tells the task list that the service status of one order car changed on a detail or execute screen.
 */
public interface FourThreeTaskCallback {

    void onServiceStatusChanged(String status, String orderCarId);
}

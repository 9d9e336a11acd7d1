package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared order bean per use type ("INCITY", "KQY", "AIRPORTPICKUPUSECAR", ...) for the online-car screens.
 */
public class OnlineCarManager {

    private static OnlineCarManager instance;

    private final Map<String, OnlineOrderBean> orders = new HashMap<>();

    public static synchronized OnlineCarManager getInstance() {
        if (instance == null) {
            instance = new OnlineCarManager();
        }
        return instance;
    }

    public synchronized OnlineOrderBean getOrderBean(String key) {
        OnlineOrderBean order = orders.get(key);
        if (order == null) {
            if ("INCITY".equals(key) || "KQY".equals(key)) {
                order = new OnlineOrderBean(null, key, "SUBSCRIBEUSECAR");
            } else {
                order = new OnlineOrderBean(null, "", key);
            }
            orders.put(key, order);
        }
        return order;
    }

    public OnlineOrderBean getOrder(String key) {
        return getOrderBean(key);
    }

    public interface OnlineCarListener {
        void next();
    }
}

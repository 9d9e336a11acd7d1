package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared order bean per use type ("INCITY", "KQY", "AIRPORTPICKUPUSECAR", ...) for the online-car screens.
 */
public class OnlineCarManager {

    private static OnlineCarManager instance;

    private final Map<String, OnlineOrderBean> orders = new HashMap<>();

    private OnlineOrderUser orderUser;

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
                order = new OnlineOrderBean(orderUser, key, "SUBSCRIBEUSECAR");
            } else {
                order = new OnlineOrderBean(orderUser, "", key);
            }
            orders.put(key, order);
        }
        return order;
    }

    public OnlineOrderBean getOrder(String key) {
        return getOrderBean(key);
    }

    /**
     * A new, empty order for the use type, replacing the one kept so far.
     */
    public synchronized OnlineOrderBean create(String key) {
        orders.remove(key);
        return getOrderBean(key);
    }

    /**
     * The logged-in user rides by default: every order (kept and new) gets it as its default passenger.
     */
    public synchronized void setOrderUser(OnlineOrderUser user) {
        this.orderUser = user;
        for (OnlineOrderBean order : orders.values()) {
            if (order.getPassengerBean() == order.getDefaultPassengerBean()) {
                order.setPassengerBean(user);
            }
            order.setDefaultPassengerBean(user);
        }
    }

    public void saveUser(OnlineOrderUser user) {
        setOrderUser(user);
    }

    public interface OnlineCarListener {
        void next();
    }
}

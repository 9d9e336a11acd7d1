/*
 * A single shared instance holds one status map. Each set call swaps in a new HashMap copy of the
 * given map, and setStatusList does the same as setStatusMap.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.status;

import java.util.HashMap;
import java.util.Map;

/** Holds the order-car status names (orderCarStatusEnumMap) the dispatch lists got from the server. */
public class OrderStatusManager {

    private static final OrderStatusManager INSTANCE = new OrderStatusManager();

    private Map<String, Object> statusMap = new HashMap<>();

    public static OrderStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, so edits made through it are seen by every later caller.
     */
    public Map<String, Object> getStatusMap() {
        return statusMap;
    }

    public void setStatusMap(Map<String, ?> map) {
        statusMap = new HashMap<String, Object>(map);
    }

    public void setStatusList(Map<String, ?> map) {
        setStatusMap(map);
    }
}

package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

/**
 * Backend stand-in for "my orders" of the rent platform: the V2 paths of the order list, the
 * application and order details and the cancel, answered like the gov order screens' paths
 * (OrderHandlers); the rent list's state filters NEWORDER / DISPACHED are its names for the
 * orders waiting for a car and the ones with a car sent.
 */
public class RentOrderHandlers {

    static void register(StandInServer server) {
        server.route("/mobileApplyV2/obtMyApplyList", RentOrderHandlers::myApplyList);
        server.route("/mobileApplyV2/reqApplyDetail", OrderHandlers::applyDetail);
        server.route("/mobileOrderV2/reqOrderDetail", OrderHandlers::orderDetail);
        server.route("/mobileOrderV2/findOrderDetail", OrderHandlers::orderDetail);
        server.route("/mobileApplyV2/doCancelApply", OrderHandlers::cancelApply);
    }

    /** obtMyApplyList (V2): offset, orderStatusApp (DOING, HISTORY, CHECKING, NEWORDER, DISPACHED, SERVICING). */
    static Reply myApplyList(Call call) {
        String filter = call.param("orderStatusApp");
        if ("NEWORDER".equals(filter)) {
            call.params.put("orderStatusApp", "BEDISPATCH");
        } else if ("DISPACHED".equals(filter)) {
            call.params.put("orderStatusApp", "DISPATCHED");
        }
        return OrderHandlers.myApplyList(call);
    }
}

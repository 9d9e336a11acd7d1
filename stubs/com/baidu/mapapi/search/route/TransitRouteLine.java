// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public static class TransitStep extends RouteStep {

        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private TransitRouteStepType stepType;
        private VehicleInfo vehicleInfo;
        private RouteNode entrance;
        private RouteNode exit;
        private String instructions;

        public TransitRouteStepType getStepType() {
            return stepType;
        }


        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }


        public RouteNode getEntrance() {
            return entrance;
        }

        public void setEntrance(RouteNode entrance) {
            this.entrance = entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public void setExit(RouteNode exit) {
            this.exit = exit;
        }


    }
}

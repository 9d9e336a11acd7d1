// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * RoutePlanSearch.transitSearch here never yields a line, where the SDK fills lines from its
 * servers; a step gets its type, vehicle and instructions only in createFromParcel.
 */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> implements Parcelable {

    public static final Creator<TransitRouteLine> CREATOR = new Creator<TransitRouteLine>() {
        @Override
        public TransitRouteLine createFromParcel(Parcel in) {
            TransitRouteLine line = new TransitRouteLine();
            line.setTitle(in.readString());
            line.setDistance(in.readInt());
            line.setDuration(in.readInt());
            line.setStarting(readNode(in));
            line.setTerminal(readNode(in));
            int n = in.readInt();
            List<TransitStep> steps = n < 0 ? null : new ArrayList<TransitStep>();
            for (int i = 0; i < n; i++) {
                TransitStep step = new TransitStep();
                step.setDistance(in.readInt());
                step.setDuration(in.readInt());
                step.setWayPoints(in.createTypedArrayList(LatLng.CREATOR));
                String type = in.readString();
                step.stepType = type == null ? null : TransitStep.TransitRouteStepType.valueOf(type);
                step.vehicleInfo = in.readInt() == 0 ? null
                        : new VehicleInfo(in.readString(), in.readString(), in.readInt(), in.readInt());
                step.entrance = readNode(in);
                step.exit = readNode(in);
                step.instructions = in.readString();
                steps.add(step);
            }
            line.setSteps(steps);
            return line;
        }

        @Override
        public TransitRouteLine[] newArray(int size) {
            return new TransitRouteLine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getTitle());
        dest.writeInt(getDistance());
        dest.writeInt(getDuration());
        writeNode(dest, getStarting());
        writeNode(dest, getTerminal());
        List<TransitStep> steps = getAllStep();
        dest.writeInt(steps == null ? -1 : steps.size());
        if (steps != null) {
            for (TransitStep step : steps) {
                dest.writeInt(step.getDistance());
                dest.writeInt(step.getDuration());
                dest.writeTypedList(step.getWayPoints());
                dest.writeString(step.stepType == null ? null : step.stepType.name());
                dest.writeInt(step.vehicleInfo == null ? 0 : 1);
                if (step.vehicleInfo != null) {
                    dest.writeString(step.vehicleInfo.getUid());
                    dest.writeString(step.vehicleInfo.getTitle());
                    dest.writeInt(step.vehicleInfo.getPassStationNum());
                    dest.writeInt(step.vehicleInfo.getTotalPrice());
                }
                writeNode(dest, step.entrance);
                writeNode(dest, step.exit);
                dest.writeString(step.instructions);
            }
        }
    }

    private static void writeNode(Parcel dest, RouteNode node) {
        dest.writeInt(node == null ? 0 : 1);
        if (node != null) {
            dest.writeString(node.getTitle());
            dest.writeParcelable(node.getLocation(), 0);
            dest.writeString(node.getUid());
        }
    }

    private static RouteNode readNode(Parcel in) {
        if (in.readInt() == 0) {
            return null;
        }
        RouteNode node = new RouteNode();
        node.setTitle(in.readString());
        node.setLocation((LatLng) in.readParcelable(LatLng.class.getClassLoader()));
        node.setUid(in.readString());
        return node;
    }

    public static class TransitStep extends RouteStep {

        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private TransitRouteStepType stepType;
        private VehicleInfo vehicleInfo;
        private RouteNode entrance;
        private RouteNode exit;
        /**
         * Unlike the SDK's getInstructions(), instructions is parcelled but has no getter here.
         */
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

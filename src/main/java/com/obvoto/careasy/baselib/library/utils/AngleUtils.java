package com.obvoto.careasy.baselib.library.utils;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

/**
 * Geometry for moving a car marker smoothly along a track (as in Baidu's moving-marker sample): the heading
 * of a segment, its slope and intercept in (longitude, latitude), and the latitude step per frame.
 */
public class AngleUtils {

    /** Latitude moved per animation frame. */
    private static final double DISTANCE = 0.00002;

    /** Slope of the segment, Double.MAX_VALUE for a north-south segment. */
    public static double getSlope(LatLng from, LatLng to) {
        if (to.longitude == from.longitude) {
            return Double.MAX_VALUE;
        }
        return (to.latitude - from.latitude) / (to.longitude - from.longitude);
    }

    /** Rotation of a marker pointing from one point to the other (degrees, as Marker.setRotate takes it). */
    public static double getAngle(LatLng from, LatLng to) {
        double slope = getSlope(from, to);
        if (slope == Double.MAX_VALUE) {
            return to.latitude > from.latitude ? 0 : 180;
        }
        float deltaAngle = 0;
        if (to.longitude < from.longitude) {
            deltaAngle = 180;
        }
        double radian = Math.atan(slope);
        return 180 * (radian / Math.PI) + deltaAngle - 90;
    }

    /** Rotation for the segment starting at the index of the polyline's points. */
    public static double getAngle(int startIndex, Polyline polyline) {
        return getAngle(polyline.getPoints().get(startIndex), polyline.getPoints().get(startIndex + 1));
    }

    public static double getPolylineAngle(int startIndex, Polyline polyline) {
        return getAngle(startIndex, polyline);
    }

    public static double getLineAngle(int startIndex, Polyline polyline) {
        return getAngle(startIndex, polyline);
    }

    public static double calculateRotation(int startIndex, Polyline polyline) {
        return getAngle(startIndex, polyline);
    }

    public static double computeRotation(int startIndex, Polyline polyline) {
        return getAngle(startIndex, polyline);
    }

    /** Intercept of the line through the point with the slope. */
    public static double getInterception(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /** The latitude step per frame along a segment of the slope (always positive). */
    public static double getMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    public static double getXMoveDistance(double slope) {
        return getMoveDistance(slope);
    }

    public static double getStep(double slope) {
        return getMoveDistance(slope);
    }

    /** Marker rotation for a device heading (degrees clockwise from north); 0 when there is none. */
    public static float parseDirection(String direction) {
        try {
            return 360f - Float.parseFloat(direction);
        } catch (Exception e) {
            return 0f;
        }
    }
}

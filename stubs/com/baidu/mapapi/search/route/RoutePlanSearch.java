// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Route search without a road network: a driving or walking route runs straight from node to node
 * (start, pass-by points, end), its distance the great-circle length and its duration that length
 * at 30 km/h driving or 1.2 m/s walking. A node given by place name is looked up in LocalPlaces.
 * Transit routes need a transit network, so a transit search finds nothing.
 */
public class RoutePlanSearch {

    private static final double DRIVING_SPEED = 30 / 3.6;
    private static final double WALKING_SPEED = 1.2;

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Where the SDK plans over roads, each leg here is one straight step from node to node, with
     * no instructions or direction set; a null pass-by node is skipped by resolve.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            throw new IllegalArgumentException("route plan option, origin or destination can not be null");
        }
        List<PlanNode> nodes = new ArrayList<>();
        nodes.add(option.from);
        if (option.passBy != null) {
            nodes.addAll(option.passBy);
        }
        nodes.add(option.to);
        final DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> points = resolve(nodes);
        if (points == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            DrivingRouteLine line = new DrivingRouteLine();
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
            for (int i = 0; i + 1 < points.size(); i++) {
                DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
                fillStep(step, points.get(i), points.get(i + 1), DRIVING_SPEED);
                step.setEntrance(RouteNode.location(points.get(i)));
                step.setExit(RouteNode.location(points.get(i + 1)));
                steps.add(step);
            }
            fillLine(line, steps, points);
            line.setSteps(steps);
            result.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    /**
     * Walking always gives a single straight step, where the SDK returns a step per turn with
     * instructions.
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            throw new IllegalArgumentException("route plan option, origin or destination can not be null");
        }
        final WalkingRouteResult result = new WalkingRouteResult();
        List<LatLng> points = resolve(Arrays.asList(option.from, option.to));
        if (points == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            WalkingRouteLine line = new WalkingRouteLine();
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
            fillStep(step, points.get(0), points.get(1), WALKING_SPEED);
            step.setEntrance(RouteNode.location(points.get(0)));
            step.setExit(RouteNode.location(points.get(1)));
            List<WalkingRouteLine.WalkingStep> steps = new ArrayList<>(Arrays.asList(step));
            fillLine(line, steps, points);
            line.setSteps(steps);
            result.setRouteLines(new ArrayList<>(Arrays.asList(line)));
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    /**
     * The option's city is neither checked nor read, whereas the SDK plans transit within that
     * city.
     */
    public boolean transitSearch(TransitRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null) {
            throw new IllegalArgumentException("route plan option, origin or destination can not be null");
        }
        final TransitRouteResult result = new TransitRouteResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(final Runnable call) {
        LocalPlaces.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    call.run();
                }
            }
        });
    }

    private static List<LatLng> resolve(List<PlanNode> nodes) {
        List<LatLng> points = new ArrayList<>();
        for (PlanNode node : nodes) {
            if (node == null) {
                continue;
            }
            LatLng location = node.getLocation();
            if (location == null) {
                PoiInfo place = LocalPlaces.byAddress(node.getCity(), node.getName());
                if (place == null) {
                    return null;
                }
                location = place.location;
            }
            points.add(location);
        }
        return points.size() < 2 ? null : points;
    }

    private static void fillStep(RouteStep step, LatLng from, LatLng to, double speed) {
        // Duration is rounded from the already rounded distance: 1000 m driving at 30/3.6 m/s
        // gives 120 s, and walking at 1.2 m/s gives 833 s.
        int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
        step.setDistance(distance);
        step.setDuration((int) Math.round(distance / speed));
        step.setWayPoints(new ArrayList<>(Arrays.asList(from, to)));
    }

    private static <T extends RouteStep> void fillLine(com.baidu.mapapi.search.core.RouteLine<T> line, List<T> steps, List<LatLng> points) {
        int distance = 0;
        int duration = 0;
        for (T step : steps) {
            distance += step.getDistance();
            duration += step.getDuration();
        }
        line.setDistance(distance);
        line.setDuration(duration);
        line.setStarting(RouteNode.location(points.get(0)));
        line.setTerminal(RouteNode.location(points.get(points.size() - 1)));
    }
}

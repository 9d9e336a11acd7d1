/*
 * Opens an installed map app through its URI scheme, either for point navigation or for route
 * planning. Three packages are checked in a fixed order, the first one installed is used, and if
 * none is installed a toast is shown. Before route planning, coordinates for the second and third
 * apps go through two offset-and-rotate formulas. Any exception, such as a parse error or an
 * unresolvable Intent, is logged and reported with the same toast.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

/**
 * 调用第三方导航的类注意导航的时候存在坐标的转换问题
 */
public class ThirdPartyNavigator {

    private Context context;

    /**
     * @param context 上下文
     */
    private ThirdPartyNavigator(Context context) {
        this.context = context;

    }

    /**
     * The constructor is private, so this is the only way to get an instance; each call builds a
     * new one holding the given context.
     */
    public static ThirdPartyNavigator create(Context context){
        return new ThirdPartyNavigator(context);
    }

    /**
     * 判断是否安装了app
     *
     * @return 是否安装
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // leaves packageInfo null and yields false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("InvokeThirdPartyNavigat", "isPackageInstalled: ", e);
        }
        return packageInfo != null;
    }


    /**
     * 开启第三方进行导航 同样的参数分别是已确认坐标和还没有确认的坐标
     *
     * @param originLat 出发点纬度
     * @param originLng 出发点经度
     * @param name      出发点名字
     * @param lat       终点 纬度
     * @param lng       终点经度
     * @param address   终点名字
     */
    public void launchNavigation(double originLat, double originLng, String name,
                                 double lat, double lng, String address) {

        //百度地图app的包名com.baidu.BaiduMap
        try {
            // The first app receives only the destination lat/lng; the origin and both names are
            // not used.
            if (isPackageInstalled(context, "com.baidu.BaiduMap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("baidumap://map/geocoder?location=" + lat
                                + "," + lng));
                context.startActivity(intent);
            }
            //高德地图app的包名com.autonavi.minimap
            else if (isPackageInstalled(context, "com.autonavi.minimap")) {
                // The second app gets the URI-encoded destination name and coordinates; the origin
                // is not used. Doubles are concatenated with their toString form, for example 31.2
                // becomes "31.2".
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("androidamap://navi?sourceApplication=appName" + "&poiname="
                                + Uri.encode(address) + "&lat=" + lat + "&lon=" + lng + "&dev=0"));
                context.startActivity(intent);
            }
            //腾讯地图app 的包名com.tencent.map
            else if (isPackageInstalled(context, "com.tencent.map")) {
                // Only the third app gets both the origin and the destination, each name
                // URI-encoded.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("qqmap://map/routeplan?type=drive"
                                + "&from=" + Uri.encode(name) + "&fromcoord=" + originLat + "," + originLng
                                + "&to=" + Uri.encode(address) + "&tocoord=" + lat + "," + lng
                                + "&policy=0&referer=appName"));
                context.startActivity(intent);
            } else {
                CommonUtils.showToast(context, context.getString(R.string.driver_task_a_you_have_no_map_app));
            }
        } catch (Exception e) {
            Log.e("InvokeThirdPartyNavigat", "invoker: ", e);
            CommonUtils.showToast(context, context.getString(R.string.driver_task_a_you_latlng_is_null));
        }

    }

    /**
     * 开启第三方进行导航 同样的参数分别是已确认坐标和还没有确认的坐标
     *
     * @param originLat 出发点纬度
     * @param originLng 出发点经度
     * @param name      出发点名字
     * @param lat       终点 纬度
     * @param lng       终点经度
     * @param address   终点名字
     */
    public void launchNavigationByText(String originLat, String originLng, String name,
                                 String lat, String lng, String address) {

        //百度地图app的包名com.baidu.BaiduMap
        try {
            // Same branching as launchNavigation, but the coordinate strings are concatenated as
            // given without parsing. A malformed value is passed to the map app instead of failing
            // here.
            if (isPackageInstalled(context, "com.baidu.BaiduMap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("baidumap://map/geocoder?location=" + lat
                                + "," + lng));
                context.startActivity(intent);
            }
            //高德地图app的包名com.autonavi.minimap
            else if (isPackageInstalled(context, "com.autonavi.minimap")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("androidamap://navi?sourceApplication=appName" + "&poiname="
                                + Uri.encode(address) + "&lat=" + lat + "&lon=" + lng + "&dev=0"));
                context.startActivity(intent);
            }
            //腾讯地图app 的包名com.tencent.map
            else if (isPackageInstalled(context, "com.tencent.map")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("qqmap://map/routeplan?type=drive"
                                + "&from=" + Uri.encode(name) + "&fromcoord=" + originLat + "," + originLng
                                + "&to=" + Uri.encode(address) + "&tocoord=" + lat + "," + lng
                                + "&policy=0&referer=appName"));
                context.startActivity(intent);
            } else {
                CommonUtils.showToast(context, context.getString(R.string.driver_task_a_you_have_no_map_app));
            }
        } catch (Exception e) {
            Log.e("InvokeThirdPartyNavigat", "invoker: ", e);
            CommonUtils.showToast(context, context.getString(R.string.driver_task_a_you_latlng_is_null));
        }

    }



    // 百度坐标系 => 高德坐标系 的转换
    private double[] coordProcess(double lat, double lng)
    {
         // Moves the point by fixed offsets, converts it to polar form with small sine and cosine
         // corrections, and converts it back. It returns {longitude, latitude}. For example, lat
         // 30.006 and lng 120.0065 give x=120 and y=30, so the result is about {120.0, 30.0}.
         double[] locData = new double[2];
         double x_pi = 52.35987755982988;
        double x = lng - 0.0065, y =lat  - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        locData[0] = z * Math.cos(theta);
        locData[1] = z * Math.sin(theta);

         return locData;
    }


    /**
     * Uses the same steps as coordProcess but with Math.PI as the correction multiplier, so the
     * two give slightly different results for the same input. It returns the string "lat,lng",
     * which is the reverse of coordProcess's array order.
     */
    public String formatCoordinate(double latitude, double longitude) {
        // 计算处理后的坐标
        double x_pi = Math.PI;
        double x = longitude - 0.0065, y = latitude - 0.0060;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double lng = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        return lat + "," + lng;
    }


    /**
     * 跳转到调用三方路线规划
     *
     * @param region      检索区域
     * @param srcLatLng   起点坐标(lat,lng)
     * @param tarkLatLng  终点坐标(lat,lng)
     * @param type        0-》驾车，1-》步行，2-》公交
     **/
    public void openRoutePlan(String region, String srcLatLng, String tarkLatLng, int type) {

        // A single Intent is reused and only its data is set per mode. A type outside 0 to 2
        // leaves it with no action or data, so startActivity fails and the catch shows the toast.
        try {
            Intent intent = new Intent();
            if (isPackageInstalled(context, "com.baidu.BaiduMap")){

                // The first app receives region and both "lat,lng" strings verbatim, with no
                // conversion.
                if (type == 0) {
                    // 驾车
                    intent.setData(Uri
                            .parse("baidumap://map/direction?region=" + region
                                    + "&origin=" + srcLatLng + "&destination="
                                    + tarkLatLng + "&mode=driving"));
                } else if (type == 1) {
                    // 步行
                    intent.setData(Uri
                            .parse("baidumap://map/direction?region=" + region
                                    + "&origin=" + srcLatLng + "&destination="
                                    + tarkLatLng + "&mode=walking"));
                } else if (type == 2) {
                    // 公交
                    intent.setData(Uri
                            .parse("baidumap://map/direction?region=" + region
                                    + "&origin=" + srcLatLng + "&destination="
                                    + tarkLatLng + "&mode=transit"));
                }
                context.startActivity(intent);
            }
            else if (isPackageInstalled(context, "com.autonavi.minimap")){
                // 高德地图
                String[] srcLatLngSplit = srcLatLng.split(",");
                String[] tarkLatLngSplit = tarkLatLng.split(",");
                // Because coordProcess returns {lng, lat}, the URIs below put index 1 into
                // slat/dlat and index 0 into slon/dlon.
                double[]  src = coordProcess(Double.parseDouble(srcLatLngSplit[0]),Double.parseDouble(srcLatLngSplit[1]));
                double[]  targ = coordProcess(Double.parseDouble(tarkLatLngSplit[0]),Double.parseDouble(tarkLatLngSplit[1]));
                // The two converted values are logged with no separator between them.
                Log.i("pos","baidu lat lon:"+srcLatLngSplit[0] +"," +srcLatLngSplit[1]
                        +"====gaode lat lon :" +src[0]+src[1]);
                // In this scheme t=0 is used for driving, t=2 for walking and t=1 for transit, so
                // the t values do not follow the type numbers.
                if (type == 0) {
                    // 驾车
                    intent.setData(Uri.parse("androidamap://route/plan/?slat="+src[1]+"&slon="
                            +src[0]+"&dlat="+targ[1]+"&dlon="+targ[0]+"&dev=0&t=0"));
                } else if (type == 1) {
                    // 步行
                    intent.setData(Uri.parse("androidamap://route/plan/?slat="+src[1]+"&slon="
                            +src[0]+"&dlat="+targ[1]+"&dlon="+targ[0]+"&dev=0&t=2"));
                } else if (type == 2) {
                    // 公交
                    intent.setData(Uri.parse("androidamap://route/plan/?slat="+src[1]+"&slon="
                            +src[0]+"&dlat="+targ[1]+"&dlon="+targ[0]+"&dev=0&t=1"));
                }
                context.startActivity(intent);
            }
            //腾讯地图app 的包名com.tencent.map
            else if (isPackageInstalled(context, "com.tencent.map")) {
                String[] srcLatLngSplit = srcLatLng.split(",");
                String[] tarkLatLngSplit = tarkLatLng.split(",");
                // formatCoordinate returns "lat,lng", which goes straight into fromcoord/tocoord,
                // and each URI also sends coord_type=2.
                String pos1 = this.formatCoordinate(Double.parseDouble(srcLatLngSplit[0]),Double.parseDouble(srcLatLngSplit[1]));
                String pos2 = this.formatCoordinate(Double.parseDouble(tarkLatLngSplit[0]),Double.parseDouble(tarkLatLngSplit[1]));
                // 腾讯坐标
                if (type == 0) {
                    // 驾车
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord="
                            + pos1+"&tocoord=" + pos2+"&coord_type=2"));
                } else if (type == 1) {
                    // 步行
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=walk&fromcoord="
                            + pos1+"&tocoord=" + pos2+"&coord_type=2"));
                } else if (type == 2) {
                    // 公交
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=bus&fromcoord="
                            + pos1+"&tocoord=" + pos2+"&coord_type=2"));
                }
                context.startActivity(intent);
            }else {
                CommonUtils.showToast(context, context.getString(R.string.driver_task_a_you_have_no_map_app));
            }
        } catch (Exception e) {
            // Prints the stack trace and also logs it before showing the same toast the navigation
            // methods use.
            e.printStackTrace();
            Log.e("InvokeThirdPartyNavigat", "invoker: ", e);
            CommonUtils.showToast(context, context.getString(R.string.driver_task_a_you_latlng_is_null));
        }
    }

}

/*
 * Map helpers built on the Baidu map SDK and platform services: they reverse-geocode a latitude
 * and longitude over HTTP, pull the readable address out of the reply, format numbers to two
 * decimals, center a BaiduMap on the position saved in the "user_info_car" preferences, and open
 * an installed map app. fetchGeocodeResponse produces the text that parseFormattedAddress expects.
 * openMapApp runs filterInstalledPackages over MAP_PACKAGES and falls back to showNoMapDialog when
 * none is found.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MapUtils {
    /**
     * Blocks on network I/O, so call it off the main thread. Lat and Lng go into the query
     * unencoded, in that order. The reply is read line by line, rejoined with CRLF and trimmed. On
     * any exception a fixed failure message is appended after whatever was read, so callers always
     * get a string, never null, though not always JSON.
     */
    public static String fetchGeocodeResponse(String Lat, String Lng) {
        StringBuffer sb = new StringBuffer();
        //百度经纬度反查地址
        String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_MAP_AK&location=" + Lat + "," + Lng + "&output=json&pois=0";
        BufferedReader br = null;
        try {
            URL uri = new URL(url);//URL对象
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();//使用URL打开一个链接，下面设置这个连接
            conn.setDoOutput(true);//使用 URL 连接进行输出
            br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            String line = null;
            while ((line = br.readLine()) != null) {// 读取数据
                sb.append(line + "\r\n");
            }
            br.close();
            conn.disconnect();
        } catch (Exception e) {
            sb.append("服务器连接失败！请稍后重新操作");
            e.printStackTrace();
        } finally {
            closeQuietly(null, br);
        }
        return sb.toString().trim();
    }

    /**
     * 关闭传入的流
     */
    private static void closeQuietly(BufferedWriter bw, BufferedReader br) {
        try {
            if (null != bw)
                bw.close();
        } catch (Exception ignored) {
        }
        try {
            if (null != br)
                br.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 解析中文格式人性化地址
     */
    public static String parseFormattedAddress(String result) {
        String formatted_address = null;
        try {
            JSONObject object = new JSONObject(result);
            // getString on the nested object yields its JSON text, which is then parsed again as
            // an object.
            String res = object.getString("result");
            JSONObject object1 = new JSONObject(res);
            formatted_address = object1.getString("formatted_address");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted_address;
    }

    public static String formatDecimal(double value) {
        return formatCoordinate(value);
    }

    /**
     * The "0.00" pattern always shows two fraction digits and at least one integer digit: 116.404
     * becomes "116.40" and 0.5 becomes "0.50".
     */
    public static String formatCoordinate(double coordinate) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(coordinate);
    }

    /**
     * Does nothing when either saved value is empty or the literal text "null". Any other value
     * that is not a number makes Double.valueOf throw NumberFormatException out of this method.
     */
    public static void moveToSavedLocation(BaiduMap mBaiduMap, Context context) {
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(context, "user_info_car");
        String mylanStr = sharedPreferences.getString("mylanStr", "");
        String mylonStr = sharedPreferences.getString("mylonStr", "");

        if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) &&
                !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {//如果经纬度有效
            double lan = Double.valueOf(mylanStr);
            double lon = Double.valueOf(mylonStr);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lan, lon)));//地图移动到该位置
        }
    }

    public static void configureMap(BaiduMap mBaiduMap, Context context) {
        moveToSavedLocation(mBaiduMap, context);
    }

    /**
     * Candidate map app package names; their order here decides which installed app openMapApp
     * launches first.
     */
    public static final String[] MAP_PACKAGES = new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"};

    /**
     * 根据提供的包名过滤已安装的包名，返回已安装的包名List
     */
    public static List<String> filterInstalledPackages(Context context, String... pkgNames) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        int size = pkgNames.length;
        List<String> pkgNamesList = new ArrayList<>();
        if (packageInfos != null && packageInfos.size() > 0) {
            for (String pn : pkgNames) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packageName = packageInfos.get(i).packageName;
                    if (packageName.contains(pn)) {
                        pkgNamesList.add(pn);
                        if (pkgNamesList.size() == size) {
                            return pkgNamesList;
                        }
                    }
                }
            }
        }

        return pkgNamesList;
    }

    /**
     * Only the confirm button stays visible, and it just dismisses the dialog.
     */
    public static void showNoMapDialog(Context context) {
        View v = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(context, v, 1, 0.5f);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        Button bt_cancle = (Button) v.findViewById(R.id.bt_cancle);
        Button bt_sure = (Button) v.findViewById(R.id.bt_sure);
        View divide = v.findViewById(R.id.divide);

        tv_content.setText(R.string.nomap);
        bt_cancle.setVisibility(View.GONE);
        divide.setVisibility(View.GONE);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void openMapApp(Context mContext) {
        // Only the first entry of the filtered list is launched, since every matching case
        // returns. With the MAP_PACKAGES order, the Baidu app wins when it is installed.
        List<String> mapsPkgNames = filterInstalledPackages(mContext, MAP_PACKAGES);
        PackageManager packageManager = mContext.getPackageManager();
        if (mapsPkgNames.size() != 0) {
            for (String packageName : mapsPkgNames) {
                LogUtils.debug("zkml","packageName-->"+packageName);
                switch (packageName) {
                    case "com.baidu.BaiduMap":
                        LogUtils.debug("zkml","packageName-->baidu:"+packageName);
                        Intent intent = packageManager.getLaunchIntentForPackage("com.baidu.BaiduMap");
                        mContext.startActivity(intent);
                        return;
                    case "com.autonavi.minimap":
                        LogUtils.debug("zkml","packageName-->gaode:"+packageName);
                        Intent gaodeintent = packageManager.getLaunchIntentForPackage("com.autonavi.minimap");
                        mContext.startActivity(gaodeintent);
                        return;
                    case "com.tencent.map":
                        LogUtils.debug("zkml","packageName-->tengxun:"+packageName);
                        Intent tengxunintent = packageManager.getLaunchIntentForPackage("com.tencent.map");
                        mContext.startActivity(tengxunintent);
                        return;
                    default:
                        break;
                }
            }
        } else {
            MapUtils.showNoMapDialog(mContext);
        }
    }
}

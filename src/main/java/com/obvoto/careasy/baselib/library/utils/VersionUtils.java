/*
 * Reads the app's own package data from the PackageManager, scans the network interfaces for the
 * wlan0 MAC and a first IPv4 address, and reads the Android id. Failures end in a fallback rather
 * than an exception: 0 or "" for version data and "" for network values. getImei, getPhoneSignId
 * and the no-argument getDeviceId all return the Android id.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * The app's package and version, and the device's identifiers sent with some requests.
 */
public class VersionUtils {

    /**
     * Null stands for the package not being found, and both version getters turn that into their
     * fallback.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /** The MAC address of wlan0 as "aa:bb:..", "" when there is none. */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0 counts; if there is none, the loop ends and "" is
                // returned.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02x turns each byte into two lowercase hex digits, negative bytes included,
                    // so 10 and -1 give "0a:ff".
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The first IPv4 address that is not the loopback one, "" when offline. */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A 4-byte raw address is IPv4; IPv6 addresses are 16 bytes and are skipped,
                    // as are loopback addresses.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The device's Android id. */
    public static String getDeviceId(Context context) {
        // Settings.Secure.getString gives null when the id is not set, and that becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    public static String getPhoneSignId(Context context) {
        return getDeviceId(context);
    }

    /**
     * Looks the id up with the context from CarEasyApplication.getContext(), for callers without a
     * Context of their own.
     */
    public static String getDeviceId() {
        return getDeviceId(com.obvoto.careasy.baselib.CarEasyApplication.getContext());
    }
}

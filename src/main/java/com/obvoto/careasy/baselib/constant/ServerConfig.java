package com.obvoto.careasy.baselib.constant;

/**
 * Server hosts of the app. They come from the system property {@code careasy.server}
 * (e.g. http://127.0.0.1:8090), the backend this machine runs; never from a fixed address.
 */
public class ServerConfig {

    public static final String SERVER_PROPERTY = "careasy.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8090";

    public static String personHost = getServerHost();
    public static String grapiHost = getServerHost();
    public static String userConfigUrl = getServerHost();

    /**
     * The host every request goes to: the setting {@code careasy.server} without a trailing slash.
     */
    public static String getServerHost() {
        String host = System.getProperty(SERVER_PROPERTY);
        if (host == null || host.trim().length() == 0) {
            host = DEFAULT_SERVER;
        }
        host = host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * A fixed host named in the code (a legacy server, a resource host or a third-party API),
     * reached through the same setting: its path is kept and put under the server host.
     */
    public static String mapHost(String fixedUrl) {
        int scheme = fixedUrl.indexOf("://");
        int pathStart = scheme < 0 ? -1 : fixedUrl.indexOf('/', scheme + 3);
        String path = pathStart < 0 ? "" : fixedUrl.substring(pathStart);
        return getServerHost() + path;
    }

    public static String getHostOverride() {
        return personHost;
    }

    /**
     * Reads the setting again; called first in Application.onCreate, before CarEasyApiConstants
     * copies the hosts.
     */
    public static void selectEnvironment(boolean shouldInit) {
        String host = getServerHost();
        personHost = host;
        grapiHost = host;
        userConfigUrl = host;
    }
}

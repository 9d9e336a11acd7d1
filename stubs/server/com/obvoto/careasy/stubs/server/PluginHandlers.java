// Stand-in for the app's backend server: the plug-in host's update file.
package com.obvoto.careasy.stubs.server;

import com.obvoto.careasy.stubs.server.StandInServer.Call;
import com.obvoto.careasy.stubs.server.StandInServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Backend stand-in, part of StandInServer: the version file of the plug-in that the travel tab's
 * plug-in menu launches (PluginLauncher reads it from CarEasyApiConstants.serverUrl, the server's
 * root), and the plug-in's APK it names. The plug-in's record is the seed table "plugins".
 */
final class PluginHandlers {

    private PluginHandlers() {
    }

    static void register(StandInServer server) {
        server.route("/", PluginHandlers::version);
        server.route("/app/plugin/*", PluginHandlers::apk);
    }

    static Reply version(Call call) {
        Map<String, Object> plugin = call.store.find("plugins", "name", "zkml.com.wanjiauser");
        if (plugin == null) {
            return Reply.notFound(call.path);
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + "    <version>" + plugin.get("version") + "</version>\n"
                + "    <url>" + call.baseUrl + plugin.get("apkPath") + "</url>\n"
                + "</update>\n";
        return Reply.raw("text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The plug-in's APK: a plain archive, which no host on this machine can load. */
    static Reply apk(Call call) {
        return Reply.raw("application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }
}

// Stand-in for the RePlugin host library 2.3 (not served; a plug-in host that hooks the device class loader): only the members the app calls.
package com.qihoo360.replugin.model;

/** An installed plug-in. */
public class PluginInfo {

    private final String name;
    private final int version;
    private final String path;

    public PluginInfo(String name, int version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "PluginInfo{" + name + ", v" + version + ", " + path + "}";
    }
}

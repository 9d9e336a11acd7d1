// Stand-in for JPush (not served; native code and a push server): only the members the app calls.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}

package com.obvoto.careasy;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): creates BaseApplication, launches WelcomeActivity against the backend
 * stand-in, lets the splash run out and follows the app to the screens that come next, printing what
 * each shows. Run only on request: mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRunner.server();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 3 && screen != null; i++) {
            System.out.println("=== screen " + (i + 1) + " ===");
            System.out.println(AppRunner.describe(screen));
            try {
                screen = AppRunner.awaitNextScreen(10000);
            } catch (AssertionError e) {
                screen = null;
            }
        }
    }
}

/*
 * Logs in as a driver, opens training from the workbench menu and checks that
 * DriverTrainingActivity loads the training page into the WebView that is the first child of the
 * content view; the URL must equal the server base URL plus /app/page/training.html.
 */
package com.obvoto.careasy.baselib.base.training;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvoto.careasy.AppRunner;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The driver opens the training site from the workbench's training menu: the address the backend gives for him. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    @Test
    public void trainingMenuOpensTheTrainingSite() throws Exception {
        StandInServer server = AppRunner.server();
        Activity home = AppRunner.logIn("13800000009");
        AppRunner.tap(home, home.getString(R.string.onworkplate));
        AppRunner.tap(home, home.getString(R.string.menu_train));
        Activity training = AppRunner.awaitNextScreen(10000);
        assertEquals(DriverTrainingActivity.class, training.getClass());
        final WebView page = (WebView) ((ViewGroup) training.findViewById(android.R.id.content)).getChildAt(0);
        // No URL has been loaded when the screen opens, so the test waits for a load before
        // comparing the full address.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        }, 10000);
        assertEquals(server.getBaseUrl() + "/app/page/training.html", shadowOf(page).getLastLoadedUrl());
    }
}

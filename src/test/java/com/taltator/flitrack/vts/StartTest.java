/*
 * Checks where launch leads, against a fresh TrackingServer for each test: with nothing stored,
 * the splash is still shown after one second and Activation follows within four; with a server
 * configuration saved before launch, the app opens LoginActivity instead.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.Activation;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TrackingServer;

/** The app's start: the splash waits three seconds, then opens activation or login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private TrackingServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        server = TrackingServer.start(0);
        app = new AppDriver(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newInstallShowsSplashThenActivation() {
        app.launch();
        // One second in, the splash's three-second wait has not ended.
        app.run(1000);
        assertEquals(SplashScreen.class, app.current.getClass());
        assertTrue(app.runUntil(Activation.class, 4000));
    }

    @Test
    public void storedActivationKeyOpensLogin() {
        // Saved before launch, so the splash finds a stored activation and skips Activation.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveServerConfig("demo", "Demo server", "127.0.0.1", "1234");
        app.launch();
        assertTrue(app.runUntil(LoginActivity.class, 4000));
    }
}

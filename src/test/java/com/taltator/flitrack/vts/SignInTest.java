/*
 * Signs the app in and out against a TrackingServer started anew for each test and stopped after
 * it, driving the screens through AppDriver by view id and waiting for activities with runUntil.
 * The tests check what a user sees, such as toasts, alert text and the current activity, and what
 * the server recorded, such as its activation codes and the push token it holds for each device.
 */
package com.taltator.flitrack.vts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.main.Activation;
import com.taltator.flitrack.vts.main.LoginActivity;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.goyo.vts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TrackingServer;

/** Binding the app to a server, signing in and out, and the silent re-login at start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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

    /**
     * Fails the test unless LoginActivity is reached within runUntil's 8000 ms, so every caller
     * starts on the login screen.
     */
    private void toLogin() {
        app.launch();
        assertTrue(app.runUntil(LoginActivity.class, 8000));
    }

    private void signIn(String user, String password) {
        app.type("edUsername", user);
        app.type("edPassword", password);
        app.click("btnLogin");
        // Two seconds of run time let the server's reply come back before the caller asserts.
        app.run(2000);
    }

    @Test
    public void activationRejectsUnknownCodeAndAcceptsKnownOne() {
        // With the code "goyo" gone from the server, the activation the app tries by itself on
        // launch fails, which gives the invalid-server toast checked below.
        server.data().activationCodes.removeIf(code -> code.code.equals("goyo"));
        app.launch();
        assertTrue(app.runUntil(Activation.class, 5000));
        app.run(2000);
        assertEquals(app.current.getString(R.string.invalid_server_name), ShadowToast.getTextOfLatestToast());

        // An empty key is rejected on the screen with a toast and does not leave Activation.
        app.type("edActivationKey", "");
        app.click("btnActive");
        assertEquals(app.current.getString(R.string.please_enter_server_name), ShadowToast.getTextOfLatestToast());

        app.type("edActivationKey", "demo");
        app.click("btnActive");
        assertTrue(app.runUntil(LoginActivity.class, 5000));
    }

    @Test
    public void changeServerOpensActivation() {
        toLogin();
        // Cleared so that index 0 is the first activity the tap opens.
        app.opened.clear();
        app.click("tv_change_server");
        assertEquals(Activation.class, app.opened.get(0));
        // The wiped server setting fails; the fallback server gets the same code.
        assertTrue(app.screen(), app.runUntil(LoginActivity.class, 8000));
    }

    @Test
    public void loginChecksThePasswordWithTheServer() {
        toLogin();
        signIn("demo", "wrong");
        assertEquals(LoginActivity.class, app.current.getClass());
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());

        signIn("demo", "demo123");
        assertTrue(app.runUntil(MainActivity.class, 5000));
    }

    @Test
    public void blockedAccountGetsTheBlockDialog() {
        toLogin();
        signIn("blocked", "block123");
        assertEquals(LoginActivity.class, app.current.getClass());
        assertTrue(app.screen(), app.alertMessage() != null && !app.alertMessage().isEmpty());
    }

    @Test
    public void storedLoginSkipsLoginUntilLogout() {
        toLogin();
        signIn("demo", "demo123");
        assertTrue(app.runUntil(MainActivity.class, 5000));

        // The push token is set only after sign-in; the relaunch's silent login sends it, and the
        // server keeps it under this device's id.
        AppPreferences prefs = AppPreferences.getInstance(app.current);
        prefs.setFcmToken("push-token-1");
        app.launch();
        assertTrue(app.runUntil(MainActivity.class, 5000));
        assertEquals("push-token-1", server.data().account("demo").pushTokens.get(prefs.getDeviceId()));

        // Logout asks for confirmation; after "yes" the stored login is dropped, so a later launch
        // that runs four seconds still shows LoginActivity.
        app.click("txtLogout");
        app.tap(app.current.getString(R.string.yes));
        assertTrue(app.runUntil(LoginActivity.class, 5000));
        app.launch();
        app.run(4000);
        assertEquals(LoginActivity.class, app.current.getClass());
    }
}

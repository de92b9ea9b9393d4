package com.taltator.flitrack.vts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TrackingServer;

/**
 * The start command (see README): starts the tracking server's stand-in and the app's launcher
 * activity under Robolectric, runs the main looper and prints what is on screen. Optional user
 * steps come in the system property "steps", separated by ";": "type ID TEXT", "click ID",
 * "tap TEXT", "menu" (the toolbar's navigation button), "back" (the system back key), "wait SECONDS". Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TrackingServer server = TrackingServer.start(0, true);
        try {
            AppDriver app = new AppDriver(server);
            app.launch();
            app.run(500);
            System.out.println(app.screen());
            for (String step : System.getProperty("steps", "wait 4").split(";")) {
                String[] words = step.trim().split(" ", 3);
                switch (words[0]) {
                    case "type": app.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "click": app.click(words[1]); break;
                    case "tap": app.tap(step.trim().substring(4)); break;
                    case "menu": app.tapNavigation(); break;
                    case "back": app.back(); break;
                    case "wait": app.run((long) (Double.parseDouble(words[1]) * 1000)); break;
                    default: continue;
                }
                System.out.println("> " + step.trim() + "\n" + app.screen());
            }
        } finally {
            server.stop();
        }
    }
}

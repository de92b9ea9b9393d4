package com.taltator.flitrack.vts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.TrackingServer;
@RunWith(RobolectricTestRunner.class)
public class ScratchDebug {
    @Test
    public void debug() {
        TrackingServer server = TrackingServer.start(0);
        AppDriver app = new AppDriver(server);
        app.launch(); app.run(4000);
        app.type("edUsername", "demo"); app.type("edPassword", "demo123"); app.click("btnLogin"); app.run(4000);
        app.tapNavigation();
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) app.view("rv_drawer");
        System.out.println("DBG count=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount() + " shown=" + rv.isShown() + " w=" + rv.getWidth() + " h=" + rv.getHeight() + " vis=" + app.view("layout_drawer").getVisibility());
        System.out.println("DBG allowed=" + com.taltator.flitrack.vts.extra.AppConstants.allowedScreenIds + " titles=" + com.taltator.flitrack.vts.extra.AppConstants.screenTitles);
        server.stop();
    }
}

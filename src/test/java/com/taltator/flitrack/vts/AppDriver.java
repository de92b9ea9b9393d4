package com.taltator.flitrack.vts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltator.flitrack.vts.extra.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.TrackingServer;

/**
 * Does the host's part for the app under Robolectric, as a user's device would: starts the
 * launcher activity, runs the main looper (with real time for network replies), opens each
 * activity the app starts, and passes on taps and typing. The app's server setting points at the
 * tracking server's stand-in on this machine.
 */
public class AppDriver {

    static {
        // Retrofit delivers Call callbacks on Android's main thread when it sees the Android VM.
        System.setProperty("java.vm.name", "Dalvik");
        // Spinners report a selection only when it changes, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    public final TrackingServer server;
    public Activity current;
    /** Every activity opened, in order. */
    public final List<Class<?>> opened = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Activities stopped under another one, and those started for a result. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>(), startedForResult = new java.util.HashSet<>();

    public AppDriver(TrackingServer server) {
        this.server = server;
        freshProcess();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // Like any phone, the device has a default notification tone that its media player can play.
        android.net.Uri tone = android.net.Uri.parse("content://media/internal/audio/media/1");
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.NOTIFICATION_SOUND, tone.toString());
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                RuntimeEnvironment.getApplication(), tone), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        startProviders();
        // The user allows what the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.POST_NOTIFICATIONS);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setBaseUrl(server.baseUrl());
        // The activation's fallback server list (a setting) names the stand-in too.
        System.setProperty("vts.serverUrls", server.baseUrl());
        // A new process reads that setting when the class loads.
        app.view.ids.core.network.ApiConfig.serverUrls = new String[]{server.baseUrl()};
    }

    /**
     * Each test is a new install in a new process, while the JVM keeps the app's static singletons
     * from the test before: they start empty again, as in a new process.
     */
    private static void freshProcess() {
        try {
            for (String name : new String[]{"com.taltator.flitrack.vts.extra.AppPreferences#instance",
                    "com.taltator.flitrack.vts.roomdatabase.AppDatabase#instance",
                    "app.view.ids.core.network.SessionHelper#instance",
                    "app.view.ids.core.network.SessionHelper#serverUrl"}) {
                java.lang.reflect.Field field = Class.forName(name.split("#")[0]).getDeclaredField(name.split("#")[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As at a process start, the manifest's content providers are created before anything else. */
    @SuppressWarnings("unchecked")
    private static void startProviders() {
        try {
            android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return;
            }
            for (android.content.pm.ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's media store, as far as the app reads it: one notification tone. */
    public static class DeviceMedia extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            row[0] = 1L;
            for (int i = 1; i < row.length; i++) {
                row[i] = i == 2 ? "content://media/internal/audio/media" : "Tone";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent resolves to. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return open(main);
    }

    /**
     * Opens an activity from an intent, as the system does for startActivity: the one below pauses
     * and stops, and gets the result back if it asked for one.
     */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = controllers.isEmpty() ? null : controllers.get(controllers.size() - 1);
            org.robolectric.shadows.ShadowActivity.IntentForResult request = below == null ? null
                    : shadowOf(below.get()).peekNextStartedActivityForResult();
            boolean forResult = request != null && request.intent.filterEquals(intent);
            if (forResult) {
                shadowOf(below.get()).getNextStartedActivityForResult();
            }
            boolean belowStays = below != null && !below.get().isFinishing();
            if (belowStays) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (belowStays) {
                below.stop();
                stopped.add(below.get());
            }
            controllers.add(controller);
            current = controller.get();
            if (forResult) {
                startedForResult.add(current);
            }
            opened.add(type);
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for the given time (the app's clock and real time, so network replies
     * arrive), opening each activity the app starts meanwhile.
     */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            closeFinished();
        }
    }

    /** Activities that finished leave; when the one on screen goes, the one below it comes back. */
    private void closeFinished() {
        Activity left = null;
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                left = i == controllers.size() - 1 ? controller.get() : left;
                if (!stopped.remove(controller.get())) {
                    controller.pause().stop();
                }
                controller.destroy();
                controllers.remove(i);
            }
        }
        if (left != null && !controllers.isEmpty()) {
            ActivityController<? extends Activity> top = controllers.get(controllers.size() - 1);
            current = top.get();
            if (stopped.remove(current)) {
                top.restart();
                if (startedForResult.remove(left)) {
                    shadowOf(current).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
                }
                top.resume();
            }
        }
    }

    /** The system back key. */
    public void back() {
        current.onBackPressed();
        run(500);
    }

    /** Runs until the given activity is on screen, for at most the given time. */
    public boolean runUntil(Class<? extends Activity> type, long millis) {
        for (long t = 0; t < millis && !type.isInstance(current); t += 100) {
            run(100);
        }
        return type.isInstance(current);
    }

    public View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        return current.findViewById(id);
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    /** Signs in through the login screen, from a new install, and waits for the main screen. */
    public void signIn(String user, String password) {
        launch();
        runUntil(com.taltator.flitrack.vts.main.LoginActivity.class, 8000);
        type("edUsername", user);
        type("edPassword", password);
        click("btnLogin");
        runUntil(com.taltator.flitrack.vts.main.MainActivity.class, 8000);
        run(1000);
    }

    /** The user switches to another app and back: the current activity stops and resumes. */
    public void leaveAndReturn() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == current) {
                controller.pause().stop();
                run(200);
                controller.restart().resume();
                run(1000);
                return;
            }
        }
    }

    /** The system recreates the current activity, as on a rotation. */
    public void recreate() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == current) {
                controller.recreate();
                current = controller.get();
                run(500);
                return;
            }
        }
    }

    /** The text of a TextView. */
    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void click(String idName) {
        view(idName).performClick();
        run(200);
    }

    /**
     * Taps the toolbar's navigation button (the drawer's menu icon, or back); without one, swipes
     * the drawer open from the screen's edge.
     */
    public void tapNavigation() {
        View toolbar = find(current.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        for (int i = 0; toolbar != null && i < ((ViewGroup) toolbar).getChildCount(); i++) {
            if (((ViewGroup) toolbar).getChildAt(i) instanceof android.widget.ImageButton) {
                ((ViewGroup) toolbar).getChildAt(i).performClick();
                run(1000);
                return;
            }
        }
        View drawer = find(current.getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
        if (drawer == null) {
            throw new IllegalStateException("No navigation button or drawer on " + screen());
        }
        ((androidx.drawerlayout.widget.DrawerLayout) drawer).openDrawer(android.view.Gravity.START, false);
        run(1000);
    }

    private View find(View root, Class<?> type) {
        if (type.isInstance(root) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view that shows the text or is described by it (or its nearest clickable parent, or
     * the row of a list), in a dialog first.
     */
    public void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        if (found == null) {
            found = find(current.getWindow().getDecorView(), text);
        }
        if (found == null) {
            throw new IllegalStateException("Nothing shows \"" + text + "\" on " + screen());
        }
        View target = found;
        while (!target.isClickable() && target.getParent() instanceof View) {
            // A row of a list: the list takes the touch for that row's position.
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                run(200);
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
        run(200);
    }

    private View find(View root, String text) {
        if (root.isShown() && (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                || text.contentEquals(String.valueOf(root.getContentDescription())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of the current activity. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private void collect(View root, List<String> out) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    /** What a person sees: the activity, its texts, an open dialog and the latest toast. */
    public String screen() {
        StringBuilder out = new StringBuilder("[" + current.getClass().getSimpleName() + "] " + texts());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            out.append("\n  dialog: ").append(dialogTexts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    public String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            return message == null ? null : message.getText().toString();
        }
        return null;
    }
}

package com.lannoria.ptr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoria.ptr.config.Configure;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.utils.DatabaseUtil;
import com.lannoria.stub.jservice.JServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part for tests and the launcher: the stand-in server, the device, the looper. */
public final class Host {
    public static final String IMEI = "860000000000001";

    private Host() {
    }

    /** Starts the web-service stand-in once per JVM (the property is shared by every sandbox). */
    public static synchronized void startServer() throws Exception {
        if (System.getProperty("jservice.jdbc") == null) {
            JServiceStandIn standIn = JServiceStandIn.start(new File(System.getProperty("user.dir")));
            System.setProperty("jservice.jdbc", standIn.jdbcUrl());
            System.setProperty("jservice.files", standIn.dir("files").getAbsolutePath());
            System.setProperty("jservice.uploads", standIn.dir("uploads").getAbsolutePath());
        }
    }

    /** What StartActivity does first: server up, local settings read, system parameters loaded. */
    public static void appStarted() throws Exception {
        startServer();
        Configure.initConfig(RuntimeEnvironment.getApplication());
        ParamManager.loadParam();
        if (!DatabaseUtil.existDatabase(RuntimeEnvironment.getApplication())) {
            DatabaseUtil.copyDatabase(RuntimeEnvironment.getApplication());
        }
    }

    public static Connection db() throws Exception {
        return DriverManager.getConnection(System.getProperty("jservice.jdbc"));
    }

    /** Runs SQL with parameters on the stand-in's database (a run playing the other side). */
    public static void sql(String sql, Object... params) throws Exception {
        try (Connection conn = db(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /** First column of the first row, or null. */
    public static String query(String sql, Object... params) throws Exception {
        try (Connection conn = db(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** A device with every permission the app asks for and an IMEI. */
    public static void device(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /** Lets the main looper run, its clock going on with real time, until condition holds. */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Builds and starts an activity as the system would for intent. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Waits for from to start an activity, checks its class and launches it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 15000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        if (from.isFinishing()) {
            // the device destroys a finished activity
            for (ActivityController<?> controller : controllers) {
                if (controller.get() == from) {
                    controller.pause().stop().destroy();
                }
            }
        }
        return launch(expected, intent);
    }

    /** Waits for from to start an activity and returns its intent. */
    public static Intent nextStarted(Activity from) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 15000);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The user leaves activity for another app and comes back to it. */
    public static void restart(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
    }

    /** The user denies for good every permission of the activity's last request; returns that request. */
    public static org.robolectric.shadows.ShadowActivity.PermissionsRequest deny(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return asked;
    }

    /** The user presses and releases the back key. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    /** Destroys what the test launched, so its SDK callbacks are unregistered. */
    public static void closeAll() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
        controllers.clear();
    }

    /** The code the SMS stand-in last "sent" (it writes it to the Android log). */
    public static String lastSmsCode() {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("SMSSDK");
        String msg = items.get(items.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /** Taps a view as a user can: only one laid out with room on the screen. */
    public static void click(Activity activity, int id) {
        shown(activity, id).performClick();
    }

    /** The text of a view that a user can read (laid out with room on the screen). */
    public static String readable(Activity activity, int id) {
        return ((TextView) shown(activity, id)).getText().toString();
    }

    private static View shown(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        org.junit.Assert.assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String latestDialogMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Texts of the visible TextViews under view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

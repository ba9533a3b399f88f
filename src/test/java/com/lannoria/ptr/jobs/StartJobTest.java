/*
 * Checks, under Robolectric, what StartActivity does at launch for the IMEI in Host. Each test
 * first seeds or clears PTR_INFORMER through Host.sql and then launches the activity. With no row
 * for the IMEI, with camera permission denied, or with a last login 16 days back, the activity
 * stays open and shows the register and login entries. With a last login 3 days back, it starts
 * MainActivity with that informer.
 */
package com.lannoria.ptr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lannoria.ptr.Host;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.ui.activity.MainActivity;
import com.lannoria.ptr.ui.activity.StartActivity;
import com.lannoria.ptr.utils.DatabaseUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.sql.Timestamp;

/** Job 1: start and auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * Runs once, before any test, so every test shares what Host.startServer sets up.
     */
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    /**
     * Sets last login SCDLSJ to lastLoginMillisAgo before now; the long product keeps the
     * arithmetic in long.
     */
    private static void informer(String phone, String imei, long lastLoginMillisAgo) throws Exception {
        // Deleting by IMEI first leaves only the row inserted next for that IMEI, whatever earlier
        // tests wrote.
        Host.sql("DELETE FROM PTR_INFORMER WHERE IMEI = ?", imei);
        Host.sql("INSERT INTO PTR_INFORMER (ID, SJHM, IMEI, DLMM, SCDLSJ) VALUES (?, ?, ?, ?, ?)", "start-" + phone, phone, imei,
                "123456", new Timestamp(System.currentTimeMillis() - lastLoginMillisAgo));
    }

    private static StartActivity start() {
        return Host.launch(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    /**
     * Passes when the register entry turns visible within the 10000 given to Host.idleUntil, the
     * login entry is visible too, and no activity was started or the started intent names no
     * component.
     */
    private static void assertEntriesShow(StartActivity activity) throws Exception {
        Host.idleUntil(() -> activity.findViewById(R.id.start_register).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_login).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null);
    }

    @After
    public void close() {
        Host.closeAll();
    }

    @Test
    public void oldLoginShowsRegisterAndLogin() throws Exception {
        Host.device(true);
        // 16L * 24 * 3600 * 1000 = 1,382,400,000 ms, a login 16 days old, which must not lead to
        // auto-login.
        informer("13900000002", Host.IMEI, 16L * 24 * 3600 * 1000);
        assertEntriesShow(start());
    }

    @Test
    public void unknownImeiOrMissingPermissionShowsRegisterAndLogin() throws Exception {
        Host.sql("DELETE FROM PTR_INFORMER WHERE IMEI = ?", Host.IMEI);
        Host.device(true);
        assertEntriesShow(start());
        // Only the second launch runs with camera denied; the first covers the missing row alone.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        StartActivity denied = start();
        assertEntriesShow(denied);
        // assertSame needs the object Host.deny returns to be the very one last requested, not
        // just an equal value.
        assertSame(Host.deny(denied), shadowOf(denied).getLastRequestedPermission());
    }

    @Test
    public void recentLoginOpensHomeWithThatReporter() throws Exception {
        Host.device(true);
        // 3L * 24 * 3600 * 1000 = 259,200,000 ms, a login 3 days old, which must open home.
        informer("13900000001", Host.IMEI, 3L * 24 * 3600 * 1000);
        StartActivity activity = start();
        Intent next = Host.nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", ((PtrInformer) next.getSerializableExtra("ptrInformer")).getSjhm());
        // After the launch, the LOGINTIME parameter must read "15" and the file DatabaseUtil names
        // must exist.
        assertEquals("15", ParamManager.getParam("LOGINTIME"));
        assertTrue(new File(DatabaseUtil.getDatabaseName()).isFile());
    }
}

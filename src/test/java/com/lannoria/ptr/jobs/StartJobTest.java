package com.lannoria.ptr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.sql.Timestamp;

/** Job 1: start and auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    private static void informer(String phone, String imei, long lastLoginMillisAgo) throws Exception {
        Host.sql("DELETE FROM PTR_INFORMER WHERE IMEI = ?", imei);
        Host.sql("INSERT INTO PTR_INFORMER (ID, SJHM, IMEI, DLMM, SCDLSJ) VALUES (?, ?, ?, ?, ?)", "start-" + phone, phone, imei,
                "123456", new Timestamp(System.currentTimeMillis() - lastLoginMillisAgo));
    }

    @Test
    public void recentLoginOpensHomeWithThatReporter() throws Exception {
        Host.device(true);
        informer("13900000001", Host.IMEI, 3L * 24 * 3600 * 1000);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", ((PtrInformer) next.getSerializableExtra("ptrInformer")).getSjhm());
        assertEquals("15", ParamManager.getParam("LOGINTIME"));
        assertTrue(new File(DatabaseUtil.getDatabaseName()).isFile());
    }
}

/*
 * End-to-end Robolectric tests for the reporting screens, run against tables reached through Host.
 * Reporters and records are inserted with SQL, activities are launched with a reporter extra, and
 * results are checked both on screen and by querying the rows the app's requests wrote. The
 * FixedGeocoder shadow and a faked LocationManager give the home screen a known position and
 * address, so address text and city checks are predictable. Tests that change shared rows, such as
 * the upload address or an app version, restore them in finally blocks. Every test ends with
 * Host.closeAll.
 */
package com.lannoria.ptr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.lannoria.client.base.dal.BaseRequest;
import com.lannoria.ptr.Host;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.config.Configure;
import com.lannoria.ptr.config.ParamManager;
import com.lannoria.ptr.service.UpdateService;
import com.lannoria.ptr.ui.activity.AuthNameActivity;
import com.lannoria.ptr.ui.activity.MainActivity;
import com.lannoria.ptr.ui.activity.ReportRecordActivity;
import com.lannoria.ptr.ui.activity.UpdateVideoActivity;
import com.lannoria.ptr.ui.activity.VideoActivity;
import com.lannoria.ptr.ui.activity.VideoPlayActivity;
import com.lannoria.ptr.utils.OkHttpUtil;
import com.lannoria.ptr.widget.LoadingView;
import com.lannoria.ptr.widget.XSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Jobs 6-11, 14 and 15: home, authentication, record, submit, play, records, update, remote log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportingJobsTest.FixedGeocoder.class)
public class ReportingJobsTest {
    /** The platform geocoder of this device: every position has the address a test sets. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static, so located can set it before an activity geocodes. The close method does not
         * reset it, so a test that needs an address calls located first. The initial empty list
         * means no address for any position.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Ignores the coordinates and maxResults, so every lookup gets the whole list, even a
         * request for one result.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Set in started, after Host has prepared the device. Used for system services, intents and
     * shadows.
     */
    private Application app;

    /**
     * Host.device(true) is called on every test before the application is captured and before any
     * test-specific setup.
     */
    @Before
    public void started() throws Exception {
        Host.appStarted();
        Host.device(true);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void close() {
        Host.closeAll();
    }

    /** A reporter in the server's table, read back through the app's own request code. */
    private static PtrInformer informer(String id, boolean authenticated, String tbbj) throws Exception {
        // The phone number is 139 followed by eight digits from the id's hash. For example, a hash
        // of -123 gives abs 123, then 123 % 100000000 = 123, padded to 00000123, giving
        // 13900000123. Name, identity number, bank, card and sex are filled only when
        // authenticated is true and are null otherwise. tbbj is stored exactly as given, including
        // null.
        Host.sql("INSERT INTO PTR_INFORMER (ID, SJHM, DLMM, XM, SFZH, KHYH, YHKH, XB, TBBJ) VALUES (?, ?, '123456', ?, ?, ?, ?, ?, ?)",
                id, "139" + String.format("%08d", Math.abs(id.hashCode()) % 100000000),
                authenticated ? "张三" : null, authenticated ? "420300199001011234" : null,
                authenticated ? "示例银行" : null, authenticated ? "6222000011112222" : null, authenticated ? "男" : null, tbbj);
        // Reads the row back through BaseRequest.select with an id filter, so the returned bean is
        // built by the app's own request code. get(0) throws if the select returns an empty list.
        return BaseRequest.select(PtrInformer.class, "SYJJ_PTR", "GET_PTRINFORMER", "id = '" + id + "'", "*").get(0);
    }

    /**
     * Switches GPS and network providers on or off together. The same last known GPS location and
     * the same single address are set in both cases, so only the provider state differs.
     */
    private void located(boolean on) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.63);
        fix.setLongitude(110.79);
        fix.setAccuracy(10);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The home address test expects these five parts joined in this order with no separators.
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("湖北省");
        address.setLocality("十堰市");
        address.setSubLocality("张湾区");
        address.setThoroughfare("人民路");
        address.setSubThoroughfare("1号");
        FixedGeocoder.addresses = Collections.singletonList(address);
    }

    /**
     * Turns location on before launch, then waits up to ten seconds for a non-empty address text,
     * so callers continue only after the first address has appeared.
     */
    private MainActivity home(PtrInformer informer) throws Exception {
        located(true);
        MainActivity main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ptrInformer", informer));
        Host.idleUntil(() -> ((TextView) main.findViewById(R.id.home_address)).getText().length() > 0, 10000);
        return main;
    }

    /**
     * Inserts one record with fixed type, plate, place and reason. SCSJ is ageMillis before now,
     * so 0 counts as today while 3 or 4 days old does not.
     */
    private static void record(String id, String jbrid, String jbyxzt, String shzt, long ageMillis) throws Exception {
        Host.sql("INSERT INTO PTR_RECORD (ID, JBRID, JBLX, HPHM, WFDD, SHZT, JBYXZT, REASON, SCSJ) VALUES (?, ?, '1', '鄂C12345', '人民路', ?, ?, '证据不足', ?)",
                id, jbrid, shzt, jbyxzt, new Timestamp(System.currentTimeMillis() - ageMillis));
    }

    /**
     * getLatestAlertDialog returns null when no dialog has been shown, so this throws instead of
     * clicking.
     */
    private static void confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Creates the parent folders first, then writes 2048 zero bytes. The submit test expects
     * exactly that size in the upload table.
     */
    private static File video(String name) throws Exception {
        File file = new File(Configure.STORAGE_IMAGE, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    @Test
    public void homeShowsTheLocationAndTheReporterCounters() throws Exception {
        PtrInformer informer = informer("rep-home", true, "2");
        // Three records: one today and two older, two of them with JBYXZT 1. The home screen
        // should show a total of 3, a today count of 1 and a rate of 2 of 3.
        record("rec-h1", "rep-home", "1", "1", 0);
        record("rec-h2", "rep-home", "0", "2", 3L * 24 * 3600 * 1000);
        record("rec-h3", "rep-home", "1", "3", 4L * 24 * 3600 * 1000);
        MainActivity main = home(informer);
        assertEquals("湖北省十堰市张湾区人民路1号", text(main, R.id.home_address));
        Host.idleUntil(() -> "3".equals(text(main, R.id.home_report_count)), 10000);
        assertEquals("1", text(main, R.id.home_report_today));
        // 2 / 3 = 66.67 percent, which the screen shows rounded to 67%.
        assertEquals("67%", text(main, R.id.home_effective_rate));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tools, 0);
        // The tools menu item starts SettingActivity. The slideshow item, checked next, starts
        // nothing and only shows a toast.
        assertEquals("com.lannoria.ptr.ui.activity.SettingActivity", Host.nextStarted(main).getComponent().getClassName());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_slideshow, 0);
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());

        // Clearing the active network and broadcasting CONNECTIVITY_ACTION leads the home screen
        // to show its network-lost dialog within five seconds.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idleUntil(() -> "网络中断,请检查网络是否连接！".equals(Host.latestDialogMessage()), 5000);

        // Two presses in a row: the first only warns and leaves the activity open, the second
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeAsksOnlyForPermissionsLeftToAskAndWatchesOnceAfterARestart() throws Exception {
        // Camera permission is denied before launch, so the home screen still has a permission
        // left to request.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = home(informer("rep-restart", true, "2"));
        // The object from Host.deny is compared by identity with the permission the activity last
        // requested.
        assertSame(Host.deny(main), shadowOf(main).getLastRequestedPermission());
        // After a restart, exactly one receiver may watch provider changes, not one for each time
        // the activity was created.
        Host.restart(main);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction("android.location.PROVIDERS_CHANGED")).count());
    }

    @Test
    public void locationOffAlertOpensTheLocationSettings() throws Exception {
        PtrInformer informer = informer("rep-gps", true, "2");
        // Providers are off before launch, so the home screen shows its location alert. Confirming
        // it must start the location source settings screen.
        located(false);
        MainActivity main = Host.launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ptrInformer", informer));
        Host.idleUntil(() -> "请开启定位功能，否则无法正常使用此应用！".equals(Host.latestDialogMessage()), 10000);
        confirmLatestDialog();
        // Polls for up to ten seconds instead of checking once, so the settings intent only has to
        // be queued within that time.
        Host.idleUntil(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction());
        }, 10000);
    }

    @Test
    public void recordsScreenListsTheReporterRecords() throws Exception {
        PtrInformer informer = informer("rep-list", true, "2");
        // Two records with different SHZT and JBYXZT values, so the two rows should show different
        // status texts.
        record("rec-l1", "rep-list", "0", "2", 1000);
        record("rec-l2", "rep-list", "1", "6", 2000);
        MainActivity main = home(informer);
        Host.idleUntil(() -> "2".equals(text(main, R.id.home_report_count)), 10000);
        main.findViewById(R.id.home_report_count_line).performClick();
        ReportRecordActivity list = Host.follow(main, ReportRecordActivity.class);
        LinearLayout rows = list.findViewById(R.id.report_record_line);
        assertEquals(2, rows.getChildCount());
        // The second text of the first row is taken from the row itself, so this expected string
        // does not depend on how the record time is formatted.
        assertEquals("[车辆违停, " + Host.visibleTexts(rows.getChildAt(0)).get(1) + ", 鄂C12345, 人民路, 废弃, 无效, 证据不足]",
                Host.visibleTexts(rows.getChildAt(0)).toString());
        assertTrue(Host.visibleTexts(rows.getChildAt(1)).contains("支付完成"));
    }

    @Test
    public void authenticationSavesTheBindRequestAndTheReporter() throws Exception {
        // An unauthenticated reporter with null TBBJ, so the authentication form is editable.
        PtrInformer informer = informer("rep-auth", false, null);
        AuthNameActivity auth = Host.launch(AuthNameActivity.class, new Intent(app, AuthNameActivity.class).putExtra("ptrInformer", informer));
        // The sex field already holds a value before anything is typed.
        assertEquals("男", Host.readable(auth, R.id.authname_sex_text));
        Host.type(auth, R.id.authname_name_edit, "李四");
        Host.type(auth, R.id.authname_id_edit, "420300198502021234");
        Host.type(auth, R.id.authname_bank_text, "示例银行");
        // A 12-digit card number is refused with a dialog and the form stays open. The 16-digit
        // number typed next is accepted.
        Host.type(auth, R.id.authname_card_num_text, "622200001111");
        Host.click(auth, R.id.authname_submit);
        assertEquals("请输入正确的银行卡号", Host.latestDialogMessage());
        Host.type(auth, R.id.authname_card_num_text, "6222000011112222");
        Host.click(auth, R.id.authname_submit);
        Host.idleUntil(auth::isFinishing, 10000);
        // On success the activity finishes with result code 170 and a result intent carrying the
        // updated reporter. The reporter row and the stored request body both hold the new card
        // number.
        assertEquals(170, shadowOf(auth).getResultCode());
        assertEquals("李四", ((PtrInformer) shadowOf(auth).getResultIntent().getSerializableExtra("ptrInformer")).getXm());
        assertEquals("李四", Host.query("SELECT XM FROM PTR_INFORMER WHERE ID = 'rep-auth'"));
        assertEquals("6222000011112222", Host.query("SELECT YHKH FROM PTR_INFORMER WHERE ID = 'rep-auth'"));
        assertTrue(Host.query("SELECT REQUEST_BODY FROM REQUEST_PACKET WHERE REQUEST_ID = 'rep-auth'").contains("\"bankCard\":\"6222000011112222\""));
    }

    @Test
    public void statusQueryFindsTheResponsePacket() throws Exception {
        // With TBBJ 1 the screen shows a waiting status and disables the name field. Once a
        // response packet with the reporter's id exists, the status query changes the text and
        // sets TBBJ to 2.
        PtrInformer informer = informer("rep-sync", true, "1");
        AuthNameActivity auth = Host.launch(AuthNameActivity.class, new Intent(app, AuthNameActivity.class).putExtra("ptrInformer", informer));
        assertEquals("已同步，待确认", text(auth, R.id.auth_status_text));
        assertFalse(auth.findViewById(R.id.authname_name_edit).isEnabled());
        Host.sql("INSERT INTO RESPONSE_PACKET (RESPONSE_ID, RESPONSE_TIME) VALUES ('rep-sync', CURRENT_TIMESTAMP)");
        Host.click(auth, R.id.auth_status_query);
        Host.idleUntil(() -> "认证通过".equals(text(auth, R.id.auth_status_text)), 10000);
        assertEquals("2", Host.query("SELECT TBBJ FROM PTR_INFORMER WHERE ID = 'rep-sync'"));
    }

    @Test
    public void unsyncedReporterIsResubmittedOnOpen() throws Exception {
        // Runs twice with different ids. This checks that the loading popup attaches to each new
        // activity, not to one left from the previous run. closeAll at the end of each pass ends
        // the first activity before the second opens.
        for (String id : new String[]{"rep-resync", "rep-resync-2"}) {
            AuthNameActivity auth = Host.launch(AuthNameActivity.class, new Intent(app, AuthNameActivity.class).putExtra("ptrInformer", informer(id, true, "0")));
            // LoadingView is a singleton, so its popup's context must be this very activity.
            Host.idleUntil(() -> LoadingView.getInstance().getPopWindow() != null
                    && LoadingView.getInstance().getPopWindow().getContentView().getContext() == auth, 10000);
            Host.idleUntil(() -> {
                try {
                    // Wrapped so that a checked exception from Host.query inside the polled
                    // condition becomes an AssertionError that fails the test.
                    return Host.query("SELECT REQUEST_ID FROM REQUEST_PACKET WHERE REQUEST_ID = ?", id) != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, 10000);
            Host.closeAll();
        }
    }

    @Test
    public void reportEntriesCheckCityAndAuthenticationBeforeRecording() throws Exception {
        // Mutating the single shared address makes the next lookup report a different city. The
        // test waits until the home screen shows it before clicking.
        MainActivity main = home(informer("rep-noauth", false, null));
        FixedGeocoder.addresses.get(0).setLocality("武汉市");
        Host.idleUntil(() -> text(main, R.id.home_address).contains("武汉市"), 5000);
        Host.click(main, R.id.home_illegally_park);
        // Outside the allowed city the entry only shows a toast. Back in the first city, an
        // unauthenticated reporter is asked to authenticate, and confirming starts
        // AuthNameActivity.
        assertEquals("当前城市无法使用！", ShadowToast.getTextOfLatestToast());
        FixedGeocoder.addresses.get(0).setLocality("十堰市");
        Host.idleUntil(() -> text(main, R.id.home_address).contains("十堰市"), 5000);
        Host.click(main, R.id.home_illegally_park);
        assertEquals("未实名认证,是否进行认证？", Host.latestDialogMessage());
        confirmLatestDialog();
        Intent auth = Host.nextStarted(main);
        assertEquals(AuthNameActivity.class.getName(), auth.getComponent().getClassName());
    }

    @Test
    public void recordingGoesFromHomeThroughTheCameraToTheReportForm() throws Exception {
        // Registers a back-facing camera at index 0 so the recording screen has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        MainActivity main = home(informer("rep-video", true, "2"));
        // The click is repeated on each poll until it starts an activity, so the test does not
        // depend on when the entry becomes clickable.
        Host.idleUntil(() -> {
            Host.click(main, R.id.home_pedestrian);
            return shadowOf(main).peekNextStartedActivity() != null;
        }, 10000);
        VideoActivity video = Host.follow(main, VideoActivity.class);
        XSurfaceView surface = video.findViewById(R.id.video_surface);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake surface holder does not call its callbacks by itself, so the test fires
        // surfaceCreated to let the recording screen open the camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertNotNull(com.lannoria.ptr.videoutil.CameraWrapper.getInstance().getCamera());
        // The countdown starts at 15 seconds. After 11 seconds of main-looper time the upload
        // button must be visible.
        assertEquals("不礼让行人录制中00:15", text(video, R.id.video_time_countdown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_update).getVisibility());
        Host.click(video, R.id.video_flash_camera);
        // Clicking the flash control switches the open camera to torch mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH,
                com.lannoria.ptr.videoutil.CameraWrapper.getInstance().getCamera().getParameters().getFlashMode());
        Intent form = null;
        Host.click(video, R.id.video_update);
        form = Host.nextStarted(video);
        assertEquals(UpdateVideoActivity.class.getName(), form.getComponent().getClassName());
        // The pedestrian entry passes reportFlag 2 and a video path under the image storage. The
        // camera is released by the time the form starts.
        assertEquals("2", form.getStringExtra("reportFlag"));
        assertTrue(form.getStringExtra("videoPath").startsWith(Configure.STORAGE_IMAGE));
        assertEquals(null, com.lannoria.ptr.videoutil.CameraWrapper.getInstance().getCamera());
    }

    @Test
    public void backFromRecordingOrTheFormAsksAndDeletesTheVideo() throws Exception {
        PtrInformer informer = informer("rep-back", true, "2");
        VideoActivity video = Host.launch(VideoActivity.class, new Intent(app, VideoActivity.class)
                .putExtra("ptrInformer", informer).putExtra("reportFlag", "1"));
        // Reads the private newVideoPath by reflection and writes a file there, so the deletion
        // after a confirmed back press can be checked.
        java.lang.reflect.Field path = VideoActivity.class.getDeclaredField("newVideoPath");
        path.setAccessible(true);
        File recorded = new File((String) path.get(video));
        Files.write(recorded.toPath(), new byte[16]);
        Host.click(video, R.id.video_back);
        confirmLatestDialog();
        assertEquals(MainActivity.class.getName(), Host.nextStarted(video).getComponent().getClassName());
        assertFalse(recorded.exists());

        // A camera with default info is registered so the second recording screen can open one
        // once surfaceCreated fires.
        Camera.CameraInfo camera = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, camera);
        VideoActivity again = Host.launch(VideoActivity.class, new Intent(app, VideoActivity.class)
                .putExtra("ptrInformer", informer).putExtra("reportFlag", "1"));
        XSurfaceView surface = again.findViewById(R.id.video_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        }
        // A back press only shows the confirmation dialog and leaves the activity open. closeAll
        // must still release the camera.
        Host.back(again);
        assertFalse(again.isFinishing());
        assertEquals("是否返回？返回后视频将不保存!", Host.latestDialogMessage());
        Host.closeAll();
        assertEquals(null, com.lannoria.ptr.videoutil.CameraWrapper.getInstance().getCamera());

        // The form also asks on back and stays open until confirmed. Confirming returns home and
        // deletes the given video.
        File first = video("back-1.mp4");
        UpdateVideoActivity form = form(informer, "2", first);
        Host.back(form);
        assertFalse(form.isFinishing());
        confirmLatestDialog();
        assertEquals(MainActivity.class.getName(), Host.nextStarted(form).getComponent().getClassName());
        assertFalse(first.exists());
    }

    /**
     * The address is fixed. The reporter, flag and absolute video path vary per test.
     */
    private UpdateVideoActivity form(PtrInformer informer, String reportFlag, File first) {
        return Host.launch(UpdateVideoActivity.class, new Intent(app, UpdateVideoActivity.class)
                .putExtra("address", "湖北省十堰市张湾区人民路1号").putExtra("reportFlag", reportFlag)
                .putExtra("ptrInformer", informer).putExtra("videoPath", first.getAbsolutePath()));
    }

    /**
     * Types only after the form has filled its own date-time text, so plate and remarks are
     * entered into a form that has finished its initial set-up.
     */
    private static void fill(UpdateVideoActivity form, String plate) throws Exception {
        Host.idleUntil(() -> text(form, R.id.update_video__datetime).length() > 0, 10000);
        Host.type(form, R.id.update_video_plate_edit, plate);
        Host.type(form, R.id.update_video_remarks, "占用人行横道不礼让行人");
    }

    @Test
    public void submitUploadsTheVideoAndSavesTheRecord() throws Exception {
        PtrInformer informer = informer("rep-submit", true, "2");
        File first = video("submit-1.mp4");
        UpdateVideoActivity form = form(informer, "2", first);
        // The plate type list must offer at least 20 entries. Item 1 is chosen, and the saved
        // record and upload row then hold code 02.
        Host.click(form, R.id.update_video_platetype_line);
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(types.getListView().getCount() >= 20);
        shadowOf(types).clickOnItem(1);
        assertEquals("小型汽车", Host.readable(form, R.id.update_video_platetype_text));
        // The lowercase plate ab1234 should be saved with its prefix in upper case, as 鄂AB1234.
        fill(form, "ab1234");
        Host.click(form, R.id.update_video_submit);
        Host.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(MainActivity.class.getName(), Host.nextStarted(form).getComponent().getClassName());
        // After success the form returns home and deletes the first video. The upload row records
        // the 2048-byte size written by video.
        assertFalse(first.exists());
        assertEquals("鄂AB1234", Host.query("SELECT HPHM FROM PTR_RECORD WHERE JBRID = 'rep-submit'"));
        assertEquals("02", Host.query("SELECT HPZL FROM PTR_RECORD WHERE JBRID = 'rep-submit'"));
        assertEquals("02", Host.query("SELECT BJBHPZL FROM UPLOAD_FILE WHERE JBRSJ = ?", informer.getSjhm()));
        assertEquals("2048", Host.query("SELECT FILE_SIZE FROM UPLOAD_FILE WHERE JBRSJ = ?", informer.getSjhm()));
    }

    @Test
    public void parkingWaitsForTheSecondVideoAndPlatesAreChecked() throws Exception {
        PtrInformer informer = informer("rep-park", true, "2");
        UpdateVideoActivity form = form(informer, "1", video("park-1.mp4"));
        // With reportFlag 1, submit stays disabled while a five-minute countdown runs. 301 seconds
        // of main-looper time, one past the countdown, enables it.
        assertFalse(form.findViewById(R.id.update_video_submit).isEnabled());
        assertEquals("05:00后可拍摄视频二", text(form, R.id.update_video_countdown_text));
        fill(form, "AD12345");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertTrue(form.findViewById(R.id.update_video_submit).isEnabled());
        Host.click(form, R.id.update_video_submit);
        // The seven-character AD12345 is refused under the current plate type. The six-character
        // A12345 passes that check and then fails because the second video is missing.
        assertEquals("号牌号码为新能源时，号牌种类应选择新能源车型", Host.latestDialogMessage());
        Host.type(form, R.id.update_video_plate_edit, "A12345");
        Host.click(form, R.id.update_video_submit);
        assertEquals("未查询到第二段视频地址，无法提交举报信息", Host.latestDialogMessage());
        Host.click(form, R.id.update_video_second_image);
        Intent second = Host.nextStarted(form);
        assertEquals(VideoActivity.class.getName(), second.getComponent().getClassName());
        // The second video is requested with a marker extra. Its result is fed back directly with
        // code 240 and the path of a second file.
        assertEquals("secendVideo", second.getStringExtra("secendVideo"));
        shadowOf(form).receiveResult(second, 240, new Intent().putExtra("videoPath", video("park-2.mp4").getAbsolutePath()));
        assertEquals("视频二", Host.readable(form, R.id.update_video_serial_second));
        Host.click(form, R.id.update_video_submit);
        Host.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
        String recordId = Host.query("SELECT ID FROM PTR_RECORD WHERE JBRID = 'rep-park'");
        // SPDZ2 must end with @2@ followed by the record id. The upload table must hold indexes 1
        // and 2 for that record, listed in order as 1,2.
        assertTrue(Host.query("SELECT SPDZ2 FROM PTR_RECORD WHERE ID = ?", recordId).endsWith("@2@" + recordId));
        assertEquals("1,2", Host.query("SELECT LISTAGG(FILEINDEX, ',') WITHIN GROUP (ORDER BY FILEINDEX) FROM UPLOAD_FILE WHERE RELATIONCODE = ?", recordId));
    }

    @Test
    public void failedUploadIsReported() throws Exception {
        // ParamManager.loadParam is called after each update so the changed value is used. The
        // finally block restores the address and reloads even if an assertion fails.
        Host.sql("UPDATE PARAM_DEFAULT SET PARAM_VALUE = 'http://127.0.0.1:18090/files/no-upload' WHERE PARAM_ID = 'UPLOAD_URL'");
        try {
            ParamManager.loadParam();
            UpdateVideoActivity form = form(informer("rep-fail", true, "2"), "2", video("fail-1.mp4"));
            fill(form, "A12345");
            Host.click(form, R.id.update_video_submit);
            Host.idleUntil(() -> "视频上传失败！".equals(Host.latestDialogMessage()), 15000);
            List<Integer> uploads = new java.util.ArrayList<>();
            OkHttpUtil.uploadFile(video("fail-2.mp4").getAbsolutePath(), ParamManager.getParam("UPLOAD_URL"), "", new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Packs both fields into one number. For example, what 180 and arg1 0 give
                    // 1800, and what 190 and arg1 1 give 1901.
                    uploads.add(msg.what * 10 + msg.arg1);
                }
            });
            // Waits for 1800, then requires that 1901 has not arrived by that point.
            Host.idleUntil(() -> uploads.contains(1800), 10000);
            assertFalse(uploads.contains(1901));
        } finally {
            Host.sql("UPDATE PARAM_DEFAULT SET PARAM_VALUE = 'http://127.0.0.1:18090/upload' WHERE PARAM_ID = 'UPLOAD_URL'");
            ParamManager.loadParam();
        }
        // A failed upload must leave no record row for the reporter.
        assertEquals(null, Host.query("SELECT ID FROM PTR_RECORD WHERE JBRID = 'rep-fail'"));
    }

    @Test
    public void playerPlaysARecordedFileAndRefusesAMissingOne() throws Exception {
        File file = video("play-1.mp4");
        VideoPlayActivity player = Host.launch(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class).putExtra("videoPath", file.getAbsolutePath()));
        assertEquals(file.getAbsolutePath(), shadowOf((android.widget.VideoView) player.findViewById(R.id.video_play_view)).getVideoURIString());
        // Appending .none names a file that does not exist, so the player shows its failure toast.
        Host.launch(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class).putExtra("videoPath", file.getAbsolutePath() + ".none"));
        assertEquals("播放失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Writes a 4096-byte package into the folder named by the jservice.files property. Version
        // 2's notes are separated by %, and the dialog shows them split by a newline.
        Files.write(new File(System.getProperty("jservice.files"), "ptr-2.apk").toPath(), new byte[4096]);
        Host.sql("INSERT INTO APP_VERSION VALUES (2, 'http://127.0.0.1:18090/files/ptr-2.apk', 'ptr-2.apk', '修复问题%新增功能')");
        try {
            MainActivity main = home(informer("rep-update", true, "2"));
            Host.idleUntil(() -> "修复问题\n新增功能".equals(Host.latestDialogMessage()), 10000);
            confirmLatestDialog();
            Host.idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 10000);
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
            // The captured service intent is replayed into a built UpdateService so the download
            // really runs. Success ends with an ACTION_VIEW intent and a 4096-byte file in the
            // download folder.
            UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
            Host.idleUntil(() -> shadowOf(service).peekNextStartedActivity() != null, 15000);
            Intent install = shadowOf(service).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(4096, new File(Configure.STORAGE_DOWNLOAD, "ptr-2.apk").length());

            // The same intent now names ptr-3.apk, which no code here writes. The download fails
            // with a toast and no installer intent.
            start.putExtra("updateurl", "http://127.0.0.1:18090/files/ptr-3.apk").putExtra("fileName", "ptr-3.apk");
            UpdateService missing = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 2).get();
            Host.idleUntil(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()), 15000);
            assertEquals(null, shadowOf(missing).peekNextStartedActivity());
        } finally {
            // Runs even on failure, so later tests see no pending update.
            Host.sql("DELETE FROM APP_VERSION WHERE SERIAL = 2");
        }
    }

    @Test
    public void logEntriesReachTheServer() throws Exception {
        // Logs one warning and one exception. The poll then needs the warning stored with level
        // WARN, and the error text stored together with a stack frame of this class.
        LogManager.getLog(ReportingJobsTest.class).warn("remote-log-entry");
        LogManager.getLog(ReportingJobsTest.class).error(new IllegalStateException("remote-log-error"));
        Host.idleUntil(() -> {
            try {
                return "WARN".equals(Host.query("SELECT LOG_LEVEL FROM LOG_INFO WHERE LOG_INFO = 'remote-log-entry'"))
                        && Host.query("SELECT LOG_INFO FROM LOG_INFO WHERE LOG_INFO LIKE '%remote-log-error%at com.lannoria.ptr.jobs.ReportingJobsTest%'") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }
}

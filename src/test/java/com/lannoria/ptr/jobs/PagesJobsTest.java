/*
 * Robolectric tests that open the guide, agreement and privacy pages and the settings and about
 * screens, then check what each shows, loads and starts. Every test runs between Host.appStarted
 * and Host.closeAll. assertPage holds the checks shared by the three web pages: header title,
 * loaded address, JavaScript off, and finishing on the back image. The settings test reaches the
 * about screen through a click and then checks the about links only by the intents they start.
 */
package com.lannoria.ptr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lannoria.ptr.Host;
import com.lannoria.ptr.R;
import com.lannoria.ptr.ui.activity.AboutActivity;
import com.lannoria.ptr.ui.activity.GuideActivity;
import com.lannoria.ptr.ui.activity.PrivacyStatementActivity;
import com.lannoria.ptr.ui.activity.SettingActivity;
import com.lannoria.ptr.ui.activity.UserAgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 12 and 13: the guide, agreement and privacy pages; settings and about. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {
    /**
     * Runs before every test, ahead of any activity launch the test makes.
     */
    @Before
    public void started() throws Exception {
        Host.appStarted();
    }

    /**
     * Runs after every test, whether it passed or failed, so activities a test opened do not carry
     * into the next one.
     */
    @After
    public void close() {
        Host.closeAll();
    }

    /**
     * Builds an explicit intent aimed at cls itself, so the type parameter ties the returned
     * activity to the class asked for.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Host.launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Any mismatch fails the calling test at once. The remaining pages are then left unchecked.
     */
    private static void assertPage(Class<? extends Activity> cls, int webId, String title, String url) {
        Activity page = open(cls);
        assertEquals(title, ((TextView) page.findViewById(R.id.header_textview_title)).getText().toString());
        WebView web = page.findViewById(webId);
        // The WebView shadow records the last URL passed to it, so the loaded address is checked
        // without any network access.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        Host.click(page, R.id.header_imageview_back);
        assertTrue(page.isFinishing());
    }

    /**
     * All three pages are checked in one test. A failure on the guide page therefore hides the
     * results for the other two.
     */
    @Test
    public void pagesLoadTheirConfiguredAddresses() {
        assertPage(GuideActivity.class, R.id.guide_text, "举报指引", "http://127.0.0.1:18090/files/guide.html");
        assertPage(UserAgreementActivity.class, R.id.user_agreement_text, "用户协议", "http://127.0.0.1:18090/files/agreement.html");
        assertPage(PrivacyStatementActivity.class, R.id.privacy_statement_text, "隐私声明", "http://127.0.0.1:18090/files/statement.html");
    }

    /**
     * The about screen is reached by clicking the settings row, not by launching it directly. Its
     * version, site name and vendor texts are then read.
     */
    @Test
    public void settingsOpenAboutWithVersionSitesAndLinks() throws Exception {
        SettingActivity settings = open(SettingActivity.class);
        Host.click(settings, R.id.line_about);
        AboutActivity about = Host.follow(settings, AboutActivity.class);
        assertEquals("版本号:1.0.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("本地交警官网", ((TextView) about.findViewById(R.id.name_syjj_gw)).getText().toString());
        assertEquals("local-vendor", ((TextView) about.findViewById(R.id.wx_yyh)).getText().toString());
        Host.click(about, R.id.line_yyh_gw);
        // The site row must start an ACTION_VIEW intent carrying a web address, not an activity of
        // this app. The privacy row must start PrivacyStatementActivity.
        Intent site = Host.nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://127.0.0.1:18090/files/vendor.html", site.getDataString());
        Host.click(about, R.id.about_privacy_statement);
        assertEquals(PrivacyStatementActivity.class.getName(), Host.nextStarted(about).getComponent().getClassName());
    }
}

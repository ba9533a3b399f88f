/*
 * Drives the account screens under Robolectric by seeding PTR_INFORMER rows through Host,
 * launching LoginActivity, RegisterPhoneActivity or RegisterActivity, typing into fields and
 * clicking buttons, then checking the started intents, the stored rows, toasts and dialogs. The
 * private helpers follow screen order: phoneStep or idAndPhone submits the ID-and-phone step,
 * Host.follow moves to the activity that step starts, and codeAndPassword requests an SMS code and
 * submits it with a password. Tests keep their rows apart by each using its own phone number and
 * row ID. Refusals come back asynchronously, so those checks wait with Host.idleUntil for up to
 * 10000 ms.
 */
package com.lannoria.ptr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lannoria.client.base.service.MD5;
import com.lannoria.ptr.Host;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.ui.activity.LoginActivity;
import com.lannoria.ptr.ui.activity.MainActivity;
import com.lannoria.ptr.ui.activity.RegisterActivity;
import com.lannoria.ptr.ui.activity.RegisterPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-5: register, change a forgotten password, log in with an SMS code or the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The ID typed on every successful ID step; the age check accepts it, while
     * registrationChecksIdAgeAndPhone shows a different ID refused as under age.
     */
    private static final String ADULT_ID = "420300199001011234";

    @Before
    public void started() throws Exception {
        // Runs before each test, and Host.device is always called with true, so no test here
        // covers the other flag value.
        Host.appStarted();
        Host.device(true);
    }

    @After
    public void close() {
        // JUnit runs this after each test even when it fails, so activities left open by a failed
        // test are handed to Host.closeAll as well.
        Host.closeAll();
    }

    private static void informer(String id, String phone, String password) throws Exception {
        // The password is stored exactly as given and TBBJ is always '0'; a test that logs in by
        // password must pass the already hashed value, as
        // passwordLoginAcceptsTheDoubleMd5OfTheStoredPassword does.
        Host.sql("INSERT INTO PTR_INFORMER (ID, SJHM, DLMM, TBBJ) VALUES (?, ?, ?, '0')", id, phone, password);
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    private static RegisterPhoneActivity phoneStep(Intent intent, String phone) {
        // The caller's intent is passed to launch unchanged, so extras such as changepassword
        // reach the activity before the form is filled.
        return idAndPhone(Host.launch(RegisterPhoneActivity.class, intent), phone);
    }

    /**
     * Returns the same activity it was given, so the caller can follow the activity it started or
     * read the dialog it showed.
     */
    private static RegisterPhoneActivity idAndPhone(RegisterPhoneActivity activity, String phone) {
        Host.type(activity, R.id.register_id_edit, ADULT_ID);
        Host.type(activity, R.id.register_phone_edit, phone);
        Host.click(activity, R.id.register_btn);
        return activity;
    }

    /** Logs in by SMS code; a wrong code is any code but the one sent. */
    private static LoginActivity smsLogin(String phone, boolean rightCode) {
        LoginActivity login = Host.launch(LoginActivity.class, intent(LoginActivity.class));
        Host.type(login, R.id.login_phone, phone);
        Host.click(login, R.id.login_get_verification_code);
        // Read after the click, so it is the code sent for this phone and not one from an earlier
        // request.
        String sent = Host.lastSmsCode();
        // The wrong code is chosen so it can never equal the sent one: a sent "000000" gives
        // "111111", and any other sent code, for example "482913", gives "000000".
        Host.type(login, R.id.login_verification_code, rightCode ? sent : "000000".equals(sent) ? "111111" : "000000");
        Host.click(login, R.id.login_btn);
        return login;
    }

    private static void codeAndPassword(RegisterActivity activity, String code, String password) {
        Host.click(activity, R.id.register_get_verification_code);
        // A null code means the code Host saw sent after the click; the same password goes into
        // both fields, so a refusal can only come from the code or from the password rules.
        Host.type(activity, R.id.register_verification_code, code == null ? Host.lastSmsCode() : code);
        Host.type(activity, R.id.register_password, password);
        Host.type(activity, R.id.register_password_confirm, password);
        Host.click(activity, R.id.register_btn);
    }

    @Test
    public void registerSavesTheReporterAndOpensHome() throws Exception {
        RegisterPhoneActivity phone = phoneStep(intent(RegisterPhoneActivity.class), "13900000010");
        RegisterActivity register = Host.follow(phone, RegisterActivity.class);
        codeAndPassword(register, null, "123456");
        // The home intent carries the saved PtrInformer, and its id keys the database checks that
        // follow.
        Intent home = Host.nextStarted(register);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        PtrInformer saved = (PtrInformer) home.getSerializableExtra("ptrInformer");
        // Both the phone and the intent's id must match, so the bean handed to MainActivity and
        // the stored row are the same reporter.
        assertEquals("123456", Host.query("SELECT DLMM FROM PTR_INFORMER WHERE SJHM = ? AND ID = ?", "13900000010", saved.getId()));
        assertEquals(Host.IMEI, Host.query("SELECT IMEI FROM PTR_INFORMER WHERE SJHM = ?", "13900000010"));
    }

    @Test
    public void forgottenPasswordIsChangedAndLoginOpens() throws Exception {
        informer("acc-20", "13900000020", "111111");
        LoginActivity login = Host.launch(LoginActivity.class, intent(LoginActivity.class));
        // The forgotten-password path reuses the registration screens, and on success it returns
        // to LoginActivity, not MainActivity.
        Host.click(login, R.id.login_forget_password);
        RegisterPhoneActivity phone = idAndPhone(Host.follow(login, RegisterPhoneActivity.class), "13900000020");
        RegisterActivity register = Host.follow(phone, RegisterActivity.class);
        codeAndPassword(register, null, "222222");
        Host.follow(register, LoginActivity.class);
        // The new password is stored as typed, unhashed, the same form the registration test
        // expects.
        assertEquals("222222", Host.query("SELECT DLMM FROM PTR_INFORMER WHERE ID = 'acc-20'"));
    }

    @Test
    public void smsCodeLoginUpdatesTheDeviceAndOpensHome() throws Exception {
        informer("acc-30", "13900000030", "111111");
        LoginActivity login = smsLogin("13900000030", true);
        Intent home = Host.nextStarted(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Host.IMEI, Host.query("SELECT IMEI FROM PTR_INFORMER WHERE ID = 'acc-30'"));
        // The seeded row leaves SCDLSJ unset, so a value here shows that the login wrote it.
        assertTrue(Host.query("SELECT SCDLSJ FROM PTR_INFORMER WHERE ID = 'acc-30'") != null);
    }

    @Test
    public void passwordLoginAcceptsTheDoubleMd5OfTheStoredPassword() throws Exception {
        // The user types the plain "654321" while the row holds MD5 applied twice to it, so login
        // has to hash the typed text twice before comparing.
        informer("acc-40", "13900000040", MD5.getMD5ValueOfString(MD5.getMD5ValueOfString("654321")));
        LoginActivity login = Host.launch(LoginActivity.class, intent(LoginActivity.class));
        Host.click(login, R.id.login_use_password);
        // The password field must be visible after this click; otherwise the typing below would go
        // into a hidden view.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_password_edit).getVisibility());
        Host.type(login, R.id.login_phone, "13900000040");
        Host.type(login, R.id.login_password_edit, "654321");
        Host.click(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), Host.nextStarted(login).getComponent().getClassName());
        assertTrue(Host.query("SELECT SCDLSJ FROM PTR_INFORMER WHERE ID = 'acc-40'") != null);
    }

    @Test
    public void loginRefusalsRestoreTheForm() throws Exception {
        informer("acc-50", "13900000050", "333333");
        // Three refusals on one screen, in order: a wrong SMS code, a wrong password for the same
        // phone, then a phone that was never seeded; after the first two, the input layout must be
        // visible again.
        LoginActivity login = smsLogin("13900000050", false);
        Host.idleUntil(() -> "验证码错误！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_layout).getVisibility());

        Host.click(login, R.id.login_use_password);
        Host.type(login, R.id.login_password_edit, "999999");
        Host.click(login, R.id.login_btn);
        Host.idleUntil(() -> "密码错误！".equals(Host.latestDialogMessage()), 10000);
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_layout).getVisibility());

        // Password mode and the wrong password are kept; only the phone changes, to a number no
        // test inserts.
        Host.type(login, R.id.login_phone, "13900000059");
        Host.click(login, R.id.login_btn);
        Host.idleUntil(() -> "该号码未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
    }

    @Test
    public void registrationChecksIdAgeAndPhone() throws Exception {
        informer("acc-60", "13900000060", "111111");
        RegisterPhoneActivity phone = phoneStep(intent(RegisterPhoneActivity.class), "13900000060");
        // The first submit uses a registered phone, and the dialog arrives asynchronously; the
        // later checks on this form read the toast or dialog right after the click, with no
        // waiting.
        Host.idleUntil(() -> "该号码已注册".equals(Host.latestDialogMessage()), 10000);

        // Each fix in turn passes one check: an under-age ID is refused, then a short ID, then a
        // valid ID with the four-digit phone "1234".
        Host.type(phone, R.id.register_id_edit, "42030020150101123X");
        Host.click(phone, R.id.register_btn);
        assertEquals("需年满18周岁才能注册！", ShadowToast.getTextOfLatestToast());
        Host.type(phone, R.id.register_id_edit, "4203001990");
        Host.click(phone, R.id.register_btn);
        assertEquals("请输入正确的身份证号", Host.latestDialogMessage());
        Host.type(phone, R.id.register_id_edit, ADULT_ID);
        Host.type(phone, R.id.register_phone_edit, "1234");
        Host.click(phone, R.id.register_btn);
        assertEquals("手机格式有误，请重新输入！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerRefusesAWrongCodeAndBadPasswords() throws Exception {
        Intent toRegister = intent(RegisterActivity.class).putExtra("phone", "13900000070");
        // Started directly with the phone extra, skipping the phone step, so only this screen's
        // checks are covered.
        RegisterActivity register = Host.launch(RegisterActivity.class, toRegister);
        // The code is "abc" and the password has five digits; the first refusal is about the
        // password length, so the password rules run before the code is checked.
        codeAndPassword(register, "abc", "12345");
        assertEquals("请输入6位密码！", ShadowToast.getTextOfLatestToast());
        Host.type(register, R.id.register_password, "12345a");
        Host.type(register, R.id.register_password_confirm, "12345a");
        Host.click(register, R.id.register_btn);
        assertEquals("请输入数字！", ShadowToast.getTextOfLatestToast());
        Host.type(register, R.id.register_password, "123456");
        Host.click(register, R.id.register_btn);
        assertEquals("密码输入不一致！", ShadowToast.getTextOfLatestToast());
        // All the password rules pass now; "abc" is still in the code field, so only the
        // asynchronous code check refuses, and no row may exist for the phone.
        Host.type(register, R.id.register_password_confirm, "123456");
        Host.click(register, R.id.register_btn);
        Host.idleUntil(() -> "验证码错误！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_input_layout).getVisibility());
        assertEquals(null, Host.query("SELECT ID FROM PTR_INFORMER WHERE SJHM = '13900000070'"));
    }

    @Test
    public void changingThePasswordOfAnUnknownPhoneOffersRegistration() throws Exception {
        // The changepassword extra plus an unregistered phone yields a register prompt; accepting
        // it must start RegisterActivity without that extra, so the next screen registers instead
        // of changing a password.
        RegisterPhoneActivity phone = phoneStep(intent(RegisterPhoneActivity.class).putExtra("changepassword", "changepassword"), "13900000080");
        Host.idleUntil(() -> "该号码未注册，是否注册？".equals(Host.latestDialogMessage()), 10000);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Host.nextStarted(phone);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, next.getStringExtra("changepassword"));
    }
}

/*
 * Goes through the Me tab's user flows against the local servers: registering, logging in and out,
 * the quick login path after logout, renaming, uploading an avatar and sending tracked taps.
 * Screens are opened through MeTests, which taps a view and builds the activity the tap started.
 * Robolectric does not hand a finished activity's result back by itself, so the tests pass results
 * to the starting screen with receiveResult. Each test begins with MeTests.session and ends with
 * MeTests.close.
 */
package com.dx168.efsmobile.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.application.MainActivity;
import com.nortevio.image.file.selector.ImageFileActivity;
import com.nortevio.tools.UserHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import localserver.LocalServers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @After
    public void close() {
        MeTests.close();
    }

    @Test
    public void newUserRegistersAndTheMeTabShowsTheNicknameAndMaskedPhone() throws Exception {
        MeTests.session(null);
        MeFragment me = MeTests.openMeTab();
        // Logged out, the tab shows the login and register area.
        assertEquals(View.VISIBLE, me.loginRegisterLayout.getVisibility());

        LoginActivity login = (LoginActivity) MeTests.next(me.getActivity(), R.id.tv_login);
        RegisterActivity register = (RegisterActivity) MeTests.next(login, R.id.tv_register);
        register.account.setText("13912345678");
        register.getVerificationCode.performClick();
        Waiting.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is the one the local server recorded as sent to this phone.
        register.verificationCode.setText(LocalServers.lastSmsCode("13912345678"));
        ((android.widget.EditText) register.findViewById(R.id.et_password)).setText("abc123");
        register.confirmBtn.performClick();
        Waiting.until(register::isFinishing);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The login screen started the register screen for a result, so the OK result is delivered
        // to it here.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);

        assertTrue(login.isFinishing());
        assertEquals(View.GONE, me.loginRegisterLayout.getVisibility());
        // The default nickname is built from the phone's last four digits.
        assertEquals("用户5678", me.nickname.getText().toString());
        // The phone is shown with its middle four digits masked.
        assertEquals("139****5678", me.phoneNum.getText().toString());
    }

    @Test
    public void logoutReturnsToTheLoggedOutStateAndItsLoginScreenOpensTheMainScreenAgain() throws Exception {
        MeTests.session(null);
        // The user exists on the server, but the session stays logged out, so the test logs in
        // through the screen.
        MeTests.registerUser("13922220000", "abc123");
        MeFragment me = MeTests.openMeTab();
        LoginActivity login = (LoginActivity) MeTests.next(me.getActivity(), R.id.tv_login);
        login.account.setText("13922220000");
        login.passwordET.setText("abc123");
        login.confirmBtn.performClick();
        Waiting.until(login::isFinishing);
        assertEquals("139****0000", me.phoneNum.getText().toString());

        me.btnLogout.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(UserHelper.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        assertEquals(View.VISIBLE, me.loginRegisterLayout.getVisibility());
        assertEquals(View.GONE, me.nickname.getVisibility());
        assertEquals(View.GONE, me.btnLogout.getVisibility());
        Intent next = shadowOf(me.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After logout, the login screen is started with is_from_splash set.
        assertTrue(next.getBooleanExtra("is_from_splash", false));

        // that login screen, a WeChat login made on the quick login screen opened from it
        login = MeTests.open(LoginActivity.class, next);
        QuickLoginActivity quick = (QuickLoginActivity) MeTests.next(login, R.id.tv_quick_login);
        quick.ivWxLogin.performClick();
        Waiting.until(quick::isFinishing);
        // The quick login screen's own result code is passed to the login screen.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadowOf(quick).getResultCode(), null);
        assertTrue(login.isFinishing());
        // A login screen opened with is_from_splash starts the main screen when it finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("微信用户", UserHelper.getInstance(RuntimeEnvironment.getApplication()).getWeixin().getNickname());
    }

    @Test
    public void changedNicknameShowsOnTheMeTab() throws Exception {
        MeTests.session(MeTests.registerUser("13933330000", "abc123"));
        MeFragment me = MeTests.openMeTab();
        // Before the rename, the nickname is the default one from the last four digits.
        assertEquals("用户0000", me.nickname.getText().toString());

        me.nickname.performClick();
        // The nickname tap starts the rename screen for a result.
        ShadowActivity.IntentForResult started = shadowOf(me.getActivity()).getNextStartedActivityForResult();
        ChangeNicknameActivity change = MeTests.open(ChangeNicknameActivity.class, started.intent);
        change.nickname.setText("小明");
        change.confirmBtn.performClick();
        Waiting.until(change::isFinishing);
        // The Me tab rereads the nickname only once the OK result is delivered.
        shadowOf(me.getActivity()).receiveResult(started.intent, Activity.RESULT_OK, null);

        assertEquals("小明", me.nickname.getText().toString());
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        MeTests.session(MeTests.registerUser("13944440000", "abc123"));
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "me.png");
        // The picture folder may not exist on the test's storage.
        picture.getParentFile().mkdirs();
        // The app's default avatar is used as the picture to pick, so the bytes can be compared
        // later.
        byte[] image = Files.readAllBytes(Paths.get("src/main/res/drawable/mine_default_avatar.png"));
        Files.write(picture.toPath(), image);
        MeFragment me = MeTests.openMeTab();

        me.avatar.performClick();
        // The avatar tap opens a popup whose select-picture item starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_selectPic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(me.getActivity()).getNextStartedActivityForResult();
        ImageFileActivity files = MeTests.open(ImageFileActivity.class, pick.intent);
        GridView grid = (GridView) files.findViewById(R.id.gv_images);
        // Picks the picture at position 0 in the picker's grid.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The picker's result intent carries the picked file to the Me tab.
        shadowOf(me.getActivity()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        UserHelper user = UserHelper.getInstance(RuntimeEnvironment.getApplication());
        // The image URL is set only after the upload is answered.
        Waiting.until(() -> !user.getUser().getImgUrl().isEmpty());

        // Downloads from the returned URL and compares the bytes, so the served file must equal
        // the picked one.
        try (InputStream in = new URL(user.getUser().getImgUrl()).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void aTrackedTapReachesTheStatisticsServer() throws Exception {
        MeTests.session(null);
        MeFragment me = MeTests.openMeTab();

        me.getView().findViewById(R.id.rl_feedback).performClick();

        // Any received request may match, not only the last, since other requests can arrive after
        // the analytics upload.
        Waiting.until(() -> LocalServers.received().stream().anyMatch(received -> received.startsWith("/cgi-bin/upload/uploadAnalytics ")
                && received.contains("\"eventId\":\"EFS_Main_Feedback\"") && received.contains("意见反馈")));
    }
}

/*
 * Drives the SDK's login guide dialog under Robolectric against the game server started by
 * SdkTestBase, clicking views found by their text or hint. Each test opens the guide through
 * showGuide with the shared Result as callback and then follows one path: quick play, login
 * through the installed companion app, the login form with a right or wrong password and its
 * captcha, the back button, the download link, exit, and the guide activity's view switching.
 * Server replies arrive off the main thread, so tests poll with waitFor.
 */
package com.garlevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.sdk.ui.LoginGuideDiolog;
import com.garlevel.sdk.ui.LoginGuideView;
import com.garlevel.sdk.ui.LoginView;
import com.ixviza.llxlj.garlevel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginGuideTest extends SdkTestBase {
    /**
     * JUnit creates a new test instance for each test, so this recorder starts with a null code
     * every time.
     */
    private final Result result = new Result();

    private LoginGuideDiolog showGuide() {
        // The dialog is read back from the SDK, so tests act on the instance the SDK keeps and
        // later closes or forgets.
        sdk.showLoginGuideView(activity, result);
        return sdk.getLoginGuideDiolog();
    }

    /** The guide's login button without the companion app: the login form. */
    private LoginGuideDiolog showLoginForm() {
        LoginGuideDiolog dialog = showGuide();
        // Without the companion package installed, this button replaces the guide with the login
        // form inside the same dialog.
        text(dialog, "恋恋帐号登录").performClick();
        return dialog;
    }

    private void fill(LoginGuideDiolog dialog, String account, String password) {
        ((EditText) text(dialog, "手机号、星辰号或邮箱")).setText(account);
        ((EditText) text(dialog, "请输入登录密码")).setText(password);
    }

    private String clickLoginForToast(LoginGuideDiolog dialog) {
        // Resetting first keeps a toast from an earlier step from passing for this click's result;
        // a null return means the click showed no toast.
        ShadowToast.reset();
        text(dialog, "登录").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void guideQuickPlayCallsBackOneAndCloses() throws Exception {
        LoginGuideDiolog dialog = showGuide();
        assertTrue(dialog.isShowing());
        // The dialog's context is a ContextThemeWrapper that carries the SDK's dialog style.
        assertEquals(R.style.MyDialogStyle,
                ((android.view.ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertNotNull(text(dialog, "下载&注册恋恋"));

        text(dialog, "快速游戏").performClick();
        assertFalse(dialog.isShowing());
        // Quick play reports code 1 with null data, as the callback contract defines.
        assertEquals(Integer.valueOf(1), result.code);
        assertNull(result.data);

        // The guide is opened again, and pressing the first ImageButton in the dialog's view tree
        // must leave it closed.
        showGuide();
        find(dialog.getWindow().getDecorView(), ImageButton.class, null).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginWithCompanionAppStartsItsCheck() {
        PackageInfo app = new PackageInfo();
        app.packageName = GameSdk.PAGE_NAME_COMM;
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = GameSdk.PAGE_NAME_COMM;
        // Registering the companion package with the shadow package manager makes the login button
        // start that app instead of showing the form.
        shadowOf(activity.getPackageManager()).installPackage(app);
        // Orientation 1 is passed through as the Orientation extra checked below.
        sdk.setOrientation(1);

        LoginGuideDiolog dialog = showGuide();
        text(dialog, "恋恋帐号登录").performClick();

        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 300001 is the login check's request code; ShareTest expects 300002 for sharing.
        assertEquals(300001, started.requestCode);
        Intent intent = started.intent;
        assertEquals("os.xiehou360.im.mei.CheckNewActivity", intent.getComponent().getClassName());
        assertEquals("xiehou.check", intent.getAction());
        // The package name and game id come from the values SdkTestBase.newSdk sets.
        assertEquals("com.example.game", intent.getStringExtra("packageName"));
        assertEquals(7, intent.getIntExtra("gameId", 0));
        assertEquals(1, intent.getIntExtra("Orientation", 0));
    }

    @Test
    public void loginFormRightPasswordCallsBackReplyAndCloses() throws Exception {
        LoginGuideDiolog dialog = showLoginForm();
        // With both fields empty, the click shows a toast asking for account and password.
        assertEquals("请输入帐号密码", clickLoginForToast(dialog));

        // Account 10001 with password 123456 is a pair the game server accepts; a later test
        // reuses it.
        fill(dialog, "10001", "123456");
        text(dialog, "登录").performClick();
        waitFor(result::done);

        assertEquals(Integer.valueOf(0), result.code);
        // The success data is the server's reply text, and only the presence of a token key is
        // checked.
        assertTrue(String.valueOf(result.data).contains("\"token\""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginFormWrongPasswordShowsCaptchaAndRefreshesIt() throws Exception {
        LoginGuideDiolog dialog = showLoginForm();
        // A wrong password leaves code -1 and the server's message in the shared Result.
        ImageView captcha = failLogin(dialog, "10002");

        assertEquals(Integer.valueOf(-1), result.code);
        assertEquals("帐号或密码错误", result.data);
        // The captcha image's parent is the captcha row, which only becomes visible after the
        // failed login.
        assertEquals(View.VISIBLE, ((View) captcha.getParent()).getVisibility());

        Drawable first = captcha.getDrawable();
        ((View) captcha.getParent()).performClick();
        // Clicking the row reloads the captcha. Object identity of the Drawable is compared, not
        // its pixels.
        waitFor(() -> captcha.getDrawable() != first);
        assertNotSame(first, captcha.getDrawable());
    }

    /** The login button's three outcomes once the captcha row shows. */
    @Test
    public void loginButtonAsksForAccountThenCaptchaThenLogsIn() throws Exception {
        LoginGuideDiolog dialog = showLoginForm();
        failLogin(dialog, "10001");
        // Clearing the recorded failure means result.done() turns true again only on the next
        // callback.
        result.code = null;

        fill(dialog, "10001", "");
        // Checks run in order: with an empty password the account-and-password toast shows; with
        // both filled but no captcha, the captcha toast shows; neither calls back.
        assertEquals("请输入帐号密码", clickLoginForToast(dialog));
        fill(dialog, "10001", "123456");
        assertEquals("请输入验证码", clickLoginForToast(dialog));
        assertFalse(result.done());

        ((EditText) text(dialog, "请输入验证码")).setText("1234");
        text(dialog, "登录").performClick();
        waitFor(result::done);
        assertEquals(Integer.valueOf(0), result.code);
    }

    @Test
    public void loginFormBackShowsGuide() {
        LoginGuideDiolog dialog = showLoginForm();
        // Matching by view class shows the form view and the guide view swapping places inside one
        // dialog that stays open.
        assertNotNull(find(dialog.getWindow().getDecorView(), LoginView.class, null));
        text(dialog, "返回").performClick();
        assertNotNull(find(dialog.getWindow().getDecorView(), LoginGuideView.class, null));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void registerLinkOpensCachedDownloadLink() throws Exception {
        LoginGuideDiolog dialog = showGuide();
        TextView link = text(dialog, "下载&注册恋恋");
        // The first click fetches the link from the server, hence the wait for a started activity.
        link.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Expected URL: the garlevel.server base, the apk path and gameCode=7 from the test game
        // id.
        assertEquals(System.getProperty("garlevel.server") + "/apk/companion.apk?gameCode=7",
                view.getDataString());

        // The second click is checked without waiting, so the link kept from the first click is
        // reused.
        link.performClick();
        assertEquals(view.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitClosesDialogsAndForgetsThem() {
        LoginGuideDiolog dialog = showGuide();
        sdk.extData = "ext";
        sdk.channel = "ch";
        Result exit = new Result();
        // exist closes and drops both dialogs, clears extData and channel, and reports code 0 with
        // its message.
        sdk.exist(exit);

        assertFalse(dialog.isShowing());
        assertNull(sdk.getLoginGuideDiolog());
        assertNull(sdk.getPayDiolog());
        assertNull(sdk.extData);
        assertNull(sdk.channel);
        assertEquals(Integer.valueOf(0), exit.code);
        assertEquals("退出成功", exit.data);
    }

    @Test
    public void guideActivitySetsGuideOrLoginView() {
        LoginGuideDiologActivity guide = Robolectric.setupActivity(LoginGuideDiologActivity.class);
        ViewGroup content = guide.findViewById(android.R.id.content);
        // Without click listeners, showDialog leaves the content view empty.
        guide.showDialog();
        assertEquals(0, content.getChildCount());

        // With two listeners, the guide view is set. showLoginDialog and showDialog then replace
        // the single content child in turn.
        guide.showDialog(v -> { }, v -> { });
        assertTrue(content.getChildAt(0) instanceof LoginGuideView);
        guide.showLoginDialog();
        assertTrue(content.getChildAt(0) instanceof LoginView);
        guide.showDialog();
        assertTrue(content.getChildAt(0) instanceof LoginGuideView);
    }

    /** A wrong password: the captcha image once it has loaded. */
    private ImageView failLogin(LoginGuideDiolog dialog, String account) throws Exception {
        fill(dialog, account, "wrong");
        text(dialog, "登录").performClick();
        // The captcha image is the second child of the row holding the captcha input.
        ImageView captcha = (ImageView) ((ViewGroup) text(dialog, "请输入验证码").getParent()).getChildAt(1);
        // The callback and the image load arrive separately, so both are awaited.
        waitFor(() -> result.done() && captcha.getDrawable() != null);
        return captcha;
    }
}

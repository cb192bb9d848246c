/*
 * Drives the login screen and the forms it switches to: password login, phone binding,
 * forum-account binding, registration, password reset and third-party login. A fresh login screen
 * is opened from the menu before every test. submit fills a form's fields, clicks and waits for a
 * toast, and each test then reads the toast, the user that SPUtil stored, or the next started
 * screen. The backend server decides each reply.
 */
package com.belvaren.ui.fragments;

import static com.belvaren.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.TestUtil;
import com.belvaren.ui.activity.UcBindActivity;
import com.belvaren.utils.SPUtil;
import com.elrevex.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();
    /**
     * Rebuilt by start before every test.
     */
    private Activity login;

    @Before
    public void start() throws Exception {
        login = TestUtil.openFromMenu(R.string.menu_login);
    }

    private void submit(Activity screen, int button, String... fields) throws Exception {
        // The button picks the form: the login button uses username and password, and any other
        // button uses username, mobile and password in that order.
        int[] ids = button == R.id.login_login_bt ? new int[]{R.id.login_uname_id, R.id.login_passwd_id}
                : new int[]{R.id.form_username, R.id.form_mobile, R.id.form_password};
        for (int i = 0; i < fields.length; i++) {
            // A null value leaves that field's current text; fields past the given values are not
            // touched either, so submit(login, R.id.form_submit, null, "13800000003") sets only
            // the mobile field.
            if (fields[i] != null) {
                ((EditText) screen.findViewById(ids[i])).setText(fields[i]);
            }
        }
        // Cleared so the wait below ends on this submission's toast.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void passwordLoginStoresTheUserAndCloses() throws Exception {
        submit(login, R.id.login_login_bt, "13800000001", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SPUtil.getInstance().getUser().getUid());
        // A password login stores logintype "1"; the third-party test below expects "2".
        assertEquals("1", SPUtil.getInstance().getUser().getLogintype());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        submit(login, R.id.login_login_bt, "", "");
        assertEquals("请填写手机号或用户名", ShadowToast.getTextOfLatestToast());
        submit(login, R.id.login_login_bt, "zhangsan", "");
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        submit(login, R.id.login_login_bt, "zhangsan", "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts stored a user.
        assertNull(SPUtil.getInstance().getUser());
    }

    @Test
    public void anAccountWithoutPhoneBindsOneToLogIn() throws Exception {
        ((EditText) login.findViewById(R.id.login_uname_id)).setText("wangwu");
        ((EditText) login.findViewById(R.id.login_passwd_id)).setText("111111");
        // Clicked directly, not through submit, because this reply switches to the bind form
        // instead of raising a toast.
        login.findViewById(R.id.login_login_bt).performClick();
        await(() -> login.findViewById(R.id.form_title) != null);
        assertEquals("绑定手机号", ((TextView) login.findViewById(R.id.form_title)).getText().toString());
        submit(login, R.id.form_submit, null, "13800000003");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000003", SPUtil.getInstance().getUser().getMobile());
    }

    @Test
    public void aForumAccountToBindOpensItsPage() throws Exception {
        submit(login, R.id.login_login_bt, "zhaoliu", "222222");
        Activity bind = TestUtil.next(login);
        assertEquals(UcBindActivity.class, bind.getClass());
        // No fields are given, so the bind form is sent with whatever it already holds.
        submit(bind, R.id.form_submit);
        assertEquals("4", SPUtil.getInstance().getUser().getUid());
    }

    @Test
    public void registerLogsInAndFindPasswordResetsIt() throws Exception {
        login.findViewById(R.id.login_register_tv).performClick();
        await(() -> login.findViewById(R.id.form_submit) != null);
        // Registration with a username the server already has is refused, and then a new name logs
        // in.
        submit(login, R.id.form_submit, "zhangsan", "13900000000", "pw");
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        submit(login, R.id.form_submit, "newbie", "13900000000", "pw");
        assertEquals("newbie", SPUtil.getInstance().getUser().getUsername());

        Activity again = TestUtil.openFromMenu(R.string.menu_login);
        again.findViewById(R.id.login_forget_tv).performClick();
        await(() -> again.findViewById(R.id.form_submit) != null);
        submit(again, R.id.form_submit, "lisi", "13800000001", "new");
        assertEquals("用户名与手机号不符", ShadowToast.getTextOfLatestToast());
        submit(again, R.id.form_submit, "lisi", "13800000002", "new");
        // A successful reset brings back the login form, which then accepts the new password.
        await(() -> again.findViewById(R.id.login_login_bt) != null);
        submit(again, R.id.login_login_bt, "lisi", "new");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThirdPartyLoginWithoutNetworkSaysSoAndClosesItsDialog() throws Exception {
        // With this property set, the third-party requests fail, and both buttons must end in the
        // network-failure toast.
        System.setProperty("https.proxyPort", "1");
        for (int button : new int[]{R.id.login_wechat, R.id.login_qq}) {
            ShadowToast.reset();
            login.findViewById(button).performClick();
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("网络连接中断", ShadowToast.getTextOfLatestToast());
            // The confirming dialog must be closed again once the failure is shown.
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void thirdPartyLoginBindsThenSignsStraightIn() throws Exception {
        login.findViewById(R.id.login_qq).performClick();
        // Waits until a dialog exists and no screen has been started yet, so the positive button
        // below belongs to that dialog.
        await(() -> shadowOf(login).peekNextStartedActivity() == null && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = TestUtil.next(login);
        // The bind screen is told which third party it binds through the "thirdtype" extra.
        assertEquals("QQ", bind.getIntent().getStringExtra("thirdtype"));
        submit(bind, R.id.form_submit, null, "13800000001", "123456");
        assertEquals("2", SPUtil.getInstance().getUser().getLogintype());
        // The QQ account is kept under the unionid looked up for its token, not its openid.
        String third = backend.server.data().getJSONArray("users").getJSONObject(0).getJSONArray("thirds").getString(0);
        // A stored entry has the "QQ:" prefix plus a 40-character id, so 3 + 40 = 43 characters.
        assertTrue(third.startsWith("QQ:") && third.length() == 43);

        // After a local log-out, the same QQ account must sign straight in as uid 1, whose phone
        // it was bound to, without a bind screen.
        SPUtil.getInstance().setUser(null);
        Activity second = TestUtil.openFromMenu(R.string.menu_login);
        second.findViewById(R.id.login_qq).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> SPUtil.getInstance().getUser() != null);
        assertEquals("1", SPUtil.getInstance().getUser().getUid());
        assertTrue(second.isFinishing());
    }
}

/*
 * Exercises the invitation-code screens against the backend server. A user is put straight into
 * SPUtil without any server call, and the page is opened from the options menu. Button taps are
 * followed until a toast appears, and the tests then check the toast, the clipboard, visible views
 * and the server's records. Requests on HttpUtils' shared executor are allowed to finish where a
 * late reply would change the page.
 */
package com.belvaren.ui.fragments;

import static com.belvaren.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaren.TestUtil;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.SPUtil;
import com.elrevex.R;
import com.lidroid.xutils.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class CodeFragmentsTest {
    @Rule
    public final TestUtil.Backend backend = new TestUtil.Backend();

    /**
     * Stores the user locally only; the server is not told, so only fields the tests set (uid and
     * code) are present.
     */
    private static void logIn(String uid, String invitcode) {
        UserBean user = new UserBean();
        user.setUid(uid);
        user.setInvitcode(invitcode);
        SPUtil.getInstance().setUser(user);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The toast record is cleared first, so the wait ends on a toast raised by this click and not
     * on an earlier one.
     */
    private static void click(Activity activity, int id) throws Exception {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void myCodeIsShownCopiedAndShared() throws Exception {
        logIn("1", "ZS1001");
        Activity code = TestUtil.openFromMenu(R.string.menu_code);
        assertEquals("ZS1001", text(code, R.id.tv_my_code));
        click(code, R.id.copy_code);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code must be the first clip item's text.
        assertEquals("ZS1001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        code.findViewById(R.id.share_my_code).performClick();
        // Reset after the share panel opens and before the entry is chosen, so only the share
        // result's toast ends the wait.
        ShadowToast.reset();
        TestUtil.choose("微信");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String device = com.belvaren.utils.MyCommonUtil.getMyUUID(code);
        // The server counts share records keyed by this device's id; the wait requires exactly
        // one, so a duplicate report would time out.
        await(() -> backend.server.count("shareActival:" + device) == 1);
    }

    @Test
    public void myCodeWithoutCodeOrUser() throws Exception {
        // A user with a null code makes the copy button answer with the empty-code toast.
        logIn("1", null);
        Activity code = TestUtil.openFromMenu(R.string.menu_code);
        click(code, R.id.copy_code);
        assertEquals("邀请码为空", ShadowToast.getTextOfLatestToast());

        SPUtil.getInstance().setUser(null);
        // With no user stored, the same menu entry shows the logged-out panel instead.
        Activity loggedOut = TestUtil.openFromMenu(R.string.menu_code);
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.unlogin_ll).getVisibility());
        loggedOut.findViewById(R.id.go_login).performClick();
        assertEquals(LoginActivity.class, TestUtil.next(loggedOut).getClass());
    }

    @Test
    public void enteringACodeShowsTheInviterOnce() throws Exception {
        Activity code = TestUtil.openFromMenu(R.string.menu_code);
        code.findViewById(R.id.code_tab_input).performClick();
        // The page's state request runs beside the code requests: it is let finish first, or a
        // late answer would hide the invitation again.
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(HttpUtils.class, "EXECUTOR");
        // The input tab must have been built and HttpUtils' executor must have no running request
        // before the first code is sent.
        await(() -> code.findViewById(R.id.ok_code) != null && requests.getActiveCount() == 0);
        click(code, R.id.ok_code);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // From here on a user with uid 2 and no code of their own is entering someone else's code.
        logIn("2", null);
        ((EditText) code.findViewById(R.id.et_code)).setText("NOPE");
        click(code, R.id.ok_code);
        assertEquals("无效验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) code.findViewById(R.id.et_code)).setText("ZS1001");
        // No toast reset or toast wait here: success is seen as the inviter panel turning visible.
        code.findViewById(R.id.ok_code).performClick();
        await(() -> code.findViewById(R.id.invite_ll).getVisibility() == View.VISIBLE);
        assertEquals("zhangsan", text(code, R.id.tv_name));

        // Reopened, the page shows the invitation, and my own code as the server knows it.
        Activity again = TestUtil.openFromMenu(R.string.menu_code);
        again.findViewById(R.id.code_tab_input).performClick();
        await(() -> again.findViewById(R.id.invite_ll) != null && again.findViewById(R.id.invite_ll).getVisibility() == View.VISIBLE);
        // The local user's code was null, so "LS1002" shows it was refreshed from the server on
        // reopening.
        assertEquals("LS1002", SPUtil.getInstance().getUser().getInvitcode());
        again.findViewById(R.id.to_invite).performClick();
        await(() -> again.findViewById(R.id.tv_my_code) != null);
        assertEquals("LS1002", text(again, R.id.tv_my_code));
    }
}

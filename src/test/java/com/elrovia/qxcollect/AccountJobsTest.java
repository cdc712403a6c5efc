/*
 * Drives the account screens end to end under Robolectric against the in-process server
 * replacement from AppTest: registration, login with and without the stay-logged-in switch, server
 * refusals, settings, the user centre with plan purchase and payment result, and donation. Most
 * tests sign in a fresh user through signIn or register, click real views, and then use await to
 * pump the main looper until an asynchronous server answer shows up as a toast, a CacheHelper
 * field or a record on the server. State is shared through CacheHelper's static fields and stored
 * preferences and through the server, so a test resets what it relies on, such as the auto-login
 * flag or CacheHelper.user, before it builds a new LoginActivity. The dialog helpers always act on
 * the most recently shown AlertDialog, so the click that opens a dialog must come before its
 * fields are filled.
 */
package com.elrovia.qxcollect;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elrovia.qxcollect.activity.SettingActivity;
import com.elrovia.qxcollect.activity.UserInfoActivity;
import com.elrovia.qxcollect.activity.WebViewActivity;
import com.elrovia.qxcollect.activity.net.NetDonationPayActivity;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ConstUtils;
import com.elrovia.qxcollect.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 19, 20, 21: register, log in, settings, user centre and recharge, donation. */
public class AccountJobsTest extends AppTest {

    /**
     * The Robolectric application, whose preferences hold CacheHelper's stored user and auto-login
     * flag.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the AlertView button with this text in the latest dialog. */
    private static boolean tap(View v, String text) {
        // Depth-first search: a TextView whose text equals the label is clicked and the result of
        // performClick is returned, so a match with no click listener gives false and the parent
        // loop goes on to the next sibling.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        // Children are tried in index order and the first true ends the search, so only one
        // matching view is ever tapped.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        // A view that is neither a matching TextView nor a group, or a group with no match below
        // it, gives false.
        return false;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Turns auto-login off first so the new LoginActivity stays open instead of forwarding a
     * stored user, then opens the register dialog, fills in the name, the password and a fixed
     * mobile number, and taps the confirm button. The activity is returned so that callers can
     * check the login fields after a success.
     */
    private static LoginActivity register(String name, String pw) {
        CacheHelper.putAuto(app(), false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        ((EditText) dialog().findViewById(R.id.et_reg_username)).setText(name);
        ((EditText) dialog().findViewById(R.id.et_reg_password)).setText(pw);
        ((EditText) dialog().findViewById(R.id.et_reg_mobile)).setText("13900000000");
        // This assertion only proves that a button with that label took the click; whether
        // registration worked is left to the caller, which waits for a toast.
        assertTrue(tap(dialog().getWindow().getDecorView(), "确定"));
        return login;
    }

    /**
     * Polls because the toast only appears once the server's answer has been handled on the main
     * looper; any other latest toast keeps the wait going until await's ten-second limit fails the
     * test.
     */
    private static void awaitToast(final String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Filters the server's full order list by UserID. Since each test uses a fresh user, a size of
     * 1 means the tap in that test created exactly one order.
     */
    private static List<JsonObject> orders(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : server.orders()) if (userId.equals(o.get("UserID").getAsString())) list.add(o);
        return list;
    }

    @Test
    public void job1_register() {
        String name = newName("reg");
        LoginActivity login = register(name, "pw1");
        // The success toast follows the server round trip. After it, the server record must hold
        // the mobile number entered by register, and the login screen must be filled with the new
        // credentials.
        awaitToast("注册成功");
        assertEquals("13900000000", server.user(name).get("Mobile").getAsString());
        assertEquals(name, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("pw1", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void job1_mistake_emptyField() {
        // An empty name is refused without a server call. The toast is read without await, so it
        // must be shown synchronously during the tap, and no user with an empty name may exist on
        // the server.
        register("", "pw1");
        assertEquals("请输入用户名称", ShadowToast.getTextOfLatestToast());
        assertNull(server.user(""));
    }

    @Test
    public void job2_logInThenStayLoggedIn() {
        // After signIn(0), the login has started MainActivity and cached the server's Uid, role 0
        // and the serialized user in preferences.
        String name = signIn(0);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.user(name).get("Uid").getAsString(), CacheHelper.userId);
        assertEquals(0, CacheHelper.Role);
        assertTrue(CacheHelper.getUser(app()).contains(name));
        // Switch on, stored user: straight to the main screen; the user is refreshed from the server.
        server.grant(name, 2, "2099-12-31 00:00:00");
        // Raising the role on the server and clearing the in-memory user show that the next start
        // reads the stored user and then refreshes it. The name is available at once from storage,
        // while role 2 and the new paid-until date arrive only after the refresh, hence the await.
        CacheHelper.user = null;
        CacheHelper.putAuto(app(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With auto-login on and a stored user, LoginActivity finishes during setup and forwards
        // to MainActivity.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name, CacheHelper.user.getUsername());
        await(() -> CacheHelper.Role == 2);
        assertTrue(CacheHelper.getUser(app()).contains("2099-12-31"));
    }

    @Test
    public void serverRefusals_takenName_wrongPassword() {
        String name = signIn(0);
        // Registering a name that already exists must be refused and must leave the password from
        // signIn, "pw", unchanged.
        register(name, "other");
        awaitToast("用户名已存在");
        assertEquals("pw", server.user(name).get("Password").getAsString());
        // Job 2's mistake: a wrong password keeps the login screen and sets no user.
        CacheHelper.user = null;
        // Cleared so that the null check below sees only activities started by this login attempt,
        // not the one that signIn's login started.
        shadowOf(app()).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("用户名或密码错误");
        assertNull(CacheHelper.user);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void job19_settings() {
        String name = signIn(0);
        // MainActivity is built so the logout step can show that it finishes too. The
        // started-activity records are cleared so the intents checked later come from
        // SettingActivity alone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(app()).clearNextStartedActivities();
        Switch auto = s.findViewById(R.id.st_auto);
        // signIn turned auto-login off, so the switch starts unchecked; checking it stores the
        // flag at once.
        assertFalse(auto.isChecked());
        auto.setChecked(true);
        assertTrue(CacheHelper.getAuto(app()));

        s.findViewById(R.id.bar_psw).performClick();
        ((EditText) dialog().findViewById(R.id.etPsw_old)).setText("pw");
        ((EditText) dialog().findViewById(R.id.etPsw_new)).setText("pw2");
        assertTrue(tap(dialog().getWindow().getDecorView(), "确定"));
        awaitToast("修改成功");
        // The server must now hold the new password, which shows the dialog sent both values and
        // the server accepted "pw" as the old one.
        assertEquals("pw2", server.user(name).get("Password").getAsString());

        s.findViewById(R.id.bar_screet).performClick();
        // The privacy entry starts WebViewActivity with its title passed in the TitleData extra.
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议及隐私声明", web.getStringExtra("TitleData"));

        // Logout starts LoginActivity, finishes both the settings and main screens, and clears the
        // stored user to an empty string.
        s.findViewById(R.id.btn_loginOut).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("", CacheHelper.getUser(app()));
    }

    @Test
    public void job19_mistakes_emptyOrWrongOldPassword() {
        String name = signIn(0);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The dialog is opened again before each attempt because every tap goes to the latest
        // dialog. An empty old password is refused on the spot without a server call. A wrong one
        // is refused by the server, so that toast is awaited. Neither attempt changes "pw".
        s.findViewById(R.id.bar_psw).performClick();
        ((EditText) dialog().findViewById(R.id.etPsw_new)).setText("pw2");
        tap(dialog().getWindow().getDecorView(), "确定");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.bar_psw).performClick();
        ((EditText) dialog().findViewById(R.id.etPsw_old)).setText("bad");
        tap(dialog().getWindow().getDecorView(), "确定");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pw", server.user(name).get("Password").getAsString());
    }

    @Test
    public void job20_userCentreAndRecharge() {
        String name = signIn(0);
        ActivityController<UserInfoActivity> centre = Robolectric.buildActivity(UserInfoActivity.class).setup();
        final UserInfoActivity u = centre.get();
        assertEquals(name, ((TextView) u.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(((TextView) u.findViewById(R.id.tv_mobile)).getText().toString().contains("13800000000"));
        final LinearLayout prices = u.findViewById(R.id.ll_price);
        // Price rows are added only after the server answers. Four are expected, and the row at
        // index 1 is the 100-unit, 12-month plan, whose order must carry PriceID 2.
        await(() -> prices.getChildCount() == 4);
        View plan = prices.getChildAt(1);
        assertEquals("100元", ((TextView) plan.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("12个月", ((TextView) plan.findViewById(R.id.tv_month)).getText().toString());
        // Tapping a plan must create one unpaid order for the current user on the server.
        plan.performClick();
        await(() -> orders(CacheHelper.userId).size() == 1);
        JsonObject order = orders(CacheHelper.userId).get(0);
        assertEquals(2, order.get("PriceID").getAsInt());
        assertFalse(order.get("Paid").getAsBoolean());
        // WeChat answers "paid" for the order; the server has no payment, so StateChangePay refuses.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The payment response carries the order's ID as prepayId, and errCode 0 reports success.
        // The app still checks with the server, which has the order unpaid, so the role stays 0
        // both locally and on the server, and the payment activity finishes anyway.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = order.get("ID").getAsString();
        pay.onResp(resp);
        awaitToast("订单未支付");
        assertTrue(pay.isFinishing());
        assertEquals(0, CacheHelper.Role);
        assertEquals(0, server.user(name).get("Role").getAsInt());
        // The order paid (the server replacement's test-only call): the plan's role and 12 months.
        server.markPaid(order.get("ID").getAsString());
        // Once the order is marked paid, a new payment activity gets the same response. This time
        // the server must grant the plan's role 1 and set Roledate 12 months ahead.
        pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        pay.onResp(resp);
        awaitToast("支付成功");
        assertTrue(pay.isFinishing());
        // The expected value is today plus 12 months, which is the same day a year later,
        // formatted yyyy-MM-dd. Only the day is compared through startsWith, so the time part of
        // Roledate can differ.
        Calendar until = Calendar.getInstance();
        until.add(Calendar.MONTH, 12);
        String roleDate = server.user(name).get("Roledate").getAsString();
        assertTrue(roleDate.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(until.getTime())));
        // The new role and date must also reach the in-memory CacheHelper fields and the stored
        // user.
        assertEquals(1, CacheHelper.Role);
        assertEquals(roleDate, CacheHelper.user.getRoledate());
        assertTrue(CacheHelper.getUser(app()).contains(roleDate));
        // The test expects the role lines to show the refreshed cache after a pause and resume.
        // The expected texts are built from the same string resources, with the role name taken
        // from ConstUtils.RoleMap.
        centre.pause().resume();
        assertEquals(app().getString(R.string.user_role, ConstUtils.RoleMap.get(1)),
                ((TextView) u.findViewById(R.id.tv_role)).getText().toString());
        assertEquals(app().getString(R.string.user_role_date, roleDate), ((TextView) u.findViewById(R.id.tv_role_date)).getText().toString());
    }

    @Test
    public void job21_donation() {
        signIn(0);
        NetDonationPayActivity d = Robolectric.buildActivity(NetDonationPayActivity.class).setup().get();
        final int before = server.donations().size();
        d.findViewById(R.id.btn_pay).performClick();
        // Paying with no amount is refused without a server call: the toast is immediate and the
        // server's donation count is unchanged.
        assertEquals("请输入捐赠金额", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.donations().size());
        ((EditText) d.findViewById(R.id.et_amount)).setText("5");
        ((EditText) d.findViewById(R.id.et_note)).setText("thanks");
        d.findViewById(R.id.btn_pay).performClick();
        // With amount 5 and a note, the server must record a donation and an unpaid order of 5.0
        // for this user. The wait is on the order, and the donation is read as the newest entry of
        // the shared list because earlier tests may have added others.
        await(() -> orders(CacheHelper.userId).size() == 1);
        JsonObject gift = server.donations().get(server.donations().size() - 1);
        assertEquals(CacheHelper.userId, gift.get("UserID").getAsString());
        assertEquals("thanks", gift.get("Note").getAsString());
        JsonObject order = orders(CacheHelper.userId).get(0);
        assertEquals(5.0, order.get("Amount").getAsDouble(), 0);
        assertFalse(order.get("Paid").getAsBoolean());
    }
}

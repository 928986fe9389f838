/*
 * Drives the account screens end to end against the local servers and checks the signed-in user,
 * the preferences and the store records they leave behind. Most tests call startUp first, create
 * members through Users, and then click through MainActivity, DialogLogin, JoinEmail, ProfileInit,
 * SettingFindPassword and ConfirmPhone. Each network step is awaited with waitFor, which idles the
 * main looper until a condition holds. The sms helper builds a received-SMS broadcast so that the
 * phone check can be fed the text the backend placed in its outbox. A push key set by a test is
 * cleared again after it, because Global keeps it for the whole process.
 */
package com.norrebex.norrebex;

import static com.norrebex.norrebex.Journeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import backend.Store;
import backend.Users;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.util.mSmsReceiver;
import com.norrebex.norrebex.util.observable.UtilOb;
import com.norrebex.norrebex.view.activity.ConfirmPhone;
import com.norrebex.norrebex.view.activity.JoinEmail;
import com.norrebex.norrebex.view.activity.ProfileEdit;
import com.norrebex.norrebex.view.activity.ProfileInit;
import com.norrebex.norrebex.view.activity.setting.SettingFindPassword;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J04, J07, J08, J13-J17: signing in at start, from the login chooser, by e-mail, signing up, the password mail, the phone check. */
public class AccountTest extends AppTest {
    @After
    public void noPushToken() {
        // Global outlives a single test, so a token set by the start-up login tests would
        // otherwise reach every later test.
        Global.INSTANCE.setPUSH_KEY("");
    }

    @Test
    public void j04aStoredEmailLoginSignsInAtStartAndRegistersThePushToken() {
        // Join type "3" is the one the e-mail login in the chooser later stores, so this member is
        // an e-mail account.
        JsonObject ana = Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        // The stored preferences match the member, so MainActivity's start-up login is expected to
        // succeed without any screen being touched.
        stored("3", "ana@example.com", "secret1");
        Global.INSTANCE.setPUSH_KEY("push-ana");
        // The token is in place before the activity starts, so the login at start is the one that
        // must send it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This polls the member record until the server has written the token onto it, because
        // registration finishes after the login answer arrives.
        waitFor("the push token", () -> s(ana, "pushkey").equals("push-ana"));
        assertEquals(s(ana, "id"), Global.INSTANCE.getUserInfo().getId());
        assertEquals(s(ana, "nskey"), Global.INSTANCE.getUserInfo().getNskey());
        // Five tabs is the count the adapter is expected to have for a signed-in user.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void j04bAStoredLoginThatNoLongerMatchesLeavesAGuestWithTheTabsBuiltOnce() {
        Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        // The stored password differs from the member's, so the start-up login is refused.
        stored("3", "ana@example.com", "wrong");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the refusal", () -> "The email or password is wrong.".equals(toast()));
        // The user info keeps the guest id "0", and the next assertion checks that the stored join
        // type was wiped.
        assertEquals("0", Global.INSTANCE.getUserInfo().getId());
        assertEquals("", pref("join_type"));
        // Five tabs and not ten shows that the refusal did not fill the adapter a second time.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** The text as an SMS-DELIVER from the code sender (11 digits, semi-octets), in UCS-2, handed to the app's receiver. */
    private static void sms(String body) throws Exception {
        // The action string matches what the manifest receiver listens for. Broadcasting it
        // without a matching receiver would exercise nothing.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(sms, 0);
        // This asserts that the first receiver resolved is the app's own. Without that check, a
        // missing manifest entry would let the test pass on an untouched screen.
        assertEquals(mSmsReceiver.class.getName(), receivers.get(0).activityInfo.name);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // These are fixed header bytes copied as they stand. Only the length and the text that
        // follow vary.
        pdu.write(new byte[] {0, 4, 11, (byte) 0x81, 0x10, 0, 0, 0, 0, (byte) 0xF0, 0, 8, 0x62, 0x10, 0x10, 0, 0, 0, 0});
        // UTF-16BE gives two bytes per character, so "Welcome to Norrebex." (20 characters)
        // becomes 40 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // write(int) keeps only the low eight bits, so a body must stay at or under 127 characters
        // for the length byte to be right.
        pdu.write(text.length);
        pdu.write(text);
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        app().sendBroadcast(sms);
        // The receiver runs on the main looper, so idling it makes the boxes filled before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void j07TheSentSmsFillsTheCodeBoxesOfTheOpenPhoneCheck() throws Exception {
        startUp();
        signIn("ana");
        ConfirmPhone confirm = Robolectric.buildActivity(ConfirmPhone.class).setup().get();
        // The number is typed without a country prefix; j17 shows the backend receiving it as
        // "+821012345678".
        type(confirm, R.id.edit_phone, "1012345678");
        confirm.findViewById(R.id.btn_sendcode).performClick();
        // A four-character code in the view model means the send call has returned.
        waitFor("the code", () -> confirm.getViewModel().getPhone_valid_code().length() == 4);
        // The first outbox record is the SMS the send step queued. The store was reset before the
        // test, so nothing else is ahead of it.
        JsonObject message = Store.INSTANCE.table("outbox").get(0);

        assertEquals("01000000000", s(message, "from"));
        // The message text goes through the real receiver, not straight into the screen.
        sms(s(message, "msg"));
        assertEquals(confirm.getViewModel().getPhone_valid_code(), text(confirm.getWindow().getDecorView(), R.id.edit_code_1)
                + text(confirm.getWindow().getDecorView(), R.id.edit_code_2) + text(confirm.getWindow().getDecorView(), R.id.edit_code_3)
                + text(confirm.getWindow().getDecorView(), R.id.edit_code_4));
        // Filling all four boxes from the SMS is enough to close the phone check without any
        // further click.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void j08TheChooserOpensFromTheProfileTabSendsANewSnsUserToSignUpAndSignsAKnownOneIn() {
        startUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile tab is what shows the login button for a guest.
        main.findViewById(R.id.tab_5).performClick();
        main.findViewById(R.id.btn_login).performClick();
        // started(DialogLogin.class) takes the intent the click queued and checks it is the
        // chooser. Building from it gives the activity the extras the app sent.
        DialogLogin chooser = Robolectric.buildActivity(DialogLogin.class, started(DialogLogin.class)).setup().get();

        // A provider's answer (issue 6 drives the providers themselves) for someone not yet a member.
        chooser.loginComplete("6", "line-7", "Mina", "mina@example.com", "");
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it and
        // check its class.
        waitFor("the sign-up screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent signUp = started(ProfileInit.class);
        assertEquals("line-7", signUp.getStringExtra("token"));
        assertEquals("mina@example.com", signUp.getStringExtra("email"));
        // A new member is sent to sign-up while the chooser stays open, so a second answer can
        // arrive in it.
        assertFalse(chooser.isFinishing());

        // The token matches the one in the next answer, so this provider identity is now a member.
        JsonObject kai = Users.INSTANCE.create("6", "kai@example.com", "kai", "", "line-8");
        chooser.loginComplete("6", "line-8", "Kai", "kai@example.com", "");
        waitFor("the login", chooser::isFinishing);
        assertEquals(s(kai, "id"), Global.INSTANCE.getUserInfo().getId());
        // The stored join type is the provider's "6", which the next start uses to log in again.
        assertEquals("6", pref("join_type"));
    }

    @Test
    public void j13EmailLoginSignsInAndClosesTheChooser() {
        startUp();
        JsonObject ana = Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        Global.INSTANCE.setPUSH_KEY("push-ana");
        DialogLogin chooser = Robolectric.buildActivity(DialogLogin.class).setup().get();
        chooser.findViewById(R.id.btn_login_email).performClick();
        // The e-mail form opens as a dialog on the chooser, so it is found through the latest
        // dialog and not by view id on the activity.
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.edit_email, "ana@example.com");
        type(form, R.id.edit_password, "wrong-password");
        form.findViewById(R.id.btn_submit).performClick();
        // Any toast counts as the refusal here. The same form is then reused with the right
        // password.
        waitFor("the refusal", () -> toast() != null);
        type(form, R.id.edit_password, "secret1");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("the login", chooser::isFinishing);
        assertEquals(s(ana, "id"), Global.INSTANCE.getUserInfo().getId());
        assertEquals("3", pref("join_type"));
        // The password is kept in the preferences under the same keys stored() writes, which is
        // what lets the start-up login reuse it.
        assertEquals("secret1", pref("password"));
        waitFor("the push token", () -> s(ana, "pushkey").equals("push-ana"));
    }

    @Test
    public void j14EmailSignUpCreatesAMemberWhoLogsInAtTheNextStart() {
        startUp();
        JoinEmail join = Robolectric.buildActivity(JoinEmail.class).setup().get();
        type(join, R.id.edit_email, "bo@example.com");
        type(join, R.id.edit_nickname, "bo");
        type(join, R.id.edit_password, "pass12");
        type(join, R.id.edit_password2, "pass12");
        ((CheckBox) join.findViewById(R.id.check_agree)).setChecked(true);
        join.findViewById(R.id.btn_signup).performClick();
        waitFor("the new account", join::isFinishing);
        // The member is looked up by e-mail because its id is assigned by the store.
        JsonObject bo = user("bo@example.com");
        assertEquals("bo", s(bo, "nick_name"));
        assertEquals(s(bo, "id"), Global.INSTANCE.getUserInfo().getId());

        // A fresh user info makes the app look like a new process, so the next MainActivity has to
        // log in from the preferences sign-up left behind.
        Global.INSTANCE.setUserInfo(new com.norrebex.norrebex.model.ModelUserInfo());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the login at start", () -> s(bo, "id").equals(Global.INSTANCE.getUserInfo().getId()));
    }

    @Test
    public void j15SnsSignUpSuggestsAFreeNicknameAndCreatesTheMember() {
        startUp();
        // "sora" is already taken by another member, which forces the suggestion past the plain
        // name.
        Users.INSTANCE.create("3", "other@example.com", "sora", "pw", "");
        // Join type "4" with a token is the shape of a Google answer, as SocialTest uses it.
        Intent intent = new Intent(app(), ProfileInit.class).putExtra("join_type", "4").putExtra("token", "g-1")
                .putExtra("nick_name", "Sora K").putExtra("email", "sora@example.com");
        ProfileInit init = Robolectric.buildActivity(ProfileInit.class, intent).setup().get();
        // From "Sora K", with "sora" taken above, the screen is expected to offer "sora1".
        waitFor("the suggested nickname", () -> text(init.getWindow().getDecorView(), R.id.text_user_name).equals("sora1"));
        ((CheckBox) init.findViewById(R.id.check_policy)).setChecked(true);
        init.findViewById(R.id.btn_signup).performClick();
        waitFor("the new account", init::isFinishing);
        JsonObject sora = user("sora@example.com");
        assertEquals("sora1", s(sora, "nick_name"));
        assertEquals("g-1", s(sora, "token"));
        assertEquals(s(sora, "id"), Global.INSTANCE.getUserInfo().getId());
        assertEquals("4", pref("join_type"));
        assertEquals("g-1", pref("token"));
    }

    @Test
    public void j16ForgotPasswordMailsATemporaryPasswordThatLogsIn() {
        startUp();
        Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        SettingFindPassword find = Robolectric.buildActivity(SettingFindPassword.class).setup().get();
        type(find, R.id.edit_email, "ana@example.com");
        find.findViewById(R.id.btn_done).performClick();
        waitFor("the mail", find::isFinishing);
        assertEquals(string(R.string.has_benn_sent_to_your_email), toast());
        JsonObject mail = Store.INSTANCE.table("outbox").get(0);
        assertEquals("ana@example.com", s(mail, "to"));
        // The temporary password is taken as the last space-separated word of the mail text.
        String temporary = s(mail, "msg").substring(s(mail, "msg").lastIndexOf(' ') + 1);
        // Logging in with the mailed password must give the answer code "0000".
        assertEquals("0000", login("ana@example.com", temporary).getCode());
    }

    @Test
    public void j17PhoneVerificationAcceptsTheSentCodeAndTheProfileSavesTheNumber() {
        startUp();
        JsonObject ana = signIn("ana");
        ConfirmPhone confirm = Robolectric.buildActivity(ConfirmPhone.class).setup().get();
        type(confirm, R.id.edit_phone, "1012345678");
        confirm.findViewById(R.id.btn_sendcode).performClick();
        waitFor("the code", () -> confirm.getViewModel().getPhone_valid_code().length() == 4);
        // the number typed after the code was sent is not the one it verifies
        type(confirm, R.id.edit_phone, "1099999999");
        // The phone_codes table holds what the send step recorded, including the number as first
        // typed.
        JsonObject sent = Store.INSTANCE.table("phone_codes").get(0);
        // The backend receives the number typed before sending, with "+82" put in front:
        // "1012345678" becomes "+821012345678".
        assertEquals("+821012345678", s(sent, "to"));
        String code = s(sent, "code");
        int[] boxes = {R.id.edit_code_1, R.id.edit_code_2, R.id.edit_code_3, R.id.edit_code_4};
        // Each box gets one digit. After the fourth, the screen finishes at once, so no wait is
        // needed before the next assertion.
        for (int i = 0; i < 4; i++) type(confirm, boxes[i], code.substring(i, i + 1));
        assertTrue(confirm.isFinishing());
        assertEquals("Y", Global.INSTANCE.getUserInfo().getValid_phone());

        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        // The profile shows the country code and the number separated by a space.
        assertEquals("+82 1012345678", text(edit.getWindow().getDecorView(), R.id.text_phone));
        edit.findViewById(R.id.actionbar_done).performClick();
        waitFor("the saved profile", edit::isFinishing);
        // The saved phone is the verified number without its prefix, not the "1099999999" typed
        // later.
        assertEquals("1012345678", s(ana, "phone"));
        assertEquals("Y", s(ana, "valid_phone"));
    }

    @Test
    public void j07AnSmsFromTheCodeSenderWithoutACodeLeavesThePhoneCheckAsItIs() throws Exception {
        startUp();
        signIn("ana");
        ConfirmPhone confirm = Robolectric.buildActivity(ConfirmPhone.class).setup().get();
        // No code was sent and the text holds no digits, so the boxes stay empty and the screen
        // stays open.
        sms("Welcome to Norrebex.");
        assertEquals("", text(confirm.getWindow().getDecorView(), R.id.edit_code_1));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void j04cALogoutBuildsTheTabsOnceAndAClosedMainScreenNoLongerFollowsTheChatCount() {
        // This first main screen is destroyed below, so it can show whether it still follows
        // chat-count changes.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // Its badge text is read before the change, to compare against afterwards.
        String badge = text(closed.get().getWindow().getDecorView(), R.id.tab_chat_badge);
        closed.destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Global.INSTANCE.getUserInfo().setNo_read_count(3);
        // Setting the unread count and then raising the flag is the order the badge reads in.
        // Idling the looper lets the observers run.
        Global.INSTANCE.getChatCountChange().set(true);
        ShadowLooper.idleMainLooper();
        assertEquals("3", text(main.getWindow().getDecorView(), R.id.tab_chat_badge));
        // The destroyed screen keeps its old badge, so its observer no longer updates it.
        assertEquals(badge, text(closed.get().getWindow().getDecorView(), R.id.tab_chat_badge));

        // The id must be the logout type when the flag fires. It is put back to 0 straight after
        // so later tests do not see a logout.
        UtilOb.id = Global.INSTANCE.getTYPE_CODE_LOGOUT();
        UtilOb.fragmentMainTrans.set(true);
        UtilOb.id = 0;
        // After the logout the adapter still holds five tabs.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
    }
}

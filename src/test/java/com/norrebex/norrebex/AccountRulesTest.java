/*
 * Robolectric tests of the rules behind the account screens. Each test calls startUp, usually
 * seeds one account through Users.INSTANCE.create or signs one in, builds the screen, fills fields
 * with type and taps a button. tap clears the toast record, clicks and waits for the next toast,
 * so each assertion compares exactly one message: checks made on the device show string resources,
 * while refusals from the server show plain text. Fields are fixed one at a time, so each tap
 * reaches the next check in the order the screen makes them, and the last test makes calls fail to
 * check that each waiting screen ends with the network error.
 */
package com.norrebex.norrebex;

import static com.norrebex.norrebex.Journeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import backend.Users;
import com.google.gson.JsonObject;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.norrebex.norrebex.view.activity.ConfirmPhone;
import com.norrebex.norrebex.view.activity.JoinEmail;
import com.norrebex.norrebex.view.activity.ProfileEdit;
import com.norrebex.norrebex.view.activity.ProfileInit;
import com.norrebex.norrebex.view.activity.setting.SettingChangePassword;
import com.norrebex.norrebex.view.activity.setting.SettingDeleteAccount;
import com.norrebex.norrebex.view.activity.setting.SettingFindPassword;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import com.norrebex.norrebex.view.dialog.DialogLoginEmail;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The rules the account screens rest on: each form's input checks in order, the server's refusals, the session check. */
public class AccountRulesTest extends AppTest {
    /** Taps the button and answers the toast shown at once or, when the form went to the server, once it answers. */
    private static String tap(Activity screen, int button) {
        // Looks the button up in the window's decor view and then uses the view overload.
        return tap(screen.getWindow().getDecorView().findViewById(button));
    }

    private static String tap(android.view.View button) {
        // Without the reset, an earlier toast would satisfy the wait at once and be returned as
        // this tap's answer.
        org.robolectric.shadows.ShadowToast.reset();
        button.performClick();
        // A local check toasts during performClick; a server answer toasts later, and the wait
        // covers both.
        waitFor("a message", () -> toast() != null);
        return toast();
    }

    @Test
    public void emailLoginChecksTheAddressThenThePasswordAndTheServerRefusesAWrongOne() {
        startUp();
        // The account exists, so the wrong password below is refused by the server for a known
        // address.
        Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        DialogLogin chooser = Robolectric.buildActivity(DialogLogin.class).setup().get();
        chooser.findViewById(R.id.btn_login_email).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.edit_email, "ana@example");
        // On the login form a malformed address gets err_input_email, not the
        // err_input_email_check that the sign-up and reset forms give.
        assertEquals(string(R.string.err_input_email), tap(form.findViewById(R.id.btn_submit)));
        type(form, R.id.edit_email, "ana@example.com");
        assertEquals(string(R.string.err_input_password), tap(form.findViewById(R.id.btn_submit)));
        type(form, R.id.edit_password, "wrong");
        // Both fields pass the local checks, so this refusal is the server's own text.
        assertEquals("The email or password is wrong.", tap(form.findViewById(R.id.btn_submit)));
        // The user id stays "0" and the chooser stays open: a refused login signs no one in.
        assertEquals("0", Global.INSTANCE.getUserInfo().getId());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void emailSignUpMakesItsSevenChecksInOrderAndTheServerRefusesATakenEmail() {
        startUp();
        Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        JoinEmail join = Robolectric.buildActivity(JoinEmail.class).setup().get();
        // Seven refusals follow in order: empty address, malformed address, nickname, password,
        // missing confirmation, different confirmation, unchecked policy.
        assertEquals(string(R.string.err_input_email), tap(join, R.id.btn_signup));
        type(join, R.id.edit_email, "ana@");
        assertEquals(string(R.string.err_input_email_check), tap(join, R.id.btn_signup));
        type(join, R.id.edit_email, "ana@example.com");
        assertEquals(string(R.string.err_input_nickname), tap(join, R.id.btn_signup));
        type(join, R.id.edit_nickname, "ana2");
        assertEquals(string(R.string.err_input_password), tap(join, R.id.btn_signup));
        type(join, R.id.edit_password, "pass12");
        assertEquals(string(R.string.err_input_password_confirm), tap(join, R.id.btn_signup));
        type(join, R.id.edit_password2, "pass13");
        // A confirmation that differs, pass13 against pass12, gets the same message as a missing
        // one.
        assertEquals(string(R.string.err_input_password_confirm), tap(join, R.id.btn_signup));
        type(join, R.id.edit_password2, "pass12");
        assertEquals(string(R.string.err_agree_policy), tap(join, R.id.btn_signup));
        ((CheckBox) join.findViewById(R.id.check_agree)).setChecked(true);
        // Every local check passes, so the server sees the address already used by the seeded
        // account.
        assertEquals("This email is already registered.", tap(join, R.id.btn_signup));
        assertFalse(join.isFinishing());
    }

    @Test
    public void snsSignUpNeedsThePolicyAndANicknameNotTaken() {
        startUp();
        Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        // The extras carry a social sign-up's join type, token, nickname and address.
        Intent intent = new Intent(app(), ProfileInit.class).putExtra("join_type", "4").putExtra("token", "g-1")
                .putExtra("nick_name", "Sora").putExtra("email", "sora@example.com");
        ProfileInit init = Robolectric.buildActivity(ProfileInit.class, intent).setup().get();
        // Waits for the suggested nickname, which arrives after setup, so it is in place before
        // the fields are changed.
        waitFor("the suggested nickname", () -> text(init.getWindow().getDecorView(), R.id.text_user_name).equals("sora"));
        // Here the policy box is checked before the nickname, unlike the email form, where the
        // policy comes last.
        assertEquals(string(R.string.err_agree_policy), tap(init, R.id.btn_signup));
        ((CheckBox) init.findViewById(R.id.check_policy)).setChecked(true);
        type(init, R.id.text_user_name, "");
        assertEquals(string(R.string.err_input_nickname), tap(init, R.id.btn_signup));
        type(init, R.id.text_user_name, "ANA");
        // Refused although the seeded nickname is lower case, so the taken check ignores case.
        assertEquals("This nickname is already taken.", tap(init, R.id.btn_signup));
        assertFalse(init.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheAddressAndTheServerRefusesAnUnknownOne() {
        startUp();
        SettingFindPassword find = Robolectric.buildActivity(SettingFindPassword.class).setup().get();
        assertEquals(string(R.string.err_input_email), tap(find, R.id.btn_done));
        type(find, R.id.edit_email, "nobody");
        assertEquals(string(R.string.err_input_email_check), tap(find, R.id.btn_done));
        type(find, R.id.edit_email, "nobody@example.com");
        assertEquals("No account uses this email.", tap(find, R.id.btn_done));
        assertFalse(find.isFinishing());
    }

    @Test
    public void phoneVerificationNeedsANumberAndRefusesAWrongCode() {
        startUp();
        signIn("ana");
        ConfirmPhone confirm = Robolectric.buildActivity(ConfirmPhone.class).setup().get();
        // With no number typed, send code and submit give different messages.
        assertEquals(string(R.string.input_your_phone_number), tap(confirm, R.id.btn_sendcode));
        assertEquals(string(R.string.err_input_phone), tap(confirm, R.id.btn_submit));
        type(confirm, R.id.edit_phone, "1012345678");
        confirm.findViewById(R.id.btn_sendcode).performClick();
        // The code the view model expects is four characters long once it has been sent.
        waitFor("the code", () -> confirm.getViewModel().getPhone_valid_code().length() == 4);
        // The first digit is chosen to differ from the real one, 1 when the code starts with 9 and
        // 9 otherwise, so the typed code is surely wrong.
        String wrong = confirm.getViewModel().getPhone_valid_code().startsWith("9") ? "1" : "9";
        type(confirm, R.id.edit_code_1, wrong);
        type(confirm, R.id.edit_code_2, "0");
        type(confirm, R.id.edit_code_3, "0");
        type(confirm, R.id.edit_code_4, "0");
        // No tap here: the toast is read directly, since filling the last box alone leads to the
        // check.
        assertEquals(string(R.string.check_your_code), toast());
        assertFalse(confirm.isFinishing());
        // The phone stays unverified after the wrong code.
        assertEquals("N", Global.INSTANCE.getUserInfo().getValid_phone());
    }

    @Test
    public void passwordChangeAndAccountDeletionCheckTheirFormsAndTheCurrentPassword() {
        startUp();
        signIn("ana");
        SettingChangePassword change = Robolectric.buildActivity(SettingChangePassword.class).setup().get();
        assertEquals(string(R.string.err_input_password), tap(change, R.id.actionbar_done));
        // With a wrong current password and mismatched new ones, the mismatch is caught locally
        // first; the server sees the current password only once the new ones match.
        type(change, R.id.edit_passwrod_prev, "wrong");
        type(change, R.id.edit_passwrod_next, "secret2");
        type(change, R.id.edit_passwrod_next_confirm, "secret3");
        assertEquals(string(R.string.err_input_password_confirm), tap(change, R.id.actionbar_done));
        type(change, R.id.edit_passwrod_next_confirm, "secret2");
        assertEquals("The current password is wrong.", tap(change, R.id.actionbar_done));

        SettingDeleteAccount delete = Robolectric.buildActivity(SettingDeleteAccount.class).setup().get();
        // Account deletion first needs a reason picked in the spinner, then a written detail.
        assertEquals(string(R.string.please_select_the_reason), tap(delete, R.id.btn_done));
        ((android.widget.Spinner) delete.findViewById(R.id.spinner_reason)).setSelection(1);
        assertEquals(string(R.string.please_write_specify_the_reason), tap(delete, R.id.btn_done));
    }

    @Test
    public void aChangeFromAnOutdatedSessionIsRefusedAndNothingIsStored() {
        startUp();
        JsonObject ana = signIn("ana");
        // Keeps the session key of the first sign-in; the login just after gives the account a
        // newer one.
        String older = s(ana, "nskey");
        assertEquals("0000", login("ana@example.com", "secret1").getCode());
        // Putting the older key back makes the profile edit go out with an outdated session.
        Global.INSTANCE.getUserInfo().setNskey(older);
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        type(edit, R.id.edit_user_name, "someone");
        assertEquals("Please log in again.", tap(edit, R.id.actionbar_done));
        // The nickname is still the original, since the refused edit stored nothing.
        assertEquals("ana", s(ana, "nick_name"));
    }

    @Test
    public void aSignInWhoseCallFailsOnTheWayEndsItsWaitWithTheNetworkErrorAndSignsNoOneIn() {
        startUp();
        Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        // The LINE login returns this profile, so the flow goes on to the member check.
        LineLoginApi.setStandInUser(new LineProfile("U1", "Mina", Uri.parse("http://x/m.png")));
        // From here calls fail on the way; the finally block clears the LINE profile again.
        callsFailOnTheWay();
        try {
            // an SNS user's member check: no sign-up screen opens for a check that failed
            DialogLogin chooser = Robolectric.buildActivity(DialogLogin.class).setup().get();
            org.robolectric.shadows.ShadowToast.reset();
            line(chooser);
            waitFor("a message", () -> toast() != null);
            assertEquals(string(R.string.err_network), toast());
            // The failure closes the loading dialog and opens no further screen.
            assertFalse(chooser.getLoadingDialog().isShowing());
            assertNull(shadowOf(app()).peekNextStartedActivity());

            chooser.findViewById(R.id.btn_login_email).performClick();
            DialogLoginEmail form = (DialogLoginEmail) ShadowDialog.getLatestDialog();
            type(form, R.id.edit_email, "ana@example.com");
            type(form, R.id.edit_password, "secret1");
            // Even with correct credentials the email login ends in the network error and leaves
            // the user id at "0".
            assertEquals(string(R.string.err_network), tap(form.findViewById(R.id.btn_submit)));
            assertFalse(form.getLoadingDialog().isShowing());
            assertFalse(chooser.isFinishing());
            assertEquals("0", Global.INSTANCE.getUserInfo().getId());

            // the sign-up screen's nickname suggestion
            Intent signUp = new Intent(app(), ProfileInit.class).putExtra("join_type", "6").putExtra("token", "U1")
                    .putExtra("nick_name", "Mina").putExtra("email", "mina@example.com");
            org.robolectric.shadows.ShadowToast.reset();
            // Building the sign-up screen starts the nickname suggestion, which fails and toasts.
            ProfileInit init = Robolectric.buildActivity(ProfileInit.class, signUp).setup().get();
            waitFor("a message", () -> toast() != null);
            assertEquals(string(R.string.err_network), toast());
            assertFalse(init.getLoadingDialog().isShowing());

            // the login at start builds the tabs
            stored("3", "ana@example.com", "secret1");
            org.robolectric.shadows.ShadowToast.reset();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor("a message", () -> toast() != null);
            assertEquals(string(R.string.err_network), toast());
            // The pager still holds five tabs after the failed login.
            assertEquals(5, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        } finally {
            // Cleared even when an assertion fails, so later tests do not get this LINE profile.
            LineLoginApi.setStandInUser(null);
        }
    }
}

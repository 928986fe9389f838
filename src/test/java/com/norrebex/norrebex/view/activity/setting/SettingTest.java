/*
 * Robolectric journey tests for the settings screens: password change, logout, account deletion,
 * push toggles, notices and FAQ, and the terms web page. Each test builds the activity under test
 * directly, or builds the one a click started from the intent that started() returns. It then
 * checks the local preferences, the global user info and the server-side user record read through
 * s(). Server-side effects are polled with waitFor, while dialogs are confirmed synchronously by
 * confirm().
 */
package com.norrebex.norrebex.view.activity.setting;

import static com.norrebex.norrebex.Journeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import backend.HttpFiles;
import backend.Store;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.AppTest;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.view.activity.CustomWebView;
import com.norrebex.norrebex.view.activity.ProfileEdit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J19-J23, J63, J64: password change, logout, account deletion, the settings screens, notices and FAQ, the web page. */
public class SettingTest extends AppTest {
    /**
     * Signs in the seeded user and registers an email login and password for them. J19 and J21 log
     * in with these credentials to check what the server now accepts.
     */
    private static JsonObject signedInByEmail() {
        startUp();
        JsonObject ana = signIn("ana");
        stored("3", "ana@example.com", "secret1");
        return ana;
    }

    /** Taps the positive button of the confirmation dialog shown last. */
    private static void confirm() {
        // button1 is the platform id of a dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Idling the main looper runs the work the click posted, so a test can check isFinishing
        // right after confirm returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j19ChangePasswordFromTheProfileEditMakesTheNewOneTheLogin() {
        signedInByEmail();
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        edit.findViewById(R.id.layout_password).performClick();
        // The profile edit screen only starts the change screen. The test builds it from the
        // intent that the click sent.
        SettingChangePassword change = Robolectric.buildActivity(SettingChangePassword.class, started(SettingChangePassword.class)).setup().get();
        type(change, R.id.edit_passwrod_prev, "secret1");
        type(change, R.id.edit_passwrod_next, "secret2");
        type(change, R.id.edit_passwrod_next_confirm, "secret2");
        change.findViewById(R.id.actionbar_done).performClick();
        waitFor("the new password", change::isFinishing);
        assertEquals("secret2", pref("password"));
        // Code "0000" marks a successful login. The old password is now rejected with the server's
        // message.
        assertEquals("0000", login("ana@example.com", "secret2").getCode());
        assertEquals("The email or password is wrong.", login("ana@example.com", "secret1").getMsg());
    }

    @Test
    public void j20LogoutSignsOutHereAndTakesThePushTokenOffTheServer() {
        JsonObject ana = signedInByEmail();
        // A push key is set on the user record so that logout can be seen to clear it.
        ana.addProperty("pushkey", "push-ana");
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.text_logout).performClick();
        confirm();
        assertTrue(setting.isFinishing());
        // After logout the global user info falls back to id "0", and the join type preference is
        // emptied.
        assertEquals("0", Global.INSTANCE.getUserInfo().getId());
        assertEquals("", pref("join_type"));
        waitFor("the push token removed", () -> s(ana, "pushkey").isEmpty());
    }

    @Test
    public void j21DeleteAccountClosesItSoItCanNoLongerLogIn() {
        JsonObject ana = signedInByEmail();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.text_user_exit).performClick();
        SettingDeleteAccount delete = Robolectric.buildActivity(SettingDeleteAccount.class, started(SettingDeleteAccount.class)).setup().get();
        ((Spinner) delete.findViewById(R.id.spinner_reason)).setSelection(3);
        type(delete, R.id.edit_reason_detail, "Moving abroad");
        delete.findViewById(R.id.btn_done).performClick();
        confirm();
        waitFor("the account closed", delete::isFinishing);
        assertEquals("N", s(ana, "is_use"));
        assertEquals("Moving abroad", s(ana, "out_detail"));
        assertEquals("", pref("join_type"));
        // The account is closed by setting is_use to "N" rather than removed, so a later login
        // gets the deleted-account message.
        assertEquals("This account has been deleted.", login("ana@example.com", "secret1").getMsg());
    }

    @Test
    public void j22SettingsStoresTheLikePushToggleShowsTheVersionsAndOpensTheListedScreens() {
        JsonObject ana = signedInByEmail();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // check_talk is the like-notification toggle. It starts checked, and one click stores
        // is_push_like as "N".
        CheckBox likes = setting.findViewById(R.id.check_talk);
        assertTrue(likes.isChecked());
        likes.performClick();
        waitFor("the toggle stored", () -> s(ana, "is_push_like").equals("N"));
        // The server version label is read from the decor view, which holds the screen's whole
        // view tree.
        assertEquals("1.0", text(setting.getWindow().getDecorView(), R.id.text_version_server));

        setting.findViewById(R.id.view_notice).performClick();
        // Notices and FAQ open the same Notice activity, told apart by the "type" extra.
        assertEquals("notice", started(Notice.class).getStringExtra("type"));
        setting.findViewById(R.id.view_faq).performClick();
        assertEquals("faq", started(Notice.class).getStringExtra("type"));
        setting.findViewById(R.id.view_rate_norrebex).performClick();
        // The rate entry starts a view intent with the store page of this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.norrebex.norrebex", started().getDataString());
    }

    @Test
    public void j23SettingAppStartedByItsIntentStoresTheThreePushToggles() {
        JsonObject ana = signedInByEmail();
        SettingApp settings = Robolectric.buildActivity(SettingApp.class, new Intent(app(), SettingApp.class)).setup().get();
        settings.findViewById(R.id.check_consult).performClick();
        settings.findViewById(R.id.check_advertise).performClick();
        // The consult and advertise toggles map to is_push_consult and is_push_event. The like
        // toggle is left as "Y".
        waitFor("the toggles stored", () -> s(ana, "is_push_consult").equals("N") && s(ana, "is_push_event").equals("N"));
        assertEquals("Y", s(ana, "is_push_like"));
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.text_logout).performClick();
        confirm();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void j63NoticesPageAndOpenWithTheirDateWhileFaqEntriesHaveNone() {
        startUp();
        // Ten notices with ids 3 to 12 are added to the ones already seeded.
        for (int id = 3; id <= 12; id++) {
            row("notices", "{id:'" + id + "', subject:'Notice " + id + "', content:'Text', use_yn:'Y', created_at:'2026-11-02 10:00:00', img:[]}");
        }
        Notice notices = Robolectric.buildActivity(Notice.class, new Intent(app(), Notice.class).putExtra("type", "notice")).setup().get();
        RecyclerView list = notices.findViewById(R.id.list_main);
        // A first page holds ten notices. The newest, id 12, comes first.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        list.getChildAt(0).findViewById(R.id.layout_main).performClick();
        NoticeDetail detail = Robolectric.buildActivity(NoticeDetail.class, started(NoticeDetail.class)).setup().get();
        assertEquals("Notice 12", text(detail.getWindow().getDecorView(), R.id.text_title));
        assertEquals("2026-11-02 10:00:00", text(detail.getWindow().getDecorView(), R.id.text_date));
        list.scrollToPosition(9);
        // Scrolling to the tenth row loads the next page. The total reaches 12, which means two
        // notices were seeded before this test.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);

        Notice faq = Robolectric.buildActivity(Notice.class, new Intent(app(), Notice.class).putExtra("type", "faq")).setup().get();
        RecyclerView faqList = faq.findViewById(R.id.list_main);
        // FAQ rows are expected to match the faq table one for one.
        waitFor("the FAQ", () -> faqList.getChildCount() == Store.INSTANCE.table("faq").size());
        faqList.getChildAt(0).findViewById(R.id.layout_main).performClick();
        NoticeDetail answer = Robolectric.buildActivity(NoticeDetail.class, started(NoticeDetail.class)).setup().get();
        // FAQ entries have no date, so the detail hides the date field and titles the screen with
        // the FAQ string.
        assertEquals(View.GONE, answer.findViewById(R.id.text_date).getVisibility());
        assertEquals(string(R.string.faq), text(answer.getWindow().getDecorView(), R.id.actionbar_title));
    }

    @Test
    public void j63ARowThatShowedANoticeWithoutADateShowsTheNextOnesDate() throws Exception {
        startUp();
        JsonObject undated = row("notices", "{id:'3', subject:'Undated', content:'Text', use_yn:'Y', img:[]}");
        Notice notices = Robolectric.buildActivity(Notice.class, new Intent(app(), Notice.class).putExtra("type", "notice")).setup().get();
        RecyclerView list = notices.findViewById(R.id.list_main);
        // Three rows: the undated notice and the two seeded ones.
        waitFor("the notices", () -> list.getChildCount() == 3);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.text_date).getVisibility());
        undated.addProperty("created_at", "2026-12-02 10:00:00");
        // The refresh listener is read by reflection and called directly. This runs the same code
        // a pull gesture would, without simulating the gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(notices.findViewById(R.id.swipe))).onRefresh();
        waitFor("the dated notice", () -> text(list.getChildAt(0), R.id.text_date).equals("2026-12-02 10:00:00"));
        // After the refresh every row shows its date again. This includes the row that had hidden
        // the date for the undated notice.
        for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.text_date).getVisibility());
    }

    @Test
    public void j63ANoticeImageThatFailsToLoadIsLeftOut() {
        startUp();
        // The image URL points to a file that does not exist on the test file server.
        row("notices", "{id:'3', subject:'Map', content:'Text', use_yn:'Y', created_at:'2026-12-02 10:00:00', img:[{img_url:'"
                + HttpFiles.INSTANCE.getBase() + "/ko.getbeauty/none.jpg'}]}");
        Notice notices = Robolectric.buildActivity(Notice.class, new Intent(app(), Notice.class).putExtra("type", "notice")).setup().get();
        RecyclerView list = notices.findViewById(R.id.list_main);
        waitFor("the notices", () -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.layout_main).performClick();
        java.util.List<Throwable> failed = new java.util.ArrayList<>();
        java.util.concurrent.atomic.AtomicInteger done = new java.util.concurrent.atomic.AtomicInteger();
        // The image task on a thread of its own, as on a device, whose failure is kept here.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                failed.add(e);
            }
            done.incrementAndGet();
        }).start());
        NoticeDetail detail = Robolectric.buildActivity(NoticeDetail.class, started(NoticeDetail.class)).setup().get();
        // Waits for exactly one finished task, which is the detail's image load.
        waitFor("the image task", () -> done.get() == 1);
        // The failed image load must not throw. The detail still shows the notice's title without
        // the image.
        assertEquals(java.util.Collections.emptyList(), failed);
        assertEquals("Map", text(detail.getWindow().getDecorView(), R.id.text_title));
    }

    @Test
    public void j64TermsOpenInTheWebViewAndBackLeavesIt() {
        startUp();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        setting.findViewById(R.id.view_terms).performClick();
        CustomWebView web = Robolectric.buildActivity(CustomWebView.class, started(CustomWebView.class)).setup().get();
        // The terms entry opens the web view activity, which loads the terms page URL.
        assertEquals("https://docs.example/terms.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        web.onBackPressed();
        // Pressing back finishes the activity.
        assertTrue(web.isFinishing());
    }
}

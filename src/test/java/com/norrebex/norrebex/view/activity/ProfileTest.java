/*
 * Drives the profile screens under Robolectric with the Journeys helpers. startUp brings the app
 * to its started state, signIn and Users.create make members, and post and row seed backend
 * tables. The tests then open MainActivity's fifth tab, ProfileEdit, ProfileOther or Notification
 * and wait on what their lists show. Photo uploads go through NetRetrofit's upload address, which
 * one test repoints and then restores. A picked photo is fed back as a FishBun result to the
 * activity that asked for it. Failures are checked through the err_network toast and through what
 * a screen leaves empty.
 */
package com.norrebex.norrebex.view.activity;

import static com.norrebex.norrebex.Journeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import backend.HttpFiles;
import backend.Users;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.AppTest;
import com.norrebex.norrebex.MainActivity;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.network.retro.NetRetrofit;
import com.norrebex.norrebex.util.observable.UtilOb;
import com.norrebex.norrebex.view.activity.review.ReviewDetail;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import com.sangcomz.fishbun.FishBun;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J18, J52, J53, J62: the profile tab, editing the profile, another member's profile, the notifications. */
public class ProfileTest extends AppTest {
    /**
     * Base64 bytes that the tests write to a cache file to serve as the picked photo.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Builds MainActivity and clicks tab 5, the profile tab.
     */
    private static MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_5).performClick();
        return main;
    }

    @Test
    public void j18ProfileEditUploadsThePhotoAndSavesTheFieldsTheHeaderThenShows() throws Exception {
        startUp();
        JsonObject ana = signIn("ana");
        post(ana, "R", "My eyelid review");
        MainActivity main = profileTab();
        RecyclerView list = main.findViewById(R.id.list_profile);
        waitFor("the profile", () -> shown(list).contains("My eyelid review"));
        list.findViewById(R.id.btn_profile_edit).performClick();
        // The intent started by the edit button is replayed, so ProfileEdit gets the same extras
        // the list gave it.
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class, started(ProfileEdit.class)).setup().get();

        edit.findViewById(R.id.btn_change_img).performClick();
        File photo = new File(app().getCacheDir(), "me.png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        ShadowActivity screen = shadowOf(edit);
        // Answers the picker that the button started with a FishBun result holding the file's URI,
        // as if the photo had been chosen. This starts the upload.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                FishBun.pickedResult(Collections.singletonList(Uri.fromFile(photo))));
        // A non-empty upload path means the server accepted the photo.
        waitFor("the uploaded photo", () -> !edit.getUploadPath().isEmpty());

        type(edit, R.id.edit_user_name, "ana.k");
        type(edit, R.id.edit_name, "Ana Kim");
        type(edit, R.id.edit_sns, "ana_line");
        edit.findViewById(R.id.actionbar_done).performClick();
        // Finishing signals that the save has answered. The member's backend row is then read to
        // see what was stored.
        waitFor("the saved profile", edit::isFinishing);
        assertEquals("ana.k", s(ana, "nick_name"));
        assertEquals("Ana Kim", s(ana, "name"));
        assertEquals("ana_line", s(ana, "sns_id"));
        // sns_cd holds the asserted code even though no field for it was typed.
        assertEquals("KAKAO", s(ana, "sns_cd"));
        // The stored image URL lies under the backend's file base and its upload folder.
        assertTrue(s(ana, "img_url").startsWith(HttpFiles.INSTANCE.getBase() + "/ko.getbeauty/upload/"));
        // The profile list's header picks up the new nickname without the tab being reopened.
        waitFor("the new nickname in the header", () -> text(list, R.id.text_name).equals("ana.k"));
    }

    @Test
    public void j52MyProfileTabShowsAGuestPanelThenMyReviewsTalkAndCollection() {
        startUp();
        MainActivity main = profileTab();
        // For a guest the tab shows the log-out panel, whose log-in button starts DialogLogin.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_logout).getVisibility());
        main.findViewById(R.id.btn_login).performClick();
        started(DialogLogin.class);

        JsonObject ana = signIn("ana");
        JsonObject bo = Users.INSTANCE.create("3", "bo@example.com", "bo", "pw", "");
        post(ana, "R", "My eyelid review");
        post(ana, "B", "My talk question");
        // Bookmarks another member's review for the signed-in member, so the collection tab should
        // list it.
        row("review_bookmarks", "{user_id:'" + s(ana, "id") + "', review_id:'" + post(bo, "R", "Saved nose review") + "'}");
        // The tab was built for a guest. This flag is set so the tab reloads for the member now
        // signed in, and the waits below depend on that reload.
        UtilOb.userLoginRefresh.set(true);
        RecyclerView list = main.findViewById(R.id.list_profile);
        waitFor("my reviews", () -> shown(list).contains("My eyelid review"));
        // Once the tab is loaded for a member, the guest panel is gone and the header shows the
        // nickname.
        assertEquals(View.GONE, main.findViewById(R.id.view_logout).getVisibility());
        assertEquals("ana", text(list, R.id.text_name));

        list.findViewById(R.id.tab_talk).performClick();
        // The talk tab lists only B posts, so the R review must drop out of the list.
        waitFor("my talk posts", () -> shown(list).contains("My talk question") && !shown(list).contains("My eyelid review"));
        list.findViewById(R.id.tab_collect).performClick();
        waitFor("my collection", () -> shown(list).contains("Saved nose review"));
        list.findViewById(R.id.layout_like_offer).performClick();
        started(com.norrebex.norrebex.view.activity.explore.ExploreLiked.class);
    }

    @Test
    public void j53AnotherMembersProfileShowsTheirNameAndTheirPostsByTab() {
        startUp();
        signIn("ana");
        JsonObject bo = Users.INSTANCE.create("3", "bo@example.com", "bo", "pw", "");
        post(bo, "R", "Bo eyelid review");
        post(bo, "B", "Bo talk question");
        Intent intent = new Intent(app(), ProfileOther.class).putExtra("id", s(bo, "id"));
        ProfileOther other = Robolectric.buildActivity(ProfileOther.class, intent).setup().get();
        RecyclerView list = other.findViewById(R.id.list_data);
        // The name is read from the whole window because it sits outside the post list.
        waitFor("their name and reviews", () -> text(other.getWindow().getDecorView(), R.id.text_name).equals("bo")
                && shown(list).contains("Bo eyelid review"));
        other.findViewById(R.id.text_talk).performClick();
        waitFor("their talk posts", () -> shown(list).contains("Bo talk question") && !shown(list).contains("Bo eyelid review"));

        // a call that fails on the way shows no one's name
        JsonObject cy = Users.INSTANCE.create("3", "cy@example.com", "cy", "pw", "");
        // From here on calls fail before reaching the backend, so this profile load ends with the
        // err_network toast.
        callsFailOnTheWay();
        ProfileOther failed = Robolectric.buildActivity(ProfileOther.class, new Intent(app(), ProfileOther.class).putExtra("id", s(cy, "id")))
                .setup().get();
        waitFor("the failure told", () -> string(R.string.err_network).equals(toast()));
        // The name field stays empty rather than keeping a name from an earlier profile.
        assertEquals("", text(failed.getWindow().getDecorView(), R.id.text_name));
    }

    @Test
    public void j62NotificationsListLikesAndCommentsOnMyPostsAndMarkOnlyUnopenedOnesNew() {
        startUp();
        JsonObject ana = signIn("ana");
        JsonObject bo = Users.INSTANCE.create("3", "bo@example.com", "bo", "pw", "");
        JsonObject cy = Users.INSTANCE.create("3", "cy@example.com", "cy", "pw", "");
        String liked = post(ana, "R", "My eyelid review");
        String commented = post(ana, "B", "My talk question");
        post(bo, "R", "Not mine");
        // Two likes land on the same review, one hour apart, and one reply lands on the talk post.
        // The review by the other member gives the signed-in member no notification.
        row("review_likes", "{user_id:'" + s(bo, "id") + "', review_id:'" + liked + "', created_at:'2026-11-03 10:00:00'}");
        row("review_likes", "{user_id:'" + s(cy, "id") + "', review_id:'" + liked + "', created_at:'2026-11-03 11:00:00'}");
        row("replies", "{id:'900', review_id:'" + commented + "', parent_id:'0', user_id:'" + s(bo, "id")
                + "', msg:'Looks great', del_yn:'N', created_at:'2026-11-03 12:00:00'}");

        Notification screen = Robolectric.buildActivity(Notification.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_noti);
        // Two notifications: the reply first, then both likes folded into one row.
        waitFor("two notifications", () -> list.getChildCount() == 2);
        assertEquals("bo commented on your post: Looks great", text(list.getChildAt(0), R.id.content));
        // The likes row names the latest liker and counts the rest: two likes with one named
        // leaves 1 other.
        assertEquals("cy and 1 others liked your post.", text(list.getChildAt(1), R.id.content));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_new).getVisibility());

        // Opening the likes notification starts ReviewDetail for that review and marks the
        // notification opened.
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        assertEquals(liked, started(ReviewDetail.class).getStringExtra("id"));
        Notification again = Robolectric.buildActivity(Notification.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.list_noti);
        waitFor("the notifications again", () -> list2.getChildCount() == 2);
        // On a fresh screen the unopened reply notification still shows its new mark, while the
        // opened likes notification does not.
        assertEquals(View.VISIBLE, list2.getChildAt(0).findViewById(R.id.img_new).getVisibility());
        assertEquals(View.GONE, list2.getChildAt(1).findViewById(R.id.img_new).getVisibility());
    }

    /** Picks the file as the new photo; the upload starts at once. */
    private static void pick(ProfileEdit edit, File photo) {
        edit.findViewById(R.id.btn_change_img).performClick();
        ShadowActivity screen = shadowOf(edit);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                FishBun.pickedResult(Collections.singletonList(Uri.fromFile(photo))));
    }

    @Test
    public void j18APhotoThatCannotBeReadOrUploadedClosesTheLoadingDialogAndKeepsThePhoto() throws Exception {
        startUp();
        signIn("ana");
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        File photo = new File(app().getCacheDir(), "me.png");
        // The file does not exist yet, so reading it fails; the loading dialog must still close.
        pick(edit, photo);
        waitFor("the missing picture given up", () -> !edit.getLoadingDialog().isShowing());

        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        String upload = NetRetrofit.INSTANCE.getUPLOAD_URL();
        try {
            // an error status, then no server at all
            for (String server : new String[] {upload + "missing/", "http://127.0.0.1:9/"}) {
                // Each pass points uploads at a failing address and clears earlier toasts, so the
                // assertion reads only this failure's toast.
                NetRetrofit.INSTANCE.setUPLOAD_URL(server);
                ShadowToast.reset();
                pick(edit, photo);
                waitFor("the failed upload", () -> !edit.getLoadingDialog().isShowing());
                assertEquals(string(R.string.err_network), toast());
            }
        } finally {
            // The upload address lives on a shared singleton. It is restored even when a pass
            // fails, so later tests use the working server.
            NetRetrofit.INSTANCE.setUPLOAD_URL(upload);
        }
        // None of the failures set an upload path, so no new photo URL is kept.
        assertEquals("", edit.getUploadPath());
    }

    @Test
    public void j62ATapOnANotificationOfAnotherKindOfPostOpensNothing() {
        startUp();
        JsonObject ana = signIn("ana");
        JsonObject bo = Users.INSTANCE.create("3", "bo@example.com", "bo", "pw", "");
        // An E post with one like still produces a notification.
        String event = post(ana, "E", "My event review");
        row("review_likes", "{user_id:'" + s(bo, "id") + "', review_id:'" + event + "', created_at:'2026-11-03 10:00:00'}");
        Notification screen = Robolectric.buildActivity(Notification.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_noti);
        waitFor("the notification", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        // Tapping it starts no activity for this kind of post.
        assertNull(started());
    }
}

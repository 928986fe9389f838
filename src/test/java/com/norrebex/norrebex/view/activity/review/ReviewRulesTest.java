/*
 * Checks the rules behind the review and talk screens by driving them under Robolectric and
 * reading the backend `Store`. The write forms must refuse each missing or invalid field with its
 * own toast while staying open. Photos whose uploads fail or never finish must be removed, and a
 * post waiting on them must end without being stored. Failed calls must be reported, and guests
 * must be sent to the login screen. Likes and bookmarks toggle on the server, comment threads keep
 * reply order, and paging by last id must complete on a short page. Upload tests point
 * `NetRetrofit`'s upload URL elsewhere, and the `@After` method points it back at the `HttpFiles`
 * server for every later test.
 */
package com.norrebex.norrebex.view.activity.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import backend.HttpFiles;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.MainActivity;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.model.ModelBeautyTalkWriteImg;
import com.norrebex.norrebex.model.ModelComment;
import com.norrebex.norrebex.network.retro.NetRetrofit;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import com.norrebex.norrebex.view.fragment.main.FragmentReview;
import com.norrebex.norrebex.viewmodel.ViewModelReview;
import com.sangcomz.fishbun.FishBun;
import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the review and talk jobs rest on: the write forms' checks, login gates, toggles, comment threads, paging, refusals. */
public class ReviewRulesTest extends ReviewScreens {
    /**
     * Taps a post button and expects the refusal: the latest toast must be that message and the
     * screen must still be open.
     */
    private void refusedWith(android.app.Activity screen, int post, int message) {
        screen.findViewById(post).performClick();
        assertEquals(app.getString(message), toast());
        assertFalse(screen.isFinishing());
    }

    /** Waits for the picked photos' uploads, which go on in the background. */
    private static void uploaded(com.norrebex.norrebex.viewmodel.ViewModelReviewWrite photos) {
        // An entry is done once it has a non-empty path; entries of type -1 are let through
        // without one. The test ends only after every picked photo has an upload path.
        waitFor("the uploads", () -> photos.getDataList().stream()
                .allMatch(p -> ((ModelBeautyTalkWriteImg) p).getType() == -1 || !((ModelBeautyTalkWriteImg) p).getPath().isEmpty()));
    }

    @Test
    public void reviewFormRefusesEachMissingPartInTurn() throws Exception {
        signIn("sora");
        globals();
        ReviewWrite write = Robolectric.buildActivity(ReviewWrite.class).setup().get();
        // Tapping the member field before a hospital is chosen gives the same hospital error that
        // posting gives.
        refusedWith(write, R.id.text_member, R.string.err_select_hospital);
        refusedWith(write, R.id.actionbar_post, R.string.err_select_hospital);
        write.findViewById(R.id.text_biz).performClick();
        // `tap` also runs the main looper, so the biz dialog's dismiss listener applies the choice
        // of row 2 before the next post attempt.
        tap(row(dialog().findViewById(R.id.biz_list), 2).findViewById(R.id.layout));
        refusedWith(write, R.id.actionbar_post, R.string.err_input_category);
        write.findViewById(R.id.text_part).performClick();
        row(dialog().findViewById(R.id.list_part), 3).findViewById(R.id.layout).performClick();
        // The part dialog is closed here by hand before posting is tried again.
        dialog().dismiss();
        refusedWith(write, R.id.actionbar_post, R.string.err_input_content);
        type(write, R.id.content, "Skin care course");
        refusedWith(write, R.id.actionbar_post, R.string.err_select_before);
        row(write.findViewById(R.id.add_before), 0).findViewById(R.id.img).performClick();
        // Ten before photos are picked, so the next refusal moves on to the after photos.
        pick(write, 10);
        refusedWith(write, R.id.actionbar_post, R.string.err_select_after);
        // With ten photos in the before list, another tap is refused with `max_image_count`, so
        // ten is the cap.
        row(write.findViewById(R.id.add_before), 10).findViewById(R.id.img).performClick();
        assertEquals(app.getString(R.string.max_image_count), toast());
        uploaded(write.getViewModel().getViewModelBefore());
        // Every post attempt was refused, so no review with this text may be stored.
        assertNull(stored("reviews", "msg", "Skin care course"));
    }

    @After
    public void uploadsToTheServer() {
        // Runs after each test, even a failed one, so that the `uploadsRefused` and
        // `uploadsUnanswered` redirections never reach the next test.
        NetRetrofit.INSTANCE.setUPLOAD_URL(HttpFiles.INSTANCE.getBase() + "/");
    }

    /** Uploads answered with an error status (404). */
    private static void uploadsRefused() {
        NetRetrofit.INSTANCE.setUPLOAD_URL(HttpFiles.INSTANCE.getBase() + "/missing/");
    }

    /** Uploads sent to a port that takes them and answers nothing; closing it drops them. */
    private static ServerSocket uploadsUnanswered() throws java.io.IOException {
        // Port 0 lets the system pick a free port. Nothing here accepts the connection or writes a
        // reply, so an upload waits until the socket is closed.
        ServerSocket port = new ServerSocket(0);
        NetRetrofit.INSTANCE.setUPLOAD_URL("http://127.0.0.1:" + port.getLocalPort() + "/");
        return port;
    }

    @Test
    public void theSurgeryPartDialogIsKeptOutOfScreenshots() {
        globals();
        ReviewWrite write = Robolectric.buildActivity(ReviewWrite.class).setup().get();
        write.findViewById(R.id.text_part).performClick();
        // The part dialog's window must carry `FLAG_SECURE`, the bit that keeps its contents out
        // of screenshots.
        assertTrue((dialog().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void aReviewPhotoWhoseUploadFailsIsTakenOffAndAPostWaitingForItEnds() throws Exception {
        signIn("sora");
        globals();
        ReviewWrite write = Robolectric.buildActivity(ReviewWrite.class).setup().get();
        write.findViewById(R.id.text_biz).performClick();
        tap(row(dialog().findViewById(R.id.biz_list), 2).findViewById(R.id.layout));
        write.findViewById(R.id.text_part).performClick();
        row(dialog().findViewById(R.id.list_part), 3).findViewById(R.id.layout).performClick();
        dialog().dismiss();
        type(write, R.id.content, "Skin care course");
        RecyclerView before = write.findViewById(R.id.add_before);
        // Every upload from here until the `@After` method gets an error status.
        uploadsRefused();
        row(before, 0).findViewById(R.id.img).performClick();
        pick(write, 1);
        waitFor("the failure told", () -> app.getString(R.string.err_network).equals(toast()));
        // After the refused upload the photo is removed, and the before list is back to its single
        // row.
        rows("the photo taken off", before, 1);

        // Try-with-resources closes the socket at the end of the block. That drops the two hanging
        // uploads after the post was tapped, while the post is still waiting for them.
        try (ServerSocket unanswered = uploadsUnanswered()) {
            row(before, 0).findViewById(R.id.img).performClick();
            pick(write, 1);
            row(write.findViewById(R.id.add_after), 0).findViewById(R.id.img).performClick();
            pick(write, 1);
            write.findViewById(R.id.actionbar_post).performClick();
        }
        // The latest dialog is the loading dialog the post tap showed.
        Dialog loading = dialog();
        // Once the dropped uploads fail, the loading dialog goes away. Both photos are removed,
        // the screen stays open and nothing is stored.
        waitFor("the post given up", () -> !loading.isShowing());
        rows("the photos taken off", before, 1);
        rows("the after photo taken off", write.findViewById(R.id.add_after), 1);
        assertFalse(write.isFinishing());
        assertNull(stored("reviews", "msg", "Skin care course"));
    }

    @Test
    public void aTalkPhotoWhoseUploadFailsIsTakenOffAndAPostWaitingForItEnds() throws Exception {
        signIn("sora");
        BeautyTalkWrite write = Robolectric.buildActivity(BeautyTalkWrite.class).setup().get();
        type(write, R.id.edit_subject, "A subject");
        type(write, R.id.content, "Some content");
        RecyclerView photos = write.findViewById(R.id.list_img);
        uploadsRefused();
        write.findViewById(R.id.btn_addphoto).performClick();
        pick(write, 1);
        waitFor("the failure told", () -> app.getString(R.string.err_network).equals(toast()));
        // The talk photo list drops to 0 rows, while the review lists above keep 1 row.
        rows("the photo taken off", photos, 0);

        try (ServerSocket unanswered = uploadsUnanswered()) {
            write.findViewById(R.id.btn_addphoto).performClick();
            pick(write, 1);
            write.findViewById(R.id.actionbar_post).performClick();
        }
        Dialog loading = dialog();
        waitFor("the post given up", () -> !loading.isShowing());
        rows("the photo taken off", photos, 0);
        assertFalse(write.isFinishing());
        assertNull(stored("reviews", "subject", "A subject"));

        write.findViewById(R.id.btn_addphoto).performClick();
        // The album result is answered by hand rather than with `pick()`, because `pick()` writes
        // a real JPEG and this file does not exist. The unreadable photo must be removed, leaving
        // 0 rows.
        Intent album = shadowOf(write).getNextStartedActivityForResult().intent;
        shadowOf(write).receiveResult(album, Activity.RESULT_OK,
                FishBun.pickedResult(Collections.singletonList(Uri.fromFile(new File("missing.jpg")))));
        rows("the photo that can't be read taken off", photos, 0);
    }

    @Test
    public void aTalkPostOrAPostsDetailWhoseCallFailsOnTheWayIsNotShownAsDoneAndTheUserIsTold() {
        signIn("sora");
        // With `callsFailOnTheWay()` in effect, posting must end with the network error toast, the
        // loading dialog hidden and the form still open.
        callsFailOnTheWay();
        BeautyTalkWrite write = Robolectric.buildActivity(BeautyTalkWrite.class).setup().get();
        type(write, R.id.edit_subject, "A subject");
        type(write, R.id.content, "Some content");
        write.findViewById(R.id.actionbar_post).performClick();
        Dialog loading = dialog();
        waitFor("the failure told", () -> app.getString(R.string.err_network).equals(toast()));
        assertFalse(loading.isShowing());
        assertFalse(write.isFinishing());

        // The toast record is cleared so that the earlier network error toast cannot satisfy the
        // wait below.
        org.robolectric.shadows.ShadowToast.reset();
        BeautyTalkDetail detail = Robolectric.buildActivity(BeautyTalkDetail.class,
                new Intent(app, BeautyTalkDetail.class).putExtra("id", "104").putExtra("type", "")).setup().get();
        waitFor("the failure told", () -> app.getString(R.string.err_network).equals(toast()));
        // A detail screen whose load failed keeps no post item.
        assertNull(detail.getViewModel().getDetailItem());
    }

    @Test
    public void talkFormRefusesAMissingOrLongSubjectAnEmptyContentAndAnEleventhPhoto() throws Exception {
        BeautyTalkWrite write = Robolectric.buildActivity(BeautyTalkWrite.class).setup().get();
        refusedWith(write, R.id.actionbar_post, R.string.err_input_talk_subject);
        // `new char[256]` filled with 'a' gives a 256-character subject, which is refused as too
        // long.
        type(write, R.id.edit_subject, new String(new char[256]).replace('\0', 'a'));
        refusedWith(write, R.id.actionbar_post, R.string.err_input_talk_subject_max);
        type(write, R.id.edit_subject, "A subject");
        refusedWith(write, R.id.actionbar_post, R.string.err_input_talk_content);
        write.findViewById(R.id.btn_addphoto).performClick();
        pick(write, 10);
        // After ten photos, the add-photo button itself refuses with `max_image_count`.
        refusedWith(write, R.id.btn_addphoto, R.string.max_image_count);
        uploaded(write.getViewModel());
    }

    @Test
    public void aGuestIsAskedToLogInForEveryGatedAction() {
        // No `signIn`, so the user is a guest. Row 3 is the last review of the 4 rows (the header
        // and three reviews).
        MainActivity main = main(R.id.tab_2);
        RecyclerView feed = feed(main, 4);
        View review = row(feed, 3);
        // The like and bookmark buttons on a review card and the write buttons on both tabs: each
        // tap must toast the login request and start `DialogLogin`.
        for (View gated : new View[] {review.findViewById(R.id.btn_like), review.findViewById(R.id.btn_bookmark),
                tab(main, 0).findViewById(R.id.btn_write), tab(main, 1).findViewById(R.id.btn_write)}) {
            gated.performClick();
            assertEquals(app.getString(R.string.please_log_in_first), toast());
            assertEquals(DialogLogin.class.getName(), nextStarted());
        }
        // The guest's like tap left the count at 1.
        assertEquals("1", text(review, R.id.like));

        review.findViewById(R.id.layout).performClick();
        ReviewDetail detail = next(ReviewDetail.class);
        // On the detail screen, posting a comment, info, the menu and liking each start
        // `DialogLogin`.
        for (int gated : new int[] {R.id.btn_post, R.id.btn_info, R.id.btn_dot, R.id.layout_like}) {
            detail.findViewById(gated).performClick();
            assertEquals(DialogLogin.class.getName(), nextStarted());
        }
        // A guest sees the detail screen behind the blur layer.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_blur).getVisibility());
        // Nothing the guest did reached the store: still 2 likes and 2 replies, and no view rows.
        assertTrue(table("review_likes").size() == 2 && table("replies").size() == 2 && table("review_views").isEmpty());
    }

    @Test
    public void likesAndBookmarksToggleOnTheServerAndShowAfterAReload() throws Exception {
        JsonObject me = signIn("sora");
        MainActivity main = main(R.id.tab_2);
        RecyclerView feed = feed(main, 4);
        // Three like taps mean on, off, on, and two bookmark taps mean on, off. So review 101 ends
        // liked with its count 1 → 2, and with no bookmark row.
        for (int tap = 0; tap < 3; tap++) row(feed, 3).findViewById(R.id.btn_like).performClick();
        for (int tap = 0; tap < 2; tap++) row(feed, 3).findViewById(R.id.btn_bookmark).performClick();
        pull(tab(main, 0).findViewById(R.id.swipe)); // answered after the taps, which go out one at a time
        rows("the reviews again", feed, 4);
        assertEquals("2", text(row(feed, 3), R.id.like));
        assertNotNull(stored("review_likes", "user_id", id(me), "review_id", "101"));
        assertNull(stored("review_bookmarks", "user_id", id(me), "review_id", "101"));
    }

    @Test
    public void aReplyGoesBeforeTheNextThreadAndADeletedAnsweredCommentStaysOnTheServer() throws Exception {
        JsonObject me = signIn("sora");
        // The threads are added oldest first: another user's thread, then mine, then an answer
        // whose `parent_id` points at mine. Newest first, the detail shows mine, its answer, then
        // the older thread.
        JsonObject older = add("replies", "201", "review_id", "102", "user_id", "502", "msg", "Older thread");
        JsonObject mine = add("replies", "201", "review_id", "102", "user_id", id(me), "msg", "My thread");
        add("replies", "202", "review_id", "102", "parent_id", id(mine), "user_id", "502", "msg", "@sora Answer");
        row(feed(main(R.id.tab_2), 4), 2).findViewById(R.id.layout).performClick();
        ReviewDetail detail = next(ReviewDetail.class);
        RecyclerView comments = detail.findViewById(R.id.list_comment);
        rows("the comments", comments, 3);

        // Replying to row 0 puts the reply at position 2: after my thread and its answer, before
        // the next thread.
        row(comments, 0).findViewById(R.id.text_reply).performClick();
        type(detail, R.id.edit_msg, "@jun Thanks");
        detail.findViewById(R.id.btn_post).performClick();
        assertEquals("@jun Thanks", text(row(comments, 2), R.id.text_content));
        // The reply shows before the server answers, so the test waits until the server gives its
        // row an id.
        waitFor("the reply's id", () -> !((ModelComment) detail.getViewModel().getDataList().get(2)).getId().isEmpty());

        // A long press and "Yes" delete my thread. Because it has an answer, the server keeps the
        // row and marks it `del_yn` "Y".
        row(comments, 0).findViewById(R.id.layout).performLongClick();
        confirm();
        waitFor("the comment deleted", () -> stored("replies", "id", id(mine), "del_yn", "Y") != null);
        pull(detail.findViewById(R.id.swipe));
        // Reloaded from the server there are 4 rows: the deleted-message text in place of my
        // thread, the answer, my reply, then the older thread with its server id.
        rows("the comments from the server", comments, 4);
        assertEquals(app.getString(R.string.this_message_has_been_delete_by_user), text(row(comments, 0), R.id.text_content));
        assertEquals("@sora Answer", text(row(comments, 1), R.id.text_content));
        assertEquals("@jun Thanks", text(row(comments, 2), R.id.text_content));
        assertEquals("Older thread", text(row(comments, 3), R.id.text_content));
        assertEquals(id(older), ((ModelComment) detail.getViewModel().getDataList().get(3)).getId());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp") // whole review cards fit on the screen
    public void theFeedAndTheCommentsPageByLastIdUntilAShortPageCompletesThem() {
        JsonObject newest = null;
        // 12 copies of review 103 are added, and `newest` keeps the last one added. With the 3
        // seeded reviews that makes 15, plus the header.
        for (int i = 0; i < 12; i++) newest = add("reviews", "103", "msg", "Review " + i);
        for (int i = 0; i < 11; i++) add("replies", "201", "review_id", id(newest), "msg", "Comment " + i);
        MainActivity main = main(R.id.tab_2);
        // The first page holds 10 reviews, so 11 rows, and the list is not complete yet.
        RecyclerView feed = feed(main, 11);
        ViewModelReview reviews = ((FragmentReview) main.getViewModel().getFragmentList().get(0)).getViewModel();
        assertFalse(reviews.isListComplete());
        feed.scrollToPosition(10);
        // Scrolling down loads a second page of 5, under the 10 of a full page. This gives 16 rows
        // and marks the list complete.
        rows("the last page", feed, 16);
        assertTrue(reviews.isListComplete());
        // The last row is the oldest review, the seeded eyelid-surgery one.
        assertEquals("Double eyelid surgery, three months on. #eyes", text(row(feed, 15), R.id.content));

        row(feed, 1).findViewById(R.id.layout).performClick();
        ReviewDetail detail = next(ReviewDetail.class);
        RecyclerView comments = detail.findViewById(R.id.list_comment);
        // 10 comments on the first page plus 1 on the second make 11, and the short page completes
        // the list. Comments are newest first, so "Comment 0" is last, at row 10.
        rows("both pages of comments", comments, 11);
        assertTrue(detail.getViewModel().isListComplete());
        assertEquals("Comment 0", text(row(comments, 10), R.id.text_content));
    }

    @Test
    public void aCommentOrDeletionOfAPostDeletedMeanwhileIsRefused() {
        JsonObject me = signIn("sora");
        // My own review is newest, so it is row 1 of 5 (the header and four reviews).
        JsonObject mine = add("reviews", "102", "user_id", id(me), "msg", "My own review.");
        MainActivity main = main(R.id.tab_2);
        RecyclerView feed = feed(main, 5);
        row(feed, 1).findViewById(R.id.layout).performClick();
        ReviewDetail detail = next(ReviewDetail.class);
        // `add` returns the row object held in the store's table, so setting `use_yn` to "N" here
        // deletes the post on the server while its screen is open.
        mine.addProperty("use_yn", "N");

        type(detail, R.id.edit_msg, "Too late");
        detail.findViewById(R.id.btn_post).performClick();
        // The comment on the deleted post is removed from the list again and never stored.
        rows("the comment taken back", detail.findViewById(R.id.list_comment), 0);
        assertNull(stored("replies", "msg", "Too late"));

        detail.findViewById(R.id.btn_dot).performClick();
        android.app.Dialog dot = dialog();
        dot.findViewById(R.id.layout_delete).performClick();
        confirm();
        // Deleting through the menu is refused with the server's message. The menu dialog's main
        // layout stays visible and the screen stays open.
        waitFor("the refusal", () -> "This post was deleted.".equals(toast()));
        assertEquals(View.VISIBLE, dot.findViewById(R.id.layout_main).getVisibility());
        assertFalse(detail.isFinishing());
    }
}

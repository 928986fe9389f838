/*
 * Robolectric journey tests for the review screens, driving real activities through helpers
 * inherited from ReviewScreens. Each test opens the main screen on the reviews tab, walks the feed
 * RecyclerView by row index, clicks views and then checks both the screen and the records that
 * stored() reads back. Screen checks come straight after a click where the UI must change at once.
 * Stored records are polled with waitFor because the requests finish later. Feed row 0 is a
 * header, so reviews start at row 1, newest first.
 */
package com.norrebex.norrebex.view.activity.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.MainActivity;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.model.ModelComment;
import com.norrebex.norrebex.util.Util;
import com.norrebex.norrebex.view.activity.TouchImageView;
import com.norrebex.norrebex.view.fragment.main.FragmentReview;
import com.norrebex.norrebex.viewmodel.ViewModelReview;
import java.awt.image.BufferedImage;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.Test;

/** J35-J43: the reviews feed, likes and bookmarks, the review screen with its comments, writing a review, the image viewer. */
public class ReviewsTest extends ReviewScreens {
    /** The Reviews tab with the seeded reviews 103, 102, 101 under the header. */
    private RecyclerView feed(MainActivity main) {
        return feed(main, 4);
    }

    /**
     * Opens a review by clicking the layout of a feed row and returns the detail activity that the
     * click started. Because of the header, row 3 is review 101 (J36 stores its like under that
     * id) and row 2 is review 102 (J40).
     */
    private ReviewDetail detail(RecyclerView feed, int row) {
        row(feed, row).findViewById(R.id.layout).performClick();
        return next(ReviewDetail.class);
    }

    /**
     * Waits until the comment list holds exactly count rows. It returns the list so that later
     * rows can be read from it after posting or deleting.
     */
    private RecyclerView comments(ReviewDetail detail, int count) {
        RecyclerView comments = detail.findViewById(R.id.list_comment);
        rows("the comments", comments, count);
        return comments;
    }

    /**
     * Types into the message box and presses post, the same path a user takes. Whether the text
     * becomes a comment or a reply depends on whether a reply link was tapped first.
     */
    private void post(ReviewDetail detail, String msg) {
        type(detail, R.id.edit_msg, msg);
        detail.findViewById(R.id.btn_post).performClick();
    }

    @Test
    public void reviewsFeedShowsTheBestReviewsThenTheReviewsOfAChosenPart() throws Exception { // J35
        MainActivity main = main(R.id.tab_2);
        RecyclerView feed = feed(main);
        ViewPager best = main.findViewById(R.id.review_list_best);
        // The best-reviews pager fills in asynchronously, so the adapter may still be null at
        // first. The test waits for both pages before reading the feed.
        waitFor("the best reviews", () -> best.getAdapter() != null && best.getAdapter().getCount() == 2);
        assertEquals("Nose tip correction.", text(row(feed, 1), R.id.content));
        assertEquals("jun", text(row(feed, 1), R.id.nickname));

        // Row 0 is the header, and it holds the list of review types. Clicking the fifth entry
        // filters the feed to one part.
        row(row(feed, 0).findViewById(R.id.review_type), 4).findViewById(R.id.layout).performClick(); // Skin
        // Two rows means the header plus the one seeded skin review.
        rows("the skin reviews", feed, 2);
        assertEquals("Laser toning, five sessions. #skin", text(row(feed, 1), R.id.content));

        // The new row is shown under the skin filter after a refresh. This shows that it matches
        // the chosen part.
        add("reviews", "102", "msg", "Second laser session.");
        // Fragment 0 of the main view model is the reviews fragment (see J37), so tab 0 is the
        // review list that owns this swipe layout.
        pull(tab(main, 0).findViewById(R.id.swipe));
        // The filter is kept across the refresh. The new review takes row 1 ahead of the older
        // skin review, so the newest comes first.
        rows("the skin reviews again", feed, 3);
        assertEquals("Second laser session.", text(row(feed, 1), R.id.content));
    }

    @Test
    public void likingAndBookmarkingAReviewShowAtOnceAndFillTheCollectionTab() { // J36
        JsonObject me = signIn("sora");
        MainActivity main = main(R.id.tab_2);
        View review = row(feed(main), 3);
        // The seeded review 101 starts with one like. The count reads "2" right after the click,
        // before the server answers, so the screen updates optimistically.
        assertEquals("1", text(review, R.id.like));
        review.findViewById(R.id.btn_like).performClick();
        review.findViewById(R.id.btn_bookmark).performClick();
        assertEquals("2", text(review, R.id.like));
        waitFor("the like and bookmark stored", () -> stored("review_likes", "user_id", id(me), "review_id", "101") != null
                && stored("review_bookmarks", "user_id", id(me), "review_id", "101") != null);

        // The fifth bottom tab is the profile. Its list has a header at row 0 whose tab buttons
        // switch between the user's reviews and their collection.
        main.findViewById(R.id.tab_5).performClick();
        RecyclerView profile = tab(main, 4).findViewById(R.id.list_profile);
        rows("the profile", profile, 1);
        row(profile, 0).findViewById(R.id.tab_collect).performClick();
        // Header plus the single bookmarked review. The bookmark made on the feed shows up here.
        rows("the collection", profile, 2);
        assertEquals("Double eyelid surgery, three months on. #eyes", text(row(profile, 1), R.id.content));
    }

    @Test
    public void bestReviewOpensTheReviewWithItsClinicDoctorAndComments() { // J37
        MainActivity main = main(R.id.tab_2);
        feed(main);
        // The best-review pages belong to the reviews fragment's view model and are reached
        // through it rather than through the view tree.
        ViewModelReview reviews = ((FragmentReview) main.getViewModel().getFragmentList().get(0)).getViewModel();
        // The first page must also have a view, because the click below needs the image inside it.
        // Clicking earlier would have no view to find.
        waitFor("the best pages", () -> reviews.getViewModelReviewBest() != null && reviews.getViewModelReviewBest().getFragmentList().size() == 2
                && reviews.getViewModelReviewBest().getFragmentList().get(0).getView() != null);
        reviews.getViewModelReviewBest().getFragmentList().get(0).getView().findViewById(R.id.img_after).performClick();

        ReviewDetail detail = next(ReviewDetail.class);
        waitFor("the review", () -> text(detail, R.id.text_nickname).equals("mina"));
        assertEquals("Double eyelid surgery, three months on. #eyes", text(detail, R.id.text_content));
        assertEquals("Seoul Eye Clinic", text(detail, R.id.text_biz_name));
        assertEquals("Dr. Kim", text(detail, R.id.text_biz_doctor));
        // The part area holds one child view, one for the review's single part.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layout_part)).getChildCount());
        RecyclerView comments = comments(detail, 2);
        assertEquals("How long was the swelling?", text(row(comments, 0), R.id.text_content));
        // A reply is listed after the comment it answers, and its text starts with an @mention of
        // that comment's author.
        assertEquals("@jun About two weeks.", text(row(comments, 1), R.id.text_content));
    }

    @Test
    public void aCommentGoesOnTopAndAReplyAfterItsThreadsLastReply() { // J38
        JsonObject me = signIn("sora");
        ReviewDetail detail = detail(feed(main(R.id.tab_2)), 3);
        RecyclerView comments = comments(detail, 2);
        post(detail, "Thanks for sharing");
        // The new comment appears at the top at once, before the server has answered.
        assertEquals("Thanks for sharing", text(row(comments, 0), R.id.text_content));
        // The local comment has an empty id until the server answers. The id is then filled in,
        // which lets the comment be replied to or deleted later.
        waitFor("the comment's id", () -> !((ModelComment) detail.getViewModel().getDataList().get(0)).getId().isEmpty());
        // An empty parent id marks a top-level comment rather than a reply.
        JsonObject comment = stored("replies", "user_id", id(me), "parent_id", "");
        assertEquals(id(comment), ((ModelComment) detail.getViewModel().getDataList().get(0)).getId());

        // With the new comment on top, the seeded question has moved to row 1 and its existing
        // reply to row 2.
        row(comments, 1).findViewById(R.id.text_reply).performClick(); // jun's question, answered once
        // Tapping reply prefills the box with an @mention of the comment's author and a trailing
        // space.
        assertEquals("@jun ", text(detail, R.id.edit_msg));
        post(detail, "@jun Mine was one week.");
        // The reply goes to row 3, after the last reply of its thread, not at the top as a new
        // comment does.
        assertEquals("@jun Mine was one week.", text(row(comments, 3), R.id.text_content));
        // Parent id 201 is the question's id, so the reply is stored under its thread.
        waitFor("the reply stored", () -> stored("replies", "user_id", id(me), "parent_id", "201") != null);
        assertEquals("@jun Mine was one week.", stored("replies", "user_id", id(me), "parent_id", "201").get("msg").getAsString());
    }

    @Test
    public void deletingOwnCommentsLeavesAPlaceholderOnlyForAnAnsweredOne() { // J39
        JsonObject me = signIn("sora");
        // This comment gets an answer from another user on the next line. The comment below has
        // none.
        JsonObject answered = add("replies", "201", "review_id", "102", "user_id", id(me), "msg", "Any pain?");
        add("replies", "202", "review_id", "102", "parent_id", id(answered), "user_id", "502", "msg", "@sora None.");
        JsonObject lone = add("replies", "201", "review_id", "102", "user_id", id(me), "msg", "Which laser?");
        ReviewDetail detail = detail(feed(main(R.id.tab_2)), 2);
        // Three rows: the two new comments and the reply. The lone comment is newest, so it sits
        // at row 0.
        RecyclerView comments = comments(detail, 3);

        row(comments, 0).findViewById(R.id.layout).performLongClick();
        confirm();
        // A comment without replies is removed from the list entirely.
        rows("the lone comment gone", comments, 2);
        row(comments, 0).findViewById(R.id.layout).performLongClick();
        confirm();
        // A comment with a reply stays as a placeholder text, so its reply keeps its place below
        // it.
        assertEquals(app.getString(R.string.this_message_has_been_delete_by_user), text(row(comments, 0), R.id.text_content));
        assertEquals("@sora None.", text(row(comments, 1), R.id.text_content));
        // Both deletions reach the server as a del_yn flag of "Y" rather than as removed rows.
        waitFor("both deleted on the server", () -> stored("replies", "id", id(lone), "del_yn", "Y") != null
                && stored("replies", "id", id(answered), "del_yn", "Y") != null);
    }

    @Test
    public void aRowThatShowedADeletedCommentShowsTheNextCommentWhole() { // J39
        JsonObject me = signIn("sora");
        JsonObject answered = add("replies", "201", "review_id", "102", "user_id", id(me), "msg", "Any pain?");
        add("replies", "202", "review_id", "102", "parent_id", id(answered), "user_id", "502", "msg", "@sora None.");
        ReviewDetail detail = detail(feed(main(R.id.tab_2)), 2);
        RecyclerView comments = comments(detail, 2);
        row(comments, 0).findViewById(R.id.layout).performLongClick();
        confirm();
        post(detail, "Thanks, that helps");
        // The row that showed the placeholder is reused for the newly posted comment. The asserts
        // check that the nickname, the reply link and the text colour are all set back, so nothing
        // from the deleted look carries over.
        View fresh = row(comments, 0); // the row the deleted comment had
        assertEquals("Thanks, that helps", text(fresh, R.id.text_content));
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.text_nickname).getVisibility());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.text_reply).getVisibility());
        assertEquals(((TextView) fresh.findViewById(R.id.text_nickname)).getCurrentTextColor(),
                ((TextView) fresh.findViewById(R.id.text_content)).getCurrentTextColor());
    }

    @Test
    public void unlockingTheClinicInfoCountsAViewAndLikesTheReview() { // J40
        JsonObject me = signIn("sora");
        ReviewDetail detail = detail(feed(main(R.id.tab_2)), 2);
        // The clinic info starts hidden under a blur, and review 102 has no views yet.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_blur).getVisibility());
        assertEquals("0", text(detail, R.id.text_info_view_count));
        detail.findViewById(R.id.btn_info).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.layout_blur).getVisibility());
        assertEquals("1", text(detail, R.id.text_info_view_count));
        // Unlocking the info also likes the review, taking review 102's like count from 0 to 1 in
        // the same step.
        assertEquals("1", text(detail, R.id.text_like_count));
        waitFor("the view and like stored", () -> stored("review_views", "user_id", id(me), "review_id", "102") != null
                && stored("review_likes", "user_id", id(me), "review_id", "102") != null);

        detail.finish();
        // A fresh detail built from the same intent must load the unlocked state from the server.
        // Its info button is hidden and the view count stays 1, so a second opening adds no second
        // view.
        ReviewDetail again = org.robolectric.Robolectric.buildActivity(ReviewDetail.class, detail.getIntent()).setup().get();
        waitFor("the review again", () -> again.findViewById(R.id.btn_info).getVisibility() == View.GONE);
        assertEquals("1", text(again, R.id.text_info_view_count));
    }

    @Test
    public void ownPostIsDeletedFromItsScreenAndAnotherIsReported() { // J41
        JsonObject me = signIn("sora");
        JsonObject mine = add("reviews", "102", "user_id", id(me), "msg", "My own review.");
        MainActivity main = main(R.id.tab_2);
        // The user's own review makes five rows: header, the new review, then 103, 102 and 101.
        RecyclerView feed = feed(main, 5);

        row(feed, 4).findViewById(R.id.btn_dot).performClick(); // mina's review
        // For another user's review the menu hides delete and offers only block. Confirming it
        // files a report and shows a toast.
        assertEquals(View.GONE, dialog().findViewById(R.id.layout_delete).getVisibility());
        dialog().findViewById(R.id.layout_block).performClick();
        confirm();
        waitFor("the report", () -> app.getString(R.string.take_it_from_here).equals(toast()));
        assertNotNull(stored("reports", "user_id", id(me), "review_id", "101"));
        row(feed, 4).findViewById(R.id.btn_dot).performClick(); // the menu again on the same list
        assertTrue(dialog().isShowing());
        // Opening the menu again on the same list still works, and no different toast has been
        // shown since the report.
        assertEquals(app.getString(R.string.take_it_from_here), toast());
        dialog().dismiss();

        // Row 1 is the user's own new review, newest first.
        ReviewDetail detail = detail(feed, 1);
        detail.findViewById(R.id.btn_dot).performClick();
        // Own reviews get the opposite menu: delete is shown and block is hidden.
        assertEquals(View.GONE, dialog().findViewById(R.id.layout_block).getVisibility());
        dialog().findViewById(R.id.layout_delete).performClick();
        confirm();
        waitFor("the screen closed", detail::isFinishing);
        rows("the post gone from the feed", feed, 4);
        // Deleting hides the review by setting use_yn to "N" instead of removing the row. The feed
        // drops back to four rows without a manual refresh.
        assertEquals("N", stored("reviews", "id", id(mine)).get("use_yn").getAsString());
    }

    @Test
    public void aReviewWithClinicDoctorPartAndPhotosIsPostedToTheFeedProfileAndClinic() throws Exception { // J42
        JsonObject me = signIn("sora");
        MainActivity main = main(R.id.tab_2);
        RecyclerView feed = feed(main);
        tab(main, 0).findViewById(R.id.btn_write).performClick();
        ReviewWrite write = next(ReviewWrite.class);

        write.findViewById(R.id.text_biz).performClick();
        tap(row(dialog().findViewById(R.id.biz_list), 0).findViewById(R.id.layout));
        // Picking a clinic a second time replaces the first choice, so the stored biz_id is the
        // second clinic's.
        write.findViewById(R.id.text_biz).performClick(); // the writer changes their choice
        tap(row(dialog().findViewById(R.id.biz_list), 1).findViewById(R.id.layout));
        assertEquals("Seoul Eye Clinic", text(write, R.id.text_biz));
        // Choosing the same doctor twice closes the picker each time. The stored member_ids still
        // holds a single entry, so a repeated pick is not added twice.
        for (int pick = 0; pick < 2; pick++) {
            write.findViewById(R.id.text_member).performClick();
            tap(row(dialog().findViewById(R.id.biz_list), 0).findViewById(R.id.layout));
            assertFalse(dialog().isShowing());
        }
        assertEquals("Dr. Kim", text(write, R.id.text_member));
        write.findViewById(R.id.text_part).performClick();
        row(dialog().findViewById(R.id.list_part), 0).findViewById(R.id.layout).performClick();
        tap(dialog().findViewById(R.id.actionbar_done));
        assertEquals("Eyes", text(write, R.id.text_part));
        type(write, R.id.edit_cost, "1200");
        // The hashtag in the text is stored separately as the tag "eyes".
        type(write, R.id.content, "Eyelid surgery went well #eyes");
        row(write.findViewById(R.id.add_before), 0).findViewById(R.id.img).performClick();
        // Photos fill the before list in order. The second before slot is used while the first
        // upload is still running.
        pick(write, 1);
        row(write.findViewById(R.id.add_before), 1).findViewById(R.id.img).performClick(); // before the first upload ends
        pick(write, 1);
        row(write.findViewById(R.id.add_after), 0).findViewById(R.id.img).performClick();
        pick(write, 1);
        write.findViewById(R.id.actionbar_post).performClick();
        waitFor("the review posted", write::isFinishing);

        JsonObject review = stored("reviews", "user_id", id(me));
        assertEquals("1", review.get("biz_id").getAsString());
        assertEquals("[\"11\"]", review.get("member_ids").toString());
        assertEquals("[\"1\"]", review.get("parts").toString());
        assertEquals("eyes", review.get("tags").getAsString());
        JsonArray imgs = review.getAsJsonArray("imgs");
        // Image type codes follow the lists: the two before photos are "1" and the one after photo
        // is "2", in the order they were added.
        assertEquals("1", imgs.get(0).getAsJsonObject().get("type_cd").getAsString());
        assertEquals("1", imgs.get(1).getAsJsonObject().get("type_cd").getAsString());
        assertEquals("2", imgs.get(2).getAsJsonObject().get("type_cd").getAsString());
        String photo = imgs.get(0).getAsJsonObject().get("img_url").getAsString();
        // The part of the stored URL after the 13-character path marker is appended to the
        // thumbnail base URL. The thumbnail served there is 200 pixels wide.
        BufferedImage thumb = ImageIO.read(new URL(Util.INSTANCE.getTHUMB_URL() + photo.substring(photo.lastIndexOf("/ko.getbeauty") + 13)));
        assertEquals(200, thumb.getWidth());

        // The feed picks up the new review at row 1 without a manual refresh.
        rows("the feed with the new review", feed, 5);
        assertEquals("Eyelid surgery went well #eyes", text(row(feed, 1), R.id.content));
        main.findViewById(R.id.tab_5).performClick();
        RecyclerView profile = tab(main, 4).findViewById(R.id.list_profile);
        row(profile, 0).findViewById(R.id.tab_review).performClick();
        rows("the profile's reviews", profile, 2);
        ViewModelReview photos = new ViewModelReview(app);
        // A separate view model loads clinic 1's photo reviews. The new review is listed first
        // among three.
        photos.getHopitalPhoto("1");
        waitFor("the clinic's photos", () -> photos.getDataList().size() == 3);
        assertEquals(id(review), ((com.norrebex.norrebex.model.ModelReviews) photos.getDataList().get(0)).getId());
    }

    @Test
    public void aBigReviewImageOpensTheFullScreenViewerAtThatImage() { // J43
        ReviewDetail detail = detail(feed(main(R.id.tab_2)), 3);
        // Clicking the second image opens the full-screen viewer at that image.
        row(detail.findViewById(R.id.list_img), 1).findViewById(R.id.img).performClick();
        TouchImageView viewer = next(TouchImageView.class);
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The counters are 1-based: index 1 shows "2" of "2", and moving the pager to index 0
        // shows "1".
        assertEquals("2", text(viewer, R.id.text_now_count));
        assertEquals("2", text(viewer, R.id.text_full_count));
        pager.setCurrentItem(0);
        assertEquals("1", text(viewer, R.id.text_now_count));
    }
}

/*
 * Walks the offer journeys end to end: liking from a card and from the detail, the detail's
 * content, redeeming, all reviews, writing a review, and the liked and redeemed lists. Each test
 * uses the ExploreScreens helpers against the in-process Store. detail() opens an offer and waits
 * for its subject to show, and redeem() fills and sends the form. started() and startedName() pop
 * Robolectric's queue of started intents. Because of that, checks on started screens must follow
 * the clicks in order, and each check consumes one start. Server answers arrive asynchronously, so
 * results are read only after a waitFor.
 */
package com.norrebex.norrebex.view.activity.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import backend.Store;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.MainActivity;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.model.ModelExplore;
import com.norrebex.norrebex.view.activity.CustomWebView;
import com.norrebex.norrebex.view.activity.Hospital;
import com.norrebex.norrebex.view.activity.chat.ChatDetail;
import com.norrebex.norrebex.view.activity.chat.ChatMain;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J26-J32: an offer's heart, detail, redeem form, reviews, review form, and the liked and redeemed lists. */
public class ExploreTest extends ExploreScreens {
    @Test
    public void theHeartLikesFromTheCardAndUnlikesFromTheDetailWithoutShowingItJoined() {
        // Row 3 of the offer list is offer 201, as the like stored for 201 after its heart is
        // tapped shows.
        JsonObject user = signIn("mina");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView offers = main.findViewById(R.id.list_bizs);
        waitFor("the offers", () -> count(offers) == 5);
        row(offers, 3).findViewById(R.id.btn_like).performClick();
        waitFor("the like", () -> liked(user, "201"));

        ExploreDetail detail = detail("201");
        // The like made from the card must reach the detail's first data item as "1".
        assertEquals("1", ((ModelExplore) detail.getViewModel().getDataList().get(0)).is_like());
        detail.findViewById(R.id.btn_arrow_right).performClick();
        assertEquals(Hospital.class.getName(), startedName());
        // Pausing and resuming the saved controller replays returning from the clinic screen. The
        // liked but not joined state must survive it: redeem stays shown and chat-now stays
        // hidden.
        shown.pause().resume();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_redeem).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_chat_now).getVisibility());
        detail.findViewById(R.id.actionbar_right).performClick();
        waitFor("the unlike", () -> !liked(user, "201"));
    }

    @Test
    public void theDetailShowsPricesReviewsSlicedImagesAndRelevantOffers() throws Exception {
        // The uploaded image is 2000px tall, so the detail should split it into two 1000px slices.
        // It is appended to offer 201's stored images before the detail opens.
        event("201").getAsJsonArray("content_imgs").add(new com.google.gson.JsonParser().parse("{\"img_url\":\"" + tallImage() + "\"}"));
        review("201", "5.0", "Loved it");
        review("201", "4.0", "Good");
        ExploreDetail detail = detail("201");
        assertEquals("Double eyelid special", text(detail, R.id.subject));
        assertEquals("Seoul Eye Clinic", text(detail, R.id.biz_name));
        assertEquals("$1500", text(detail, R.id.text_ori_price));
        assertEquals("$990", text(detail, R.id.text_sale_price));
        assertEquals("2026-11-01 ~ 2027-02-28", text(detail, R.id.text_date));
        // Reviews of 5.0 and 4.0 give (5 + 4) / 2 = 4.5, with a count of 2.
        assertEquals("4.5", text(detail, R.id.text_review_rate));
        assertEquals("2", text(detail, R.id.text_review_count));
        RecyclerView reviews = detail.findViewById(R.id.list_review);
        // Row 0 holds the review added last, so the detail lists the newest first.
        assertEquals("Good", text(row(reviews, 0), R.id.text_msg));
        // The slices appear after the subject does, so they need their own wait.
        waitFor("two image slices", () -> ((LinearLayout) detail.findViewById(R.id.content_imgs)).getChildCount() == 2);

        detail.findViewById(R.id.btn_arrow_right).performClick();
        assertEquals(Hospital.class.getName(), startedName());
        RecyclerView relevant = detail.findViewById(R.id.relevant);
        row(relevant, 0).findViewById(R.id.img).performClick();
        // open builds the activity named in the popped intent, so the relevant offer is shown as
        // its card would show it.
        ExploreDetail other = open(started());
        waitFor("the relevant offer", () -> "Nose tip refinement".equals(text(other, R.id.subject)));

        // the price-quote offer, for someone who has not asked for a quote
        assertEquals(View.GONE, detail("172").findViewById(R.id.btn_chat_now).getVisibility());
    }

    @Test
    public void redeemingStoresTheJoinOpensItsChatAndFollowsTheOffersPopup() {
        JsonObject user = signIn("mina");
        // redeem marks the phone verified and sets it to 1012345678 before sending, which is why
        // the stored join must carry that number.
        ExploreSubmit form = redeem("201", "Mina Park", "mina.line");
        waitFor("the redeem", form::isFinishing);
        assertEquals("Your request was sent. The clinic will contact you by chat.", ShadowToast.getTextOfLatestToast());
        // Sending the form also updates the stored user's name and the SNS id held in Global.
        assertEquals("Mina Park", user.get("name").getAsString());
        assertEquals("mina.line", Global.INSTANCE.getUserInfo().getSns_id());
        JsonObject join = Store.INSTANCE.table("joins").get(0);
        assertEquals("1012345678", join.get("phone").getAsString());

        ExploreDetail detail = detail("201");
        // Once joined, the detail shows chat-now. Tapping it opens the chat room stored on the
        // join.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_chat_now).getVisibility());
        detail.findViewById(R.id.actionbar_right).performClick();
        waitFor("the like", () -> liked(user, "201"));
        detail.findViewById(R.id.btn_chat_now).performClick();
        Intent chat = started();
        assertEquals(ChatDetail.class.getName(), chat.getComponent().getClassName());
        assertEquals(join.get("room_cd").getAsString(), chat.getStringExtra("room_cd"));
        assertEquals("Seoul Eye Clinic", chat.getStringExtra("name"));

        // Giving offer 203 a popup URL makes the redeem answer end in a dialog instead of just
        // finishing.
        event("203").addProperty("popup_url", "clinic.example/book");
        // A second user is signed in before redeeming 203.
        signIn("jun");
        ExploreSubmit popup = redeem("203", "Mina Park", "mina.line");
        waitFor("the popup", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the dialog button, so the web page start
        // is queued before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent page = started();
        assertEquals(CustomWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("clinic.example/book", page.getStringExtra("url"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void allReviewsShowTheRateCountAndTheChatOfAJoinedUser() {
        review("201", "5.0", "Loved it");
        review("201", "3.0", "Fine");
        ExploreReview reviews = Robolectric.buildActivity(ExploreReview.class, new Intent(app, ExploreReview.class).putExtra("id", "201")
                .putExtra("event_parent_id", "201").putExtra("biz_id", "1").putExtra("biz_name", "Seoul Eye Clinic")
                .putExtra("biz_logo", "").putExtra("is_redeem", "1")).setup().get();
        RecyclerView list = reviews.findViewById(R.id.list_main);
        // Three items are one header row plus the two reviews.
        waitFor("the reviews", () -> count(list) == 3);
        View header = row(list, 0);
        // The header shows the average (5 + 3) / 2 = 4.0 and the count 2. Row 1 shows the review
        // added last.
        assertEquals("4.0", text(header, R.id.text_rate));
        assertEquals("2", text(header, R.id.text_view_count));
        assertEquals("Fine", text(row(list, 1), R.id.text_msg));
        header.findViewById(R.id.text_biz_name).performClick();
        assertEquals(Hospital.class.getName(), startedName());
        // With is_redeem "1" the chat button is clickable and opens the chat list.
        reviews.findViewById(R.id.btn_chat_now).performClick();
        assertEquals(ChatMain.class.getName(), startedName());
    }

    @Test
    public void aWrittenReviewIsStoredAndCountedInTheDetail() {
        JsonObject user = signIn("mina");
        ExploreDetail detail = detail("202");
        detail.findViewById(R.id.actionbar_right).performClick();
        // The offer is liked first, then the review row is tapped.
        waitFor("the like", () -> liked(user, "202"));
        detail.findViewById(R.id.layout_review_off).performClick();
        // The request is kept so the write screen's result can be matched to it later.
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        ExploreReviewWrite write = open(request);
        ((RatingBar) write.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) write.findViewById(R.id.edit_msg)).setText("Natural result");
        write.findViewById(R.id.actionbar_post).performClick();
        waitFor("the review", write::isFinishing);
        // The two activities are built separately, so the write screen's result intent is handed
        // back to the detail by hand. A single 4-star review then gives a rate of 4.0 and a count
        // of 1.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertEquals("4.0", text(detail, R.id.text_review_rate));
        assertEquals("1", text(detail, R.id.text_review_count));

        // Reopening the offer proves the review was stored, not only shown from the returned
        // result.
        ExploreDetail again = detail("202");
        assertEquals("4.0", text(again, R.id.text_review_rate));
        assertEquals("Natural result", text(row(again.findViewById(R.id.list_review), 0), R.id.text_msg));
    }

    @Test
    public void likedOffersListTheUsersLikesAndDropAnUnlikedOneOnReload() {
        JsonObject user = signIn("mina");
        add("event_likes", "{\"user_id\":\"" + user.get("id").getAsString() + "\",\"event_id\":\"201\"}");
        add("event_likes", "{\"user_id\":\"" + user.get("id").getAsString() + "\",\"event_id\":\"203\"}");
        ExploreLiked liked = Robolectric.buildActivity(ExploreLiked.class).setup().get();
        RecyclerView list = liked.findViewById(R.id.list_explore);
        // Both seeded likes are listed. Row 1 is offer 201, judging by its subject.
        waitFor("the liked offers", () -> count(list) == 2);
        assertEquals("Double eyelid special", text(row(list, 1), R.id.subject));
        row(list, 1).findViewById(R.id.btn_like).performClick();
        waitFor("the unlike", () -> !liked(user, "201"));
        liked.findViewById(R.id.btn_event_ing).performClick();
        // The unliked offer drops out only on the reload, which leaves the row for 203.
        waitFor("the reload", () -> count(list) == 1);
        assertEquals("Laser toning 5 times", text(row(list, 0), R.id.subject));
    }

    @Test
    public void redeemedOffersOpenTheirDetailAndTheirChat() {
        signIn("mina");
        redeem("202", "Mina Park", "mina.line");
        // The test waits on the stored join rather than on the form finishing, since the list
        // below is built from joins.
        waitFor("the join", () -> Store.INSTANCE.table("joins").size() == 1);
        ExploreRedeem redeemed = Robolectric.buildActivity(ExploreRedeem.class).setup().get();
        RecyclerView list = redeemed.findViewById(R.id.list_explore);
        waitFor("the redeemed offers", () -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("Nose tip refinement", text(row, R.id.text_title));
        assertEquals("Seoul Eye Clinic", text(row, R.id.text_name));
        row.findViewById(R.id.gotoChat).performClick();
        Intent chat = started();
        assertEquals(Store.INSTANCE.table("joins").get(0).get("room_cd").getAsString(), chat.getStringExtra("room_cd"));
        // The chat started from a redeemed row carries the join's room code and the ispush flag
        // set to true.
        assertTrue(chat.getBooleanExtra("ispush", false));
        row.findViewById(R.id.layout).performClick();
        Intent detail = started();
        // Tapping the row body opens the detail of offer 202.
        assertEquals(ExploreDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", detail.getStringExtra("id"));
    }

    @Test
    public void anOfferWhoseClinicSendsNoChatFlagShowsItsDetail() {
        // Replacing the offer's biz object with an empty one removes every field the clinic sends,
        // including the chat flag. The detail must still show the clinic name and stay open.
        event("201").add("biz", new JsonObject());
        ExploreDetail detail = detail("201");
        assertEquals("Seoul Eye Clinic", text(detail, R.id.biz_name));
        assertFalse(detail.isFinishing());
    }
}

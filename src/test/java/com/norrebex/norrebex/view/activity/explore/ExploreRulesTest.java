/*
 * Checks the rules behind the offer screens by building real activities with Robolectric against
 * the in-process Store. Each test runs after ExploreScreens has loaded the start-up lists. It
 * signs in or stays a guest, seeds rows, clicks views, and then checks toasts, started screens or
 * Store tables. Where the answer comes back asynchronously it uses waitFor first. Store reads that
 * can race the server's threads are made under the Store's lock.
 */
package com.norrebex.norrebex.view.activity.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import backend.Store;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.MainActivity;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.model.ModelExplore;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules the offer screens rest on: the redeem and review form checks, likes per user, the average rate, paging, guests. */
public class ExploreRulesTest extends ExploreScreens {
    /**
     * Compares only the latest toast, so each call must come straight after the click that raised
     * it, before any other toast replaces it.
     */
    private void toast(int message) {
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRedeemFormRefusesEachMissingInputAndTheServerAnEndedOffer() {
        signIn("mina");
        // Each refusal is asserted at once, without waitFor, so it must already be the latest
        // toast when performClick returns. The inputs fail in this order: empty name, unverified
        // phone ("N"), empty SNS id.
        redeemWith("", "mina.line", "Y");
        toast(R.string.err_input_name);
        redeemWith("Mina Park", "mina.line", "N");
        toast(R.string.verify_your_phone_number);
        redeemWith("Mina Park", "", "Y");
        toast(R.string.input_your_sns_id);
        // Dropping offer 201 from the events table means the next send, which has all inputs
        // valid, reaches the server for an offer it no longer has. The lock is needed because
        // server threads use the same table.
        synchronized (Store.INSTANCE) {
            Store.INSTANCE.table("events").remove(event("201"));
        }
        ExploreSubmit ended = redeemWith("Mina Park", "mina.line", "Y");
        // The refusal arrives asynchronously, so the test waits for it before checking that the
        // form stays open and that no join was stored.
        waitFor("the refusal", () -> "This offer has ended.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ended.isFinishing());
        assertTrue(Store.INSTANCE.table("joins").isEmpty());
    }

    /**
     * Keeps the offer fixed at 201, so each call varies only the name, the SNS id and the phone
     * flag.
     */
    private ExploreSubmit redeemWith(String name, String snsId, String validPhone) {
        return redeem("201", name, snsId, validPhone);
    }

    @Test
    public void anEmptyReviewIsRefusedAndCardsShowTheRoundedAverage() {
        signIn("mina");
        ExploreReviewWrite write = Robolectric.buildActivity(ExploreReviewWrite.class, new Intent(app, ExploreReviewWrite.class)
                .putExtra("id", "201").putExtra("event_parent_id", "201")).setup().get();
        // Posting with nothing typed must be refused before any review is stored.
        write.findViewById(R.id.actionbar_post).performClick();
        toast(R.string.enter_review_message);
        review("201", "5.0", "Loved it");
        review("201", "4.0", "Good");
        review("201", "4.0", "Nice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView offers = main.findViewById(R.id.list_bizs);
        waitFor("the offers", () -> count(offers) == 5);
        // The three reviews average (5 + 4 + 4) / 3 = 4.333…, which the card shows rounded to one
        // decimal as "4.3".
        assertEquals("4.3", text(row(offers, 3), R.id.text_event_rate));
        assertEquals(View.VISIBLE, row(offers, 2).findViewById(R.id.layout_rate_off).getVisibility());
    }

    @Test
    public void aHeartTogglesOnlyTheLikeOfTheUserWhoTapsIt() {
        JsonObject mina = signIn("mina");
        add("event_likes", "{\"user_id\":\"" + mina.get("id").getAsString() + "\",\"event_id\":\"201\"}");
        JsonObject jun = signIn("jun");
        ExploreLiked liked = Robolectric.buildActivity(ExploreLiked.class).setup().get();
        // An empty list cannot be waited on by its count, so the test waits for loading to end
        // instead.
        waitFor("the answer", () -> !liked.getViewModel().isLoading());
        assertEquals(0, count(liked.findViewById(R.id.list_explore)));
        ExploreDetail detail = detail("201");
        // The seeded like belongs to the first user, so with the second user signed in the detail
        // must report "0".
        assertEquals("0", ((ModelExplore) detail.getViewModel().getDataList().get(0)).is_like());
        detail.findViewById(R.id.actionbar_right).performClick();
        waitFor("jun's like", () -> liked(jun, "201"));
        detail.findViewById(R.id.actionbar_right).performClick();
        waitFor("jun's like taken back", () -> !liked(jun, "201"));
        // The second user's two taps added and removed only their own row, so the first user's
        // like is still stored.
        assertTrue(liked(mina, "201"));
    }

    @Test
    public void allReviewsPageByTenUntilAShortPage() {
        for (int i = 0; i < 12; i++) review("203", "4.0", "Review " + i);
        ExploreReview reviews = Robolectric.buildActivity(ExploreReview.class, new Intent(app, ExploreReview.class).putExtra("id", "203")
                .putExtra("event_parent_id", "203").putExtra("biz_id", "2").putExtra("biz_name", "Busan Skin Clinic")
                .putExtra("biz_logo", "").putExtra("is_redeem", "0")).setup().get();
        RecyclerView list = reviews.findViewById(R.id.list_main);
        // 11 items are one header row plus a first page of 10 reviews, out of the 12 stored.
        waitFor("the first page", () -> count(list) == 11);
        assertFalse(reviews.getViewModel().isListComplete());
        list.scrollToPosition(10);
        // Scrolling to the last row loads the next page. That page holds the remaining 2 reviews,
        // fewer than 10, so the count reaches 13 and the list is marked complete.
        waitFor("the second page", () -> count(list) == 13);
        assertTrue(reviews.getViewModel().isListComplete());
        // With is_redeem "0" the chat button stays hidden.
        assertEquals(View.GONE, reviews.findViewById(R.id.btn_chat_now).getVisibility());
    }

    @Test
    public void aGuestIsAskedToLogInBeforeLikingRedeemingChattingOrReviewing() {
        // No signIn here, so every tap is made as a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView offers = main.findViewById(R.id.list_bizs);
        waitFor("the offers", () -> count(offers) == 5);
        ExploreDetail detail = detail("202");
        for (View button : new View[] {row(offers, 3).findViewById(R.id.btn_like), main.findViewById(R.id.freeCounsel),
                detail.findViewById(R.id.actionbar_right), detail.findViewById(R.id.btn_redeem), detail.findViewById(R.id.btn_chat),
                detail.findViewById(R.id.layout_review_off)}) {
            button.performClick();
            toast(R.string.please_log_in_first);
            // startedName takes the next started intent off the queue, so each click's login
            // screen is consumed before the next button is tried.
            assertEquals(DialogLogin.class.getName(), startedName());
        }
        assertTrue(Store.INSTANCE.table("event_likes").isEmpty());
        // After all six refusals no like was stored and the user id is still "0".
        assertEquals("0", Global.INSTANCE.getUserInfo().getId());
    }
}

/*
 * Drives the Beauty Talk screens under Robolectric the way a user would, then checks both what the
 * views show and what reached the backend `Store`. It covers the talk tab's New and Hot lists, a
 * post's detail screen (likes, comments, comment paging) and the write form. `talkList` is shared
 * by the tests: it finds one page of the talk tab and returns its list only after the list holds
 * the expected number of rows. The detail tests also open the screen straight from an intent
 * carrying only the post id.
 */
package com.norrebex.norrebex.view.activity.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import backend.Store;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.MainActivity;
import com.norrebex.norrebex.R;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J44-J46: the Beauty Talk feed (New and Hot), a talk post's screen, writing a talk post. */
public class BeautyTalkTest extends ReviewScreens {
    /** A list of the Talk tab: 0 New, 1 Hot. */
    static RecyclerView talkList(MainActivity main, int page, int count) {
        // Main tab 1 is the talk fragment, and `page()` casts it to reach its own pages.
        // `getView()` is null until that page has been created, so callers open the talk tab with
        // `main(R.id.tab_3)` first.
        RecyclerView list = page(main.getViewModel().getFragmentList().get(1), page).getView().findViewById(R.id.list_reviews);
        // `rows` waits rather than checks once: the adapter fills in after background calls, so
        // this returns only once the count matches, for example 2 seeded posts on New.
        rows("the talk posts", list, count);
        return list;
    }

    @Test
    public void talkFeedListsNewPostsAndHotPosts() { // J44
        MainActivity main = main(R.id.tab_3);
        RecyclerView fresh = talkList(main, 0, 2);
        assertEquals("Which clinic for skin laser?", text(row(fresh, 0), R.id.text_subject));
        assertEquals("Recovery tips after eyelid surgery", text(row(fresh, 1), R.id.text_subject));

        // Switches the talk tab to its Hot page, whose list is page 1 in `talkList`.
        tab(main, 1).findViewById(R.id.tab_beauty_2).performClick();
        RecyclerView hot = talkList(main, 1, 1);
        // The one Hot post is the same post that is second on New, so the two pages order the same
        // posts differently.
        assertEquals("Recovery tips after eyelid surgery", text(row(hot, 0), R.id.text_subject));
        assertEquals("mina", text(row(hot, 0), R.id.nickname));
    }

    @Test
    public void talkPostShowsItsSubjectPhotosAndCountsAndTakesALikeAndAComment() { // J45
        JsonObject me = signIn("sora");
        MainActivity main = main(R.id.tab_3);
        // Row 1 is the eyelid-surgery post, id 104 as the later intent shows; tapping its layout
        // starts `BeautyTalkDetail`, which `next()` builds from the started intent.
        row(talkList(main, 0, 2), 1).findViewById(R.id.layout).performClick();
        BeautyTalkDetail detail = next(BeautyTalkDetail.class);
        assertEquals("Recovery tips after eyelid surgery", text(detail, R.id.text_subject));
        assertEquals("Cold packs for two days helped. #recovery #eyes", text(detail, R.id.text_content));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layout_img)).getChildCount());
        assertEquals("1", text(detail, R.id.text_like_count));

        // The like count moves from 1 to 2 on the tap itself, before any server answer is awaited.
        detail.findViewById(R.id.layout_like).performClick();
        assertEquals("2", text(detail, R.id.text_like_count));
        type(detail, R.id.edit_msg, "Cold packs helped me too");
        detail.findViewById(R.id.btn_post).performClick();
        RecyclerView comments = detail.findViewById(R.id.list_comment);
        rows("the comment", comments, 1);
        // The like and the comment are sent in the background, so the store is polled until both
        // rows for this user and post 104 exist.
        waitFor("the like and comment stored", () -> stored("review_likes", "user_id", id(me), "review_id", "104") != null
                && stored("replies", "user_id", id(me), "review_id", "104") != null);

        // left, then opened by id, as a push opens it: the comments page on to the end, each once
        detail.finish();
        // 11 copies of seeded reply 201 plus the comment just posted make 12 comments on post 104.
        for (int i = 0; i < 11; i++) add("replies", "201", "review_id", "104", "msg", "Comment " + i);
        BeautyTalkDetail byId = Robolectric.buildActivity(BeautyTalkDetail.class,
                new Intent(app, BeautyTalkDetail.class).putExtra("id", "104").putExtra("type", "")).setup().get();
        RecyclerView all = byId.findViewById(R.id.list_comment);
        // The first page holds 10 comments. Scrolling to the bottom of the scroll view loads the
        // other 2, and exactly 12 rows (not 14 or more) shows that no comment came twice.
        rows("the first comments", all, 10);
        waitFor("the post", () -> text(byId, R.id.text_subject).length() > 0);
        NestedScrollView scroll = byId.findViewById(R.id.scrollview);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        rows("the last comments", all, 12);
        assertTrue(byId.getViewModel().isListComplete());
    }

    @Test
    public void aLikeACommentAndBackBeforeThePostLoadsAreTakenAndTheCountKeepsToTheWholeThread() { // J45
        signIn("sora");
        for (int i = 0; i < 11; i++) add("replies", "201", "review_id", "104", "msg", "Comment " + i);
        Intent open = new Intent(app, BeautyTalkDetail.class).putExtra("id", "104").putExtra("type", "");
        // Every `Store` access in these helpers locks `Store.INSTANCE`, so holding it here keeps
        // the server from answering. The like, the comment and the back tap all happen before the
        // post has loaded.
        synchronized (Store.INSTANCE) { // the server holds its answers back
            BeautyTalkDetail early = Robolectric.buildActivity(BeautyTalkDetail.class, open).setup().get();
            early.findViewById(R.id.layout_like).performClick();
            type(early, R.id.edit_msg, "Early comment");
            early.findViewById(R.id.btn_post).performClick();
            early.findViewById(R.id.actionbar_left).performClick();
            assertTrue(early.isFinishing());
        }
        // The comment made before the post loaded still reaches the store after its screen has
        // closed.
        waitFor("the early comment stored", () -> stored("replies", "msg", "Early comment") != null);

        BeautyTalkDetail detail = Robolectric.buildActivity(BeautyTalkDetail.class, open).setup().get();
        rows("the first page", detail.findViewById(R.id.list_comment), 10);
        // 12 is the whole thread (11 copies plus the early comment), not the 10 rows of the first
        // page.
        waitFor("the post", () -> "12".equals(text(detail, R.id.text_commenct_count)));
        type(detail, R.id.edit_msg, "One more");
        detail.findViewById(R.id.btn_post).performClick();
        // Posting raises the count to 13 at once, from the thread total rather than from the rows
        // shown.
        assertEquals("13", text(detail, R.id.text_commenct_count));
    }

    @Test
    public void aTalkPostWithTagsAndAPhotoIsPostedToTheNewFeed() throws Exception { // J46
        JsonObject me = signIn("sora");
        MainActivity main = main(R.id.tab_3);
        RecyclerView fresh = talkList(main, 0, 2);
        tab(main, 1).findViewById(R.id.btn_write).performClick();
        BeautyTalkWrite write = next(BeautyTalkWrite.class);
        type(write, R.id.edit_subject, "Swelling after a nose job");
        type(write, R.id.content, "Ice helps #swelling #nose");
        write.findViewById(R.id.btn_addphoto).performClick();
        pick(write, 1);
        write.findViewById(R.id.actionbar_post).performClick();
        waitFor("the post written", write::isFinishing);

        // Talk posts are stored in `reviews` with type "B". The tags come from the content's
        // hashtags without the '#', joined by a comma: "#swelling #nose" gives "swelling,nose".
        JsonObject post = stored("reviews", "user_id", id(me), "type", "B");
        assertEquals("swelling,nose", post.get("tags").getAsString());
        String photo = post.getAsJsonArray("imgs").get(0).getAsJsonObject().get("img_url").getAsString();
        // The uploaded photo's URL must be served, answering status 200.
        assertEquals(200, ((HttpURLConnection) new URL(photo).openConnection()).getResponseCode());
        // The New list fetched before writing grows from 2 to 3 rows with the new post on top,
        // without the tab being reopened.
        rows("the new post in the feed", fresh, 3);
        assertEquals("Swelling after a nose job", text(row(fresh, 0), R.id.text_subject));
    }
}

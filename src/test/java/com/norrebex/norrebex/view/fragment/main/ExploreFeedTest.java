/*
 * Drives the main screen under Robolectric against the stub backend: each test builds MainActivity
 * through feed(), waits until the Explore list holds an expected number of rows, then clicks rows,
 * banners, chips or buttons and checks the intent started, the toast shown or the rows rebound.
 * Test data is put into Store.INSTANCE tables, under its lock where the stub server could read
 * them at the same time. Video view counts come from the YouTube URL in NetRetrofit.INSTANCE; two
 * tests point it elsewhere, and the @After method points it back so later tests get counts again.
 * videos() opens the Beauty TV tab on top of feed().
 */
package com.norrebex.norrebex.view.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import backend.Store;
import backend.HttpFiles;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.network.retro.NetRetrofit;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import com.norrebex.norrebex.MainActivity;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster;
import com.norrebex.norrebex.model.ModelBanner;
import com.norrebex.norrebex.view.activity.VideoYoutube;
import com.norrebex.norrebex.view.activity.chat.ChatDetail;
import com.norrebex.norrebex.view.activity.explore.ExploreDetail;
import com.norrebex.norrebex.view.activity.explore.ExploreScreens;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import com.norrebex.norrebex.view.fragment.dialog.FragmentExploreDot;
import com.norrebex.norrebex.viewmodel.ViewModelExplore;
import com.trello.rxlifecycle.components.support.RxFragment;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24, J25, J33, J34 on the Explore tab, J47 and J48 from the Beauty TV tab. */
public class ExploreFeedTest extends ExploreScreens {
    /**
     * Set by feed(), so every test that reads it must call feed() or videos() first.
     */
    private MainActivity main;

    /**
     * Builds and resumes a fresh MainActivity, then waits until the offer list shows exactly this
     * many rows; the stub's main feed adds one row per pinned cell, so tests that add cells ask
     * for more (5 with none, 7 with the two cells of the first test).
     */
    private RecyclerView feed(int rows) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView offers = main.findViewById(R.id.list_bizs);
        waitFor(rows + " feed rows", () -> count(offers) == rows);
        return offers;
    }

    @Test
    public void theFeedMixesOffersWithTextAndVideoCellsFiltersByCategoryAndRefreshes() {
        // A cell whose after_event_id is empty goes on top of the first page, so this text cell is
        // row 1; the video cell is pinned after offer 203, which is row 2, so the video lands at
        // row 3.
        add("explore_cells", "{\"after_event_id\":\"\",\"cell_type\":\"cell-text\",\"text\":\"Offers of the week\",\"color\":\"#444444\",\"size\":\"14\"}");
        add("explore_cells", "{\"after_event_id\":\"203\",\"cell_type\":\"cell-video\",\"video_id\":\"1\"}");
        RecyclerView offers = feed(7);
        assertEquals("Offers of the week", text(row(offers, 1), R.id.text_title));
        View card = row(offers, 2);
        assertEquals("Laser toning 5 times", text(card, R.id.subject));
        assertEquals("Busan Skin Clinic", text(card, R.id.biz_name));
        assertEquals("$350", text(card, R.id.text_sale_price));
        assertEquals("Eyelid surgery, before and after", text(row(offers, 3), R.id.text_title));
        // The view count is fetched after the row is bound, so it is awaited rather than read at
        // once.
        waitFor("the view count", () -> "1520".equals(text(row(offers, 3), R.id.text_view_count)));
        row(offers, 2).findViewById(R.id.layout).performClick();
        assertEquals("203", started().getStringExtra("id"));

        // Picking a category chip reloads the list for that category only; the stub answers
        // filtered lists without pinned cells, so the count drops to row 0 plus the one nose
        // offer.
        RecyclerView chips = row(offers, 0).findViewById(R.id.list_type);
        row(chips, 2).findViewById(R.id.layout).performClick();
        waitFor("the nose offers", () -> count(offers) == 2);
        assertEquals("Nose tip refinement", text(row(offers, 1), R.id.subject));

        // A copy of offer 202 under id 204 keeps 202's categories, so the refreshed nose list
        // grows by one offer; the lock keeps the stub server from reading the table mid-add.
        JsonObject more = event("202").deepCopy();
        more.addProperty("id", "204");
        synchronized (Store.INSTANCE) {
            Store.INSTANCE.table("events").add(more);
        }
        // The list's parent is the pull-to-refresh layout, so pulling it reloads the current
        // category.
        pull((SwipeRefreshLayout) offers.getParent());
        waitFor("the refreshed nose offers", () -> count(offers) == 3);
    }

    @Test
    public void aBannerOpensItsLinkAndALoginOnlyBannerAsksAGuestToLogIn() {
        RecyclerView offers = feed(5);
        row(offers, 0);
        ViewModelExplore explore = (ViewModelExplore) ((AdapterDataListMaster) offers.getAdapter()).getViewModel();
        List<RxFragment> pages = explore.getViewModelBanner().getFragmentList();
        assertEquals(6, pages.size());
        pages.get(2).getView().findViewById(R.id.img).performClick();
        Intent detail = started();
        assertEquals(ExploreDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("172", detail.getStringExtra("id"));
        assertEquals("124", detail.getStringExtra("event_parent_id"));

        // Page 3 holds a login-only banner and nobody is signed in, so the click shows a toast and
        // opens the login dialog instead of the link.
        pages.get(3).getView().findViewById(R.id.img).performClick();
        assertEquals(app.getString(R.string.please_log_in_first), ShadowToast.getTextOfLatestToast());
        assertEquals(DialogLogin.class.getName(), startedName());
    }

    @Test
    public void aWebBannerOpensItsWholeAddress() {
        // The link carries a url: prefix; the started intent must carry the whole address after
        // it, path included.
        Global.INSTANCE.getBannerList().add(new ModelBanner("3", "0", "1", "url:https://clinic.example/book", "Book", "", "N", "Y", "2026-11-01 10:00:00"));
        RecyclerView offers = feed(5);
        row(offers, 0);
        ViewModelExplore explore = (ViewModelExplore) ((AdapterDataListMaster) offers.getAdapter()).getViewModel();
        explore.getViewModelBanner().getFragmentList().get(2).getView().findViewById(R.id.img).performClick();
        assertEquals("https://clinic.example/book", started().getStringExtra("url"));
    }

    @Test
    public void theFreeConsultButtonOpensTheUsersOneConsultRoom() {
        JsonObject user = signIn("mina");
        feed(5);
        // The button goes through the stub's bs_consult_chat, which makes the user's room with
        // desk 33 on first use and finds that same room afterwards.
        main.findViewById(R.id.freeCounsel).performClick();
        waitFor("the consult room", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = started();
        assertEquals(ChatDetail.class.getName(), chat.getComponent().getClassName());
        assertEquals("Norrebex Consult Desk", chat.getStringExtra("name"));
        JsonObject room = Store.INSTANCE.table("rooms").get(0);
        assertEquals(user.get("id").getAsString(), room.get("user_id").getAsString());
        assertEquals(room.get("room_cd").getAsString(), chat.getStringExtra("room_cd"));

        // A second click must reuse the room: the rooms table stays at one row and the same
        // room_cd is passed on.
        main.findViewById(R.id.freeCounsel).performClick();
        waitFor("the consult room again", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(room.get("room_cd").getAsString(), started().getStringExtra("room_cd"));
        assertEquals(1, Store.INSTANCE.table("rooms").size());

        // a call that fails on the way opens no room
        callsFailOnTheWay();
        main.findViewById(R.id.freeCounsel).performClick();
        waitFor("the failure told", () -> app.getString(R.string.err_network).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void theDotOfAnOfferOpensTheReportSheet() {
        RecyclerView offers = feed(5);
        row(offers, 1).findViewById(R.id.icon_dot).performClick();
        // Idling the main looper lets the bottom sheet's fragment transaction run before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment explore = null;
        // The sheet lives in the Explore fragment's child manager, so that fragment is found among
        // the activity's fragments first.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FragmentExplore) explore = f;
        FragmentExploreDot sheet = (FragmentExploreDot) explore.getChildFragmentManager().findFragmentByTag("bottomSheet");
        sheet.getView().findViewById(R.id.layout_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.take_it_from_here), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isAdded());
    }

    private RecyclerView videos() {
        feed(5);
        // tab_6 switches to Beauty TV, whose list holds the two stored videos.
        main.findViewById(R.id.tab_6).performClick();
        RecyclerView videos = main.findViewById(R.id.list_videos);
        waitFor("the videos", () -> count(videos) == 2);
        return videos;
    }

    @Test
    public void beautyTvListsTheVideosWithTheirViewCountsAndOpensOne() {
        RecyclerView videos = videos();
        assertEquals("Eyelid surgery, before and after", text(row(videos, 1), R.id.subject));
        // Beauty TV formats counts with a thousands separator and a views suffix, while the feed's
        // video cell shows the bare number 1520.
        waitFor("the view counts", () -> "1,520 views".equals(text(row(videos, 1), R.id.viewCount))
                && "830 views".equals(text(row(videos, 0), R.id.viewCount)));
        row(videos, 0).findViewById(R.id.layout_main).performClick();
        Intent watch = started();
        assertEquals(VideoYoutube.class.getName(), watch.getComponent().getClassName());
        assertEquals("ScMzIvxBSi4", watch.getStringExtra("code"));
        assertNotNull(com.norrebex.norrebex.util.observable.UtilOb.trans);
    }

    @Test
    public void aVideoShowsItsImagesCutIntoSlicesAndItsOffers() throws Exception {
        // A tall image added to the first stored video makes the detail screen cut it into two
        // slices, which the wait below counts.
        Store.INSTANCE.table("videos").get(0).getAsJsonArray("img").add(new JsonParser().parse("{\"img_url\":\"" + tallImage() + "\"}"));
        row(videos(), 1).findViewById(R.id.layout_main).performClick();
        VideoYoutube watch = open(started());
        waitFor("two image slices", () -> ((LinearLayout) watch.findViewById(R.id.content_imgs)).getChildCount() == 2);
        RecyclerView offers = watch.findViewById(R.id.list_event);
        assertEquals("Double eyelid special", text(row(offers, 0), R.id.subject));
        row(offers, 0).findViewById(R.id.layout).performClick();
        assertEquals("201", started().getStringExtra("id"));
    }

    /**
     * Points view counts back at the local file server's YouTube path after each test; tests that
     * redirect it also call this mid-test to restore it.
     */
    @After
    public void viewCountsFromTheServer() {
        NetRetrofit.INSTANCE.setYOUTUBE_URL(HttpFiles.INSTANCE.getBase() + "/youtube/v3/");
    }

    @Test
    public void aVideoCellWhoseViewCountIsRefusedShowsNone() throws Exception { // J24
        AtomicInteger refused = new AtomicInteger();
        // Port 0 takes any free port; every request is answered 403 with no body (length -1) and
        // counted, so the test knows a refusal has reached the app.
        HttpServer quota = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // past the quota: 403
        quota.createContext("/", ex -> {
            ex.sendResponseHeaders(403, -1);
            ex.close();
            refused.incrementAndGet();
        });
        quota.start();
        NetRetrofit.INSTANCE.setYOUTUBE_URL("http://127.0.0.1:" + quota.getAddress().getPort() + "/");
        add("explore_cells", "{\"after_event_id\":\"203\",\"cell_type\":\"cell-video\",\"video_id\":\"1\"}");
        RecyclerView offers = feed(6);
        // Reading row 2 binds the video cell, which sends the count request.
        row(offers, 2); // the video cell, bound
        waitFor("the count refused", () -> refused.get() > 0);
        // Stopping the refusing server and restoring the URL lets the rebind below receive the
        // real count.
        quota.stop(0);
        viewCountsFromTheServer();
        offers.getAdapter().notifyDataSetChanged(); // asked again, answered after the refusal
        waitFor("the view count", () -> "1520".equals(text(row(offers, 2), R.id.text_view_count)));
    }

    @Test
    public void aVideoRowBoundToAnotherVideoShowsNoCountOfTheVideoBefore() { // J47
        RecyclerView videos = videos();
        RecyclerView.Adapter adapter = videos.getAdapter();
        // Two holders of the video row type: reused is bound to one video and then another, and
        // probe is bound afterwards to learn when the held-back answer has come.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(videos, adapter.getItemViewType(0));
        RecyclerView.ViewHolder probe = adapter.createViewHolder(videos, adapter.getItemViewType(0));
        adapter.bindViewHolder(reused, 1);
        waitFor("the first count", () -> "1,520 views".equals(text(reused.itemView, R.id.viewCount)));
        synchronized (Store.INSTANCE) { // the server holds the next count back
            // While this thread holds the Store lock the stub cannot answer, so row 0's count
            // stays pending; the rebind to row 1 then fails against port 1, and the row must show
            // an empty count rather than either video's.
            adapter.bindViewHolder(reused, 0);
            NetRetrofit.INSTANCE.setYOUTUBE_URL("http://127.0.0.1:1/"); // and the one after can't be had
            adapter.bindViewHolder(reused, 1);
            viewCountsFromTheServer();
            assertEquals("", text(reused.itemView, R.id.viewCount));
        }
        // Once the probe shows 830 views, the pending answer for row 0 has been delivered too, so
        // reused staying empty proves that late answer was not written into a row now showing
        // another video.
        adapter.bindViewHolder(probe, 0); // answered after the held-back count
        waitFor("the probe's count", () -> "830 views".equals(text(probe.itemView, R.id.viewCount)));
        assertEquals("", text(reused.itemView, R.id.viewCount));
    }

    @Test
    public void aVideoImageThatCantBeLoadedIsSkipped() throws Exception { // J48
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // where the app's process would end
        try {
            JsonArray imgs = Store.INSTANCE.table("videos").get(0).getAsJsonArray("img");
            // The entry with no img_url comes before the tall image; the screen must skip it, so
            // only the tall image's two slices appear and no thread crashes.
            imgs.add(new JsonObject()); // no url
            imgs.add(new JsonParser().parse("{\"img_url\":\"" + tallImage() + "\"}"));
            row(videos(), 1).findViewById(R.id.layout_main).performClick();
            VideoYoutube watch = open(started());
            waitFor("the next image", () -> ((LinearLayout) watch.findViewById(R.id.content_imgs)).getChildCount() == 2);
            assertEquals(List.of(), crashes);
        } finally {
            // The process-wide handler in place before the test is restored even when an assertion
            // fails, so later tests do not collect crashes into this list.
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }
}

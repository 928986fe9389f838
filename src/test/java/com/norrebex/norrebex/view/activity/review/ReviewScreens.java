package com.norrebex.norrebex.view.activity.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.Store;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.AppTest;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.MainActivity;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.view.activity.Splash;
import com.norrebex.norrebex.util.observable.UtilOb;
import com.sangcomz.fishbun.FishBun;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the review and talk tests do as a user: open the tabs, tap rows, type, pick photos, and read the store. */
public abstract class ReviewScreens extends AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noHandOffsLeft() {
        UtilOb.viewReviewItemId = -1;
        UtilOb.beautyTalkWrite.set(false);
        UtilOb.userLoginRefresh.set(false);
    }

    /** The start (Splash loads the global lists), then the main tabs with the given tab button tapped. */
    protected MainActivity main(int tab) {
        globals();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        idle();
        return main;
    }

    protected void globals() {
        Robolectric.buildActivity(Splash.class).setup();
        waitFor("the global lists", () -> Global.INSTANCE.getCategoryList().size() > 0
                && Global.INSTANCE.getReviewBizList().size() > 0 && Global.INSTANCE.getReviewBizMemberList().size() > 0);
    }

    /** The view of one of the main tabs (0 reviews, 1 talk, 4 profile). */
    protected static View tab(MainActivity main, int page) {
        return main.getViewModel().getFragmentList().get(page).getView();
    }

    /** The Reviews tab's list once it shows that many rows (the header and the reviews). */
    protected static RecyclerView feed(MainActivity main, int count) {
        RecyclerView feed = tab(main, 0).findViewById(R.id.review_list);
        rows("the reviews", feed, count);
        return feed;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, and what it hands to the main thread (a dialog's dismiss listener) run. */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static void rows(String what, RecyclerView list, int count) {
        waitFor(what, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    /** The row at an adapter position, scrolled into view. */
    protected static View row(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen of that class the app started, built and shown. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            assertNotNull(screen.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The pull-to-refresh gesture. */
    protected static void pull(View swipe) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps "Yes" on the confirmation the app just showed. */
    protected static void confirm() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) latest).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Answers the photo album (FishBun) the screen opened with that many picked JPEG files. */
    protected static void pick(Activity screen, int count) throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
        List<Uri> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) photos.add(Uri.fromFile(file));
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.sangcomz.fishbun.PICK", album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, FishBun.pickedResult(photos));
        idle();
    }

    protected static List<JsonObject> table(String name) {
        synchronized (Store.INSTANCE) {
            return new ArrayList<>(Store.INSTANCE.table(name));
        }
    }

    /** The stored row of a table whose fields have these values (key, value, key, value ...), or null. */
    protected static JsonObject stored(String name, String... fields) {
        for (JsonObject row : table(name)) {
            boolean all = true;
            for (int i = 0; i < fields.length; i += 2) {
                all &= row.has(fields[i]) && row.get(fields[i]).getAsString().equals(fields[i + 1]);
            }
            if (all) return row;
        }
        return null;
    }

    /** Stores a copy of a seeded row with some fields changed (key, value ...); ids come from the store. */
    protected static JsonObject add(String name, String copyOf, String... fields) {
        synchronized (Store.INSTANCE) {
            JsonObject row = stored(name, "id", copyOf).deepCopy();
            row.addProperty("id", Store.INSTANCE.newId());
            for (int i = 0; i < fields.length; i += 2) row.addProperty(fields[i], fields[i + 1]);
            Store.INSTANCE.table(name).add(row);
            return row;
        }
    }

    protected static String id(JsonObject row) {
        return row.get("id").getAsString();
    }

    protected static Fragment page(Fragment parent, int index) {
        return ((com.norrebex.norrebex.view.fragment.main.FragmentBeautyTalk) parent).getViewModel().getFragmentList().get(index);
    }
}

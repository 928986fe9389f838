package com.norrebex.norrebex.view.activity.explore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import backend.Events;
import backend.HttpFiles;
import backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrebex.norrebex.AppTest;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.Journeys;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.util.observable.UtilOb;
import com.norrebex.norrebex.viewmodel.ViewModelMain;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the offer, clinic and video screens stand on: the start-up lists, stored rows, list rows, pull-to-refresh. */
public abstract class ExploreScreens extends AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** The hand-offs between screens cleared, and the lists bs_cfg fills loaded as the splash loads them. */
    @Before
    public void startUpLists() {
        UtilOb.id = 0;
        UtilOb.join_id = 0;
        UtilOb.viewReviewItemId = -1;
        UtilOb.eventDotClick.set(false);
        Global.INSTANCE.setDisplay(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        Global.INSTANCE.getBannerList().clear();
        Global.INSTANCE.getSnsList().clear();
        Global.INSTANCE.getCountryList().clear();
        ViewModelMain start = new ViewModelMain(app);
        start.getGlobalData();
        waitFor("the start-up lists", () -> !start.isLoading());
    }

    protected static JsonObject add(String table, String json) {
        return Journeys.row(table, json);
    }

    protected static JsonObject event(String id) {
        return Events.INSTANCE.find(id);
    }

    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String startedName() {
        Intent next = started();
        return next == null ? null : next.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** One row of a list, laid out with room for every row. */
    protected static View row(RecyclerView list, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 20000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text a view shows, without the no-break spaces that letter-spaced text puts between its letters. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().replace("\u00A0", "");
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A pull on the list, as the user's swipe down ends. */
    protected static void pull(SwipeRefreshLayout swipe) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static boolean liked(JsonObject user, String eventId) {
        synchronized (Store.INSTANCE) { // the server writes its likes on its own threads
            return Store.INSTANCE.table("event_likes").stream()
                    .anyMatch(l -> l.get("user_id").getAsString().equals(user.get("id").getAsString()) && l.get("event_id").getAsString().equals(eventId));
        }
    }

    protected static void review(String eventId, String rate, String msg) {
        add("event_reviews", "{\"id\":\"" + Store.INSTANCE.newId() + "\",\"event_id\":\"" + eventId + "\",\"user_id\":\"0\",\"rate\":\"" + rate
                + "\",\"msg\":\"" + msg + "\",\"created_at\":\"2026-12-01 10:00:00\"}");
    }

    /** The redeem form of an offer with the signed-in user's phone verified, filled in and sent. */
    protected ExploreSubmit redeem(String eventId, String name, String snsId) {
        return redeem(eventId, name, snsId, "Y");
    }

    protected ExploreSubmit redeem(String eventId, String name, String snsId, String validPhone) {
        Global.INSTANCE.getUserInfo().setValid_phone(validPhone);
        Global.INSTANCE.getUserInfo().setPhone_locale("+82");
        Global.INSTANCE.getUserInfo().setPhone("1012345678");
        ExploreSubmit form = Robolectric.buildActivity(ExploreSubmit.class, new Intent(app, ExploreSubmit.class)
                .putExtra("id", eventId).putExtra("event_parent_id", eventId)).setup().get();
        ((EditText) form.findViewById(R.id.edit_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_sns)).setText(snsId);
        form.findViewById(R.id.btn_submit).performClick();
        return form;
    }

    /** The last detail opened, to pause and resume. */
    protected ActivityController<ExploreDetail> shown;

    /** The detail of an offer, opened as its card opens it, once the server's answer is shown. */
    protected ExploreDetail detail(String id) {
        Intent intent = new Intent(app, ExploreDetail.class).putExtra("id", id)
                .putExtra("event_parent_id", event(id).get("event_parent_id").getAsString());
        shown = Robolectric.buildActivity(ExploreDetail.class, intent).setup();
        ExploreDetail detail = shown.get();
        waitFor("the offer", () -> text(detail, R.id.subject).length() > 0);
        return detail;
    }

    /** An uploaded image two 1000px slices tall, as wide as the offer and video screens ask for. */
    protected static String tallImage() throws Exception {
        BufferedImage image = new BufferedImage((int) (Global.INSTANCE.getDisplay().getWidth() * 0.6), 2000, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpURLConnection post = (HttpURLConnection) new URL(HttpFiles.INSTANCE.getBase() + "/upload-file").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("{\"base64String\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}").getBytes("UTF-8"));
        String answer = new String(post.getInputStream().readAllBytes(), "UTF-8");
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("path").getAsString();
    }
}

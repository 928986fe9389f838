package com.norrebex.norrebex;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import backend.Store;
import com.google.firebase.messaging.RemoteMessage;
import com.norrebex.norrebex.model.ModelUserInfo;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrebex.norrebex.model.ModelNetworkMsg;
import com.norrebex.norrebex.util.UtilData;
import com.norrebex.norrebex.util.observable.UtilOb;
import com.norrebex.norrebex.viewmodel.ViewModelMain;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account, profile and settings journeys share: the app as the splash leaves it, typing, reading the screen. */
public final class Journeys {
    private Journeys() {
    }

    /** The application of the running test (a new one for each test). */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The global lists loaded (bs_cfg) and the display known, as after the splash; no profile change pending (AppTest clears the login one). */
    public static void startUp() {
        Global.INSTANCE.getCountryList().clear();
        Global.INSTANCE.getSnsList().clear();
        Global.INSTANCE.getBannerList().clear();
        ViewModelMain start = new ViewModelMain(app());
        start.getGlobalData();
        AppTest.waitFor("the global lists", () -> !start.isLoading());
        Global.INSTANCE.setDisplay(((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        UtilOb.profileInfoChange.set(false);
    }

    /** The login the app keeps in its preferences for the next start. */
    public static void stored(String joinType, String email, String password) {
        UtilData.INSTANCE.setPreItem(app(), "join_type", joinType);
        UtilData.INSTANCE.setPreItem(app(), "email", email);
        UtilData.INSTANCE.setPreItem(app(), "password", password);
    }

    public static String pref(String key) {
        return UtilData.INSTANCE.getPreItem(app(), key);
    }

    public static String s(JsonObject record, String key) {
        return record.get(key) == null || record.get(key).isJsonNull() ? "" : record.get(key).getAsString();
    }

    /** The stored member with this e-mail address. */
    public static JsonObject user(String email) {
        synchronized (Store.INSTANCE) {
            return Store.INSTANCE.table("users").stream().filter(u -> s(u, "email").equals(email)).findFirst().get();
        }
    }

    /** A record added to a store table, written as lenient JSON. */
    public static JsonObject row(String table, String json) {
        JsonObject record = new JsonParser().parse(json).getAsJsonObject();
        synchronized (Store.INSTANCE) {
            Store.INSTANCE.table(table).add(record);
        }
        return record;
    }

    /** A review ("R") or talk post ("B") by the user, as bs_add_review stores it; answers its id. */
    public static String post(JsonObject author, String type, String text) {
        String id = Store.INSTANCE.newId();
        row("reviews", String.format("{id:'%s', user_id:'%s', type:'%s', subject:'%s', msg:'%s', parts:[], tags:'', biz_id:'',"
                + " member_ids:[], surgery_dt:'', imgs:[], created_at:'2026-11-02 10:00:00', use_yn:'Y'}", id, s(author, "id"), type, text, text));
        return id;
    }

    /** The answer bs_login_user gives the app for this e-mail and password. */
    public static ModelNetworkMsg login(String email, String password) {
        ViewModelMain viewModel = new ViewModelMain(app());
        viewModel.getUserInfoEmail("3", email, password);
        AppTest.waitFor("the login answer", () -> !viewModel.isLoading());
        return (ModelNetworkMsg) viewModel.getResult();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, one line a view. */
    public static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(int id) {
        return app().getString(id);
    }

    /** The next screen the app started, or null. */
    public static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next screen the app started, which must be the given one. */
    public static Intent started(Class<?> screen) {
        Intent next = started();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
        }
        return next;
    }

    static void facebook(DialogLogin chooser) {
        chooser.findViewById(R.id.btn_login_facebook).performClick();
    }

    static void google(DialogLogin chooser) {
        answered(chooser, R.id.btn_login_google);
    }

    static void kakao(DialogLogin chooser) {
        chooser.findViewById(R.id.btn_login_kakao).performClick();
    }

    static void line(DialogLogin chooser) {
        answered(chooser, R.id.btn_login_line);
    }

    /** Clicks a provider whose sign-in screen answers through onActivityResult, and delivers that answer. */
    static void answered(DialogLogin chooser, int button) {
        chooser.findViewById(button).performClick();
        shadowOf(chooser).receiveResult(started(), Activity.RESULT_OK, new Intent());
    }

    /** The push host delivers the data; answers the intent the posted notification opens. No screen starts by itself. */
    static Intent pushed(Map<String, String> data) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(data.get("link"), 0);
        assertNull(started());
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    /** MainActivity started with the link, as Splash hands it on; answers the one screen the link opened, or null. */
    static Intent linked(String scheme) {
        Global.INSTANCE.setUserInfo(new ModelUserInfo());
        Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("scheme", scheme)).setup();
        AppTest.waitFor("the login at start", () -> !"0".equals(Global.INSTANCE.getUserInfo().getId()));
        ShadowLooper.idleMainLooper();
        Intent next = started();
        assertNull(started());
        return next;
    }
}

/*
 * Robolectric tests that cover the consult flow end to end: the start popup, the request form with
 * photo, nationality and language pickers, the price-quote list, a request's detail, the clinics
 * that viewed it, and the user's own list. The static helpers set up state directly: the global
 * lists through Splash, a signed-in user, a stored request through the lambda server, and a picked
 * photo through a fake FishBun result. They also read screens: a laid-out list row, a text search,
 * and adapter-change counting. Activities started by taps are read back from the shadow
 * application in order. Work done through the network is always awaited with waitFor.
 */
package com.norrebex.norrebex.view.activity.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.Consults;
import backend.LambdaServer;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrebex.norrebex.AppTest;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.network.retro.NetRetrofit;
import com.norrebex.norrebex.view.activity.Hospital;
import com.norrebex.norrebex.view.activity.Splash;
import com.norrebex.norrebex.view.activity.TouchImageView;
import com.sangcomz.fishbun.FishBun;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J56-J61: starting a consult, the request form, the price-quote list, a request's detail, the clinics that viewed it, my list. */
public class ConsultTest extends AppTest {
    /** The global lists (categories, countries, SNS) as the app's start loads them. */
    public static void started() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash finishes only once the lists are loaded, so its finishing is the signal to wait
        // for.
        waitFor("the global lists", splash::isFinishing);
    }

    /** A signed-in user whose phone is confirmed, as after ConfirmPhone. */
    public static JsonObject signedInWithPhone(String nick) {
        JsonObject user = signIn(nick);
        // The phone fields are set directly on the global user info, with valid_phone Y.
        Global.INSTANCE.getUserInfo().setPhone_locale("+82");
        Global.INSTANCE.getUserInfo().setPhone("1012345678");
        Global.INSTANCE.getUserInfo().setValid_phone("Y");
        return user;
    }

    /** A request stored as the form sends it (face photo, Eyes, English, Japan). */
    public static JsonObject request(JsonObject user) {
        // Gson's lenient parse accepts single quotes and unquoted keys, which keeps the body
        // short.
        JsonObject body = new JsonParser().parse("{categorys:['1'],languages:['EN'],imgs:[{img_url:'http://127.0.0.1:8080/f.jpg',"
                + "part:'1',img_type:'1'}],expectation:'Natural',mind:'None',question:'How long?',name:'Mina',contact_type:'D',"
                + "birth_year:'1990',phone_locale:'+82',phone:'1012345678',sns_cd:'LINE',sns_id:'mina.line',is_event_agree:'Y',"
                + "nationality_id:'JP',nationality:'Japan'}").getAsJsonObject();
        body.addProperty("u_id", user.get("id").getAsString());
        body.addProperty("nskey", user.get("nskey").getAsString());
        String answer = new LambdaServer().invoke("bs_add_consult", body.toString());
        // "0000" in the answer marks success; the answer is the failure message otherwise.
        assertTrue(answer, answer.contains("0000"));
        // Returns the stored row itself. Tests change it in place (start_dt, is_open, use_yn,
        // categorys) to set up later server reads.
        return last("consults");
    }

    static JsonObject last(String table) {
        // The newest row of the table; on an empty table get(-1) throws.
        return Store.INSTANCE.table(table).get(Store.INSTANCE.table(table).size() - 1);
    }

    /** The album answers with one picked image file, as FishBun does. */
    public static void pickPhoto(Activity activity) throws Exception {
        // An 8x8 PNG in a temp file stands for the chosen image.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album intent must already be pending, so the caller taps a photo slot first.
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.sangcomz.fishbun.PICK", album.getAction());
        // Hands the activity the result FishBun would return, with one file URI.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, FishBun.pickedResult(Collections.singletonList(Uri.fromFile(file))));
    }

    /** A list row, laid out as on a phone screen. */
    public static View row(RecyclerView list, int position) {
        // A 1080 by 20000 pixel layout is tall enough for every row of these short lists. A row
        // left off-screen would have no holder and this line would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Counts the list's redraws after a reload (rows are read only once the app has redrawn them). */
    public static AtomicInteger changes(RecyclerView list) {
        AtomicInteger count = new AtomicInteger();
        // Only onChanged is counted, which is the whole-list change a reload sends; range
        // notifications are not counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count.incrementAndGet();
            }
        });
        return count;
    }

    /** The first text view showing text under root, or null. */
    public static TextView withText(View root, String text) {
        // Searches depth first, checking a view before its children, and returns the first match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        ((View) withText(root, text).getParent()).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call takes the next recorded start, so consecutive calls read the activities in
        // launch order; returns null when none is left.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startingAConsultOpensTheFormOrWithARequestOpenTheQuoteList() {
        JsonObject user = signIn("mina");
        ConsultPopup popup = Robolectric.buildActivity(ConsultPopup.class).setup().get();
        popup.findViewById(R.id.startdBtn).performClick();
        waitFor("the check", popup::isFinishing);
        // Without a request, starting a consult opens the form.
        assertEquals(ConsultMainActivity.class.getName(), nextStarted());

        request(user);
        ConsultPopup again = Robolectric.buildActivity(ConsultPopup.class).setup().get();
        again.findViewById(R.id.startdBtn).performClick();
        waitFor("the check", again::isFinishing);
        // With an open request, the popup says a quote can be asked for again and opens the quote
        // list instead.
        assertEquals(again.getString(R.string.quotations_can_be_reapplied), ShadowToast.getTextOfLatestToast());
        assertEquals(ConsultPriceQuote.class.getName(), nextStarted());
    }

    @Test
    public void aNewRequestIsSentWithItsPhotoNationalityAndLanguagesThenConfirmed() throws Exception {
        started();
        signedInWithPhone("mina");
        ConsultMainActivity form = Robolectric.buildActivity(ConsultMainActivity.class).setup().get();
        assertEquals(form.getString(R.string.get_a_price_quote), text(form, R.id.actionbar_title));
        // In create mode the action bar's right button is hidden; edit mode uses it to save.
        assertEquals(View.GONE, form.findViewById(R.id.actionbar_right).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.faceFrontDelete).getVisibility());
        click(form.findViewById(R.id.categoryLayout), "Eyes");
        form.findViewById(R.id.faceFront).performClick();
        pickPhoto(form);
        waitFor("the uploaded photo", () -> !form.getViewModel().getSelectFaceFront().isEmpty());
        // A picked photo shows its delete button.
        assertEquals(View.VISIBLE, form.findViewById(R.id.faceFrontDelete).getVisibility());

        form.findViewById(R.id.nationalLayout).performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        assertEquals("Nationality", ((TextView) countries.findViewById(R.id.actionbar_title)).getText().toString());
        ((EditText) countries.findViewById(R.id.edit_biz)).setText("jap");
        row(countries.findViewById(R.id.biz_list), 0).findViewById(R.id.layout).performClick();
        waitFor("the chosen country", () -> text(form, R.id.nationalTextView).equals("Japan"));

        ((EditText) form.findViewById(R.id.nameEditText)).setText("Mina Park");
        ((EditText) form.findViewById(R.id.yearEedtText)).setText("1990");
        // Choosing phone contact stores contact_type P; the number comes from signedInWithPhone.
        form.findViewById(R.id.checkPhoneLayout).performClick();
        ((EditText) form.findViewById(R.id.snsId)).setText("mina.line");
        form.findViewById(R.id.selectLanguage).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        SelectLanguages languages = Robolectric.buildActivity(SelectLanguages.class, pick).setup().get();
        waitFor("the languages", () -> languages.findViewById(R.id.contenstLayout).findViewWithTag("KO") != null);
        int shown = languages.getViewModel().getDataList().size();
        // Languages are laid out two per row, so n languages take (n + 1) / 2 rows. For example, 7
        // make 4 rows.
        assertEquals((shown + 1) / 2, ((ViewGroup) languages.findViewById(R.id.contenstLayout)).getChildCount());
        languages.findViewById(R.id.contenstLayout).findViewWithTag("KO").performClick();
        languages.findViewById(R.id.actionbar_right).performClick();
        // The picker's result is passed back to the form by hand, as Robolectric does not return
        // it on its own.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(languages).getResultIntent());
        // English is already chosen before KO is tapped, so both are listed.
        assertEquals("English, Korean", text(form, R.id.languageTextView));

        form.findViewById(R.id.submit).performClick();
        waitFor("the form to close", form::isFinishing);
        assertEquals(ConsultSubmitt.class.getName(), nextStarted());
        // Submitting starts two screens in order: the confirmation, then the quote list.
        assertEquals(ConsultPriceQuote.class.getName(), nextStarted());
        JsonObject stored = last("consults");
        assertEquals("[\"1\"]", stored.get("categorys").toString());
        assertEquals("[\"EN\",\"KO\"]", stored.get("languages").toString());
        JsonObject photo = stored.getAsJsonArray("imgs").get(0).getAsJsonObject();
        assertEquals(form.getViewModel().getSelectFaceFront(), photo.get("img_url").getAsString());
        // The face-front slot is stored as part 1 and img_type 1.
        assertEquals("1/1", photo.get("part").getAsString() + "/" + photo.get("img_type").getAsString());
        assertEquals("Japan JP Mina Park 1990 P +82 1012345678 mina.line", stored.get("nationality").getAsString() + " "
                + stored.get("nationality_id").getAsString() + " " + stored.get("name").getAsString() + " "
                + stored.get("birth_year").getAsString() + " " + stored.get("contact_type").getAsString() + " "
                + stored.get("phone_locale").getAsString() + " " + stored.get("phone").getAsString() + " " + stored.get("sns_id").getAsString());

        ConsultSubmitt done = Robolectric.buildActivity(ConsultSubmitt.class).setup().get();
        done.findViewById(R.id.yesBtn).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void editingARequestFillsTheFormAndChangesTheStoredRequest() {
        started();
        String id = request(signedInWithPhone("mina")).get("id").getAsString();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ConsultMainActivity.class).putExtra("consult_id", id);
        ConsultMainActivity form = Robolectric.buildActivity(ConsultMainActivity.class, edit).setup().get();
        // The form fills from the stored request asynchronously; the name appearing marks it
        // loaded.
        waitFor("the stored request", () -> text(form, R.id.nameEditText).equals("Mina"));
        assertEquals("Japan", text(form, R.id.nationalTextView));
        assertEquals("English", text(form, R.id.languageTextView));
        ((EditText) form.findViewById(R.id.expectationEditText)).setText("A little sharper");
        // In edit mode the action bar's right button saves the changes.
        form.findViewById(R.id.actionbar_right).performClick();
        waitFor("the form to close", form::isFinishing);
        assertTrue(Global.INSTANCE.isRefresh());
        Global.INSTANCE.setRefresh(false);
        JsonObject stored = last("consults");
        // The edit changed the stored request in place rather than adding a second one.
        assertEquals(1, Store.INSTANCE.table("consults").size());
        assertEquals("A little sharper", stored.get("expectation").getAsString());
        assertEquals("Japan LINE", stored.get("nationality").getAsString() + " " + stored.get("sns_cd").getAsString());
        // An untouched photo keeps its stored address.
        assertEquals("http://127.0.0.1:8080/f.jpg", stored.getAsJsonArray("imgs").get(0).getAsJsonObject().get("img_url").getAsString());
    }

    @Test
    public void thePriceQuoteListShowsExpiredAndHiddenRequestsAndATapUnhides() {
        JsonObject user = signIn("mina");
        JsonObject expired = request(user);
        // Dates in the past turn this request into an expired one.
        expired.addProperty("start_dt", "2020-01-01");
        expired.addProperty("end_dt", "2020-01-31");
        JsonObject hidden = request(user);
        hidden.addProperty("is_open", "N");
        ConsultPriceQuote list = Robolectric.buildActivity(ConsultPriceQuote.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_prie_quote);
        waitFor("the requests", () -> rows.getAdapter().getItemCount() == 2);
        // The hidden request, created later, is row 0; the expired one is row 1.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.hiddenLayout).getVisibility());
        // A request started today shows 30 days left.
        assertEquals("Expires in 30 days", ((TextView) row(rows, 0).findViewById(R.id.expireDate)).getText().toString());
        assertEquals("Eyes", ((TextView) row(rows, 0).findViewById(R.id.categoryTextView)).getText().toString());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.expiredLayout).getVisibility());
        assertEquals("2020-01-01 - 2020-01-31", ((TextView) row(rows, 1).findViewById(R.id.expireDateExpired)).getText().toString());

        row(rows, 1).findViewById(R.id.layout).performClick();
        // Tapping an expired request starts nothing.
        assertEquals(null, nextStarted());
        // The observer is registered before the tap so the reload that follows is counted.
        AtomicInteger changes = changes(rows);
        row(rows, 0).findViewById(R.id.layout).performClick();
        waitFor("the list again", () -> changes.get() > 0);
        // Tapping a hidden row unhides it in the store and reloads the list.
        assertEquals("Y", hidden.get("is_open").getAsString());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.hiddenLayout).getVisibility());
        row(rows, 0).findViewById(R.id.layout).performClick();
        // Once unhidden, the same tap opens the request's detail.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(hidden.get("id").getAsString(), detail.getStringExtra("consult_id"));
    }

    @Test
    public void aRequestsDetailShowsItsFieldsAndLeadsToPhotosClinicsAndTheEditForm() {
        started();
        String id = request(signIn("mina")).get("id").getAsString();
        // Records clinic 1 as having viewed the request, which the detail counts.
        Consults.INSTANCE.view(id, "1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultDetail.class).putExtra("consult_id", id);
        ConsultDetail detail = Robolectric.buildActivity(ConsultDetail.class, open).setup().get();
        waitFor("the request", () -> text(detail, R.id.nameTextView).equals("Mina"));
        assertEquals("1 Clinic", text(detail, R.id.viewClinic));
        assertEquals("Eyes English Japan 1990 Phone, Messenger mina.line How long?", text(detail, R.id.categoryTextView) + " "
                + text(detail, R.id.languageTextView) + " " + text(detail, R.id.nationalTextView) + " " + text(detail, R.id.birthTextView)
                + " " + text(detail, R.id.preferredTextView) + " " + text(detail, R.id.messengerTextView) + " " + text(detail, R.id.questionTextView));

        detail.findViewById(R.id.faceFront).performClick();
        assertEquals(TouchImageView.class.getName(), nextStarted());
        detail.findViewById(R.id.bizViewCountLayout).performClick();
        Intent clinics = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultBizList.class.getName(), clinics.getComponent().getClassName());
        // The clinic count is passed to the list as a string extra.
        assertEquals(id + "/1", clinics.getStringExtra("consult_id") + "/" + clinics.getStringExtra("biz_count"));
        detail.findViewById(R.id.actionbar_right).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsultMainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getStringExtra("consult_id"));
    }

    @Test
    public void theClinicsThatViewedARequestAreListedAndPullToRefreshReloadsThem() throws Exception {
        String id = request(signIn("mina")).get("id").getAsString();
        Consults.INSTANCE.view(id, "1");
        Consults.INSTANCE.view(id, "2");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultBizList.class).putExtra("consult_id", id).putExtra("biz_count", "2");
        ConsultBizList list = Robolectric.buildActivity(ConsultBizList.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_biz);
        waitFor("the clinics", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("2 Clinics", text(list, R.id.viewClinic));
        assertEquals("Busan Skin Clinic", ((TextView) row(rows, 0).findViewById(R.id.bizName)).getText().toString());

        // A third clinic views the request after the list first loaded.
        Consults.INSTANCE.view(id, "33");
        AtomicInteger changes = changes(rows);
        // The refresh listener is read by reflection from the support SwipeRefreshLayout so a pull
        // can be fired without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.swipe))).onRefresh();
        waitFor("the clinics again", () -> changes.get() > 0 && rows.getAdapter().getItemCount() == 3);
        // The latest viewer comes first, so clinic 1 moves to the last row.
        assertEquals("Norrebex Consult Desk", ((TextView) row(rows, 0).findViewById(R.id.bizName)).getText().toString());
        row(rows, 2).findViewById(R.id.layout).performClick();
        Intent clinic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Hospital.class.getName(), clinic.getComponent().getClassName());
        // Tapping a clinic opens its page with the clinic's id and name.
        assertEquals("1 Seoul Eye Clinic", clinic.getStringExtra("biz_id") + " " + clinic.getStringExtra("biz_name"));
    }

    @Test
    public void myConsultListIsDeclaredAndShowsARowPerRequest() {
        JsonObject user = signIn("mina");
        request(user).addProperty("start_dt", "2020-01-01");
        request(user);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultMyList.class);
        assertEquals(ConsultMyList.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ConsultMyList list = Robolectric.buildActivity(ConsultMyList.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_consult);
        waitFor("the requests", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Eyes", ((TextView) row(rows, 0).findViewById(R.id.categoryTextView)).getText().toString());
        row(rows, 0).findViewById(R.id.layout).performClick();
        assertEquals(ConsultDetail.class.getName(), nextStarted());
        // Both requests fit in one page, so the list is marked complete.
        assertTrue(list.getViewModel().isListComplete());
    }

    @Test
    public void aPhotoUploadThatFailsClosesTheLoadingTellsTheUserAndLeavesTheSlotEmpty() throws Exception {
        started();
        signedInWithPhone("mina");
        ConsultMainActivity form = Robolectric.buildActivity(ConsultMainActivity.class).setup().get();
        String upload = NetRetrofit.INSTANCE.getUPLOAD_URL();
        // an error status, without a body; then no server at all
        for (String url : new String[] {upload + "missing/", "http://127.0.0.1:1/"}) {
            // The toast count is taken first so the wait sees the new toast, even when its text
            // matches the last one.
            int toasts = ShadowToast.shownToastCount();
            NetRetrofit.INSTANCE.setUPLOAD_URL(url);
            try {
                form.findViewById(R.id.faceFront).performClick();
                pickPhoto(form);
                waitFor("the message", () -> ShadowToast.shownToastCount() > toasts);
            } finally {
                // Restores the upload address so later rounds and tests reach the real server.
                NetRetrofit.INSTANCE.setUPLOAD_URL(upload);
            }
            assertEquals(form.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
            // A failed upload still closes the loading dialog.
            assertFalse(form.getLoadingDialog().isShowing());
            assertEquals("", form.getViewModel().getSelectFaceFront());
            // The slot stays empty and its delete button stays hidden.
            assertEquals(View.GONE, form.findViewById(R.id.faceFrontDelete).getVisibility());
        }
    }

    @Test
    public void aRequestWithoutCategoriesShowsItsOtherFieldsAndOfflineOrDeletedTheClinicsWaitForTheDetail() {
        JsonObject stored = request(signIn("mina"));
        // The categories are emptied in place on the stored request.
        stored.add("categorys", new JsonArray());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultDetail.class).putExtra("consult_id", stored.get("id").getAsString());
        ConsultDetail detail = Robolectric.buildActivity(ConsultDetail.class, open).setup().get();
        waitFor("the request", () -> text(detail, R.id.nameTextView).equals("Mina"));
        // No categories show as empty text while the other fields still fill.
        assertEquals("", text(detail, R.id.categoryTextView));
        assertEquals("English", text(detail, R.id.languageTextView));

        // deleted since the list was shown: the server refuses the detail
        stored.addProperty("use_yn", "N");
        ConsultDetail deleted = Robolectric.buildActivity(ConsultDetail.class, open).setup().get();
        // The refusal ends loading with no request data, so the clinics row has nothing to open.
        waitFor("the refusal", () -> !deleted.getViewModel().isLoading());
        deleted.findViewById(R.id.bizViewCountLayout).performClick();
        assertEquals(null, nextStarted());

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are reported as disconnected, so the app sees no network.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(net).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        ConsultDetail offline = Robolectric.buildActivity(ConsultDetail.class, open).setup().get();
        offline.findViewById(R.id.bizViewCountLayout).performClick();
        // Offline, the detail loads nothing and the clinics row again opens nothing.
        assertEquals(null, nextStarted());
    }
}

/*
 * Robolectric tests of the rules behind consult requests: the form's input checks in their fixed
 * order, hide and delete from the detail, the 30-day expiry count, and the server's refusals.
 * Requests are made through ConsultTest.request, which writes straight into the backend store.
 * Tests then read those stored objects to see what the app changed. Most results arrive
 * asynchronously, so tests poll with waitFor; toasts from the form's checks are read right after
 * the click.
 */
package com.norrebex.norrebex.view.activity.consult;

import static com.norrebex.norrebex.view.activity.consult.ConsultTest.click;
import static com.norrebex.norrebex.view.activity.consult.ConsultTest.nextStarted;
import static com.norrebex.norrebex.view.activity.consult.ConsultTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import backend.Store;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.AppTest;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.model.ModelNetworkMsg;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import com.norrebex.norrebex.viewmodel.ViewModelConsult;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules consult requests rest on: the form's checks in order, hide / unhide / delete, expiry, the server's refusals. */
public class ConsultRulesTest extends AppTest {
    /**
     * The form's checks answer synchronously, so the latest toast right after the click is the
     * check that failed.
     */
    private static void submitSays(ConsultMainActivity form, int message) {
        form.findViewById(R.id.submit).performClick();
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormChecksEachInputInTurn() throws Exception {
        ConsultTest.started();
        signIn("mina");
        ConsultMainActivity form = Robolectric.buildActivity(ConsultMainActivity.class).setup().get();
        // The first check is a missing concern. Later steps satisfy each check in turn, and the
        // next message shows which check comes after it.
        submitSays(form, R.string.please_select_your_concern);
        click(form.findViewById(R.id.categoryLayout), "Eyes");
        submitSays(form, R.string.please_select_face_photo);
        // Tapping a category again deselects it: Eyes alone asks for a face photo, Body for a body
        // photo, and Contour for a face or body photo.
        click(form.findViewById(R.id.categoryLayout), "Eyes");
        click(form.findViewById(R.id.categoryLayout), "Body");
        submitSays(form, R.string.please_select_body_photo);
        click(form.findViewById(R.id.categoryLayout), "Body");
        click(form.findViewById(R.id.categoryLayout), "Contour");
        submitSays(form, R.string.please_select_face_body_photo);
        form.findViewById(R.id.faceFront).performClick();
        ConsultTest.pickPhoto(form);
        // The photo is uploaded asynchronously; a non-empty face-front URL means the upload
        // finished.
        waitFor("the uploaded photo", () -> !form.getViewModel().getSelectFaceFront().isEmpty());
        ((EditText) form.findViewById(R.id.nameEditText)).setText("  ");
        // A name of only spaces is refused like an empty one.
        submitSays(form, R.string.please_write_your_name);
        ((EditText) form.findViewById(R.id.nameEditText)).setText("Mina");
        ((EditText) form.findViewById(R.id.yearEedtText)).setText("199");
        // A three-digit year is refused; four digits pass.
        submitSays(form, R.string.please_write_your_year);
        ((EditText) form.findViewById(R.id.yearEedtText)).setText("1990");
        submitSays(form, R.string.please_write_your_phone);
        // The phone is read from the global user info rather than from a form field.
        Global.INSTANCE.getUserInfo().setPhone_locale("+82");
        Global.INSTANCE.getUserInfo().setPhone("1012345678");
        submitSays(form, R.string.please_select_your_preferred);
        form.findViewById(R.id.checkMessengerLayout).performClick();
        // Choosing the messenger contact makes an SNS id required.
        submitSays(form, R.string.please_write_your_sns);
        ((EditText) form.findViewById(R.id.snsId)).setText("mina.line");
        submitSays(form, R.string.please_write_your_language);
        // Every submit above was stopped on the device, so no request was stored.
        assertTrue(Store.INSTANCE.table("consults").isEmpty());
    }

    private static ConsultDetail detail(String id) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultDetail.class).putExtra("consult_id", id);
        ConsultDetail detail = Robolectric.buildActivity(ConsultDetail.class, open).setup().get();
        // The detail loads asynchronously; the name appearing means the request is shown.
        waitFor("the request", () -> ConsultTest.text(detail, R.id.nameTextView).equals("Mina"));
        return detail;
    }

    private static void confirm(ConsultDetail detail, int button) {
        detail.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the screen to close", detail::isFinishing);
        assertTrue(Global.INSTANCE.isRefresh());
        // The flag is reset so the next confirm checks a fresh value.
        Global.INSTANCE.setRefresh(false);
    }

    @Test
    public void aRequestIsHiddenAndDeletedFromItsDetailAfterAConfirmation() {
        JsonObject consult = request(signIn("mina"));
        String id = consult.get("id").getAsString();
        confirm(detail(id), R.id.hideBtn);
        // Hiding sets is_open to N on the stored request; deleting below sets use_yn to N.
        assertEquals("N", consult.get("is_open").getAsString());
        confirm(detail(id), R.id.deleteBtn);
        assertEquals("N", consult.get("use_yn").getAsString());
        ConsultPopup popup = Robolectric.buildActivity(ConsultPopup.class).setup().get();
        popup.findViewById(R.id.startdBtn).performClick();
        waitFor("the check", popup::isFinishing);
        // With the only request deleted, starting a consult opens the empty form again.
        assertEquals(ConsultMainActivity.class.getName(), nextStarted());
    }

    @Test
    public void aHideWhoseCallFailsOnTheWayKeepsTheRequestShownAndSaysSo() {
        ConsultDetail detail = detail(request(signIn("mina")).get("id").getAsString());
        callsFailOnTheWay();
        detail.findViewById(R.id.hideBtn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the failure told", () -> detail.getString(R.string.err_network).equals(ShadowToast.getTextOfLatestToast()));
        // A failed hide keeps the screen open and leaves the refresh flag unset.
        assertFalse(detail.isFinishing());
        assertFalse(Global.INSTANCE.isRefresh());
    }

    @Test
    public void aRequestStaysOpenForThirtyDaysFromItsStart() {
        JsonObject consult = request(signIn("mina"));
        // Each pair is {days since start, expected day_count}: started 30 days ago gives 0, and 31
        // days ago gives -1.
        for (int[] days : new int[][] {{30, 0}, {31, -1}}) {
            consult.addProperty("start_dt", LocalDate.now().minusDays(days[0]).toString());
            // A new view model each round, so getOptions starts null and the wait sees only this
            // round's answer.
            ViewModelConsult vm = new ViewModelConsult(RuntimeEnvironment.getApplication());
            vm.consultCheck();
            waitFor("the check", () -> vm.getOptions() != null);
            assertEquals(days[1], vm.getOptions().get("day_count").getAsInt());
        }
    }

    private static String answer(ViewModelConsult vm) {
        waitFor("the answer", () -> vm.getResult() != null);
        return ((ModelNetworkMsg) vm.getResult()).getMsg();
    }

    @Test
    public void theServerRefusesGuestsASecondOpenRequestAndOthersRequests() {
        ConsultPopup popup = Robolectric.buildActivity(ConsultPopup.class).setup().get();
        popup.findViewById(R.id.startdBtn).performClick();
        // With nobody signed in, the popup asks for a login and opens DialogLogin.
        assertEquals(popup.getString(R.string.please_log_in_first), ShadowToast.getTextOfLatestToast());
        assertEquals(DialogLogin.class.getName(), nextStarted());
        ViewModelConsult guest = new ViewModelConsult(RuntimeEnvironment.getApplication());
        guest.consultCheck();
        assertEquals("Please log in first.", answer(guest));

        // A request from another user is made first, then one from the signed-in user.
        String others = request(signIn("jun")).get("id").getAsString();
        JsonObject mine = request(signIn("mina"));
        ViewModelConsult second = new ViewModelConsult(RuntimeEnvironment.getApplication());
        // An empty body still gets the refusal, because the user already has an open request.
        second.submitConsult(new JsonObject());
        assertEquals("You already have an open request.", answer(second));
        ViewModelConsult hide = new ViewModelConsult(RuntimeEnvironment.getApplication());
        hide.ChangeHidden(others, "Y");
        // Hiding another user's request is answered as if it were deleted.
        assertEquals("This request was deleted.", answer(hide));
        assertEquals(2, Store.INSTANCE.table("consults").size());
        // Neither refusal added or deleted anything: two requests remain, and the user's own is
        // still in use.
        assertEquals("Y", mine.get("use_yn").getAsString());
    }
}

/*
 * Opens the Hospital screen for clinic 1 from seeded backend rows. It checks the about section,
 * the doctor list, the photo and offer tabs, the chat button's gate on the user's details, and the
 * Doctor screen reached from a doctor row. review adds a reviews row tied to clinic 1 and member
 * 11, clinic builds the screen and settles the main looper, and tab switches a tab and waits for
 * its list to reach a row count. The row, text, count, sign-in and start helpers come from
 * ExploreScreens.
 */
package com.norrebex.norrebex.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.model.ModelCatetory;
import com.norrebex.norrebex.model.ModelReviews;
import com.norrebex.norrebex.model.ModelUserInfo;
import com.norrebex.norrebex.view.activity.chat.ChatMain;
import com.norrebex.norrebex.view.activity.explore.ExploreScreens;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J49-J51: a clinic's page with its tabs, its chat button, and a doctor's page. */
public class HospitalTest extends ExploreScreens {
    /**
     * The row has biz_id 1, member_ids [11], use_yn Y and type R. It therefore counts as a visible
     * review of clinic 1 by member 11, which the doctor page lists.
     */
    static void review(String id, String msg) {
        add("reviews", "{\"id\":\"" + id + "\",\"user_id\":\"0\",\"type\":\"R\",\"subject\":\"\",\"msg\":\"" + msg + "\",\"created_at\":\"2026-12-01 10:00:00\","
                + "\"parts\":[\"1\"],\"tags\":\"\",\"surgery_dt\":\"2026-11\",\"imgs\":[],\"biz_id\":\"1\",\"member_ids\":[\"11\"],\"use_yn\":\"Y\"}");
    }

    Hospital clinic(String id) {
        Hospital hospital = Robolectric.buildActivity(Hospital.class, new Intent(app, Hospital.class).putExtra("biz_id", id)
                .putExtra("biz_name", "Seoul Eye Clinic")).setup().get();
        // Waiting for the name only proves that the first answer arrived. Idling the main looper
        // then runs the work queued with it, so the lists are bound before any assertion.
        waitFor("the clinic", () -> text(hospital, R.id.biz_name).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return hospital;
    }

    static RecyclerView tab(Hospital hospital, int tab, int list, int rows) {
        // After the click the main looper is idled so the tab's load starts. The helper then waits
        // until the list holds exactly the given number of rows.
        hospital.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shown = hospital.findViewById(list);
        waitFor(rows + " rows", () -> count(shown) == rows);
        return shown;
    }

    @Test
    public void theClinicPageShowsAboutWithItsDoctorsThenItsPhotosAndOffers() {
        review("501", "Clear eyes");
        Hospital hospital = clinic("1");
        assertEquals("Seoul Eye Clinic", text(hospital, R.id.biz_name));
        assertEquals("Eyes and nose.", text(hospital, R.id.text_about_detail));
        assertEquals("09:00 - 18:00", text(hospital, R.id.text_hour));
        assertEquals("Nose", text(row(hospital.findViewById(R.id.list_expertise), 1), R.id.title));
        RecyclerView doctors = hospital.findViewById(R.id.list_doctors);
        assertEquals(2, count(doctors));
        assertEquals("Dr. Kim", text(row(doctors, 0), R.id.text_name));
        assertEquals("Eyes, Nose", text(row(doctors, 0), R.id.text_biz_name));

        tab(hospital, R.id.tab_photos, R.id.list_photos, 3);
        RecyclerView offers = tab(hospital, R.id.tab_offers, R.id.list_offers, 2);
        assertEquals("Nose tip refinement", text(row(offers, 0), R.id.subject));
    }

    @Test
    public void theClinicChatOpensTheChatsOnlyForAUserWithContactDetails() {
        signIn("mina");
        Hospital hospital = clinic("1");
        // The user is signed in but has no name, verified phone or messenger id, so the chat
        // button starts nothing.
        hospital.findViewById(R.id.btn_chat).performClick();
        assertNull(started());
        // The details are set in place on the Global user, with no server call, and the same
        // button then opens ChatMain.
        ModelUserInfo me = Global.INSTANCE.getUserInfo();
        me.setName("Mina Park");
        me.setValid_phone("Y");
        me.setSns_id("mina.line");
        hospital.findViewById(R.id.btn_chat).performClick();
        assertEquals(ChatMain.class.getName(), startedName());
    }

    @Test
    public void aDoctorsPageShowsTheDoctorWithExpertiseAndReviews() {
        review("501", "Clear eyes");
        review("502", "Kind doctor");
        Hospital hospital = clinic("1");
        // The tap on the first doctor row starts Doctor, which open builds from the started
        // intent.
        row(hospital.findViewById(R.id.list_doctors), 0).findViewById(R.id.hospital_doctor_layout).performClick();
        Doctor doctor = open(started());
        assertEquals("Dr. Kim", text(doctor, R.id.name));
        assertEquals("Seoul Eye Clinic", text(doctor, R.id.biz_name));
        assertEquals("Director", text(doctor, R.id.text_title));
        assertEquals("Seoul University", text(doctor, R.id.text_history));
        RecyclerView list = doctor.findViewById(R.id.list_review);
        // Five rows in one list: the two reviews added above plus the doctor's expertise rows.
        waitFor("the reviews", () -> count(list) == 5);
        // the expertise rows and the reviews land in either order (the reviews come back on a background thread)
        StringBuilder shown = new StringBuilder();
        for (Object row : doctor.getViewModel().getDataList()) {
            shown.append(row instanceof ModelCatetory ? ((ModelCatetory) row).getName() : ((ModelReviews) row).getMsg()).append('|');
        }
        // The two reviews must sit next to each other, 502 before 501, while the expertise rows
        // may come before or after them.
        assertTrue(shown.toString(), shown.toString().contains("Eyes|") && shown.toString().contains("Kind doctor|Clear eyes|"));
        int first = 0;
        while (!(doctor.getViewModel().getDataList().get(first) instanceof ModelCatetory)) first++;
        list.scrollToPosition(first);
        assertEquals(((ModelCatetory) doctor.getViewModel().getDataList().get(first)).getName(), text(row(list, first), R.id.title));
    }
}

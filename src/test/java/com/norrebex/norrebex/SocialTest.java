/*
 * Tests launch links, push notifications and sign-in with each social provider, checking which
 * screen opens, the extras it carries, and the member who ends up signed in. Each provider test
 * first sets the profile that provider's SDK class will hand back, then runs signsUpThenIn. That
 * helper walks an unknown identity to ProfileInit, creates the matching member, signs in through
 * the same chooser, and logs in again at a simulated restart. Push tests go through
 * Journeys.pushed and read the intent of the posted notification. Link tests go through
 * Journeys.linked, which restarts MainActivity with a stored login. After each test every provider
 * hook is set back to null.
 */
package com.norrebex.norrebex;

import static com.norrebex.norrebex.Journeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import backend.Users;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.kakao.auth.Session;
import com.kakao.usermgmt.response.MeV2Response;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.norrebex.norrebex.model.ModelUserInfo;
import com.norrebex.norrebex.util.UtilData;
import com.norrebex.norrebex.view.activity.CustomWebView;
import com.norrebex.norrebex.view.activity.ProfileInit;
import com.norrebex.norrebex.view.activity.chat.ChatDetail;
import com.norrebex.norrebex.view.activity.consult.ConsultPopup;
import com.norrebex.norrebex.view.activity.consult.ConsultPriceQuote;
import com.norrebex.norrebex.view.activity.explore.ExploreDetail;
import com.norrebex.norrebex.view.activity.review.BeautyTalkDetail;
import com.norrebex.norrebex.view.activity.review.ReviewDetail;
import com.norrebex.norrebex.view.activity.setting.Setting;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import java.util.Map;
import java.util.function.Consumer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J05, J06, J09-J12: launch links, push messages, and signing in with Facebook, Google, Kakao and LINE. */
public class SocialTest extends AppTest {
    @After
    public void noStandInUsers() {
        // These preset profiles are static on the provider classes, so they would otherwise carry
        // over into the next test.
        LoginManager.setStandInUser(null);
        GoogleSignIn.setStandInAccount(null);
        FirebaseAuth.setStandInUser(null);
        Session.setStandInUser(null, null);
        LineLoginApi.setStandInUser(null);
    }

    /** The provider's identity is new: ProfileInit opens; once a member, it signs in, and again at the next start. */
    private static void signsUpThenIn(String joinType, String token, Consumer<DialogLogin> provider) {
        startUp();
        DialogLogin chooser = Robolectric.buildActivity(DialogLogin.class).setup().get();
        provider.accept(chooser);
        // The first answer comes from an identity with no member, so the app is expected to open
        // ProfileInit and leave the chooser up.
        waitFor("the sign-up screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(token, started(ProfileInit.class).getStringExtra("token"));

        // The member's join type and token equal what the provider answers, which is how the
        // second attempt is matched.
        JsonObject mina = Users.INSTANCE.create(joinType, "mina@example.com", "mina", "", token);
        // The same chooser is reused. Its second provider answer should now sign in and close it.
        provider.accept(chooser);
        waitFor("the login", chooser::isFinishing);
        assertEquals(s(mina, "id"), Global.INSTANCE.getUserInfo().getId());
        assertEquals(joinType, pref("join_type"));
        // Clearing the user info and starting MainActivity checks that the join type stored by the
        // login is enough to sign in at the next start.
        Global.INSTANCE.setUserInfo(new ModelUserInfo());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the login at start", () -> s(mina, "id").equals(Global.INSTANCE.getUserInfo().getId()));
    }

    @Test
    public void j09FacebookSignsUpANewUserAndSignsInAKnownOne() throws Exception {
        // org.json accepts this unquoted, single-quoted text.
        LoginManager.setStandInUser(new JSONObject("{id:'fb-1', name:'Mina', email:'mina@example.com', picture:{data:{url:'http://x/m.png'}}}"));
        signsUpThenIn("1", "fb-1", Journeys::facebook);
    }

    @Test
    public void j10GoogleSignsUpANewUserAndSignsInAKnownOne() {
        // An account with no profile photo.
        GoogleSignIn.setStandInAccount(GoogleSignIn.newStandInAccount("g-1", "id-token", "mina@example.com", "Mina", null));
        // The expected token is the Firebase uid "uid-1", not the Google account id "g-1".
        FirebaseAuth.setStandInUser(new FirebaseUser("uid-1", "mina@example.com", "Mina"));
        signsUpThenIn("4", "uid-1", Journeys::google);
    }

    @Test
    public void j11KakaoSignsUpANewUserAndSignsInAKnownOne() {
        Session.setStandInUser(new MeV2Response("Mina", "http://x/m.png", "mina@example.com"), "kakao-1");
        signsUpThenIn("5", "kakao-1", Journeys::kakao);
        // and logs out from the settings
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // Logging out asks for confirmation, and android.R.id.button1 is the dialog's positive
        // button.
        setting.findViewById(R.id.text_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(setting.isFinishing());
        // The join type is wiped, so the next start does not log in.
        assertEquals("", pref("join_type"));
    }

    @Test
    public void j12LineSignsUpANewUserAndSignsInAKnownOne() {
        // LINE's token is the profile's user id, "U1".
        LineLoginApi.setStandInUser(new LineProfile("U1", "Mina", Uri.parse("http://x/m.png")));
        signsUpThenIn("6", "U1", Journeys::line);
    }

    @Test
    public void j06AChatPushPostsANotificationOpeningTheRoomAndRaisesTheBadge() {
        signIn("ana");
        // The room code "R7" comes from the link after "toapp:chat:", and the room id "7" comes
        // from its own data key.
        Intent open = pushed(Map.of("push_type", "chat", "name", "Bo", "message", "hi", "link", "toapp:chat:R7", "room_id", "7"));
        assertEquals(ChatDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("room_id"));
        assertEquals("R7", open.getStringExtra("room_cd"));
        // The chat push raises the unread count from 0 to 1.
        assertEquals(1, Global.INSTANCE.getUserInfo().getNo_read_count());

        // Two pushes to the same kind of screen: each notification opens its own post.
        pushed(Map.of("title", "Talk", "body", "new comment", "link", "toapp:board:104"));
        // Notifications are posted with the link as tag and id 0, so the two board pushes do not
        // replace each other.
        pushed(Map.of("title", "Talk", "body", "new comment", "link", "toapp:board:105"));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification first = shadowOf(manager).getNotification("toapp:board:104", 0);
        // The first notification still opens post 104 after the second one was posted.
        assertEquals("104", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void j05LaunchLinksOpenTheirScreenOnceAfterTheLoginAtStart() {
        Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        // Every linked() call resets the user info and restarts MainActivity, which logs in again
        // from these preferences.
        stored("3", "ana@example.com", "secret1");
        Object[][] links = {{"toapp:event:12:34", ExploreDetail.class}, {"toapp:board:5", BeautyTalkDetail.class},
                {"toapp:review:6", ReviewDetail.class}, {"toapp:consult:consult", ConsultPopup.class},
                {"toapp:consult:mylist", ConsultPriceQuote.class}, {"url:example", CustomWebView.class}};
        for (Object[] link : links) {
            assertEquals(((Class<?>) link[1]).getName(), linked((String) link[0]).getComponent().getClassName());
        }
        // For an event link the screen gets the last segment, so "toapp:event:12:34" opens id
        // "34".
        assertEquals("34", linked("toapp:event:12:34").getStringExtra("id"));
        // A chat link opens no screen at start.
        assertNull(linked("toapp:chat:R7"));
    }

    @Test
    public void j05j06AWebLinkKeepsItsWholeAddressAndPushesOpenTheirScreenOnTap() {
        startUp();
        Users.INSTANCE.create("3", "ana@example.com", "ana", "secret1", "");
        stored("3", "ana@example.com", "secret1");
        String page = "https://clinic.example/book";
        // Everything after "url:" is handed on as the address, including the colon in "https:".
        Intent link = linked("url:" + page);
        assertEquals(page, link.getStringExtra("url"));
        CustomWebView web = Robolectric.buildActivity(CustomWebView.class, link).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals(page, pushed(Map.of("title", "News", "body", "b", "link", "url:" + page)).getStringExtra("url"));
        assertEquals(page, pushed(Map.of("push_type", "chat", "name", "Bo", "message", "hi", "link", "url:" + page)).getStringExtra("url"));

        // A post opens from its notification in a task of its own; with talk pushes off a link without a colon still shows.
        assertTrue((pushed(Map.of("title", "Talk", "body", "b", "link", "toapp:board:5")).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((pushed(Map.of("push_type", "chat", "name", "Bo", "message", "hi", "link", "toapp:review:6")).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // NOTI_TALK "N" turns talk pushes off. A link with no colon is then still shown, and it
        // opens MainActivity.
        UtilData.INSTANCE.setPreItem(app(), "NOTI_TALK", "N");
        assertEquals(MainActivity.class.getName(), pushed(Map.of("title", "News", "body", "b", "link", "news")).getComponent().getClassName());
    }
}

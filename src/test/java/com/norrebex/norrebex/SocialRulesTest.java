package com.norrebex.norrebex;

import static com.norrebex.norrebex.Journeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import backend.Store;
import com.norrebex.norrebex.util.UtilData;
import com.norrebex.norrebex.view.activity.Splash;
import com.norrebex.norrebex.view.activity.review.BeautyTalkDetail;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The branches J05, J06 and J09-J12 rest on: a provider's cancel, a guest's push, a link before any login. */
public class SocialRulesTest extends AppTest {
    @Test
    public void cancelledSignInsGuestPushesAndGuestLinks() {
        startUp();
        int members = Store.INSTANCE.table("users").size();
        DialogLogin chooser = Robolectric.buildActivity(DialogLogin.class).setup().get();
        for (Consumer<DialogLogin> provider : List.<Consumer<DialogLogin>>of(Journeys::facebook, Journeys::google, Journeys::kakao, Journeys::line)) {
            provider.accept(chooser);
            ShadowLooper.idleMainLooper();
            assertFalse(chooser.getLoadingDialog().isShowing());
            assertNull(started());
        }
        assertFalse(chooser.isFinishing());
        assertEquals(members, Store.INSTANCE.table("users").size());

        // A guest's push opens Splash with the link and counts on the launcher badge; a member's opens the linked screen.
        Intent guest = pushed(Map.of("link", "toapp:board:5", "title", "New", "body", "a reply"));
        assertEquals(Splash.class.getName(), guest.getComponent().getClassName());
        assertEquals("toapp:board:5", guest.getStringExtra("scheme"));
        assertEquals(1, UtilData.INSTANCE.getBadgeCount(app()));
        signIn("ana");
        Intent member = pushed(Map.of("link", "toapp:board:5", "title", "New", "body", "a reply"));
        assertEquals(BeautyTalkDetail.class.getName(), member.getComponent().getClassName());
        assertEquals("5", member.getStringExtra("id"));

        // Without a stored login the link is not routed.
        Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("scheme", "toapp:board:5")).setup();
        ShadowLooper.idleMainLooper();
        assertNull(started());
    }
}

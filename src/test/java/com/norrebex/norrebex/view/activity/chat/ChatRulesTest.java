/*
 * Robolectric tests of two chat rules against the in-process backend: per-room unread counts and
 * the history paged by last_id. Each test signs in, makes rooms with ChatTest.room, posts clinic
 * messages with Chat.say, then builds ChatMain or ChatDetail. Socket answers arrive off the main
 * thread, so every check polls with waitFor instead of asserting at once.
 */
package com.norrebex.norrebex.view.activity.chat;

import static com.norrebex.norrebex.view.activity.chat.ChatTest.room;
import static com.norrebex.norrebex.view.activity.chat.ChatTest.shown;
import static com.norrebex.norrebex.view.activity.consult.ConsultTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import backend.Chat;
import backend.LambdaServer;
import backend.Users;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.AppTest;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.view.activity.consult.ConsultTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules chat rests on: each room's unread count in room_list, and the history paged by last_id. */
public class ChatRulesTest extends AppTest {
    @Test
    public void roomsCountUnreadMessagesUntilTheRoomIsOpenedAndAgainAfterLeavingIt() {
        // Runs the splash first so the global lists are loaded before any chat screen starts.
        ConsultTest.started();
        JsonObject user = signIn("mina");
        String eyes = room(user, "1");
        String skin = room(user, "2");
        for (String text : new String[] {"a", "b", "c"}) Chat.INSTANCE.say(eyes, "clinic-1", text);
        for (String text : new String[] {"d", "e"}) Chat.INSTANCE.say(skin, "clinic-2", text);
        ActivityController<ChatMain> main = Robolectric.buildActivity(ChatMain.class).setup();
        // Three unread messages in one room plus two in the other give the total of 5 that the
        // user info carries once the room list has arrived.
        waitFor("the unread count", () -> Global.INSTANCE.getUserInfo().getNo_read_count() == 5);
        RecyclerView rooms = main.get().findViewById(R.id.list_chat_room);
        // Robolectric does not start activities on its own, so the intent recorded by the tap is
        // handed to a new ChatDetail controller.
        row(rooms, 0).findViewById(R.id.layout).performClick();
        ActivityController<ChatDetail> detail = Robolectric.buildActivity(ChatDetail.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor("the history", () -> shown(detail.get().getViewModel().getDataList()).endsWith("text-other c"));
        detail.destroy();
        // The test waits until the server shows no client in the room, so that "f" reaches a room
        // nobody is in and is counted as unread.
        waitFor("the socket to leave the room", () -> Chat.INSTANCE.getServer().getRoomOperations(eyes).getClients().isEmpty());
        Chat.INSTANCE.say(eyes, "clinic-1", "f");

        // Cycling the lifecycle brings the list back. The expected 3 is the other room's 2
        // untouched messages plus "f", since the three earlier ones were read when the room was
        // opened.
        main.pause().stop().restart().start().resume();
        waitFor("the rooms again", () -> Global.INSTANCE.getUserInfo().getNo_read_count() == 3);
        assertEquals(3, Users.INSTANCE.info(user).get("no_read_count").getAsInt());
        // The session JSON is built by hand for the lambda call. The regex then requires the
        // per-room counts 1 and 2 to appear in that order.
        String session = "{\"u_id\":\"" + user.get("id").getAsString() + "\",\"nskey\":\"" + user.get("nskey").getAsString() + "\"}";
        assertTrue(new LambdaServer().invoke("bs_user_consult", session).matches(".*\"no_read_count\":1.*\"no_read_count\":2.*"));
        main.destroy();
    }

    @Test
    public void theHistoryPagesByLastIdOldestFirstWithADateRowWhereADayStarts() {
        ConsultTest.started();
        JsonObject user = signIn("mina");
        String eyes = room(user, "1");
        // Twelve messages are more than the first page holds, so an older page must follow.
        for (int i = 1; i <= 12; i++) Chat.INSTANCE.say(eyes, "clinic-1", "m" + i);
        ActivityController<ChatDetail> controller = ChatTest.conversation(eyes);
        ChatDetail detail = controller.get();
        waitFor("the first page", () -> detail.getViewModel().getDataList().size() >= 10);
        // The newest messages come last, so the first page ends with m11 and m12.
        assertTrue(shown(detail.getViewModel().getDataList()).endsWith("text-other m11 | text-other m12"));
        // Laying out the top row is what the test uses to bring in the older page.
        row(detail.findViewById(R.id.recycler_group_chat), 0);
        // 13 rows are the 12 messages plus one date row. isListComplete means no older page is
        // left.
        waitFor("the older page", () -> detail.getViewModel().isListComplete() && detail.getViewModel().getDataList().size() == 13);
        // All the messages share one day, so a single date row leads the list.
        assertTrue(shown(detail.getViewModel().getDataList()).startsWith("date | text-other m1 | text-other m2 | text-other m3 | text-other m4"));
        controller.destroy();
    }
}

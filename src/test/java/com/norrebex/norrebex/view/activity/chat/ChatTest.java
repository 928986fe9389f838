/*
 * Tests for the chat room list and a single conversation, run against the backend's chat server
 * with a clinic posting through Chat.say. The static helpers room, conversation, shown and
 * waitUntilLeft are also used by ChatRulesTest. Screens fill asynchronously from the socket, so
 * results are read through shown and polled with waitFor. Tests that redirect the upload address
 * or connect the socket themselves undo it before they end.
 */
package com.norrebex.norrebex.view.activity.chat;

import static com.norrebex.norrebex.view.activity.consult.ConsultTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import backend.Chat;
import backend.Store;
import backend.Users;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.AppTest;
import com.norrebex.norrebex.Global;
import com.norrebex.norrebex.R;
import com.norrebex.norrebex.model.ModelChatRoomMessage;
import com.norrebex.norrebex.model.ModelMaster;
import com.norrebex.norrebex.network.retro.NetRetrofit;
import com.norrebex.norrebex.util.UtilChat;
import com.norrebex.norrebex.view.activity.consult.ConsultTest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J54-J55: the chat room list and a conversation, against the chat server with a clinic answering. */
public class ChatTest extends AppTest {
    static String room(JsonObject user, String bizId) {
        // Returns the room_cd of the backend room for this user and business id; callers pass the
        // code to Chat.say and to the screens.
        return Chat.INSTANCE.room(user.get("id").getAsString(), bizId).get("room_cd").getAsString();
    }

    /** A conversation opened as from a push or "chat now": the screen connects to the chat server itself. */
    static ActivityController<ChatDetail> conversation(String roomCd) {
        // The stored room row supplies room_id for the intent; get() throws NoSuchElementException
        // if no room has this code.
        JsonObject room = Store.INSTANCE.table("rooms").stream().filter(r -> r.get("room_cd").getAsString().equals(roomCd)).findFirst().get();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatDetail.class).putExtra("room_cd", roomCd)
                .putExtra("room_id", room.get("room_id").getAsString()).putExtra("name", "Seoul Eye Clinic").putExtra("ispush", true);
        return Robolectric.buildActivity(ChatDetail.class, open).setup();
    }

    /** The rows as shown, oldest first: "date", or the row kind and its text or image address. */
    static String shown(List<ModelMaster> rows) {
        List<String> out = new ArrayList<>();
        // Iterates a copy because rows can be added from the socket's thread while the test reads
        // them.
        for (ModelMaster row : new ArrayList<>(rows)) {
            // A null row yields "", so a caller polling with equals or endsWith simply keeps
            // waiting.
            if (row == null) return "";
            ModelChatRoomMessage m = (ModelChatRoomMessage) row;
            // Strips the cell prefix: for example "cell-chat-text-other" becomes "text-other", and
            // a date cell becomes just "date".
            String kind = m.getCell_type().replace("cell-chat-", "");
            // A non-empty url marks an image row, so its address is shown in place of the message.
            out.add(kind.equals("date") ? kind : kind + " " + (m.getUrl().isEmpty() ? m.getMessage() : m.getUrl()));
        }
        return String.join(" | ", out);
    }

    static void waitUntilLeft(String roomCd) {
        // Passes once the chat server lists no client in the room, meaning the closed screen's
        // socket has left.
        waitFor("the socket to leave the room", () -> Chat.INSTANCE.getServer().getRoomOperations(roomCd).getClients().isEmpty());
    }

    @Test
    public void theRoomListShowsEachClinicsLastMessageAndATapOpensTheRoom() {
        JsonObject user = signIn("mina");
        String eyes = room(user, "1");
        room(user, "2");
        // Two clinic messages in one room and none in the other: the list should show the later
        // message, and the unread total should be 2.
        Chat.INSTANCE.say(eyes, "clinic-1", "Hello Mina");
        Chat.INSTANCE.say(eyes, "clinic-1", "Any questions?");
        ActivityController<ChatMain> controller = Robolectric.buildActivity(ChatMain.class).setup();
        RecyclerView rooms = controller.get().findViewById(R.id.list_chat_room);
        // The rooms arrive over the socket, so the adapter count is polled rather than read once.
        waitFor("the rooms", () -> rooms.getAdapter().getItemCount() == 2);
        assertEquals("Seoul Eye Clinic", ((TextView) row(rooms, 0).findViewById(R.id.text_group_channel_list_topic)).getText().toString());
        assertEquals("Any questions?", ((TextView) row(rooms, 0).findViewById(R.id.text_group_channel_list_message)).getText().toString());
        assertEquals("Busan Skin Clinic", ((TextView) row(rooms, 1).findViewById(R.id.text_group_channel_list_topic)).getText().toString());
        assertEquals(2, Global.INSTANCE.getUserInfo().getNo_read_count());

        row(rooms, 0).findViewById(R.id.layout).performClick();
        // The tap clears the global unread count at once, before the list reloads.
        assertEquals(0, Global.INSTANCE.getUserInfo().getNo_read_count());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(eyes + " Seoul Eye Clinic", open.getStringExtra("room_cd") + " " + open.getStringExtra("name"));
        // opened again before the list reloads: its messages are read already
        row(rooms, 0).findViewById(R.id.layout).performClick();
        assertEquals(0, Global.INSTANCE.getUserInfo().getNo_read_count());
        controller.destroy();
    }

    @Test
    public void aConversationShowsTheHistorySendsTextAndPhotosAndReceivesTheClinicsAnswers() throws Exception {
        ConsultTest.started();
        JsonObject user = signIn("mina");
        String eyes = room(user, "1");
        Chat.INSTANCE.say(eyes, "clinic-1", "Hello Mina");
        ActivityController<ChatDetail> controller = conversation(eyes);
        ChatDetail detail = controller.get();
        List<ModelMaster> rows = detail.getViewModel().getDataList();
        // A date row comes before the first message of the day.
        waitFor("the history", () -> shown(rows).equals("date | text-other Hello Mina"));
        assertEquals("Seoul Eye Clinic", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());

        EditText input = detail.findViewById(R.id.edittext_group_chat_message);
        // A send with empty input posts nothing; the later endsWith checks confirm only one
        // "text-me" row follows.
        detail.findViewById(R.id.button_group_chat_send).performClick();
        input.setText("Is it painful?");
        detail.findViewById(R.id.button_group_chat_send).performClick();
        // A successful send clears the input field.
        assertEquals("", input.getText().toString());
        waitFor("my message", () -> shown(rows).endsWith("| text-me Is it painful?"));
        Chat.INSTANCE.say(eyes, "clinic-1", "Not at all");
        waitFor("the clinic's answer", () -> shown(rows).endsWith("| text-other Not at all"));
        RecyclerView list = detail.findViewById(R.id.recycler_group_chat);
        // Rows are: date, the greeting, my question, the answer. So index 3 holds the answer.
        assertEquals("Not at all", ((TextView) row(list, 3).findViewById(R.id.text_group_chat_message)).getText().toString());

        detail.findViewById(R.id.button_group_chat_upload).performClick();
        ConsultTest.pickPhoto(detail);
        // The photo row shows the address the upload server returned, ending in a numbered .jpg.
        waitFor("my photo", () -> shown(rows).matches(".*\\| image-me http://127.0.0.1:8080/ko.getbeauty/upload/\\d+.jpg"));
        // Four stored messages: the greeting, the question, the answer and the photo.
        assertEquals(4, Store.INSTANCE.table("messages").size());
        // Each clinic message arrived while the screen was in the room, so none counts as unread.
        assertEquals(0, Users.INSTANCE.info(user).get("no_read_count").getAsInt());

        controller.destroy();
        waitUntilLeft(eyes);
        Chat.INSTANCE.say(eyes, "clinic-1", "See you");
        // After the socket has left, the next clinic message counts as one unread.
        assertEquals(1, Users.INSTANCE.info(user).get("no_read_count").getAsInt());
    }

    @Test
    public void aPageOfTheHistoryReachesTheListOnTheMainThread() throws Exception {
        JsonObject user = signIn("mina");
        JsonObject room = Chat.INSTANCE.room(user.get("id").getAsString(), "1");
        Chat.INSTANCE.say(room.get("room_cd").getAsString(), "clinic-1", "Hello Mina");
        // opened from the room list, whose socket is open: the history is asked for at once
        UtilChat.INSTANCE.connect(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatDetail.class).putExtra("room_cd", room.get("room_cd").getAsString())
                .putExtra("room_id", room.get("room_id").getAsString()).putExtra("name", "Seoul Eye Clinic");
        // Only create() runs here, so the activity is created but never brought to the screen.
        ActivityController<ChatDetail> controller = Robolectric.buildActivity(ChatDetail.class, open).create();
        List<ModelMaster> rows = controller.get().getViewModel().getDataList();
        // the page is in (read on the socket's thread) while the main thread has not run since
        long end = System.currentTimeMillis() + 15000;
        // A plain sleep loop is used instead of waitFor so the main looper is not run here. A
        // non-empty last_id shows the page has been read.
        while (controller.get().getViewModel().getLast_id().isEmpty()) {
            assertTrue("timed out waiting for the page", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Thread.sleep(200);
        // The page must not reach the list until the main thread runs, so the rows are still
        // empty.
        assertEquals("", shown(rows));
        waitFor("the history", () -> shown(rows).equals("date | text-other Hello Mina"));
        controller.destroy();
        // The test opened the socket itself, so it closes it here.
        UtilChat.INSTANCE.disconnect(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSecondRoomListLoadsNoPageTwice() throws Exception {
        JsonObject user = signIn("mina");
        String eyes = room(user, "1");
        for (int i = 1; i <= 12; i++) Chat.INSTANCE.say(eyes, "clinic-1", "m" + i);
        ActivityController<ChatDetail> controller = conversation(eyes);
        ChatDetail detail = controller.get();
        List<ModelMaster> rows = detail.getViewModel().getDataList();
        // Waits for the last page and for no load in flight, so the extra room_list below is the
        // only new event.
        waitFor("the last page", () -> shown(rows).endsWith("| text-other m12") && !detail.getViewModel().isLoading());
        // the room list comes again, as after a reconnect
        AtomicBoolean listed = new AtomicBoolean();
        // A one-time listener shows when the server has answered the repeated room_list.
        UtilChat.INSTANCE.getMSocket().once("room_list", args -> listed.set(true));
        UtilChat.INSTANCE.getMSocket().emit("room_list", new JSONObject().put("type", "user").put("u_id", user.get("id").getAsString())
                .put("nskey", user.get("nskey").getAsString()).put("locale", "en"));
        waitFor("the room list", listed::get);
        // Asks for the older page after the second room list; a duplicate load would add the rows
        // twice.
        detail.getChatList();
        waitFor("the older page", () -> shown(rows).startsWith("date | text-other m1 | text-other m2 | text-other m3"));
        Thread.sleep(300);
        // Sleeping and idling the main looper let any second page land before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // 12 messages plus one date row; anything more means a page was added twice.
        assertEquals(13, rows.size());
        controller.destroy();
    }

    @Test
    public void aPhotoTheUploadServerRefusesIsNotSentAndTheUserIsTold() throws Exception {
        JsonObject user = signIn("mina");
        ActivityController<ChatDetail> controller = conversation(room(user, "1"));
        ChatDetail detail = controller.get();
        String upload = NetRetrofit.INSTANCE.getUPLOAD_URL();
        // The added path makes the upload server answer with an error. The finally block restores
        // the shared singleton's address for later tests.
        NetRetrofit.INSTANCE.setUPLOAD_URL(upload + "missing/");
        try {
            detail.findViewById(R.id.button_group_chat_upload).performClick();
            ConsultTest.pickPhoto(detail);
            waitFor("the message", () -> detail.getString(R.string.err_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            NetRetrofit.INSTANCE.setUPLOAD_URL(upload);
        }
        // The refused photo left no message in the store.
        assertEquals(0, Store.INSTANCE.table("messages").size());
        controller.destroy();
    }
}

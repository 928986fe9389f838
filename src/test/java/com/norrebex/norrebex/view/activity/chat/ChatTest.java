package com.norrebex.norrebex.view.activity.chat;

import static com.norrebex.norrebex.view.activity.consult.ConsultTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.norrebex.norrebex.view.activity.consult.ConsultTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J54-J55: the chat room list and a conversation, against the chat server with a clinic answering. */
public class ChatTest extends AppTest {
    static String room(JsonObject user, String bizId) {
        return Chat.INSTANCE.room(user.get("id").getAsString(), bizId).get("room_cd").getAsString();
    }

    /** A conversation opened as from a push or "chat now": the screen connects to the chat server itself. */
    static ActivityController<ChatDetail> conversation(String roomCd) {
        JsonObject room = Store.INSTANCE.table("rooms").stream().filter(r -> r.get("room_cd").getAsString().equals(roomCd)).findFirst().get();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatDetail.class).putExtra("room_cd", roomCd)
                .putExtra("room_id", room.get("room_id").getAsString()).putExtra("name", "Seoul Eye Clinic").putExtra("ispush", true);
        return Robolectric.buildActivity(ChatDetail.class, open).setup();
    }

    /** The rows as shown, oldest first: "date", or the row kind and its text or image address. */
    static String shown(List<ModelMaster> rows) {
        List<String> out = new ArrayList<>();
        for (ModelMaster row : new ArrayList<>(rows)) {
            if (row == null) return "";
            ModelChatRoomMessage m = (ModelChatRoomMessage) row;
            String kind = m.getCell_type().replace("cell-chat-", "");
            out.add(kind.equals("date") ? kind : kind + " " + (m.getUrl().isEmpty() ? m.getMessage() : m.getUrl()));
        }
        return String.join(" | ", out);
    }

    static void waitUntilLeft(String roomCd) {
        waitFor("the socket to leave the room", () -> Chat.INSTANCE.getServer().getRoomOperations(roomCd).getClients().isEmpty());
    }

    @Test
    public void theRoomListShowsEachClinicsLastMessageAndATapOpensTheRoom() {
        JsonObject user = signIn("mina");
        String eyes = room(user, "1");
        room(user, "2");
        Chat.INSTANCE.say(eyes, "clinic-1", "Hello Mina");
        Chat.INSTANCE.say(eyes, "clinic-1", "Any questions?");
        ActivityController<ChatMain> controller = Robolectric.buildActivity(ChatMain.class).setup();
        RecyclerView rooms = controller.get().findViewById(R.id.list_chat_room);
        waitFor("the rooms", () -> rooms.getAdapter().getItemCount() == 2);
        assertEquals("Seoul Eye Clinic", ((TextView) row(rooms, 0).findViewById(R.id.text_group_channel_list_topic)).getText().toString());
        assertEquals("Any questions?", ((TextView) row(rooms, 0).findViewById(R.id.text_group_channel_list_message)).getText().toString());
        assertEquals("Busan Skin Clinic", ((TextView) row(rooms, 1).findViewById(R.id.text_group_channel_list_topic)).getText().toString());
        assertEquals(2, Global.INSTANCE.getUserInfo().getNo_read_count());

        row(rooms, 0).findViewById(R.id.layout).performClick();
        assertEquals(0, Global.INSTANCE.getUserInfo().getNo_read_count());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(eyes + " Seoul Eye Clinic", open.getStringExtra("room_cd") + " " + open.getStringExtra("name"));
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
        waitFor("the history", () -> shown(rows).equals("date | text-other Hello Mina"));
        assertEquals("Seoul Eye Clinic", ((TextView) detail.findViewById(R.id.actionbar_title)).getText().toString());

        EditText input = detail.findViewById(R.id.edittext_group_chat_message);
        detail.findViewById(R.id.button_group_chat_send).performClick();
        input.setText("Is it painful?");
        detail.findViewById(R.id.button_group_chat_send).performClick();
        assertEquals("", input.getText().toString());
        waitFor("my message", () -> shown(rows).endsWith("| text-me Is it painful?"));
        Chat.INSTANCE.say(eyes, "clinic-1", "Not at all");
        waitFor("the clinic's answer", () -> shown(rows).endsWith("| text-other Not at all"));
        RecyclerView list = detail.findViewById(R.id.recycler_group_chat);
        assertEquals("Not at all", ((TextView) row(list, 3).findViewById(R.id.text_group_chat_message)).getText().toString());

        detail.findViewById(R.id.button_group_chat_upload).performClick();
        ConsultTest.pickPhoto(detail);
        waitFor("my photo", () -> shown(rows).matches(".*\\| image-me http://127.0.0.1:8080/ko.getbeauty/upload/\\d+.jpg"));
        assertEquals(4, Store.INSTANCE.table("messages").size());
        assertEquals(0, Users.INSTANCE.info(user).get("no_read_count").getAsInt());

        controller.destroy();
        waitUntilLeft(eyes);
        Chat.INSTANCE.say(eyes, "clinic-1", "See you");
        assertEquals(1, Users.INSTANCE.info(user).get("no_read_count").getAsInt());
    }
}

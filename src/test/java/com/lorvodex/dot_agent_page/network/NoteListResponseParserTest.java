/*
 * Builds NoteListResponse and SubscriptionActionResponse from hand-written JSON with Gson. It then
 * checks how NoteListResponseParser and the extract methods treat mixed item shapes, blank strings
 * and values of the wrong type.
 */
package com.lorvodex.dot_agent_page.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteListResponseParserTest {
    private final Gson gson = new Gson();

    /** The note picker's list: string and object items become cards, a broken item is skipped. */
    @Test
    public void notePickerListKeepsGoodItemsAndSkipsBrokenOnes() {
        // The items are, in order: a JSON string holding an object with id and info.note_id, a
        // plain object with only note_id, and a string that is not JSON.
        NoteListResponse response = gson.fromJson("{\"template_info\":{\"name\":\"note_card\"},\"items\":["
                + "\"{\\\"id\\\":\\\"n1\\\",\\\"info\\\":{\\\"note_id\\\":\\\"enc1\\\"}}\","
                + "{\"note_id\":\"enc2\"},"
                + "\"not json\"]}", NoteListResponse.class);

        // The board id passed here ends up on the cards, as the second card shows.
        List<NoteCardModel> cards = NoteListResponseParser.INSTANCE.parseNotes(response, "board1", "like");

        assertEquals(2, cards.size());
        assertEquals("n1", cards.get(0).getNoteId());
        assertEquals("enc1", cards.get(0).getEncryptedNoteId());
        assertEquals("note_card", cards.get(0).getDslName());
        // The plain object has no id, so the parser makes up note_1 for it, while its encrypted id
        // still comes from note_id.
        assertEquals("note_1", cards.get(1).getNoteId());
        assertEquals("enc2", cards.get(1).getEncryptedNoteId());
        assertEquals("board1", cards.get(1).getBoardId());
    }

    @Test
    public void subscriptionActionReadsSuccessAndToastOnlyFromAnObject() {
        SubscriptionActionResponse ok = gson.fromJson("{\"data\":{\"success\":true,\"toast\":\" \"}}", SubscriptionActionResponse.class);
        assertEquals(Boolean.TRUE, ok.extractSuccess());
        // A toast made only of a space reads as null.
        assertNull(ok.extractToast());

        SubscriptionActionResponse notObject = gson.fromJson("{\"data\":\"done\"}", SubscriptionActionResponse.class);
        assertNull(notObject.extractSuccess());
        // A success value that is an object gives null, but the toast is still read.
        SubscriptionActionResponse unreadable = gson.fromJson("{\"data\":{\"success\":{},\"toast\":\"已订阅\"}}", SubscriptionActionResponse.class);
        assertNull(unreadable.extractSuccess());
        assertEquals("已订阅", unreadable.extractToast());
    }
}

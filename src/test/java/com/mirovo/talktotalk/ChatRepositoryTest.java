/*
 * Saves five chat messages through ChatRepository, out of time order and with two that belong to
 * no history of friend 7, then reads friend 7's history back through a LiveBeanData and checks
 * which records return, their order and how each field was mapped. The two private builders
 * assemble ChatBean and ChatDetailBean values; App.currentMember is set to uid 1 first, so the
 * history of friend 7 is the traffic between uids 1 and 7 in either direction.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import com.mirovo.basemvvm.mvvm.g.LiveBeanData;
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils;
import com.mirovo.greenDao.db.ChatRepository;
import com.mirovo.greenDao.entity.ChatRecord;
import com.mirovo.talktotalk.bean.ChatBean;
import com.mirovo.talktotalk.bean.ChatDetailBean;
import vc.thinker.swagger.bo.ApiMemberBriefBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat store on the app's SQLite database: messages saved as they arrive, a friend's history read back. */
@RunWith(RobolectricTestRunner.class)
public class ChatRepositoryTest {
    /**
     * Builds a customMessage from uid from, with either a toUserId for a direct message or a
     * roomCode for a room message; the sender name is "u" plus the uid, which is why friend 7's
     * records are expected to carry sendName "u7".
     */
    private static ChatBean chat(String from, String to, String room, String time, ChatDetailBean detail) {
        ChatBean c = new ChatBean();
        c.setApi("customMessage");
        c.setUid(from);
        c.setUserName("u" + from);
        c.setToUserId(to);
        c.setRoomCode(room);
        c.setTimestamp(time);
        c.setDetailBean(detail);
        return c;
    }

    private static ChatDetailBean text(String text) {
        ChatDetailBean d = new ChatDetailBean();
        d.setTextMessage(text);
        return d;
    }

    @Test
    public void friendHistoryHoldsBothDirectionsInTimeOrder() {
        // Uid 1 is the local user, so messages 1 to 7 and 7 to 1 both belong to friend 7's
        // history.
        App.currentMember = new ApiMemberBriefBO().uid(1L);
        ChatDetailBean voice = new ChatDetailBean();
        voice.setVoiceList(Arrays.asList("1_2", "-3_4"));
        voice.setVoiceTime(1200L);
        voice.setUserName("Me");
        // Saved with timestamps 3000, 2000, 1000, so the read-back has to sort by time; the room
        // message from 7 and the message from 9 must be left out, which gives 3 records.
        ChatRepository.INSTANCE.saveMessage(chat("7", "1", null, "3000", text("third")));
        ChatRepository.INSTANCE.saveMessage(chat("1", "7", null, "2000", voice));
        ChatRepository.INSTANCE.saveMessage(chat("7", "1", null, "1000", text("first")));
        ChatRepository.INSTANCE.saveMessage(chat("7", null, "5", "1500", text("in a room")));
        ChatRepository.INSTANCE.saveMessage(chat("9", "1", null, "1500", text("other friend")));

        LiveBeanData<List<ChatRecord>> out = LiveBeanUtils.INSTANCE.newLiveBean();
        ChatRepository.INSTANCE.loadFriendMessages("7", out);
        List<ChatRecord> list = out.getData();
        assertEquals(3, list.size());
        assertEquals("first", list.get(0).getMessageText());
        assertEquals("u7", list.get(0).getSendName());
        // The own voice message: sendName comes from the detail's userName "Me" rather than "u1",
        // the text stays null, and the voice list ["1_2", "-3_4"] is stored joined by a comma.
        ChatRecord mine = list.get(1);
        assertEquals("1", mine.getSendId());
        assertEquals("Me", mine.getSendName());
        assertNull(mine.getMessageText());
        assertEquals("1_2,-3_4", mine.getMessageVoice());
        assertEquals(Long.valueOf(1200), mine.getMessageVoiceTime());
        assertEquals(2000L, mine.getSendTime());
        assertEquals("third", list.get(2).getMessageText());
    }
}

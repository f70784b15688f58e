/*
 * Writes a BaseSendMessage into a Parcel and rebuilds it with its CREATOR, checking that bizId,
 * timeout and messageId come through.
 */
package com.lorvodex.longlink.message;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSendMessageTest {
    @Test
    public void aPlainMessageComesBackFromItsParcelUnchanged() {
        BaseSendMessage message = new BaseSendMessage(BaseSendMessage.MessageType.Up.getType(), "up_send");
        message.setBizId("chat");
        message.setTimeout(3000);
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinds before reading, or createFromParcel would start past the written data.
        parcel.setDataPosition(0);

        BaseSendMessage read = BaseSendMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("chat", read.getBizId());
        assertEquals(3000, read.getTimeout());
        // messageId is never set by the test, so the value the constructor gave it must be carried
        // through the parcel.
        assertEquals(message.getMessageId(), read.getMessageId());
    }
}

/*
 * Parses and serialises several generated network models with a Moshi instance that has one extra
 * BigDecimal adapter. The tests cover unknown keys being skipped, round trips that keep equality,
 * a generic response envelope, a missing required field, null array entries, nested models and
 * null numbers.
 */
package com.lorvodex.net.gen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class GeneratedModelsJsonTest {
    // Moshi has no built-in adapter for BigDecimal, which many models use
    private final Moshi moshi = new Moshi.Builder().add(BigDecimal.class, new JsonAdapter<BigDecimal>() {
        // Reads the number token as a string, so BigDecimal keeps the exact decimal text instead
        // of going through a double.
        @Override public BigDecimal fromJson(JsonReader reader) throws IOException {
            return new BigDecimal(reader.nextString());
        }

        @Override public void toJson(JsonWriter writer, BigDecimal value) throws IOException {
            // JsonWriter.value(Number) writes the BigDecimal as a JSON number.
            writer.value(value);
        }
    }.nullSafe()).build();

    @Test
    public void userModelParsesSkipsUnknownKeysAndSerialisesBack() throws IOException {
        JsonAdapter<BaseUserResponse> adapter = moshi.adapter(BaseUserResponse.class);
        // extra is an object the model lacks and must be skipped; nickname is absent and stays
        // null.
        BaseUserResponse user = adapter.fromJson(
                "{\"id\":\"u1\",\"extra\":{\"a\":[1]},\"red_official_verify_type\":2,\"followed\":true}");
        assertEquals("u1", user.getId());
        assertEquals(Integer.valueOf(2), user.getRedOfficialVerifyType());
        assertEquals(Boolean.TRUE, user.getFollowed());
        assertNull(user.getNickname());
        // Serialising and parsing again must give an equal object, so this round trip also
        // exercises the model's equals.
        assertEquals(user, adapter.fromJson(adapter.toJson(user)));
    }

    @Test
    public void genericEnvelopeCarriesItsPayload() throws IOException {
        JsonAdapter<JarvisBaseResponse<JarvisGROWTHJpush>> adapter = moshi.adapter(
                Types.newParameterizedType(JarvisBaseResponse.class, JarvisGROWTHJpush.class));
        JarvisBaseResponse<JarvisGROWTHJpush> response = adapter.fromJson(
                "{\"result\":0,\"success\":true,\"data\":{\"title\":\"t\",\"message\":\"m\"}}");
        assertEquals(0, response.getResult());
        assertEquals("t", response.getData().getTitle());
        assertTrue(adapter.toJson(response).contains("\"message\":\"m\""));
    }

    /**
     * Moshi reports a missing required property with JsonDataException, so the envelope treats
     * result as required.
     */
    @Test(expected = JsonDataException.class)
    public void envelopeWithoutResultIsRejected() throws IOException {
        moshi.adapter(Types.newParameterizedType(JarvisBaseResponse.class, JarvisGROWTHJpush.class))
                .fromJson("{\"success\":true,\"data\":{}}");
    }

    @Test
    public void arrayEntriesMayBeNull() throws IOException {
        CommentNoteCommentListDataIllegalInfoAlertMsg msg = moshi.adapter(CommentNoteCommentListDataIllegalInfoAlertMsg.class)
                .fromJson("{\"content\":\"c\",\"buttons\":[null,{\"type\":1,\"text\":\"ok\"}]}");
        // The null first element must stay null instead of failing the parse.
        assertNull(msg.getButtons()[0]);
        assertEquals("ok", msg.getButtons()[1].getText());
    }

    @Test
    public void nestedModelsWithoutAGivenAdapterStillParse() throws IOException {
        // No adapter is registered for the nested type; Moshi builds one itself.
        JarvisCapaCapaCommonConfig config = moshi.adapter(JarvisCapaCapaCommonConfig.class)
                .fromJson("{\"extra_authority\":{\"chapter\":true,\"long_video_seconds\":900}}");
        assertEquals(Boolean.TRUE, config.getExtraAuthority().getChapter());
        // 900 passes through the BigDecimal adapter and equals new BigDecimal(900), since both
        // have scale 0.
        assertEquals(new BigDecimal(900), config.getExtraAuthority().getLongVideoSeconds());
        assertNull(config.getExtraAuthority().getUploadCover());
    }

    @Test
    public void twoParsesOfTheSameArrayModelAreEqual() throws IOException {
        JsonAdapter<Edith2ConfiglistGenerateCvRes> adapter = moshi.adapter(Edith2ConfiglistGenerateCvRes.class);
        String json = "{\"result_images\":[{\"uni_key\":\"k\",\"cv_texts\":[\"a\",\"b\"]}]}";
        Edith2ConfiglistGenerateCvRes first = adapter.fromJson(json);
        Edith2ConfiglistGenerateCvRes second = adapter.fromJson(json);
        // Java arrays compare by identity, so equal results here need equals and hashCode to
        // compare the array contents.
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
    }

    @Test
    public void specialAdjustParamAcceptsNullNumbers() throws IOException {
        JsonAdapter<JarvisCapaSpecialAdjustParamDto> adapter = moshi.adapter(JarvisCapaSpecialAdjustParamDto.class);
        JarvisCapaSpecialAdjustParamDto dto = adapter.fromJson(
                "{\"en_name\":\"blur\",\"default_value\":null,\"min_value\":0.5}");
        // An explicit null for a numeric field parses to null instead of throwing.
        assertNull(dto.getDefaultValue());
        assertEquals(Double.valueOf(0.5), dto.getMinValue());
        // Round trip with a null field must still give an equal object.
        assertEquals(dto, adapter.fromJson(adapter.toJson(dto)));
    }
}

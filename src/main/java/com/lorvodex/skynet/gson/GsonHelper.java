/*
 * Supplies a shared Gson whose Boolean handling is lenient: JSON true, "true" and 1 all read as
 * true. It does this by registering one TypeAdapter for both Boolean and boolean. getGson builds
 * the instance once on first use through createGson and then keeps returning that same object.
 * Every method first offers the call to PatchProxy with its own id; when the result reports
 * isSupported, that result is returned and the normal body is skipped.
 */
package com.lorvodex.skynet.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.IOException;

@Deprecated
public class GsonHelper {
    /**
     * Filled lazily by getGson. Because it is public, code can also assign it directly, and
     * getGson returns whatever is stored here once it is non-null.
     */
    public static Gson gson;
    /**
     * The adapter keeps no state, so one shared instance serves every Gson that registers it.
     */
    public static final TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (PatchProxy.proxyVoid2Para(out, value, this, getClass(), 31624)) {
                return;
            }
            // A null Boolean is written as JSON false rather than JSON null, so a round trip turns
            // null into false.
            if (value == null) {
                out.value(false);
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            PatchProxyResult result = PatchProxy.proxy1Para(in, this, getClass(), 31625);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // peek only looks at the next token without consuming it; each branch below must
            // consume exactly that token.
            JsonToken token = in.peek();
            switch (token) {
                case BOOLEAN:
                    return in.nextBoolean();
                case STRING:
                    // Boolean.parseBoolean is true only for "true", ignoring case; "yes", "1" and
                    // "" all give false.
                    return Boolean.parseBoolean(in.nextString());
                case NUMBER:
                    // Any non-zero integer is true: 2 gives true and 0 gives false. nextInt throws
                    // if the number is not an int, such as 1.5.
                    return in.nextInt() != 0;
                case NULL:
                    // The null token is consumed so the reader advances past it, and null is
                    // returned.
                    in.nextNull();
                    return null;
                default:
                    return null;
            }
        }
    };

    public static Gson getGson() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, GsonHelper.class, 31670);
        if (result.isSupported) {
            return (Gson) result.result;
        } else {
            // Double-checked creation: the unlocked test skips the lock once gson exists, and the
            // second test inside the lock stops two racing first callers from each creating a
            // Gson.
            if (gson == null) {
                synchronized (GsonHelper.class) {
                    if (gson == null) {
                        gson = createGson();
                    }
                }
            }
            return gson;
        }
    }

    /**
     * Builds a fresh Gson on every call; getGson is the path that caches one.
     */
    public static Gson createGson() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, GsonHelper.class, 31671);
        if (result.isSupported) {
            return (Gson) result.result;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Both the boxed and the primitive class are registered because Gson looks adapters up by
        // exact type, so a primitive boolean field would otherwise use the default adapter.
        gsonBuilder.registerTypeAdapter(Boolean.class, booleanAdapter);
        gsonBuilder.registerTypeAdapter(boolean.class, booleanAdapter);

        return gsonBuilder.create();
    }
}

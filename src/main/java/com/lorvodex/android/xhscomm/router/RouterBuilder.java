/*
 * Collects what is needed to open a route: a target URI and its path, an extras Bundle, an
 * optional activity-options Bundle, flags, transition animations, a caller tag and an optional
 * Page. The with*, set* and addFlags methods change this one instance and return it, so calls can
 * be chained. The open and openInFragment overloads fill missing arguments with null and hand this
 * builder to Routers. All with* calls write into the same extras Bundle, so a later put under an
 * existing key replaces the earlier value.
 */
package com.lorvodex.android.xhscomm.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.lorvodex.android.xhscomm.router.page.Page;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;

public class RouterBuilder {

    /**
     * Taken from uri.getPath() in the Uri constructor only. setUri and the Page constructor
     * replace uri without recomputing this value.
     */
    private String path;
    private Uri uri;
    /**
     * Never null after construction, because a null argument is replaced by a new Bundle; the
     * with* methods rely on this and put into it without checks.
     */
    private Bundle bundle;
    /**
     * Stays null until withOptionsCompat receives non-null options.
     */
    private Bundle optionsCompat;
    /**
     * -1 is the initial value and means no flags were set; the first withFlags or addFlags
     * replaces it.
     */
    private int flags = -1;
    /**
     * Set only by the Page constructors; otherwise it stays null.
     */
    private Page page;

    /**
     * Both animations stay -1 until withTransition sets them.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    private String caller;

    public RouterBuilder(String path, Bundle bundle) {
        // An empty or null string becomes Uri.EMPTY instead of being parsed.
        this(TextUtils.isEmpty(path) ? Uri.EMPTY : Uri.parse(path), bundle);
    }

    /**
     * A non-null Bundle argument is kept, not copied, so later with* calls write into the caller's
     * own Bundle.
     */
    public RouterBuilder(Uri uri, Bundle bundle) {
        this.uri = uri;
        path = uri.getPath();
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public RouterBuilder(Page page) {
        this(page, null);
    }

    public RouterBuilder(Page page, Bundle bundle) {
        // Delegates with an empty string so the extras Bundle is set up the usual way, then
        // replaces uri with the page's raw URI. path keeps the value taken from the empty Uri.
        this("", bundle);
        this.page = page;
        this.uri = Uri.parse(page.getRawUri());
    }

    public String getCaller() {
        return caller;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public Bundle getExtras() {
        // When the patch proxy reports support, its result is returned instead; the other proxied
        // methods follow the same pattern.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RouterBuilder.class, 31407);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        // Returns the live Bundle, not a copy, so changes made through it affect this builder.
        return bundle;
    }

    public int getFlags() {
        return flags;
    }

    public Bundle getOptionsBundle() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, RouterBuilder.class, 31406);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        // Null unless withOptionsCompat was given non-null options.
        return optionsCompat;
    }

    public Page getPage() {
        return page;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean open(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(context, this, RouterBuilder.class, 31408);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Open without a request code and without a callback.
        return open(context, null);
    }

    public boolean open(Context context, RouterCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(context, callback, this, RouterBuilder.class, 31410);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Both open overloads without a request code end here; the returned boolean is whatever
        // Routers.open reports.
        return Routers.open(context, this, callback);
    }

    public boolean openInFragment(Context context, Fragment fragment, int requestCode) {
        // The int is boxed because the proxy takes its arguments as objects; the other int,
        // boolean and numeric overloads box the same way.
        PatchProxyResult proxy = PatchProxy.proxy3Para(context, fragment, new Integer(requestCode), this, RouterBuilder.class, 31413);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return openInFragment(context, fragment, requestCode, null);
    }

    public boolean openInFragment(Context context, Fragment fragment, int requestCode, RouterCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy4Para(context, fragment, new Integer(requestCode), callback, this, RouterBuilder.class, 31415);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return Routers.openForResultInFragment(context, fragment, this, requestCode, callback);
    }

    /**
     * Differs from open(Context, RouterCallback) only in the int parameter, which selects the
     * for-result path with no callback.
     */
    public boolean open(Context context, int requestCode) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(context, new Integer(requestCode), this, RouterBuilder.class, 31412);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        return open(context, requestCode, null);
    }

    public boolean open(Context context, int requestCode, RouterCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(context, new Integer(requestCode), callback, this, RouterBuilder.class, 31417);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Both request-code overloads end here, passing the code through unchanged.
        return Routers.openForResult(context, this, requestCode, callback);
    }

    public RouterBuilder setCaller(String caller) {
        this.caller = caller;
        return this;
    }

    /**
     * Only uri changes; path keeps the value it got at construction.
     */
    public RouterBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public RouterBuilder with(Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(bundle, this, RouterBuilder.class, 31419);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        // A null bundle is ignored. Otherwise its entries are copied in, overwriting any keys
        // already present.
        if (bundle != null) {
            this.bundle.putAll(bundle);
        }
        return this;
    }

    public RouterBuilder withBoolean(@Nullable String key, boolean value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Boolean(value), this, RouterBuilder.class, 31426);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        // As with every with* put below, a key that is already present is overwritten, and the key
        // may be null as the annotation allows.
        bundle.putBoolean(key, value);
        return this;
    }

    public RouterBuilder withBundle(@Nullable String key, @Nullable Bundle value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31457);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putBundle(key, value);
        return this;
    }

    public RouterBuilder withByte(@Nullable String key, byte value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Byte(value), this, RouterBuilder.class, 31434);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putByte(key, value);
        return this;
    }

    public RouterBuilder withByteArray(@Nullable String key, @Nullable byte[] value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31450);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putByteArray(key, value);
        return this;
    }

    public RouterBuilder withChar(@Nullable String key, char value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Character(value), this, RouterBuilder.class, 31435);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putChar(key, value);
        return this;
    }

    public RouterBuilder withCharArray(@Nullable String key, @Nullable char[] value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31452);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putCharArray(key, value);
        return this;
    }

    public RouterBuilder withCharSequence(@Nullable String key, @Nullable CharSequence value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31437);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putCharSequence(key, value);
        return this;
    }

    public RouterBuilder withCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31455);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putCharSequenceArray(key, value);
        return this;
    }

    public RouterBuilder withCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31447);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putCharSequenceArrayList(key, value);
        return this;
    }

    public RouterBuilder withDouble(@Nullable String key, double value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Double(value), this, RouterBuilder.class, 31433);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putDouble(key, value);
        return this;
    }

    public RouterBuilder withFlags(int flags) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(flags), this, RouterBuilder.class, 31421);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        // Replaces any earlier flags outright, while addFlags combines with them.
        this.flags = flags;
        return this;
    }

    public RouterBuilder addFlags(int flags) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(new Integer(flags), this, RouterBuilder.class, 31422);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        // Example: after withFlags(0x1), addFlags(0x4) gives 0x5. On the initial -1 the added
        // flags replace it.
        this.flags = this.flags == -1 ? flags : this.flags | flags;
        return this;
    }

    public RouterBuilder withFloat(@Nullable String key, float value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Float(value), this, RouterBuilder.class, 31436);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putFloat(key, value);
        return this;
    }

    public RouterBuilder withFloatArray(@Nullable String key, @Nullable float[] value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31453);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putFloatArray(key, value);
        return this;
    }

    public RouterBuilder withInt(@Nullable String key, int value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Integer(value), this, RouterBuilder.class, 31430);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putInt(key, value);
        return this;
    }

    public RouterBuilder withIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31443);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putIntegerArrayList(key, value);
        return this;
    }

    public RouterBuilder withLong(@Nullable String key, long value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Long(value), this, RouterBuilder.class, 31432);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putLong(key, value);
        return this;
    }

    @RequiresApi
    public RouterBuilder withOptionsCompat(ActivityOptionsCompat options) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(options, this, RouterBuilder.class, 31459);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        // Null options leave any earlier options Bundle in place; non-null options replace it with
        // their Bundle form.
        if (options != null) {
            optionsCompat = options.toBundle();
        }
        return this;
    }

    public RouterBuilder withParcelable(@Nullable String key, @Nullable Parcelable value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31438);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putParcelable(key, value);
        return this;
    }

    public RouterBuilder withParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31439);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putParcelableArray(key, value);
        return this;
    }

    public RouterBuilder withParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31440);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    public RouterBuilder withSerializable(@Nullable String key, @Nullable Serializable value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31449);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putSerializable(key, value);
        return this;
    }

    public RouterBuilder withShort(@Nullable String key, short value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, new Short(value), this, RouterBuilder.class, 31428);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putShort(key, value);
        return this;
    }

    public RouterBuilder withShortArray(@Nullable String key, @Nullable short[] value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31451);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putShortArray(key, value);
        return this;
    }

    public RouterBuilder withSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31441);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putSparseParcelableArray(key, value);
        return this;
    }

    public RouterBuilder withString(@Nullable String key, @Nullable String value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31424);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putString(key, value);
        return this;
    }

    public RouterBuilder withStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(key, value, this, RouterBuilder.class, 31446);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        bundle.putStringArrayList(key, value);
        return this;
    }

    public RouterBuilder withTransition(int enterAnim, int exitAnim) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(new Integer(enterAnim), new Integer(exitAnim), this, RouterBuilder.class, 31458);
        if (proxy.isSupported) {
            return (RouterBuilder) proxy.result;
        }
        // Both values are stored as given, so passing -1 returns an animation to its initial
        // value.
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

}

/*
 * Keeps the app key, config and share callback in static fields that every call shares. shareNote
 * collects the note's text and images and turns file image Uris into content Uris through
 * toContentUri, which uses the config's FileProvider authority. It then starts a chooser, so
 * registerApp must run first for that authority to take effect. Failures to start the chooser
 * reach the callback through onError2.
 */
package com.lorvodex.xhssharesdk.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lorvodex.xhssharesdk.callback.XhsShareCallback;
import com.lorvodex.xhssharesdk.callback.XhsShareRegisterCallback;
import com.lorvodex.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.lorvodex.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.lorvodex.xhssharesdk.model.sharedata.XhsNote;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands a note (title, text, images) to the system share sheet. The outcome in the receiving app
 * is not known here, so only a failure to start the share is reported to the callback.
 */
public final class XhsShareSdk {
    private static String appKey;
    /**
     * The default config has no FileProvider authority, so file Uris pass through unchanged until
     * registerApp supplies one.
     */
    private static XhsShareGlobalConfig config = new XhsShareGlobalConfig();
    private static XhsShareCallback shareCallback;

    private XhsShareSdk() {
    }

    public static void registerApp(Context context, String key, XhsShareGlobalConfig globalConfig,
                                   XhsShareRegisterCallback callback) {
        // A null or empty key reports -1 and keeps any earlier key and config.
        if (TextUtils.isEmpty(key)) {
            if (callback != null) callback.onError(-1, "empty app key", null);
            return;
        }
        appKey = key;
        // A null config keeps the previous one instead of resetting to the default.
        if (globalConfig != null) config = globalConfig;
        if (callback != null) callback.onSuccess();
    }

    public static void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }

    public static void shareNote(Context context, XhsNote note) {
        // Millisecond timestamp as decimal text, passed back in error callbacks; two shares
        // started in the same millisecond get the same id.
        String sessionId = String.valueOf(System.currentTimeMillis());
        ArrayList<Uri> uris = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        if (note.getContent() != null) text.append(note.getContent());
        if (note.getImageInfo() != null && note.getImageInfo().getImageResources() != null) {
            for (XhsImageResourceBean bean : note.getImageInfo().getImageResources()) {
                // A bean with a Uri is attached as a stream; a URL-only bean goes into the text,
                // so content "Hi" plus two URL images becomes "Hi", url1 and url2 on separate
                // lines.
                if (bean.getUri() != null) {
                    uris.add(toContentUri(context, bean.getUri()));
                } else if (!TextUtils.isEmpty(bean.getUrl())) {
                    text.append('\n').append(bean.getUrl());
                }
            }
        }
        // Two or more Uris need SEND_MULTIPLE, while zero or one use SEND, and the EXTRA_STREAM
        // shape below must match that choice.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(uris.isEmpty() ? "text/plain" : "image/*");
        if (note.getTitle() != null) intent.putExtra(Intent.EXTRA_SUBJECT, note.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, note.getTitle());
        // Needed to start the chooser from a context that is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (shareCallback != null) {
                shareCallback.onError2(sessionId, -1, 0, "no app to share to", e);
            }
        } catch (FileUriExposedException e) {
            if (shareCallback != null) {
                shareCallback.onError2(sessionId, -1, 0, "file uri cannot be shared without a file provider", e);
            }
        }
    }

    /** A file Uri is handed out through the configured FileProvider. */
    private static Uri toContentUri(Context context, Uri uri) {
        // Only file-scheme Uris with a non-empty authority are converted. A file outside the
        // provider's configured paths makes getUriForFile throw IllegalArgumentException, which
        // propagates to the caller of shareNote.
        if ("file".equals(uri.getScheme()) && !TextUtils.isEmpty(config.getFileProviderAuthority())) {
            return FileProvider.getUriForFile(context, config.getFileProviderAuthority(), new File(uri.getPath()));
        }
        return uri;
    }
}

/*
 * Adapts a long-link Callback to a BaseTask: success delivers code 0 with the result body, and
 * failure logs, then delivers the failure code with a null body. Both task and message must be set
 * before a callback fires.
 */
package com.lorvodex.xynetcore.client.task;

import androidx.annotation.NonNull;

import com.lorvodex.longlink.callback.Callback;
import com.lorvodex.longlink.message.Result;
import com.lorvodex.longlink.message.UpMessage;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.xynetcore.client.slog;

public class BaseTask$1 implements Callback {
    public UpMessage message;
    public BaseTask task;

    @Override
    public void onSuccess(@NonNull Result result) {
        if (PatchProxy.proxyVoid1Para(result, this, BaseTask$1.class, 43433)) {
            return;
        }
        this.task.deliverResult(0, result.getBody());
    }

    @Override
    public void onFailed(int code, @NonNull String message) {
        if (PatchProxy.proxyVoid2Para(new Integer(code), message, this, BaseTask$1.class, 43434)) {
            return;
        }
        // The failure log names the message by its id, next to the code and the info text.
        slog.INSTANCE.log("BaseTask", "message: " + this.message.getMessageId() + " failed, code : " + code + ", info: " + message);
        this.task.deliverResult(code, null);
    }
}

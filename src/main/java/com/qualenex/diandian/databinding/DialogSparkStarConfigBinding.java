/*
 * Binds the views of the dialog_spark_star_config layout under a ScrollView root: four EditText
 * inputs (data, data id, template name, template version) and three TextViews for cancel, title
 * and update. The inflate overloads create the view tree and pass its root to bind. Bind finds
 * each child by id and fails with the name of the first one that is missing. getRoot hands back
 * the scroll view. Each public method first lets PatchProxy handle the call and returns its result
 * when isSupported is true, falling through to the shown body only otherwise.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DialogSparkStarConfigBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final EditText data;

    @NonNull
    public final EditText dataId;

    @NonNull
    public final EditText templateName;

    @NonNull
    public final EditText templateVersion;

    @NonNull
    public final TextView cancel;

    @NonNull
    public final TextView configTitle;

    @NonNull
    public final TextView update;

    /**
     * Stores the views as given without validation; going through bind is what ensures all seven
     * are real children of the scroll view.
     */
    public DialogSparkStarConfigBinding(@NonNull ScrollView rootView, @NonNull EditText data,
            @NonNull EditText dataId, @NonNull EditText templateName,
            @NonNull EditText templateVersion, @NonNull TextView cancel,
            @NonNull TextView configTitle, @NonNull TextView update) {
        this.rootView = rootView;
        this.data = data;
        this.dataId = dataId;
        this.templateName = templateName;
        this.templateVersion = templateVersion;
        this.cancel = cancel;
        this.configTitle = configTitle;
        this.update = update;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DialogSparkStarConfigBinding.class, 88755);
        if (result.isSupported) {
            return (ScrollView) result.result;
        }
        // When the binding was built by bind, this is the view bind received.
        return rootView;
    }

    @NonNull
    public static DialogSparkStarConfigBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, DialogSparkStarConfigBinding.class, 88756);
        if (result.isSupported) {
            return (DialogSparkStarConfigBinding) result.result;
        }
        // Passes a null parent, so the root's layout_ attributes are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSparkStarConfigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                DialogSparkStarConfigBinding.class, 88757);
        if (result.isSupported) {
            return (DialogSparkStarConfigBinding) result.result;
        }
        // Inflating with attachToRoot false returns the layout root itself, which bind must
        // receive; attaching is done separately and needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_spark_star_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSparkStarConfigBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogSparkStarConfigBinding.class, 88758);
        if (result.isSupported) {
            return (DialogSparkStarConfigBinding) result.result;
        }
        // On the first missing child, break out with its id to report it.
        int id;
        missingId: {
            // Lookups run in field order and stop at the first miss. If et_data and et_data_id are
            // present but et_template_name is not, the block exits at the third check, the
            // exception names et_template_name, and the remaining four ids are never searched.
            id = R.id.et_data;
            EditText data = ViewBindings.findChildViewById(rootView, id);
            if (data == null) {
                break missingId;
            }

            id = R.id.et_data_id;
            EditText dataId = ViewBindings.findChildViewById(rootView, id);
            if (dataId == null) {
                break missingId;
            }

            id = R.id.et_template_name;
            EditText templateName = ViewBindings.findChildViewById(rootView, id);
            if (templateName == null) {
                break missingId;
            }

            id = R.id.et_template_version;
            EditText templateVersion = ViewBindings.findChildViewById(rootView, id);
            if (templateVersion == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = R.id.tv_config_title;
            TextView configTitle = ViewBindings.findChildViewById(rootView, id);
            if (configTitle == null) {
                break missingId;
            }

            id = R.id.tv_update;
            TextView update = ViewBindings.findChildViewById(rootView, id);
            if (update == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the cast then requires the root to be
            // a ScrollView, or a ClassCastException is thrown instead.
            return new DialogSparkStarConfigBinding((ScrollView) rootView, data, dataId,
                    templateName, templateVersion, cancel, configTitle, update);
        }
        // id still holds the value that failed, so the full resource name in the message points to
        // the one absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

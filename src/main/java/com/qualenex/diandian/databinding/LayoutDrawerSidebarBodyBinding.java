/*
 * Binds a drawer sidebar layout whose root is a LinearLayout, turning fourteen child views
 * (entries, a topic list with its empty-state views, and task texts) into final fields. The static
 * bind method looks up each child by id in a fixed order and records the id being sought, so the
 * first missing view can be named in the thrown exception. Only when all fourteen lookups succeed
 * does bind call the constructor, which just stores the views; getRoot then returns the root. Both
 * bind and getRoot return a supported PatchProxy result before doing their own work.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutDrawerSidebarBodyBinding implements ViewBinding {
    @NonNull
    public final LinearLayout drawerCollectEntry;
    @NonNull
    public final LinearLayout drawerCreateConversation;
    @NonNull
    public final LinearLayout drawerMyCreationEntry;
    @NonNull
    public final LinearLayout drawerTaskEntry;
    /**
     * bind requires both drawerTaskEntryActive and drawerTaskEntryDefault to be present, so the
     * layout must contain both views at once.
     */
    @NonNull
    public final LinearLayout drawerTaskEntryActive;
    @NonNull
    public final LinearLayout drawerTaskEntryDefault;
    @NonNull
    public final LinearLayout drawerTopSection;
    @NonNull
    public final ImageView ivTopicEmpty;
    @NonNull
    public final RecyclerView rvTopicList;
    /**
     * Final and set once in the constructor; bind fills it with the very view it was given.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout topicEmptyContainer;
    /**
     * Declared as FrameLayout, so any FrameLayout subclass under topic_refresh_layout satisfies
     * bind.
     */
    @NonNull
    public final FrameLayout topicRefreshLayout;
    @NonNull
    public final TextView tvTaskActiveContent;
    @NonNull
    public final TextView tvTaskActiveTitle;
    @NonNull
    public final TextView tvTopicEmptyTips;

    public LayoutDrawerSidebarBodyBinding(@NonNull LinearLayout root, @NonNull LinearLayout drawerCollectEntry, @NonNull LinearLayout drawerCreateConversation, @NonNull LinearLayout drawerMyCreationEntry,
                                          @NonNull LinearLayout drawerTaskEntry, @NonNull LinearLayout drawerTaskEntryActive, @NonNull LinearLayout drawerTaskEntryDefault,
                                          @NonNull LinearLayout drawerTopSection, @NonNull ImageView ivTopicEmpty, @NonNull RecyclerView rvTopicList, @NonNull LinearLayout topicEmptyContainer,
                                          @NonNull FrameLayout topicRefreshLayout, @NonNull TextView tvTaskActiveContent, @NonNull TextView tvTaskActiveTitle, @NonNull TextView tvTopicEmptyTips) {
        this.root = root;
        this.drawerCollectEntry = drawerCollectEntry;
        this.drawerCreateConversation = drawerCreateConversation;
        this.drawerMyCreationEntry = drawerMyCreationEntry;
        this.drawerTaskEntry = drawerTaskEntry;
        this.drawerTaskEntryActive = drawerTaskEntryActive;
        this.drawerTaskEntryDefault = drawerTaskEntryDefault;
        this.drawerTopSection = drawerTopSection;
        this.ivTopicEmpty = ivTopicEmpty;
        this.rvTopicList = rvTopicList;
        this.topicEmptyContainer = topicEmptyContainer;
        this.topicRefreshLayout = topicRefreshLayout;
        this.tvTaskActiveContent = tvTaskActiveContent;
        this.tvTaskActiveTitle = tvTaskActiveTitle;
        this.tvTopicEmptyTips = tvTopicEmptyTips;
    }

    /**
     * On the non-proxy path, this either returns a fully populated binding or throws
     * NullPointerException naming the first absent child.
     */
    @NonNull
    public static LayoutDrawerSidebarBodyBinding bind(@NonNull View rootView) {
        // A supported PatchProxy result skips every lookup and is returned as the binding.
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, LayoutDrawerSidebarBodyBinding.class, 87504);
        if (proxy.isSupported) {
            return (LayoutDrawerSidebarBodyBinding) proxy.result;
        }
        // childIndex holds the resource id being sought and is reset before each lookup. Whatever
        // value it has at the throw therefore identifies the view that came back null.
        int childIndex = R.id.drawer_collect_entry;
        // findChildViewById returns null when no child of rootView carries the id, and each nested
        // check tests for that.
        LinearLayout drawerCollectEntry = ViewBindings.findChildViewById(rootView, R.id.drawer_collect_entry);
        // Each hit opens the next level. A miss at any depth skips the remaining lookups and drops
        // straight to the throw.
        if (drawerCollectEntry != null) {
            childIndex = R.id.drawer_create_conversation;
            LinearLayout drawerCreateConversation = ViewBindings.findChildViewById(rootView, R.id.drawer_create_conversation);
            if (drawerCreateConversation != null) {
                childIndex = R.id.drawer_my_creation_entry;
                LinearLayout drawerMyCreationEntry = ViewBindings.findChildViewById(rootView, R.id.drawer_my_creation_entry);
                if (drawerMyCreationEntry != null) {
                    childIndex = R.id.drawer_task_entry;
                    LinearLayout drawerTaskEntry = ViewBindings.findChildViewById(rootView, R.id.drawer_task_entry);
                    if (drawerTaskEntry != null) {
                        childIndex = R.id.drawer_task_entry_active;
                        LinearLayout drawerTaskEntryActive = ViewBindings.findChildViewById(rootView, R.id.drawer_task_entry_active);
                        if (drawerTaskEntryActive != null) {
                            childIndex = R.id.drawer_task_entry_default;
                            LinearLayout drawerTaskEntryDefault = ViewBindings.findChildViewById(rootView, R.id.drawer_task_entry_default);
                            if (drawerTaskEntryDefault != null) {
                                childIndex = R.id.drawer_top_section;
                                // Lookup order only decides which id is reported when several
                                // views are absent; the first missing one in this sequence wins.
                                LinearLayout drawerTopSection = ViewBindings.findChildViewById(rootView, R.id.drawer_top_section);
                                if (drawerTopSection != null) {
                                    childIndex = R.id.iv_topic_empty;
                                    ImageView ivTopicEmpty = ViewBindings.findChildViewById(rootView, R.id.iv_topic_empty);
                                    if (ivTopicEmpty != null) {
                                        childIndex = R.id.rv_topic_list;
                                        // Because the local is a RecyclerView, Java inserts a cast
                                        // here. A view with this id of another type raises
                                        // ClassCastException rather than the missing-view
                                        // exception.
                                        RecyclerView rvTopicList = ViewBindings.findChildViewById(rootView, R.id.rv_topic_list);
                                        if (rvTopicList != null) {
                                            childIndex = R.id.topic_empty_container;
                                            LinearLayout topicEmptyContainer = ViewBindings.findChildViewById(rootView, R.id.topic_empty_container);
                                            if (topicEmptyContainer != null) {
                                                childIndex = R.id.topic_refresh_layout;
                                                FrameLayout topicRefreshLayout = ViewBindings.findChildViewById(rootView, R.id.topic_refresh_layout);
                                                if (topicRefreshLayout != null) {
                                                    childIndex = R.id.tv_task_active_content;
                                                    TextView tvTaskActiveContent = ViewBindings.findChildViewById(rootView, R.id.tv_task_active_content);
                                                    if (tvTaskActiveContent != null) {
                                                        childIndex = R.id.tv_task_active_title;
                                                        TextView tvTaskActiveTitle = ViewBindings.findChildViewById(rootView, R.id.tv_task_active_title);
                                                        if (tvTaskActiveTitle != null) {
                                                            childIndex = R.id.tv_topic_empty_tips;
                                                            TextView tvTopicEmptyTips = ViewBindings.findChildViewById(rootView, R.id.tv_topic_empty_tips);
                                                            if (tvTopicEmptyTips != null) {
                                                                // Reached only after all fourteen lookups succeed.
                                                                // The LinearLayout cast still throws
                                                                // ClassCastException if rootView is some other view
                                                                // type.
                                                                return new LayoutDrawerSidebarBodyBinding((LinearLayout) rootView, drawerCollectEntry, drawerCreateConversation, drawerMyCreationEntry, drawerTaskEntry, drawerTaskEntryActive, drawerTaskEntryDefault, drawerTopSection, ivTopicEmpty, rvTopicList, topicEmptyContainer, topicRefreshLayout, tvTaskActiveContent, tvTaskActiveTitle, tvTopicEmptyTips);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if everything through tv_task_active_content is found but tv_task_active_title
        // is absent, childIndex equals R.id.tv_task_active_title. getResourceName then yields a
        // name of the form package:id/tv_task_active_title, which is appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(childIndex)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Checks PatchProxy with its own key, separate from bind's, before returning the final
        // root field.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutDrawerSidebarBodyBinding.class, 87501);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return this.root;
    }
}

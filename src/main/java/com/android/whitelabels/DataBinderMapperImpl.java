/*
 * Maps layout resource ids to data-binding classes for four item layouts. A static table turns
 * each registered R.layout id into a local code from 1 to 4. getDataBinder looks up that code,
 * checks the root view's tag against one exact string and constructs the matching binding; unknown
 * layouts yield null. collectDependencies adds the base-adapters mapper so its layouts are
 * resolved as well.
 */
package com.android.whitelabels;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.whitelabels.binding.LevelItemBindingImpl;
import com.android.whitelabels.binding.NotificationItemBindingImpl;
import com.android.whitelabels.binding.NotificationItemViewBinding;
import com.android.whitelabels.binding.DownloadItemBindingImpl;
import com.arihant.publication.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
     * mean an unregistered layout.
     */
    private static final int LAYOUT_CHATMESSAGEITEMVIEW = 1;
    private static final int LAYOUT_DOWNLOADVIDEOLISTVIEW = 2;
    private static final int LAYOUT_LEVELREFERENCEVIEW = 3;
    private static final int LAYOUT_NOTIFICATIONITEMVIEW = 4;

    /**
     * Sized for the four entries put in the static block below. It is filled once when the class
     * loads and only read afterwards.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(4);

    static {
        layoutIdMap.put(R.layout.chat_message_item_view, LAYOUT_CHATMESSAGEITEMVIEW);
        layoutIdMap.put(R.layout.download_video_list_view, LAYOUT_DOWNLOADVIDEOLISTVIEW);
        layoutIdMap.put(R.layout.level_reference_view, LAYOUT_LEVELREFERENCEVIEW);
        layoutIdMap.put(R.layout.notification_item_view, LAYOUT_NOTIFICATIONITEMVIEW);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: a layout id that was never put in the table maps to 0, fails the check below,
        // and the method returns null instead of throwing.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag on the inflated root view decides the binding class. For a registered layout
            // a missing tag is an error, not a null result.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_CHATMESSAGEITEMVIEW: {
                    // The tag must match this string exactly; anything else falls through to the
                    // IllegalArgumentException, which includes the received tag. A matching
                    // chat_message_item_view tag yields a NotificationItemBindingImpl.
                    if ("layout/chat_message_item_view_0".equals(tag)) {
                        return new NotificationItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for chat_message_item_view is invalid. Received: " + tag);
                }
                case LAYOUT_DOWNLOADVIDEOLISTVIEW: {
                    if ("layout/download_video_list_view_0".equals(tag)) {
                        return new DownloadItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for download_video_list_view is invalid. Received: " + tag);
                }
                case LAYOUT_LEVELREFERENCEVIEW: {
                    if ("layout/level_reference_view_0".equals(tag)) {
                        return new LevelItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for level_reference_view is invalid. Received: " + tag);
                }
                case LAYOUT_NOTIFICATIONITEMVIEW: {
                    if ("layout/notification_item_view_0".equals(tag)) {
                        return new NotificationItemViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for notification_item_view is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup. Otherwise only the first view's
        // tag is checked: for a registered layout a missing tag throws, and every other path
        // returns null.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}

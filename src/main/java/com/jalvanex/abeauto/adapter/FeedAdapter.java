/*
 * Adapts a list of FeedElement objects to rows built through a view holder. Each row shows a title
 * and hides the content, attachment title, attachment content and content image whenever the
 * matching field is null. Images load asynchronously with Picasso. The adapter never reports a
 * loading error or a refresh in progress.
 */
package com.jalvanex.abeauto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.abeauto.R;
import com.jalvanex.abeauto.viewholder.FeedViewHolder;
import com.jalvanex.abelib.adapter.ACustomListAdapter;
import com.jalvanex.abelib.model.FeedElement;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class FeedAdapter extends ACustomListAdapter {

    private Context context;
    private List<FeedElement> feedElements;

    /**
     * The list is held by reference, and getCount and getItem read it directly on every call.
     */
    public FeedAdapter(Context context, List<FeedElement> feedElements) {
        this.feedElements = feedElements;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return feedElements.size();
    }

    @Override
    public final Object getItem(int position) {
        return feedElements.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Recycled rows keep their view holder in the tag; each optional view gets its visibility set
     * in both branches because a recycled row may have been hidden or shown for another element.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder viewHolder;

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feed_element_layout, parent, false);
            viewHolder = new FeedViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FeedViewHolder) convertView.getTag();
        }

        Context context = this.context;
        FeedElement feedElement = (FeedElement) getItem(position);

        // Set title
        viewHolder.getTitleView().setText(feedElement.mTitle);

        // Set content
        if(feedElement.mContent == null) {
            viewHolder.getContentView().setVisibility(View.GONE);
        } else {
            viewHolder.getContentView().setText(feedElement.mContent);
            viewHolder.getContentView().setVisibility(View.VISIBLE);
        }

        // Set attachment title
        if(feedElement.mAttachmentTitle == null) {
            viewHolder.getAttachmentTitleView().setVisibility(View.GONE);
        } else {
            viewHolder.getAttachmentTitleView().setText(feedElement.mAttachmentTitle);
            viewHolder.getAttachmentTitleView().setVisibility(View.VISIBLE);
        }

        // Set attachment content
        if(feedElement.mAttachmentContent == null) {
            viewHolder.getAttachmentContentView().setVisibility(View.GONE);
        } else {
            viewHolder.getAttachmentContentView().setText(feedElement.mAttachmentContent);
            viewHolder.getAttachmentContentView().setVisibility(View.VISIBLE);
        }

        // Set logo
        Picasso.with(context).load("https://images.example/profile/photo.jpg?sz=50").into(viewHolder.getLogoView());

        // Set content image
        if(feedElement.mImageUrl == null) {
            viewHolder.getContentImageView().setVisibility(View.GONE);
        } else {
            // The view is made visible before the asynchronous load starts, so the image does not
            // land in a view left hidden by a previous row.
            viewHolder.getContentImageView().setVisibility(View.VISIBLE);
            Picasso.with(context).load(feedElement.mImageUrl).into(viewHolder.getContentImageView());
        }

        return convertView;
    }

    /**
     * Both state queries always return false, so the list never shows an error or refreshing
     * state.
     */
    @Override
    public final boolean hasEncounterErrorWhileLoadingData() {
        return false;
    }

    @Override
    public final boolean isRefreshingData() {
        return false;
    }
}

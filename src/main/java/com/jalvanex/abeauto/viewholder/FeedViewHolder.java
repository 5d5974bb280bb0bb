/*
 * Gives access to a feed card's title, attachment title, attachment content, body text, content
 * image and logo views. Each is fetched once by id from the held view and cached in its field for
 * later calls.
 */
package com.jalvanex.abeauto.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.model.FeedElement;

/**
 * Feed card view holder
 */
public final class FeedViewHolder extends ViewHolder<FeedElement> {

    /**
     * All six fields start null and are filled only by their getters.
     */
    private TextView titleView;
    private TextView attachmentTitleView;
    private TextView attachmentContentView;
    private TextView contentView;
    private ImageView contentImageView;
    private ImageView logoView;

    public FeedViewHolder(View view) {
        super(view);
    }

    public TextView getTitleView() {
        // A null result is not cached, so a card layout without this id is searched again on each
        // call and returns null.
        if(titleView == null){
            titleView = (TextView)view.findViewById(R.id.feed_card_title);
        }
        return titleView;
    }

    public TextView getAttachmentTitleView() {
        if(attachmentTitleView == null){
            attachmentTitleView = (TextView)view.findViewById(R.id.feed_card_attachment_title);
        }
        return attachmentTitleView;
    }

    public TextView getAttachmentContentView() {
        if(attachmentContentView == null){
            attachmentContentView = (TextView)view.findViewById(R.id.feed_card_attachment_content);
        }
        return attachmentContentView;
    }

    public TextView getContentView() {
        if(contentView == null){
            contentView = (TextView)view.findViewById(R.id.feed_card_content);
        }
        return contentView;
    }

    public ImageView getContentImageView() {
        // The cast throws ClassCastException if the id names a view that is not an ImageView.
        if(contentImageView == null){
            contentImageView = (ImageView)view.findViewById(R.id.feed_card_content_image);
        }
        return contentImageView;
    }

    public ImageView getLogoView() {
        if(logoView == null){
            logoView = (ImageView)view.findViewById(R.id.feed_card_abe_logo);
        }
        return logoView;
    }

}

/*
 * Shows a fixed list of badges, one row each, with an oval coloured background, a medal image and
 * name, and a period label picked from the badge's string fields. The list is read as given and is
 * never loaded or refreshed, so the loading and error queries always answer false. Rows are
 * recycled through a BadgeViewHolder stored as the view's tag.
 */
package com.jalvanex.abeauto.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvanex.abeauto.R;
import com.jalvanex.abelib.adapter.ACustomListAdapter;
import com.jalvanex.abeauto.model.Badge;
import com.jalvanex.abeauto.viewholder.BadgeViewHolder;

import java.util.List;

public final class BadgeListAdapter extends ACustomListAdapter {

    private LayoutInflater inflater;
    private List<Badge> badges;
    private Context context;

    public BadgeListAdapter(final Context context, final List<Badge> badges) {
        super();
        this.context = context;
        this.badges = badges;
        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean hasEncounterErrorWhileLoadingData() {
        return false;
    }

    @Override
    public boolean isRefreshingData() {
        return false;
    }

    @Override
    public int getCount() {
        return badges.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions give null rather than an exception.
        if (i >= 0 && i <badges.size()){
            return badges.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        BadgeViewHolder vh = null;

        // On a row's first use, it is inflated and its holder is kept in the tag, so later calls
        // skip the view lookups.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.badge_list_item, viewGroup, false);
            vh = new BadgeViewHolder(convertView);
            convertView.setTag(vh);
        }
        else {
            vh = (BadgeViewHolder) convertView.getTag();
        }
        final Context c = context;
        final Badge b = badges.get(position);
        // The drawable is built new on each call and attached before its colour is chosen. The
        // later setColor changes this same attached object, so the row shows it, and no other row
        // shares it.
        GradientDrawable circleColorDrawable = new GradientDrawable();
        circleColorDrawable.setShape(GradientDrawable.OVAL);
        vh.getImageView().setBackgroundDrawable(circleColorDrawable);

        // Medal matching is exact and case-sensitive. TextUtils.equals treats a null medal as
        // unequal to every name, so a null or unlisted medal sets neither colour, image nor label.
        if (TextUtils.equals(b.category.medal, "RIEN")) {
            circleColorDrawable.setColor(0xFF7B3F00);
            vh.getImageView().setImageDrawable(c.getResources().getDrawable(R.drawable.badge_choco));
            vh.getColorView().setText(c.getString(R.string.badge_choco));
        } else if (TextUtils.equals(b.category.medal, "BRONZE")) {
            circleColorDrawable.setColor(0xFFCD7F32);
            vh.getImageView().setImageDrawable(c.getResources().getDrawable(R.drawable.badge_bronze));
            vh.getColorView().setText(c.getString(R.string.badge_bronze));
        } else if (TextUtils.equals(b.category.medal, "SILVER")) {
            circleColorDrawable.setColor(0xFFC0C0C0);
            vh.getImageView().setImageDrawable(c.getResources().getDrawable(R.drawable.badge_silver));
            vh.getColorView().setText(c.getString(R.string.badge_silver));
        } else if (TextUtils.equals(b.category.medal, "GOLD")) {
            circleColorDrawable.setColor(0xFFFFD700);
            vh.getImageView().setImageDrawable(c.getResources().getDrawable(R.drawable.badge_gold));
            vh.getColorView().setText(c.getString(R.string.badge_gold));
        } else if (TextUtils.equals(b.category.medal, "PLATINIUM")) {
            circleColorDrawable.setColor(0xFF8B8589);
            vh.getImageView().setImageDrawable(c.getResources().getDrawable(R.drawable.badge_platinium));
            vh.getColorView().setText(c.getString(R.string.badge_platinium));
        } else if (TextUtils.equals(b.category.medal, "ONYX")) {
            circleColorDrawable.setColor(0xFF4E4234);
            vh.getImageView().setImageDrawable(c.getResources().getDrawable(R.drawable.badge_onyx));
            vh.getColorView().setText(c.getString(R.string.badge_onyx));
        }

        // Period works the same way: only DAY, WEEK, MONTH and YEAR set the duration text, and any
        // other value leaves it untouched.
        if (TextUtils.equals(b.period, "DAY")) {
            vh.getDurationView().setText(c.getString(R.string.badge_day_period));
        } else if (TextUtils.equals(b.period, "WEEK")) {
            vh.getDurationView().setText(c.getString(R.string.badge_week_period));
        } else if (TextUtils.equals(b.period, "MONTH")) {
            vh.getDurationView().setText(c.getString(R.string.badge_month_period));
        } else if (TextUtils.equals(b.period, "YEAR")) {
            vh.getDurationView().setText(c.getString(R.string.badge_year_period));
        }
        return convertView;
    }

}

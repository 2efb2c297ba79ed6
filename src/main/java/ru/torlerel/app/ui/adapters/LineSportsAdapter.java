/*
 * Lists sports as alternately shaded rows, each showing an uppercase name, the item count in
 * brackets and an icon chosen by sport id. setResponse copies the response data into a new list
 * sorted with OrderComparator and notifies the adapter. onBindViewHolder then passes each item,
 * its stripe parity and the constructor's live flag to SportViewHolder.bind. The holder keeps the
 * sport id, order and uppercase name in public fields.
 */
package ru.torlerel.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Collections;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Sports2Response;
import ru.torlerel.app.helpers.ImageHelper;
import ru.torlerel.app.helpers.OrderComparator;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportAdapter;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;

public class LineSportsAdapter extends ClickSupportAdapter {

    private final boolean mIsLive;
    private ArrayList<Sports2Response.SportItem> mSports;

    public LineSportsAdapter(boolean isLive) {
        mIsLive = isLive;
    }

    @Override
    public SportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport, parent, false);
        SportViewHolder vh = new SportViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ClickSupportViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Sports2Response.SportItem item = mSports.get(position);
        ((SportViewHolder) holder).bind(item, (position % 2 != 0), mIsLive);
    }

    @Override
    public int getItemCount() {
        return (mSports == null) ? 0 : mSports.size();
    }

    public void setResponse(final Sports2Response response) {
        // A null response or null data clears the list, and getItemCount then reports 0.
        if (response == null || response.data == null) {
            mSports = null;
        } else {

            // Only the copy is sorted, so the order of response.data itself is unchanged.
            mSports = new ArrayList<>(response.data);
            Collections.sort(mSports, new OrderComparator());
        }

        notifyDataSetChanged();
    }

    public static class SportViewHolder extends ClickSupportViewHolder {

        private AppCompatTextView textViewSportName;
        private AppCompatImageView imageViewSportIcon;

        public String sport_name;
        public long order;
        public long sport_id;

        public SportViewHolder(View itemView) {
            super(itemView);
            textViewSportName = (AppCompatTextView) itemView.findViewById(olimpbet.kz.R.id.textView_sportname);
            imageViewSportIcon = (AppCompatImageView) itemView.findViewById(olimpbet.kz.R.id.imageView_sporticon);
        }

        public void bind(final Sports2Response.SportItem item, final boolean background, final boolean isLive) {
            sport_id = item.id;
            // order is narrowed to int before it is stored in the long field, so a value outside
            // the int range would wrap.
            order = item.order.intValue();
            sport_name = item.name.toUpperCase();
            // A sport named "Tennis" with count 12 shows "TENNIS (12)"; upper-casing uses the
            // default locale.
            textViewSportName.setText(item.name.toUpperCase() + String.format(" (%d)", item.count));
            imageViewSportIcon.setImageResource(
                    ImageHelper.getIcon(sport_id)
            );

            // Odd positions get item_dark and even ones item_light, so position 0 is light and
            // position 1 is dark.
            if (background) {
                itemView.setBackgroundResource(R.color.item_dark);
            } else {
                itemView.setBackgroundResource(R.color.item_light);
            }
        }
    }

}

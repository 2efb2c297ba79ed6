/*
 * Lists sports as rows with an icon, an upper-cased name with its count, and backgrounds that
 * alternate between two colours. setResponse copies the response list, sorts it with
 * OrderComparator and redraws; a null response or null data empties the list. Click support comes
 * from ClickSupportAdapter, whose bind step runs before each row is filled.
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

public class SportsAdapter extends ClickSupportAdapter {
    private final boolean mIsLive;
    private ArrayList<Sports2Response.SportItem> mSports;

    public SportsAdapter(boolean isLive) {
        mIsLive = isLive;
    }

    @Override
    public SportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport, parent, false);
        return new SportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClickSupportViewHolder holder, int position) {
        // The base class's bind runs first, before the row is filled.
        super.onBindViewHolder(holder, position);
        Sports2Response.SportItem item = mSports.get(position);
        ((SportViewHolder) holder).bind(item, position % 2 != 0, mIsLive);
    }

    @Override
    public int getItemCount() {
        return mSports == null ? 0 : mSports.size();
    }

    public void setResponse(Sports2Response response) {
        if (response != null && response.data != null) {
            // Sorts a copy, so the order of response.data is left untouched.
            mSports = new ArrayList<>(response.data);
            Collections.sort(mSports, new OrderComparator());
        } else {
            mSports = null;
        }
        notifyDataSetChanged();
    }

    public static class SportViewHolder extends ClickSupportViewHolder {
        /**
         * Public fields hold the bound sport, so code holding the holder can read its id, order
         * and name.
         */
        public long sport_id;
        public long order;
        public String sport_name;
        private AppCompatTextView textViewSportName;
        private AppCompatImageView imageViewSportIcon;

        public SportViewHolder(View itemView) {
            super(itemView);
            textViewSportName = itemView.findViewById(olimpbet.kz.R.id.textView_sportname);
            imageViewSportIcon = itemView.findViewById(olimpbet.kz.R.id.imageView_sporticon);
        }

        public void bind(Sports2Response.SportItem sport, boolean dark, boolean liveTab) {
            sport_id = sport.id;
            order = sport.order.intValue();
            sport_name = sport.name.toUpperCase();
            // Example: name "Football" with count 12 shows "FOOTBALL (12)"; the name is
            // upper-cased in the default locale.
            textViewSportName.setText(sport.name.toUpperCase() + String.format(" (%d)", sport.count));
            imageViewSportIcon.setImageResource(ImageHelper.getIcon(sport_id));
            if (dark)
                itemView.setBackgroundResource(R.color.item_dark);
            else
                itemView.setBackgroundResource(R.color.item_light);
        }
    }
}

/*
 * Shows a basket confirmation list with one row per value of the map passed to setResponse.
 * setResponse copies those values into mItems and notifies the adapter, and RecyclerView then
 * binds each item through BasketStakeViewHolder.bind. bind writes the match name and either the
 * event name with its value or a red "not available" notice. redraw then decides whether the
 * rate-change panel with its up or down arrow is visible.
 */
package ru.torlerel.app.ui.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Basket2Response;

public class ConfirmBasketAdapter extends RecyclerView.Adapter<ConfirmBasketAdapter.BasketStakeViewHolder> {

    private static final String TAG = "SingleBasketAdapter";

    private ArrayList<Basket2Response.BasketItem> mItems = new ArrayList<>();

    public ConfirmBasketAdapter() {
    }

    @Override
    public BasketStakeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_confirm_basket_item, viewGroup, false);
        return new BasketStakeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BasketStakeViewHolder holder, int position) {
        Basket2Response.BasketItem item = mItems.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void setResponse(final Map<String, Basket2Response.BasketItem> data) {
        // A fresh list is built on every call, so a null map leaves the adapter empty instead of
        // keeping the previous items.
        mItems = new ArrayList<>();

        if(data != null) {

            // Row order follows the map's key iteration order; the keys are dropped and only the
            // values are kept.
            for (String event_id : data.keySet()) {
                mItems.add(data.get(event_id));
            }
        }

        notifyDataSetChanged();
    }

    public class BasketStakeViewHolder extends RecyclerView.ViewHolder {

        private final View mRootView;

        private TextView mTextViewMatchName;

        private TextView mTextViewStakeResult;

        private View mLayoutChanged;

        private ImageView mImageViewChangeDirection;

        private TextView mTextViewOldRate;

        private Basket2Response.BasketItem mItem;

        public void bind(final Basket2Response.BasketItem item) {
            mItem = item;

            mTextViewMatchName.setText(item.matchname);

            // A live item shows, for example, "Winner: 1.85", with two decimals formatted in the
            // default locale, so the separator may be a comma.
            if (!item.deleted)
                mTextViewStakeResult.setText(String.format("%s: %.2f", item.event_name, item.value));
            else {
                // The notice comes from the stake_not_available string and is wrapped in a font
                // tag, which Html.fromHtml turns into red styled text.
                String resultString = String.format("%s: <font color='#EE0000'>%s</font>", item.event_name, mTextViewStakeResult.getContext().getString(R.string.stake_not_available));
                mTextViewStakeResult.setText(Html.fromHtml(resultString));
            }

            // redraw runs on every bind because a recycled row otherwise keeps the panel state of
            // its previous item.
            redraw(item);
        }

        private void redraw(final Basket2Response.BasketItem item) {
            // The panel is hidden when the value is unchanged, the item is deleted, or dep has at
            // least one entry; INVISIBLE keeps its space, so row height does not change.
            if (item.old_value.equals(item.value) || item.deleted || (item.dep != null && item.dep.size() > 0)) {
                mLayoutChanged.setVisibility(View.INVISIBLE);
                return;
            }

            mLayoutChanged.setVisibility(View.VISIBLE);
            mTextViewOldRate.setText(String.format("%.2f",item.add_value));

            // The up arrow appears only when value is strictly greater than add_value. With
            // add_value 1.75, a value of 1.90 shows up, while 1.60 or an equal 1.75 shows down.
            if (item.value.compareTo(item.add_value) > 0)
                mImageViewChangeDirection.setImageResource(R.drawable.ic_stake_up);
            else
                mImageViewChangeDirection.setImageResource(R.drawable.ic_stake_down);
        }

        public BasketStakeViewHolder(View itemView) {
            super(itemView);

            mRootView = itemView;
            mTextViewMatchName = mRootView.findViewById(R.id.textView_matchname);
            mTextViewStakeResult = mRootView.findViewById(R.id.textView_stake_result);
            mLayoutChanged = mRootView.findViewById(R.id.linearLayout_stake_changed);
            mImageViewChangeDirection = mRootView.findViewById(R.id.imageView_change_direction);
            mTextViewOldRate = mRootView.findViewById(R.id.textView_old_rate);
        }
    }
}

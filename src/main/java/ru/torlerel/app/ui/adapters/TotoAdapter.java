/*
 * Shows toto matches in a RecyclerView, each with up to three odds the user can toggle, grouped
 * under headers by championship name. setResponse builds the row list from server items and gives
 * each row a header id taken from its name's hash code, plus a map from that id back to the name
 * for the header decorator. It also keeps earlier picks for items whose id was already present.
 * Row holders write selection changes straight into the shared response objects, so getItems
 * returns them with the user's picks. randomChoice replaces every pick with one random odd.
 */
package ru.torlerel.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.TotoShow2Response;
import ru.torlerel.app.helpers.DateHelper;
import ru.torlerel.app.ui.adapters.decorators.HeaderDecoratorAdapter;

public class TotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderDecoratorAdapter<RecyclerView.ViewHolder>{

    public static final String TAG = TotoAdapter.class.getSimpleName();
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_MATCH = 2;

    private ArrayList<TotoItem> mItems = new ArrayList<>();
    /**
     * Maps each header id, a championship name's hash code, back to that name; it is rebuilt
     * together with mItems in createItems.
     */
    private HashMap<Long, String> mNamesMap;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case TYPE_HEADER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toto_header, parent, false);
                viewHolder = new HeaderViewHolder(itemView);
                break;
            case TYPE_MATCH:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toto_item, parent, false);
                viewHolder = new TotoItemViewHolder(itemView);
                break;
        }
        // Stays null for any view type other than the two constants.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TotoItem totoItem = mItems.get(position);
        // Records which holder currently shows this item; RecyclerView may later reuse that holder
        // for another row.
        totoItem.setViewHolder(holder);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_HEADER:
                break;
            case TYPE_MATCH:
                ((TotoItemViewHolder) holder).bind(totoItem.mTotoItem);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every list row is a match; header views are made only through onCreateHeaderViewHolder
        // for the decorator.
        return TYPE_MATCH;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent, TYPE_HEADER);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, long headerId) {
        ((HeaderViewHolder) holder).bind(mNamesMap.get(headerId));
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same championship name share this id, so the decorator places them under
        // one header.
        return mItems.get(position).mHeaderId;
    }



    /**
     * Rebuilds all rows and redraws the whole list, keeping picks for items whose id was already
     * present.
     */
    public void setResponse(ArrayList<TotoShow2Response.TotoListItem> items){
        createItems(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the wrapped response objects themselves, so the odds the user selected come along
     * with them.
     */
    public ArrayList<TotoShow2Response.TotoListItem> getItems(){
        ArrayList<TotoShow2Response.TotoListItem> totoListItems = new ArrayList<>();
        for (TotoItem totoItem : mItems)
            totoListItems.add(totoItem.mTotoItem);
        return totoListItems;
    }

    private void createItems(ArrayList<TotoShow2Response.TotoListItem> items) {
        // Selections must be copied before mItems is replaced below, or the old picks would be
        // lost. If two old items share an id, the last match wins.
        if (mItems != null && items != null) {
            for (TotoShow2Response.TotoListItem freshItem : items) {
                for (TotoItem totoItem : mItems)
                    if (freshItem.id.equals(totoItem.mTotoItem.id))
                        freshItem.selectedOdds = totoItem.mTotoItem.selectedOdds;
            }

        }
        mItems = new ArrayList<>();
        mNamesMap = new HashMap<>();
        // With null input the adapter is left empty and getItemCount returns 0.
        if (items == null) { return; }
        for (TotoShow2Response.TotoListItem mItem: items) {
            // Example: champName "A" hashes to 65, so the row gets header id 65 and the map stores
            // 65 -> "A".
            mItems.add(new TotoItem(mItem, mItem.champName.hashCode()));
            mNamesMap.put((long) mItem.champName.hashCode(), mItem.champName);
        }
    }

    public void randomChoice() {
        Random r = new Random();
        for (TotoItem mItem: mItems) {
            // An index from 0 to 2, so each item needs at least three odds; the single pick
            // replaces any earlier selection.
            int x = r.nextInt(3);
            mItem.mTotoItem.selectedOdds = new ArrayList<>();
            mItem.mTotoItem.selectedOdds.add(mItem.mTotoItem.odds.get(x));
        }
        notifyDataSetChanged();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView sportName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            sportName = (TextView) itemView.findViewById(olimpbet.kz.R.id.textView_header);
        }

        public void bind(String sportName) {
            this.sportName.setText(sportName);
        }
    }



    /**
     * Pairs a response item with its header id and the holder last bound to it.
     */
    public static class TotoItem {

        public TotoShow2Response.TotoListItem mTotoItem;
        private Long mHeaderId;
        private RecyclerView.ViewHolder mViewHolder;

        public TotoItem(TotoShow2Response.TotoListItem mTotoItem, long mHeaderId) {
            this.mTotoItem = mTotoItem;
            this.mHeaderId = mHeaderId;
        }

        public void setViewHolder(RecyclerView.ViewHolder mViewHolder) {
            this.mViewHolder = mViewHolder;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return mViewHolder;
        }
    }

    public class TotoItemViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        private final TextView mTextViewMatchName;
        private final TextView mTextViewMatchDate;
        private ArrayList<TextView> mTextViewsStakeName;
        private ArrayList<TextView> mTextViewsStakeValue;
        private ArrayList<View> mLayoutViews;
        private TotoShow2Response.TotoListItem mTotoItem;

        public TotoItemViewHolder(View itemView) {
            super(itemView);
            // Clicks on the row outside the three stake layouts reach onClick but match no slot
            // and change nothing.
            itemView.setOnClickListener(this);
            mTextViewMatchName = (TextView) itemView.findViewById(R.id.textView_match_name);
            mTextViewMatchDate = (TextView) itemView.findViewById(R.id.textView_match_date);
            mLayoutViews = new ArrayList<>();
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_1));
            mLayoutViews.add( itemView.findViewById(R.id.layout_stake_2));
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_3));
            for (View v: mLayoutViews)
                v.setOnClickListener(this);

            mTextViewsStakeName = new ArrayList<>();
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_1));
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_2));
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_3));

            mTextViewsStakeValue = new ArrayList<>();
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_1));
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_2));
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_3));
        }

        public void bind(TotoShow2Response.TotoListItem totoItem) {
            mTotoItem = totoItem;
            mTextViewMatchName.setText(totoItem.matchName);
            mTextViewMatchDate.setText(DateHelper.timestampToString(totoItem.timestamp));

            // Odd i is written into stake slot i, one of three views fixed in the constructor.
            for (int i = 0; i < totoItem.odds.size(); i++) {
                TotoShow2Response.TotoOdd mOdd = totoItem.odds.get(i);
                String stakeNameText = mOdd.evname;
                // Example: percent 42.34 and odd 1.5 give the name suffix " 42.3%" and the value
                // text "1.50".
                String stakePercentText = String.format(" %.1f%%", mOdd.percent);
                mTextViewsStakeName.get(i).setText(stakeNameText + stakePercentText);
                mTextViewsStakeValue.get(i).setText(String.format("%.2f", mOdd.odd));

                // Membership uses the odd's equals, so a pick carried over by createItems is
                // highlighted only if the fresh odd compares equal to it.
                if (mTotoItem.selectedOdds != null && mTotoItem.selectedOdds.contains(mOdd))
                    mLayoutViews.get(i).setBackgroundResource(R.drawable.button_fall);
                else
                    mLayoutViews.get(i).setBackgroundResource(R.drawable.button_disabled);
                mLayoutViews.get(i).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Finds which of the three stake layouts was clicked; -1 means the row itself.
            int mPosition = -1;
            for (int i = 0; i < 3; i++)
                if (mLayoutViews.get(i) == v)
                    mPosition = i;
            if (mPosition != -1 && mPosition < mTotoItem.odds.size()) {
                TotoShow2Response.TotoOdd odd = mTotoItem.odds.get(mPosition);
                if (mTotoItem.selectedOdds == null)
                    mTotoItem.selectedOdds = new ArrayList<>();
                // Toggles the odd: a second click removes it, and several odds of one match can be
                // selected at once.
                if (mTotoItem.selectedOdds.contains(odd))
                    mTotoItem.selectedOdds.remove(odd);
                else mTotoItem.selectedOdds.add(odd);
                // Rebinds all rows so every background matches the new selection.
                notifyDataSetChanged();
            }
        }
    }
}

/*
 * A click-aware RecyclerView adapter that lists championships by name, shading odd rows dark and
 * even rows light. setResponse copies the response's list, or clears it when there is none. sort
 * leaves the order as received, so the stored SortType has no effect on it.
 */
package ru.torlerel.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedList;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Champs2Response;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportAdapter;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;

public class ChampsAdapter extends ClickSupportAdapter {

    /**
     * Null means no data; getItemCount then reports zero rows.
     */
    private LinkedList<Champs2Response.ChampsItem> mChamps;
    private SortType mSortType;

    public ChampsAdapter(SortType sortType) {
        super();
        mSortType = sortType;
    }

    public ChampsAdapter() {
        super();
        mSortType = SortType.Popular;
    }

    @Override
    public ChampViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_champ, parent, false);
        return new ChampViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClickSupportViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Row 0 is light, row 1 dark, row 2 light, and so on, since contrast is position % 2 != 0.
        final Champs2Response.ChampsItem champ = mChamps.get(position);
        ((ChampViewHolder) holder).bind(champ, (position % 2) != 0);
    }

    @Override
    public int getItemCount() {
        return mChamps == null ? 0 : mChamps.size();
    }

    public void setResponse(Champs2Response response) {
        if (response == null || response.champs == null) {
            mChamps = null;
        } else {
            // Copies the list, so later changes to the response's list do not reach the adapter.
            mChamps = new LinkedList<>(response.champs);
            sort();
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the type, runs sort again and rebinds every row.
     */
    public void setSortType(SortType sort) {
        mSortType = sort;
        sort();
        notifyDataSetChanged();
    }

    // Leaves the champs in the order they were received.
    public void sort() {
    }

    public static class ChampViewHolder extends ClickSupportViewHolder {
        /**
         * Holds the id of the champ last bound to this row; each bind overwrites it.
         */
        public long champ_id;
        private AppCompatTextView textViewChampName;

        public ChampViewHolder(View itemView) {
            super(itemView);
            textViewChampName = (AppCompatTextView) itemView.findViewById(R.id.textView_champname);
        }

        public void bind(Champs2Response.ChampsItem item, boolean contrast) {
            champ_id = item.id;
            textViewChampName.setText(item.name);
            if (contrast) {
                this.itemView.setBackgroundResource(R.color.item_dark);
            } else {
                this.itemView.setBackgroundResource(R.color.item_light);
            }
        }
    }

    /**
     * The no-argument constructor defaults to Popular.
     */
    public enum SortType {
        Order,
        Popular,
        Alphabetical
    }
}

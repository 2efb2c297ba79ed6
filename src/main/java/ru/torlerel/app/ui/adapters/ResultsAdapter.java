/*
 * Shows match results grouped by sport in an expandable RecyclerView built on
 * ExpandableRecyclerAdapter. setResponse turns each Results entry into a ResultsHeaderItem whose
 * child list holds one ResultsListItem per sublist entry. It then hands the groups to the base
 * class through set_items and calls expandAll. onCreateViewHolder and onBindViewHolder split on
 * view type 1000: headers get HeaderViewHolder and any other type gets ItemViewHolder. Each holder
 * reads its data back through getItem(position) and casts it to the matching item class.
 */
package ru.torlerel.app.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

import ru.torlerel.app.R;
import ru.torlerel.app.api.data.results.Results;
import ru.torlerel.app.api.data.results.ResultsSublistItem;
import ru.torlerel.app.api.response.ResultsResponse;
import ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter.ExpandableRecyclerAdapter;

/**
 * Sport headers, type 1000, each holding its result rows, type TYPE_ITEM; the base class shows
 * them through its visible items.
 */
public class ResultsAdapter extends ExpandableRecyclerAdapter {

    private static final String TAG = "ResultsAdapter";

    /**
     * Holds the groups last passed to set_items; only setResponse writes it.
     */
    protected ArrayList<ExpandableRecyclerAdapter.GroupItem> mItems;

    /**
     * Child row type. onCreateViewHolder sends every type other than 1000 to the item layout, so
     * this value only has to differ from 1000.
     */
    public final static int TYPE_ITEM = 1001;

    public class ResultsHeaderItem extends ExpandableRecyclerAdapter.GroupItem{
        private Results mResults;

        public ResultsHeaderItem(Results results){
            // A group's view type is the header type 1000 that onCreateViewHolder and
            // onBindViewHolder test for.
            super();
            mResults = results;
        }

        public String getHeader(){
            return mResults.header;
        }
    }

    public class ResultsListItem extends ExpandableRecyclerAdapter.Item{
        private ResultsSublistItem mItem;

        public ResultsListItem(ResultsSublistItem item){
            super(TYPE_ITEM);
            mItem = item;
        }

        public ResultsSublistItem getItem(){
            return mItem;
        }
    }

    public class ItemViewHolder extends ExpandableRecyclerAdapter.ViewHolder{
        private final AppCompatTextView mTextViewHeader;
        private final AppCompatTextView mTextViewResult;
        private final AppCompatTextView mTextViewDate;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTextViewHeader = itemView.findViewById(R.id.textView_results_item_header);
            mTextViewResult = itemView.findViewById(R.id.textView_results_item_result);
            mTextViewDate = itemView.findViewById(R.id.textView_results_item_date);
        }

        /**
         * The cast relies on onBindViewHolder checking the view type first. The result line is the
         * header of the first main entry of the first item, so both lists must hold at least one
         * element.
         */
        public void bind(int position) {
            ResultsSublistItem listItem = ((ResultsListItem) getItem(position)).getItem();
            mTextViewHeader.setText(listItem.header);
            mTextViewResult.setText(listItem.items.get(0).main.get(0).header);
            mTextViewDate.setText(listItem.date);
        }
    }

    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder{
        private final AppCompatTextView mTextViewHeader;
        private final ImageView mImageViewSport;

        public HeaderViewHolder(View itemView){
            super(ResultsAdapter.this, itemView);
            setArrow((ImageView) itemView.findViewById(R.id.header_arrow));
            mTextViewHeader = itemView.findViewById(R.id.textView_resultsheader);
            mImageViewSport = itemView.findViewById(R.id.imageView_resultssport);
        }

        @Override
        public void bind(final int position){
            super.bind(position);
            ResultsHeaderItem item = (ResultsHeaderItem) getItem(position);
            mTextViewHeader.setText(item.getHeader());
            //здесь можно добавить мапу для иконок спортов
        }
    }

    public ResultsAdapter(Context context) {
        super(context);
    }

    @Override
    public ExpandableRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        if(viewType == 1000){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_results_header, parent, false);
            ResultsAdapter.HeaderViewHolder holder = new ResultsAdapter.HeaderViewHolder(view);
            return holder;
        }
        else{
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_results, parent, false);
            ResultsAdapter.ItemViewHolder holder = new ResultsAdapter.ItemViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(ExpandableRecyclerAdapter.ViewHolder holder, int position){
        // Any type other than 1000 counts as a result row, the same split onCreateViewHolder uses,
        // so each cast meets the holder type that was created for it.
        if (getItemViewType(position) != 1000) {
            ((ResultsAdapter.ItemViewHolder) holder).bind(position);
        }
        else{
            ((ResultsAdapter.HeaderViewHolder) holder).bind(position);
        }
    }

    public void setResponse(ResultsResponse response){
        // Logs under the STAKES tag, not TAG.
        Log.d("STAKES", "" + response);
        // A null response gives an empty list, which is still passed to set_items below.
        if(response==null){
            mItems = new ArrayList<>();
        }
        else{
            mItems = new ArrayList<>();
            // Needs root, resultsList and every resultsSublist to be non-null. Each header is
            // added to mItems before its children, and the children go into header.getItems().
            for(Results results : response.root.resultsList){
                ResultsHeaderItem header = new ResultsHeaderItem(results);
                mItems.add(header);
                for(ResultsSublistItem item : results.resultsSublist)
                    header.getItems().add(new ResultsListItem(item));
            }
        }
        set_items(mItems);
        // Called after set_items, so it acts on the new groups.
        expandAll(true);
    }
}

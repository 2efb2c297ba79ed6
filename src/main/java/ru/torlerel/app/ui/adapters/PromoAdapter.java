/*
 * Shows promo offers in a RecyclerView. Each card lists its matches, a combined coefficient line
 * and a maximum bet, and its make-bet button reports the promo's id to the IPromoSelectListener.
 * The adapter hands that listener and the TorlerelApi to every holder it creates. setResponse
 * replaces the whole list before redrawing.
 */
package ru.torlerel.app.ui.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Spec2Response;

/**
 * Adapter for promos.
 */

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder>{

    /**
     * Never null after construction or setResponse, which swaps in an empty list for null.
     */
    private ArrayList<Spec2Response.SpecItems> mItems;
    private final IPromoSelectListener mListener;


    public final TorlerelApi mApi;

    public interface IPromoSelectListener{
        void onPromoSelect(long id);
    }

    /**
     * Serves as its own click listener for the make-bet button and keeps the last bound item in
     * mItem.
     */
    public static class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private Spec2Response.SpecItems mItem;
        private final IPromoSelectListener mListener;

        private final TextView mTextViewTitle;
        private final LinearLayout mLinearLyaoutContainer;
        private final TextView mTextViewMaxBet;
        private final TextView mTextViewCoeff;
        private final Button mButtonMakeBet;

        private final TorlerelApi mApi;

        public static PromoViewHolder newInstance(LayoutInflater layoutInflater, ViewGroup viewGroup, IPromoSelectListener listener, TorlerelApi api){
            View itemView = layoutInflater.inflate(R.layout.item_spec_list, viewGroup, false);
            return new PromoViewHolder(itemView, listener, api);
        }

        public PromoViewHolder(View itemView, IPromoSelectListener listener, TorlerelApi api) {
            super(itemView);
            mTextViewTitle = itemView.findViewById(R.id.textView_spec_title);
            mLinearLyaoutContainer = itemView.findViewById(R.id.linearLayout_spec_container);
            mTextViewMaxBet = itemView.findViewById(R.id.textView_spec_maxbet);
            mTextViewCoeff = itemView.findViewById(R.id.textView_spec_coeff);
            mButtonMakeBet = itemView.findViewById(R.id.button_spec_make_bet);
            mApi = api;
            mListener = listener;
        }


        /**
         * position only sets the card number, so position 0 shows "1".
         */
        public void bind(Spec2Response.SpecItems item, int position){
            mItem = item;

            Resources resources = itemView.getContext().getResources();
            LayoutInflater layoutInflater = LayoutInflater.from(itemView.getContext());
            mTextViewTitle.setText("" + (position + 1));
            // Clears the sub-rows left from the previous binding; holders are reused, and without
            // this the rows would pile up.
            mLinearLyaoutContainer.removeAllViews();
            if (item.it != null) {
                for (Spec2Response.SpecMatchesItems listItem : item.it) {
                    // Inflated with attachToRoot false so the layout params come from the
                    // container, then added to it explicitly. k is shown with two decimals, so 1.5
                    // becomes 1.50, with the default locale's decimal separator.
                    View view = layoutInflater.inflate(R.layout.item_spec_list_item, mLinearLyaoutContainer, false);
                    ((TextView) view.findViewById(R.id.textView_spec_title)).setText(listItem.n);
                    ((TextView) view.findViewById(R.id.textView_spec_match)).setText(listItem.cn);
                    ((TextView) view.findViewById(R.id.textView_spec_event)).setText(listItem.e);
                    ((TextView) view.findViewById(R.id.textView_spec_match_coeff)).setText(String.format("%.2f", listItem.k));
                    mLinearLyaoutContainer.addView(view);
                }
            }
            // s and c fill the two format arguments of spec_coeff.
            mTextViewCoeff.setText(resources.getString(R.string.spec_coeff, item.s, item.c));
            // The cast to int drops the fraction, so 1500.75 shows as 1500.
            mTextViewMaxBet.setText(resources.getString(R.string.spec_max_bet, (int) item.m));
            // The holder itself is the listener, so onClick reads mItem, the item from the latest
            // bind.
            mButtonMakeBet.setOnClickListener(this);



        }

        public Spec2Response.SpecItems getItem(){
            return mItem;
        }

        @Override
        public void onClick(View v) {
            mListener.onPromoSelect(mItem.id);
        }
    }

    public PromoAdapter(IPromoSelectListener promoSelectListener, TorlerelApi api){
        mItems = new ArrayList<>();
        mApi = api;
        mListener = promoSelectListener;
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PromoViewHolder holder = PromoViewHolder.newInstance(LayoutInflater.from(parent.getContext()), parent, mListener, mApi);
        return holder;
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        holder.bind(mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return (null == mItems) ? 0 : mItems.size();
    }

    /**
     * Returns the live list, so changes made through it show only after the adapter is notified.
     */
    public ArrayList<Spec2Response.SpecItems> getItems(){
        return mItems;
    }

    /**
     * Copies specList, so later changes to the caller's list do not reach the adapter; null gives
     * an empty list.
     */
    public void setResponse(ArrayList<Spec2Response.SpecItems> specList){
        if(null == specList) {
            mItems = new ArrayList<>();
        }
        else {
            mItems = new ArrayList<>(specList);
        }
        notifyDataSetChanged();
    }

}

/*
 * A RecyclerView adapter for basket entries. setResponse turns a map of items into the row list,
 * and setBetType switches the stake-amount column. Each view holder fills one row with the sport
 * icon, the names, the odds or an unavailable marker, a dependency warning, an ordinar-only badge,
 * bonus buttons and a changed-odds indicator. Clicks go to BasketViewModel, which deletes the
 * item, places a bonus stake or opens the stake dialog.
 */
package ru.torlerel.app.ui.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

import ru.torlerel.app.BuildConfig;
import ru.torlerel.app.R;
import ru.torlerel.app.api.data.BetType;
import ru.torlerel.app.api.response.api2.Basket2Response;
import ru.torlerel.app.controllers.account.data.Bonus;
import ru.torlerel.app.helpers.ImageHelper;
import ru.torlerel.app.ui.dialogs.AddStakeDialogFragment;
import ru.torlerel.app.ui.fragments.basket.BasketFragment;
import ru.torlerel.app.viewmodels.BasketViewModel;
import ru.torlerel.app.viewmodels.Stake;

public class BasketAdapter extends RecyclerView.Adapter<BasketAdapter.BasketStakeViewHolder> {

    public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_ITEM_OUTCOME_TYPE = "item_outcometype";
    public static final String EXTRA_ITEM_VALUE = "item_value";

    public static final int CODE_DELETE = 5101;
    public static final int CODE_CONFIRM = 5102;

    private static final String TAG = "SingleBasketAdapter";

    /**
     * setResponse replaces this list with a new one each time instead of editing it in place.
     */
    private ArrayList<Basket2Response.BasketItem> mItems = new ArrayList<>();

    /**
     * Starts as Express; only Single shows the per-item stake amount.
     */
    private BetType mBetType;
    private final BasketViewModel model;
    private final BasketFragment fragment;


    public BasketAdapter(BasketViewModel model, BasketFragment fragment) {
        this.model = model;
        this.fragment = fragment;
        mBetType = BetType.Express;
    }

    @Override
    public BasketStakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basket_item, parent, false);
        return new BasketStakeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BasketStakeViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Rebinds every row from the current list without changing the list itself.
     */
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * A null map gives an empty list. Row order follows the map's keySet iteration order, so it
     * depends on the Map implementation passed in.
     */
    public void setResponse(Map<String, Basket2Response.BasketItem> items) {
        mItems = new ArrayList<>();
        if (items != null) {
            for (String key : items.keySet()) {
                mItems.add(items.get(key));
            }
        }
        notifyDataSetChanged();
    }

    public void setBetType(final BetType value) {
        mBetType = value;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one basket row, and the item last bound to it for click handling.
     */
    public class BasketStakeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View mRootView;
        private TextView mTextViewChampFullName;
        private ImageView mImageViewSportIcon;
        private TextView mTextViewMatchName;
        private TextView mTextViewStartTime;
        private TextView mTextViewStakeResult;
        private ImageView mImageViewDelete;
        private View mLayoutChanged;
        private TextView mTextViewOldRate;
        private ImageView mImageViewChangeDirection;
        private TextView mTextViewStakeAmount;
        private Button mButtonMakeBetBonusWelcome;
        private Button mButtonMakeBetBonusPromo;
        private Basket2Response.BasketItem mItem;
        private LinearLayout mLayoutBasketItem;
        private LinearLayout mLayoutBonus;
        private TextView mOrdinarOnly;

        public BasketStakeViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;

            mImageViewSportIcon = itemView.findViewById(olimpbet.kz.R.id.imageView_sporticon);
            mTextViewChampFullName = mRootView.findViewById(R.id.textView_champ_full_name);
            mImageViewDelete = mRootView.findViewById(R.id.imageView_delete);
            mTextViewMatchName = mRootView.findViewById(R.id.textView_matchname);
            mTextViewStartTime = mRootView.findViewById(olimpbet.kz.R.id.textView_time_start);
            mTextViewStakeResult = mRootView.findViewById(R.id.textView_stake_result);
            mLayoutChanged = mRootView.findViewById(R.id.linearLayout_stake_changed);
            mImageViewChangeDirection = mRootView.findViewById(R.id.imageView_change_direction);
            mTextViewOldRate = mRootView.findViewById(R.id.textView_old_rate);
            mTextViewStakeAmount = mRootView.findViewById(R.id.textView_stake_amount);
            mLayoutBasketItem = mRootView.findViewById(R.id.layout_basketitem);
            mLayoutBonus = mRootView.findViewById(R.id.layout_stake_bonus);

            mButtonMakeBetBonusPromo = mRootView.findViewById(R.id.button_make_bet_bonus_promo);
            mButtonMakeBetBonusPromo.setOnClickListener(this);

            mButtonMakeBetBonusWelcome = mRootView.findViewById(R.id.button_make_bet_bonus_welcome);
            mButtonMakeBetBonusWelcome.setOnClickListener(this);

            mImageViewDelete.setOnClickListener(this);
            // A tap anywhere else on the row falls through to the stake-dialog branch of onClick.
            mRootView.setOnClickListener(this);

            mOrdinarOnly = mRootView.findViewById(R.id.ordinar_only);
        }

        public void bind(Basket2Response.BasketItem item) {
            mItem = item;
            ArrayList<Bonus> bonusArray = new ArrayList<Bonus>();

            Boolean has_bonuses = (bonusArray.size() > 0);

            if (item.spid != null) {
                mImageViewSportIcon.setVisibility(View.VISIBLE);
                mImageViewSportIcon.setImageResource(ImageHelper.getIcon(item.spid));
            } else {
                mImageViewSportIcon.setVisibility(View.INVISIBLE);
            }
            mTextViewChampFullName.setText(item.matchname + ". " + item.champname);
            mTextViewMatchName.setText(item.matchname);

            // A live item shows the event name and its odds to two decimals in the default locale,
            // such as "name: 1.85". A deleted item shows the not-available text in red on the line
            // background, and its bonuses are turned off.
            if (!item.deleted) {
                mTextViewStakeResult.setText(String.format("%s: %.2f", item.event_name, item.value));
                mLayoutBasketItem.setBackground(null);
            } else {
                String alt = String.format("%s: <font color='#EE0000'>%s</font>",
                        item.event_name,
                        mTextViewStakeResult.getContext().getString(R.string.stake_not_available));
                mTextViewStakeResult.setText(Html.fromHtml(alt));
                mLayoutBasketItem.setBackgroundResource(R.drawable.line_background);
                has_bonuses = false;
            }

            // When the item has dependencies and specValOrdinar is 0, the stake text is replaced
            // with a warning, even for a deleted item. The message is the model's make-bet reason
            // resource if it has one, otherwise error_basket_dependent. In that case the
            // ordinar-only badge is hidden; a specValOrdinar of 1 shows it.
            if (item.dep != null && item.dep.size() > 0 && item.specValOrdinar == 0) {
                mLayoutBasketItem.setBackgroundResource(R.drawable.line_background);
                int ResourceId = R.string.error_basket_dependent;
                if (model.getMakeBetReason().getValue() != null) ResourceId = model.getMakeBetReason().getValue();
                String alt = String.format("%s: <font color='#ff4d00'>%s</font>",
                        item.event_name,
                        mTextViewStakeResult.getContext().getString(ResourceId));
                mTextViewStakeResult.setText(Html.fromHtml(alt));
                mOrdinarOnly.setVisibility(View.GONE);
            } else if (item.specValOrdinar == 1) {
                mOrdinarOnly.setVisibility(View.VISIBLE);
            } else {
                mOrdinarOnly.setVisibility(View.GONE);
            }

            // The bonus section appears only when there are bonuses and the build is not CUPIS;
            // both buttons start hidden.
            if ((has_bonuses) && (!BuildConfig.CUPIS)) {
                mLayoutBonus.setVisibility(View.VISIBLE);
                mButtonMakeBetBonusWelcome.setVisibility(View.GONE);
                mButtonMakeBetBonusPromo.setVisibility(View.GONE);

                for(Bonus bonus: bonusArray){
                    // A bonus with id 50 shows the welcome button and one with id 51 the promo
                    // button, each with the bonus sum appended; other ids leave both hidden.
                    switch(bonus.getId()) {
                        case 50:
                            mButtonMakeBetBonusWelcome.setVisibility(View.VISIBLE);
                            mButtonMakeBetBonusWelcome.setText(fragment.getString(R.string.button_welcome_bonus_text) + " " + bonus.getSum());
                            break;
                        case 51:
                            mButtonMakeBetBonusPromo.setVisibility(View.VISIBLE);
                            mButtonMakeBetBonusPromo.setText(fragment.getString(R.string.button_promo_bonus_text) + " " + bonus.getSum());
                            break;
                    }
                }
            } else {
                mLayoutBonus.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the column's space in other modes; a null sum shows
            // empty text.
            if (mBetType == BetType.Single) {
                mTextViewStakeAmount.setVisibility(View.VISIBLE);
                if (item.sum != null) {
                    mTextViewStakeAmount.setText("" + item.sum);
                } else {
                    mTextViewStakeAmount.setText("");
                }
            } else {
                mTextViewStakeAmount.setVisibility(View.INVISIBLE);
            }

            redraw(item);
        }

        /**
         * Shows the old odds and an arrow only when add_value differs from value and the item is
         * neither deleted nor dependent. For example, add_value 1.80 and value 1.95 shows "1.80"
         * with the up arrow, and a lower value shows the down arrow.
         */
        private void redraw(Basket2Response.BasketItem item) {
            if (item.add_value.equals(item.value) ||
                    item.deleted || (item.dep != null && item.dep.size() > 0)) {
                mLayoutChanged.setVisibility(View.INVISIBLE);
            } else {
                mLayoutChanged.setVisibility(View.VISIBLE);
                mTextViewOldRate.setText(String.format("%.2f", item.add_value));
                if (item.value.compareTo(item.add_value) > 0) {
                    mImageViewChangeDirection.setImageResource(R.drawable.ic_stake_up);
                } else {
                    mImageViewChangeDirection.setImageResource(R.drawable.ic_stake_down);
                }
            }
        }

        /**
         * Routes a click by the view that was clicked. Delete passes the market data, add_value
         * and outcome type to the model.
         */
        @Override
        public void onClick(View v) {
            if (v == mImageViewDelete) {
                model.delete(mItem.market_data, mItem.add_value, mItem.outcomeType());
            } else if (v == mButtonMakeBetBonusPromo) {
                ArrayList<Bonus> value = new ArrayList<Bonus>();
                // This path needs spid and sum to be non-null, because both are converted with
                // toString.
                Stake singleStake =
                        new Stake(mItem.spid.toString(), mItem.outcomeType(), mItem.matchname,
                                mItem.new_max_bet, mItem.event_name, mItem.value, mItem.bb,
                                mItem.market_data, value, true);
                model.doStake(AddStakeDialogFragment.Companion.getCODE_SINGLE_ORDINAR(), singleStake, mItem.sum.toString(), Bonus.Companion.getPROMO_ID());
            } else if (v == mButtonMakeBetBonusWelcome) {
                ArrayList<Bonus> value = new ArrayList<Bonus>();
                Stake singleStake =
                        new Stake(mItem.spid.toString(), mItem.outcomeType(), mItem.matchname,
                                mItem.new_max_bet, mItem.event_name, mItem.value, mItem.bb,
                                mItem.market_data, value, true);
                // The welcome path differs from the promo one only in the bonus id passed to
                // doStake.
                model.doStake(AddStakeDialogFragment.Companion.getCODE_SINGLE_ORDINAR(), singleStake, mItem.sum.toString(), Bonus.Companion.getWELCOME_ID());
            } else {
                // Unlike the bonus paths, a null spid here becomes an empty champ id.
                String id_champ = "";
                if (mItem.spid != null) {
                    id_champ = mItem.spid.toString();
                }
                model.stakeDialog(new Stake(id_champ,
                        mItem.outcomeType(), mItem.matchname, mItem.new_max_bet,
                        mItem.event_name, mItem.value, mItem.bb, mItem.market_data,
                        new ArrayList<Bonus>(), true));
            }
        }
    }

    /**
     * A callback type that receives the Stake chosen by the user.
     */
    public interface IStakeClickListener {
        void onClick(Stake item);
    }
}

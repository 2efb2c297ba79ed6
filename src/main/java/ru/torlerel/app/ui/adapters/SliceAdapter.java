/*
 * Shows matches grouped under sport headers, each row with up to three stake buttons whose values
 * are coloured by how they moved since the previous response. setResponse rebuilds a flat item
 * list: every match takes its champ's sport and champ fields, matches are grouped by ascending
 * sport id, and each stake gets the value it had in the last list under the same stake id. The
 * header decorator reads getHeaderId per position and binds a header with the sport name kept for
 * that id. Video updates from the API trigger a full redraw through a Handler, and every click
 * goes to the listener passed to the constructor.
 */
package ru.torlerel.app.ui.adapters;

import android.content.res.TypedArray;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Slice2Response;
import ru.torlerel.app.api.response.api2.common.SliceMatch;
import ru.torlerel.app.api.response.api2.common.Stake2;
import ru.torlerel.app.api.video.IVideoApi;
import ru.torlerel.app.helpers.DateHelper;
import ru.torlerel.app.helpers.ImageHelper;
import ru.torlerel.app.ui.adapters.decorators.HeaderDecoratorAdapter;

public class SliceAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IVideoApi.IVideoUpdateListener, HeaderDecoratorAdapter<RecyclerView.ViewHolder> {
    /**
     * Header holders are only made through onCreateHeaderViewHolder; getItemViewType returns
     * TYPE_MATCH for every row.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_MATCH = 2;
    private final SliceAdapterListener mListener;
    /**
     * Copied onto every stake picked by a click, as its live flag and as outcomeType 1 (live) or
     * 0.
     */
    private boolean mLive = false;
    private ArrayList<SliceItem> mItems = new ArrayList<>();
    /**
     * Sport id to sport name, rebuilt by each non-null response and read when a header is bound
     * for that id.
     */
    private HashMap<Long, String> mNamesMap;
    /**
     * Made with the constructing thread's looper, so posted redraws run on that thread.
     */
    private final Handler mHandler;
    private final TorlerelApi mApi;

    /**
     * live is unboxed into mLive, so it must not be null; the adapter stays registered with the
     * API for video updates.
     */
    public SliceAdapter(TorlerelApi api, SliceAdapterListener listener, Boolean live) {
        mListener = listener;
        mApi = api;
        mApi.addOnVideoUpdateListener(this);

        mHandler = new Handler();

        mLive = live;
    }

    @Override
    public void onVideoUpdate() {
        // Posted rather than called directly so the redraw runs on the handler's thread; rebinding
        // re-reads isVideoAvaliable for every row.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type falls through to the final return.
        switch (viewType) {
            case TYPE_HEADER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slice_header, parent, false);
                return new HeaderViewHolder(view);
            }
            case TYPE_MATCH: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slice_match, parent, false);
                return new MatchViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Header holders come from the same switch as rows.
        return onCreateViewHolder(parent, TYPE_HEADER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item keeps the holder it was last bound to; the cast relies on every row being
        // TYPE_MATCH.
        SliceItem item = mItems.get(position);
        item.setViewHolder(holder);
        ((MatchViewHolder) holder).bind(item.mMatch);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, long headerId) {
        ((HeaderViewHolder) viewholder).bind(headerId, mNamesMap.get(headerId));
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the sport id, and createItems places all matches of one sport together,
        // so consecutive rows share one header.
        return mItems.get(position).mHeaderId;
    }

    /**
     * Replaces all rows; a null list empties the adapter.
     */
    public void setResponse(List<Slice2Response.Champ> champs) {
        createItems(champs);
        notifyDataSetChanged();
    }

    private void createItems(List<Slice2Response.Champ> champs) {
        // previous stakes by id, used to detect coefficient changes
        final HashMap<Object, Stake2> oldStakesMap = new HashMap<>();
        for (SliceItem item : mItems) {
            if (item.mMatch.it != null) {
                for (Stake2 st : item.mMatch.it) {
                    oldStakesMap.put(st.id, st);
                }
            }
        }
        mItems = new ArrayList<>();
        // A null list leaves no rows and keeps the previous names map.
        if (champs == null)
            return;

        mNamesMap = new HashMap<>();

        // Champs with the same sid merge into one list, in input order.
        final HashMap<Long, ArrayList<SliceMatch>> map = new HashMap<>();
        for (Slice2Response.Champ champ : champs) {
            ArrayList<SliceMatch> list = map.get(champ.sid);
            if (list == null) {
                list = new ArrayList<>();
                map.put(champ.sid, list);
            }

            for (SliceMatch m : champ.it) {
                // Writes the champ's fields into each match object so binding and clicks can read
                // them from the match alone.
                m.sn = champ.sn;
                m.sid = champ.sid;
                m.cn = champ.cn;
                list.add(m);
            }
            // If several champs share a sid, the last one's sn names the header.
            mNamesMap.put(champ.sid, champ.sn);
        }
        ArrayList<Long> sids = new ArrayList<>(map.keySet());
        // Example: champs with sid 5, 2, 5 give the sid-2 matches first, then the matches of both
        // sid-5 champs in input order.
        Collections.sort(sids);
        for (Long sid : sids) {
            long headerId = sid;
            for (SliceMatch e : map.get(sid)) {
                mItems.add(new SliceItem(e, headerId));
            }
        }
        // A stake whose id was in the previous list gets that stake's v as old_v; a new stake gets
        // null. bind reads getChange to pick its colour.
        for (SliceItem item : mItems) {
            if (item.mMatch != null && item.mMatch.it != null) {
                for (Stake2 st : item.mMatch.it) {
                    if (oldStakesMap.containsKey(st.id)) {
                        st.old_v = oldStakesMap.get(st.id).v;
                    } else {
                        st.old_v = null;
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_MATCH;
    }

    /**
     * Binds the icon for the sport id and the sport name from the adapter's names map.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView sportIcon;
        private final TextView sportName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            sportIcon = itemView.findViewById(olimpbet.kz.R.id.imageView_sporticon);
            sportName = itemView.findViewById(olimpbet.kz.R.id.textView_sportname);
        }

        public void bind(Long sid, String sportNamee) {
            sportIcon.setImageResource(ImageHelper.getIcon(sid));
            sportName.setText(sportNamee);
        }
    }

    /**
     * Inner rather than static so it can read mApi, mListener and mLive.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageViewLock;
        private final ImageButton mImageButtonVideo;
        private final TextView mTextViewMatchName;
        private final TextView mTextViewMatchDate;
        private final TextView mTextViewChampName;
        private final TextView mTextViewEventInfo;
        private final TextView mOrdinarOnly;
        private final LinearLayout mLayoutStakesView;

        /**
         * The three lists are parallel, with index 0 to 2 for the three stake slots.
         */
        private ArrayList<TextView> mTextViewsStakeName;
        private ImageButton imageButtonStar;

        private ArrayList<TextView> mTextViewsStakeValue;
        private ArrayList<View> mLayoutViews;
        /**
         * Last bound match; onClick reads its ids, names and stakes.
         */
        private SliceMatch mMatch;
        private TextView mTextViewMatchComment;

        public MatchViewHolder(View itemView) {
            super(itemView);
            // The holder handles clicks on the row, the video button and the three stake slots,
            // and tells them apart by view.
            itemView.setOnClickListener(this);
            mImageViewLock = itemView.findViewById(R.id.imageView_lock);
            mTextViewMatchName = itemView.findViewById(R.id.textView_match_name);
            mTextViewMatchDate = itemView.findViewById(R.id.textView_match_date);
            mTextViewChampName = itemView.findViewById(R.id.textView_champ_name);
            mTextViewEventInfo = itemView.findViewById(R.id.textView_match_eventinfo);
            mImageButtonVideo = itemView.findViewById(R.id.imageButton_video);
            mImageButtonVideo.setOnClickListener(this);

            mOrdinarOnly = (TextView) itemView.findViewById(R.id.ordinar_only);

            mLayoutStakesView = itemView.findViewById(R.id.layout_stakes);
            mLayoutViews = new ArrayList<>();
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_1));
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_2));
            mLayoutViews.add(itemView.findViewById(R.id.layout_stake_3));
            for (View view : mLayoutViews) {
                view.setOnClickListener(this);
            }

            imageButtonStar = itemView.findViewById(R.id.imageButton_star);

            mTextViewsStakeName = new ArrayList<>();
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_1));
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_2));
            mTextViewsStakeName.add((TextView) itemView.findViewById(R.id.textView_stake_name_3));
            mTextViewsStakeValue = new ArrayList<>();
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_1));
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_2));
            mTextViewsStakeValue.add((TextView) itemView.findViewById(R.id.textView_stake_value_3));

            mTextViewMatchComment = itemView.findViewById(olimpbet.kz.R.id.match_comment);
        }

        public void bind(final SliceMatch match) {
            mMatch = match;
            mTextViewMatchName.setText(match.n);
            mTextViewChampName.setText(match.cn);
            mTextViewEventInfo.setText(match.sc);
            mTextViewMatchComment.setText(match.mc);
            // ms of 1 or 3 shows the lock and hides the stakes; a null ms counts as unlocked.
            if (mMatch.ms != null
                    && (mMatch.ms == 1
                    || mMatch.ms == 3))
                mImageViewLock.setVisibility(View.VISIBLE);
            else
                mImageViewLock.setVisibility(View.GONE);

            String dt = DateHelper.timestampToString(match.t);
            mTextViewMatchDate.setText(dt);

            // Refreshed on each rebind, which onVideoUpdate forces for all rows.
            if (mApi.isVideoAvaliable(match.id))
                mImageButtonVideo.setVisibility(View.VISIBLE);
            else
                mImageButtonVideo.setVisibility(View.GONE);

            if (match.specVal == 1)
                mOrdinarOnly.setVisibility(View.VISIBLE);
            else
                mOrdinarOnly.setVisibility(View.GONE);

            // An empty it list hides the stakes, like a missing one.
            if (match.it != null && !match.it.isEmpty()
                    && (mMatch.ms == null
                    || (mMatch.ms != 1
                    && mMatch.ms != 3))) {
                mLayoutStakesView.setVisibility(View.VISIBLE);
                // Always fills all three slots.
                for (int i = 0; i < 3; i++) {
                    // fewer than three stakes: repeat the last one
                    Stake2 s;
                    // Example: with two stakes, slot 2 finds 1 < 2 and shows it[1] again, so slots
                    // 1 and 2 match.
                    if (match.it.size() - 1 < i)
                        s = match.it.get(match.it.size() - 1);
                    else
                        s = match.it.get(i);


                    // NONE uses the theme's primary text colour; RISE and FALL use the rise and
                    // fall colour resources.
                    Stake2.ChangeType stakeChange = s.getChange();
                    int color = 0;
                    switch (stakeChange) {
                        case NONE:
                            TypedValue typedValue = new TypedValue();
                            mLayoutStakesView.getContext().getTheme()
                                    .resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
                            // The resolved value is used as a style to read textColorPrimary from;
                            // a missing colour falls back to -1, which is opaque white.
                            TypedArray a = mLayoutStakesView.getContext().obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimary});
                            color = a.getColor(0, -1);
                            // The TypedArray must be recycled after each use.
                            a.recycle();
                            break;
                        case RISE:
                            color = mLayoutStakesView.getContext().getResources().getColor(R.color.rise);
                            break;
                        case FALL:
                            color = mLayoutStakesView.getContext().getResources().getColor(R.color.fall);
                            break;
                    }
                    // Example: sh "Total", i "1", p 2.5 gives suffix " 1 (2.5)" and name "Total 1
                    // (2.5)", with numbers formatted in the default locale.
                    String stakeName = s.sh;
                    try {
                        String suffix = "";
                        if (s.i != null)
                            suffix = suffix + String.format(" %s ", s.i);
                        if (s.p != null)
                            suffix = suffix + String.format("(%.1f)", s.p);
                        if (!stakeName.endsWith(suffix))
                            stakeName = stakeName + suffix;

                        // Writes the decorated name back into the stake; a name that already ends
                        // with the suffix is kept as is.
                        s.sh = stakeName;
                    } catch (Exception ex) {
                        // If formatting throws, the name shown is s.sh as it stood before the
                        // suffix was added.
                        ex.printStackTrace();
                    }
                    mTextViewsStakeName.get(i).setText(stakeName);
                    // Two decimals in the default locale, so 1.5 shows as "1.50".
                    mTextViewsStakeValue.get(i).setText(String.format("%.2f", s.v));
                    mTextViewsStakeValue.get(i).setTextColor(color);
                    if (mMatch.ms != null
                            && (mMatch.ms == 1
                            || mMatch.ms == 3)) {
                        mLayoutViews.get(i).setBackgroundResource(R.drawable.button_disabled);
                        mLayoutViews.get(i).setOnClickListener(null);
                    } else {
                        mLayoutViews.get(i).setOnClickListener(this);
                    }
                }
            } else {
                mLayoutStakesView.setVisibility(View.GONE);
            }

            // The icon follows the listener's favourite state when bound; after a star click it
            // changes only on the next bind.
            imageButtonStar.setImageResource(mListener.isFavorite(match.id)
                    ? R.drawable.ic_star_black_24dp : R.drawable.ic_star_border_black_24dp);
            // The star shows whether the match is a favourite; the listener captures this match,
            // not the holder's current one.
            imageButtonStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onStarClick(match.id, match.sid);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The row and the video button both open the match, with isContains false.
            if (view == itemView || view == mImageButtonVideo) {
                mListener.onMatchClick(mMatch.sid, mMatch.id, false);
            } else {
                // Finds which stake slot was clicked; if none matches, the index stays 0.
                int index = 0;
                for (int i = 0; i < 3; i++) {
                    if (mLayoutViews.get(i) == view)
                        index = i;
                }

                Stake2 selectedStake;
                // Uses the same clamp as bind, so the clicked slot maps to the stake shown in it;
                // with one stake, slot 2 gives it[0].
                if (index > mMatch.it.size() - 1)
                    selectedStake = mMatch.it.get(mMatch.it.size() - 1);
                else
                    selectedStake = mMatch.it.get(index);
                // These fields are set on the match's own stake object before it goes to the
                // listener.
                selectedStake.max = BigDecimal.ZERO;
                selectedStake.live = mLive;
                selectedStake.outcomeType = mLive ? 1 : 0;
                mListener.onStakeClick(mMatch.sid, mMatch.n, mMatch.sn, mMatch.cn, selectedStake);
            }
        }
    }

    /**
     * Receives clicks from match rows and tells rows whether a match is a favourite.
     */
    public interface SliceAdapterListener {
        void onStakeClick(Long champId, String matchName, String sportName, String champName,
                          Stake2 stake);

        void onMatchClick(Long sportId, long matchId, boolean isContains);

        void onStarClick(long matchId, Long champId);

        boolean isFavorite(long matchId);
    }

    /**
     * Pairs a match with the sport id of its header group.
     */
    public static class SliceItem {
        public SliceMatch mMatch;
        private Long mHeaderId;
        private RecyclerView.ViewHolder mViewHolder;

        public SliceItem(SliceMatch match, long headerId) {
            mMatch = match;
            mHeaderId = headerId;
        }

        public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        /**
         * Returns the holder this item was last bound to; RecyclerView may have bound it to
         * another row since.
         */
        public RecyclerView.ViewHolder getViewHolder() {
            return mViewHolder;
        }
    }
}

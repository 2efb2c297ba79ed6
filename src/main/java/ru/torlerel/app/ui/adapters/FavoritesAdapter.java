/*
 * Lists favorite matches grouped under sport headers. setResponse hands the favorites to
 * createItems, which groups them by sport_name, sorts the names and flattens the groups into
 * mItems, tagging each row with a header id. That header id is also the index of the group's first
 * favorite in mHeaderItems. Header ids and header views are supplied through the
 * HeaderDecoratorAdapter methods, so every list row is a MatchViewHolder. Tapping a star toggles
 * the favorite in the background and redraws the list, tapping a row opens StakesActivity, and API
 * video updates also redraw everything.
 */
package ru.torlerel.app.ui.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.video.IVideoApi;
import ru.torlerel.app.database.FavoriteItem;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.ui.activities.StakesActivity;
import ru.torlerel.app.ui.adapters.decorators.HeaderDecoratorAdapter;
import ru.torlerel.app.ui.dialogs.WaitDialog;

public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderDecoratorAdapter<RecyclerView.ViewHolder>, IVideoApi.IVideoUpdateListener {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_MATCH = 2;

    private final Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * createItems keeps this rule: mHeaderItems.get(n) is the first favorite of the sport whose
     * rows carry header id n.
     */
    private ArrayList<FavItem> mItems = new ArrayList<>();
    private ArrayList<FavoriteItem> mHeaderItems = new ArrayList<>();

    @Inject
    TorlerelApi mApi;

    @Inject
    FavoriteHelper mFavoriteHelper;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the adapter;
     * that thread must have a Looper, as the main thread does.
     */
    private final Handler mHandler;

    public FavoritesAdapter(Context context) {
        // Injection must come first because mApi and mFavoriteHelper stay null until the component
        // fills them, and mApi is used just below.
        TorlerelApplication.Companion.getComponent().inject(this);

        mContext = context;

        mApi.addOnVideoUpdateListener(this);
        mHandler = new Handler();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public void onVideoUpdate() {

        // The refresh is posted through mHandler, so it runs on the adapter's construction thread
        // whichever thread delivers the update.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * One list row: the favorite plus the id of the sport header it sits under; onBindViewHolder
     * records the holder last bound to it.
     */
    public static class FavItem {
        public FavoriteItem mMatch;

        private Long mHeaderId;

        public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return mViewHolder;
        }

        private RecyclerView.ViewHolder mViewHolder;

        public FavItem(FavoriteItem match, long headerId) {
            mMatch = match;
            mHeaderId = headerId;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final ImageView sportIcon;
        private final TextView sportName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            sportIcon = itemView.findViewById(olimpbet.kz.R.id.imageView_sporticon);
            sportName = itemView.findViewById(olimpbet.kz.R.id.textView_sportname);
        }

        public void bind(final Long headerId, final String name) {

            sportIcon.setVisibility(View.GONE);
            sportName.setText(name);
        }
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageButton imageButtonStar;

        public long match_id;
        public String sport_name;

        private FavoriteItem mItem;
        private AppCompatTextView textViewMatchName;

        public MatchViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            textViewMatchName = (AppCompatTextView) itemView.findViewById(R.id.textView_matchname);
            imageButtonStar = (ImageButton) itemView.findViewById(R.id.imageButton_star);
        }

        public void bind(final FavoriteItem match) {
            mItem = match;
            match_id = mItem.match_id;
            sport_name = mItem.sport_name;

            textViewMatchName.setText(mItem.match_name + "");

            // The star reflects FavoriteHelper's state at bind time, not anything stored in the
            // row.
            if (mFavoriteHelper.isFavorite(mItem.match_id)) {
                imageButtonStar.setImageResource(R.drawable.ic_star_black_24dp);
            } else {
                imageButtonStar.setImageResource(R.drawable.ic_star_border_black_24dp);
            }
            imageButtonStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The toggle runs on the thread pool. The WaitDialog is shown in onPreExecute
                    // and dismissed in onPostExecute, both on the UI thread. The Boolean result is
                    // ignored, and the whole list is redrawn instead.
                    new AsyncTask<Void, Void, Boolean>() {

                        private WaitDialog dialog;

                        @Override
                        protected void onPreExecute() {
                            dialog = new WaitDialog(mContext);
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            Boolean ret = mFavoriteHelper.toggleFavorite(mItem.match_id, mItem.sport_id);
                            return ret;
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            // Redraws every row so each star is read again from FavoriteHelper;
                            // the list is not rebuilt, so an unstarred match stays listed until
                            // setResponse runs again.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

        @Override
        public void onClick(View v) {

            long match_id = mItem.match_id;
            String sport_name = mItem.sport_name;

            // The live flag passed to StakesActivity is true only when the item's type equals
            // FavoriteItem.TYPE_LIVE.
            final boolean live = mItem.type == FavoriteItem.TYPE_LIVE;

            StakesActivity.Companion.startActivity(mContext, live, mItem.sport_id, mItem.match_id);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_HEADER:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slice_header, parent, false);
                vh = new HeaderViewHolder(v1);
                return vh;
            case TYPE_MATCH:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match, parent, false);
                vh = new MatchViewHolder(v);
                return vh;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent, TYPE_HEADER);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        FavItem item = mItems.get(i);
        item.setViewHolder(viewHolder);

        // The cast holds because getItemViewType returns TYPE_MATCH for every position, and header
        // views are bound by onBindHeaderViewHolder instead.
        final MatchViewHolder v = (MatchViewHolder) viewHolder;
        v.bind(item.mMatch);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, long position) {
        final HeaderViewHolder v = (HeaderViewHolder) viewHolder;
        // The header id is used as an index into mHeaderItems, which works because createItems
        // numbers headers 0, 1, 2 in the order it appends to that list.
        FavoriteItem item = mHeaderItems.get((int) position);
        v.bind(position, item.sport_name);
    }

    @Override
    public int getItemCount() {
        return (mItems == null) ? 0 : mItems.size();
    }

    @Override
    public long getHeaderId(int itemPosition) {
        // All rows of one sport return the same id, and createItems places them next to each
        // other.
        return mItems.get(itemPosition).mHeaderId;
    }

    public void setResponse(final List<FavoriteItem> items) {
        createItems(items);
        notifyDataSetChanged();
    }

    private void createItems(final List<FavoriteItem> items) {

        mItems = new ArrayList<>();
        mHeaderItems = new ArrayList<>();

        if (items == null) {
            notifyDataSetChanged();
            return;
        }

        Map<String, ArrayList<FavoriteItem>> data = new HashMap<>();

        // Favorites are bucketed by sport_name, keeping their input order within each bucket.
        for (FavoriteItem item : items) {
            if (!data.containsKey(item.sport_name)) {
                data.put(item.sport_name, new ArrayList<FavoriteItem>());
            }

            ArrayList<FavoriteItem> array = data.get(item.sport_name);
            array.add(item);
        }

        // Names are sorted in natural String order, so headers appear alphabetically, for example
        // Football before Tennis.
        final ArrayList<String> headerKeys = new ArrayList<String>(data.keySet());
        Collections.sort(headerKeys);

        long headerId = 0;
        for (String key : headerKeys) {

            // Post-increment numbers the groups 0, 1, 2 and so on. Input Tennis A, Football B,
            // Tennis C gives mItems B(0), A(1), C(1) and mHeaderItems [B, A].
            long currentId = headerId++;

            ArrayList<FavoriteItem> headerItem = data.get(key);
            // The group's first favorite stands in for its header; only its sport_name is read
            // when binding.
            mHeaderItems.add(headerItem.get(0));

            final ArrayList<FavoriteItem> matches = data.get(key);

            for (FavoriteItem item : matches) {
                FavItem favitem = new FavItem(item, currentId);
                mItems.add(favitem);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are drawn by the decorator, so every list row is a match
        return TYPE_MATCH;
    }
}

/*
 * Shows a list of matches in a RecyclerView, each row with a star button that toggles the match's
 * favorite state through the injected FavoriteHelper. setResponse copies the server list, then
 * runs filter and sort on that copy before notifyDataSetChanged. setSortType and setFilterType
 * repeat the same three steps on the current list. Every constructor calls the application
 * component's inject, so mFavoriteHelper is set before any row binds. Rows alternate dark and
 * light backgrounds by position.
 */
package ru.torlerel.app.ui.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Matches2Response;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.ui.dialogs.WaitDialog;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportAdapter;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;

/**
 * Адаптер для списка матчей
 */

public class MatchesAdapter extends ClickSupportAdapter<MatchesAdapter.MatchViewHolder> {

    /**
     * Working copy of the matches, or null until a response with data.it arrives; getItemCount
     * reports 0 while it is null.
     */
    private LinkedList<Matches2Response.MatchItem> mMatches;
    private Context mContext;
    /**
     * Public because the members injector assigns it directly; it stays null until inject runs in
     * a constructor.
     */
    @Inject
    public FavoriteHelper mFavoriteHelper;

    /**
     * Popular unless the SortType constructor passes another value.
     */
    private MatchesAdapter.SortType mSortType;

    /**
     * Public, but a direct assignment skips filter and notifyDataSetChanged; setFilterType does
     * both.
     */
    public FilterType mFilterType;

    /**
     * This constructor injects mFavoriteHelper but does not set mContext, so a star click uses the
     * row's context for the dialog.
     */
    public MatchesAdapter(SortType sortType){
        mSortType = sortType;
        mFilterType = FilterType.All;
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    /**
     * This constructor runs injection; mContext stays null, so a star click uses the row's context
     * for the dialog.
     */
    public MatchesAdapter(){
        mSortType = SortType.Popular;
        mFilterType = FilterType.All;
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    /**
     * mFavoriteHelper is injected here as well, and the given context is used for the dialog.
     */
    public MatchesAdapter(Context context){
        mSortType = SortType.Popular;
        mFilterType = FilterType.All;
        this.mContext = context;
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    public enum SortType{
        Popular,
        Alphabetical,
        Date
    }

    public enum FilterType{
        All,
        Today,
        Tomorrow
    }

    @Override
    public MatchesAdapter.MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_match, parent, false);
        MatchViewHolder holder = new MatchViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MatchesAdapter.MatchViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Odd positions get the dark background: position 3 gives 3 % 2 = 1, so dark is true,
        // while position 4 is light.
        holder.bind(mMatches.get(position), 0 != (position % 2));
    }

    @Override
    public int getItemCount() {
        return mMatches == null ? 0 : mMatches.size();
    }

    /**
     * Needs response, data and data.it to be non-null, or the list is set to null and no rows
     * show. Copying into a new LinkedList keeps filter's removals off the response's own list.
     */
    public void setResponse(Matches2Response matchesResponse){
        if(matchesResponse!=null && matchesResponse.data!=null && matchesResponse.data.it!=null){
            mMatches = new LinkedList<>(matchesResponse.data.it);
            filter();
            sort();
        }
        else{
            mMatches = null;
        }
        notifyDataSetChanged();
    }

    public void setSortType(SortType sortType){
        mSortType = sortType;
        // filter only removes items, so rows dropped by an earlier Today or Tomorrow filter come
        // back only with a new setResponse, not by switching to All.
        filter();
        sort();
        notifyDataSetChanged();
        return;
    }

    public void setFilterType(FilterType filterType){
        mFilterType = filterType;
        filter();
        sort();
        notifyDataSetChanged();
        return;
    }

    /**
     * Removes items from mMatches in place according to mFilterType. All leaves the list
     * unchanged, and so does a null list.
     */
    public void filter(){
        if (mMatches == null) {
            return;
        }
        // Both cut-offs are in epoch milliseconds: today at 23:59 with the current seconds and
        // milliseconds kept, and the same time one day later.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        long endOfToday = calendar.getTime().getTime();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        long endOfTomorrow = calendar.getTime().getTime();

       switch(mFilterType){
           case All:
               default:
                   break;
           case Today: {
               Iterator<Matches2Response.MatchItem> matchIterator = mMatches.iterator();
               while (matchIterator.hasNext()) {
                   // getDate is treated as seconds, and the 1000L factor makes the product a long
                   // so it cannot overflow int. Only later matches are removed, so matches from
                   // earlier days stay in the Today list.
                   if (matchIterator.next().getDate() * 1000L > endOfToday) {
                       matchIterator.remove();
                   }
               }
               break;
           }
           case Tomorrow: {
               Iterator<Matches2Response.MatchItem> matchIterator = mMatches.iterator();
               while (matchIterator.hasNext()) {
                   Matches2Response.MatchItem item = matchIterator.next();
                   // Keeps matches from endOfToday through endOfTomorrow inclusive. A match 30
                   // minutes after endOfToday stays, and one two days ahead is removed.
                   if (item.getDate() * 1000L < endOfToday || item.getDate() * 1000L > endOfTomorrow){
                       matchIterator.remove();
                   }
               }
               break;
           }
       }
    }

    public void sort(){

    }

    public class MatchViewHolder extends ClickSupportViewHolder {
        private AppCompatTextView textViewMatchName;
        private ImageButton imageButtonStar;
        private TextView textViewFreebet;

        private Matches2Response.MatchItem mMatch;

        /**
         * Public copies of the bound match's ids, refreshed on every bind.
         */
        public long match_id, sport_id;

        public MatchViewHolder(View itemView) {
            super(itemView);
            textViewMatchName = itemView.findViewById(R.id.textView_matchname);
            imageButtonStar = itemView.findViewById(R.id.imageButton_star);
            textViewFreebet = itemView.findViewById(R.id.textView_freebet_available);
        }

        /**
         * dark selects the background; every call sets the star icon and freebet label again, because
         * holders are reused between rows.
         */
        public void bind(final Matches2Response.MatchItem match, boolean dark){
            mMatch = match;
            this.match_id = match.id;
            this.sport_id = match.sport_id;
            // Concatenating with an empty string shows the text "null" rather than failing when
            // name is null.
            textViewMatchName.setText("" + match.name);
            if(dark)
                itemView.setBackgroundResource(R.color.item_dark);
            else
                itemView.setBackgroundResource(R.color.item_light);
            // The label shows only when freebet is true and bonus5_min_koef is present; the koef
            // fills the format argument of freebet_available_text.
            if(!match.freebet || match.bonus5_min_koef==null)
            {
                textViewFreebet.setVisibility(View.GONE);
            }
            else{
                textViewFreebet.setVisibility(View.VISIBLE);
                textViewFreebet.setText(textViewFreebet.getContext().getString(R.string.freebet_available_text, match.bonus5_min_koef));
            }

            imageButtonStar.setImageResource(mFavoriteHelper.isFavorite(match.id)
                    ? R.drawable.ic_star_black_24dp : R.drawable.ic_star_border_black_24dp);

            // A new listener is set on every bind, so a click acts on the match shown now and not
            // on one the holder showed earlier.
            imageButtonStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleFavorite runs on the thread pool, off the main thread. The wait dialog
                    // is shown before it and dismissed after it, both on the main thread.
                    new AsyncTask<Void, Void, Boolean>() {
                        private WaitDialog dialog;
                        @Override
                        protected void onPreExecute(){
                            // Uses mContext when the Context constructor set it, else the row's context.
                            dialog = new WaitDialog(mContext != null ? mContext : itemView.getContext());
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            return mFavoriteHelper.toggleFavorite(match.id, match.sport_id);
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            // Rebinds every row, so each star icon reads the new state from
                            // isFavorite.
                            MatchesAdapter.this.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }

    }
}

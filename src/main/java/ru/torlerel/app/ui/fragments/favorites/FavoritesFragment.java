/*
 * Shows the user's favorite items in a vertical list with a header decoration. onCreate sets the
 * title and layout and then injects mFavoriteHelper, which the background load needs.
 * onViewCreated builds the list and its adapter. Each onResume starts an UpdateTask that reads the
 * favorites off the main thread and hands them to the adapter, and onPause cancels that task.
 */
package ru.torlerel.app.ui.fragments.favorites;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.database.FavoriteItem;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.ui.adapters.FavoritesAdapter;
import ru.torlerel.app.ui.adapters.decorators.SliceHeaderDecoration;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;

public class FavoritesFragment extends BaseTorlerelFragment {

    public RecyclerView mRecyclerView;
    private FavoritesAdapter mAdapter;
    private UpdateTask mTask;

    @Inject
    public FavoriteHelper mFavoriteHelper;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Attaches an empty argument Bundle; the shown code reads nothing from it.
     */
    public static FavoritesFragment newInstance() {

        Bundle args = new Bundle();

        FavoritesFragment fragment = new FavoritesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle(R.string.title_favorites);
        setupLayout(R.layout.fragment_recycler);
        // Injection has to happen here, before onResume, because UpdateTask uses mFavoriteHelper
        // on its background thread.
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwipeRefreshLayout pullToRefresh = view.findViewById(olimpbet.kz.R.id.pullToRefresh);
        // The refresh gesture is turned off, so the list reloads only on resume.
        pullToRefresh.setEnabled(false);

        mRecyclerView = view.findViewById(olimpbet.kz.R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);


        mAdapter = new FavoritesAdapter(getContext());

        SliceHeaderDecoration decoration = new SliceHeaderDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTask = new UpdateTask();
        // Runs on the shared thread pool instead of the default serial executor, so the load does
        // not wait behind other AsyncTasks.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPause() {
        if (mTask != null && !mTask.isCancelled()) {
            // cancel(true) may interrupt the background read; a cancelled task skips
            // onPostExecute, so the adapter is not updated after the fragment pauses.
            mTask.cancel(true);
        }
        super.onPause();
    }

    class UpdateTask extends AsyncTask<Boolean, Void, HashMap<Long, FavoriteItem>> {

        @Override
        protected HashMap<Long, FavoriteItem> doInBackground(Boolean... voids) {
            HashMap<Long, FavoriteItem> items = mFavoriteHelper.getFavorites(true);
            return items;
        }

        @Override
        protected void onPostExecute(HashMap<Long, FavoriteItem> items) {
            // HashMap values have no defined order, so the list shows items in whatever order the
            // map iterates.
            ArrayList<FavoriteItem> list = new ArrayList<>(items.values());
            mAdapter.setResponse(list);
        }
    }
}

/*
 * Lists sports in a vertical RecyclerView through a SportsAdapter and opens a ResultsFragment for
 * the sport the user taps. Loader 50 is registered in onCreate, linked to the list in
 * onCreateView, forced to reload on each onResume, and cleared from the adapter in onLoaderReset.
 * The fragment registers itself as the adapter's click listener, so onClick receives the tapped
 * holder and swaps in the results for that sport.
 */
package ru.torlerel.app.ui.fragments.results;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.BaseResponse;
import ru.torlerel.app.loaders.ApiLoader;
import ru.torlerel.app.ui.adapters.SportsAdapter;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport;

public class ResultsListFragment
        extends BaseTorlerelFragment
        implements LoaderManager.LoaderCallbacks<BaseResponse>, IClickSupport.IAdapterClickListener {

    private RecyclerView mRecyclerView;
    private SportsAdapter mAdapter;

    public static ResultsListFragment newInstance() {
        return new ResultsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycler, null);
        mRecyclerView = (RecyclerView) v.findViewById(olimpbet.kz.R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SportsAdapter(false);
        // Without this registration, taps on rows would not reach onClick.
        mAdapter.setAdapterClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Relies on onCreate having called initLoader(50) first, because getLoader returns null
        // for an id that was never initialised.
        ApiLoader.fromLoader(getLoaderManager().getLoader(50)).setView(mRecyclerView);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(50, null, this);
    }

    @Override
    public void onResume() {
        // Runs on every resume, including when Back returns here from a ResultsFragment, so the
        // list is reloaded each time.
        getLoaderManager().getLoader(50).forceLoad();
        super.onResume();
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse response) {
        switch (loader.getId()) {
            case 50:

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        switch (loader.getId()) {
            case 50:
                mAdapter.setResponse(null);
                break;
        }
    }

    private static final String TAG = "ResultsListFragment";

    @Override
    public void onClick(ClickSupportViewHolder holder, int position) {
        // The cast assumes every holder from SportsAdapter is a SportViewHolder. Its sport_id
        // becomes the new fragment's argument, so tapping a sport with id 3 opens results built by
        // newInstance(3).
        long sport_id = ((SportsAdapter.SportViewHolder)holder).sport_id;
        ResultsFragment fragment = ResultsFragment.newInstance(sport_id);
        // addToBackStack keeps this list on the back stack so Back returns to it; the empty string
        // is only the entry's name.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack("").commit();
        Log.d(TAG, "" + sport_id);
    }
}

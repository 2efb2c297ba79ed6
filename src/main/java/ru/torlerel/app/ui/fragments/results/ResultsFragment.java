/*
 * Shows the results for one sport in a vertical RecyclerView backed by a ResultsAdapter. The sport
 * id arrives in the arguments bundle and setArguments caches it in mSportId. Loader 60 is
 * registered in onCreate and bound to the list in onCreateView. It is forced to reload on every
 * onResume, and its response goes to the adapter in onLoadFinished and is cleared in
 * onLoaderReset.
 */
package ru.torlerel.app.ui.fragments.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.BaseResponse;
import ru.torlerel.app.api.response.ResultsResponse;
import ru.torlerel.app.loaders.ApiLoader;
import ru.torlerel.app.ui.adapters.ResultsAdapter;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder;
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport;

public class ResultsFragment extends BaseTorlerelFragment implements LoaderManager.LoaderCallbacks<BaseResponse>, IClickSupport.IAdapterClickListener {

    private RecyclerView mRecyclerView;
    private ResultsAdapter mAdapter;

    /**
     * Bundle key for the sport id: newInstance writes it and setArguments reads it.
     */
    public final static String KEY_SPORT_ID = "sport_id";

    private long mSportId;

    @Override
    public void setArguments(Bundle args) {
        // Checking for the key leaves mSportId unchanged when the bundle lacks it, which is zero
        // on a new instance. For example, newInstance(7) stores 7 under this key, and this line
        // then sets mSportId to 7.
        if (args.containsKey(KEY_SPORT_ID)) {
            mSportId = args.getLong(KEY_SPORT_ID);
        }
        super.setArguments(args);
    }

    public static ResultsFragment newInstance(long sport_id) {
        Bundle args = new Bundle();
        args.putLong(KEY_SPORT_ID, sport_id);
        ResultsFragment fragment = new ResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycler, null);
        mRecyclerView = (RecyclerView) v.findViewById(olimpbet.kz.R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ResultsAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // onCreate runs before onCreateView and has already called initLoader(60), so this lookup
        // finds the loader and hands it the RecyclerView.
        ApiLoader.fromLoader(getLoaderManager().getLoader(60)).setView(mRecyclerView);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(60, null, this);
    }

    @Override
    public void onResume() {
        // Forcing a load on each resume refreshes the results even when the loader already holds
        // data.
        getLoaderManager().getLoader(60).forceLoad();
        super.onResume();
    }

    @Override
    public Loader<BaseResponse> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<BaseResponse> loader, BaseResponse response) {
        switch (loader.getId()) {
            case 60:
                // The cast assumes loader 60 delivers a ResultsResponse; any other response type
                // throws ClassCastException here.
                mAdapter.setResponse((ResultsResponse) response);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseResponse> loader) {
        switch (loader.getId()) {
            case 60:
                // Passing null clears the adapter's data once the loader's result is no longer
                // valid.
                mAdapter.setResponse(null);
                break;
        }
    }

    @Override
    public void onClick(ClickSupportViewHolder holder, int position) {

    }
}

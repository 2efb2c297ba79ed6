/*
 * Base fragment that runs one Loader per id listed in the class's LoaderID annotation. Each loader
 * is an ApiLoader wrapping the call that createRequest builds for that id, and every result
 * reaches onResponse together with the loader id. onCreate must run init first, because init fills
 * the id list and the two flag maps that every later loop reads. update re-runs the loaders that
 * already exist, while restart rebuilds them so that a new call is created. mSyncedState records
 * whether the last load for an id has finished, and mRequestState is set back to false whenever a
 * load finishes, is reset or is restarted.
 */
package ru.torlerel.app.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.loaders.ApiLoader;
import ru.torlerel.app.loaders.ApiLoaderInterface;
import ru.torlerel.app.loaders.annotations.LoaderID;

public abstract class BaseApiLoaderFragment extends BaseTorlerelFragment implements LoaderManager.LoaderCallbacks<Base2Response>, ApiLoaderInterface<Base2Response> {

    static final private String TAG = "BaseApiLoaderFragment";


    /**
     * Ids keep the order of the annotation array, and loaders are started and reloaded in that
     * order.
     */
    protected List<Integer> mLoaderId;
    /**
     * Starts false for every id, becomes true in onLoadFinished, and is cleared again by update
     * and restart.
     */
    protected HashMap<Integer, Boolean> mSyncedState;
    protected ConcurrentHashMap<Integer, Boolean> mRequestState;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    public void init() {
        if (!this.getClass().isAnnotationPresent(LoaderID.class))
            throw new RuntimeException("NO LOADER ID PRESENTED");

        int[] loader_ids = this.getClass().getAnnotation(LoaderID.class).value();
        mSyncedState = new HashMap<>();
        mRequestState = new ConcurrentHashMap<>();
        mLoaderId = new ArrayList<>();

        for (int loaderId : loader_ids) {
            mLoaderId.add(loaderId);
            mSyncedState.put(loaderId, false);
            mRequestState.put(loaderId, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        // onCreateLoader returns null when createRequest gives no call. The catch logs such an id
        // and skips it, so the remaining loaders still start.
        for (Integer id : mLoaderId) {
            try {
                getLoaderManager().initLoader(id, null, this);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "NO LOADER FOR ID " + id);
            }
        }
    }

    /**
     * Does nothing while the fragment is detached. The existing loader and its call are reused,
     * and ids that have no loader are skipped.
     */
    protected void update() {
        if (isAdded() == false) return;

        for (Integer id : mLoaderId) {
            Loader loader = getLoaderManager().getLoader(id);
            if (loader != null) {
                mSyncedState.put(id, false);
                forceLoad(loader);
            }
        }
    }

    /**
     * restartLoader drops the old loader and calls onCreateLoader again, so createRequest builds a
     * fresh call before forceLoad runs.
     */
    protected void restart() {
        if (isAdded() == false) return;

        for (Integer id : mLoaderId) {
            try {
                getLoaderManager().restartLoader(id, null, this);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "NO LOADER FOR ID " + id);
            }
            Loader loader = getLoaderManager().getLoader(id);
            if (loader != null) {
                Log.d(TAG, "UPDATE TASK CALL");
                mSyncedState.put(id, false);
                mRequestState.put(loader.getId(), false);
                forceLoad(loader);
            }
        }
    }

    /**
     * Going through the raw Loader type lets a loader of any result type be forced without casting
     * at each call site.
     */
    @SuppressWarnings("unchecked")
    private void forceLoad(Loader<Object> loader) {
        loader.forceLoad();
    }


    /**
     * May return null, for example when no loader exists for the id, so callers check the result.
     */
    protected ApiLoader getLoader(int loaderId) {
        return ApiLoader.fromLoader(getLoaderManager().getLoader(loaderId));
    }

    protected void setLoaderView() {
        setLoaderView(getLoaderView());
    }

    /**
     * Applies the view to every loader that currently exists, and silently skips ids without one.
     */
    protected void setLoaderView(View view) {
        for (Integer loader : mLoaderId) {
            ApiLoader apiLoader = getLoader(loader);
            if(apiLoader != null)
            {
                apiLoader.setView(view);
            }
        }
    }

    protected abstract View getLoaderView();

    /**
     * Returns null, despite the annotation, when createRequest returns null. Each new loader gets
     * the current getLoaderView result.
     */
    @NonNull
    @Override
    public Loader<Base2Response> onCreateLoader(int id, @Nullable Bundle args) {
        Call call = createRequest(id);
        if (call != null) {
            ApiLoader loader = new ApiLoader(getContext(), getApi(), call);
            loader.setView(getLoaderView());
            return loader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Base2Response> loader, Base2Response response) {
        // The flags are updated before onResponse runs, so the handler already sees this id as
        // synced.
        mSyncedState.put(loader.getId(), true);
        mRequestState.put(loader.getId(), false);

        onResponse(response, loader.getId());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Base2Response> loader) {
        // Subclasses receive a null response here and must handle it.
        onResponse(null, loader.getId());
        mRequestState.put(loader.getId(), false);
    }

}

/*
 * Base fragment that injects its API client through the application component in onCreate,
 * inflates a layout chosen by a subclass, and keeps the activity title across resumes. It also
 * shows API errors and results as long toasts. The toasts from showError and showResult are posted
 * through a Handler created together with the fragment. Because of that, those methods can be
 * called from a thread other than that Handler's looper thread, for example from a network
 * callback. errorObserver is a ready-made observer that subclasses can attach to ApiError live
 * data.
 */
package ru.torlerel.app.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.viewmodels.livedata.ApiError;

@SuppressWarnings("ALL")
public class BaseTorlerelFragment extends Fragment {

    @Inject
    TorlerelApi mApi;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * every posted toast runs there.
     */
    private Handler mErrorHandler = new Handler();

    /**
     * Remembered so that onResume can reapply the title after another screen has changed it.
     */
    private String mTitle = null;
    /**
     * Null means the default Fragment onCreateView is used, so setupLayout has to be called before
     * the view is created.
     */
    protected Integer layout = null;

    protected Observer<ApiError> errorObserver = new Observer<ApiError>() {
        @Override
        public void onChanged(ApiError apiError) {
            // Null values are ignored. Both code branches prefer the string resource over the
            // message text, and show nothing when both are null.
            if (apiError == null) {
                return;
            }
            if (apiError.getCode() != null && apiError.getCode() == -1) {
                if (apiError.getResource() != null) {
                    Toast.makeText(getActivity(), apiError.getResource(), Toast.LENGTH_LONG).show();
                } else if (apiError.getMessage() != null) {
                    Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                if (apiError.getResource() != null) {
                    Toast.makeText(getActivity(), apiError.getResource(), Toast.LENGTH_LONG).show();
                } else if (apiError.getMessage() != null) {
                    Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mApi stays null until this call runs, so subclasses may use getApi only after
        // super.onCreate.
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    @Override
    public void onResume() {
        // The saved title is applied only when one was set and an activity is attached.
        if (getActivity() != null) {
            if (mTitle != null) {
                setTitle(mTitle);
            }
        }

        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layout != null) {
            return inflater.inflate(layout, container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    protected void setupLayout(int layout) {
        this.layout = layout;
    }

    protected void setupTitle(String title) {
        mTitle = title;
        setTitle(title);
    }

    /**
     * getString needs an attached fragment. The resolved text is stored, so later resumes do not
     * look up the resource again.
     */
    protected void setupTitle(int titleRes) {
        mTitle = getString(titleRes);
        setTitle(mTitle);
    }

    private void setTitle(String title) {
        getActivity().setTitle(title);
    }

    private void setTitle(int titleRes) {
        getActivity().setTitle(titleRes);
    }

    public TorlerelApi getApi() {
        return mApi;
    }

    public void showError(Base2Response response) {
        showError(response, false);
    }

        public void showError(final Base2Response response, final boolean isStake) {
            // An error whose err_code is 0 counts as success and shows nothing. A null response or
            // a null error still falls through to a toast.
            if (response != null && response.error != null && response.error.err_code == 0) {
                return;
            }

            mErrorHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Without a description, the generic network message is chosen. For example,
                    // isStake = true with a null response shows error_network_stake.
                    if (response == null || response.error == null || response.error.err_desc == null) {
                        if (!isStake)
                            Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getContext(), R.string.error_network_stake, Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getContext(), response.error.err_desc, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    public void showResult(final String result) {
        mErrorHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showResult(final int resource) {
        // This overload returns early while the fragment is not added, before posting anything.
        if (!isAdded()) return;

        mErrorHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), resource, Toast.LENGTH_LONG).show();
            }
        });
    }
}

/*
 * Runs a Retrofit call on the loader's background thread and returns the parsed Base2Response, or
 * null on any failure. Each load executes a clone of the stored call, so one request can run on
 * every reload. An auth failure (HTTP 233, 203 or 401) invalidates the API's auth and forces one
 * more load. Other errors are read from the error body and shown as a Snackbar on an optional,
 * weakly held view.
 */
package ru.torlerel.app.loaders;

import android.content.Context;
import android.view.View;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.response.api2.Base2Response;

public class ApiLoader extends AsyncTaskLoader<Base2Response> {

    private TorlerelApi mApi;
    /**
     * Kept as a template. Only clones are executed, because a Retrofit Call can be executed once.
     */
    private Call mRequest;
    /**
     * Weak, so the loader does not keep a view alive. Once the view is collected, errors are
     * dropped without display.
     */
    private WeakReference<View> mViewRef = new WeakReference<>(null);

    /**
     * Set on the first auth failure, so a second failure shows its error instead of reloading
     * again. Nothing in this class resets it.
     */
    private Boolean tryAuth = false;
    private static final String TAG = ApiLoader.class.getSimpleName();

    public ApiLoader(Context context, TorlerelApi api, Call request) {
        super(context);
        mApi = api;
        setView(null);
        setRequest(request);
    }

    public void setView(View view) {
        mViewRef = new WeakReference<>(view);
    }

    public void setRequest(Call<Base2Response> request) {
        mRequest = request;
    }

    @Override
    public Base2Response loadInBackground() {
        try {
            // The cast is unchecked because the field is a raw Call.
            Response<Base2Response> response = (Response<Base2Response>) mRequest.clone().execute();
            if (response != null) {
                if (response.code() == 200) {
                    // A 200 with a null body falls through to the generic network error.
                    if (response.body() != null)
                        return response.body();
                } else {
                    switch (response.code()) {
                        case 233:
                        case 203:
                        case 401:
                            // Auth failure: reset auth and retry once, then report the error
                            if(!tryAuth) {
                                // Drops the current auth so the forced reload, which runs a new
                                // clone, can authenticate again. This pass returns null.
                                mApi.invalidateAuth();
                                tryAuth = true;
                                forceLoad();
                            }
                            else {
                                // On the second auth failure the err_desc from the error JSON is
                                // shown, if the body parses with an error object.
                                ResponseBody body = response.errorBody();
                                if (body != null) {
                                    String errJson = body.string();
                                    if (errJson != null) {
                                        Base2Response errorResponse = new GsonBuilder().create().fromJson(errJson, Base2Response.class);
                                        if (errorResponse != null && errorResponse.error != null) {
                                            // Nothing is shown if the error JSON has no error object.
                                            showError(errorResponse.error.err_desc);
                                        }
                                    }
                                }
                            }
                            // Both auth branches return null here. On the first failure the real
                            // result comes from the forced reload.
                            return null;
                        default:
                            // Example: an error JSON whose error object has an err_desc shows that
                            // text and returns null. Any other body falls through to the network
                            // error.
                            ResponseBody body = response.errorBody();
                            if (body != null) {
                                String errJson = body.string();
                                if (errJson != null) {
                                    Base2Response errorResponse = new GsonBuilder().create().fromJson(errJson, Base2Response.class);
                                    if (errorResponse != null && errorResponse.error != null) {
                                        showError(errorResponse.error.err_desc);
                                        return null;
                                    }
                                }
                            }
                            // Leads to the generic network error below.
                            break;
                    }
                }
            }

            // Reached on HTTP 200 with an empty body, or when the error body could not be read as
            // a response with an error object.
            showError(R.string.error_network);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            showError(R.string.error_network);
            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showError(R.string.error_parser);
            return null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            showError(R.string.error_parser);
            return null;
        }
    }

    protected void showError(String text) {
        View view = mViewRef.get();
        // Snackbar.make throws IllegalArgumentException when the view has no suitable parent. That
        // exception and a NullPointerException are swallowed so a stale view cannot fail the load.
        if (view != null) try {
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
        } catch (NullPointerException | IllegalArgumentException e) {
        }
    }

    /**
     * Same as above, but takes a string resource id.
     */
    protected void showError(int text) {
        View view = mViewRef.get();
        if (view != null) try {
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
        } catch (NullPointerException | IllegalArgumentException e) {
        }
    }

    /**
     * Unchecked cast that throws ClassCastException when given any other loader type.
     */
    public static ApiLoader fromLoader(Loader loader) {
        return (ApiLoader) loader;
    }

}

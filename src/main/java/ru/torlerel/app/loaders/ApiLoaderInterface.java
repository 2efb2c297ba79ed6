/*
 * Callbacks a screen supplies: building the request for an id and receiving its response.
 */
package ru.torlerel.app.loaders;

import retrofit2.Call;

import ru.torlerel.app.api.response.api2.Base2Response;

public interface ApiLoaderInterface<T extends Base2Response> {
    void onResponse(T response, int requestId);
    Call createRequest(int requestId);
}

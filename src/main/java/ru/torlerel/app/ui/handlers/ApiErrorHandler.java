/*
 * Moves an API error object onto this handler's looper thread. sendError stores it in a message
 * Bundle under one fixed key, and dispatchMessage reads it back and passes it to the subclass's
 * onError.
 */
package ru.torlerel.app.ui.handlers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ru.torlerel.app.api.response.api2.Base2Response;

public abstract class ApiErrorHandler extends Handler {
    private static final String TAG_ERROR_DATA = "error_data";

    public void sendError(Base2Response.ErrorObject errorObject) {
        Bundle data = new Bundle();
        data.putSerializable(TAG_ERROR_DATA, errorObject);

        Message msg = new Message();
        msg.setData(data);

        sendMessage(msg);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if(msg.getData() != null) {
            // A message without that key yields a null errorObject.
            onError((Base2Response.ErrorObject) msg.getData().getSerializable(TAG_ERROR_DATA));
        }
        else
            super.dispatchMessage(msg);
    }

    public abstract void onError(Base2Response.ErrorObject errorObject);
}

// Stand-in for the Zopim chat SDK (not served): keeps the visitor details for the chat screen;
// connects to no chat service.
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;

public final class ZopimChat {

    private static VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    public static synchronized void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static synchronized VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static class SessionConfig {

        private PreChatForm preChatForm;

        public SessionConfig preChatForm(PreChatForm form) {
            preChatForm = form;
            return this;
        }

        public PreChatForm getPreChatForm() {
            return preChatForm;
        }
    }
}

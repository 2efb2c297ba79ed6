// Stand-in for the Zopim chat SDK (not served): instead of a chat, a plain screen that shows the
// visitor details and pre-chat form the app handed over. Connects to no chat service.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChatActivity extends Activity {

    private static final String EXTRA_PRE_CHAT_NAME = "pre_chat_name";
    private static final String EXTRA_PRE_CHAT_PHONE = "pre_chat_phone";

    public static void startActivity(Activity context, ZopimChat.SessionConfig config) {
        Intent intent = new Intent(context, ZopimChatActivity.class);
        PreChatForm form = config.getPreChatForm();
        if (form != null) {
            intent.putExtra(EXTRA_PRE_CHAT_NAME, String.valueOf(form.getName()));
            intent.putExtra(EXTRA_PRE_CHAT_PHONE, String.valueOf(form.getPhoneNumber()));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VisitorInfo visitor = ZopimChat.getVisitorInfo();
        StringBuilder text = new StringBuilder("Chat\n");
        if (visitor != null) {
            text.append("name: ").append(visitor.getName()).append('\n')
                    .append("phone: ").append(visitor.getPhoneNumber()).append('\n')
                    .append("note: ").append(visitor.getNote()).append('\n');
        }
        text.append("pre-chat name: ").append(getIntent().getStringExtra(EXTRA_PRE_CHAT_NAME)).append('\n')
                .append("pre-chat phone: ").append(getIntent().getStringExtra(EXTRA_PRE_CHAT_PHONE));
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}

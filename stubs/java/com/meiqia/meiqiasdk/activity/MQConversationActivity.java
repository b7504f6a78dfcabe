// Stand-in for the Meiqia SDK's conversation screen, built in code: a title bar (MQConfig.ui),
// the chat of the client named by the customized id (else the current client) and a text input.
// Shown messages count as read; a new agent message is shown as it arrives.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.core.MQManager;
import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.util.MQConfig;

public class MQConversationActivity extends Activity {
    public static final String CUSTOMIZED_ID = "customizedId";
    public static final String CLIENT_INFO = "clientInfo";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessages();
        }
    };
    private MQManager manager;
    private String clientId;
    private String agent;
    private TextView messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = MQManager.getInstance(this);
        // The CLIENT_INFO extra that MQIntentBuilder puts on the intent is never read in this
        // stub, so the client's information goes nowhere, whereas the Meiqia SDK's conversation
        // screen passes it on to the service.
        clientId = manager.setCurrentClient(getIntent().getStringExtra(CUSTOMIZED_ID));
        agent = MQMessageManager.getInstance(this).getCurrentAgent();

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (MQConfig.ui.titleBackgroundResId != 0) bar.setBackgroundResource(MQConfig.ui.titleBackgroundResId);
        ImageView back = new ImageView(this);
        if (MQConfig.ui.backArrowIconResId != 0) back.setImageResource(MQConfig.ui.backArrowIconResId);
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(v -> onBackPressed());
        TextView title = new TextView(this);
        title.setText(agent);
        title.setTextSize(18);
        title.setGravity(MQConfig.ui.titleGravity == MQConfig.ui.MQTitleGravity.CENTER ? Gravity.CENTER : Gravity.START);
        if (MQConfig.ui.titleTextColorResId != 0) title.setTextColor(getResources().getColor(MQConfig.ui.titleTextColorResId));
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));

        ScrollView scroll = new ScrollView(this);
        messages = new TextView(this);
        messages.setPadding(24, 24, 24, 24);
        scroll.addView(messages);

        LinearLayout input = new LinearLayout(this);
        final EditText text = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            if (text.length() > 0) {
                manager.sendTextMessage(clientId, text.getText().toString());
                text.setText("");
                showMessages();
            }
        });
        input.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        input.addView(send);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(input);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter("new_msg_received_action"));
        showMessages();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    private void showMessages() {
        StringBuilder sb = new StringBuilder();
        for (MQMessage m : manager.readMessages(clientId)) {
            boolean fromAgent = MQMessage.TYPE_FROM_AGENT.equals(m.getFrom_type());
            sb.append(fromAgent ? agent : "我").append("：").append(m.getContent()).append('\n');
        }
        messages.setText(sb);
    }
}

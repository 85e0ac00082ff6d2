// Stand-in for 7moor chat UI's ChatActivity: a plain list of the chat messages with the session state the evaluation callbacks use.
package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.moor.imkf.model.entity.FromToMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity {
    boolean canEvaluate = true;
    boolean inSession;
    String sessionId;
    SharedPreferences sharedPreferences;
    final List<FromToMessage> messageList = new ArrayList<>();
    ArrayAdapter<FromToMessage> chatAdapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("moordata", Context.MODE_PRIVATE);
        listView = new ListView(this);
        // Each message shows as one plain list row holding its toString text (the message field),
        // not the SDK's chat bubbles.
        chatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messageList);
        listView.setAdapter(chatAdapter);
        setContentView(listView);
    }

    /**
     * 评价入口随canEvaluate显示或隐藏；这里没有评价入口
     */
    void updateEvaluateView() {
    }

    void scrollToBottom() {
        listView.setSelection(chatAdapter.getCount() - 1);
    }
}

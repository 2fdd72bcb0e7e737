package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.talvalio.R;

import java.util.List;

/**
 * Replacement for EaseUI's chat input menu (not served by any registry): a text field with a send button, a
 * press-to-speak button handing its touches to the listener, and a "+" button that shows the extend menu. There is
 * no emoji panel.
 */
public class EaseChatInputMenu extends LinearLayout {
    private ChatInputMenuListener listener;

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onBigExpressionClicked(EaseEmojicon emojicon);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 加载输入栏，表情组不支持 */
    public void init(List<EaseEmojicon> emojiconGroupList) {
        // The emoji group list is never read here, whereas EaseUI's init builds its emoji panel
        // from these groups and falls back to its default group when given null.
        inflate(getContext(), R.layout.ease_chat_input_menu, this);
        final EditText editText = findViewById(R.id.ease_et_sendmessage);
        final View extendMenu = findViewById(R.id.ease_extend_menu);
        findViewById(R.id.ease_btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (listener != null && content.length() > 0) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
        findViewById(R.id.ease_btn_press_to_speak).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        findViewById(R.id.ease_btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        ((EaseChatExtendMenu) findViewById(R.id.ease_extend_menu)).registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }
}

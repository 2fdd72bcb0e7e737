/*
 * EditText that clears its focus when Back is released while an input method is shown, then still
 * passes the key on so the keyboard closes as usual.
 */
package com.garreza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入框：软键盘打开时按返回键只收起键盘并清除焦点
 */
public class KeyboardListenEdittext extends EditText {

	public KeyboardListenEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			clearFocus();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}

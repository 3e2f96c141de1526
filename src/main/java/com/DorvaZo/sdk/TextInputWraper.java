/*
 * Turns each edit into a string for the GL view's input handler: a backspace character when the
 * text shrinks or one character is removed, the added tail when it grows, otherwise an empty
 * string.
 */
package com.DorvaZo.sdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.DorvaZo.sdk.utils.DorvaZoLog;

class TextInputWraper implements TextWatcher {
	private String beforeText;
	private int beforeCount = 0;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeText = s.toString();
		beforeCount = count;
		DorvaZoLog.d(DorvaZoLog.Tag.INPUT, "beforeTextChanged:"+beforeText);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		String sendStr = "";
		if ((beforeCount == 1 && count == 0) || (str.length() < beforeText.length())) {
			sendStr = "\b";
		} else if (count > 0 && str.length() > beforeText.length()) {
			// Only characters past the old length are sent, e.g. "ab" to "abc" sends "c".
			sendStr = str.substring(beforeText.length());
		}
		DorvaZoGlobal.ms_c_GLView.onInputEvent(sendStr);
		DorvaZoLog.d(DorvaZoLog.Tag.INPUT, "onTextChanged:"+str);
	}
}

/*
 * Bridges the system soft keyboard to native code through a hidden EditText. The constructor
 * registers with the native side and keeps the field invisible with the keyboard down. Open posts
 * one runnable that loads the text, picks numeric or text input and shows the field and keyboard,
 * then a second runnable that a second later records whether the field stayed open; close posts
 * the reverse. All view changes go through a Handler tied to the constructing thread, so Open and
 * close may be called from other threads.
 */
package com.DorvaZo.sdk;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.DorvaZo.sdk.utils.DorvaZoUtils;
import com.EvveTor.sdk.baseactivity.DorvaZoBaseGameActivity;

/**
 * MobiMirage输入框，用于接收系统输入法输入的字符。使用android原生接口实现。
 */
public class DorvaZoInput {
	
    private TextInputWraper textInputWraper;
	private Context context;
	private InputMethodManager mImm;
	private EditText mEdit;
	/**
	 * Bound to the looper of the thread that builds this object, so that thread needs a looper.
	 */
	private Handler _handler = new Handler();
	public boolean isOpen = false;
	
	public  DorvaZoInput(Context c, EditText edit){
		context = c;
		mEdit = edit;
		mEdit.setVisibility(View.INVISIBLE);
		InputInitJni();
		mImm = ((InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE));
		mImm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		textInputWraper = new TextInputWraper();
	}
	
    @Override
    protected void finalize() {
        InputUninitJni();
    }
    
    public void close(){
    	isOpen = false;
    	_handler.post(new Runnable(){
    		@Override
    		public void run(){
    			mEdit.setVisibility(View.GONE);
    			mImm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
    		}
    	});
    }
    
    public void Open(final int height, final String text, int returnType, final int inputType){
    	
    	_handler.post(new Runnable(){
    		@Override
    		public void run(){
    			// Detached so setText does not reach textInputWraper as typed input; it is added
    			// back once text, type and cursor are set.
    			mEdit.removeTextChangedListener(textInputWraper);
    			mEdit.setText(text);
    			// Only types 2, 4 and 5 are numeric; any other value gets text input back.
    			if(inputType == 2 || inputType == 4 || inputType ==5){ //数字
    				mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    			}else{
    				mEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    			}
    			
    			// For example, "abc" puts the cursor at 3; a null text fails here.
    			mEdit.setSelection(text.length());//设置光标所在位置
    			
    			mEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    			mEdit.addTextChangedListener(textInputWraper);
    			mEdit.setVisibility(View.VISIBLE);
    			
    			mEdit.getLayoutParams().height = height;
    			mImm.showSoftInput(mEdit, 0);
    		}
    	});
		_handler.postDelayed(new Runnable(){
    		@Override
    		public void run(){
    			// A close() within the second has hidden the field again.
    			isOpen = mEdit.getVisibility() == View.VISIBLE;
    			// The constructor's Context must be a DorvaZoBaseGameActivity, or this cast
    			// throws.
    			DorvaZoUtils.systemUiVisibility((DorvaZoBaseGameActivity)context, true);//恢复隐藏导航栏
    		}
    	}, 1000);
    }
    
    public native void InputInitJni();
    public native void InputUninitJni();
    
    public static native void Message(String text);

}

package com.DorvaZo.sdk;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.DorvaZo.sdk.service.DorvaZoInformationInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game screen. The engine draws each frame through this view's renderer, and every event for
 * the engine is queued onto the GL thread, where the engine runs.
 */
public class DorvaZoGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	// 调试信息服务，用于统计帧数
	private DorvaZoInformationInterface information;

	public DorvaZoGLView(Context context) {
		super(context);
		setRenderer(this);
	}

	public void setInformation(DorvaZoInformationInterface information) {
		this.information = information;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRender();
		if (information != null) {
			information.addFrame();
		}
	}

	public void onInputEvent(final String text) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				DorvaZoInput.Message(text);
			}
		});
	}

	public void mediaMessage(final DorvaZoMediaClient.PlayerObject playerObject) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				DorvaZoMediaClient.MediaCompletJni(playerObject.getValue());
			}
		});
	}

	/**
	 * msg is the socket's read buffer; SocketCon reads no more until the game calls isReaded.
	 */
	public void socketMessage(final int id, final int event, final byte[] msg, final int size) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSocketMessage(id, event, msg, size);
			}
		});
	}

	public void nativeMessage(final int eventPointer, final int code, final String msg) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeEvent(eventPointer, code, msg);
			}
		});
	}

	// action: 0 按下，1 抬起
	public void onKeyEvent(final int action, final int keyCode) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeKeyEvent(action, keyCode);
			}
		});
	}

	private native void nativeInit();
	private native void nativeResize(int width, int height);
	private native void nativeRender();
	private native void nativeSocketMessage(int id, int event, byte[] msg, int size);
	private native void nativeEvent(int eventPointer, int code, String msg);
	private native void nativeKeyEvent(int action, int keyCode);
}

/*
 * Runs one TCP connection on a background thread and reports it to the GL view as numbered events
 * tagged with this instance's id: 1 once connected, 2 with each received chunk, 3 when the stream
 * ends, 0 on errors. Connect blocks its caller until the thread marks the connection open. Each
 * chunk is passed on in the reader's own buffer, so the reader waits for isReaded before reading
 * again.
 */
package com.DorvaZo.sdk;

import android.os.SystemClock;

import com.DorvaZo.sdk.utils.DorvaZoLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SocketCon {

	private Socket mClient = null;
	private String mAddr;
	private int mPort;
	private OutputStream mOutput = null;
	/**
	 * Written by the reader thread and polled by Connect's wait loop, hence volatile; while true,
	 * sendMessage drops every event.
	 */
	private volatile boolean isClosed = true;
	private int mId;

	private boolean isRunning = false;

	public SocketCon(int id) {
		mId = id;
		isClosed = true;
	}

	private void sendMessage(int event, byte[] msg, int size) {
		if (!isClosed) {
			DorvaZoLog.d(DorvaZoLog.Tag.SOCKET, "sendMessage event:"+event);
			DorvaZoGlobal.ms_c_GLView
					.socketMessage(mId, event, msg, size);
		}
	}

	private Thread thread = null;

	public void Connect(String addr, int port) {
		mAddr = addr;
		mPort = port;

		// Only one reader thread at a time; the thread clears this field when it ends, so Connect
		// can be called again.
		if (thread == null) {
			thread = new Thread() {
				public void run() {
					// Set before the socket is created, so the wait in Connect ends even if
					// connecting throws.
					isClosed = false;
					try {
						mClient = new Socket(mAddr, mPort);

						if (mClient != null) {
							mOutput = mClient.getOutputStream();
							sendMessage(1, null, 0);
						}
						if (mClient != null) {
							byte[] buff = new byte[16384];
							InputStream input = mClient.getInputStream();
							int size;

							while (mClient != null && mClient.isConnected()) {
								size = input.read(buff);

								if (size == 0) { // now read nothing
									SystemClock.sleep(1);
									continue;
								}
								// A negative count is end of stream: leave the loop, report event
								// 3 and close.
								if (size < 0) {
									break;
								}

								// Cleared before the event goes out, so an isReaded call made
								// during sendMessage is not lost.
								readed = false;
								sendMessage(2, buff, size);
								// wait until the receiver has consumed the buffer
								while (readed == false) {
									try {
										sleep(1);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							sendMessage(3, null, 0);
							Close();
							thread = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						sendMessage(0, null, 0);
						// A failed connect leaves mClient null and isClosed false, which the wait
						// loop below may not have seen yet.
						if (mClient != null)
							Close();
						thread = null;
					}
				}
			};

			thread.start();

			while (isClosed == true) {
				SystemClock.sleep(1);
			}
		} else {
			DorvaZoLog.e(DorvaZoLog.Tag.SOCKET, "socket is connected ,cant connected towice");
			sendMessage(0, null, 0);
		}
	}

	private volatile boolean readed;

	/**
	 * The receiver must call this after each event 2, or the reader thread keeps waiting and reads
	 * nothing more.
	 */
	public void isReaded() {
		readed = true;
	}

	/**
	 * Writes on the caller's thread; does nothing until the reader thread has opened the output
	 * stream, and reports an IOException as event 0.
	 */
	public void Send(byte[] buff) {
		try {
			if (mOutput != null) {
				mOutput.write(buff);
				mOutput.flush();
			}
		} catch (IOException e) {
			sendMessage(0, null, 0);
		}
	}

	public void Close() {
		// The flag check makes repeated calls do nothing.
		if (isClosed == false) {
			isClosed = true;

			try {
				if (mClient != null && mClient.isConnected()) {
					mClient.shutdownInput();
					mClient.shutdownOutput();
					mClient.close();
					mClient = null;
				}
			} catch (IOException e) {
				sendMessage(0, null, 0);
			}
		}
	}
}

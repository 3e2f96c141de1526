package com.DorvaZo.sdk;

import java.util.HashMap;

/**
 * The engine's sockets, reached through DorvaZoGlobal.ms_c_SocketClient: one SocketCon per id,
 * made on the id's first call.
 */
public class DorvaZoSocketClient {
	private HashMap<Integer, SocketCon> sockets = new HashMap<Integer, SocketCon>();

	public DorvaZoSocketClient() {
	}

	private synchronized SocketCon get(int id) {
		SocketCon con = sockets.get(id);
		if (con == null) {
			con = new SocketCon(id);
			sockets.put(id, con);
		}
		return con;
	}

	public void Connect(int id, String addr, int port) {
		get(id).Connect(addr, port);
	}

	public void Send(int id, byte[] buff) {
		get(id).Send(buff);
	}

	public void Close(int id) {
		get(id).Close();
	}

	public void isReaded(int id) {
		get(id).isReaded();
	}
}

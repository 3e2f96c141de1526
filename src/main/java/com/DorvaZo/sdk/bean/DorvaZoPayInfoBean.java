/*
 * Carries one payment request from the game to DorvaZoSDK.OtherPlatformPay: every field is set
 * once by the constructor and only read after, and the inherited event pointer tells DorvaZo2AsMsg
 * where the platform's answer goes.
 */
package com.DorvaZo.sdk.bean;

/**
 * A payment asked for by the game.
 */
public class DorvaZoPayInfoBean extends DorvaZoCommonBean {
	private String custom;
	private float price;
	private int count;
	private String wares;
	private int serverid;
	private String orderid;

	public DorvaZoPayInfoBean(int eventPointer, String custom, float price, int count,
			String wares, int serverid, String orderid) {
		// Must come first; it keeps the event pointer.
		super(eventPointer);
		this.custom = custom;
		this.price = price;
		this.count = count;
		this.wares = wares;
		this.serverid = serverid;
		this.orderid = orderid;
	}

	public String getCustom() {
		return custom;
	}

	public float getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public String getWares() {
		return wares;
	}

	public int getServerid() {
		return serverid;
	}

	public String getOrderid() {
		return orderid;
	}
}

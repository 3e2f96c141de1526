package com.DorvaZo.sdk.bean;

/**
 * A platform call from the game; its answer goes back to the game at eventPointer.
 */
public class DorvaZoCommonBean {
	private int eventPointer;

	public DorvaZoCommonBean(int eventPointer) {
		this.eventPointer = eventPointer;
	}

	public int getEventPointer() {
		return eventPointer;
	}
}

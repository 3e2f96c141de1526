package com.DorvaZo.sdk.service;

import java.util.Observer;

/**
 * The debug information service, as its binder gives it.
 */
public interface DorvaZoInformationInterface {
	void addFrame();

	void addObserver(Observer observer);
}

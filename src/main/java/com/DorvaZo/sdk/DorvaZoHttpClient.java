package com.DorvaZo.sdk;

/**
 * HTTP requests of the engine, reached through DorvaZoGlobal.ms_c_HttpClient.
 */
public class DorvaZoHttpClient {
	public DorvaZoHttpClient() {
	}
}

package com.DorvaZo.sdk.bean;

/**
 * A game server, told to the platform.
 */
public class DorvaZoServerInfoBean {
}

package com.DorvaZo.sdk.bean;

/**
 * A platform call of the game's own.
 */
public class DorvaZoCustomMethodBean {
}

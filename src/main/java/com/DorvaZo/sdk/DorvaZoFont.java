package com.DorvaZo.sdk;

/**
 * Fonts of the engine.
 */
public class DorvaZoFont {
	public DorvaZoFont() {
	}
}

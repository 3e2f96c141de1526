/*
 * Part of the native engine's stand-in (see ShadowDorvaZoGLView): the text the game receives.
 */
package com.DorvaZo.host;

import com.DorvaZo.sdk.DorvaZoInput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DorvaZoInput.class)
public class ShadowDorvaZoInput {
	@Implementation
	protected static void Message(String text) {
		ShadowDorvaZoGLView.log("input " + text);
	}
}

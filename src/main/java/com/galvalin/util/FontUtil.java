package com.galvalin.util;

/**
 * Font styles an app maps to font assets through PixplicityApp.getFont.
 */
public class FontUtil {

	public enum Font {
		DEFAULT,
		TITLE,
		BOLD
	}
}

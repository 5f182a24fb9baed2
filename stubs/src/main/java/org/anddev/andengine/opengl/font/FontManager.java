// The project's stand-in for AndEngine's font manager (the type of Engine.getFontManager(), named
// by no caller): keeps which fonts were loaded; loading again changes nothing.
package org.anddev.andengine.opengl.font;

import java.util.HashSet;

public class FontManager {
	private final HashSet<Font> mLoaded = new HashSet<Font>();

	public void loadFont(Font pFont) {
		mLoaded.add(pFont);
	}

	public void loadFonts(Font... pFonts) {
		for (Font font : pFonts)
			loadFont(font);
	}
}

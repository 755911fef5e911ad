package com.um.ushow.room.gift.effect;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the image frames of an unzipped effect archive (not the archive itself).
 */
class EffectFileFilter implements FilenameFilter {
	final GiftEffectCache cache;

	EffectFileFilter(GiftEffectCache cache) {
		this.cache = cache;
	}

	@Override
	public boolean accept(File dir, String name) {
		// The extension check ignores case, so ".PNG" passes; a ".zip" or any other file is left
		// out.
		String lower = name.toLowerCase();
		return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".gif");
	}
}

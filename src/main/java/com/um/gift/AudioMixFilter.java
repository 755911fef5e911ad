/*
 * Directory filter that accepts only names ending in .sam and ignores its player argument.
 */
package com.um.gift;

import java.io.File;
import java.io.FilenameFilter;

final class AudioMixFilter implements FilenameFilter 
{
	
	AudioMixFilter(GiftPlayer giftPlayer) {
	}

	@Override
	public final boolean accept(File dir, String name)
	{
		return name.endsWith(".sam");
	}
}

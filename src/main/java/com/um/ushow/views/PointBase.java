/*
 * Immutable integer x, y position, extended by sprites such as FadingSprite.
 */
package com.um.ushow.views;

class PointBase
{
	final int x;
	final int y;

	public PointBase(int px, int py)
	{
		this.x = px;
		this.y = py;
	}
}

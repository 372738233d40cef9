/*
 * Callback receiving the position of a touched gallery item.
 */
package com.ralsadex.tv.jtq.imageplayer;

public interface GalleryItemOnclickListener {
	public void onItemClick(int vPosition);
}

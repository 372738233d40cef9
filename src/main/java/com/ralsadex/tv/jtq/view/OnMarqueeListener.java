/*
 * Callbacks for marquee start, stop and each completed scroll pass.
 */
package com.ralsadex.tv.jtq.view;

public interface OnMarqueeListener {
	public void onStartScroll();
	public void onStopScroll();
	public void scrollOver(int count);
}

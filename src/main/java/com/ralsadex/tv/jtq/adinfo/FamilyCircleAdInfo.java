/*
 * Holds one ad entry's source content, target type, target content and focus flag.
 */
package com.ralsadex.tv.jtq.adinfo;

public class FamilyCircleAdInfo {

	public String sourceContent;

	public String targetType;

	public String targetContent;

	public boolean focusFlag; // if onfous
}

/*
 * Plain holder of a file's name, path and modification time.
 */
package com.ralsadex.tv.qqMonent;

public class FileInfo
{
	public String name;
	public String path;
	public long lastModified;
}

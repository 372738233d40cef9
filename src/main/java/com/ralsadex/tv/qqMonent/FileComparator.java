/*
 * Orders FileInfo objects by lastModified in ascending order, so sorting with it puts the oldest
 * file first and the newest last.
 */
package com.ralsadex.tv.qqMonent;

import java.util.Comparator;

public class FileComparator implements Comparator<FileInfo>
{

	@Override
	public int compare(FileInfo lhs, FileInfo rhs)
	{
		  if (lhs.lastModified < rhs.lastModified)
		  {
		   return -1;
		  } else if (lhs.lastModified == rhs.lastModified) {
		   return 0;
		  } else {
		   return 1;
		}
	 }

}

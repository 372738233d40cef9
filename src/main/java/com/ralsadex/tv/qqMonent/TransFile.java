/*
 * Mutable holder of a transferred file's path, tiny ID, transfer cookie and file type. Its fields
 * start empty, zero or -1 until they are set.
 */
package com.ralsadex.tv.qqMonent;

public class TransFile
{
	private String PATH = "";
	private long TINYID = 0L;
	private String DATE = "";
	private long Transfer_Cookie = 0L;
	/**
	 * Stays -1 until setFILETYPE is called.
	 */
	private int FILETYPE = -1;

	public String getPATH()
	{
		return PATH;
	}

	public void setPATH(String pATH)
	{
		PATH = pATH;
	}

	public long getTINYID()
	{
		return TINYID;
	}

	public void setTINYID(long tINYID)
	{
		TINYID = tINYID;
	}

	public long getTransfer_Cookie()
	{
		return Transfer_Cookie;
	}

	public void setTransfer_Cookie(long transfer_Cookie)
	{
		Transfer_Cookie = transfer_Cookie;
	}

	public int getFILETYPE()
	{
		return FILETYPE;
	}

	public void setFILETYPE(int fILETYPE)
	{
		FILETYPE = fILETYPE;
	}
}

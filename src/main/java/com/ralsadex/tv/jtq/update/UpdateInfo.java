package com.ralsadex.tv.jtq.update;

public class UpdateInfo {
	public String versionName;// 当前版本名
	public String APKUrl;// 下载APK的链接
	public String shortRecomm;// 新版本简要描述
	public int upateType;// 0是不强制1是强制更新
	public String md5String;// 当前版本的MD5
	public String forceUpgradePic;// 强制更新时,提示的图片
	public boolean isDowloaded;// 是否下载完毕
	public boolean isPicDowloaded;// 是否下载完更新提示图

}

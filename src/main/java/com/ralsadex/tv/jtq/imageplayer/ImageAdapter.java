/*
 * Supplies gallery item views for a list of PicData, each showing a thumbnail loaded from disk
 * through JTQApplication.displayFromDisk. Thumbnail paths are derived from each item's file path
 * and type, and a tag icon marks type-1 items. Touching a thumbnail reports its position to the
 * public listener field, which must be set before the first touch. The selected id and privatePush
 * are only stored for callers; getView reads neither.
 */
package com.ralsadex.tv.jtq.imageplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.qqMonent.sqlite.PicData;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private String TAG = "[ImageAdapter]";
	private Context mContext;
	/**
	 * Replaced by the constructor's list, which may be null; getCount then returns 0.
	 */
	private List<PicData> imageFileInfoList = new ArrayList<PicData>();
	private Boolean privatePush = false;
	public GalleryItemOnclickListener listener;

	public ImageAdapter(Context c, List<PicData> picDataList) {
		mContext = c;
		this.imageFileInfoList = picDataList;
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Starts at -1, a value no list position can take.
	 */
	private int itemSelectedId = -1;

	public int getItemSelectedId() {
		return itemSelectedId;
	}

	public void setItemSelectedId(int itemSelectedId) {
		this.itemSelectedId = itemSelectedId;
		Log.d("dev_a", "=========="
				+ "itemSelectedId=" + itemSelectedId);
	}

	public int getCount() {
		if (imageFileInfoList != null) {
			return imageFileInfoList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the position itself rather than the PicData; getItemId does the same.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater layoutInflater = null;

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of cached
	 * bitmaps.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(0) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(0) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(0) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory() // 设置下载的图片是否缓存在内存中
			.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象

	public View getView(final int position, View view, ViewGroup parent) {
		// Recycled views are reused, so their visible state must be reset below on each call.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.photoitem_gally_adapt, null);
		}
		ImageView imageView = ((ImageView) view
				.findViewById(R.id.grid_adapter_imageView));
		String thumbanilsUrl = null;
		ImageView tagView = ((ImageView) view.findViewById(R.id.tag));
		if ((imageFileInfoList != null) && (imageFileInfoList.size() > 0)) {
			// Hidden first because a recycled view may still show the tag from a type-1 item.
			tagView.setVisibility(View.GONE);
			if (imageFileInfoList.get(position).getFILETYPE() == 0) {// 图片
				String videpath = imageFileInfoList.get(position).getPATH();
				// Type 0: "/x/p.png" gives "/x/p_thumb.jpg". The path needs a dot, since
				// lastIndexOf returns -1 without one and substring then throws.
				thumbanilsUrl = videpath.substring(0, videpath.lastIndexOf("."))
						+ "_thumb.jpg";
			}else if(imageFileInfoList.get(position).getFILETYPE() == 1){
				String videpath = imageFileInfoList.get(position).getPATH();
				// Type 1: "/x/v.mp4" gives "/x/v.jpg", and the tag icon is shown.
				thumbanilsUrl = videpath.substring(0, videpath.lastIndexOf("."))
						+ ".jpg";
				tagView.setVisibility(View.VISIBLE);
			}
			// For any other type the URL stays null and is passed on as is.
			JTQApplication.displayFromDisk(thumbanilsUrl, imageView, options);
		}

		// A new listener is set on each getView call; it fires on every touch event, including
		// down, move and up, and returning false lets the event reach other handlers.
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("ImageAdapter", "onTouch");
				listener.onItemClick(position);
				return false;
			}
		});
		
		return view;
	}

	public Boolean getPrivatePush() {
		return privatePush;
	}

	public void setPrivatePush(Boolean privatePush) {
		this.privatePush = privatePush;
	}

}

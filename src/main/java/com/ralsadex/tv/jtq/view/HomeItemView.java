/*
 * A grid item that inflates homeitem_view into itself, exposes its main image and keeps a string
 * picture id. Every constructor stores the context before init(), because inflation needs it.
 * setFocus swaps a focus drawable for a transparent background, and ShowType toggles the tag
 * overlay.
 */
package com.ralsadex.tv.jtq.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.tv.jtq.R;

public class HomeItemView extends RelativeLayout {
	private Context mContext;
	private ImageView mImageView, mImageView_play;
	private String id;
	private RelativeLayout focus;

	public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public HomeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public void setFocus(boolean hasfocus){
		if(hasfocus){
			this.setBackgroundResource(R.drawable.focus_bg);
		}else{
			this.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	public HomeItemView(Context context) {
		super(context);
		mContext = context;
		init();

	}
	
	/**
	 * 1 shows the tag overlay; 0 and 2 hide it but keep its space with INVISIBLE; any other value
	 * leaves it unchanged.
	 */
	public void ShowType(int v){
		switch (v) {
		case 0:
			mImageView_play.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mImageView_play.setVisibility(View.VISIBLE);
			break;
		case 2:
			mImageView_play.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	private void init() {
		bindLayout();
		findid();
		initData();
	}

	private void initData() {
		
	}

	private void bindLayout() {

		inflate(mContext, R.layout.homeitem_view, this);

	}

	private void findid() {
		mImageView = (ImageView) findViewById(R.id.image_pic);
		mImageView_play = (ImageView) findViewById(R.id.tag);
	}

	public ImageView getmImageView() {
		return mImageView;
	}

	public void setmImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}
	
	/**
	 * An overload taking a String, separate from View.setId(int); it does not change the view id
	 * and is read back by getPicId().
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public String getPicId() {
		return id;
	}
}

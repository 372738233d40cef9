/*
 * A single-line text that scrolls itself horizontally when its text is at least 114 pixels wide.
 * startFor0() re-measures the text, and after 500 ms a handler message shows the view and starts
 * run(), which reposts itself every 15 ms until stopScroll() or a set number of passes. The
 * listener hears of start, stop and each finished pass, and a window that stops being visible
 * cancels both the pending start and the scrolling.
 */
package com.ralsadex.tv.jtq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MarqueeText extends TextView implements Runnable {

	private int currentScrollX;
	private int textWidth;
	private boolean isStop = false;
	private boolean isMeasure = false;
	private OnMarqueeListener mOnMarqueeListener;
	// 滚动次数
	private int index = 0;
	// 当index与endIndex序数相同时，停留一个ScrollX的位置
	private int endIndex = 0;
	// 滚动速度
	private int moveSpeed = 2;
	
	/**
	 * Only message 1 is ever sent. The handler binds to the constructing thread's looper, so the
	 * view must be built on a looper thread such as the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            setVisibility(View.VISIBLE);
            startScroll();
        }
	};

	public MarqueeText(Context context) {
		super(context);
		init();
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Widths below 114 are raised to 114 and the text is centered; for example, text 80 wide gets
	 * width 114. Any existing layout params are replaced with LinearLayout ones.
	 */
	private void init() {
		getTextWidth();
		Log.d("wangzx", "textWidth" + textWidth);
		int width = textWidth > 114 ? textWidth : 114;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (textWidth < 114) {
			setGravity(Gravity.CENTER_HORIZONTAL);
		}
		setLayoutParams(lp);
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isMeasure) {
			// 文字宽度只需获取一次就可以了
			getTextWidth();
			isMeasure = true;
		}
	}

	public void setOnMarqueeListener(OnMarqueeListener mOnMarqueeListener) {
		this.mOnMarqueeListener = mOnMarqueeListener;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (!(visibility == View.VISIBLE)) {
			mHandler.removeMessages(1);
			stopScroll();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	private void getTextWidth() {

		Paint paint = this.getPaint();
		String str = this.getText().toString();
		textWidth = (int) paint.measureText(str);
	}

	/**
	 * Each tick moves the text moveSpeed pixels left. Once scrollX reaches textWidth, the pass is
	 * counted and scrolling restarts at -0.9 times textWidth, so the text re-enters from the
	 * right. For example, with width 200 and speed 2, the first pass takes 100 ticks, and each
	 * later pass starts at -180 and takes 190 ticks.
	 */
	@Override
	public void run() {
		currentScrollX += moveSpeed;// 滚动速度
		Log.d("cedar", "currentScrollX=" + currentScrollX);
		scrollTo(currentScrollX, 0);
		// Checked after scrolling, so the tick after stopScroll() snaps back to 0 and stops
		// reposting.
		if (isStop) {
			currentScrollX = 0;
			scrollTo(0, 0);
			return;
		}
		if (getScrollX() >= textWidth) {
			
			if (mOnMarqueeListener != null) {
				mOnMarqueeListener.scrollOver(index);
			}
			this.index++;
			Log.d("cedar", "endIndex=" + endIndex + "|index=" + index + " |currentScrollX=" + currentScrollX);
			currentScrollX = (int) (-textWidth * 0.9);
			// endIndex 0 scrolls forever; otherwise scrolling stops after endIndex passes and the
			// text stays at the restart offset.
			if (this.endIndex != 0 && this.endIndex <= this.index) {
				scrollTo(currentScrollX, 0);
				stopScroll();			
				return;
			}
			
		}
		postDelayed(this, 15);
	}

	/**
	 * 设置滚动速度
	 * 
	 * @param moveSpeed
	 */
	public void setMoveSpeed(int moveSpeed) {
		this.moveSpeed = moveSpeed;
	}

	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * 设置何时停止
	 * 
	 * @param endIndex
	 */
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	private void startScroll() {
		if (mOnMarqueeListener != null) {
			mOnMarqueeListener.onStartScroll();
		}
		isStop = false;
		// Removing before posting keeps a single run() chain, so repeated starts do not speed up
		// the scroll.
		this.removeCallbacks(this);
		post(this);
	}

	public void stopScroll() {
		if (mOnMarqueeListener != null) {
			mOnMarqueeListener.onStopScroll();
		}
		mHandler.removeMessages(1);
		isStop = true;
	}

	/**
	 * Narrower text never scrolls; a pending start is replaced, so the 500 ms delay starts over.
	 */
	public void startFor0() {
		init();
		Log.d("wangzx",""+textWidth);
		if(textWidth >= 114){
			index = 0;
			currentScrollX = 0;
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 500);//启动停留视图起效
		}
	}

}

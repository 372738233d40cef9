/*
 * Shows stored media items full screen, one at a time, from a list loaded out of the local
 * database, with a thumbnail strip (a Gallery) for picking items. The current item is held in
 * index. onCreate seeds it from the picid extra. Gallery selection, the left and right keys and
 * deletion all move it, then call setImageDisplay to redraw the still image or a video's .jpg
 * thumbnail. Enter on an item of file type 1 hands its path to MSIVideoView, sizes that view from
 * the video's metadata and later hides the thumbnail. timeHandler runs the auto-hide tasks, and
 * m_handler runs a 1 s loop that refreshes the progress bar while it is visible.
 */
package com.ralsadex.tv.jtq.imageplayer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.jtq.utils.MyTimeUtils;
import com.ralsadex.tv.jtq.utils.Utils;
import com.ralsadex.tv.jtq.view.CustomDialog;
import com.ralsadex.tv.qqMonent.sqlite.DataListOperation;
import com.ralsadex.tv.qqMonent.sqlite.PicData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImagePlayerActivity extends Activity implements
		OnItemSelectedListener {
	private static final String TAG = "ImagePlayerActivity";

	private Gallery mGallery;
	private ImageView mSwitchView;
	private MSIVideoView msiVideoView; 
	/**
	 * Replaced by a new ImageAdapter on every refreshViews call, and the click listener is
	 * attached to each new instance, so any reference held elsewhere goes stale after a rebuild.
	 */
	private ImageAdapter imageAdapter = null;

	/**
	 * Items in display order, with index pointing into them; delTheFile removes entries in place,
	 * which is why index is clamped after each removal.
	 */
	private List<PicData> playList;
	private RelativeLayout mProgressLayout;
	private TextView mCurrentTimeView;
	private TextView mEndTimeView;
	private ImageView mProgressIndicator;
	private ImageView mProgressPoint;
	private ImageView mPauseView;
	private TextView mNoPicHint;// 媒体列表若加载不到图片，则显示该提示
	private RelativeLayout mHintLayout;// 操作提示
	public RelativeLayout galleryLayout;// 缩略图列表
	private RelativeLayout mGalleryLayout;// 缩略图列表

	/**
	 * Delay in milliseconds before the hint and the thumbnail strip hide themselves; each
	 * interaction removes and reposts the pending hide, so the 5 s count restarts from the last
	 * action.
	 */
	private int HIDE_TIME = 5000;
	private Handler timeHandler = new Handler();

	/**
	 * Position of the shown item within playList; stays 0 when picid matches no entry, and becomes
	 * -1 once the last remaining item is deleted.
	 */
	private int index = 0;
	/**
	 * Pixel distance the progress indicator travels; updateView maps the played fraction onto it,
	 * so a video half way through gives a left padding of 775.
	 */
	private static int sScrollRange = 1550;

	private static final int MESSAGE_REFRESH_PROGRESS = 1;

	/**
	 * Passed to JTQApplication.displayFromDisk: the default video thumbnail shows while loading
	 * and on failure, and bitmaps are cached in memory only and decoded as RGB_565 to halve their
	 * size against ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_video_thumb)
			// 设置图片在下载期间显示的图片
			.showImageOnFail(R.drawable.default_video_thumb)
			// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.build(); // 构建完成
	/**
	 * The strip's current slide animation; each show or hide cancels it before starting a new one,
	 * so two animations never drive the same layout at once.
	 */
	private AnimatorSet mAnimator;
	private DataListOperation listclass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_player);

		String tinyid = getIntent().getStringExtra("tinyid");
		String picid = getIntent().getStringExtra("picid");
		boolean isfromuser = getIntent().getBooleanExtra("isfromuser", false);
		
		Log.v(TAG, "get tinyid is " + tinyid + " and picid is " + picid);
		initData(isfromuser, tinyid, picid);
		initViews();
		refreshViews();
		setImageDisplay();
		bFirstSeleted = true;
		// The hint hides itself after HIDE_TIME unless a key or a selection change hides it
		// sooner.
		timeHandler.postDelayed(mRemoveHintTimeTask, HIDE_TIME);
		// Static and public so code outside this activity can post to it; each onCreate replaces
		// it with a handler bound to the new instance's views.
		mediaPlayHandler = new Handler() {
			public void handleMessage(Message msg) {
				// What 1 restores the thumbnail and pause icon and hides the video view, and keeps
				// a still pending hide of the thumbnail from undoing that.
				if (msg.what == 1) {
					timeHandler.removeCallbacks(mDisppearPicRunnalbe);
					mSwitchView.setVisibility(View.VISIBLE);
					mPauseView.setVisibility(View.VISIBLE);
					msiVideoView.setVisibility(View.INVISIBLE);
				}
			}
		};
	}

	/**
	 * Rebuilds the strip and redraws the current item; used after deletion has changed playList.
	 */
	private void refreshPage() {
		refreshViews();
		setImageDisplay();
	}

	/**
	 * Loads either the items of the user named by tinyid or every item, then looks up picid. The
	 * loop does not stop at a match, so with duplicate ids the last one wins, and with no match
	 * index keeps its previous value.
	 */
	private void initData(boolean isfromuser, String tinyid, String picid) {
		if (isfromuser) {
			playList = DataListOperation.getInstance(this).getTheUserData(
					tinyid);
			for (int i = 0; i < playList.size(); i++) {
				if (playList.get(i).getDB_ID().equals(picid)) {
					index = i;
				}
			}

		} else {
			playList = DataListOperation.getInstance(this).getAllPicData();
	
			
			for (int i = 0; i < playList.size(); i++) {
				if (playList.get(i).getDB_ID().equals(picid)) {
					index = i;
				}
			}
			
		}

	}

	private void initViews() {
		msiVideoView = (MSIVideoView) findViewById(R.id.MSIVideoView);
		mProgressLayout = (RelativeLayout) findViewById(R.id.progressbarlayout);
		mProgressIndicator = (ImageView) findViewById(R.id.progress_indicator);

		mProgressPoint = (ImageView) findViewById(R.id.progress_point);
		mCurrentTimeView = (TextView) findViewById(R.id.player_begin_time);
		mEndTimeView = (TextView) findViewById(R.id.player_end_time);
		mNoPicHint = (TextView) findViewById(R.id.no_pic_hint);// 当媒体播放不成功时显示提示页面
		mHintLayout = (RelativeLayout) findViewById(R.id.hint);// 播放控制操作提示界面
		mSwitchView = (ImageView) findViewById(R.id.switcher);// 媒体缩略图
		mPauseView = (ImageView) findViewById(R.id.pauseicon);// 按键图标
		mGallery = (Gallery) findViewById(R.id.gallery);// 媒体播放总缩略图
		mGalleryLayout = (RelativeLayout) findViewById(R.id.gallery_layout);

		mGallery.setOnItemSelectedListener(this);
		// No adapter is set yet, so getCount is 0 and this selects position 0; refreshViews sets
		// the real selection afterwards.
		mGallery.setSelection((mGallery.getCount()) / 2);

		mGallery.setOnItemClickListener(new OnItemClickListener() {

			// A click only moves index, capped at the last position; redrawing is left to
			// onItemSelected and to the adapter's own listener.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "onitemclick--arg2=" + position);
				index = position;
				int size = playList.size() - 1;
				if (index >= size) {
					index = size;
				}
			}
		});
	}

	/**
	 * Must run after every change to playList, since the adapter is built from it. The listener is
	 * assigned after setAdapter because each call creates a fresh adapter without one.
	 */
	protected void refreshViews() {
		Log.i(TAG, "refreshViews--index=" + index);
		mGallery.setAdapter(imageAdapter = new ImageAdapter(this, playList));
		mGallery.setSelection(index);
		imageAdapter.listener = new GalleryItemOnclickListener() {

			// Adapter-side click: selects the item, keeps the strip open another HIDE_TIME,
			// redraws it, then gives the focus frame to the visible child whose slot number equals
			// position and the normal frame to every other child.
			public void onItemClick(int position) {
				Log.i(TAG, "onItemClick--position=" + position);
				mGallery.setSelection(position);
				imageAdapter.setItemSelectedId(position);
				timeHandler.removeCallbacks(mHideGalleryTimeTask);
				timeHandler.postDelayed(mHideGalleryTimeTask, HIDE_TIME);
				index = position;
				setImageDisplay();
				int n = mGallery.getChildCount();
				for (int i = 0; i < n; i++) {
					LinearLayout linearLayout = (LinearLayout) mGallery
							.getChildAt(i).findViewById(
									R.id.grid_adapter_linearLayout);
					if (i == position) {
						linearLayout
								.setBackgroundResource(R.drawable.focusphoto);
					} else {
						linearLayout.setBackgroundResource(R.drawable.normal);
					}
				}
			}
		};
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * True until the first selection callback has run; lets the initial programmatic selection
	 * leave the hint on screen while later ones hide it.
	 */
	private boolean bFirstSeleted = true;

	/**
	 * Fires when focus moves in the strip. It makes the position current, extends the strip's
	 * auto-hide and redraws. The focus frame here follows each visible child's isSelected state,
	 * not its slot number.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "onItemSelected--position=" + position);
		imageAdapter.setItemSelectedId(position);
		timeHandler.removeCallbacks(mHideGalleryTimeTask);
		timeHandler.postDelayed(mHideGalleryTimeTask, HIDE_TIME);
		index = position;
		if (!bFirstSeleted) {
			hideHintLayout();
		}
		bFirstSeleted = false;
		setImageDisplay();

		int n = parent.getChildCount();
		for (int i = 0; i < n; i++) {
			View v = parent.getChildAt(i);
			LinearLayout linearLayout = (LinearLayout) v
					.findViewById(R.id.grid_adapter_linearLayout);
			if (v.isSelected()) {
				linearLayout.setBackgroundResource(R.drawable.focusphoto);
			} else {
				linearLayout.setBackgroundResource(R.drawable.normal);
			}
		}

	}

    /**
     * Opens the file, reads the width key and releases the retriever; a missing or non-numeric
     * value throws NumberFormatException, so the method returns 0.
     */
    public int getMetadata_Width(String path) {  
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();  
        Log.d(TAG,"str:"+path);  
        mmr.setDataSource(path);  
        String s ;
        s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int tmpvalue= 0;
        try
        {
            mmr.release();
            tmpvalue=Integer.valueOf(s);
        }
        catch(NumberFormatException | IOException e)
        {
            e.printStackTrace();
        }

        return tmpvalue;
} 
    /**
     * Same as getMetadata_Width, for the height key; returns 0 when the value is absent.
     */
    public int getMetadata_Height(String path) {  
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();  
        Log.d(TAG,"str:"+path);  
        mmr.setDataSource(path);  
        String s ;
        s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int tmpvalue= 0;
        try
        {
            mmr.release();
            tmpvalue=Integer.valueOf(s);
        }
        catch(NumberFormatException | IOException e)
        {
            e.printStackTrace();
        }

        return tmpvalue;
}    
    
	/**
	 * Rotation in degrees from the metadata, 0 when absent; displaySurfaceView swaps width and
	 * height for 90 and 270.
	 */
	private int getMetadata_Rotation(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();  
        mmr.setDataSource(path);  
        String s ;  
        s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int tmpvalue= 0;
        try
        {
            mmr.release();
            tmpvalue=Integer.valueOf(s);
        }
        catch(NumberFormatException | IOException e)
        {
            e.printStackTrace();
        }

        return tmpvalue;
}    
    
	/**
	 * Picks a fixed box from the video's displayed aspect and centres the view in it. Example:
	 * 1920x1080 rotated 90 becomes 1080x1920, the portrait branch runs, and 1080/1920 = 0.5625 is
	 * not 0.75, so the box is 608x1080. Each metadata read opens the file again.
	 */
	private void displaySurfaceView(String path) {

		int view_w_new = getMetadata_Width(path);
		int view_h_new = getMetadata_Height(path);
		int rotation =  getMetadata_Rotation(path); 
		if (rotation == 90 || rotation == 270) {
			 view_h_new = getMetadata_Width(path);
			 view_w_new = getMetadata_Height(path);
		}
		       	
    	Log.v("Jackwu", "get video w is " + view_w_new + " and height is " + view_h_new);
		RelativeLayout.LayoutParams videoFL;
    	if (view_w_new > view_h_new) {
    		// Only an exact ratio of 0.75 picks the 4:3 box. For example, 640x480 gives 480/640 =
    		// 0.75 and 1120x840, while any other landscape ratio gets 1120x630.
    		if ((float)view_h_new/(float)view_w_new == 0.75) {
    			Log.v("Jackwu", "come into 4:3 field!!");
    			videoFL = new RelativeLayout.LayoutParams(1120, 840);
    			videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
    		}else {
    			Log.v("Jackwu", "come into 16:9 field!!");
    			videoFL = new RelativeLayout.LayoutParams(1120, 630);
    			videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
    		}
    	}else {
    		if ((float)view_w_new/(float)view_h_new == 0.75) {
    			Log.v("Jackwu", "come into 4:3 field!!");
    			videoFL = new RelativeLayout.LayoutParams(810, 1080);
    			videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
    		}else {
    			Log.v("Jackwu", "come into 16:9 field!!");
    			videoFL = new RelativeLayout.LayoutParams(608, 1080);
    			videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
    		}
    	}
    	// The view becomes visible at once, while the thumbnail and pause icon are hidden 600 ms
    	// later by mDisppearPicRunnalbe; mediaPlayHandler's what 1 cancels that task and shows
    	// them again.
    	msiVideoView.setLayoutParams(videoFL);
        //隐藏图片
    	timeHandler.postDelayed(mDisppearPicRunnalbe, 600);
    	//显示播放器
    	msiVideoView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Gives the view a new MediaPlayer and the parsed URI, marks the URI as set and sends what 1
	 * to the view's handler. Starting playback is left to that message, and the enter key calls
	 * this before displaySurfaceView.
	 */
	private void playVideoFile(final String uri) {
		msiVideoView.mVideoPlayer = new MediaPlayer();
		msiVideoView.uri = Uri.parse(uri);
		msiVideoView.haveUri = true;
		msiVideoView.handler.sendEmptyMessage(1);
	}
	
	/**
	 * Runs 300 ms after every redraw through mDisppearVideoPlayRunnalbe. If the video view is up,
	 * it restores the still image, hides the view and releases the player, so moving to another
	 * item ends playback.
	 */
	private void dealWithVideoPlayer(){
		if (msiVideoView.getVisibility() == View.VISIBLE) {
			mSwitchView.setVisibility(View.VISIBLE);
			msiVideoView.setVisibility(View.INVISIBLE);
			releaseMediaPlayer();
		}
		
	}

	/**
	 * Toggles pause on a running video. Pausing leaves msiVideoView.isPlaying true, which is how
	 * the else branch knows a paused video exists to resume. Resuming also shows the progress bar
	 * and slides the strip away.
	 */
	private void dealWithVideoPlayingStatus() {
		if (msiVideoView.mVideoPlayer != null && msiVideoView.isPlaying) {
			if (msiVideoView.mVideoPlayer.isPlaying()) {
				msiVideoView.mVideoPlayer.pause();
				mPauseView.setVisibility(View.VISIBLE);
			} else {
				msiVideoView.mVideoPlayer.start();
				mPauseView.setVisibility(View.INVISIBLE);
				showVideoProgressBar();
				hideThumbGallery();
			}
		}
	}

	private void stopVideoFile() {
		if (msiVideoView.isPlaying) {
			msiVideoView.mVideoPlayer.pause();
			msiVideoView.mVideoPlayer.stop();
			msiVideoView.isPlaying = false;
			msiVideoView.mVideoPlayer.release();
			msiVideoView.mVideoPlayer = null;
		}
	}

	/**
	 * Stops and frees the player and clears both the flag and the reference; a second call does
	 * nothing, because the reference is already null.
	 */
	private void releaseMediaPlayer() {
		if (msiVideoView.mVideoPlayer != null) {
			msiVideoView.isPlaying = false;
			msiVideoView.mVideoPlayer.stop();
			msiVideoView.mVideoPlayer.release();
			msiVideoView.mVideoPlayer = null;
		}
	}

	/**
	 * Slides the strip up 282 px over 500 ms and arms its auto-hide. The setTop(top - height) here
	 * and setTop(top + height) at the end of a hide move the bounds by the same amount in opposite
	 * directions.
	 */
	private void showThumbGallery() {
		if (mGalleryLayout != null) {
			mGalleryLayout.setVisibility(View.VISIBLE);
			timeHandler.removeCallbacks(mHideGalleryTimeTask);
			timeHandler.postDelayed(mHideGalleryTimeTask, HIDE_TIME);
			int top = mGalleryLayout.getTop();
			int height = mGalleryLayout.getMeasuredHeight();
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			Animator yAnimator = ObjectAnimator.ofFloat(mGalleryLayout, "Y",
					new float[] { top, top - 282 });
			mAnimator = new AnimatorSet();
			mAnimator.playTogether(yAnimator);
			mAnimator.setDuration(500);
			mAnimator.start();
			mGalleryLayout.setTop(top - height);
		}

	}

	/**
	 * Runs only while the strip is visible. It slides the strip down 282 px over 500 ms and sets
	 * it GONE in the end listener, so isGalleryShow still reports true during the slide.
	 */
	private void hideThumbGallery() {
		if (isGalleryShow()) {
			if (mGalleryLayout != null) {
				// Captured as finals so the end listener restores the bounds from the values taken
				// before the animation started.
				final int top = mGalleryLayout.getTop();
				final int height = mGalleryLayout.getMeasuredHeight();
				Log.v("Jackwu", "v.getLeft() = " + mGalleryLayout.getLeft()
						+ "v.getTop() = " + mGalleryLayout.getTop());
				Log.v("Jackwu",
						"v.getMeasuredWidth() = "
								+ mGalleryLayout.getMeasuredWidth()
								+ "mGalleryLayout.getMeasuredHeight() = "
								+ mGalleryLayout.getMeasuredHeight());
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				Animator yAnimator = ObjectAnimator.ofFloat(mGalleryLayout, "Y",
						new float[] { top,
								top + 282 });
				mAnimator = new AnimatorSet();
				mAnimator.playTogether(yAnimator);
				mAnimator.setDuration(500);
				mAnimator.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {

					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						mGalleryLayout.setVisibility(View.GONE);
						mGalleryLayout.setTop(top + height);
					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});
				mAnimator.start();
			}
		}
	}

	/**
	 * Also cancels the pending timed hide, so the hint is hidden once whether a key or the timer
	 * gets there first.
	 */
	private void hideHintLayout() {
		timeHandler.removeCallbacks(mRemoveHintTimeTask);
		if (mHintLayout != null && mHintLayout.getVisibility() == View.VISIBLE) {
			mHintLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A null layout counts as hidden; the callers use this to skip hides that have nothing to do.
	 */
	private Boolean isProgressBarShow() {
		if (mProgressLayout != null
				&& mProgressLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	private Boolean isGalleryShow() {
		if (mGalleryLayout != null
				&& mGalleryLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;

	}

	/**
	 * The progress bar disappears 3 s after the last call to showVideoProgressBar, so repeated
	 * seeks keep it on screen.
	 */
	private int PROGRESSBAR_HIDE_TIME = 3000;
	
	/**
	 * Restarts the 3 s hide timer, starts the refresh loop by sending the first tick, and shows
	 * the bar.
	 */
	private void showVideoProgressBar() {
		if (mProgressLayout != null) {
			timeHandler.removeCallbacks(mRemoveProgressBarTimeTask);
			timeHandler.postDelayed(mRemoveProgressBarTimeTask,
					PROGRESSBAR_HIDE_TIME);
			m_handler.sendEmptyMessage(MESSAGE_REFRESH_PROGRESS);
			mProgressLayout.setVisibility(View.VISIBLE);
		}
	}

	public static Handler mediaPlayHandler;
	/**
	 * Removing the pending tick ends m_handler's self-reposting loop, so no updates run while the
	 * bar is hidden.
	 */
	private void hideVideoProgressBar() {
		if (mProgressLayout != null) {
			if (mProgressLayout.getVisibility() == View.VISIBLE) {
				mProgressLayout.setVisibility(View.INVISIBLE);
			}
			m_handler.removeMessages(MESSAGE_REFRESH_PROGRESS);
		}
	}

	/**
	 * Runs only while the bar is visible. It writes position and duration and moves the indicator
	 * by left padding: at 30 s of a 120 s video, 1550 × 0.25 = 387 px. A duration that is not
	 * positive skips the move and avoids dividing by zero.
	 */
	private void updateView() {
		if (mProgressLayout.getVisibility() == View.VISIBLE) {
			if (msiVideoView.isPlaying && msiVideoView.isPlaying) {
				int currentPostion = msiVideoView.mVideoPlayer
						.getCurrentPosition();
				int sEndTime = msiVideoView.mVideoPlayer.getDuration();
				mEndTimeView.setText(MyTimeUtils.getTimeShort(sEndTime));
				mCurrentTimeView
						.setText(MyTimeUtils.getTimeShort(currentPostion));
				if (sEndTime > 0) {
					int scrollIndicatorPosition = (int) (sScrollRange * ((float) currentPostion / sEndTime));
					mProgressIndicator.setPadding(scrollIndicatorPosition, 0,
							0, 0);
					mProgressIndicator.requestLayout();
				}

			}
		}
	}

	/**
	 * Posted to timeHandler, created during field initialisation on the main thread, so the toast
	 * can be requested from any thread.
	 */
	private void showTCLToastMessage(final String strMsg) {
		timeHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), strMsg,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Asks before deleting the current item: confirm calls delTheFile and then dismisses, and
	 * cancel only dismisses. The window is centred and given a fixed size of 756x345 px before it
	 * is shown.
	 */
	private void showDelDialog(){
		//构造一个Builder对象
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		//设置对话框内容
		builder.setMessage(R.string.del_confirm_info);
		//创建对话框上的确定按钮的单击监听器
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delTheFile();
				dialog.dismiss();
			}
		});
		//创建对话框上的取消按钮的单击监听器
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	
		Dialog dialog = builder.create();
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = 756; // 宽度
		lp.height = 345; // 高度
		dialogWindow.setAttributes(lp);
		
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause for the analytics library's session
		// tracking.
		MobclickAgent.onResume(this); // 用户行为数据统计
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "enter  on pause status!!!!!!!!!!!!!");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Leaving the screen releases the player and finishes the activity, so coming back starts
		// a fresh instance from its intent.
		releaseMediaPlayer(); // 停止播放
		super.onStop();
		finish();

	}
	
	/**
	 * Bound to the main thread, since it is created during field initialisation; its only message
	 * is the progress refresh tick.
	 */
	private Handler m_handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_REFRESH_PROGRESS:
				updateView();
				// This message acts as a 1 s refresh tick that reposts itself. hideVideoProgressBar
				// removes it to end the loop.
				m_handler.sendEmptyMessageDelayed(
						MESSAGE_REFRESH_PROGRESS, 1000);
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Each timed task first removes any other pending posts of itself from timeHandler, so a
	 * second post made before it fired does not run it again.
	 */
	private Runnable mHideGalleryTimeTask = new Runnable() {
		public void run() {
			timeHandler.removeCallbacks(mHideGalleryTimeTask);
			hideThumbGallery();
		}
	};

	private Runnable mRemoveHintTimeTask = new Runnable() {
		public void run() {
			timeHandler.removeCallbacks(mRemoveHintTimeTask);
			hideHintLayout();
		}
	};
	private Runnable mRemoveProgressBarTimeTask = new Runnable() {
		public void run() {
			timeHandler.removeCallbacks(mRemoveProgressBarTimeTask);
			hideVideoProgressBar();
		}
	};
	private Runnable mShowProgressBarTimeTask = new Runnable() {
		public void run() {
			// Posted on m_handler 500 ms after enter starts a video, so the bar appears once
			// playback has begun.
			showVideoProgressBar();
		}
	};

	/**
	 * 隐藏图片和暂停图标
	 */
	private Runnable mDisppearPicRunnalbe = new Runnable() {
		@Override
		public void run() {
			mSwitchView.setVisibility(View.INVISIBLE);
			mPauseView.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * 隐藏播放器并释放
	 */
	private Runnable mDisppearVideoPlayRunnalbe = new Runnable() {
		@Override
		public void run() {
			// Posted by setImageDisplay 300 ms after each redraw; it is the step that tears down a
			// video when the item changes.
			dealWithVideoPlayer();
		}
	};
	
	private Runnable mShowVideoProgressBarRunnalbe = new Runnable() {
		@Override
		public void run() {
			dealWithVideoPlayer();
		}
	};
	

	/**
	 * Remote keys: back and up close the strip, down opens it and pauses, menu offers deletion,
	 * left and right step items or seek 10 s, and enter and centre play or toggle. The key is
	 * passed to the superclass except when back or up closes the strip, so back still finishes the
	 * activity once the strip is hidden.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(TAG, "get key code is " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_DPAD_UP:
			hideHintLayout();
			if (isGalleryShow()) {
				hideThumbGallery();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!isGalleryShow()) {
				showThumbGallery();
				hideVideoProgressBar();
				// Opening the strip pauses a video that is actually playing and shows the pause
				// icon; enter resumes it through dealWithVideoPlayingStatus.
				if (msiVideoView.mVideoPlayer != null && msiVideoView.isPlaying && msiVideoView.mVideoPlayer.isPlaying()) {
					msiVideoView.mVideoPlayer.pause();
					mPauseView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (playList.size() > 0) {
				showDelDialog();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Steps to the previous item unless a video is actually playing, in which case it
			// seeks back 10 s; a paused video counts as not playing, so left changes items.
			if (!msiVideoView.isPlaying || msiVideoView.mVideoPlayer == null || !msiVideoView.mVideoPlayer.isPlaying()) {
				lastImage();
			}else {
				int pos = msiVideoView.mVideoPlayer.getCurrentPosition();  
			    pos -= 10000; // milliseconds  
			    msiVideoView.mVideoPlayer.seekTo(pos);  
			    showVideoProgressBar();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			
			Log.v("Jackwu", "get par is msiVideoView.isPlaying " + msiVideoView.isPlaying);
			if (msiVideoView.mVideoPlayer != null) {
				Log.v("Jackwu", "msiVideoView.mVideoPlayer!=null and  " + msiVideoView.mVideoPlayer.isPlaying());
			}else {
				Log.v("Jackwu", "msiVideoView.mVideoPlayer==null");
			}
			// Mirrors the left key: steps forward unless a video is playing, otherwise seeks 10 s
			// ahead and keeps the progress bar up.
			if (!msiVideoView.isPlaying || msiVideoView.mVideoPlayer == null || !msiVideoView.mVideoPlayer.isPlaying()) {
				nextImage();
			}else {
				int pos = msiVideoView.mVideoPlayer.getCurrentPosition();  
			    pos += 10000; // milliseconds  
			    msiVideoView.mVideoPlayer.seekTo(pos);  
			    showVideoProgressBar();
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// A video in progress, paused or not, only toggles. Otherwise a type 1 item whose file
			// exists starts playing: set up the player, size and show the view, then show the bar
			// 500 ms later. A missing file shows a toast and removes the item through delTheFile.
			if (playList.size() > 0) {
				if (msiVideoView.isPlaying) {
					dealWithVideoPlayingStatus();
				} else {
					if (playList.get(index).getFILETYPE() == 1) {
						if (Utils.isFileExist(playList.get(index).getPATH())) {
							playVideoFile(playList.get(index).getPATH());
							displaySurfaceView(playList.get(index).getPATH());
							m_handler.postDelayed(mShowProgressBarTimeTask, 500);
						} else {
							showTCLToastMessage(getString(R.string.fileerror));
							delTheFile();
						}
					}
					hideHintLayout();
					hideThumbGallery();
				}
			}
			break;
		default:

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Steps back one item and repeats the strip bookkeeping of the click listener; at index 0
	 * nothing changes.
	 */
	private void lastImage() {
		Log.v(TAG, "enter last image and index is " + index);
		if (index > 0) {
			index--;
			mGallery.setSelection(index);
			imageAdapter.setItemSelectedId(index);
			timeHandler.removeCallbacks(mHideGalleryTimeTask);
			timeHandler.postDelayed(mHideGalleryTimeTask, HIDE_TIME);
			int n = mGallery.getChildCount();
			for (int i = 0; i < n; i++) {
				LinearLayout linearLayout = (LinearLayout) mGallery
						.getChildAt(i).findViewById(
								R.id.grid_adapter_linearLayout);
				if (i == index) {
					linearLayout.setBackgroundResource(R.drawable.focusphoto);
				} else {
					linearLayout.setBackgroundResource(R.drawable.normal);
				}
			}
			hideHintLayout();
			setImageDisplay();
		}

	}

	private void nextImage() {
		Log.v(TAG, "enter nextImage and index is " + index);
		// Moves only while index differs from the last position, so it relies on index never
		// passing that position.
		int size = playList.size() - 1;
		if (index != size) {
			index++;
			mGallery.setSelection(index);
			imageAdapter.setItemSelectedId(index);
			timeHandler.removeCallbacks(mHideGalleryTimeTask);
			timeHandler.postDelayed(mHideGalleryTimeTask, HIDE_TIME);
			int n = mGallery.getChildCount();
			for (int i = 0; i < n; i++) {
				LinearLayout linearLayout = (LinearLayout) mGallery
						.getChildAt(i).findViewById(
								R.id.grid_adapter_linearLayout);
				if (i == index) {
					linearLayout.setBackgroundResource(R.drawable.focusphoto);
				} else {
					linearLayout.setBackgroundResource(R.drawable.normal);
				}
			}
			hideHintLayout();
			setImageDisplay();
		}

	}

	/**
	 * Draws playList[index]. An empty list shows the no-picture hint. A type 1 video shows its
	 * sibling .jpg with the pause icon; any other item shows the file itself, fit-centred. Either
	 * way it hides the progress bar and, 300 ms later, tears down any visible video view.
	 */
	private void setImageDisplay() {
		if (playList.size() == 0) {
			Log.w(TAG, "setImageDisplay : playList.size()==0" + " index:" + index);
			mSwitchView.setVisibility(View.GONE);
			mPauseView.setVisibility(View.INVISIBLE);
			mNoPicHint.setVisibility(View.VISIBLE);
		} else {
			String thumbanilsUrl;
			RelativeLayout.LayoutParams videoFL;
			if (playList.get(index).getFILETYPE() == 1) {
				String videpath = playList.get(index).getPATH();
				// The thumbnail path is the video path with its extension replaced, for example
				// /x/clip.mp4 becomes /x/clip.jpg.
				thumbanilsUrl = videpath.substring(0, videpath.lastIndexOf(".")) + ".jpg";
				File thumbfile = new File(thumbanilsUrl);
				if (thumbfile.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds, decodeFile reads only the image header and returns
					// null, filling only outWidth and outHeight, so the null log that follows is
					// the expected result.
					options.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeFile(thumbanilsUrl, options);
					if (bitmap == null) {
						Log.v(TAG, "bitmap is null");
					}
					int view_w_new = options.outWidth;
					int view_h_new = options.outHeight;
					Log.v(TAG, "picture real width is " + view_w_new
							+ " and height is " + view_h_new);
					// Same aspect rules as displaySurfaceView with boxes 60 px larger, so the
					// thumbnail slightly overlaps the video area: for example, 1280x960 gives 0.75
					// and 1180x860.
					if (view_w_new > view_h_new) {
						if ((float)view_h_new/(float)view_w_new == 0.75) {
							Log.v("Jackwu", "come into 4:3 field!!");
							videoFL = new RelativeLayout.LayoutParams(1180, 860);
							videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
						}else {
							Log.v("Jackwu", "come into 16:9 field!!");
							videoFL = new RelativeLayout.LayoutParams(1180, 650);
							videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
						}
					}else {
						if ((float)view_w_new/(float)view_h_new == 0.75) {
							Log.v("Jackwu", "come into 4:3 field!!");
							videoFL = new RelativeLayout.LayoutParams(870, 1080);
							videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
						}else {
							Log.v("Jackwu", "come into 16:9 field!!");
							videoFL = new RelativeLayout.LayoutParams(668, 1080);
							videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
						}
					}
					mSwitchView.setScaleType(ScaleType.FIT_XY);
					mSwitchView.setLayoutParams(videoFL);
				}else {
			    	// -1 is MATCH_PARENT. Without a thumbnail file the view fills the parent and
			    	// centres the loaded image without scaling.
			    	videoFL = new RelativeLayout.LayoutParams(-1, -1);
			    	videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
					mSwitchView.setScaleType(ScaleType.CENTER);
					mSwitchView.setLayoutParams(videoFL);
				}
				

				mPauseView.setVisibility(View.VISIBLE);
				mSwitchView.setVisibility(View.VISIBLE);

				JTQApplication.displayFromDisk(thumbanilsUrl, mSwitchView, options);
			} else {
		    	videoFL = new RelativeLayout.LayoutParams(-1, -1);//RelativeLayout.LayoutParams.MATCH_PARENT
		    	videoFL.addRule(RelativeLayout.CENTER_IN_PARENT);
		    	mSwitchView.setLayoutParams(videoFL);
				mSwitchView.setScaleType(ScaleType.FIT_CENTER);

				mPauseView.setVisibility(View.INVISIBLE);
				mSwitchView.setVisibility(View.VISIBLE);
				thumbanilsUrl = playList.get(index).getPATH();
				JTQApplication.displayFromDisk(thumbanilsUrl, mSwitchView, options);
			}
			Log.v(TAG, "get thumbanilsUrl = " + thumbanilsUrl + " and index = " + index);
			if (isProgressBarShow()) {
				hideVideoProgressBar();
			}
			timeHandler.postDelayed(mDisppearVideoPlayRunnalbe, 300);
		}
	}

	/**
	 * Deletes the current item's file, its thumbnail and its database row, then removes it from
	 * playList and redraws. Type 0 uses name_thumb.jpg and type 1 uses name.jpg.
	 */
	private void delTheFile() {
		String thumbfile = null;
		Utils.delFile(playList.get(index).getPATH());// 删除文件
		String videpath = playList.get(index).getPATH();
		if (playList.get(index).getFILETYPE() == 0) {
			thumbfile = videpath.substring(0, videpath.lastIndexOf(".")) + "_thumb.jpg";
		}else if (playList.get(index).getFILETYPE() == 1) {
			thumbfile = videpath.substring(0, videpath.lastIndexOf(".")) + ".jpg";
		}
		Utils.delFile(thumbfile);
		DataListOperation.getInstance(this).delThePicData(playList.get(index).getDB_ID());// 删除数据库记录
		playList.remove(index);// 更新播放列表
		// Clamps index after the removal: deleting the last of 5 items leaves index 4 ≥ 4, so
		// index becomes 3; deleting the only item gives -1, which setImageDisplay never reads
		// because the list is empty.
		if (index >= playList.size()) {
			index = playList.size() - 1;
		}
		refreshPage();
	}

}

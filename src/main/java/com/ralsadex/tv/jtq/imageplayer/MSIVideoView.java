/*
 * Plays one video URI on a SurfaceView once both the URI and the surface are ready. surfaceCreated
 * sets haveCreateSurface and posts a message. The handler calls initPlayer only when haveUri and
 * haveCreateSurface are true and no setup is under way, and initPlayer builds a new MediaPlayer
 * and prepares it asynchronously. onPrepared starts playback; completion or error releases the
 * player and sends message 1 to ImagePlayerActivity.mediaPlayHandler, and surfaceDestroyed stops
 * and releases it. isInitPlayer is the guard shared by these steps, set by the handler and cleared
 * in onPrepared and onError.
 */
package com.ralsadex.tv.jtq.imageplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class MSIVideoView extends SurfaceView implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {
	/**
	 * Must be assigned, with haveUri set true, before the handler can start playback.
	 */
	public Uri uri;
	public boolean haveUri = false;// 是否有地址
	public boolean haveCreateSurface = false;// 是否创建SurfaView
	public SurfaceHolder surfaceHolder;
	private String TAG = "VideoPlayer";
    private Context context;
	
	
	public MSIVideoView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		context = ct;
		getHolder().addCallback(this);
		// Push-buffer surfaces are required on older Android versions for MediaPlayer to draw into
		// them.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Built with the no-argument constructor, it runs on the looper of the thread that creates the
	 * view. Any message triggers the readiness check, whatever its what value; isInitPlayer is set
	 * before initPlayer, so repeated messages do not start a second setup.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.e("dev_b", "isPrapareFinish========>" + isInitPlayer);
			if (!isInitPlayer && haveUri && haveCreateSurface) {
				isInitPlayer = true;
				try {
					initPlayer();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	};

	@Override
	public void surfaceCreated(SurfaceHolder sh) {
		Log.e("dev_b", "surfaceCreated()");
		haveCreateSurface = true;
		handler.sendEmptyMessage(1);
	}

	public MediaPlayer mVideoPlayer = null;
	public boolean isPlaying = false;
	private boolean isInitPlayer = false; // 是否初始化播放器
	/**
	 * Starts true and is set true again by onSeekComplete.
	 */
	public boolean isSeekComplete = true;

	public void initPlayer() throws IllegalArgumentException,
			IllegalStateException, IOException {

		Log.e("dev_b", "initPlayer()");
		isPlaying = false;

		// Any earlier player is released first, so two players never hold the surface at once.
		if (mVideoPlayer != null) {
			mVideoPlayer.release();
			mVideoPlayer = null;
		}
		mVideoPlayer = new MediaPlayer();
		mVideoPlayer.setOnPreparedListener(this);
		mVideoPlayer.setOnCompletionListener(this);
		mVideoPlayer.setOnErrorListener(this);
		mVideoPlayer.setOnSeekCompleteListener(this);
		// The display is set before preparing so the video frames go to this view's surface.
		mVideoPlayer.setDisplay(getHolder());
		mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置默认声音输出模式

		try {
			mVideoPlayer.setDataSource(getContext(), uri);
		} catch (NullPointerException e1) {
			e1.printStackTrace();
			return;
		}catch (Exception e1) {
			e1.printStackTrace();
			// A source that can't be set ends like a playback error: the player is released, the
			// activity shows the thumbnail again and the next play can start over.
			onError(mVideoPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
		
		try {
			 // Preparation finishes later in onPrepared or onError, which clear isInitPlayer.
			 mVideoPlayer.prepareAsync();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder sh) {
		Log.e("dev_b", "surfaceDestroyed()");
		if (mVideoPlayer != null) {
			isPlaying = false;
			try {
				mVideoPlayer.stop();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}catch (Exception e1) {
				e1.printStackTrace();
			}
			mVideoPlayer.release();
			mVideoPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("dev_b", "onCompletion()");
		if (mVideoPlayer != null) {
			isPlaying = false;
			mVideoPlayer.stop();
			mVideoPlayer.release();
			mVideoPlayer = null;
			ImagePlayerActivity.mediaPlayHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("dev_b", "onPrepared()");
		// Clearing the guard lets a later handler message set up a new player.
		isInitPlayer = false;
		if (mVideoPlayer != null) {

			mVideoPlayer.start();
			isPlaying = true;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("dev_b", "onError()");
		Log.v(TAG, "onError: what: " + what + " extra: " + extra);
		isPlaying = false;
		isInitPlayer = false;
		if (mVideoPlayer != null) {
			isPlaying = false;
			try {
				mVideoPlayer.stop();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			}catch (Exception e1) {
				e1.printStackTrace();
			}
			mVideoPlayer.release();
			mVideoPlayer = null;
		}
		ImagePlayerActivity.mediaPlayHandler.sendEmptyMessage(1);

		return true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.i("dev_b", "onSeekComplete");
		isSeekComplete = true;
	}
}

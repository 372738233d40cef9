/*
 * Shows a horizontal row of contacts for a D-pad remote. Each contact row has an avatar decoded
 * from a file path and a scrolling name, the second-to-last row starts the add-user flow, and the
 * last row is left blank. onBindViewHolder picks each row's role from its index counted from the
 * end of mDataList, sets the matching focus and key listeners, and stores a view tag that those
 * listeners cast back. On focus, rows scale through fangda and change border colour. Key presses
 * move a per-row focus_tag between the avatar and a video button, and they open the person page or
 * start a video chat. The listeners call the host through mainAnimotion without a null check, so
 * setMainAnmotionInterface has to run before any row takes focus.
 */
package com.ralsadex.tv.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.activity.BindActivity;
import com.ralsadex.tv.jtq.activity.MainActivity;
import com.ralsadex.tv.jtq.activity.PersonSpaceActivity;
import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.jtq.set.CountsInfo;
import com.ralsadex.tv.jtq.utils.MyDeviceUtils;
import com.ralsadex.tv.jtq.view.CircleImageView;
import com.ralsadex.tv.jtq.view.CustomDialog;
import com.ralsadex.tv.jtq.view.MarqueeText;
import com.ralsadex.tv.jtq.view.OnMarqueeListener;
import com.ralsadex.tv.qqMonent.sqlite.DataListOperation;
import com.tencent.av.VideoController;
import com.tencent.device.TXBinderInfo;
import com.tencent.device.TXDeviceService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewCountsAdapter extends RecyclerView.Adapter<RecyclerViewCountsAdapter.ViewHolder>
{
	private final String TAG = "RecyclerViewCountsAdapter";
    private Context mContext;
    
    private LayoutInflater inflater;
	/**
	 * List passed in by the caller and kept without copying. Its last two entries are drawn as the
	 * add-user row and the blank row, so their CountsInfo values are never read.
	 */
	private ArrayList<CountsInfo> mDataList;

	private DisplayImageOptions option;
	/**
	 * Invalidates the target view once loading completes so it redraws with the new bitmap. The
	 * other three callbacks do nothing.
	 */
	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener()
	{
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Log.d(TAG,"view.inialidate");
			view.invalidate();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	};
	/**
	 * Focus listener for the add-user row. Its tag is the avatar CircleImageView set in
	 * onBindViewHolder. Gaining focus draws a red 3-px border and scales the avatar from 1.0 to
	 * 1.38. Losing focus clears the colour and scales it back, but the width stays at 3.
	 */
	private OnFocusChangeListener mOnAddFocusChangeListener = new OnFocusChangeListener() 
	{
		@Override
		public void onFocusChange(View view, boolean hasfocus)
		{
			if (view.getTag() != null)
			{
				CircleImageView civ = (CircleImageView) view.getTag();
				if (hasfocus)
				{
					civ.setBorderColor(Color.RED);
					civ.setBorderWidth(3);
					fangda(civ,1.0f,1.38f);
				} else
				{
					civ.setBorderColor(Color.TRANSPARENT);
					fangda(civ,1.38f,1.0f);
				}
			}
		}
	};
	/**
	 * Host callbacks, set through setMainAnmotionInterface. The listeners use it to scroll the
	 * list and start the host animation.
	 */
	private MainAnimotionInterface_2 mainAnimotion;
	/**
	 * Key listener for the add-user row. It runs for both press and release events. The edge check
	 * comes first, so any key on a row past x 1550 on screen asks the host to scroll to that x.
	 */
	private OnKeyListener mOnAddKeyChangeListener = new OnKeyListener() {
		@Override
		public boolean onKey(View view, int keycode, KeyEvent event) {
			boolean res = false;
			int[] xy = new int[2];
			view.getLocationOnScreen(xy);
			if (xy[0] > 1550)
			{
				mainAnimotion.ScrollToX(xy[0]);
			}
			// RIGHT and DOWN are consumed on both press and release, so focus cannot leave this
			// row in those directions. Every other key returns false.
			if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT || keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
				res = true;
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Acts on press only. If any binder user is saved locally, a confirmation dialog
				// is shown first. Otherwise BindActivity opens directly with both the adduser and
				// showqr extras.
				if (keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER) {
					List<TXBinderInfo> savedbinderlist = DataListOperation.getInstance(mContext).getAllBinderUser();
					if (savedbinderlist.size() > 0) {
						showAddUserDialog();
					} else {
						Intent intent = new Intent(mContext, BindActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.putExtra("adduser", true);
						intent.putExtra("showqr", true);
						mContext.startActivity(intent);
					}
				}
			}
			// UP starts the host animation on release when MainActivity.mDataSize is nonzero. The
			// key is not consumed, so the default focus search can still move focus.
			if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (MainActivity.mDataSize != 0) {
						mainAnimotion.StartAnimotion();
					}
				}
			}
			return res;
		}
	};  
    
	private DataListOperation listclass;
	/**
	 * Holds the row's views plus data copied at bind time. The listeners reach it through the mAll
	 * tag, so they never look up views or list entries except when starting a video chat.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public CircleImageView mImageView_count;
		public CircleImageView mImageView_count_focus;
		public ImageView mImageView_vedio;
		public ImageView mImageView_vedio_focus;
		public MarqueeText mTextView;
		public RelativeLayout mRelativeLayout;
		public LinearLayout mLinearLayout;
		public LinearLayout mAll;
		public String PicId_1 = null;
		public String QQ;
		private String nicheng;
		public String mCountsPicPath;
        /**
         * 1 means the avatar is selected and 2 means the video button is. The focus listener sets
         * 1 on gain and 0 on loss, and with 0 the key listener handles no keys.
         */
        private int focus_tag=1;
        private int position=0;

		public ViewHolder(View itemView)
		{
			super(itemView);
		}
	}

	private OnAllFocusChangeListener mOnAllFocusChangeListener = new OnAllFocusChangeListener();

	/**
	 * Focus listener for contact rows. On gain it tells the host to follow the row, starts the
	 * name marquee and enlarges the row. On loss it reverses all of this and hides the video
	 * highlight.
	 */
	class OnAllFocusChangeListener implements OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasfocus)
		{
			Object ob = v.getTag();
			if (ob == null)
			{
				return;
			}
			if (v.getTag() instanceof ViewHolder)
			{
				ViewHolder vh = (ViewHolder) v.getTag();
				if (hasfocus)
				{
					mainAnimotion.MoveWith();
					vh.mTextView.startFor0();
					int[] xy = new int[2];
					v.getLocationOnScreen(xy);
					// Left-edge check that mirrors the 1550 right-edge check in the key listeners.
					// A row gaining focus at x below 220 makes the host scroll to that x.
					if (xy[0] < 220)
					{
						mainAnimotion.ScrollToX(xy[0]);
					}
					fangda(vh.mRelativeLayout,1.0f,1.38f);
					vh.mImageView_count.setBorderColor(Color.RED);
					vh.mLinearLayout.setVisibility(View.VISIBLE);
					vh.focus_tag =1;
				} else
				{
					vh.mTextView.stopScroll();
					fangda(vh.mRelativeLayout,1.38f,1.0f);
					vh.mImageView_count.setBorderColor(Color.TRANSPARENT);
					vh.mImageView_vedio_focus.setVisibility(View.INVISIBLE);
					vh.mLinearLayout.setVisibility(View.INVISIBLE);
					vh.focus_tag =0;
				}
			}
		}
	}

	private OnMarqueeListener mOnMarqueeListener = new OnMarqueeListener() {
        @Override
        public void scrollOver(int times) {

        }

        @Override
        public void onStopScroll() {

        }

        @Override
        public void onStartScroll() {

        }
    };

	private OnAllKeyChangeListener mOnAllKeyChangeListener = new OnAllKeyChangeListener();

	/**
	 * Key listener for contact rows that keeps the avatar and video states with focus_tag.
	 * Example: with the avatar selected, pressing DOWN shows the video highlight and sets
	 * focus_tag to 2. Releasing UP later restores the red border and sets it back to 1.
	 */
	class OnAllKeyChangeListener implements OnKeyListener
	{

		@Override
		public boolean onKey(View v, int keycode, KeyEvent event)
		{
			 Log.v("Frankhou","get enter key!!!!!"+keycode);
			int[] xy = new int[2];
			v.getLocationOnScreen(xy);
			// The edge scroll runs for every event on every row before the tag is read, including
			// keys that are later ignored.
			if (xy[0] > 1550)
			{
				mainAnimotion.ScrollToX(xy[0]);
			}

			Object ob = v.getTag();
			if (ob != null && ob instanceof ViewHolder) {

				ViewHolder vh = (ViewHolder) v.getTag();
				ImageView video_focus = vh.mImageView_vedio_focus;
                CircleImageView mImageView_count_focus =vh.mImageView_count_focus;
                // 1: avatar focused, 2: video button focused
                int focusTag =vh.focus_tag;
				int position = vh.position;

                if(focusTag ==1) {
					// The first row consumes LEFT so focus cannot move off the start of the list.
					if (keycode == KeyEvent.KEYCODE_DPAD_LEFT && position ==0){
						return true;
					}

                    // Only the press of DOWN switches to the video state. The matching release
                    // then arrives with focus_tag 2 and is consumed by the DOWN check in that
                    // branch.
                    if (keycode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        video_focus.setVisibility(View.VISIBLE);
                        vh.mImageView_count.setBorderColor(Color.TRANSPARENT);
                        vh.focus_tag = 2;
						return true;
                    } else if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                        // StartAnimotion fires once per press, on release, and only when
                        // MainActivity.mDataSize is nonzero. This key is not consumed.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (MainActivity.mDataSize != 0) {
                                mainAnimotion.StartAnimotion();
                            }
                        }
                    }
                    // This is a separate if rather than part of the else-if chain above, so CENTER
                    // and ENTER are still checked after the UP branch. A press opens the person
                    // page for this row.
                    if (keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {

                            Log.d(TAG,"center");
                            MobclickAgent.onEvent(mContext, "ClickEnterPersonPage");
                            GoToPersonSpaceActivity(vh.QQ, vh.nicheng, vh.mCountsPicPath);
                        }
                    }
                }else if(focusTag ==2){
					// The first row blocks LEFT in the video state as well.
					if (keycode == KeyEvent.KEYCODE_DPAD_LEFT && position ==0){
						return true;
					}
                    // Only the release of UP returns to the avatar state. The press of UP in this
                    // state is not consumed.
                    if (keycode == KeyEvent.KEYCODE_DPAD_UP&&event.getAction() == KeyEvent.ACTION_UP) {
                        video_focus.setVisibility(View.INVISIBLE);
                        vh.mImageView_count.setBorderColor(Color.RED);
                          vh.focus_tag =1;
						return true;
                    }
                    // Acts on press. The UIN of mDataList at the stored position is parsed to a
                    // long and passed to the video chat. When a channel is already pending, a
                    // short toast is shown instead. The analytics event is sent in both cases
                    // whenever the network is available.
                    if ((keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        Log.v("wangzx","进行视频通话");
                        if (MyDeviceUtils.isNetworkAvailable(mContext)) {
                            if (!VideoController.getInstance().hasPendingChannel())
                            {
                                TXDeviceService.getInstance().startVideoChatActivity(Long.valueOf(mDataList.get(position).getUIN()));
                            } else
                            {
                                Toast.makeText(mContext.getApplicationContext(), "视频中", Toast.LENGTH_SHORT).show();
                            }
                            MobclickAgent.onEvent(mContext, "ClickVideoConnect");
                        } else
                        {
                            JTQApplication.showNewworkErrorDialog(mContext,1);
                        }

                    }
                    // DOWN is consumed on both press and release so focus stays on the video
                    // button.
                    if(keycode == KeyEvent.KEYCODE_DPAD_DOWN)
                    {
                        return true;
                    }

                }
            }
            // Keys not handled above, and all keys while focus_tag is 0, are not consumed.
            return false;


		}
	}
    
    /**
     * A null list is replaced with an empty one, so getItemCount returns 0 and no rows are built.
     */
    public RecyclerViewCountsAdapter(Context context,ArrayList<CountsInfo> mDataList)
    {
        mContext = context;
		option = JTQApplication.getCircleImageOption();
		inflater = LayoutInflater.from(context);
        if(null != mDataList)
        {
        	this.mDataList = mDataList;
        }else
        {
        	this.mDataList = new ArrayList<CountsInfo>();
        }
    }
    
	/**
	 * Inflates countitem and looks up each child view once per holder, so binding a recycled
	 * holder only sets data.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View convertView = inflater.inflate(R.layout.countitem, parent, false);
		ViewHolder viewholder = new ViewHolder(convertView);

		viewholder.mImageView_count = (CircleImageView) convertView.findViewById(R.id.couts);
		viewholder.mImageView_count_focus = (CircleImageView) convertView.findViewById(R.id.couts_focus);
		viewholder.mImageView_vedio = (ImageView) convertView.findViewById(R.id.vedio);
		viewholder.mImageView_vedio_focus = (ImageView) convertView.findViewById(R.id.vedio_focus);
		viewholder.mTextView = (MarqueeText) convertView.findViewById(R.id.name);
		viewholder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
		viewholder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout);
		viewholder.mAll = (LinearLayout) convertView.findViewById(R.id.all);
		
		return viewholder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) 
	{
		// Rows are placed by index from the end. The last row is a blank placeholder: its avatar,
		// name, tag and key listener are cleared, so a recycled view keeps no earlier row's name or
		// action. The row before it is the add-user entry. Every earlier row is a contact from
		// mDataList.
		if (position == mDataList.size() - 1) 
		{
			viewHolder.mImageView_count.setImageBitmap(null);
			viewHolder.mTextView.setText("");
			viewHolder.mAll.setTag(null);
			viewHolder.mAll.setOnKeyListener(null);
		} else if (position < (mDataList.size() - 1)) 
		{
			// the second-to-last item is the "add user" entry
			if (position == mDataList.size() - 2) 
			{
				// The add-user row's tag is the avatar view itself, which is what
				// mOnAddFocusChangeListener casts it to.
				JTQApplication.displayFromDrawable(R.drawable.add, viewHolder.mImageView_count, JTQApplication.getOptionLocal());
				viewHolder.mTextView.setText("");
				viewHolder.mAll.setOnFocusChangeListener(mOnAddFocusChangeListener);
				viewHolder.mAll.setOnKeyListener(mOnAddKeyChangeListener);
				viewHolder.mAll.setTag(viewHolder.mImageView_count);
      		} else
        	{
				CountsInfo mCountsInfo = mDataList.get(position);
				String path = mCountsInfo.getBitmap_path();
				// The avatar is decoded from a file on the binding thread. There is one decode
				// before the loop and up to 100 more inside it, stopping at the first non-null
				// bitmap.
				Bitmap item_bitmap = BitmapFactory.decodeFile(path);
				int num =0;
				Log.d(TAG, "item_path "+path);
				// retry decoding the avatar up to 100 times
				while(item_bitmap == null)
				{
					item_bitmap = BitmapFactory.decodeFile(path);
					num++;
					Log.d(TAG, "num ++ = "+num+" *** position = "+position);
					if(num == 100){
						break;
					}
				}
				if(item_bitmap != null)
				{
					viewHolder.mImageView_count.setImageBitmap(item_bitmap);
				}else
				{
					Log.d(TAG,"show default qq pic");
					// If every attempt returns null, the bundled default avatar is used instead.
					Bitmap bp= BitmapFactory.decodeResource(mContext.getResources(),R.drawable.qq_default);
					viewHolder.mImageView_count.setImageBitmap(bp);
				}


				viewHolder.mRelativeLayout.setTag(viewHolder);
				viewHolder.mImageView_vedio.setTag(viewHolder);
        		// position keeps the adapter position. The key listener uses it to block
        		// DPAD_LEFT on the first row and to index mDataList for the video call.
        		viewHolder.position=position;
				viewHolder.QQ = mCountsInfo.getQQ();
				viewHolder.nicheng = mCountsInfo.getNicheng();
				viewHolder.mCountsPicPath = mCountsInfo.getBitmap_path();
				// Focus and key listeners share mAll's tag, which is this holder, so both read the
				// same focus_tag and contact data.
				viewHolder.mAll.setOnFocusChangeListener(mOnAllFocusChangeListener);
				viewHolder.mAll.setTag(viewHolder);
				viewHolder.mAll.setOnKeyListener(mOnAllKeyChangeListener);
				viewHolder.mTextView.setText(mCountsInfo.getNicheng());
				viewHolder.mTextView.setOnMarqueeListener(mOnMarqueeListener);
				viewHolder.mImageView_count.Setpic_id(mCountsInfo.getQQ());
			}
		}
	}

	@Override
	public int getItemCount() 
	{
		// The count includes the add-user and blank rows, since they occupy the last two list
		// indices.
		return mDataList.size();
	}

	/**
	 * Animates scaleX and scaleY together from from1 to from2 over 250 ms. Callers pass 1.0 and
	 * 1.38 on focus gain and the reverse on loss. Each call starts a new animator.
	 */
	private void fangda(View view,float from1,float from2)
	{
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", from1, from2);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", from1, from2);
		ObjectAnimator customAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
		customAnim.setDuration(250);
		customAnim.start();
	}

	/**
	 * Builds a confirmation dialog whose message puts a nickname between two string resources. It
	 * is shown only when a binder user is already saved.
	 */
	void showAddUserDialog()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		String nickname = "";
		List<TXBinderInfo> binderList = DataListOperation.getInstance(mContext).getAllBinderUser();
		// Each binder with binder_type 1 overwrites nickname, so the last match in list order is
		// shown. With none, the message names nobody.
		for (int i = 0; i < binderList.size() ; i++)
		{
			if (binderList.get(i).binder_type == 1)
			{
				nickname = binderList.get(i).getNickName();
			}
		}
		String hintmsg = mContext.getString(R.string.adduserinfo)+nickname+mContext.getString(R.string.adduserinfo2);
		// The span position comes from the first occurrence of the nickname in the full message.
		// That nickname text is coloured yellow and set to size 41.
		int nicheng_start = hintmsg.indexOf(nickname);
		int nicheng_end = nicheng_start + nickname.length();
		SpannableStringBuilder style = new SpannableStringBuilder(hintmsg);
		style.setSpan(new ForegroundColorSpan(Color.YELLOW), nicheng_start, nicheng_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(41), nicheng_start, nicheng_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setMessage_spannable(style);
		
		// Confirming opens BindActivity with only the adduser extra, unlike the direct path in the
		// key listener, which also sets showqr.
		builder.setPositiveButton(R.string.adduserhint, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(mContext, BindActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("adduser",true);
				mContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		// The window is set to 756 by 345 and centred after create and before show, so the dialog
		// appears at that size.
		Dialog dialog = builder.create();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = 756; //设置宽度
		lp.height = 345; //设置高度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Stores the QQ in the static MainActivity.QQ before starting PersonSpaceActivity with the qq,
	 * pic_path and nicheng extras.
	 */
	private void GoToPersonSpaceActivity(String qq,String nicheng,String picpath){
		MainActivity.QQ=qq;
		Intent intent = new Intent(mContext, PersonSpaceActivity.class);
		intent.putExtra("qq",qq);
		intent.putExtra("pic_path",picpath);
		intent.putExtra("nicheng",nicheng);
		mContext.startActivity(intent);
	}


	public void setMainAnmotionInterface(MainAnimotionInterface_2 mainAnimotionImpl)
	{
		this.mainAnimotion = mainAnimotionImpl;
	}

	/**
	 * StartAnimotion runs on an UP release when MainActivity.mDataSize is nonzero. MoveWith runs
	 * when a contact row gains focus. ScrollToX receives a row's screen x when it is beyond 1550,
	 * or below 220 on focus.
	 */
	public interface MainAnimotionInterface_2
	{
		void StartAnimotion();

		void MoveWith();
		void ScrollToX(int x);
	}
}

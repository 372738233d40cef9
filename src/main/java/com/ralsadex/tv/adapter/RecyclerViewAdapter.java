package com.ralsadex.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.activity.MainActivity;
import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.jtq.imageplayer.ImagePlayerActivity;
import com.ralsadex.tv.jtq.set.HomeItem;
import com.ralsadex.tv.jtq.view.HomeItemView;

import java.util.ArrayList;

/**
 * The home timeline. Each item is a column: the time line on top (the plain line, or the arrow
 * and date on the first item of a date), then one picture (type 1) or a pair (types 2 and 3).
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>
{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<HomeItem> mDataList;
	private RecyclerView mRecyclerView;
	private DisplayImageOptions option;
	private MainAnimotionInterface mainAnimotion;
	/**
	 * Sender of the last focused picture; MainActivity clears it when the timeline comes back.
	 */
	public static String lastfaburen = "";

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		public View mLine;
		public LinearLayout mLayoutLine;
		public TextView mTime;
		public HomeItemView mPic_yi;
		public HomeItemView mPic_er;

		public ViewHolder(View itemView)
		{
			super(itemView);
		}
	}

	private OnFocusChangeListener mOnPicFocusChangeListener = new OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View view, boolean hasfocus)
		{
			HomeItemView hiv = (HomeItemView) view;
			hiv.setFocus(hasfocus);
			String faburen = (String) hiv.getTag();
			if (hasfocus)
			{
				// Only the first picture of the list lets Back's double press exit.
				MainActivity.foucsOnFirstItem = hiv.getId() == R.id.pic_yi
						&& mRecyclerView.findContainingViewHolder(hiv).getAdapterPosition() == 0;
			}
			// The panel follows the sender of the focused picture, once per new sender.
			if (!faburen.equals(lastfaburen))
			{
				if (hasfocus)
				{
					lastfaburen = faburen;
				}
				mainAnimotion.ScrollWithCounts(hasfocus, faburen);
			}
		}
	};

	private OnKeyListener mOnPicKeyListener = new OnKeyListener()
	{
		@Override
		public boolean onKey(View view, int keycode, KeyEvent event)
		{
			HomeItemView hiv = (HomeItemView) view;
			ViewHolder vh = (ViewHolder) mRecyclerView.findContainingViewHolder(hiv);
			// DOWN from the lowest picture of a column goes to the panel; both press and release
			// are consumed so focus stays until the panel takes it.
			if (keycode == KeyEvent.KEYCODE_DPAD_DOWN && (vh.mPic_er == null || hiv == vh.mPic_er))
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					mainAnimotion.StartAnimotion();
				}
				return true;
			}
			if ((keycode == KeyEvent.KEYCODE_DPAD_CENTER || keycode == KeyEvent.KEYCODE_ENTER)
					&& event.getAction() == KeyEvent.ACTION_DOWN)
			{
				Intent video = new Intent(mContext, ImagePlayerActivity.class);
				video.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				video.putExtra("isfromuser", false);
				video.putExtra("picid", hiv.getPicId());
				mContext.startActivity(video);
				return true;
			}
			return false;
		}
	};

	public RecyclerViewAdapter(Context context, ArrayList<HomeItem> mDataList, RecyclerView recyclerView)
	{
		mContext = context;
		mRecyclerView = recyclerView;
		option = JTQApplication.getOptionLocal();
		inflater = LayoutInflater.from(context);
		this.mDataList = mDataList;
	}

	@Override
	public int getItemViewType(int position)
	{
		return mDataList.get(position).type;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		int layout = R.layout.homeitem_liange;
		if (viewType == 1)
		{
			layout = R.layout.homeitem_yige;
		} else if (viewType == 3)
		{
			layout = R.layout.homeitem_sange;
		}
		View convertView = inflater.inflate(layout, parent, false);
		ViewHolder viewholder = new ViewHolder(convertView);
		viewholder.mLine = convertView.findViewById(R.id.single_line);
		viewholder.mLayoutLine = (LinearLayout) convertView.findViewById(R.id.layout_line);
		viewholder.mTime = (TextView) convertView.findViewById(R.id.time);
		viewholder.mPic_yi = (HomeItemView) convertView.findViewById(R.id.pic_yi);
		viewholder.mPic_er = (HomeItemView) convertView.findViewById(R.id.pic_er);
		viewholder.mPic_yi.setOnFocusChangeListener(mOnPicFocusChangeListener);
		viewholder.mPic_yi.setOnKeyListener(mOnPicKeyListener);
		if (viewholder.mPic_er != null)
		{
			viewholder.mPic_er.setOnFocusChangeListener(mOnPicFocusChangeListener);
			viewholder.mPic_er.setOnKeyListener(mOnPicKeyListener);
		}
		return viewholder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position)
	{
		HomeItem item = mDataList.get(position);
		// The arrow and date show on the first item of a date, the plain line on the others.
		viewHolder.mLine.setVisibility(item.isFirst ? View.GONE : View.VISIBLE);
		viewHolder.mLayoutLine.setVisibility(item.isFirst ? View.VISIBLE : View.GONE);
		viewHolder.mTime.setText(item.FaBuDate);
		if (item.type == 1)
		{
			bindPic(viewHolder.mPic_yi, item.PicId_1, item.FaBuRen_1, item.mBitmap_1, item.show_type_1);
		} else
		{
			bindPic(viewHolder.mPic_yi, item.PicId_2, item.FaBuRen_2, item.mBitmap_2, item.show_type_2);
			bindPic(viewHolder.mPic_er, item.PicId_3, item.FaBuRen_3, item.mBitmap_3, item.show_type_3);
		}
	}

	/**
	 * The picture keeps its id for the player and its sender in the tag for the panel.
	 */
	private void bindPic(HomeItemView pic, String picid, String faburen, String path, int showtype)
	{
		pic.setId(picid);
		pic.setTag(faburen);
		pic.ShowType(showtype);
		JTQApplication.displayFromDisk(path, pic.getmImageView(), option);
	}

	@Override
	public int getItemCount()
	{
		return mDataList.size();
	}

	public void setMainAnmotionInterface(MainAnimotionInterface mainAnimotionImpl)
	{
		this.mainAnimotion = mainAnimotionImpl;
	}

	/**
	 * Callbacks into MainActivity: StartAnimotion opens the panel, ScrollWithCounts makes the
	 * panel follow the sender (tinyid) of the focused picture.
	 */
	public interface MainAnimotionInterface
	{
		void StartAnimotion();

		void ScrollWithCounts(boolean hasfocus, String faburen);
	}
}

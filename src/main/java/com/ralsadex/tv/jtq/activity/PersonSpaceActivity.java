/*
 * Shows one user's saved pictures and videos as a TV grid: the "qq" extra selects the rows read
 * through DataListOperation, and each row is turned into a DataInfo carrying a thumbnail path next
 * to the media file. mDataList is the one shared source that the adapter, the focus listener and
 * the key listener all index; it packs six items into each RecyclerView row. onResume reloads the
 * list and redraws only when its size differs from the snapshot in mDataList_last. Pressing Enter
 * on an item opens ImagePlayerActivity and records the row, so the focus can be put back on that
 * row when the user returns.
 */
package com.ralsadex.tv.jtq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.application.JTQApplication;
import com.ralsadex.tv.jtq.imageplayer.ImagePlayerActivity;
import com.ralsadex.tv.jtq.set.DataInfo;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.view.CircleImageView;
import com.ralsadex.tv.jtq.view.HomeItemView;
import com.ralsadex.tv.jtq.view.PersonSpaceLinearLayoutManager;
import com.ralsadex.tv.qqMonent.sqlite.DataListOperation;
import com.ralsadex.tv.qqMonent.sqlite.PicData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonSpaceActivity extends Activity {
	private RecyclerView mRecyclerView;
	private CircleImageView counts;
	private String qq, nicheng,mIntent_pic;
	private TextView name,mNothingTextView;
	/**
	 * Item list as of the last redraw; onResume compares only its size with the freshly loaded
	 * list.
	 */
	private ArrayList<DataInfo>mDataList_last =new ArrayList<DataInfo>();
	private ArrayList<DataInfo>mDataList = new ArrayList<DataInfo>();
	private Handler mHandler = new Handler();
	private PersonSpaceAdapter mAdapter ;
	private PersonSpaceLinearLayoutManager mLinearLayoutManager ;
	private final String TAG = PersonSpaceActivity.class.getSimpleName();
	private long mLastToastTime;
	/**
	 * Index of the first item in the row last opened; setLastFocusLocation turns it back into a
	 * row.
	 */
	private int  lastFocusPlace = 0;
	/**
	 * Items per row; it must match the six HomeItemViews in each row's layout.
	 */
	private final int COLUMN = 6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personspace);
		init();

	}

	private void init(){
		// The order matters: the intent fields must be read and the list loaded before initData
		// fills the views and picks the empty-list text.
		getDataFromIntent();
		findid();
		initData();		
		}
	
	private void getDataFromIntent(){
		Intent intent = getIntent();
		mIntent_pic = intent.getStringExtra("pic_path");
		qq = intent.getStringExtra("qq");
		nicheng= intent.getStringExtra("nicheng");
		GetDataFromQQ();
		// The snapshot starts equal to the list, so the onResume that follows onCreate finds the
		// same size and does not redraw.
		mDataList_last.addAll(mDataList);
	}
	/**
	 * Does nothing when qq is empty, which leaves the list as it was; otherwise the list is
	 * rebuilt from scratch.
	 */
	private void GetDataFromQQ(){
		if(!TextUtils.isEmpty(qq)){
			mDataList.clear();
			List<PicData> tmpdata = DataListOperation.getInstance(this).getTheUserData(qq);
			for(int j=0;j<tmpdata.size();j++){
				PicData pd = tmpdata.get(j);
				DataInfo tmpdatainfo =new DataInfo();
				String videpath = null, thumbanilsUrl = null;
				tmpdatainfo.setFaBuDate(pd.getDATE());
				tmpdatainfo.setFaBuRen(qq);
				tmpdatainfo.setPicId(pd.getDB_ID());
				tmpdatainfo.setType(pd.getFILETYPE());
				// Type 0 gets "_thumb.jpg" in place of its extension and type 1 gets ".jpg", so
				// "/a/x.mp4" becomes "/a/x_thumb.jpg". Any other type keeps a null thumbnail path.
				// A path with no dot makes lastIndexOf return -1, and substring then throws.
				if(tmpdatainfo.getType() == 0){
					videpath = pd.getPATH();
					thumbanilsUrl = videpath.substring(0,videpath.lastIndexOf("."))
							+ "_thumb.jpg";
				}else if(tmpdatainfo.getType() == 1){
					videpath = pd.getPATH();
					thumbanilsUrl = videpath.substring(0,videpath.lastIndexOf("."))
							+ ".jpg";
				}
				tmpdatainfo.setmBitmap_path(thumbanilsUrl);
				mDataList.add(tmpdatainfo);
			}
		}
	}
	private void findid() {
		counts = (CircleImageView) findViewById(R.id.counts);
		name = (TextView) findViewById(R.id.name);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mNothingTextView = (TextView) findViewById(R.id.nothing_show);
	}
	
	private void initData(){
		name.setText(nicheng);
		Bitmap bp = BitmapFactory.decodeFile(mIntent_pic);
		int num = 0;
		// Decoding is tried up to 100 more times; if every try returns null, the bundled
		// qq_default image is shown.
		while(bp == null){
			bp =  BitmapFactory.decodeFile(mIntent_pic);
			if (++num ==100){//重试100次仍然为null，就用默认图
				break;
			}
		}
		if(bp != null){
			counts.setImageBitmap(bp);
		}else{
			Log.d(TAG, "show default qq pic");
			Bitmap bp_2 = BitmapFactory.decodeResource(getResources(), R.drawable.qq_default);
			counts.setImageBitmap(bp_2);
		}
		mLinearLayoutManager = new PersonSpaceLinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mAdapter = new PersonSpaceAdapter();
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(5));
		mRecyclerView.setAdapter(mAdapter);
		// The delay gives the RecyclerView time to lay out its first row. Each row is a
		// LinearLayout whose first child is a HomeItemView, and that item is drawn as focused.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 主动给第一个item设置焦点效果
				if (mRecyclerView.getChildCount() > 0) {
					LinearLayout ll = (LinearLayout) mRecyclerView.getChildAt(0);
					if (ll != null && ll.getChildAt(0) != null) {
						HomeItemView hiv = (HomeItemView) ll.getChildAt(0);
						hiv.setFocus(true);
					}
				}
			}
		}, 500);	
		// Only shown here; onResume is what hides it again once items exist.
		if (mDataList.size() == 0) {
			mNothingTextView.setVisibility(View.VISIBLE);
		}		
	}
	private class SpaceItemDecoration extends RecyclerView.ItemDecoration{
		private int space;
		public SpaceItemDecoration(int space){
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
				RecyclerView parent, RecyclerView.State state) {
			// Offsets each RecyclerView child, which is a whole row, by space pixels on the left.
			outRect.left = space;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	protected void onResume() {
		// The list is reloaded on every resume, including the one right after onCreate, so files
		// added or removed while the player was open are picked up.
		GetDataFromQQ();
		if(!TextUtils.isEmpty(qq)){
			// Only the item count is compared, so a change that keeps the count the same is not
			// redrawn.
			if(mDataList.size() != mDataList_last.size()){
				mAdapter.notifyDataSetChanged();
				mDataList_last.clear();
				mDataList_last.addAll(mDataList);
				setLastFocusLocation();
			}
		}
		if (mDataList.size() == 0) {
			mNothingTextView.setVisibility(View.VISIBLE);
		} else {
			mNothingTextView.setVisibility(View.GONE);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Key 801 clears the stored update info and ad slots 7 to 9, then flips the stored
			// server flag. The toast reads the flag back and names the test server when it is
			// false.
			case 801:
				// 重置APK更新信息到文件（清空SharedPreferences文件中的相关信息）
				MySharedPreferences.resetAPKUpdateInfoToFile(PersonSpaceActivity.this);
				// 重置广告信息到文件（清空SharedPreferences文件中的相关信息）
				for(int i = 7; i < 10; i++){
					MySharedPreferences.resetADInfoToFile(PersonSpaceActivity.this, i);				
				}
				boolean tmpflag = !MySharedPreferences.getServerTypeInfoFromFile(PersonSpaceActivity.this);
				MySharedPreferences.saveServerTypeInfoToFile(PersonSpaceActivity.this, tmpflag);
				if(!MySharedPreferences.getServerTypeInfoFromFile(PersonSpaceActivity.this)){
					Toast.makeText(PersonSpaceActivity.this, "切换到测试服务器" , Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PersonSpaceActivity.this, "切换到正式服务器" , Toast.LENGTH_SHORT).show();
				}
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	
	
	
	private class PersonSpaceAdapter extends RecyclerView.Adapter<PersonSpaceAdapter.ViewHolder>
	{
		private LayoutInflater inflater;
		private DisplayImageOptions option;
		/**
		 * 根据数量和每行的列数进行换算，计算行数并返回
		 */
		@Override
		public int getItemCount() {
			int m=mDataList.size();
			if(m==0)
				return 0;
			// Rows are rounded up: 13 items give 13/6 = 2 with a remainder of 1, so there are 3
			// rows; an empty list gives 0.
			int rows=mDataList.size()/COLUMN;
			if(m%COLUMN!=0){
				rows = rows+1;//获取行数
			}
			return rows;

		}
		public PersonSpaceAdapter(){
			init();
		}
		private void init() {
			option = JTQApplication.getOptionLocal();
			inflater = LayoutInflater.from(PersonSpaceActivity.this);
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parents, int type) {
			View converView = inflater.inflate(R.layout.personspace_item,parents,false);
			ViewHolder viewholder=new ViewHolder(converView);
			viewholder.one = (HomeItemView) converView.findViewById(R.id.one);
			viewholder.two = (HomeItemView) converView.findViewById(R.id.two);
			viewholder.three = (HomeItemView) converView.findViewById(R.id.three);
			viewholder.four = (HomeItemView) converView.findViewById(R.id.four);
			viewholder.five = (HomeItemView) converView.findViewById(R.id.five);
			viewholder.six = (HomeItemView) converView.findViewById(R.id.six);
			return viewholder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewholder, int position) {
			// Row 2 covers indices 12 to 17; with 13 items only index 12 is shown and the other
			// five slots are GONE.
			int index = position * COLUMN;
			int itemCount = mDataList.size();
			bingItem(index + 0, itemCount, position, viewholder.one);// 给数据进行赋值
			bingItem(index + 1, itemCount, position, viewholder.two);
			bingItem(index + 2, itemCount, position, viewholder.three);
			bingItem(index + 3, itemCount, position, viewholder.four);
			bingItem(index + 4, itemCount, position, viewholder.five);
			bingItem(index + 5, itemCount, position, viewholder.six);
			// This runs after bingItem, so each view's tag ends up as the row position, not the
			// item index. The key listener and lastFocusPlace both rely on the row position.
			setListener(viewholder, position);

		}

		private void bingItem(int index, int itemCount, int y, HomeItemView item) {
			if (itemCount > index) {
				// 加载数据，这里不区分图片和视频
				item.setTag(index);
				DataInfo di = mDataList.get(index);
				item.setVisibility(View.VISIBLE);
				item.ShowType(di.getType());
				// The view's id is set to the item's database id; the Enter handler later reads it
				// back with getPicId.
				item.setId(di.getPicId());
				ViewGroup.LayoutParams  para ;
	            para = item.getmImageView().getLayoutParams();
	            // The thumbnail size is fixed at 302 by 302 pixels, whatever the layout file says.
	            para.height = 302;    //手动设置宽高
	            para.width = 302;
	            item.getmImageView().setLayoutParams(para);
				JTQApplication.displayFromDisk(di.getmBitmap_path(),
						item.getmImageView(), option);
				
			} else {
				item.setVisibility(View.GONE);
			}
		}
		private void setListener(ViewHolder viewholder, int position) {
			viewholder.one.setOnFocusChangeListener(ItemIndexFocusChangeListener);
			viewholder.two.setOnFocusChangeListener(ItemIndexFocusChangeListener);
			viewholder.three.setOnFocusChangeListener(ItemIndexFocusChangeListener);
			viewholder.four.setOnFocusChangeListener(ItemIndexFocusChangeListener);
			viewholder.five.setOnFocusChangeListener(ItemIndexFocusChangeListener);
			viewholder.six.setOnFocusChangeListener(ItemIndexFocusChangeListener);
						
			viewholder.one.setOnKeyListener(ItemOnKeyChangeListener);
			viewholder.two.setOnKeyListener(ItemOnKeyChangeListener);
			viewholder.three.setOnKeyListener(ItemOnKeyChangeListener);
			viewholder.four.setOnKeyListener(ItemOnKeyChangeListener);
			viewholder.five.setOnKeyListener(ItemOnKeyChangeListener);
			viewholder.six.setOnKeyListener(ItemOnKeyChangeListener);
			viewholder.one.setTag(position);
			viewholder.two.setTag(position);
			viewholder.three.setTag(position);
			viewholder.four.setTag(position);
			viewholder.five.setTag(position);
			viewholder.six.setTag(position);
		}
		// ItemView 焦点变化监听
		private View.OnFocusChangeListener ItemIndexFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				if (view instanceof HomeItemView) {
					HomeItemView hiv = (HomeItemView) view;
					hiv.setFocus(hasfocus);
				}
			}
		};

		// ItemView 按键监听
		private View.OnKeyListener ItemOnKeyChangeListener = new View.OnKeyListener() {
			// One listener instance serves every item, so this timestamp is shared. Any key-down
			// within 100 ms of the one before, on any item, is swallowed.
			long LastPressTime = 0;
			@Override
			public boolean onKey(View itemview, int keycode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if(System.currentTimeMillis() - LastPressTime < 100){
						return true;
					}
					LastPressTime = System.currentTimeMillis();
					if (keycode == KeyEvent.KEYCODE_DPAD_CENTER|| keycode == KeyEvent.KEYCODE_ENTER) {
												
						Log.d(TAG, "center,进入图片浏览器");
						if(itemview instanceof HomeItemView){
							if(itemview != null ){
								HomeItemView hiv = (HomeItemView) itemview;
								String id = hiv.getPicId();
								// The tag holds the row position that setListener wrote, not the
								// item index, so the row's first item index is kept.
								lastFocusPlace = (int) hiv.getTag() * COLUMN;
								// The player receives the user's qq and the picture id, and opens
								// the picture within that user's list.
								Intent video = new Intent(PersonSpaceActivity.this, ImagePlayerActivity.class);
								video.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
								video.putExtra("isfromuser", true);
								video.putExtra("tinyid", qq);
								video.putExtra("picid", id);
								PersonSpaceActivity.this.startActivity(video);
							}
						}
						return true;
					} else {
						// Here the tag is the row position; the first and last rows only show a
						// hint, rate-limited to once every 3 seconds through the shared
						// mLastToastTime.
						Integer position_Interger=(Integer)itemview.getTag();
						if(position_Interger!=null){
							int position=position_Interger.intValue();
							if(position == (mAdapter.getItemCount() - 1)){
								if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
									// 距离上次提示超过3秒，再次提示，否则不提示。避免连续提示
									if (System.currentTimeMillis() - mLastToastTime > 3000) {
										Toast.makeText(PersonSpaceActivity.this,"已经到了最后一行了",Toast.LENGTH_SHORT).show();
										mLastToastTime = System.currentTimeMillis();
									}
								}
							}
							if (position == 0) {
								if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
									// 距离上次提示超过3秒，再次提示，否则不提示。避免连续提示
									if (System.currentTimeMillis() - mLastToastTime > 3000) {
										Toast.makeText(PersonSpaceActivity.this, "已经在第一行了",Toast.LENGTH_SHORT).show();
										mLastToastTime = System.currentTimeMillis();
									}
								}
							}
							
						}		
						// Returning false lets the normal D-pad focus movement go ahead after the
						// hint.
						return false;
					}
				} else {
					return false;
				}
			}

		};
		
		
		/**
		 * RecyclerView对应的ViewHolder
		 *
		 */
		public class ViewHolder extends RecyclerView.ViewHolder{
			public HomeItemView one,two,three, four, five, six ;
			public ViewHolder(View arg0) {
				super(arg0);
			}

		}
	}
	private void setLastFocusLocation(){

		// Pulls the saved index back to the list size when items were removed. For example, an
		// index of 12 with 10 items becomes 10, which is row 1.
		while(lastFocusPlace>mDataList.size()){
			lastFocusPlace--;
		}
		int Line=lastFocusPlace/COLUMN;
		mRecyclerView.scrollToPosition(Line);// 定位到列队指定位置
		// After 150 ms the first child currently laid out takes the focus, which is the top
		// visible row after the scroll.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				View child = mRecyclerView.getChildAt(0);
				if(child != null ){
					child.requestFocus();
				}
			}
		}, 150);
	}
	
	
	

	
}

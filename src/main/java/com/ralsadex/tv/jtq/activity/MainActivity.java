/*
 * Shows a horizontal timeline of pictures and videos read from a local database, stored two per
 * row, and a panel list of bound users followed by two placeholder entries. ModelTag tracks two
 * layouts. In mode 1 the timeline is in place and the panel is small below it. In mode 2 the
 * timeline is slid up and the panel is scaled up; adapter callbacks, the back key and data
 * refreshes move between the two. Refreshes reload the database into mDataList and mDataCountList
 * and compare them with the *_last snapshots to decide whether to notify adapters and where to put
 * focus, which is requested after a delay because child views may not be laid out yet. Broadcasts
 * and onResume trigger these refreshes, and onCreate also offers an already downloaded update
 * package whose version is newer and whose MD5 matches.
 */
package com.ralsadex.tv.jtq.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tv.adapter.RecyclerViewAdapter;
import com.ralsadex.tv.adapter.RecyclerViewCountsAdapter;
import com.ralsadex.tv.jtq.R;
import com.ralsadex.tv.jtq.set.CountsInfo;
import com.ralsadex.tv.jtq.set.DataInfo;
import com.ralsadex.tv.jtq.set.HomeItem;
import com.ralsadex.tv.jtq.update.UpdateManager;
import com.ralsadex.tv.jtq.utils.MD5Confirm;
import com.ralsadex.tv.jtq.utils.MySharedPreferences;
import com.ralsadex.tv.jtq.utils.Utils;
import com.ralsadex.tv.jtq.view.CustomDialog;
import com.ralsadex.tv.jtq.view.MyLinearLayoutManager;
import com.ralsadex.tv.qqMonent.sqlite.DataListOperation;
import com.ralsadex.tv.qqMonent.sqlite.PicData;
import com.tencent.device.TXBinderInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity{
	private RecyclerView mRecyclerView;
	private RecyclerView mRecyclerView_Counts;
	private RecyclerViewAdapter mAdapter;
	private RecyclerViewCountsAdapter mCountsAdapter;
	private MyLinearLayoutManager mLinearLayoutManager;
	private LinearLayoutManager mCountsLinearLayoutManager;
	/**
	 * The same list object is handed to mAdapter in initData and is later cleared and refilled in
	 * place by initPicDataFromDB.
	 */
	private ArrayList<HomeItem> mDataList = new ArrayList<HomeItem>();
	/**
	 * Snapshot of mDataList as of the last adapter notification; RefreshPicState compares against
	 * it, and every path that notifies mAdapter copies mDataList into it afterwards.
	 */
	private ArrayList<HomeItem> mDataList_last = new ArrayList<HomeItem>();
	private ArrayList<CountsInfo> mDataCountList = new ArrayList<CountsInfo>();
	/**
	 * Snapshot of the panel list; RefreshCountsState compares only its size with mDataCountList to
	 * pick an insert or a full refresh.
	 */
	private ArrayList<CountsInfo> mDataCountList_last = new ArrayList<CountsInfo>();
	private View mZheZhao,mZheZhao_Counts_right,mZheZhao_Counts_left;
	private View mZheZhao_left,mZheZhao_right;
	/**
	 * 1 for timeline mode, 2 for panel mode; written by ToScrollSmollModel, ToScrollBigModel and
	 * the timeline click callback, and read by scroll, key, broadcast and refresh code.
	 */
	private int ModelTag = 1;
	private Handler mHandler = new Handler();
	private ImageView mTitleLogo;
	private View root_view;
	private LinearLayout lastViewShowTimeLine;
	private LinearLayout lastViewHidenTimeLine;
	private LinearLayout logo;
	private TextView mNullTextView;

	public static String QQ = "";
	/**
	 * Read by onKeyDown to choose between the exit prompt and returning to the timeline start;
	 * within this class it is only set, to false, in ToScrollBigModel.
	 */
	public static boolean foucsOnFirstItem = false;
	/**
	 * Row count of the timeline, refreshed on each initPicDataFromDB call.
	 */
	public static int mDataSize = 0;
	
	private List<TXBinderInfo> binderList = null;

	/**
	 * customAnim_yidong holds the last panel scale animation so GetCompairPosition can test
	 * isRunning; customAnim_fangda is overwritten by every fangda call.
	 */
	private ObjectAnimator customAnim_yidong, customAnim_fangda;// 声明典型动画类对象，平移动画
	private final String TAG = "MainActivity";
	private DataListOperation listclass;
	/**
	 * Registered in init and unregistered in onDestroy, so the pair spans the activity's lifetime.
	 */
	private RefreshReciver mRefreshReciver = new RefreshReciver();
	/**
	 * Compared with the top task's class name so broadcasts act only while this activity is in
	 * front.
	 */
	private final String MainActivityName = "com.ralsadex.tv.jtq.activity.MainActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root_view = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		setContentView(root_view);
		
		// Runs before the update check so views, adapters and the receiver already exist when a
		// dialog is shown.
		init();
		
		//检测是否有新版本安装包
		String savedversionname = MySharedPreferences.getAPKUpdateVersion(this).replace(".", "");
		// Versions are compared as integers after removing dots, e.g. "1.2.3" becomes 123 and
		// "1.2.4" becomes 124, so the saved one is newer; both strings must be digits only after
		// the dots are removed, or Integer.valueOf throws NumberFormatException.
		String currentversionname = Utils.getAPPVersionNameFromAPP(this).replace(".", "");
		if(Utils.isNotEmpty(savedversionname)){
			if (Integer.valueOf(savedversionname) > Integer.valueOf(currentversionname)) {
				// The dialog is offered only for an ordinary update whose package is already
				// downloaded, still on disk and matching the saved MD5. A package that fails the
				// MD5 check is deleted so it is never installed.
				if (MySharedPreferences.getAPKUpdateType(this) == 2 /*表示是非强制升级*/
						&& MySharedPreferences.getAPKUpdateDownloaded(this) == true /*表示已下载*/ ) {
					// The package is looked for as jtqnew.apk in the app's private files
					// directory, the same path used by installApk.
					String downloadPath = getFilesDir().getAbsolutePath();
					String apkname = downloadPath + "/" + "jtqnew.apk";
					File apkfile = new File(apkname);
					if (apkfile.exists()) {
						String apkmd5 = MD5Confirm.getFileMD5(apkfile);
						if (MySharedPreferences.getAPKUpdateMD5(this).equalsIgnoreCase(apkmd5)) {
							showUpdateDialog();
						} else {
							Utils.delFile(apkname);
						}
					}
				}       	 
			} else if (Integer.valueOf(savedversionname).intValue() == Integer.valueOf(currentversionname).intValue()) {
				String downloadPath = getFilesDir().getAbsolutePath();
				String apkname = downloadPath + "/" + "jtqnew.apk";
				MySharedPreferences.saveAPKUpdateDownloadedToFile(this, false);
				Utils.delFile(apkname);
			}
		}
	}
	
	//安装APK
	private void installApk(){
		// Does nothing when the package is missing. Tries the system installer through an
		// ACTION_VIEW intent with a file URI, and on any exception falls back to
		// UpdateManager.installApp with the same file.
		String downloadPath = getFilesDir().getAbsolutePath();
		String apkname = downloadPath + "/" + "jtqnew.apk";
		File apkfile = new File(apkname);
		if(apkfile.exists()){
			try{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
				startActivity(i);
			}catch(Exception e){
				e.printStackTrace();
				Log.v(TAG, "no system default upate function!!");
				UpdateManager.getInstance(this).installApp(apkfile);
			}
		}
	}
	
	private void showUpdateDialog(){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
        String updateversion = MySharedPreferences.getAPKUpdateVersion(this);
        String versionText = "更新版本 V" + updateversion + " 快去更新吧！";
        String fullMessage = versionText + "\n" + MySharedPreferences.getAPKUpdateComment(this);
        String hintmsg = fullMessage;
        // The message starts with versionText, so headline_start is 0 and headline_end is
        // versionText.length(); only that first line gets the yellow colour and the size of 41.
        int headline_start = hintmsg.indexOf(versionText);
        int headline_end = headline_start + versionText.length();
        SpannableStringBuilder style = new SpannableStringBuilder(hintmsg);
        style.setSpan(new ForegroundColorSpan(0xFFFFFF00), headline_start, headline_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);           
        style.setSpan(new AbsoluteSizeSpan(41), headline_start, headline_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        builder.setMessage_spannable(style);
        // Confirm starts installation before dismissing; cancel only dismisses and leaves the
        // package on disk for the next launch.
        builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	installApk();
            	dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
         
        Dialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog window is fixed at 780 by 450 pixels and centred, whatever the screen size.
        lp.width = 780;
        lp.height = 450;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialog.show();
	}
	

	/**
	 * Order matters: views must be found before initData uses them, and setCallBack needs the two
	 * adapters that initData creates.
	 */
	private void init(){
		findid();
		initData();
		setCallBack();
		setListener();
		registerReceiver();
	}


	private void findid() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		mRecyclerView_Counts = (RecyclerView) findViewById(R.id.counts_recyclerview);	
		mZheZhao = findViewById(R.id.zhezhao_topDown);
		mZheZhao_Counts_right = findViewById(R.id.zhezhao_count_right);
		mZheZhao_Counts_left = findViewById(R.id.zhezhao_count_left);
		mZheZhao_left = findViewById(R.id.zhezhao_left);
		mZheZhao_right = findViewById(R.id.zhezhao_right);
		logo = (LinearLayout) findViewById(R.id.logo);
		mNullTextView = (TextView)findViewById(R.id.nulltextview);
		
		mTitleLogo = (ImageView) findViewById(R.id.title);
	}

	private void initData() {
		initPicDataFromDB();	
		initCountsDataFromDB();
		mDataList_last.clear();
		mDataList_last.addAll(mDataList);
		mDataCountList_last.clear();
		mDataCountList_last.addAll(mDataCountList);

		// MyLinearLayoutManager is used for the timeline only; the panel uses a plain
		// LinearLayoutManager, whose visible-item queries drive the masks and highlights.
		mLinearLayoutManager = new MyLinearLayoutManager(MainActivity.this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mAdapter = new RecyclerViewAdapter(MainActivity.this, mDataList,mRecyclerView);
		mRecyclerView.setAdapter(mAdapter);
		//面板上的人物部分
		mCountsLinearLayoutManager = new LinearLayoutManager(MainActivity.this);
		mCountsLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView_Counts.setHasFixedSize(true);
		mRecyclerView_Counts.setLayoutManager(mCountsLinearLayoutManager);
		mCountsAdapter = new RecyclerViewCountsAdapter(MainActivity.this, mDataCountList);
		// With a space of -30, every panel item except the one at position 0 is shifted 30 pixels
		// left, overlapping its neighbour.
		mRecyclerView_Counts.addItemDecoration(new SpaceItemDecoration(-30));
		mRecyclerView_Counts.setAdapter(mCountsAdapter);
		/**
		 * OVER_SCROLL_ALWAYS ： 表⽰系统⽆论content是否可以被offset（移动），⼀直绘制EdgeEffect
		 * OVER_SCROLL_IF_CONTENT_SCROLLS ： 表⽰只有当系统认为content可以被offset时，
		 * 才绘制EdgeEffect；否则不绘制，为默认的⾏为
		 * OVER_SCROLL_NEVER：表⽰从不绘制EdgeEffect
		 */
		//解决边缘出现黑⾊现象
		mRecyclerView_Counts.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Focus goes to the first timeline child after 150 ms because the children do not exist
		// until the first layout pass.
		RequestFocusLater(1,0,150);//延时150毫秒，用requestFocus方法获取焦点
	}


	//判断recyclerview第一个item是否显示完整（是否被logo遮挡了）
	private boolean CheckFirstItemCompletly(){
		//根据第一个元素左布局的X轴坐标判断，小于75表示被logo遮挡了一部分
		boolean result = true;
		// Returns true when no child is attached; otherwise false only if the first child starts
		// left of x=75 on screen.
		if(mRecyclerView.getChildAt(0)!=null){
			LinearLayout parent = (LinearLayout)mRecyclerView.getChildAt(0);
			int[] location =new int[2];
			parent.getLocationOnScreen(location);
			if(location[0]<75){ 
				//第一个未完全显示,即被logo遮挡了一部分
				result = false;
			}
		}
		return result;
	}
	
	
	//滚动时，对时间轴执行的操作
	private void ShowLineTime() {
		// Runs when scrolling stops. Each timeline child must be a LinearLayout whose first child
		// is a RelativeLayout holding a plain line at index 0 and an arrow layout at index 1; the
		// casts throw ClassCastException for any other layout.
		if(mRecyclerView.getChildAt(0)!=null){
			LinearLayout parent = (LinearLayout)mRecyclerView.getChildAt(0);
			int [] location =new int[2];
			parent.getLocationOnScreen(location);
			//根据递归视图第一个元素的位置判断是否显示完整
			if(location[0]<75){// 因为logo的长度是到75，如果第一个元素的左布局location[0]<75，
				//则表明第一个元素的缩略图是被logo遮挡了一部分，那么就需要显示第二个元素的时间轴了
				RelativeLayout rl = (RelativeLayout) parent.getChildAt(0);
				// If the first child is partly hidden, its arrow is swapped back to the plain line
				// and remembered in lastViewHidenTimeLine, so ShowLastTimeLine can restore it when
				// the next scroll starts settling.
				View line = rl.getChildAt(0);         //显示的时间轴，空白无任何内容
				LinearLayout layout_line=(LinearLayout)rl.getChildAt(1); // 有时间轴箭头
				if(layout_line.getVisibility()==View.VISIBLE){
					line.setVisibility(View.VISIBLE); //变为无任何内容
					layout_line.setVisibility(View.GONE); //隐藏箭头
					lastViewHidenTimeLine=parent;//记录
				}
				// When a second child exists, the arrow is then shown on it instead of on the
				// hidden first child.
				if((LinearLayout)mRecyclerView.getChildAt(1) != null){
					parent = (LinearLayout)mRecyclerView.getChildAt(1);//第一个被遮挡时，改为显示第二个的时间轴
				}
		
			}
			
			int Type = 1;
			// getChildPosition gives -1 for a view without an adapter position; Type then stays 1
			// and no arrow is shown.
			int position = mRecyclerView.getChildPosition(parent);
			if(position>0 || position == 0){
				Type = mAdapter.getItemViewType(position);
			}
			// Only row types 2 and 3 get an arrow; the chosen view is remembered in
			// lastViewShowTimeLine so ShutDownLastLineTime can hide it again.
			if(Type!=1){//非第一项
				if(Type==2||Type==3){
					lastViewShowTimeLine=parent;
					RelativeLayout rl = (RelativeLayout) parent.getChildAt(0);
					View line = rl.getChildAt(0);
					LinearLayout layout_line=(LinearLayout)rl.getChildAt(1);
					line.setVisibility(View.GONE);
					layout_line.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
	
	
	//显示上一次隐藏掉的时间轴动作
	private void ShowLastTimeLine(){
		// Undoes the swap made by ShowLineTime on a partly hidden first child by putting its arrow
		// back.
		if(lastViewHidenTimeLine!=null){	
			RelativeLayout rl = (RelativeLayout) lastViewHidenTimeLine.getChildAt(0);
			View line = rl.getChildAt(0);
			LinearLayout layout_line=(LinearLayout)rl.getChildAt(1);
			line.setVisibility(View.GONE);
			layout_line.setVisibility(View.VISIBLE);
		}
	}
	
	//翻页滚动前关闭前一次显示的时间轴
	private void ShutDownLastLineTime(){
		// The view is checked again for a valid position and a type of 2 or 3 before its arrow is
		// hidden, since it may no longer hold the same row.
		if(lastViewShowTimeLine!=null){
			int position = mRecyclerView.getChildPosition(lastViewShowTimeLine);
			int type = 1;
			if(position>0 || position == 0){
				type = mAdapter.getItemViewType(position);
			}
			if(type!=1){
				if(type==2||type==3){
					RelativeLayout rl = (RelativeLayout) lastViewShowTimeLine.getChildAt(0);
					View line = rl.getChildAt(0);
					LinearLayout layout_line=(LinearLayout)rl.getChildAt(1);
					line.setVisibility(View.VISIBLE);
					layout_line.setVisibility(View.GONE);
				}
			}

		}
	}
	
	private void setListener(){
		mTitleLogo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				if(hasfocus==true){
					Log.d(TAG,"logo request focus");
				}
			}
		});
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {//添加滚动监听

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
											 int newState) {
				// When settling begins, the previously hidden arrow is restored and the previously
				// shown one is hidden, clearing both marks before ShowLineTime picks new ones at
				// idle.
				if (newState == RecyclerView.SCROLL_STATE_SETTLING){//惯性滑动
					ShowLastTimeLine();
					ShutDownLastLineTime();
				}else if(newState==RecyclerView.SCROLL_STATE_DRAGGING){//拖动
					
				}else if(newState==RecyclerView.SCROLL_STATE_IDLE){//停止滑动
					ShowLineTime();
					// Pictures are reloaded from the database only when the first row is the first
					// attached child, so new data never jumps the list while the user is further
					// along.
					if(CheckIfFirstPage() == true){//只在第一页时刷新
						Log.d(TAG,"CheckIfFirstPage _ refresh");
						CheckFocusOnPic(RefreshPicState());
					}
				}
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView,
								   int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		//面板recyclerview滚动时，根据第一个可见项控制左侧遮罩的显示
		mRecyclerView_Counts.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int firstVisibleItem = mCountsLinearLayoutManager.findFirstVisibleItemPosition();
				// Position 0 visible hides the left panel mask in either mode; otherwise the mask
				// is shown only in mode 2, and in mode 1 it is left as it is.
				if(firstVisibleItem==0){
					mZheZhao_Counts_left.setVisibility(View.GONE);
				}else if(firstVisibleItem!=0&&ModelTag==2){
					mZheZhao_Counts_left.setVisibility(View.VISIBLE);			
				}
				super.onScrolled(recyclerView, dx, dy);
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}
	
	private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	    
	    private int space;
	    
	    public SpaceItemDecoration(int space) {

	        this.space = space;
	    }

	    @Override
	    public void getItemOffsets(Rect outRect, View view,
	                               RecyclerView parent, RecyclerView.State state) {

	            // Position 0 gets no offset, so the first panel item stays aligned with the list's
	            // left edge.
	            if (parent.getChildPosition(view) != 0)
	            outRect.left = space;

	    }
	}

	private void setCallBack() {
		//点击主界面的item，执行翻页操作到面板
		mAdapter.setMainAnmotionInterface(new RecyclerViewAdapter.MainAnimotionInterface() {
			// A timeline item click hides the right mask, resets panel scales, scrolls the panel
			// to its start and runs the mode 2 transition.
			public void StartAnimotion() {//点击主界面item，设置前后两个移动区域时
				mZheZhao_right.setVisibility(View.GONE);//隐藏主界面计时右区域
				ModelTag = 2;
			    Log.d("MainActivity","AllViewToSmall");
				AllViewToSmall();
				mRecyclerView_Counts.scrollToPosition(0);
				ToScrollBigModel();
			}
			//列表滚动时,也执行此部分
			public void ScrollWithCounts(boolean hasfocus,String faburen) {
				// Logs every panel entry's UIN before the lookup.
				for(int i = 0;i<mDataCountList.size();i++){						
					Log.d("MainActivity********", "&&&"+mDataCountList.get(i).getUIN());
				}
				Log.d("MainActivity","faburen : "+faburen);
				
				// faburen is matched against each panel entry's QQ value; a match is highlighted
				// only in mode 1, since in mode 2 the panel has focus itself.
				int position = CompairCountsList(faburen,mDataCountList);
				if (position!=-1&&ModelTag==1) {
					//面板大，不给列表递归
					GetCompairPosition(hasfocus,position);
				}
			}
		});
		
		//面板(返回主界面)
		mCountsAdapter.setMainAnmotionInterface(new RecyclerViewCountsAdapter.MainAnimotionInterface_2() {
			public void StartAnimotion() {//点击面板，回到主界面
				// Pictures are reloaded first, so when the list turns out empty (code 3) the view
				// stays in panel mode and the return below is skipped.
				CheckFocusOnPic(RefreshPicState());
				if(mDataList.size()!=0){
					ToScrollSmollModel();//将counts界面先变小
					// Focus goes to child 0 when it is fully clear of the logo, otherwise to child
					// 1 when one exists.
					if(CheckFirstItemCompletly()==true){
						if(mRecyclerView.getChildAt(0)!=null){
							mRecyclerView.getChildAt(0).requestFocus();
						}						
					}else if(mRecyclerView.getChildAt(1)!=null){
						mRecyclerView.getChildAt(1).requestFocus();
					}
				}

			}

			public void ScrollToX(int getX) {//面板左右的图标
				// An x above 1550 scrolls the panel 115 pixels right, below 220 it scrolls 125
				// pixels left, and anything between does nothing.
				if(getX>1550){	
					//用scrollBy横向滚动固定距离，得到左右切换的效果
					mRecyclerView_Counts.scrollBy(115, 0);
					
				}else if(getX<220){
					mRecyclerView_Counts.scrollBy(-125, 0);
				}
			}

			@Override
			public void MoveWith() {
				// Hides the right panel mask when it is showing.
				if(mZheZhao_right.getVisibility()==View.VISIBLE){
					mZheZhao_right.setVisibility(View.GONE);			
				}
			}
		});
	}
	
	private boolean CheckIfFirstPage(){
		// Starts true, so an empty list also counts as the first page; only a non-empty list whose
		// first attached child is past position 0 gives false.
		boolean isFirstPage = true;
		View child_first = mRecyclerView.getChildAt(0);
		int position = mRecyclerView.getChildPosition(child_first);
		if(position==0){//如果第一个item
			isFirstPage = true;
			Log.d(TAG,"firstPage");
		}else if(mDataList.size()!=0){//如果不是第一个，且list不为空
			isFirstPage = false;
			Log.d(TAG,"not firstPage");
		}
		
		
		return isFirstPage;
		
	}
	
	
	
	//翻页回到第一项
	private void ToScrollSmollModel() {
		// Switches to mode 1: the logo is shown, the masks are hidden, the timeline slides back to
		// y=192 and the panel moves to y=895 while scaling from 2.1 down to 1.0.
		Log.d("devuser", "tosmall");
		ModelTag = 1;
		logo.setVisibility(View.VISIBLE);
		mZheZhao.setVisibility(View.GONE);
		mZheZhao_Counts_right.setVisibility(View.GONE);
		mZheZhao_Counts_left.setVisibility(View.GONE);
		SlideView(mRecyclerView,192);//移动到位置y=192
		//面板下移，缩放动画耗时 500ms
		yidong(mRecyclerView_Counts,895,2.1f,1.0f,2.1f,1.0f);
		// The panel's existing layout params are changed in place to 795 by 172 at once, without
		// waiting for the animation.
		RelativeLayout.LayoutParams plp = (RelativeLayout.LayoutParams) mRecyclerView_Counts.getLayoutParams();
		plp.height = 172;
		plp.width = 795;
		mRecyclerView_Counts.setLayoutParams(plp);
		mRecyclerView_Counts.invalidate();//手动刷新界⾯
		// Clears the adapter's static lastfaburen on every return to mode 1.
		RecyclerViewAdapter.lastfaburen="";
	}
	
	//翻页回到面板，面板上的动画相关操作
	private void ToScrollBigModel() {
			// Switches to mode 2: the logo is hidden, the timeline slides up to y=-463 and the
			// panel moves to y=360 while scaling from 1.0 to 2.1.
			ModelTag = 2;
			foucsOnFirstItem = false;
			mZheZhao_right.setVisibility(View.GONE);
			logo.setVisibility(View.GONE);
			SlideView(mRecyclerView,-463);
			//启动面板上的动画，
			//yidong为平移动画
			yidong(mRecyclerView_Counts,360,1.0f,2.1f,1.0f,2.1f);
			int size = mRecyclerView_Counts.getChildCount();
			// Each attached panel child pulses 1.0 to 1.3 and back over 650 ms, with a start delay
			// of 100 ms per index, so child 3 begins at 300 ms.
			for(int i = 0;i<size;i++){
				View child = mRecyclerView_Counts.getChildAt(i);
				fangda(child, 650, i*100, 1.0f, 1.3f, 1.0f);//放⼤效果
				}
			mHandler.postDelayed(new Runnable() {//移动到位后，再改变height，防⽌移动不顺滑
				@Override
				public void run() {
				// A fresh params object replaces the old one after 150 ms, so only the 900 by 320
				// size and the 75 pixel left margin apply from then on.
				RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(900,320);//设置⾼度。
				plp.leftMargin = 75;
				mRecyclerView_Counts.setLayoutParams(plp);
				mRecyclerView_Counts.invalidate();
				}
				},150);//此处，要跟放⼤的时间配合上
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// At 300 ms the first panel child gets focus, the top mask is shown, the right
					// mask appears only with more than 6 children, and all child scales are reset
					// to 1.
					mRecyclerView_Counts.getChildAt(0).requestFocus();//为防⽌view加载耗时，延时300ms
					mZheZhao.setVisibility(View.VISIBLE);
					if(mRecyclerView_Counts.getChildCount()>6){
					mZheZhao_Counts_right.setVisibility(View.VISIBLE);
					}
					Log.d("MainActivity","AllViewToSmall");
					AllViewToSmall();
				}
			},300);//此处需精确把控，跟放⼤的时间配合上就和平滑。

	}
	
	
	
	/**
	 * Each animator has a duration of 0 and all three values at 1.0, so every attached child jumps
	 * straight to normal scale.
	 */
	private void AllViewToSmall(){//把面板上所有项恢复到原始大小
		int size = mRecyclerView_Counts.getChildCount();
		for(int i = 0;i<size;i++){
			View child = mRecyclerView_Counts.getChildAt(i);
			fangda(child, 0, 0, 1.0f, 1.0f, 1.0f);
		}
		Log.d("MainActivity","AllViewToSmall _ excut over");
	}
	
	/**
	 * The post is never removed, so the right mask becomes visible 400 ms later even if the mode
	 * changes in between.
	 */
	private void SetZheZhaoVisiableDelay(){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mZheZhao_right.setVisibility(View.VISIBLE);
			}
		}, 400);
	}
	
	private void GetCompairPosition(boolean hasfocus,int position){
		//得到 可见的开始位置 position
		int firstVisiableItem= mCountsLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
		// Both queries count only fully visible panel items; while the panel scale animation runs,
		// the last one is reduced by one.
		int lastVisiableItem= mCountsLinearLayoutManager.findLastCompletelyVisibleItemPosition();
		// The range test below means first <= position <= last. For example, with first=2, last=7
		// and the animation running, last becomes 6: position 6 is in range and, being last, hides
		// the right mask, while position 7 scrolls the panel first.
		boolean AnimIsRunning = false;
		//平移动画执行中时，最后一个完全可见项减一
		if(customAnim_yidong!=null&&customAnim_yidong.isRunning()){
			lastVisiableItem = lastVisiableItem-1;
			AnimIsRunning = true;
			Log.d(TAG, "customAnim isRunning");
		}
		//在屏幕可见范围内
		if(position>(firstVisiableItem-1)&&position<(lastVisiableItem+1)){
			// The view is looked up by its adapter position: a partly visible first child also
			// counts as a child, so position minus the first fully visible one could miss it.
			View counts = mCountsLinearLayoutManager.findViewByPosition(position);
			AllViewToSmall();
			if(hasfocus){
				if(counts.getAnimation()!=null){
					Log.d(TAG, "not null");
				}
				// A focused entry animates 1.0 to 1.4 and settles at 1.25 over 100 ms; other
				// entries were just reset by AllViewToSmall.
				fangda(counts, 100, 0, 1.0f, 1.4f, 1.25f);
				if(position==lastVisiableItem){//最后一个,关闭右界面
					mZheZhao_right.setVisibility(View.GONE);
				}else{//不是最后一个
					//在动画中,右侧则晚400ms显示
					if(AnimIsRunning){
						SetZheZhaoVisiableDelay();
					}else{
						//未在动画中,右侧直接显示
						mZheZhao_right.setVisibility(View.VISIBLE);
					}
				}
			}else{
				//在动画中则延时显示右界面
				if(AnimIsRunning){
					SetZheZhaoVisiableDelay();
				}else{
					//如果未在动画中，直接显示
					mZheZhao_right.setVisibility(View.VISIBLE);
				}
			}
		}else if(position<firstVisiableItem){//第一项不见，移动到该项为第一项
			// After scrolling, the 200 ms delay lets the panel lay out again; child 0 is then
			// taken as the target entry.
			mRecyclerView_Counts.scrollToPosition(position);

			// A final copy of the running flag is captured for use inside the delayed Runnable.
			final boolean AnimIsRunning_copy = AnimIsRunning;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					AllViewToSmall();
					View counts = mRecyclerView_Counts.getChildAt(0);
					if(hasfocus){
						fangda(counts, 150, 0, 1.0f, 1.4f, 1.25f);
					}
					if(AnimIsRunning_copy){
						SetZheZhaoVisiableDelay();
					}else{
						mZheZhao_right.setVisibility(View.VISIBLE);
					}
				}
			}, 200);
			
		}else if(position>lastVisiableItem){//最后一项不见，移动到该项为最后一项
			// Scrolling forward brings the entry in at the right edge, so the delayed code takes
			// the last attached child as the target and, when focused, hides the right mask.
			mRecyclerView_Counts.scrollToPosition(position);
			
			final boolean AnimIsRunning_copy = AnimIsRunning;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AllViewToSmall();
					int size = mRecyclerView_Counts.getChildCount();
					View counts = mRecyclerView_Counts.getChildAt(size-1);				
					if(hasfocus){
						fangda(counts, 150, 0, 1.0f, 1.4f, 1.25f);
						
						mZheZhao_right.setVisibility(View.GONE);
					}else{
						if(AnimIsRunning_copy){
							SetZheZhaoVisiableDelay();
						}else{
							mZheZhao_right.setVisibility(View.VISIBLE);
						}
					}
				}
			}, 200);
			
		}
	}
	
	//获取对比上传人位置，
	private int CompairCountsList(String qq,ArrayList<CountsInfo> CountsList){
		// Linear search returning the index of the first entry whose QQ equals qq, or -1 when none
		// does; qq must not be null.
		int position = -1;
		String currentobjectInfo = "";
		for(int i = 0;i<CountsList.size();i++){
			currentobjectInfo = CountsList.get(i).getQQ();
			if(qq.equals(currentobjectInfo)){
				position = i;
				break;
			}
			
		}
		return position;
	}
	
	/**
	 * The receiver listens for new picture data and bound-user changes; both are handled in
	 * RefreshReciver.
	 */
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralsadex.jtq.NewPicDataCome");
		filter.addAction("com.ralsadex.jtq.BinderUserChanged");
		registerReceiver(mRefreshReciver, filter);
	}
	// BroadcastReceiver子类，自定义的广播接收器
		private class RefreshReciver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Nothing happens unless this activity is the top of the running task.
				String action = intent.getAction();
				// For new pictures, a reload happens in mode 1 when the timeline is on its first
				// page, or whenever the list is empty.
				ComponentName topActivity = getTaskTopActivity();
				String className = topActivity.getClassName();
				if(className.equals(MainActivityName)){
					if (action.equals("com.ralsadex.jtq.NewPicDataCome")) {
						//如果当前在第一页，则刷新；如果不在第一页，则不刷新
						if(CheckIfFirstPage()==true&&ModelTag==1){
							Log.d(TAG,"CheckIfFirstPage() && ModelTag == 1");
							CheckFocusOnPic(RefreshPicState());
						}
						// This size check reads mDataList after any reload done just above, so it
						// runs a second reload only if the list is still empty.
						if(mDataList.size()==0){
							CheckFocusOnPic(RefreshPicState());
						}
					} else if (action.equals("com.ralsadex.jtq.BinderUserChanged")) {
						RefreshCountsState();
					}
				}
				
			}
		}
	
	/**
	 * Asks for one running task and returns its top activity; the list must not be empty, or
	 * get(0) throws.
	 */
	private ComponentName getTaskTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
		ComponentName topActivity = runningTaskInfo.topActivity;
		return topActivity;
	}
	
	 /**
	  * Back and left or right keys are handled here; returning false for other keys reports them
	  * as not handled.
	  */
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        boolean return_value = true; 
	        getTaskTopActivity();
	        switch (keyCode) {  
	        case KeyEvent.KEYCODE_BACK:
	        	// With focus on the first item, back works as double press to exit: the first
	        	// press shows a toast and records mExitTime, and a second one within 2000 ms
	        	// finishes. mExitTime starts at 0, so the first press always shows the toast.
	        	if(foucsOnFirstItem==true){
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();
					} else {
						finish();
					}
				}else{
					// With data present, back returns from the panel to mode 1 and reloads; if
					// nothing changed (code 0) it scrolls to the start and focuses child 0 after
					// 100 ms, otherwise CheckFocusOnPic handles the reported change.
					if(mDataList.size()!=0){
						if(ModelTag == 2){
							ToScrollSmollModel();
						}
						int picstate =RefreshPicState();
						if(picstate!=0){
							CheckFocusOnPic(picstate);
						}else{
							mRecyclerView.scrollToPosition(0);
							RequestFocusLater(1,0,100);
						}
					}else{
						// With an empty list the exit window is shorter, 1100 ms.
						if ((System.currentTimeMillis() - mExitTime) > 1100) {
							Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
							mExitTime = System.currentTimeMillis();
						} else {
							finish();
						}
					}
				}
	           break;  
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        	// After a long press has set the lock, the next left or right key down is
	        	// swallowed and the lock is cleared; otherwise these keys return false.
	        	if(lockLongPressKey){
	        		lockLongPressKey = false;
	        		Log.d(TAG, "lockLongPressKey");
	        		return_value = true;
	        	}else{
	        		return_value = false;
	        	}
	        	break;  
	        default:
				return_value = false;
	            break;  
	        }  
	        return return_value;
	    }
	 	
	 	private boolean isLongPressKey = false;
	 	/**
	 	 * Set only by onKeyLongPress and cleared by the next left or right key down.
	 	 */
	 	private boolean lockLongPressKey = false;
	 	@Override  
	    public boolean onKeyLongPress(int keyCode, KeyEvent event) { 
	 		Log.d(TAG, "onlongpress_key");
	 		lockLongPressKey = true;   
	 		return super.onKeyLongPress(keyCode, event);  
	    }
	 	
	 	/**
	 	 * Time of the last exit toast, in milliseconds; 0 until the first one.
	 	 */
	 	private long mExitTime;  
	    
	   
	    
		@Override
	     protected void onResume() {
	         Log.d("MainActivity", "onResume");
	         super.onResume();
	         // The panel is refreshed on every resume, but pictures only in mode 1 so the timeline
	         // is not reset while the panel is in front.
	         RefreshCountsState();
	         if(ModelTag == 1){
	        	 CheckFocusOnPic(RefreshPicState());
	         }
	         MobclickAgent.onResume(this);//添加友盟统计
	     }
	     
	     @Override  
	     protected void onPause() {  
	         Log.d("MainActivity", "onPause");  
	         super.onPause();  
	         MobclickAgent.onPause(this);//添加友盟统计
	     }  
	    
	     @Override  
	     protected void onDestroy() {  
	         // The receiver registered in init is removed before the activity is torn down.
	         unregisterReceiver(mRefreshReciver);  
	         super.onDestroy();  
	     }  
	     
	     
	/**
	 * Compares the reloaded lists with the snapshots, then notifies adapters and moves focus.
	 * Unlike RefreshPicState, with equal sizes it only compares whether the first row's PicId_1 is
	 * empty.
	 */
	private void CheckFocusLocation(){
		int tag = 0;
		int mData_size = mDataList.size();
		int mDataLast_size = mDataList_last.size();
		boolean isDataSame = true;
		boolean isFirstData = false;
		boolean isDataNull = false;
		// Different sizes always count as a change; going from an empty snapshot to a non-empty
		// list also marks isFirstData.
		if (mData_size != mDataLast_size) {
			isDataSame = false;
			if(mDataLast_size==0&&mData_size!=0){
				isFirstData = true;
			}
		} else {// mData_size == mDataLast_size
			if (mData_size != 0 && mDataLast_size != 0 && mData_size !=0) {
				String mdata_pic_id = mDataList.get(0).PicId_1;
				String mdatalast_pic_id = mDataList_last.get(0).PicId_1;
				if (TextUtils.isEmpty(mdata_pic_id)
						&& !TextUtils.isEmpty(mdatalast_pic_id)) {
					isDataSame = false;
					
				}
				if (!TextUtils.isEmpty(mdata_pic_id)
						&& TextUtils.isEmpty(mdatalast_pic_id)) {
					isDataSame = false;
				}

			}
		}
		if(mData_size == 0){
			isDataNull = true;
		}
		// tag ends as the last of these branches that ran: 1 for a picture change, 2 for a panel
		// size change, 3 for both.
		if (isDataSame == false) {
			mAdapter.notifyDataSetChanged();
			mDataList_last.clear();
			mDataList_last.addAll(mDataList);
			tag = 1;
			Log.d(TAG,"tag = 1");
		}
		if(mDataCountList.size() != mDataCountList_last.size()){
			Log.d(TAG,"mDataCountList的值是：");
			mCountsAdapter.notifyDataSetChanged();
			mDataCountList_last.clear();
			mDataCountList_last.addAll(mDataCountList);
			tag = 2;
			Log.d(TAG,"tag = 2");
		}
		if (isDataSame == false && mDataCountList.size() != mDataCountList_last.size()) {
			mAdapter.notifyDataSetChanged();
			mCountsAdapter.notifyDataSetChanged();
			mDataList_last.clear();
			mDataList_last.addAll(mDataList);
			mDataCountList_last.clear();
			mDataCountList_last.addAll(mDataCountList);
			tag =3;
			Log.d(TAG,"tag = 3");
		}
		
		//焦点问题，此时焦点在面板上
		if(ModelTag == 2){
			// In mode 2, a panel change focuses the first panel child after 200 ms, and newly
			// arrived pictures switch back to mode 1 with focus on the timeline.
			if(tag==2 ||tag==3 ){//右侧变化
				RequestFocusLater(2, 0, 200);
			}
			
			if(isFirstData){
				//之前无数据，现在有，也要刷新
				ToScrollSmollModel();
				RequestFocusLater(1,0,200);
			}
			
		}else if(ModelTag == 1){
			Log.d(TAG, "进入 model =1");
			// In mode 1 a picture change refocuses the first row, while an empty list switches to
			// the panel.
			if(isDataNull==false){
				if(tag==1 || tag==3){
					RequestFocusLater(1,0,200);
				}
			}else{//list为空 翻到面板上
				AllViewToSmall();
				mRecyclerView_Counts.scrollToPosition(0);
				ToScrollBigModel();
			}		
		}
		
		
		//list为空时显示提示文字
		if(isDataNull==true){
			// The hint text shows exactly when the picture list is empty.
			mNullTextView.setVisibility(View.VISIBLE);
		}else{
			mNullTextView.setVisibility(View.GONE);
		}
				
	}
	
	/**
	 * whichList selects the list: 1 for the timeline, 2 for the panel, 0 for nothing. index is a
	 * child index, not an adapter position. The view may not exist yet, hence the delay and the
	 * null check.
	 */
	private void RequestFocusLater(final int whichList ,final int index,long delay){
		// Nothing is posted for 0. Otherwise the logo is made unfocusable after the attempt even
		// when no child was found, so it can only regain focusability through CheckFocusOnPic.
		if(whichList!=0){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//焦点放置到第一个item上
					//焦点放置到各个上
					if(whichList==1){
						if(mRecyclerView.getChildAt(index)!=null){
							mRecyclerView.getChildAt(index).requestFocus();
						}
					}else if(whichList==2){
						if(mRecyclerView_Counts.getChildAt(index)!=null){
							mRecyclerView_Counts.getChildAt(index).requestFocus();
						}
					}
					mTitleLogo.setFocusable(false);//List刷新后，焦点在list的item上
				}
			}, delay);
		}
	}
	
	/**
	 * Rebuilds mDataList from scratch with one query per date from getAllDate, appending rows date
	 * by date in the order that list gives.
	 */
	private void initPicDataFromDB(){
		mDataList.clear();
		List<String> dataarray = DataListOperation.getInstance(MainActivity.this).getAllDate();
		if(dataarray.size()>0){
			for(int i = 0 ; i < dataarray.size();i++){
				initDataFromDB_Item(dataarray.get(i));
			}
		}
		// mDataSize counts rows, not pictures; a row holds one or two items.
		mDataSize = mDataList.size();
	}
	
	/**
	 * Rebuilds the panel list: one entry per bound user, then two empty placeholder entries, so
	 * its size is always the user count plus 2.
	 */
	private void initCountsDataFromDB(){
		mDataCountList.clear();
		List<TXBinderInfo> binderinfo = DataListOperation.getInstance(MainActivity.this).getAllBinderUser();
		for(int i=0;i<binderinfo.size();i++){
			CountsInfo userinfo = new CountsInfo();
			userinfo.setNicheng(binderinfo.get(i).getNickName());
			// The user's tinyid is stored both as QQ, which CompairCountsList matches against, and
			// as the UIN.
			userinfo.setQQ(String.valueOf(binderinfo.get(i).tinyid));
			userinfo.setUin(String.valueOf(binderinfo.get(i).tinyid));
			// The head picture path is set only when files/head/<tinyid>.png exists in the app's
			// files directory.
			String mHeadPicPath = getFilesDir().getAbsolutePath() + "/head";
			String strHeadPic = mHeadPicPath + "/" + binderinfo.get(i).tinyid + ".png";
			File file = new File(strHeadPic);
			if(file.exists()){//检查文件是否存在
				userinfo.setBitmap_path(strHeadPic);
			}
			mDataCountList.add(userinfo);	
		}
		//这些当成绑定了的用户，只是为了占位
		CountsInfo CI = new CountsInfo();
		mDataCountList.add(CI);
		CountsInfo KG = new CountsInfo();
		mDataCountList.add(KG);
		
		// The right mask shows only with more than 6 entries, i.e. more than 4 real users; for
		// example, 5 users give 7 entries and show the mask.
		if(mDataCountList.size()<=6){
			mZheZhao_right.setVisibility(View.GONE);
		}else{
			mZheZhao_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 平移动画
	 */
	public void yidong(View view, float y,float fromx,float tox,float fromy,float toy){

		// Moves the view to the absolute y over 400 ms, while its scale runs from (fromx, fromy)
		// to (tox, toy) over 500 ms.
		float current_y = view.getY();
		ObjectAnimator yBouncer = ObjectAnimator.ofFloat(view, "y", new float[]{
				current_y, y });
		yBouncer.setDuration(400);
		yBouncer.start();
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", fromx, tox);//在动画执行过程中属性值的变化过程
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", fromy, toy);//fromx和tox分别是属性值的开始值和结束值
        /* 
         * ofPropertyValuesHolder可以允许存在多个ValuesHolder，即多个属性值
         * 参数一是这 一系列动画 的作用对象
         */
		customAnim_yidong = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
		// A pivot of (1,1) anchors the scaling near the top-left corner, so the panel grows right
		// and down instead of from its centre.
		view.setPivotX(1);//设置动画中心X,Y值，否则动画中心位于view的中心
		view.setPivotY(1);
		// Only the scale animator is kept in customAnim_yidong; its 500 ms is the window during
		// which GetCompairPosition treats the panel as animating.
		customAnim_yidong.setDuration(500);
		customAnim_yidong.start();
	}
	//放大动画效果
	private void fangda(View view,int duration,long delay,float from1,float from2,float from3){
		// from1, from2 and from3 are three keyframes applied to both axes, so the scale ends at
		// from3; with a duration of 0 the view jumps straight to from3.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", from1, from2, from3);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", from1, from2, from3);
		customAnim_fangda = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY);
		customAnim_fangda.setDuration(duration);
		customAnim_fangda.setStartDelay(delay);
		customAnim_fangda.start();
	}
	/**
	 *	  
	 * 滑动   
	 * recyclerview 
	 * @param view
	 * @param y
	 * 
	 */
	public void SlideView(View view, float y){
		// Animates y from the current value to the given absolute y over 400 ms, the same timing
		// as the move in yidong.
		ObjectAnimator yBouncer = ObjectAnimator.ofFloat(view, "y", new float[]{view.getY(),
        y });
		yBouncer.setDuration(400);
		yBouncer.start();
	}
	
	
	/**
	 * Turns one date's records into timeline rows: each record becomes a DataInfo with a thumbnail
	 * path, then the records are paired into HomeItem rows.
	 */
	private void initDataFromDB_Item(String date){
		List<PicData> datepicdateList = DataListOperation.getInstance(MainActivity.this).getOneDayData(date);
		ArrayList<DataInfo> databaseList = new ArrayList<DataInfo>();
		if(datepicdateList != null){
			for(int i=0;i<datepicdateList.size();i++){
				DataInfo tmpdatainfo = new DataInfo();
				// The thumbnail path replaces the path set just below; for a type other than 0 or
				// 1 it stays null.
				String thumbanilsUrl = null;
				tmpdatainfo.setFaBuDate(datepicdateList.get(i).getDATE());
				tmpdatainfo.setFaBuRen(String.valueOf(datepicdateList.get(i).getTINYID()));
				tmpdatainfo.setmBitmap_path(datepicdateList.get(i).getPATH());
				tmpdatainfo.setType(datepicdateList.get(i).getFILETYPE());
				tmpdatainfo.setPicId(String.valueOf(datepicdateList.get(i).getDB_ID()));
				if(tmpdatainfo.getType()==0){//视频
					String videpath = datepicdateList.get(i).getPATH();
					// A video path loses its extension and gets "_thumb.jpg", e.g. "/a/b.mp4"
					// becomes "/a/b_thumb.jpg"; for a picture the extension becomes ".jpg". The
					// path must contain a dot, or substring throws
					// StringIndexOutOfBoundsException.
					thumbanilsUrl = videpath.substring(0, videpath.lastIndexOf("."))+"_thumb.jpg";
				}else if(tmpdatainfo.getType()==1){//图片
					String videpath = datepicdateList.get(i).getPATH();
					thumbanilsUrl = videpath.substring(0, videpath.lastIndexOf("."))+".jpg";
				}
				tmpdatainfo.setmBitmap_path(thumbanilsUrl);
				databaseList.add(tmpdatainfo);
			}
		}
		int length = databaseList.size();
		// An even count pairs (0,1), (2,3) and so on; an odd count puts item 0 alone in a type 1
		// row and pairs the rest from 1. For example, 5 items give rows [0] type 1, [1,2] type 2,
		// [3,4] type 3, and 4 items give [0,1] type 2 then [2,3] type 3.
		if((length&1)==0){//总数为偶数
			for(int i = 0;i<databaseList.size();i=i+2){
				DataInfo DiYiGe = databaseList.get(i);
				DataInfo DiErGe = databaseList.get(i+1);
				int type = 2; 
				boolean isFirst = false;
				if(i==0){
					isFirst = true;
				}
				// The pair holding the last item is type 3; with exactly 2 items, the single row
				// is type 3 and also has isFirst set.
				if((i+1)==(length-1)){
					type = 3;
				}
				mDataList.add(new HomeItem(type,isFirst,DiYiGe.getFaBuDate(),DiYiGe.getType(),DiErGe.getType(),
						DiYiGe.getFaBuRen(),DiErGe.getFaBuRen(),DiYiGe.getPicId(),DiErGe.getPicId(),DiYiGe.getmBitmap_path(),DiErGe.getmBitmap_path()));
			}
		}else{        //总数为奇数
			for(int i=0;i<databaseList.size();i++){
				int type;
				boolean isFirst = false;
				if(i==0){
					type = 1;
					isFirst = true;
					DataInfo datainfo = databaseList.get(0);
					mDataList.add(new HomeItem(type,isFirst,datainfo.getFaBuDate(),datainfo.getType(),datainfo.getFaBuRen(),datainfo.getPicId(),datainfo.getmBitmap_path()));
				}else{
					type = 2;
					DataInfo DiYiGe = databaseList.get(i);
					DataInfo DiErGe = databaseList.get(i+1);
					if((i+1)==(length-1)){
						type = 3;
					}
					mDataList.add(new HomeItem(type,isFirst,DiYiGe.getFaBuDate(),DiYiGe.getType(),DiErGe.getType(),
							DiYiGe.getFaBuRen(),DiErGe.getFaBuRen(),DiYiGe.getPicId(),DiErGe.getPicId(),DiYiGe.getmBitmap_path(),DiErGe.getmBitmap_path()));
					// This increment together with the loop's own moves i by two per pair.
					i++;
				}
			}
			
		}
	}
	
	/**
	 * Reloads the pictures and returns a change code. 0 means unchanged, 1 means changed, 2 means
	 * it was empty and now has data, and 3 means it is now empty. With equal sizes, any item whose
	 * picture ids differ from the last shown list counts as a change.
	 */
	private int RefreshPicState(){
		// The database is reloaded into mDataList, but the snapshot is not updated here; callers
		// go through CheckFocusOnPic, which copies the list for every non-zero code.
		int state = 0;
		initPicDataFromDB();
		int mData_size = mDataList.size();
		int mDataLast_size = mDataList_last.size();
		if (mData_size != mDataLast_size) {
			state =1;
			Log.d(TAG,"RefreshPicState mData_size != mDataLast_size");
			if(mDataLast_size==0&&mData_size!=0){
				state =2;
			}
		} else {// mData_size == mDataLast_size
			// Besides the emptiness check on the first row's PicId_1, each row's three picture ids
			// are compared pairwise with TextUtils.equals, which treats two nulls as equal.
			if (mData_size != 0 && mDataLast_size != 0 && mData_size !=0) {
				String mdata_pic_id = mDataList.get(0).PicId_1;
				String mdatalast_pic_id = mDataList_last.get(0).PicId_1;
					Log.d(TAG,"mdata_pic_id : "+mdata_pic_id);
					Log.d(TAG,"mdatalast_pic_id : "+mdatalast_pic_id);
				if (TextUtils.isEmpty(mdata_pic_id)
						&& !TextUtils.isEmpty(mdatalast_pic_id)) {
					state =1;
				}
				if (!TextUtils.isEmpty(mdata_pic_id)
						&& TextUtils.isEmpty(mdatalast_pic_id)) {
					state =1;
				}
				for (int i = 0; i < mData_size; i++) {
					HomeItem now = mDataList.get(i), last = mDataList_last.get(i);
					if (!TextUtils.equals(now.PicId_1, last.PicId_1) || !TextUtils.equals(now.PicId_2, last.PicId_2)
							|| !TextUtils.equals(now.PicId_3, last.PicId_3)) {
						state =1;
					}
				}

			}
		}
		// An empty list overrides every other result, so 3 is returned on every call while the
		// list stays empty, even when it was already empty before.
		if(mData_size == 0){
			//list为空
			state =3;
		}
		return state;
	}
	
	/**
	 * Reloads the panel list; only its size is compared with the snapshot, so replacing one user
	 * with another of the same count sends no adapter notification.
	 */
	private void RefreshCountsState(){
		initCountsDataFromDB();
		// Growth is reported as an insertion before the placeholders; a shrink gets a full refresh
		// and, in mode 2, a scroll to the start with focus on the first panel child after 200 ms.
		if(mDataCountList.size() != mDataCountList_last.size()){
			
			if(mDataCountList.size() > mDataCountList_last.size()){//绑定
				// New users are inserted before the two placeholders. For example, an old size of
				// 4 (2 users and 2 placeholders) and a new size of 6 notify 2 items from position 2.
				mCountsAdapter.notifyItemRangeInserted(mDataCountList_last.size()-2, mDataCountList.size()-mDataCountList_last.size());
			}else{//解绑
				mCountsAdapter.notifyDataSetChanged();
				if(ModelTag == 2){//在面板上的话，处理滚动
					mZheZhao_Counts_left.setVisibility(View.GONE);
					mRecyclerView_Counts.scrollToPosition(0);
					RequestFocusLater(2,0,200);
					Log.d(TAG,"RefreshCountsState  ModelTag == 2,counts = 0 requestFocus");
				}
			}

			mDataCountList_last.clear();
			mDataCountList_last.addAll(mDataCountList);
			Log.d(TAG,"RefreshCountsState  mDataCountList.size()_change");
		}
		// In mode 2 the right mask is hidden after every refresh, whatever changed.
		if(ModelTag == 2){
			mZheZhao_right.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Acts on a RefreshPicState code: 0 does nothing, 1 and 2 renotify the timeline and refocus
	 * its first child, and 3 shows the panel with the empty-list hint.
	 */
	private void CheckFocusOnPic(int tag){
		switch (tag) {
		case 0:
			break;
		case 1://数据有变化
			// The logo is made focusable while the list rebuilds; the RequestFocusLater call below
			// makes it unfocusable again.
			mTitleLogo.setFocusable(true);
			mAdapter.notifyDataSetChanged();
			mDataList_last.clear();
			mDataList_last.addAll(mDataList);
			mRecyclerView.scrollToPosition(0);
			Log.d(TAG,"RecyclerViewAdapter.lastfaburen"+ RecyclerViewAdapter.lastfaburen);
			RequestFocusLater(1,0,150);
			mNullTextView.setVisibility(View.GONE);
			break;	
		// Data arriving after an empty list also leaves panel mode, focusing the first timeline
		// child after 200 ms.
		case 2:
			mTitleLogo.setFocusable(true);
			mAdapter.notifyDataSetChanged();
			mDataList_last.clear();
			mDataList_last.addAll(mDataList);
			ToScrollSmollModel();
			//焦点放置到第一个item上
			RequestFocusLater(1,0,200);
			mNullTextView.setVisibility(View.GONE);
			break;
		// An empty list switches to mode 2, so the panel is scrolled to its start and its children
		// are reset before the transition.
		case 3://list为空，显示提示文字
			mAdapter.notifyDataSetChanged();
			mDataList_last.clear();
			mDataList_last.addAll(mDataList);
			Log.d(TAG,"AllViewToSmall");
			AllViewToSmall();
			mRecyclerView_Counts.scrollToPosition(0);
			ToScrollBigModel();
			mNullTextView.setVisibility(View.VISIBLE);
			break;
		default:
			break;

		}
	}
	
	

}

/*
 * Lets the user write a post of up to 200 characters with up to six images and upload it,
 * switching between the soft keyboard and an emoji panel while typing. The static imagePath list
 * holds the chosen image paths, and GridAdapter.update() copies it into the adapter's own list
 * whenever it changes. Publishing runs through checkLogin, a length check and then uploadData.
 * uploadData Base64-encodes the images, joins them with "@", sends them through UploadFileUtil and
 * starts a 10-second timeout. On a "true" reply it posts PublicRefresh carrying the Into value,
 * clears imagePath and finishes.
 */
package com.example.hitpool.activity.discover.publish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.util.ActionSheet;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyBaseAdapter;
import com.example.hitpool.util.MyHttpUtil;
import com.example.hitpool.util.UploadFileUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PublishedActivity extends BaseActivity<String> implements ActionSheet.ActionSheetListener,View.OnTouchListener {
	/**
	 * Request code 0; onActivityResult matches it to spot camera results.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Static, so it outlives this activity and is shared with other screens; it is cleared on
	 * back, on publish_back and after a successful upload, or old images would reappear next time.
	 */
	public static List<String> imagePath = new ArrayList<String>();
	/**
	 * Adapter's backing copy of imagePath, refilled by GridAdapter.update().
	 */
	private List<String> list = new ArrayList<String>();
	public BitmapUtils bitmapUtils;
	@ViewInject(R.id.contents)  private EmojiEditText contents;
	@ViewInject(R.id.noScrollgridview) private GridView noScrollgridview;
	/** 表情面板区域 */
	@ViewInject(R.id.face_ll) private EmojiKeyboard mFaceRoot;
	@ViewInject(R.id.face_switch_btn)ImageButton smilebtn;
	@ViewInject(R.id.dynamic_input) EmojiEditText input;
	@ViewInject(R.id.dynamic_reply_view) FrameLayout dynamic_reply_view;
	@ViewInject(R.id.dynamic_send)Button send;
	@ViewInject(R.id.show_location) private LinearLayout showLocation;
	private String path = "";
	/**
	 * Static, and update() notifies through this field rather than through this, so the field must
	 * be set before update() runs; initView assigns it first.
	 */
	public static GridAdapter adapter;
	/**
	 * Camera shots go under land/img here, and deleteFile clears the entries directly inside this
	 * folder on destroy.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()+ "/formats/";
	/**
	 * Read from the "Into" extra; when it is 3, the "scorepath" image is preloaded. The value is
	 * also handed on in PublicRefresh.
	 */
	private int Into=-1;//3是评分截屏
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the shared image list after super so a later visit starts empty.
		imagePath.clear();
		hideFace();
	}

	private String sScorePath = "";
	@Override
	protected int setContentViewResId() {
		setRegisterEvent(false);
		return R.layout.activity_selectimg;
	}


	/**
	 * The dynamic_send branch does nothing; the emoji button toggles the panel and the soft
	 * keyboard based on mIsFaceShow.
	 */
	@OnClick({R.id.publish_back,R.id.publish_publish,R.id.dynamic_send,R.id.face_switch_btn})
	public void onClick(View v)
	{
		if(v.getId()==R.id.publish_back)
		{
			imagePath.clear();
			hideFace();
			finish();
		}else
		{
			if(v.getId()==R.id.publish_publish)
			{
				hideFace();
				if(checkLogin()){
					String content=contents.getText().toString().trim();
					// The check runs on trimmed text: 201 characters shows the toast, and exactly
					// 200 is uploaded.
					if(content.length()>200)
					{
						Toast.makeText(PublishedActivity.this,"不能超过200字",Toast.LENGTH_SHORT).show();
					}else
					{
						uploadData(content);
					}
				}
			}else if(v.getId()==R.id.dynamic_send)
			{

			}else if(v.getId()==R.id.face_switch_btn)
			{
				if (!mIsFaceShow) {
					// 隐藏系统软件盘
					mInputMethodManager.hideSoftInputFromWindow(contents.getWindowToken(), 0);
					// This 80 ms sleep blocks the UI thread between hiding the keyboard and
					// showing the panel.
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 显示表情面板
					mFaceRoot.setVisibility(View.VISIBLE);
					smilebtn.setImageResource(R.drawable.aio_keyboard);
					mIsFaceShow = true;
				} else {
					// 隐藏表现面板
					mFaceRoot.setVisibility(View.GONE);
					// 显示系统软键盘
					mInputMethodManager.showSoftInput(contents, 0);
					smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
					mIsFaceShow = false;
				}
			}
		}
	}

	/**
	 * Upload timeout timer shared by the timeout task, both upload callbacks and onDestroy; each
	 * cancels it and sets it to null.
	 */
	private Timer timer;
	private void uploadData(String content)
	{
		showLoadingDialog();
		// The stored password from "xm_database" is passed through CommonFun.JM before it is sent
		// with the real user name.
		final SetMsgbean setMsgbean=LoginBaseUtil.findSetMsg(context,"xm_database");
		String PlyPwd=CommonFun.JM(setMsgbean.getPassword());
		String Base64ImgData="";
		// A post with images may have empty text; a text-only post must not be empty.
		if(imagePath!=null&&imagePath.size()>0) {
			// Seven or more images are rejected and the dialog is dismissed before returning;
			// exactly six are allowed.
			if (imagePath.size() > 6) {
				Toast.makeText(context, "上传图片不能超过6张", Toast.LENGTH_SHORT).show();
				dismissLoadingDialog();
				return;
			} else {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < imagePath.size(); i++) {
					String path = imagePath.get(i);
					// Each image is scaled with scaleBitmap(path, 200, 0) and encoded; if scaling
					// returns null, the raw file bytes are encoded instead.
					Bitmap bp = CommonFun.scaleBitmap(path, 200, 0);
					if (bp != null) {
						String temp = UploadFileUtil.getBytesFromBitmap(bp);
						buffer.append(temp + "@"); //图片用@隔开
					} else {
						String temp = UploadFileUtil.getBytesFromFile(path);
						buffer.append(temp + "@"); //图片用@隔开
					}
				}

				Base64ImgData = new String(buffer);

				if(Base64ImgData!=null)

				{

					// Drops the trailing separator: for two images, "A@B@" becomes "A@B".
					Base64ImgData = Base64ImgData.substring(0, Base64ImgData.lastIndexOf("@"));
				}
			}
		}else
		{
			if(TextUtils.isEmpty(content))
			{
				Toast.makeText(this,"内容不能为空哦",Toast.LENGTH_SHORT).show();
				dismissLoadingDialog();
				return;
			}
		}
		// Both callbacks cancel the timeout first, so a reply that arrives in time suppresses the
		// bad-network toast.
		UploadFileUtil.UploadFileByWCF(PublishedActivity.this, Mapplication.realUserName, PlyPwd, content, Base64ImgData, new MyHttpUtil.HttpCallback() {
					@Override
					public void success(String strResult) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						System.out.println("strResult:" + strResult);
						LogUtil.getLogUtil().writeLine("strResult:" + strResult);
						// Only the exact reply "true" counts as success; anything else shows the
						// retry toast and keeps the draft.
						if (strResult.equals("true")) {
							mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), mInputMethodManager.HIDE_NOT_ALWAYS);
							// Posted before finish so listeners learn which entry point (Into)
							// produced the new post.
							EventBus.getDefault().post(new PublicRefresh(Into));
							dismissLoadingDialog();
							imagePath.clear();
							finish();
						} else {
							dismissLoadingDialog();
							Toast.makeText(context, "发表失败，请重新发表", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void error(String strResult) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						System.out.println("strResult:" + strResult);
						dismissLoadingDialog();
						Toast.makeText(context,Constants.SERVERERROR,Toast.LENGTH_SHORT).show();
					}
				}
			);


		// The 1000 * 10 ms timeout only shows a toast and dismisses the dialog; the request is not
		// cancelled, so a late callback can still run. The task runs on the Timer thread, so its
		// UI work is posted to mHandler.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.getLogUtil().writeLine("dynamic publish timer out");
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ShowToast.showToast(Constants.BADNETWORK, context);
						dismissLoadingDialog();
					}
				});
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}, 1000 * 10);
	}
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
	};


	// 检查图片大小是否合适
	private boolean checkImagSize() {
		// Sums the sizes of the files in imagePath that exist, skipping missing paths, and reports
		// whether the total reaches 5 MiB (5,242,880 bytes).
		long num = 0;
		for (String path : imagePath) {
			File file = new File(path);
			if (file.exists()) {
				num += file.length();
			}
		}

		return num >= 1024 * 1024 * 5;
	}
	@Override
	protected void initView() {
		// Must be set before hideFace, onTouch or the emoji toggle run, since they all use it.
		mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Bundle.getInt returns 0 when "Into" is absent.
		Into=getIntent().getExtras().getInt("Into");
		if(Into==3)
		{
			sScorePath =getIntent().getExtras().getString("scorepath");
			// Added to both lists so the screenshot shows even before update() recopies them.
			imagePath.add(sScorePath);
			list.add(sScorePath);
		}
		adapter = new GridAdapter(this,list);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The last cell, at index imagePath.size(), is the add button that opens the
				// album/camera sheet; any other cell opens PhotoActivity with its index as "ID".
				if(position == imagePath.size()){
					setTheme(R.style.ActionSheetStyleIOS7);
					showActionSheet();
				}else{
					Intent intent=new Intent(PublishedActivity.this,PhotoActivity.class);
					intent.putExtra("ID",position);
					startActivity(intent);
				}
			}
		});

		initFaceView();
	}


	/** 软键盘管理类 */
	private InputMethodManager mInputMethodManager;

	/** 表情是否显示 */
	private boolean mIsFaceShow = false;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.contents:
				showKeyBoard();
				break;
			case R.id.noScrollgridview:
				mInputMethodManager.hideSoftInputFromWindow(contents.getWindowToken(), 0); // 隐藏软键盘
				mFaceRoot.setVisibility(View.GONE);
				mIsFaceShow = false;
				break;
		}
		// Returns false so the touch still reaches the view's normal handling, such as focus and
		// cursor placement.
		return false;
	}

	/**
	 * Shows the reply view, then requests the keyboard 300 ms later from a one-shot Timer that
	 * cancels itself so its thread ends.
	 */
	private void showKeyBoard() {
		dynamic_reply_view.setVisibility(View.VISIBLE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mInputMethodManager.showSoftInput(contents, 0);
				timer.cancel();
			}
		}, 300);
	}

	/**
	 * 添加表情
	 */
	private void initFaceView() {
		// Only the text box is routed to onTouch here, and the input UI starts hidden.
		contents.setOnTouchListener(this);
		dynamic_reply_view.setVisibility(View.GONE);
		mFaceRoot.setVisibility(View.GONE);
		smilebtn.setImageResource(R.drawable.qzone_edit_face_drawable);
		mIsFaceShow = false;

		mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
			@Override
			public void onEmojiSelected(String emojiName) {
				EmojiKeyboard.input(contents, emojiName);
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(contents);
			}
		});

		contents.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				// Back with the emoji panel open only closes the panel and consumes the key;
				// otherwise false lets back proceed.
				if (keyCode == KeyEvent.KEYCODE_BACK && mIsFaceShow) {
					mFaceRoot.setVisibility(View.GONE);
					mIsFaceShow = false;
					res = true;
				}
				return res;
			}
		});
	}

	@Override
	protected void initData() {
		// GridAdapter.getView draws through this, so it must exist before the grid renders.
		bitmapUtils= BitmapHelp.getBitmapUtils(this);
	}

	@Override
	protected void onRestart() {
		System.out.println("PublishedActivity.onRestart()");
		// Refreshes the grid from imagePath when the activity returns to the foreground.
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		System.out.println("PublishedActivity.onNewIntent()");
		// Refreshes the grid only; the new intent's extras are not read, so Into and scorepath
		// keep their first values.
		adapter.update();
		super.onNewIntent(intent);
	}
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Indexes follow setOtherButtonTitles order: 0 is the album screen (TestPicActivity), 1 is
		// the camera.
		if(index==0){
			Intent intent =new Intent(this,TestPicActivity.class);
			startActivity(intent);
		}else if(index==1){
			photo();
		}
	}

	/**
	 * 拍照
	 */
	public void photo(){
		// Stores the target path in the path field so onActivityResult can find the photo; the
		// file name is the current millisecond time plus ".JPEG".
		path=null;
		File file=new File(SDPATH+ "land/img/");
		if(!file.exists()){
			file.mkdirs();
		}
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String time= String.valueOf(System.currentTimeMillis());
		File out = new File(SDPATH+ "land/img/"+time+".JPEG");
		path=out.getPath();
		Uri uri = Uri.fromFile(out);
		// Any exception from putting the output URI or starting the capture shows a
		// permission-denied toast instead of crashing.
		try{
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}catch (Exception ex)
		{
			ShowToast.showToast("调用摄像头权限被禁止，请开启对应权限.",PublishedActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored; the photo is kept only if its file has data, and File.length() is
		// 0 for a missing file, so a cancelled capture adds nothing.
		switch (requestCode) {
			case TAKE_PICTURE:
				File file=new File(path);
				if(file.length()>0){
					imagePath.add(path);
					adapter.update();
				}
				break;
		}

	}
	public void showActionSheet(){
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("从相册获取","拍照").setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Shows one cell per image plus a trailing add cell: with 2 images getCount is 3, and position
	 * 2 shows the add icon.
	 */
	public class GridAdapter extends MyBaseAdapter<String,ListView>{
		public GridAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			return imagePath.size()+1;
		}

		public void update(){
			// getView reads images from list but places the add cell by imagePath.size(), so
			// update() must follow every change to imagePath or the two can disagree.
			this.list.clear();
			for (String bucket:imagePath){
				list.add(bucket);
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled cells through a ViewHolder to skip repeated findViewById calls.
			if(convertView == null){
				convertView = View.inflate(PublishedActivity.this,R.layout.item_published_grida,null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			if(position==imagePath.size()){
				bitmapUtils.display(holder.image,"assets/icon_addpic_unfocused.png");
			}else{
				bitmapUtils.display(holder.image,list.get(position));
			}
			return convertView;
		}
		public class ViewHolder {
			public ImageView image;
		}
	}
	@Override
	protected void onDestroy() {
		// Cancels any pending upload timeout before the activity goes away, then clears the image
		// folder.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		deleteFile();
		super.onDestroy();
	}
	/**
	 * Deletes each entry directly inside SDPATH; it does not recurse into subfolders such as
	 * land/img.
	 */
	private void deleteFile(){
		File file=new File(SDPATH);
		if(file!=null){
			File[] files=file.listFiles();
			if(files!=null){
				for (File f:files){
					if(f.exists()){
						f.delete();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		// If the emoji panel was open when the screen paused, it is closed and the keyboard
		// requested instead.
		if(mIsFaceShow) {
			mInputMethodManager.showSoftInput(contents,0);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
		}
		// Analytics page tracking, paired with the matching calls in onPause under the same page
		// name.
		MobclickAgent.onPageStart("PublishedActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("PublishedActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Resets all input UI (keyboard, reply view, emoji panel and flag); it needs
	 * mInputMethodManager from initView.
	 */
	public void hideFace(){
			mInputMethodManager.hideSoftInputFromWindow(contents.getWindowToken(), 0); // 隐藏软键盘
			dynamic_reply_view.setVisibility(View.GONE);
			mFaceRoot.setVisibility(View.GONE);
			mIsFaceShow = false;
	}
}

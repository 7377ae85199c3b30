/*
 * Collects feedback text, an optional phone number and up to six photos, and submits them through
 * UploadFileUtil. Photo paths live in the static imagePath list. The grid's last cell opens an
 * ActionSheet that starts either FbPicListActivity or the camera, and a camera shot is added in
 * onActivityResult. GridAdapter.update rebuilds the grid from imagePath on creation, restart or a
 * new intent. Submitting encodes each photo, joins the encodings with "@" and sends everything
 * with mHandler as the reply target, then starts a ten-second Timer. A reply cancels the timer; if
 * the timer fires first, it shows a bad-network toast and cancels itself.
 */
package com.example.hitpool.activity.about_me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hitpool.R;
import com.example.hitpool.activity.discover.kuaixun.BaseActivity;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.MyAlertDialog;
import com.example.hitpool.util.ActionSheet;
import com.example.hitpool.util.BitmapHelp;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.MyBaseAdapter;
import com.example.hitpool.util.UploadFileUtil;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends BaseActivity<String> implements
		ActionSheet.ActionSheetListener {
	private Button feedback_back;
	private RelativeLayout feedback_submit;
	private TextView feedback_phone;
	private List<String> list = new ArrayList<String>();
	private GridView feedback_img_add;
	private static final int TAKE_PICTURE = 0x000000;
	public static GridAdapter adapter;
	/**
	 * Public and static, so the picked paths outlive any one instance of this screen. The back
	 * key, the back button and the success dialog's button clear it explicitly.
	 */
	public static List<String> imagePath = new ArrayList<String>();
	/**
	 * Camera shots are written into this folder, and deleteFile empties it when the activity is
	 * destroyed.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/formats/";
	private MyAlertDialog dialog;
	public BitmapUtils bitmapUtils;
	private WeakReference<Context> mContext;
	private EditText feedback_content;
	private Timer timer;
	// 拍照返回的照片路径
	private String path = "";
	MyAlertDialog myDialog;

	@Override
	protected int setContentViewResId() {
		// Besides returning the layout id, this sets up mContext, which the adapter, dialogs and
		// toasts read through mContext.get().
		setRegisterEvent(false);
		mContext = new WeakReference<Context>(this);
		return R.layout.feedback;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Discards the picked photos so the next feedback starts empty.
		imagePath.clear();
		finish();
	}

	// 显示选择图片来源的菜单
	public void showActionSheet() {
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("从相册获取", "拍照")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	// 开启调用拍照的界面
	public void photo() {

		path = null;
		File file = new File(SDPATH);
		if (!file.exists()) {
			file.mkdir();
		}
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, as <millis>.JPEG under SDPATH. path
		// keeps it so onActivityResult can find the shot.
		String fileName = String.valueOf(System.currentTimeMillis());
		File picture = new File(SDPATH + fileName + ".JPEG");
		path = picture.getPath();
		Uri imageUri = Uri.fromFile(picture);
		try {
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} catch (Exception e) {
			// A failure to start the camera is reported with a permission toast instead of
			// crashing.
			ShowToast.showToast("调用摄像头权限被禁止，请开启对应权限.", mContext.get());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case (TAKE_PICTURE): {
			// The file's size decides, not resultCode: File.length is 0 for a missing or empty
			// file, so only a shot the camera actually wrote is added.
			File file = new File(path);
			if (file.length() > 0)
				imagePath.add(path);
		}
			break;
		}
	}

	@Override
	protected void initData() {
		bitmapUtils = BitmapHelp.getBitmapUtils(this);

	}

	@Override
	protected void onRestart() {
		System.out.println("FeedbackActivity.onRestart()");
		// Rebuilds the grid from imagePath, which may have changed while another screen was on
		// top.
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		System.out.println("FeedbackActivity.onNewIntent()");
		adapter.update();
		super.onNewIntent(intent);
	}

	class ClickClass implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.feedback_submit:
				String content = feedback_content.getText().toString().trim();
				String phone = feedback_phone.getText().toString().trim();
				// Only empty content is blocked here; the phone may be empty. Length and photo
				// limits are checked in uploadData.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(context, "内容不能为空哦", Toast.LENGTH_SHORT).show();
				} else {
					uploadData(content, phone);
				}
				break;
			case R.id.feedback_back:
				imagePath.clear();
				finish();
				break;
			}
		}

	}

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity. Message
	 * what 0 carries a reply whose trimmed text is compared with "true". The timeout task also
	 * posts through this handler to reach the UI.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int mWhat = msg.what;
			switch (mWhat) {
			case 0:
				// The reply has arrived, so the pending timeout must not also fire its bad-network
				// toast.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				String result = msg.obj.toString().trim();
				// Any other reply, such as "false", counts as failure. The screen stays open and
				// the photos are kept.
				if (!result.equals("true")) {
					ShowDialog(context, "非常抱歉由于某些原因您的建议没有正常提交！");
					dismissLoadingDialog();
				} else {

					LinearLayout mLinTips = new LinearLayout(mContext.get());
					mLinTips.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					mLinTips.setGravity(Gravity.CENTER);// 居中
					mLinTips.setPadding(10, 10, 10, 10);
					TextView mText = new TextView(mContext.get());
					mText.setText("您的建议已经提交，每条建议都将由工作人员人工处理，感谢您的意见和反馈!");
					mText.setTextSize(20);
					mLinTips.addView(mText);
					// The dialog's only button closes the loading dialog, clears the photos and
					// finishes the screen.
					myDialog = new MyAlertDialog(mContext.get(),
							R.style.customDialog, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dismissLoadingDialog();
									imagePath.clear();
									finish();
								}
							}, null, "确定", null,
							mContext.get().getString(R.string.feedback_msg));
					myDialog.setCanceledOnTouchOutside(false);
					myDialog.setCancelable(false);
					myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface arg0, int arg1,
								KeyEvent arg2) {
							// Consuming BACK, together with the two calls above, leaves the button
							// as the only way to close the dialog.
							if (arg1 == KeyEvent.KEYCODE_BACK)
								return true;
							return false;
						}
					});
					myDialog.show();

				}
			default:
				break;
			}
		};
	};

	// 上传数据
	private void uploadData(String content, String phone) {
		showLoadingDialog();
		SetMsgbean setMsgbean = LoginBaseUtil.findSetMsg(context, "xm_database");		
		// With no stored settings the password sent is empty; otherwise the stored password is
		// passed through CommonFun.JM.
		String PlyPwd = setMsgbean != null ? CommonFun.JM(setMsgbean.getPassword()) : "";
		String Base64ImgData = "";
		if (imagePath != null && imagePath.size() > 0) {
			// More than six photos aborts before any encoding; exactly six is allowed.
			if (imagePath.size() > 6) {
				Toast.makeText(context, "上传图片不能超过6张", Toast.LENGTH_SHORT).show();
				dismissLoadingDialog();
				return;
			}
			/**
			 * 图片编码
			 */
			StringBuffer bufStrPhotofile = new StringBuffer();
			for (String path : imagePath) {
				Bitmap bp = CommonFun.scaleBitmap(path, 200, 0);

				// When scaleBitmap returns null, the file is encoded from its raw contents by
				// getBytesFromFile instead.
				if (bp != null) {
					String temp = UploadFileUtil.getBytesFromBitmap(bp);
					bufStrPhotofile.append(temp + "@");
				} else {
					String temp = UploadFileUtil.getBytesFromFile(path);
					bufStrPhotofile.append(temp + "@");
				}

			}
			// Every part ends in "@", so cutting at the last one drops only the trailing
			// separator. Parts A and B give "A@B@" and then "A@B".
			Base64ImgData = bufStrPhotofile.toString();
			if (Base64ImgData != null) {
				Base64ImgData = Base64ImgData.substring(0,
						Base64ImgData.lastIndexOf("@"));
			}
		}
		System.out.println("FeedbackActivity.uploadData()");
		// The 500-character limit is checked only after the photos are encoded, so an over-long
		// text still pays for the encoding before the toast appears.
		if (content.length() > 500) {
			Toast.makeText(context, "内容长度超过了程序限制！", Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
		} else {
			UploadFileUtil.UploadSUGGESTIONByWCF(Mapplication.realUserName,
					PlyPwd, phone, content, Base64ImgData, mHandler);
			// Ten seconds after sending, the task shows the bad-network toast and closes the
			// loading dialog, unless the reply handler has already cancelled the timer.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.getLogUtil().writeLine("feed back timer out");
					// The task runs on the Timer's own thread, so the toast and the dialog work
					// are posted to mHandler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ShowToast.showToast(Constants.BADNETWORK,
									mContext.get());
							dismissLoadingDialog();
						}
					});
					// Reading timer into a local once avoids calling cancel on null if the handler
					// clears the field in between.
					Timer t = timer;
					if (t != null) {
						t.cancel();
						timer = null;
					}
				}
			}, 10000);
		}
	}

	/** 自定义对话框 */
	private void ShowDialog(Context mContext, String sMsg) {
		dialog = new MyAlertDialog(mContext, R.style.mycustomDialog, "乐碰提示",
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// This only dismisses. Unlike the success dialog, it leaves the screen and
						// the photos as they were.
						dialog.dismiss();
					}
				}, null, "确定", null, sMsg);
		dialog.show();
	}

	private boolean checkImagSize() {
		long result = 0;
		for (String str : imagePath) {
			File iconFile = new File(str);
			if (iconFile.exists()) {
				result += iconFile.length();
			}
		}
		// Returns true once the existing files total at least 5 MiB, that is 5,242,880 bytes;
		// missing paths add nothing.
		if (result >= 5 * 1024 * 1024)
			return true;
		else
			return false;
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Indexes follow the order of setOtherButtonTitles: 0 is the album and 1 is the camera.
		if (index == 0) {
			Intent intent = new Intent(mContext.get(), FbPicListActivity.class);
			startActivity(intent);
		} else if (index == 1) {
			photo();
		}

	}

	public class GridAdapter extends MyBaseAdapter<String, ListView> {

		public GridAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			// One extra cell holds the add button. With two photos there are three cells, and
			// position 2 is the add cell.
			return imagePath.size() + 1;
		}

		/**
		 * 更新显示的图片的张数
		 */
		public void update() {
			// getView reads list, the adapter's copy, so it is refilled from imagePath before
			// redrawing.
			list.clear();
			for (String str : imagePath) {
				list.add(str);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext.get(),
						R.layout.item_published_grida, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add cell's icon is loaded from assets; every other cell shows the photo at its
			// path.
			if (position == imagePath.size()) {
				bitmapUtils.display(holder.image, "assets/icon_addpic_unfocused.png");
			} else {
				bitmapUtils.display(holder.image, list.get(position));
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

	}

	@Override
	protected void initView() {
		feedback_img_add = (GridView) findViewById(R.id.feedback_img_add);
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback_submit = (RelativeLayout) findViewById(R.id.feedback_submit);
		feedback_back = (Button) findViewById(R.id.feedback_back);
		feedback_phone = (TextView) findViewById(R.id.feedback_phone);
		feedback_img_add.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this, list);
		adapter.update();
		feedback_img_add.setAdapter(adapter);
		feedback_img_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The add cell opens the source menu with the iOS7 ActionSheet theme. A photo cell
				// opens FeedbackPhotoActivity with the cell's index as "ID".
				if (arg2 == imagePath.size()) {
					mContext.get().setTheme(R.style.ActionSheetStyleIOS7);
					showActionSheet();
				} else {
					Intent intent = new Intent(mContext.get(),
							FeedbackPhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}

			}
		});
		ClickClass click = new ClickClass();
		feedback_submit.setOnClickListener(click);
		feedback_back.setOnClickListener(click);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops a pending timeout from posting to a finished activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// This removes every file in SDPATH, including shots whose paths may still be in
		// imagePath.
		deleteFile();
		super.onDestroy();
	}

	/**
	 * 删除拍照保存的文件
	 */
	private void deleteFile() {
		File myFolder = new File(SDPATH);
		if (myFolder != null) {
			File[] allApks = myFolder.listFiles();
			// listFiles returns null when the folder does not exist, and this check skips that
			// case.
			if (allApks != null) {
				for (File file : allApks) {
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity");
		MobclickAgent.onPause(this);
	}
}

/*
 * Shows a picked photo in a zoomable crop view, then crops, shrinks, JPEG-encodes and uploads it
 * as the user's head image. onCreate must run initUI before initData, because initUI fills the
 * shared Mapplication.screen size that the decode and sizing maths read. The openType extra says
 * whether the image is a content Uri or a file path. A full decode is tried first, and if it fails
 * a down-sampled decode is tried. The confirm button starts the upload and a 10-second timer;
 * mHandler receives the reply, cancels that timer and, on success, broadcasts the new image and
 * closes.
 */
package com.example.hitpool.activity.about_me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SetMsgbean;
import com.example.hitpool.common.util.LoginBaseUtil;
import com.example.hitpool.tool.Constants;
import com.example.hitpool.tool.ShowToast;
import com.example.hitpool.tool.weight.LoadingDialog;
import com.example.hitpool.tool.weight.MatrixImageView;
import com.example.hitpool.util.LogUtil;
import com.example.hitpool.util.UploadFileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 裁剪头像
 * 
 * 
 */
public class CropHeadImgActivity extends Activity {

	private MatrixImageView choose_img;
	private Button cancelBtn, sureBtn;
	/**
	 * Upload timeout, created on each confirm click; cancelled and cleared by the timeout itself,
	 * by mHandler on a reply, or in onDestroy.
	 */
	private Timer timer;
	/**
	 * Held weakly; toasts, the dialog, the px/dip helpers, the settings lookup and the broadcast
	 * all read it through get().
	 */
	private WeakReference<Context> mContext;
	private LoadingDialog loadingDlg;
	private static final int IMAGE_SELECT = 1;
	private static final int IMAGE_CUT = 2;
	/**
	 * Either a content Uri string or a file system path, depending on the openType extra.
	 */
	private String sImgPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_head);
		mContext = new WeakReference<Context>(this);
		// Order matters: initUI sets Mapplication.screen, which initData reads through saleSize
		// and the sample-size maths.
		initUI();
		initData();
		setListener();
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing and cancelling here stops a pending timeout from posting a toast after the
		// activity is destroyed.
		if (loadingDlg != null)
			loadingDlg.dismiss();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void setListener() {
		ClickClass click = new ClickClass();
		cancelBtn.setOnClickListener(click);
		sureBtn.setOnClickListener(click);
	}

	private void initData() {
		Intent intent = getIntent();
		sImgPath = intent.getStringExtra("imgpath");
		// 0 means sImgPath is a content Uri and 1 means a file path; -1 (extra missing) or any
		// other value loads nothing.
		int iOpenType = intent.getIntExtra("openType", -1);
		if (iOpenType == 0) {
			Uri uri = Uri.parse(sImgPath);
			InputStream is = null;
			try {
				is = getContentResolver().openInputStream(uri);
				Bitmap bmp = BitmapFactory.decodeStream(is);
				// Both sides get 125 px times saleSize converted to dip, e.g. 375 px when the
				// screen width is nearer 480 than 1280.
				choose_img.setDrawable(new BitmapDrawable(bmp), CommonFun
						.px2dip(mContext.get(), 125 * saleSize()), CommonFun
						.px2dip(mContext.get(), 125 * saleSize()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError error) {
				// Two streams are opened because the bounds-only pass consumes the first; the
				// second feeds the real decode.
				InputStream ist = null, istC = null;
				try {
					ist = getContentResolver().openInputStream(uri);
					istC = getContentResolver().openInputStream(uri);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// With inJustDecodeBounds set, decodeStream returns no pixels and only fills
					// outWidth and outHeight.
					opts.inJustDecodeBounds = true;
					@SuppressWarnings("unused")
					Bitmap bitmap = BitmapFactory.decodeStream(ist, null, opts);

					int h = opts.outHeight;
					int w = opts.outWidth;
					opts.inJustDecodeBounds = false;

					// The sample size averages the width ratio to the screen and the height ratio
					// to the screen minus 40 dip, with integer division. For example, a 3000x4000
					// image on a 1080x1920 screen where 40 dip is 120 px gives s = 2 and t = 2, so
					// 2. An image smaller than the screen gives 0, which BitmapFactory treats as
					// 1.
					int s = w / Mapplication.screen[0];
					int t = h
							/ (Mapplication.screen[1] - CommonFun.dip2px(
									mContext.get(), 40));
					s = (s + t) / 2;
					opts.inTempStorage = new byte[100 * 1024];
					// RGB_565 uses half the bytes per pixel of ARGB_8888, lowering the memory
					// needed for the retry.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inSampleSize = s;
					opts.inInputShareable = true;
					Bitmap bmp = BitmapFactory.decodeStream(istC, null, opts);
					choose_img.setDrawable(new BitmapDrawable(bmp), CommonFun
							.px2dip(mContext.get(), 125 * saleSize()), CommonFun
							.px2dip(mContext.get(), 125 * saleSize()));
				} catch (FileNotFoundException e) {
				} catch (OutOfMemoryError oomError) {
					// A second OutOfMemoryError gives up: the user is asked to choose another
					// picture and the activity closes.
					ShowToast.showToast("你选的图片太大，请重选一张", mContext.get());
					oomError.printStackTrace();
					this.finish();
				} finally {
					if (ist != null) {
						try {
							ist.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (istC != null) {
						try {
							istC.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (iOpenType == 1) {
			InputStream ist = null, istC = null;
			try {
				// Unlike the Uri branch, any Throwable from this direct decode, not only
				// OutOfMemoryError, falls through to the sampled retry.
				Bitmap bitmap = BitmapFactory.decodeFile(sImgPath);
				choose_img.setDrawable(new BitmapDrawable(bitmap), CommonFun
						.px2dip(mContext.get(), 125 * saleSize()), CommonFun
						.px2dip(mContext.get(), 125 * saleSize()));
			} catch (Throwable e) {
				try {
					ist = new FileInputStream(sImgPath);
					istC = new FileInputStream(sImgPath);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					@SuppressWarnings("unused")
					Bitmap bitmap = BitmapFactory.decodeStream(ist, null, opts);

					int h = opts.outHeight;
					int w = opts.outWidth;
					opts.inJustDecodeBounds = false;

					int s = w / Mapplication.screen[0];
					int t = h
							/ (Mapplication.screen[1] - CommonFun.dip2px(
									mContext.get(), 40));
					s = (s + t) / 2;
					opts.inTempStorage = new byte[100 * 1024];
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inSampleSize = s;
					opts.inInputShareable = true;
					Bitmap bmp = BitmapFactory.decodeStream(istC, null, opts);
					choose_img.setDrawable(new BitmapDrawable(bmp), CommonFun
							.px2dip(mContext.get(), 125 * saleSize()), CommonFun
							.px2dip(mContext.get(), 125 * saleSize()));
				} catch (FileNotFoundException e1) {
				} catch (OutOfMemoryError oomError) {
					// Same outcome as the Uri branch when even the sampled decode runs out of
					// memory.
					ShowToast.showToast("图片太大，请重试", mContext.get());
					oomError.printStackTrace();
					this.finish();
				} finally {
					if (ist != null) {
						try {
							ist.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					if (istC != null) {
						try {
							istC.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}

			}
		}

	}

	/**
	 * Picks the scale factor by which reference width the screen is nearer. 720 px is 240 from 480
	 * and 560 from 1280, giving 3. 1080 px is 600 and 200 away, giving 4. A tie at 880 gives 3.
	 */
	private int saleSize() {
		int temp = 0;
		if (Math.abs(Mapplication.screen[0] - 480) <= Math.abs(Mapplication
				.screen[0] - 1280)) {
			temp = 3;
		} else {
			temp = 4;
		}
		return temp;
	}

	private void initUI() {
		cancelBtn = (Button) this.findViewById(R.id.cancel_btn);
		sureBtn = (Button) this.findViewById(R.id.sure_btn);
		choose_img = (MatrixImageView) this.findViewById(R.id.choose_img);
		// Filled only once into the shared static array and reused by later instances; the values
		// are the display's pixel width and height.
		if (Mapplication.screen == null) {
			WindowManager manager = this.getWindowManager();
			Mapplication.screen = new int[2];
			Mapplication.screen[0] = manager.getDefaultDisplay().getWidth();
			Mapplication.screen[1] = manager.getDefaultDisplay().getHeight();
		}
	}

	class ClickClass implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.cancel_btn:
				CropHeadImgActivity.this.finish();
				break;
			case R.id.sure_btn:
				Bitmap map = null;
				map = choose_img.getCropImage();
				// The crop is scaled by 1/saleSize, e.g. 1/3 turns a 750x750 crop into 250x250.
				float a = 1 / (float) saleSize();
				map = zoomBitmap(map, a);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				map.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] buffer = baos.toByteArray();
				String sBase64 = "";
				// 3145728 bytes is 3 MiB (3 x 1024 x 1024); a larger JPEG is refused before any
				// network check.
				if (buffer.length > 3145728) {
					ShowToast.showToast("上传图片太大，请重试", mContext.get());
				} else {
					if (Mapplication.CheckNet()) {
						SetMsgbean setMsgbean = LoginBaseUtil.findSetMsg(
								mContext.get(), "xm_database");
						// An empty password is sent when no stored settings are found under
						// xm_database.
						String sPwd = "";
						if (setMsgbean != null)
							sPwd = CommonFun.JM(setMsgbean
									.getPassword());
						// The upload is given the scaled bitmap map, not buffer; buffer serves
						// only the size check above.
						sBase64 = UploadFileUtil.getBytesFromBitmap(map);
						loadingDlg = new LoadingDialog(mContext.get());
						loadingDlg.show();
						UploadFileUtil.UploadHeadImgByWCF(
								Mapplication.realUserName, sPwd, sBase64,
								mHandler);
						// The timer thread must not touch views, so it posts the toast and dialog
						// hide through mHandler to the main thread; a reply that arrives first
						// cancels it.
						timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								LogUtil.getLogUtil().writeLine(
										"crop head timer out");
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										ShowToast.showToast(
												Constants.BADNETWORK, mContext
														.get());
										if (loadingDlg != null
												&& loadingDlg.isShowing())
											loadingDlg.hide();
									}
								});
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
							}
						}, 10000);
					} else
						ShowToast.showToast(Constants.BADNETWORK, mContext
								.get());
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				break;
			}
		}
	}

	/**
	 * Receives the upload result. Every message first stops the timeout and closes the dialog, and
	 * only what == 0 is acted on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (loadingDlg != null && loadingDlg.isShowing())
				loadingDlg.dismiss();
			int iSignal = msg.what;
			switch (iSignal) {
			case 0:
				String sRet = msg.obj.toString();
				if (sRet.equals("false")) {
					ShowToast.showToast("设置头像失败，请重试", mContext.get());
				} else {
					ShowToast.showToast("设置头像成功", mContext.get());
					// A reply such as "img\/1.jpg" with its quotes loses its backslashes and then
					// its first and last characters, giving img/1.jpg.
					String sTemp = sRet.replace("\\", "").substring(1);
					sTemp = sTemp.substring(0, sTemp.length() - 1);
					Intent intent = new Intent();
					// The cleaned image value is broadcast under this action for any registered
					// receiver, then the activity closes.
					intent.setAction("com.example.myxingmeng.changeheadimg");
					intent.putExtra("img", sTemp);
					mContext.get().sendBroadcast(intent);
					CropHeadImgActivity.this.finish();
				}
				break;
			}
		};
	};

	/**
	 * Returns a new filtered bitmap scaled by act on both axes, e.g. act 0.25 turns 1000x800 into
	 * 250x200.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, float act) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(act, act);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports page start and resume to the Umeng analytics session; onPause makes the matching
		// end and pause calls.
		MobclickAgent.onPageStart("CropHeadImgActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CropHeadImgActivity");
		MobclickAgent.onPause(this);
	}
}

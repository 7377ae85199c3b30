/*
 * Loads news images into ImageViews, either through the xUtils BitmapUtils display pipeline or by
 * downloading a URL into an MD5-named file on external storage and decoding it scaled. toLoadImg
 * starts a worker thread that waits on the shared lock while loading is paused. If loading is
 * still allowed, the thread calls loadImage when this is the first load or the position lies in
 * the range set by setLoadLimit. loadImage hands the display call to the Handler, and the inner
 * callback stores the finished bitmap in the SetImg and reports it to the listener.
 */
package com.example.hitpool.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.example.hitpool.activity.first.news.SetImg;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.tool.MD5;
import com.example.hitpool.util.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 新闻图片加载类
 *
 */
public class MyLoadImageFromWeb {
	
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructed this object; loadImage's display call runs there.
	 */
	final Handler handler = new Handler();
	private BitmapUtils bitmapUtils;
	/** 开始加载网络数据的位置 **/
	private int mStartLoadLimit = 0;
	/** 停止加载网络数据的位置 **/
	private int mStopLoadLimit = 0;
	private Map<String, SoftReference<Drawable>> caches;
	/** 新闻图片加载线程的锁 **/
	private Object lock = new Object();
	/** 是否加载图片 **/
	private boolean mAllowLoad = true;
	/** 是否第一次加载 **/
	private boolean firstLoad = true;

	public interface OnImageLoadListener {
		public void onImageLoad(SetImg setImg, int mt, boolean isSmall);
		public void onError(SetImg setImg);
		
	}
	public MyLoadImageFromWeb() {
		caches = new HashMap<String, SoftReference<Drawable>>();
		bitmapUtils = BitmapHelp.getBitmapUtils(Mapplication.getContext());
	}
	
	public void loadImage(final OnImageLoadListener mListener, final SetImg setImg, final int mt, boolean isSmall){
		CustomBitmapLoadCallBack callBack = new CustomBitmapLoadCallBack(setImg.imageView);
		callBack.setImg(setImg);
		callBack.setListener(mListener);
		try {
			// Handler.post only invokes run() on the handler's thread; the Thread object serves as
			// a plain Runnable and is never started.
			handler.post(new Thread(new Runnable() {
				
				@Override
				public void run() {
					bitmapUtils.display(setImg.imageView, setImg.url,callBack);
				}
			}));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// A reversed range is ignored and the previous limits stay; setLoadLimit(3, 8) makes
		// positions 3 through 8 eligible, while setLoadLimit(5, 2) changes nothing.
		if (startLoadLimit <= stopLoadLimit) {
			mStartLoadLimit = startLoadLimit;
			mStopLoadLimit = stopLoadLimit;
		}
	}
	
	public void toLoadImg(final SetImg setImg, final int size,
			final OnImageLoadListener mListener, final int mt,
			final boolean isSmall) {
		final OnImageLoadListener listenerCopy = mListener;
		final SetImg setImgCopy = setImg;
		final Integer mtObj = mt;
		final boolean isSmallCopy = isSmall;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each request has its own thread, so waiting here never blocks the caller; a
				// paused loader waits once for unlock's notifyAll, and the flags are read again
				// afterwards.
				synchronized (lock) {
					if (!mAllowLoad) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// firstLoad admits every position; otherwise mt must lie in the inclusive range,
				// e.g. with limits 3 and 8, mt 5 loads and mt 9 is dropped without any listener
				// call.
				if (mAllowLoad && firstLoad) {
					loadImage(listenerCopy, setImgCopy, mtObj, isSmallCopy);
				} else if (mAllowLoad && mtObj <= mStopLoadLimit && mtObj >= mStartLoadLimit) {
					loadImage(listenerCopy, setImgCopy, mtObj, isSmallCopy);
				}
			}
		}).start();
	}
	
	/**
	 * 下载网络图片并保存到SDcard里面
	 * @param url 图片地址
	 * @param size 目标尺寸
	 * @return 加载的图片
	 * @throws IOException
	 */
	public Drawable loadImageFromUrl(String url, int size) throws IOException {
		Drawable drawable = null;
		// 检测是否安装了SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sPath = Mapplication.SDPATH + "land/qz_img/";
			sPath += MD5.getMD5(url);
			File f = new File(sPath);
			if (!f.exists()) {
				java.net.URL imageUrl = new java.net.URL(url);
				InputStream inputStream = (InputStream) imageUrl.getContent();

				DataInputStream in = new DataInputStream(inputStream);
				
				FileOutputStream out = null;
				boolean saved = false;
				try {
					out = new FileOutputStream(f);
					byte[] buffer = new byte[1024];
					int byteread = 0;
					while ((byteread = in.read(buffer)) != -1) {
						out.write(buffer, 0, byteread);
					}
					saved = true;
				} finally {
					try {
						in.close();
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} finally {
							if (!saved) {
								f.delete();
							}
						}
					}
				}
				drawable = drawable.createFromStream(inputStream, "src");
				// The recursive call finds the file just written and takes the decode branch, so
				// the saved copy is what gets scaled and returned.
				return loadImageFromUrl(url, size);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(sPath, options);
				// 计算缩放比
				int be = (int) (options.outHeight / (float) size);
				if (be <= 0) {
					be = 1;
				}
				options.inSampleSize = be;// 图片帮大小加载
				options.inJustDecodeBounds = false;
				Bitmap bitmap1 = BitmapFactory.decodeFile(sPath, options);

				drawable = new BitmapDrawable(bitmap1);
			}
		} else {
			java.net.URL imageUrl = new java.net.URL(url);
			InputStream inputStream = (InputStream) imageUrl.getContent();
			try {
				drawable = drawable.createFromStream(inputStream, "src");
			} finally {
				inputStream.close();
			}
		}
		return drawable;
	}
	
	/**
	 * 锁定新闻图片加载线程
	 */
	public void lock() {
		// Clearing firstLoad means that after any pause only positions inside the load range are
		// loaded, unless unlock(true) is called.
		this.mAllowLoad = false;
		this.firstLoad = false;
	}
	/**
	 * 解锁新闻图片加载线程
	 * @param isfirstLoad 是否第一次加载
	 */
	public void unlock(boolean isfirstLoad) {
		// Passing false leaves firstLoad as lock() set it; notifyAll must be called while holding
		// lock and wakes every waiting toLoadImg thread.
		this.mAllowLoad = true;
		if (isfirstLoad) {
			this.firstLoad = isfirstLoad;
		}
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView>{

		private final ImageView holder;
		private SetImg setImg;
		private OnImageLoadListener mListener;

		public CustomBitmapLoadCallBack(ImageView holder) {
			this.holder = holder;
		}
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// The bitmap is stored on the SetImg before the listener runs, so the listener can
			// read it from btp; the listener is always told mt 0 and isSmall false.
			setImg.btp = new BitmapDrawable(bitmap);
            mListener.onImageLoad(setImg, 0, false);
		}

		public void setImg(SetImg setImg) {
			this.setImg = setImg;
		}

		public void setListener(OnImageLoadListener mListener) {
			this.mListener = mListener;
		}
	}
	
			
			
}

/*
 * Binds a list of image URL strings to grid cells, each an ImageView inflated from
 * kuaixun_image_grid_item and reused through a ViewHolders tag. Both constructors set the default
 * loading and failure image on the inherited bitmapUtils before any row is bound. When type is 3,
 * loading goes through CustomBitmapLoadCallBack, which scales the result and lays a video mark
 * over it. Any other type, including the 0 left by the two-argument constructor, lets bitmapUtils
 * display the bitmap unchanged.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.hitpool.R;
import com.example.hitpool.common.CommonFun;
import com.example.hitpool.util.ImageUtil;
import com.example.hitpool.util.MyBaseAdapter;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

public class ImageAdapter extends MyBaseAdapter<String, ListView> {
	
	private Context context;
	private int type;
	private String dynId;
	public ImageAdapter(Context context, List<String> list,int type,String dynId){
		super(context, list);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher1);
		this.type=type;
		this.context=context;
		this.dynId=dynId;
	}
	
	/**
	 * Leaves type at 0 and dynId null, so adapters built this way never take the video-overlay
	 * path.
	 */
	public ImageAdapter(Context context, List<String> list){
		super(context, list);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher1);
		this.context=context;
	}
	
	private Handler mHandler=new Handler(){
		
	};
	
	
	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolders holder = null;
		if (convertView == null) {
			holder = new ViewHolders();
			convertView = View.inflate(context,R.layout.kuaixun_image_grid_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolders) convertView.getTag();
		}
		// The callback takes over the display step, so for type 3 the layered drawable is shown
		// instead of the plain bitmap.
		if(type==3){//添加视频播放入口
			bitmapUtils.display(holder.imageView, list.get(arg0),new CustomBitmapLoadCallBack());
		}else{
			bitmapUtils.display(holder.imageView, list.get(arg0));
		}
		
		return convertView;
	}
	
	
	/**
	 * 编写图片处理方式
	 * 
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			Bitmap temp;
			if(bitmap==null){//加载失败填默认图
				temp=((BitmapDrawable) context.getResources().getDrawable(R.drawable.offline_video)).getBitmap();
			}else{
				temp=bitmap;
			}
			// The loaded image and the fallback are both scaled to the same 68dp square, so the
			// mark's insets place it the same way on either.
			temp = ImageUtil.zoomBitmap(temp, CommonFun.dip2px(context, 68),
					CommonFun.dip2px(context, 68));
			Bitmap mark=((BitmapDrawable) context.getResources().getDrawable(R.drawable.video_mark)).getBitmap();
			Drawable[] array = new Drawable[2];
			array[0] = new BitmapDrawable(temp);// 底图
			array[1] = new BitmapDrawable(mark);
			LayerDrawable la = new LayerDrawable(array);
			la.setLayerInset(0, 0, 0,0, 0);// 设置内边距
			// Insetting the mark by 17dp on every side of the 68dp base leaves a centred area 34dp
			// wide (68 - 17 - 17), so the mark covers the middle of the thumbnail.
			la.setLayerInset(1, CommonFun.dip2px(context, 17),
					CommonFun.dip2px(context, 17), CommonFun.dip2px(context,
							17), CommonFun.dip2px(context,17));// 设置内边距
			container.setImageDrawable(la);
		
		}

		/**
		 * Left empty, so no progress is shown while the image downloads.
		 */
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}
	}
	
	
	// 存放控件
	static class ViewHolders {
		ImageView imageView;
	}

}

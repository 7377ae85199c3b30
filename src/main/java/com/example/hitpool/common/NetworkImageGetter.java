/*
 * Resolves image sources for Html's ImageGetter callback into drawables bounded to 16×16 dip. With
 * external storage mounted, an http source is read from a cached file under Mapplication.SDPATH +
 * "land/qz_img/" named by MD5.getMD5 of the source; if that file is absent, AsyncLoadNetworkPic is
 * started with the cache path, the view and this getter, and null is returned for now. Without
 * mounted storage the URL is fetched on the calling thread, and a bundled drawable is used when
 * that fails.
 */
package com.example.hitpool.common;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.NetworkOnMainThreadException;
import android.text.Html;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.tool.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkImageGetter implements Html.ImageGetter {
	private TextView view;
	/**
	 * Overwritten on each getDrawable call, so it holds only the most recent cache path.
	 */
	private String picName = "";
	private String source = "";

	public NetworkImageGetter(String source, TextView view) {
		this.source = source;
		this.view = view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			picName = Mapplication.SDPATH + "land/qz_img/"
					+ MD5.getMD5(source);
			File files = new File(picName);
			// Tested only in the mounted branch, after the path is built: a non-http source gets
			// null and Html draws no image.
			if (!source.startsWith("http")) {
				return null;
			}
			if (files.exists()) {
				drawable = Drawable.createFromPath(files.getAbsolutePath());
				drawable.setBounds(
						0,
						0,
						CommonFun.dip2px(Mapplication.getContext(), 16),
						CommonFun.dip2px(Mapplication.getContext(), 16));
			} else {
				// The task gets this.source from the constructor plus the cache path; drawable
				// stays null, so this call returns no image.
				AsyncLoadNetworkPic asy_logout = new AsyncLoadNetworkPic(
						picName, view, this.source, this);
				asy_logout.execute(new String[] { source });
			}
		} else {
			// URL.getContent blocks the calling thread; on Android's main thread it throws
			// NetworkOnMainThreadException, which is caught below together with IOException.
			InputStream in = null;
			try {
				URL url = new URL(source);
				in = (InputStream) url.getContent();
				drawable = Drawable
						.createFromStream(in, "src");
				if (drawable != null) {
					drawable.setBounds(
							0,
							0,
							CommonFun.dip2px(Mapplication.getContext(), 16),
							CommonFun.dip2px(Mapplication.getContext(), 16));
				}
			} catch (MalformedURLException e) {
				drawable = Mapplication.getContext().getResources()
						.getDrawable(R.drawable.member1);
				drawable.setBounds(
						0,
						0,
						CommonFun.dip2px(Mapplication.getContext(), 16),
						CommonFun.dip2px(Mapplication.getContext(), 16));
			} catch (IOException | NetworkOnMainThreadException e) {
				drawable = Mapplication.getContext().getResources()
						.getDrawable(R.drawable.member1);
				drawable.setBounds(
						0,
						0,
						CommonFun.dip2px(Mapplication.getContext(), 16),
						CommonFun.dip2px(Mapplication.getContext(), 16));
			} finally {
				// A failed close is ignored, so the fallback or loaded drawable is still returned.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return drawable;
	}
}

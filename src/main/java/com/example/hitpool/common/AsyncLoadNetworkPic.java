package com.example.hitpool.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

/**
 * Downloads an image of an Html text into its cache file, then sets the text again so that the
 * getter finds the cached image.
 */
public class AsyncLoadNetworkPic extends AsyncTask<String, Void, Boolean> {
	private String picName;
	private TextView view;
	private String source;
	private Html.ImageGetter getter;

	public AsyncLoadNetworkPic(String picName, TextView view, String source, Html.ImageGetter getter) {
		this.picName = picName;
		this.view = view;
		this.source = source;
		this.getter = getter;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			File file = new File(picName);
			file.getParentFile().mkdirs();
			InputStream in = new URL(params[0]).openStream();
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			view.setText(Html.fromHtml(source, getter, null));
		}
	}
}

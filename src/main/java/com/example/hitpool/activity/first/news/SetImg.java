/*
 * Plain holder grouping a news row's text, drawable, progress bar, image and text views, position,
 * time view and URL.
 */
package com.example.hitpool.activity.first.news;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SetImg {
	public String text;
	public Drawable btp;
	public ProgressBar progressBar;
	public ImageView imageView;
	public TextView textView;
	public int position;
	public TextView time;
	public String url;

}

/*
 * Replaces the http links in styled text with clickable spans that open the URL in the app's
 * WebViewCommonActivity. The caller passes the text it shows in a TextView along with a Context,
 * and gets back a new styled copy.
 */
package com.example.hitpool.util;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.example.hitpool.activity.discover.common.WebViewCommonActivity;

public class HtmlLinkUtil {
	
	/**
	 * 用来处理URL链接转换
	 */
	public static CharSequence HandleHtmlLink(CharSequence text,Context context) {
		// Text that is not Spannable carries no URLSpans, so it is returned unchanged.
		if (text instanceof Spannable) {//格式转换成URL可以解析的格式
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			for (URLSpan urlSpan : urlSpans) {
				if(urlSpan.getURL().startsWith("http://")){
					style.removeSpan(urlSpan);//先去掉原有URLSpan
					MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL(),context);
					
					// The start and end offsets are read from the original text, which is valid
					// because the builder holds a copy of the same characters at the same
					// positions.
					style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//添加自定义URLSpan
				}
			}
			text = style;
		}
		return text;
	}
	
	/**
	 * When clicked, the span starts WebViewCommonActivity with the URL under the "url" extra. It
	 * launches only while iType is 0, so calling SetType with any other value turns the click into
	 * a no-op.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private Context context;
		private int iType=0;//0-默认 ，1-详情返回

		MyURLSpan(String url) {
			mUrl = url;
		}
		MyURLSpan(String url,Context context) {
			mUrl = url;
			this.context=context;
		}

		@Override
		public void onClick(View widget) {
			if(iType==0){
				Intent intent =new Intent(context,WebViewCommonActivity.class);
				intent.putExtra("url", mUrl);
				context.startActivity(intent);
			}
		}
		public void SetType(int iInType){
			iType=iInType;
		}
	}
}

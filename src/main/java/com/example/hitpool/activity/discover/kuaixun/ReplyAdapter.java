/*
 * Renders a list of ReplyMsg entries as single text rows of the form "name：content", where the
 * name part is a clickable span that opens that user's detail screen unless it is the signed-in
 * user. getView reads each row's fields and hands them to getClickableSpan. getClickableSpan first
 * runs the content through findGif, which turns tags pointing at /gifN.gif into [gifN] face codes,
 * and then passes it through Html.fromHtml and HtmlLinkUtil. The static helpers convert between
 * half-width and full-width characters and strip blanks; nothing else in this file calls them.
 */
package com.example.hitpool.activity.discover.kuaixun;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.util.Clickable;
import com.example.hitpool.util.HtmlLinkUtil;
import com.example.hitpool.util.IntentUtil;
import com.example.hitpool.util.MyBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("rawtypes")
public class ReplyAdapter extends MyBaseAdapter<ReplyMsg, ListView> {

	public ReplyAdapter(Context context, List<ReplyMsg> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolders vh = null;
		if (convertView == null) {
			vh = new  ViewHolders();
			// A row is inflated only when no recycled view is offered; the holder kept in the tag
			// saves repeated findViewById calls.
			convertView = View.inflate(context, R.layout.dynamic_replylist_item, null);
			vh.text = (TextView) convertView.findViewById(R.id.reply_item);
			convertView.setTag(vh);
		} else 
			vh = (ViewHolders) convertView.getTag();
		
		// The span is rebuilt on every bind because a recycled view may still hold another row's
		// text.
		vh.text.setText(getClickableSpan(list.get(position).getId(),list.get(position).getName(),
				list.get(position).getRid(),list.get(position).getRname(),list.get(position).getContent()), TextView.BufferType.SPANNABLE);
		// Without LinkMovementMethod the TextView ignores taps on ClickableSpans, so the name
		// would not respond.
		vh.text.setMovementMethod(LinkMovementMethod.getInstance());
		
		return convertView;
	}
	
	static class ViewHolders {
		private TextView text;
		private ProgressBar loading;
	}

	/**
	 * 新建一个可以添加属性的文本对象
	 */
	private SpannableString getClickableSpan(final String id , String name ,final String rid ,
			String rname , String content) {
		SpannableString spanableInfo = null;
	
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on one's own name does nothing; any other id opens that person's detail
				// screen.
				if (!id.equals(Mapplication.realUserName)) {
					IntentUtil.goToPersonDetail(context, id);
				}
			}
		};
		View.OnClickListener listener2 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!rid.equals(Mapplication.realUserName)) {
					IntentUtil.goToPersonDetail(context, rid);
				}

			}
		};

		String sNewContent;
		// The &lt; and &gt; entities are unescaped before findGif, because it searches for real
		// '<' and '>' around each gif path.
		sNewContent = findGif(content.replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">"));
		// The two branches differ only in the separator: a full-width "：" when the reply has a
		// target (rid non-empty), and an ASCII ":" otherwise. In both branches the span covers
		// only the name, from 0 to name.length().
		if (!TextUtils.isEmpty(rid)) {
			spanableInfo = new SpannableString(name+"："+HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sNewContent), context));
			spanableInfo.setSpan(new Clickable(listener), 0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanableInfo = new SpannableString(name +":"+ HtmlLinkUtil.HandleHtmlLink(Html.fromHtml(sNewContent), context));
			spanableInfo.setSpan(new Clickable(listener), 0, name.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanableInfo;
	}

	/**
	 * Half-width text becomes full-width: a space becomes U+3000, and every char below 127 is
	 * shifted up by 65248, so 'A' (65) becomes 'Ａ' (65313). The final replaceAll then deletes all
	 * full-width and ASCII spaces.
	 */
	public static String ToSBC(String str) {
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288; // 全角空格
				continue;
			}
			if (c[i] < 127) // 其他字符半角(33-126)与全角(65281-65374)的对应关系：均相差65248
				c[i] = (char) (c[i] + 65248);
		}
		return new String(c).replaceAll("　| ", "");
	}

	/**
	 * This is the reverse mapping: U+3000 becomes a space and U+FF01 to U+FF5E shift down by
	 * 65248, so 'Ａ' (65313) becomes 'A' (65); all other chars are kept.
	 */
	public static String toDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		String returnString = new String(c);
		return returnString;
	}

	/**
	 * Null or empty input gives ""; otherwise every full-width space and whitespace char is
	 * removed.
	 */
	public static String removeAllBlank(String str) {
		String result = "";
		if (null != str && !"".equals(str)) {
			result = str.replaceAll("[　\\s]*", "");
		}
		return result;
	}

	/* Replaces each tag that contains /gifN.gif with the face code [gifN]. */

	private String findGif(String content) {

		if (!content.equals("")) {
			List<Map<String, String>> faces = new ArrayList<Map<String, String>>();
			// The pattern matches "/gif", one to three chars, then ".gif". For example,
			// "/gif12.gif" yields "[gif12]", cut from index 4 up to the first dot.
			Pattern mPattern = Pattern.compile("/gif.{1,3}\\.gif");
			Matcher mMatcher = mPattern.matcher(content);

			while (mMatcher.find()) {
				String faceName = mMatcher.group();

				faceName = "[gif"
						+ faceName.substring(4, faceName.indexOf(".")) + "]";

				// Each face is stored as a one-entry map from its match start, as a string, to its
				// code, so faces stay in text order.
				String startText = mMatcher.start() + "";
				Map<String, String> map = new HashMap<String, String>();
				map.put(startText, faceName);
				faces.add(map);
			}

			int size = faces.size();
			int len = content.length();
			List<Integer> bracketPositions = new ArrayList<Integer>();
			List<Map<String, String>> pairedFaces = new ArrayList<Map<String, String>>();
			int lastClose = -1;

			// For each face, the loop finds the nearest '<' before it and the first '>' from
			// faceStart+6 on. The face is kept only if both exist and the '<' lies after the
			// previous kept '>'. Tags therefore never overlap, and a second gif inside an already
			// used tag is dropped.
			for (int i = 0; i < size; i++) {
				int faceStart = Integer.parseInt(faces.get(i).keySet()
						.toArray()[0].toString());
				int openPos = -1, closePos = -1;
				/* operate '<' */
				for (int j = faceStart - 1; j >= 0; j--) {
					if (content.charAt(j) == '<') {
						openPos = j;
						break;
					}
				}

				/* operate '>' */
				for (int k = faceStart + 6; k < len; k++) {
					if (content.charAt(k) == '>') {
						closePos = k;
						break;
					}
				}

				if (openPos > lastClose && closePos > openPos) {
					bracketPositions.add(openPos);
					bracketPositions.add(closePos);
					pairedFaces.add(faces.get(i));
					lastClose = closePos;
				}
			}

			StringBuilder sb = new StringBuilder();

			/*rebuild context*/
			int bracCount = bracketPositions.size();
			// When no complete tag was found, the content is returned unchanged.
			if (bracCount == 0)
				return content;

			int openBr, closeBr;
			String subStr, face, faceCode;
			// Positions are read in pairs, '<' at even q and '>' at q+1, and pair q/2 belongs to
			// face q/2. Matches without both brackets were skipped above. For example, a<img
			// src="/gif3.gif">b gives a[gif3]b.
			for (int q = 0; q < bracCount; q++) {
				if (q % 2 == 1)
					continue;
				openBr = bracketPositions.get(q);
				closeBr = bracketPositions.get(q + 1);

				// Text before the first tag is copied from index 0; later gaps run from just after
				// the previous '>' up to this '<'.
				if (q == 0)
					subStr = content
							.substring(0, openBr);
				else
					subStr = content
							.substring(bracketPositions.get(q - 1) + 1,
									openBr);

				sb.append(subStr);

				face = pairedFaces.get(q / 2).keySet().toArray()[0].toString();
				faceCode = pairedFaces.get(q / 2).get(face);

				sb.append(faceCode);

				// After the last pair, the tail following its '>' is appended, so text after the
				// final tag is kept.
				if (q == bracCount - 2) {
					subStr = content.substring(closeBr + 1);

					sb.append(subStr);
				}
			}
			content = sb.toString();
		}

		return content;
	}
}

// Stand-in for the selrelio emoji library's EmojiUtil. A face is written in text as the code "[gifN]" (N from 1),
// shown with the app's drawable "gifN"; its static image is the drawable STATIC_FACE_PREFIX + getFaceId(code).
package com.selrelio.emoji.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
    public static final String STATIC_FACE_PREFIX = "f_static_";
    /** A face code, e.g. "[gif12]". */
    public static final Pattern FACE = Pattern.compile("\\[gif(\\d{1,3})\\]");

    private static final EmojiUtil INSTANCE = new EmojiUtil();

    public static EmojiUtil getInstance() {
        return INSTANCE;
    }

    /** "[gif1]" gives "000", "[gif12]" gives "011"; null for text that is not a face code. */
    public String getFaceId(String code) {
        Matcher m = FACE.matcher(code == null ? "" : code);
        if (!m.matches() || Integer.parseInt(m.group(1)) < 1) {
            return null;
        }
        return String.format(Locale.US, "%03d", Integer.parseInt(m.group(1)) - 1);
    }

    /** The app's drawable for face N ("gifN"), or 0 when it has none. */
    public static int faceDrawable(Context context, int n) {
        return context.getResources().getIdentifier("gif" + n, "drawable", context.getPackageName());
    }

    /** Puts an image span of size px over each face code in text[start, end) that the app has a drawable for. */
    public static void emojify(Context context, Spannable text, int start, int end, int size) {
        Matcher m = FACE.matcher(text);
        m.region(start, end);
        while (m.find()) {
            int res = faceDrawable(context, Integer.parseInt(m.group(1)));
            if (res == 0) {
                continue;
            }
            for (ImageSpan old : text.getSpans(m.start(), m.end(), ImageSpan.class)) {
                text.removeSpan(old);
            }
            Drawable d = context.getResources().getDrawable(res);
            d.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

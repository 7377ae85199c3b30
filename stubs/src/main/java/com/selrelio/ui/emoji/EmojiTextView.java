// Stand-in for the selrelio emoji library's EmojiTextView: a TextView that shows face codes ("[gifN]") as images.
package com.selrelio.ui.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrelio.emoji.util.EmojiUtil;

public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder faces = new SpannableStringBuilder(text);
            EmojiUtil.emojify(getContext(), faces, 0, faces.length(), (int) (getTextSize() * 1.3f));
            text = faces;
        }
        super.setText(text, type);
    }
}

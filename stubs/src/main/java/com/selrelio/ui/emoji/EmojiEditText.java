// Stand-in for the selrelio emoji library's EmojiEditText: an EditText that shows typed face codes ("[gifN]") as images.
package com.selrelio.ui.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selrelio.emoji.util.EmojiUtil;

public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable editable = getEditableText();
        if (editable != null && lengthAfter > 0) {
            // a code may have been completed by the typed text: look from a few chars before it
            EmojiUtil.emojify(getContext(), editable, Math.max(0, start - 7),
                    Math.min(editable.length(), start + lengthAfter), (int) (getTextSize() * 1.3f));
        }
    }
}

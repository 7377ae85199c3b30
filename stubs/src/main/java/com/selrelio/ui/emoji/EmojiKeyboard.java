// Stand-in for the selrelio emoji library's EmojiKeyboard: a grid of the app's faces (drawables gif1, gif2, ...)
// and a delete key; a tap hands the face code "[gifN]" (or a backspace) to the EventListener.
package com.selrelio.ui.emoji;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelio.emoji.util.EmojiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class EmojiKeyboard extends GridView {

    public interface EventListener {
        void onEmojiSelected(String emoji);

        void onBackspace();
    }

    private final List<Integer> faces = new ArrayList<Integer>();
    private EventListener eventListener;

    public EmojiKeyboard(Context context) {
        this(context, null);
    }

    public EmojiKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int n = 1; n <= 100 && EmojiUtil.faceDrawable(context, n) != 0; n++) {
            faces.add(n);
        }
        setNumColumns(7);
        setAdapter(new Faces());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eventListener == null) {
                    return;
                }
                if (position < faces.size()) {
                    eventListener.onEmojiSelected("[gif" + faces.get(position) + "]");
                } else {
                    eventListener.onBackspace();
                }
            }
        });
    }

    /** A listener on the whole keyboard (VCommentWindow sets one) has no click to act on: AdapterView would throw. */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /** Puts the face code in place of the edit text's selection. */
    public static void input(EditText editText, String emoji) {
        if (editText == null || emoji == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
        EmojiUtil.emojify(editText.getContext(), text, Math.min(start, end),
                Math.min(start, end) + emoji.length(), (int) (editText.getTextSize() * 1.3f));
    }

    /** Deletes the selection, else the face code or the one character before the cursor. */
    public static void backspace(EditText editText) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable text = editText.getText();
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (start <= 0) {
            return;
        }
        int from = start - 1;
        Matcher m = EmojiUtil.FACE.matcher(text.subSequence(0, start));
        while (m.find()) {
            if (m.end() == start) {
                from = m.start();
            }
        }
        text.delete(from, start);
    }

    /** Wrapped in a layout, the keyboard takes about 200dp instead of a single row. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int h = (int) (200 * getResources().getDisplayMetrics().density);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class Faces extends BaseAdapter {
        @Override
        public int getCount() {
            return faces.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < faces.size() ? "[gif" + faces.get(position) + "]" : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            View cell;
            if (position < faces.size()) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(EmojiUtil.faceDrawable(getContext(), faces.get(position)));
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                cell = image;
            } else {
                TextView delete = new TextView(getContext());
                delete.setText("\u232b");
                delete.setGravity(Gravity.CENTER);
                cell = delete;
            }
            cell.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, size));
            return cell;
        }
    }
}

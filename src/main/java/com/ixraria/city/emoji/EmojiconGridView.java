/*
 * Shows a fixed set of emoji as a grid of centred text cells and passes each tapped emoji to a
 * listener. Each constructor runs init, which turns the code point table into Emojicon objects,
 * sizes the columns from a dimension resource, and sets an adapter and an item click listener over
 * that same list. Adapter positions index the list directly, so the click position maps straight
 * to the emoji shown. The listener can be set or replaced at any time, and a tap while none is set
 * is ignored.
 */
package com.ixraria.city.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixraria.city.R;

import java.util.ArrayList;

/**
 * Purpose    : The grid of the emoji keyboard: a fixed set of emoji; a tap on one is reported to
 *              the OnEmojiconClickedListener.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    // Faces, hands and a few symbols, as unicode code points
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609,
            0x1F60A, 0x1F60B, 0x1F60E, 0x1F60D, 0x1F618, 0x1F642, 0x1F914, 0x1F610,
            0x1F611, 0x1F644, 0x1F60F, 0x1F623, 0x1F625, 0x1F62E, 0x1F634, 0x1F60C,
            0x1F61B, 0x1F612, 0x1F613, 0x1F614, 0x1F615, 0x1F622, 0x1F62D, 0x1F621,
            0x1F631, 0x1F44D, 0x1F44E, 0x1F44C, 0x1F44F, 0x1F64F, 0x1F91D, 0x1F4AA,
            0x2764, 0x1F389, 0x2705, 0x274C, 0x1F4B0, 0x1F4C4, 0x23F0, 0x1F4DE
    };

    /**
     * Filled once by init and not changed afterwards, so the adapter's count stays fixed.
     */
    private final ArrayList<Emojicon> emojicons = new ArrayList<>();
    private OnEmojiconClickedListener onEmojiconClickedListener;

    public EmojiconGridView(Context context) {
        super(context);
        init();
    }

    public EmojiconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiconGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this exactly once, so the list holds each code point once per view.
     */
    private void init() {
        for (int codePoint : CODE_POINTS) {
            // Character.toChars gives two chars for a code point above 0xFFFF, so most entries
            // become two-char strings.
            emojicons.add(Emojicon.fromCodePoint(codePoint));
        }
        // cellSize serves both as the column width and as each cell's height.
        final int cellSize = getResources().getDimensionPixelSize(R.dimen.emojicon_cell_size_a5);
        setColumnWidth(cellSize);
        // AUTO_FIT with STRETCH_COLUMN_WIDTH fits as many columns of cellSize as the width allows
        // and then widens them to fill it: 1080 px with 120 px cells and no spacing gives 9
        // columns.
        setNumColumns(AUTO_FIT);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojicons.size();
            }

            @Override
            public Object getItem(int position) {
                return emojicons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is one this adapter made, so the cast holds; only a new cell
                // gets its size, gravity and text size.
                TextView cell = (TextView) convertView;
                if (cell == null) {
                    cell = new TextView(parent.getContext());
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    cell.setGravity(Gravity.CENTER);
                    // getDimension already returns pixels, so the unit is PX to avoid scaling the
                    // size twice.
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.emojicon_text_size_a5));
                }
                cell.setText(emojicons.get(position).getEmoji());
                return cell;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onEmojiconClickedListener != null) {
                    onEmojiconClickedListener.onEmojiconClicked(emojicons.get(position));
                }
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }
}

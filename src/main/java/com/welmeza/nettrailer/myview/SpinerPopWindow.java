/*
 * A popup list for picking one item from a fixed array. The adapter colours the row whose position
 * the ListView reports as checked. Clicks go straight to the caller's listener, and checkItem
 * marks a position and rebinds the rows so the highlight follows it.
 */
package com.welmeza.nettrailer.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmeza.nettrailer.R;

/**
 * 下拉选择弹窗：列出各项，选中项以不同颜色标出
 */
public class SpinerPopWindow<T> extends PopupWindow {
    private final ListView listview;
    private final ArrayAdapter<T> mAdapter;

    public SpinerPopWindow(Context context, T[] items, AdapterView.OnItemClickListener clickListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        listview = view.findViewById(R.id.listview);
        mAdapter = new ArrayAdapter<T>(context, R.layout.spiner_item_layout, R.id.spiner_item_text, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                // The highlight reads the list's checked position when a row is bound, so rows
                // change colour only when they are rebound.
                boolean checked = position == listview.getCheckedItemPosition();
                item.setTextColor(checked ? Color.WHITE : Color.DKGRAY);
                item.setBackgroundColor(checked ? Color.parseColor("#1BB079") : Color.TRANSPARENT);
                return item;
            }
        };
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(clickListener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, accepting outside touches and having a background drawable lets a tap
        // outside the popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** 标出选中的一项 */
    public void checkItem(int position) {
        listview.setItemChecked(position, true);
        // setItemChecked alone does not rebind rows, so the adapter is notified to repaint the
        // colours.
        mAdapter.notifyDataSetChanged();
    }
}

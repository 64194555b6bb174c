/*
 * Builds, in code, a white panel with a title and a list whose rows show each item's getValue().
 * The adapter reads the data field on every call, so rows change through setData, or through
 * direct edits to data followed by adapter.notifyDataSetChanged(). A row tap hands the position,
 * the item at that position and the constructor's type to the registered listener, if there is
 * one.
 */
package com.garvorio.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.base.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题加单选列表的对话框。点击时把构造时的 type 作为 extraType 交给监听器。
 */
public class ListDialog extends Dialog {

    public interface ListDialogData {
        String getKey();

        String getValue();
    }

    public interface OnListDialogItemClickListener {
        void onClick(int position, ListDialogData item, Object extraType);
    }

    /**
     * Fixed at construction and sent as extraType on every click; the adapter itself never reads
     * it.
     */
    public int type;
    /**
     * Starts empty rather than null, so the dialog can be shown before setData runs.
     */
    public List<ListDialogData> data = new ArrayList<>();
    public OnListDialogItemClickListener onListDialogItemClickListener;
    public BaseAdapter adapter;

    public ListDialog(Context context, String title, int type) {
        super(context);
        this.type = type;
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Final because the anonymous adapter captures it. At density 3.0 it is 48 px, and rows
        // get 36 px top and bottom (48 * 3 / 4).
        final int padding = CommonUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF333333);
        titleView.setPadding(padding, padding, padding, padding);
        layout.addView(titleView);

        ListView listView = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because this adapter is the only one that creates rows here, so
                // recycled rows are always TextViews. Only fresh rows get styled.
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(parent.getContext());
                    textView.setTextSize(15);
                    textView.setTextColor(0xFF333333);
                    textView.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
                }
                textView.setText(data.get(position).getValue());
                return textView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onListDialogItemClickListener != null) {
                    // Reads data at click time, so a tap after setData gets the item from the new
                    // list.
                    onListDialogItemClickListener.onClick(position, data.get(position), ListDialog.this.type);
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    public void setData(List<ListDialogData> data) {
        // Null becomes an empty list; otherwise the given list object itself is kept, not a copy.
        // The notify makes the ListView rebuild its rows.
        this.data = data == null ? new ArrayList<ListDialogData>() : data;
        adapter.notifyDataSetChanged();
    }

    public void setOnListDialogItemClickListener(OnListDialogItemClickListener listener) {
        this.onListDialogItemClickListener = listener;
    }
}

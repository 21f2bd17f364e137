/*
 * Bridges a JSONArray to a ListView. getCount and getItem read the array directly. getView
 * inflates a row from rowLayout only when no recycled view is offered, then hands the row to the
 * subclass's setView to fill. A new array given to setItems counts from the next getCount, so
 * callers follow it with notifyDataSetChanged.
 */
package com.ixronor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;

/**
 * List adapter over a JSONArray. Rows are inflated from rowLayout and filled by the subclass in
 * setView.
 */
public abstract class CustomListAdapter extends BaseAdapter {
    private final Context context;
    private final int rowLayout;
    private JSONArray items;

    public CustomListAdapter(Context context, JSONArray items, int rowLayout) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    public abstract View setView(int position, View convertView, ViewGroup parent);

    public void setItems(JSONArray items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // opt gives null for a position outside the array instead of throwing.
        return items.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a different item once the array is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        return setView(position, convertView, parent);
    }
}

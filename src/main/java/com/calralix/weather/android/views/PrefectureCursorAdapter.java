/*
 * Binds rows of a prefecture cursor to list items: newView inflates the prefecture item layout,
 * and bindView writes the name from the cursor's current row into it.
 */
package com.calralix.weather.android.views;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.calralix.snews.android.R;

/**
 * 都道府県リストのアダプタ。AreaModel.queryPrefecture のカーソル (_id, prefecture_code,
 * prefecture_name) の各行に都道府県名を表示する。getItem は行に移動したカーソルを返す。
 */
public class PrefectureCursorAdapter extends CursorAdapter {

    public PrefectureCursorAdapter(Context context, Cursor cursor) {
        // With flags 0 there is no auto-requery and no content observer, so data changes reach the
        // list only through a new cursor.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_weather_select_prefecture, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(R.id.weather_select_prefecture_name);
        // Throws IllegalArgumentException when the cursor lacks a prefecture_name column, for
        // example a cursor from the area query.
        textView.setText(cursor.getString(cursor.getColumnIndexOrThrow("prefecture_name")));
    }
}

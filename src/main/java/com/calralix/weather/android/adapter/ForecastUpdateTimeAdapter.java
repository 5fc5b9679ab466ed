/*
 * Feeds a list of selectable notification times for one area into an AdapterView, one row per
 * entry in a label array paired by index with an int array of time values. Each row shows its
 * label and a checkbox that is ticked when the area already contains that time value. All rows are
 * enabled or disabled together by the area's notification flag. setMyAreaInfo must run before rows
 * are requested, since isEnabled and getView both read that area.
 */
package com.calralix.weather.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calralix.snews.android.R;
import com.calralix.weather.android.entities.MyAreaInfo;

public class ForecastUpdateTimeAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mNotificationTimeStrings;
    /**
     * Time values matched to mNotificationTimeStrings by index. It needs at least as many entries
     * as the labels, because getCount uses the label count.
     */
    private int[] mNotificationTimeInteger;
    private MyAreaInfo mMyAreaInfo;

    public ForecastUpdateTimeAdapter(Context context, String[] timeStrings, int[] timeInteger) {
        mContext = context;
        mNotificationTimeStrings = timeStrings;
        mNotificationTimeInteger = timeInteger;
    }

    @Override
    public int getCount() {
        return mNotificationTimeStrings.length;
    }

    @Override
    public Object getItem(int position) {
        return mNotificationTimeStrings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A single flag decides for the whole list: with notifications off, no row can be
        // selected.
        if (mMyAreaInfo.enableNotification) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView;
        // The list reuses row views, and the holder kept as the view's tag spares the findViewById
        // lookups on recycled rows.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = layoutInflater.inflate(R.layout.item_weather_update_time, null);
            holder = new ViewHolder();
            holder.textViewUpdateTime = (TextView) itemView.findViewById(R.id.textViewUpdateTimeSetting);
            holder.checkBoxUpdateTime = (CheckBox) itemView.findViewById(R.id.checkBoxUpdateTimeSetting);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }

        holder.textViewUpdateTime.setText(mNotificationTimeStrings[position]);
        boolean enableTime = mMyAreaInfo.containNotificationTime(mNotificationTimeInteger[position]);
        holder.checkBoxUpdateTime.setChecked(enableTime);
        itemView.setEnabled(isEnabled(position));
        return itemView;
    }

    static class ViewHolder {
        TextView textViewUpdateTime;
        CheckBox checkBoxUpdateTime;
    }

    public void setMyAreaInfo(MyAreaInfo areaInfo) {
        mMyAreaInfo = areaInfo;
    }
}

/*
 * Holds the city name text of one city list row, looked up once when the holder is created.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 城市条目（item_swich_city）
 */
public class CityViewHolder extends RecyclerView.ViewHolder {

    TextView cityName;

    public CityViewHolder(View itemView) {
        super(itemView);
        cityName = itemView.findViewById(R.id.item);
    }
}

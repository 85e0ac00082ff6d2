/*
 * Caches the views of one group-buy product row, found once in the constructor. The lookups go by
 * id only, so any layout that shares these ids can back this holder.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 拼团商品条目（item_home_ / item_room_ / item_pinduoduo_layout）
 */
public class PinDuoDuoViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView price;
    TextView name;
    TextView originalPrice;
    View itemLayout;

    public PinDuoDuoViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.product_image);
        price = itemView.findViewById(R.id.price);
        name = itemView.findViewById(R.id.product_name);
        originalPrice = itemView.findViewById(R.id.original_price);
        itemLayout = itemView.findViewById(R.id.item_layout);
    }
}

/*
 * Caches every view of one rebate product row in the constructor, so binding reuses them as rows
 * are recycled. Besides the product image, prices and name, it keeps three container and text
 * pairs (rebate, ticket and store). The adapter can show or hide each container as a whole while
 * it fills that container's text.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 返利商品条目（item_home_rebate_layout）
 */
public class RebateViewHolder extends RecyclerView.ViewHolder {

    View itemLayout;
    ImageView image;
    TextView price;
    TextView originalPrice;
    TextView name;
    ImageView channelIcon;
    /**
     * Container of rebatePrice; changing its visibility hides or shows the whole rebate part at
     * once.
     */
    View rebateLayout;
    TextView rebatePrice;
    View ticketLayout;
    TextView ticketPrice;
    View storeLayout;
    TextView storeName;

    public RebateViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.item_layout);
        image = itemView.findViewById(R.id.product_image);
        price = itemView.findViewById(R.id.price);
        originalPrice = itemView.findViewById(R.id.original_price);
        name = itemView.findViewById(R.id.product_name);
        channelIcon = itemView.findViewById(R.id.channel_icon);
        rebateLayout = itemView.findViewById(R.id.rebate_layout);
        rebatePrice = itemView.findViewById(R.id.rebate_price);
        ticketLayout = itemView.findViewById(R.id.ticket_layout);
        ticketPrice = itemView.findViewById(R.id.ticket_price);
        storeLayout = itemView.findViewById(R.id.store_layout);
        storeName = itemView.findViewById(R.id.store_name);
    }
}

/*
 * Caches the views of one product row on the life page. They are found once in the constructor, so
 * the adapter binds by reusing them as rows are recycled.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 生活页商品条目（item_life_ebusiness_layout）
 */
public class SupermarketViewHolder extends RecyclerView.ViewHolder {

    ImageView image;
    TextView price;
    TextView marketPrice;
    TextView name;
    View discountTag;
    TextView slogan;
    View itemLayout;

    public SupermarketViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.product_image);
        price = itemView.findViewById(R.id.price);
        marketPrice = itemView.findViewById(R.id.market_price);
        name = itemView.findViewById(R.id.product_name);
        // Looks up exactly the same ids as YouLoveViewHolder, so both holders can be built from
        // the same inflated layout.
        discountTag = itemView.findViewById(R.id.discount_tag);
        slogan = itemView.findViewById(R.id.slogan);
        itemLayout = itemView.findViewById(R.id.item_layout);
    }
}

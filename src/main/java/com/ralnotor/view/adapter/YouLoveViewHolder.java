/*
 * Caches the views of one recommended-product row. They are looked up once, so binding reuses them
 * as rows are recycled.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 猜你喜欢商品条目，与生活页共用 item_life_ebusiness_layout
 */
public class YouLoveViewHolder extends RecyclerView.ViewHolder {

    View container;
    ImageView productImage;
    TextView priceText;
    TextView marketPriceText;
    TextView nameText;
    View discountTag;
    TextView slogansText;

    public YouLoveViewHolder(View itemView) {
        super(itemView);
        // The view with id item_layout is stored under the name container. The holder looks up the
        // same ids as SupermarketViewHolder, so both can bind the same layout.
        container = itemView.findViewById(R.id.item_layout);
        productImage = itemView.findViewById(R.id.product_image);
        priceText = itemView.findViewById(R.id.price);
        marketPriceText = itemView.findViewById(R.id.market_price);
        nameText = itemView.findViewById(R.id.product_name);
        discountTag = itemView.findViewById(R.id.discount_tag);
        slogansText = itemView.findViewById(R.id.slogan);
    }
}

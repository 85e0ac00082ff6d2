/*
 * Holds the views of one product row so an adapter can bind data without looking each view up
 * again on every bind. The constructor resolves all eight references once from the inflated item
 * view.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 商品条目（item_home_ebusiness_layout）
 */
public class EbusinessViewHolder extends RecyclerView.ViewHolder {

    View itemLayout;
    View bargainTag;
    ImageView productImage;
    TextView priceText;
    TextView marketPriceText;
    TextView productNameText;
    TextView sloganText;
    LinearLayout labelLayout;

    public EbusinessViewHolder(View itemView) {
        super(itemView);
        // Each lookup returns null if the inflated layout has no view with that id, so the holder
        // needs a layout that contains every one of these ids.
        itemLayout = itemView.findViewById(R.id.item_layout);
        bargainTag = itemView.findViewById(R.id.bargain_tag);
        productImage = itemView.findViewById(R.id.product_image);
        priceText = itemView.findViewById(R.id.price);
        marketPriceText = itemView.findViewById(R.id.market_price);
        productNameText = itemView.findViewById(R.id.product_name);
        sloganText = itemView.findViewById(R.id.slogan);
        labelLayout = itemView.findViewById(R.id.label_layout);
    }
}

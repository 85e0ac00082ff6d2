/*
 * Holds one favourite row. The type argument picks which group of views is looked up and must
 * match the layout inflated for that type. Fields of the other type stay null, so binding code
 * must read only the group for the row's type.
 */
package com.ralnotor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * 收藏条目：PRODUCT 用商品布局（item_home_ebusiness_layout），SITE 用场地布局（item_collect_site）
 */
public class EbusinessCollectViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by both layouts and looked up for every type.
     */
    View itemLayout;
    View invalidLayout;
    // 商品
    View bargainTag;
    ImageView productImage;
    TextView productNameText;
    LinearLayout labelLayout;
    View productInvalidView;
    TextView remarkText;
    TextView priceText;
    TextView marketPriceText;
    // 场地
    ImageView siteImage;
    TextView siteNameText;
    TextView siteRemarkText;
    View siteInvalidView;
    TextView reserveStatusText;
    TextView reserveActionText;
    View siteTitleLayout;

    public EbusinessCollectViewHolder(View itemView, String type) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.item_layout);
        invalidLayout = itemView.findViewById(R.id.invalid_layout);
        // Comparing from the constant means a null type does not throw; any type other than
        // PRODUCT or SITE leaves both groups null.
        if ("PRODUCT".equals(type)) {
            bargainTag = itemView.findViewById(R.id.bargain_tag);
            productImage = itemView.findViewById(R.id.product_image);
            productNameText = itemView.findViewById(R.id.product_name);
            labelLayout = itemView.findViewById(R.id.label_layout);
            productInvalidView = itemView.findViewById(R.id.product_invalid_view);
            remarkText = itemView.findViewById(R.id.remark);
            priceText = itemView.findViewById(R.id.price);
            marketPriceText = itemView.findViewById(R.id.market_price);
        } else if ("SITE".equals(type)) {
            siteImage = itemView.findViewById(R.id.site_image);
            siteNameText = itemView.findViewById(R.id.site_name);
            siteRemarkText = itemView.findViewById(R.id.site_remark);
            siteInvalidView = itemView.findViewById(R.id.site_invalid_view);
            reserveStatusText = itemView.findViewById(R.id.reserve_status);
            reserveActionText = itemView.findViewById(R.id.reserve_action);
            siteTitleLayout = itemView.findViewById(R.id.site_title_layout);
        }
    }
}

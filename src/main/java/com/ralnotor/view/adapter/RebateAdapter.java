/*
 * Shows product cards for a home rebate section, each sized to half the screen width less the side
 * margins. Each card carries an image, prices, a channel icon, and rebate, coupon and store lines.
 * Each optional line is hidden when its value is empty. The struck-through original price is also
 * hidden when it equals the after-coupon price. When user info is present, a tap builds arguments
 * with RNBundleBuilder for RebateGoodsDetailPage and adds an RNFragment through the host
 * MainActivityLazyFragment. setProducts replaces the products and addProducts appends to them.
 */
package com.ralnotor.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ThirdProductBean;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.storage.RoundedCornersTransform;
import com.ralnotor.view.fragment.MainActivityLazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RebateAdapter extends RecyclerView.Adapter<RebateViewHolder> {
    private Context context;
    /**
     * Supplies the display metrics and context used to size each item, and the addFragment call
     * used on tap.
     */
    private MainActivityLazyFragment fragment;
    private List<ThirdProductBean> products = new ArrayList<>();

    public RebateAdapter(Context context, MainActivityLazyFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }


    @NonNull
    @Override
    public RebateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_rebate_layout, viewGroup, false);
        return new RebateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RebateViewHolder holder, int position) {

        final ThirdProductBean thirdProductBean = products.get(position);

        // A null entry returns before any view is configured.
        if (thirdProductBean == null) {
            return;
        }


        // 设置条目宽度
        ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
        DisplayMetrics displayMetrics = fragment.getResources().getDisplayMetrics();
        // The width is half of the screen width minus 20 dp on each side. For example, if dp2px
        // returns 60 on a 1080-pixel screen, (1080 - 120) / 2 gives 480 pixels. The layout params
        // are rewritten on every bind, including for recycled holders.
        layoutParams.width = (displayMetrics.widthPixels - DensityUtils.dp2px(fragment.getContext(), 20.0F) * 2) / 2;
        holder.itemLayout.setLayoutParams(layoutParams);


        // This placeholder is used for the rounded image load. Without a URL, any pending load is
        // cleared and the same placeholder is set directly.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.morent);

        String product_img_url = thirdProductBean.getProduct_img_url();
        // The RequestBuilder cast lets transform be chained after apply and before into.
        if (product_img_url != null && !TextUtils.isEmpty(product_img_url)) {

            ((RequestBuilder) Glide.with(context).load(thirdProductBean.getProduct_img_url())
                    .apply(requestOptions)
                    .transform(new RoundedCornersTransform(5)))
                    .into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.mipmap.morent);
        }

        String ticket_later_price = thirdProductBean.getTicket_later_price();
        if (!TextUtils.isEmpty(ticket_later_price)) {
            holder.price.setText("¥" + ticket_later_price);
        } else {
            holder.price.setText("");
        }

        String original_price = thirdProductBean.getOriginal_price();
        if (!TextUtils.isEmpty(original_price)) {
            holder.originalPrice.setVisibility(View.VISIBLE);
            holder.originalPrice.setText("¥" + original_price);
            // OR-ing in the strike-through flag keeps any paint flags the view already had.
            holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.originalPrice.setVisibility(View.GONE);
        }

        // This runs after the block above and can override it. Equal prices hide the original
        // price even though it was just made visible. For example, "9.90" against "9.90" hides it,
        // while "9.90" against "12.00" shows it.
        if (!TextUtils.isEmpty(ticket_later_price) && !TextUtils.isEmpty(original_price)) {
            if (ticket_later_price.equals(original_price)) {
                holder.originalPrice.setVisibility(View.GONE);
            } else {
                holder.originalPrice.setVisibility(View.VISIBLE);
            }
        }

        String product_name = thirdProductBean.getProduct_name();

        // A null name skips the name and icon updates. With a channel icon, the name gets six
        // leading spaces and the icon is shown. Without an icon, no padding is added and the icon
        // is hidden.
        if (product_name != null) {
            String channel_icon = thirdProductBean.getChannel_icon();
            if (!TextUtils.isEmpty(channel_icon)) {
                String name = "      " + product_name;

                holder.name.setText(name);

                Glide.with(context).load(thirdProductBean.getChannel_icon())
                        .into(holder.channelIcon);

                holder.channelIcon.setVisibility(View.VISIBLE);
            } else {
                holder.name.setText(product_name);
                holder.channelIcon.setVisibility(View.GONE);
            }
        }

        String rebate_price = thirdProductBean.getRebate_price();
        // The rebate block appears only when its price text is non-empty, prefixed with the yuan
        // sign.
        if (TextUtils.isEmpty(rebate_price)) {
            holder.rebateLayout.setVisibility(View.GONE);
        } else {
            holder.rebateLayout.setVisibility(View.VISIBLE);
            holder.rebatePrice.setText("¥" + rebate_price);
        }

        // 优惠券
        String ticket_price = thirdProductBean.getTicket_price();
        // The coupon block follows the same show-or-hide rule as the rebate block above.
        if (TextUtils.isEmpty(ticket_price)) {
            holder.ticketLayout.setVisibility(View.GONE);
        } else {
            holder.ticketLayout.setVisibility(View.VISIBLE);
            holder.ticketPrice.setText("¥" + ticket_price);
        }

        String store_name = thirdProductBean.getStore_name();
        if (TextUtils.isEmpty(store_name)) {
            holder.storeLayout.setVisibility(View.GONE);
        } else {
            // The store name is padded with six spaces, the same padding the product name gets
            // when a channel icon shows.
            String s = "      " + store_name;
            holder.storeLayout.setVisibility(View.VISIBLE);
            holder.storeName.setText(s);
        }

        holder.itemLayout.setOnClickListener(v -> {

            // Taps do nothing when UserManager holds no user info.
            if (UserManager.getInstance().getUserInfo() != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("productId", thirdProductBean.getProduct_id());
                params.put("channel", thirdProductBean.getChannel());
                params.put("goBack", true);

                // The params carry the product id, the channel and goBack set to true. They are
                // built into arguments under the names rebate and RebateGoodsDetailPage.
                Bundle args = RNBundleBuilder.build("rebate", "RebateGoodsDetailPage", params);
                fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), args));
            }
        });
    }


    /**
     * Appends and notifies only the new range. Null or empty input changes nothing.
     */
    public void addProducts(List<ThirdProductBean> list) {
        int start = products.size();
        int step = list == null ? 0 : list.size();
        if (step > 0) {
            products.addAll(list);
            this.notifyItemRangeInserted(start, step);
        }
    }

    /**
     * Replaces all products and always notifies. Null or empty input leaves the list empty.
     */
    public void setProducts(List<ThirdProductBean> list) {
        products.clear();
        if (!(list == null || list.isEmpty())) {
            products.addAll(list);
        }
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }
}

/*
 * Shows supermarket product cards with a rounded image, a price, a struck-through market price, a
 * discount tag and a slogan. Views for optional values are hidden or collapsed when the value is
 * empty, and the name is padded when the discount tag shows. When user info is present, a tap
 * builds arguments with RNBundleBuilder for GoodsDetailPage and adds an RNFragment through the
 * host PingTaiFragment. setProducts replaces the list and addProducts appends to it.
 */
package com.ralnotor.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ProductDtosBean;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.RoundedCornersTransform;
import com.ralnotor.view.fragment.PingTaiFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupermarketAdapter extends RecyclerView.Adapter<SupermarketViewHolder> {

    private Context context;
    /**
     * Supplies the activity for RNFragment.newInstance and receives the new fragment through
     * addFragment.
     */
    private PingTaiFragment fragment;
    private List<ProductDtosBean> products = new ArrayList<>();

    //生活电商 适配器 （超市）
    public SupermarketAdapter(Context context, PingTaiFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }


    @NonNull
    @Override
    public SupermarketViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_life_ebusiness_layout, viewGroup, false);
        return new SupermarketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupermarketViewHolder holder, int position) {

        final ProductDtosBean productDtosBean = products.get(position);

        // A null entry returns before any view is configured.
        if (productDtosBean == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.morent);
        String product_image = productDtosBean.getProduct_image();
        // Without a URL, any pending Glide request on the view is cleared and the placeholder is
        // set directly, so a recycled card cannot keep a stale image.
        if (product_image != null && !TextUtils.isEmpty(product_image)) {
            ((RequestBuilder) Glide.with(context).load(productDtosBean.getProduct_image())
                    .apply(requestOptions)
                    .transform(new RoundedCornersTransform(5)))
                    .into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageResource(R.mipmap.morent);
        }


        String product_price = productDtosBean.getProduct_price();
        holder.price.setText("¥" + product_price);

        String market_price = productDtosBean.getMarket_price();
        if (!TextUtils.isEmpty(market_price)) {
            holder.marketPrice.setVisibility(View.VISIBLE);
            holder.marketPrice.setText("¥" + market_price);
            // OR-ing in the strike-through flag keeps the paint flags the view already had.
            holder.marketPrice.setPaintFlags(holder.marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.marketPrice.setVisibility(View.GONE);
        }

        boolean has_discount = productDtosBean.isHas_discount();
        String product_name = productDtosBean.getProduct_name();

        // With a discount, the name gets thirteen leading spaces and the discount tag is shown.
        // Without one, the name is unpadded and the tag is hidden. A null name skips both the name
        // and tag updates.
        if (product_name != null) {
            if (has_discount) {
                String name = "             " + product_name;
                holder.name.setText(name);
                holder.discountTag.setVisibility(View.VISIBLE);
            } else {
                holder.name.setText(product_name);
                holder.discountTag.setVisibility(View.GONE);
            }

        }

        String recommend_slogans = productDtosBean.getRecommend_slogans();
        if (!TextUtils.isEmpty(recommend_slogans)) {
            // Two lines allow a slogan to show. Zero lines collapse the slogan text when there is
            // none.
            holder.slogan.setMaxLines(2);
            holder.slogan.setText(recommend_slogans);
        } else {
            holder.slogan.setMaxLines(0);
            holder.slogan.setText("");
        }


        holder.itemLayout.setOnClickListener(v -> {
            // A tap does nothing unless UserManager holds user info.
            boolean isToken = UserManager.getInstance().getUserInfo() != null;

            if (isToken) {
                HashMap<String, Object> params = new HashMap<>();
                // The params carry product_id and goBack set to true. They are built into
                // arguments under the names businessHome and GoodsDetailPage.
                params.put("product_id", productDtosBean.getProduct_id());
                params.put("goBack", true);
                Bundle args = RNBundleBuilder.build("businessHome", "GoodsDetailPage", params);
                fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), args));
            }
        });

    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    /**
     * Appends and notifies only the new range. For example, 8 existing plus 4 new gives
     * notifyItemRangeInserted(8, 4). Null or empty input does nothing.
     */
    public void addProducts(List<ProductDtosBean> list) {
        int start = this.products.size();
        int step = list == null ? 0 : list.size();

        if (step > 0) {

            products.addAll(list);

            this.notifyItemRangeInserted(start, step);
        }
    }

    /**
     * The list is cleared first, so null or empty input leaves it empty. notifyDataSetChanged is
     * always sent.
     */
    public void setProducts(List<ProductDtosBean> list) {

        products.clear();

        if (!(list == null || list.isEmpty())) {

            products.addAll(list);
        }

        this.notifyDataSetChanged();
    }
}

/*
 * Shows product cards in a RecyclerView, two per row, each card sized from the screen width at
 * bind time. Callers fill the list either by appending a page with addProducts or by swapping
 * everything with replaceProducts. onBindViewHolder fills image, prices, name, discount tag and
 * slogan from each ProductModels entry. A tap opens the product's React Native detail page through
 * the host fragment, but only while UserManager holds user info.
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
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.ProductModels;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.DensityUtils;
import com.ralnotor.storage.RoundedCornersTransform;
import com.ralnotor.view.fragment.MainActivityLazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouLoveAdapter extends RecyclerView.Adapter<YouLoveViewHolder>  {

    private Context context;

    /**
     * Owned by the adapter; callers' lists are copied in with addAll, so later changes to a
     * caller's list do not reach the adapter.
     */
    private List<ProductModels> products=new ArrayList<>();

    private MainActivityLazyFragment fragment;

    public YouLoveAdapter(Context mContext,MainActivityLazyFragment fragment){

        this.context=mContext;
        this.fragment = fragment;

    }

    /**
     * Only the new rows are announced, starting where the old list ended: with 4 items and a page
     * of 3, this calls notifyItemRangeInserted(4, 3). A null or empty page changes nothing and
     * sends no notification.
     */
    public void addProducts(List<ProductModels> products) {
        final int startPos = this.products.size();
        final int size = products == null ? 0 : products.size();
        if (size > 0) {
            this.products.addAll(products);
            notifyItemRangeInserted(startPos, size);
        }
    }

    /**
     * The full-refresh notification is sent even for null or empty input, which leaves the adapter
     * showing no rows.
     */
    public void replaceProducts(List<ProductModels> products) {
        this.products.clear();
        if (products != null && !products.isEmpty()) {
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull YouLoveViewHolder holder, int position) {
        final ProductModels product =  products.get(position);
        // A null entry returns before any view is touched, so the recycled holder keeps whatever
        // it showed before.
        if(product==null){
            return;
        }
        ViewGroup.LayoutParams layoutParams=holder.container.getLayoutParams();
        // two columns with a 20dp margin on each side
        int width = (fragment.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(fragment.getContext(), 20.0F) * 2) / 2;
        layoutParams.width=width;
        holder.container.setLayoutParams(layoutParams);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.morent);
        String productImage=product.getProduct_image();
        // Clearing any request still bound to this recycled ImageView keeps an earlier product's
        // image from landing here later. Setting the placeholder first also covers products with
        // no image URL.
        Glide.with(context).clear(holder.productImage);
        holder.productImage.setImageResource(R.mipmap.morent);
        if (productImage != null) {
            if (!TextUtils.isEmpty(productImage)) {
               Glide.with(context)
                        .load(product.getProduct_image())
                        .apply(options)
                        .transform(new RoundedCornersTransform(5))
                        .into(holder.productImage);
            }
        }
        String price=product.getProduct_price();
        if(!TextUtils.isEmpty(price)){
            holder.priceText.setText("¥"+price);
        }else{
            holder.priceText.setText("");
        }

        String marketPrice=product.getMarket_price();
        if(!TextUtils.isEmpty(marketPrice)){
            holder.marketPriceText.setVisibility(View.VISIBLE);
            holder.marketPriceText.setText("¥"+marketPrice);
            // OR-ing in the strike-through flag keeps whatever paint flags the view already has.
            holder.marketPriceText.setPaintFlags(holder.marketPriceText.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.marketPriceText.setVisibility(View.GONE);

        }

        // When a selling price is present, this check sets the market price's visibility last,
        // overriding the branch above. For example, it hides the market price when both prices are
        // "99".
        if(!TextUtils.isEmpty(price)){
            if(price.equals(marketPrice)){
                holder.marketPriceText.setVisibility(View.GONE);
            }else{
                holder.marketPriceText.setVisibility(View.VISIBLE);
            }
        }

        String productName=product.getProduct_name();
        // A null name leaves both the name text and the discount tag as they were last bound.
        if(productName!=null){
            if(product.isHas_discount()){
                // leading spaces leave room for the discount tag
                String result="             "+productName;
                holder.nameText.setText(result);
                holder.discountTag.setVisibility(View.VISIBLE);
            }else{
                holder.nameText.setText(productName);
                holder.discountTag.setVisibility(View.GONE);
            }
        }
        String recommendSlogans=product.getRecommend_slogans();
        if(!TextUtils.isEmpty(recommendSlogans)){
            // With max lines set to 0, the slogan view shows no text lines.
            holder.slogansText.setMaxLines(2);
            holder.slogansText.setText(recommendSlogans);
        }else{
            holder.slogansText.setMaxLines(0);
            holder.slogansText.setText("");
        }
        // Taps are ignored while no user info is present. Otherwise the product id and a goBack
        // flag go into a bundle for the GoodsDetailPage component of businessHome, and the host
        // fragment pushes the resulting RNFragment.
        holder.container.setOnClickListener(view -> {
            if(UserManager.getInstance().getUserInfo()!=null){
                Map<String, Object> initData = new HashMap<>();
                initData.put("product_id",product.getProduct_id());
                initData.put("goBack",true);
                Bundle bundle = RNBundleBuilder.build("businessHome", "GoodsDetailPage", initData);
                fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), bundle));
            }
        });

    }


    @NonNull
    @Override
    public YouLoveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_life_ebusiness_layout, parent, false);
        YouLoveViewHolder viewHolder =new YouLoveViewHolder(convertView);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the field is initialised at declaration and never
        // reassigned in this class.
        return products!=null?products.size():0;
    }


}

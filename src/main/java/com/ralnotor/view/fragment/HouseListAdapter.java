/*
 * Binds a grouped house search list: each group becomes a header row and each house a card with
 * price, brand, location, image, room type, house style and size. Row types, and the group and
 * child behind each position, come from HouseListBaseAdapter, whose positionIndex is filled during
 * getItemCount. Tapping a card opens HouseWebViewFragment through the hosting HouseSearchFragment,
 * using a URL built from the house id and the saved token.
 */
package com.ralnotor.view.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.R;
import com.ralnotor.bean.HouseGtolistBean;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.config.AppConfig;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.widget.RoundImageView;

public class HouseListAdapter extends HouseListBaseAdapter<String, HouseGtolistBean, RecyclerView.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, which always runs before a holder is bound, and
     * then used for Glide requests.
     */
    private Context context;
    private Animation animation;
    /**
     * Host fragment used to push the house detail page.
     */
    private HouseSearchFragment searchFragment;
    public HouseListAdapter(HouseSearchFragment f) {
       searchFragment=f;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Any view type other than the header falls through to the content layout.
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(context).inflate(R.layout.item_house_title, parent, false);
                return new TitleViewHolder(headerView);
            case TYPE_CONTENT:
            default:
                View contentView = LayoutInflater.from(context).inflate(R.layout.item_house_content, parent, false);
                return new ContentViewHolder(contentView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // positionIndex entries come from the last getItemCount pass, which RecyclerView runs
            // before binding positions.
            int groupIndex =  positionIndex.get(position).getGroupPosition();
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            // The header is tagged with its group object, and the card below with its house bean.
            viewHolder.itemView.setTag(groups.get(groupIndex));
            // The title text is filled in, but the view is kept hidden.
            viewHolder.titleText.setVisibility(View.GONE);
            viewHolder.titleText.setText(groups.get(groupIndex).getGroup());
        } else {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            int groupIndex =  positionIndex.get(position).getGroupPosition();
            int index = positionIndex.get(position).getChildPosition();
            final HouseGtolistBean house = groups.get(groupIndex).getItems().get(index);
            viewHolder.itemView.setTag(house);
            // A missing price makes the view INVISIBLE, so it keeps its space. A missing brand
            // below uses GONE, which frees the space.
            if (!TextUtils.isEmpty(house.getMonth_price())){
                viewHolder.priceText.setVisibility(View.VISIBLE);
                viewHolder.priceText.setText((house.getMonth_price()));
            }else {
                viewHolder.priceText.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(house.getBrand_name())) {
                viewHolder.brandText.setVisibility(View.VISIBLE);
                viewHolder.brandText.setText(house.getBrand_name());
            }else {
                viewHolder.brandText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(house.getSimple_location())) {
                viewHolder.addressText.setVisibility(View.VISIBLE);
                viewHolder.addressText.setText(house.getSimple_location());
            }else {
                viewHolder.addressText.setVisibility(View.INVISIBLE);
            }
            // With no banner pictures, clear() cancels any load left over from the holder's
            // previous house before the default image is set. Otherwise only the first picture is
            // loaded, with the default image as placeholder.
            if (house.getBanner_pic() == null || house.getBanner_pic().isEmpty()) {
                Glide.with(context).clear(viewHolder.iconImage);
                viewHolder.iconImage.setImageResource(R.mipmap.default_house);
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.default_house);

                Glide.with(context)
                        .load(house.getBanner_pic().get(0))
                        .apply(options)
                        .into(viewHolder.iconImage);

            }
            // Both style fields are always set, even to an empty string, so a reused holder never
            // shows the previous house's text.
            if (TextUtils.isEmpty(house.getRoom_type_alias())){
                viewHolder.styleText.setText("");
            }else {
                viewHolder.styleText.setText(house.getRoom_type_alias());
            }
            if (TextUtils.isEmpty(house.getHouse_style())){
                viewHolder.houseStyleText.setText("");
            }else {
                viewHolder.houseStyleText.setText(house.getHouse_style());
            }
            // Joins whichever parts are present. A bed text of 2 beds and an area of 30 give 2
            // beds | 30m², an area alone gives 30m², and neither gives an empty string.
            if (!TextUtils.isEmpty(house.getBed_num_str()) && !TextUtils.isEmpty(house.getArea())) {
                viewHolder.describeText.setText(house.getBed_num_str() + " | " + house.getArea() + "m²");
            }else if (TextUtils.isEmpty(house.getBed_num_str()) && !TextUtils.isEmpty(house.getArea())){
                viewHolder.describeText.setText(house.getArea() + "m²");
            }else if (!TextUtils.isEmpty(house.getBed_num_str()) && TextUtils.isEmpty(house.getArea())){
                viewHolder.describeText.setText(house.getBed_num_str());
            }else {
                viewHolder.describeText.setText("");
            }
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When AppConfig.tabSwitchFlag is set, the global skipHouseSearchRedirect flag
                    // is raised before leaving this screen.
                    if (AppConfig.tabSwitchFlag) {
                        AppConfig.skipHouseSearchRedirect = true;
                    }
                    // The token saved under the key Token becomes the last URL segment, after
                    // house/{id}/ on ApiConfig.baseUrl.
                    String token = SpUtils.getString("Token", (String) null);
                    searchFragment.addFragment(HouseWebViewFragment.newInstance(ApiConfig.baseUrl + "house/" + house.getId() + "/" + token, house));
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only delegates to the base class, which maps positions across expanded groups.
        return  super.getItemViewType(position);
    }

    /**
     * Header row holding only the group title.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        private TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);

        }
    }

    /**
     * Views of a content card, looked up once for each inflated row.
     */
    private static class ContentViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView iconImage;

        private TextView priceText;
        private TextView styleText;
        private TextView houseStyleText;
        private TextView describeText;
        private RelativeLayout itemLayout;
        private TextView addressText;

        private TextView brandText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.icon);
            priceText = itemView.findViewById(R.id.price);

            styleText = itemView.findViewById(R.id.style);
            houseStyleText = itemView.findViewById(R.id.style1);
            describeText = itemView.findViewById(R.id.describe);
            itemLayout = itemView.findViewById(R.id.item);
            addressText = itemView.findViewById(R.id.address);
            brandText = itemView.findViewById(R.id.pinpai);

        }
    }
}

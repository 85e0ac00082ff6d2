/*
 * Shows cities as selectable rows and draws the chosen one in black bold text. replaceCities loads
 * the beans, and onBindViewHolder styles each row from the bean's selected flag. A tap moves the
 * flag to that city, stores it in SpUtils and UserManager, passes it to a HouseSearchFragment
 * host, then redraws.
 */
package com.ralnotor.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.R;
import com.ralnotor.bean.CityBean;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.fragment.HomeFragment;
import com.ralnotor.view.fragment.HouseSearchFragment;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityViewHolder> {

    private List<CityBean> cities = new ArrayList<>();
    private Fragment fragment;
    /**
     * Set from the parent in onCreateViewHolder, which RecyclerView runs before it binds that
     * holder, and read for colours while binding.
     */
    private Context context;

    public CityListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void replaceCities(List<CityBean> list) {
        cities.clear();
        if (!(list == null || list.isEmpty()))
            cities.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View mView = LayoutInflater.from(context).inflate(R.layout.item_swich_city, parent, false);
        return new CityViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, final int position) {
        final CityBean item_data = cities.get(position);
        holder.cityName.setText(item_data.getCity_name());
        // Both branches set colour and bold, since a recycled holder keeps the paint of the row it
        // showed before.
        holder.cityName.setSelected(item_data.isSelected());
        if (cities.get(position).isSelected()){
            holder.cityName.setTextColor(context.getResources().getColor(R.color.black));
            holder.cityName.getPaint().setFakeBoldText(true);
        }else {
            holder.cityName.setTextColor(context.getResources().getColor(R.color.pwd_text_color));
            holder.cityName.getPaint().setFakeBoldText(false);
        }
        // Clearing every flag first leaves only the tapped city selected; the full refresh then
        // redraws the old and new rows together.
        holder.cityName.setOnClickListener(v -> {
            SpUtils.putString("SWICH_CITY_NAME", item_data.getCity_name());
            for (CityBean city : cities){
                city.setSelected(false);
            }
            cities.get(position).setSelected(true);
            UserManager.getInstance().setCity(item_data);
            // Together these checks notify only a HouseSearchFragment host; any other host,
            // HomeFragment included, gets just the preference and UserManager updates.
            if (fragment == null || !(fragment instanceof HomeFragment)) {
                if (fragment != null && fragment instanceof HouseSearchFragment) {
                    ((HouseSearchFragment) fragment).saveSelectedCity(item_data);
                    ((HouseSearchFragment) fragment).applyCitySelection();
                }
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }
}

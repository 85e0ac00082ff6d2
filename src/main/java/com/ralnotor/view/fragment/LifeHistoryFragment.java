/*
 * Shows one utility's consumption history screen for a leased room. Arguments from newInstance are
 * read in onCreate, initView builds the header texts, icon and a two-tab pager, and lazyLoad
 * requests the totals. The consume type string picks both the EnergyConsumption getters and the
 * fixed texts, and for EXTRA_ELECTRIC the passed label supplies the name. Totals arrive through a
 * LiveData from FeeDetailViewModel and one cached observer writes them into two TextViews that
 * initView assigns.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.EnergyConsumption;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.ClientConsumeRecordListResponse;
import com.ralnotor.viewmodel.FeeDetailViewModel;

public class LifeHistoryFragment extends MainActivityLazyFragment {
   private ViewPager viewPager;
   private LifeHistoryPagerAdapter pagerAdapter;
   private Long leaseRoomId;
   private String consumeType;
   private String label;
   private TextView titleView;
   private ImageView picView;
   private TextView yesterdayText;
   private TextView totalText;
   private TextView yesterdayValue;
   private TextView totalValue;
   /**
    * Kept after the first subscription, so repeat calls to observeConsumeData send the request
    * again without registering a second observer.
    */
   private Observer<ServerBean<ClientConsumeRecordListResponse>> consumeObserver;

   /**
    * Argument key for the display label, shared by newInstance and onCreate, so both must use this
    * same constant.
    */
   private static final String labelKey = "lableStr";

   /**
    * leaseRoomId is unboxed by putLong, so a null id throws NullPointerException here. The three
    * keys written must match the ones onCreate reads.
    */
   public static LifeHistoryFragment newInstance(Long leaseRoomId, String consumeType,String label) {
      LifeHistoryFragment f = new LifeHistoryFragment();
      Bundle args = new Bundle();
      args.putLong("lease_room_id", leaseRoomId);
      args.putString("c_type", consumeType);
      args.putString(labelKey, label);
      f.setArguments(args);
      return f;
   }



   private void observeConsumeData() {
      if (consumeObserver == null) {
         // On a non-null response, the case for consumeType copies a cumulative and a yesterday
         // figure from the matching EnergyConsumption getters. A null response shows 0.00 in both
         // views, and a type that matches no case leaves both unchanged.
         consumeObserver = (bean) -> {
            ClientConsumeRecordListResponse bizResponse = ServerBean.safeGetBizResponse(bean);
            {
               if (bizResponse!=null)
               {
                  EnergyConsumption energyConsumption = bizResponse.getEnergy_consume();
                  switch (consumeType){
                     case "ELECTRICITY":
                        totalValue.setText(energyConsumption.getEle_consume_total());
                        yesterdayValue.setText(energyConsumption.getYesterday_ele_consume_total());
                        break;
                     case "EXTRA_ELECTRIC":
                        totalValue.setText(energyConsumption.getEstate_consume_total());
                        yesterdayValue.setText(energyConsumption.getYesterday_estate_consume_total());
                        break;
                     case "WATER":
                        totalValue.setText(energyConsumption.getWater_consume_total());
                        yesterdayValue.setText(energyConsumption.getYesterday_water_consume_total());
                        break;
                     case "HOT_WATER":
                        totalValue.setText(energyConsumption.getHot_water_consume_total());
                        yesterdayValue.setText(energyConsumption.getYesterday_hot_water_consume_total());
                        break;
                  }
               }else{
                  totalValue.setText("0.00");
                  yesterdayValue.setText("0.00");
               }
            }
         };
         // ViewModelProviders.of(this) returns the same FeeDetailViewModel for this fragment on
         // every call, so both branches use one view model, and the arguments 1 and 10 are passed
         // the same way in both.
         ViewModelProviders.of(this)
               .get(FeeDetailViewModel.class)
               .getLifeFeeHistory(leaseRoomId, consumeType, 1, 10)
               .observe(this, consumeObserver);
      } else {
         // Later calls repeat the request with the same arguments and attach no observer, so
         // nothing new is subscribed to the LiveData this call returns.
         ViewModelProviders.of(this)
               .get(FeeDetailViewModel.class)
               .getLifeFeeHistory(leaseRoomId, consumeType, 1, 10);
      }
   }

   @Override
   protected void lazyLoad() {
      observeConsumeData();
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Missing keys fall back to id 0, an empty type that matches no switch case, and a fixed
      // label. With no bundle at all consumeType stays null, and switching on a null String throws
      // NullPointerException, so the fragment should be built through newInstance.
      Bundle bundle=getArguments();
      if (bundle != null) {
         leaseRoomId = bundle.getLong("lease_room_id", 0L);
         consumeType = bundle.getString("c_type", "");
         label=bundle.getString(labelKey,"物业费");
      }
   }

   @Override
   protected void initView(View rootView) {
      View toolBar = rootView.findViewById(R.id.tool_bar);
      toolBar.setBackgroundColor(
            ContextCompat.getColor(getContext(), R.color.white));

      titleView =  rootView.findViewById(R.id.title);
      picView =rootView.findViewById(R.id.lh_pic);
      totalText = rootView.findViewById(R.id.lh_this_text);
      yesterdayText = rootView.findViewById(R.id.lh_total_text);
      totalValue = rootView.findViewById(R.id.lh_this_value);
      yesterdayValue = rootView.findViewById(R.id.lh_total_value);
      lineView = rootView.findViewById(R.id.line);

      tabLayout = rootView.findViewById(R.id.tab_layout);
      // Unselected tabs use the gray, while the selected tab and its indicator share the green.
      int selectColor = Color.parseColor("#18B177");
      int unSelectColor = Color.parseColor("#757575");
      tabLayout.setTabTextColors(unSelectColor, selectColor);
      tabLayout.setSelectedTabIndicatorColor(selectColor);
      viewPager = rootView.findViewById(R.id.view_pager);
      // The title array sets the page count, and loadFragments fills exactly indexes 0 and 1.
      // R.array.tab_left_history therefore needs exactly two entries: fewer throws
      // ArrayIndexOutOfBoundsException, and more leaves pages whose getItem returns null.
      pagerAdapter =
            new LifeHistoryPagerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.tab_left_history),leaseRoomId,consumeType);
      tabLayout.setVisibility(View.VISIBLE);
      lineView.setVisibility(View.VISIBLE);
      // The adapter is set before setupWithViewPager so the tabs are built from its page titles.
      // loadFragments runs afterwards, and its notifyDataSetChanged makes the pager pick up the
      // filled fragments.
      viewPager.setAdapter(pagerAdapter);
      tabLayout.setupWithViewPager(viewPager);
      pagerAdapter.loadFragments();
      // Each of the four switches maps the consume type to one piece of header content. Only
      // EXTRA_ELECTRIC builds its text from label, and any other type leaves the view as inflated.
      switch (consumeType){
         case "ELECTRICITY":
            titleView.setText("电费记录");
            break;
         case "EXTRA_ELECTRIC":
            titleView.setText(label+"记录");
            break;
         case "WATER":
            titleView.setText("水费记录");
            break;
         case "HOT_WATER":
            titleView.setText("热水费记录");
            break;
      }
      switch (consumeType){
         case "ELECTRICITY":
            picView.setImageResource(R.mipmap.bm_life_his_ele);
            break;
         case "EXTRA_ELECTRIC":
            picView.setImageResource(R.mipmap.bm_life_his_other);
            break;
         case "WATER":
            picView.setImageResource(R.mipmap.bm_life_his_water);
            break;
         case "HOT_WATER":
            picView.setImageResource(R.mipmap.huohuo);
            break;
      }
      switch (consumeType){
         case "ELECTRICITY":
            totalText.setText("累计电费");
            break;
         case "EXTRA_ELECTRIC":
            totalText.setText("累计"+label);
            break;
         case "WATER":
            totalText.setText("累计水费");
            break;
         case "HOT_WATER":
            totalText.setText("累计热水费");
            break;
      }
      switch (consumeType){
         case "ELECTRICITY":
            yesterdayText.setText("昨日电费");
            break;
         case "EXTRA_ELECTRIC":
            yesterdayText.setText("昨日"+label);
            break;
         case "WATER":
            yesterdayText.setText("昨日水费");
            break;
         case "HOT_WATER":
            yesterdayText.setText("昨日热水费");
            break;
      }
      // The listener checks the view id, so only the back view triggers goBack.
      View.OnClickListener listener = view -> {
         int id = view.getId();
         if (id == R.id.back) {
            goBack();
         }
      };
      rootView.findViewById(R.id.back).setOnClickListener(listener);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_life_history;
   }

   private TabLayout tabLayout;
   private View lineView;

   /**
    * Holds the tab fragments in an array that the constructor sizes from the titles but only
    * loadFragments fills, so getItem returns null until loadFragments has run.
    */
   private static class LifeHistoryPagerAdapter extends FragmentPagerAdapter {
      private final String[] titles;
      private final Fragment[] fragments;

      @Override
      public int getCount() {
         return this.fragments.length;
      }

      @Override
      @Nullable
      public CharSequence getPageTitle(int position) {
         return this.titles[position];
      }

      /**
       * Used only as the arguments for newInstance of the two tab fragments.
       */
      private Long leaseRoomId;
      private String consumeType;

      private LifeHistoryPagerAdapter(FragmentManager fm, String[] titles,Long roomId, String type ) {
         super(fm);
         this.titles = titles;
         this.fragments = new Fragment[titles.length];
         this.leaseRoomId=roomId;
         this.consumeType=type;
      }

      private void loadFragments() {
         fragments[0] = RecordsLeftTabFragment.newInstance(leaseRoomId,consumeType);
         fragments[1] = RecordsRightTabFragment.newInstance(leaseRoomId,consumeType);
         this.notifyDataSetChanged();
      }

      @Override
      public Fragment getItem(int position) {
         return this.fragments[position];
      }

      /**
       * POSITION_NONE reports every page as changed, so each notifyDataSetChanged makes the
       * ViewPager drop its current pages and instantiate them from the adapter again.
       */
      @Override
      public int getItemPosition(@NonNull Object object) {
         return POSITION_NONE;
      }
   }
}

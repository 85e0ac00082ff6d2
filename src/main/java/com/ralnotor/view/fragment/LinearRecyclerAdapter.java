/*
 * Feeds a RecyclerView with one flat list of PinnedListBean rows, where each header row is
 * followed by its content rows. getItemViewType picks the row kind from the content bean's isList
 * flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it.
 * isPinnedHeader gives the same test to the base class. A content row finds its bill by counting
 * back to the nearest header above it, so only the list order links content to headers.
 */
package com.ralnotor.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BillStatementsBean;
import com.ralnotor.bean.PinnedBean;
import com.ralnotor.bean.PinnedContentBean;
import com.ralnotor.bean.PinnedListBean;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One flat list that mixes header rows and content rows. isPinnedHeader tells the pinned-header
 * base which rows stick.
 */
public class LinearRecyclerAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {

   /**
    * Never reassigned, so the adapter always owns its own list; setItems and appendItems add the
    * caller's elements to it rather than keeping the caller's list.
    */
   private List<PinnedListBean> items = new ArrayList<>();

   private static final int TYPE_TITLE = 0;
   private static final int TYPE_CONTENT = 1;
   private List<BillStatementsBean> billStatements;
   static class TitleViewHolder extends RecyclerView.ViewHolder {
      TextView dateText;
      TextView totalPriceText;
      TextView totalRefundText;

      TitleViewHolder(View itemView) {
         super(itemView);
         dateText = itemView.findViewById(R.id.date);
         totalPriceText = itemView.findViewById(R.id.total_price);
         totalRefundText = itemView.findViewById(R.id.total_refund);
      }
   }

   static class ContentViewHolder extends RecyclerView.ViewHolder {
      TextView billTypeText;
      TextView roomNameText;
      TextView priceText;
      TextView billCycleText;
      TextView payTimeText;

      ContentViewHolder(View itemView) {
         super(itemView);
         billTypeText = itemView.findViewById(R.id.bill_type);
         roomNameText = itemView.findViewById(R.id.room_name);
         priceText = itemView.findViewById(R.id.price);
         billCycleText = itemView.findViewById(R.id.bill_cycle);
         payTimeText = itemView.findViewById(R.id.pay_time);
      }
   }

   @Override
   public boolean isPinnedHeader(int position) {
      // A row pins exactly when it is a title row, so header detection and view-type choice always
      // agree.
      return getItemViewType(position) == TYPE_TITLE;
   }

   public void appendItems(List<PinnedListBean> list) {
      // Read before addAll, so it is the index of the first new row. A null or empty list changes
      // nothing and sends no notification.
      int positionStart = items.size();
      int listSize = list == null ? 0 : list.size();
      if (listSize > 0) {
         items.addAll(list);
         notifyItemRangeInserted(positionStart, listSize);
      }
   }

   /**
    * Notifies even when the new list is null or empty, so the view drops the old rows.
    */
   public void setItems(List<PinnedListBean> items_) {
      items.clear();
      if (items_ != null && !items_.isEmpty()) {
         items.addAll(items_);
      }
      notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return items == null ? 0 : items.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder;
      // 0 is TYPE_TITLE; every other view type gets a content holder.
      if (viewType == 0) {
         viewHolder =
               new TitleViewHolder(
                     LayoutInflater.from(parent.getContext())
                           .inflate(R.layout.item_check_account_title, parent, false));
      } else {
         viewHolder =
               new ContentViewHolder(
                     LayoutInflater.from(parent.getContext())
                           .inflate(R.layout.item_check_account_content, parent, false));
      }
      return viewHolder;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
      PinnedContentBean content = items.get(i).getPinnedContentBean();
      PinnedBean pinnedHead=items.get(i).getPinnedHead();
      // A header field with no value is emptied, so a holder reused from another row shows none
      // of that row's text.
      if (getItemViewType(i) == TYPE_TITLE) {
         TitleViewHolder viewHolder = (TitleViewHolder) holder;
         if (pinnedHead.getBill_year() !=0)
         viewHolder.dateText.setText(pinnedHead.getBill_year()+"年"+pinnedHead.getBill_month()+"月");
         else viewHolder.dateText.setText("");
         if (!TextUtils.isEmpty(pinnedHead.getTotal_payment_amount()))
         viewHolder.totalPriceText.setText("总付款：￥"+pinnedHead.getTotal_payment_amount());
         else viewHolder.totalPriceText.setText("");
         if (!TextUtils.isEmpty(pinnedHead.getTotal_refund_amount()))
         viewHolder.totalRefundText.setText("总退款：￥"+pinnedHead.getTotal_refund_amount());
         else viewHolder.totalRefundText.setText("");
      } else {
         billStatements = content.getBill_statements();
         if (billStatements!=null && !billStatements.isEmpty()){
            List<BillStatementsBean> bills=content.getBill_statements();
         }
      ContentViewHolder viewHolder = (ContentViewHolder) holder;

         // Walks back to the closest header, and index is the row's offset below it. For a header
         // at 3 and i = 5, start stops at 3 and index = 5 - 3 - 1 = 1, so the second bill
         // statement is shown. With no header above, start ends at -1 and index equals i.
         int start = i - 1;
         while (start >= 0 && !isPinnedHeader(start)) start--;
         int index = i - start - 1;
         // A null list or an index past its end blanks the text, so a reused holder shows no bill
         // type from an earlier row.
         if (billStatements != null && index < billStatements.size())
            viewHolder.billTypeText.setText(billStatements.get(index).getBill_type());
         else viewHolder.billTypeText.setText("");
      }
   }

   @Override
   public int getItemViewType(int i) {
      // Every item needs a non-null PinnedContentBean, because isList is called on it for each
      // row, headers included.
      int type = TYPE_TITLE;
      if (items.get(i).getPinnedContentBean().isList()) {
         type = TYPE_CONTENT;
      }
      return type;
   }

}

/*
 * Lists banks from CCBWalletViewModel and returns the tapped bank's name to the caller as
 * BRANK_NAME with RESULT_OK. The observer hands the list to BankAdapter, or shows the empty layout
 * when the response or the list is missing or empty. The adapter keeps its own copy of the list
 * and a reference to the activity, which it uses for Glide and to set the result and finish. The
 * back button finishes without setting a result, so the caller does not get RESULT_OK.
 */
package com.ralnotor.view.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotor.R;
import com.ralnotor.bean.BankBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.BankListResponse;
import com.ralnotor.viewmodel.CCBWalletViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 选择银行列表页面
 */
public class WalletChooseBankActivity extends AppCompatActivity {

    private RelativeLayout emptyLayout;
    private BankAdapter bankAdapter;

    private ImageView backButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_choose_bank);
        ((TextView) findViewById(R.id.title)).setText("选择银行");
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(v -> finish());
        emptyLayout = findViewById(R.id.layout_empty_data);
        RecyclerView bank_rv = findViewById(R.id.choose_brank_rv);
        bank_rv.setLayoutManager(new LinearLayoutManager(this));
        bankAdapter = new BankAdapter(WalletChooseBankActivity.this);
        bank_rv.setAdapter(bankAdapter);
        loadBankList();
    }


    private void loadBankList() {
        final CCBWalletViewModel walletViewModel =
                ViewModelProviders.of(this).get(CCBWalletViewModel.class);

        // A missing or empty list shows the empty layout and leaves the adapter's current rows as
        // they are.
        walletViewModel.getWalletBankList().observe(this, serverBean -> {
            BankListResponse bankListResponse = ServerBean.safeGetBizResponse(serverBean);
            if (bankListResponse != null) {
                List<BankBean> bankBeans = bankListResponse.getBank_list();
                if (bankBeans == null || bankBeans.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                emptyLayout.setVisibility(View.GONE);
                bankAdapter.setBanks(bankBeans);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Being static, the adapter reaches the activity only through the explicit field passed to its
     * constructor.
     */
    private static class BankAdapter extends RecyclerView.Adapter<BankViewHolder> {
        private List<BankBean> banks = new ArrayList<>();
        private WalletChooseBankActivity activity;

        private BankAdapter(WalletChooseBankActivity activity) {
            this.activity = activity;
        }

        /**
         * Replaces the contents rather than the list reference, so the banks field is never null.
         * Null or empty input clears the rows.
         */
        private void setBanks(List<BankBean> banks) {
            this.banks.clear();
            if (banks == null || banks.isEmpty()) {
                notifyDataSetChanged();
                return;
            }
            this.banks.addAll(banks);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_choose_brank, parent, false);
            return new BankViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BankViewHolder holder, int position) {
            BankBean bankBean = banks.get(position);
            holder.bankNameText.setText(bankBean.getName());
            // Passing the activity ties the icon request to its lifecycle.
            Glide.with(activity)
                    .load(bankBean.getIcon())
                    .into(holder.bankIcon);
            // The listener captures this row's bean and is replaced on each rebind, so a recycled
            // view returns the bank it currently shows.
            holder.itemLayout.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.putExtra("BRANK_NAME", bankBean.getName());
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            });
        }

        @Override
        public int getItemCount() {
            return banks == null ? 0 : banks.size();
        }
    }

    /**
     * Holds the row's views once, so binding does not look them up again.
     */
    private static class BankViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView bankNameText;
        private ImageView bankIcon;

        private BankViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item);
            bankIcon = itemView.findViewById(R.id.brank_icon);
            bankNameText = itemView.findViewById(R.id.brank_name);
        }
    }

}

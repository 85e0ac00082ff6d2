/*
 * Shows the outcome of a bank transfer submission from the success flag and amount that
 * newInstance places in the arguments. Success shows the amount and a confirmation tip, and
 * failure shows the failure layout with a retry label. Back and the complete button both refresh
 * CompanyRoomTabFragment through ActionViewModel, post an UPDATE_BILL_LIST RefeshEvent on EventBus
 * and close the fragment. lazyLoad does nothing, so all setup happens in initView.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.viewmodel.ActionViewModel;

import org.greenrobot.eventbus.EventBus;

public class BankTransferResultFragment extends MainActivityLazyFragment {

    private boolean success;
    private TextView completeButton;
    private String amount;

    /**
     * success is a boxed Boolean unboxed for putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static BankTransferResultFragment newInstance(@NonNull Boolean success, String amount) {
        BankTransferResultFragment result = new BankTransferResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_data", success);
        args.putString("key_data_second",amount);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on every creation, including restore, so success and amount are
        // kept across recreation.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            success = bundle.getBoolean("key_data");
            this.amount = bundle.getString("key_data_second");
        }
    }

    @Override
    protected void initView(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView statusImage = (ImageView) view.findViewById(R.id.recharge_status_image);
        TextView statusText = (TextView) view.findViewById(R.id.recharge_status_text);
        TextView rechargeValue = (TextView) view.findViewById(R.id.success_recharge_value);
        TextView successTip = (TextView) view.findViewById(R.id.tip);
        View tipPart2 = view.findViewById(R.id.bank_fail_layout);
        title.setText("支付");
        // Back and complete share one listener, so the failure retry button does the same refresh
        // and close as on success and starts no new payment here.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.back:
                case R.id.complete:
                    ViewModelProviders.of(this).get(ActionViewModel.class)
                            .dispatchActionToFragment(CompanyRoomTabFragment.class.getCanonicalName(),
                                    new RefreshEvent());
                    RefeshEvent refeshEventBean = new RefeshEvent();
                    refeshEventBean.setType("UPDATE_BILL_LIST");
                    EventBus.getDefault().post(refeshEventBean);
                    closeFragment();
                    break;
                default:
            }
        };
        view.findViewById(R.id.back).setOnClickListener(listener);
        completeButton = (TextView) view.findViewById(R.id.complete);
        completeButton.setOnClickListener(listener);
        // The success branch hides the failure layout and shows the tip, and the failure branch
        // shows that layout and leaves the amount and tip views as laid out.
        if (success) {
            statusText.setText("转账提交成功");
            tipPart2.setVisibility(View.GONE);
            rechargeValue.setText("¥" + amount);
            successTip.setVisibility(View.VISIBLE);
            successTip.setText("您已成功支付" + amount + "元，财务人员将在1个工作日内确认到账，节假日顺延。");
            statusImage.setImageResource(R.mipmap.bm_recharge_success);
            completeButton.setText("完成");
        } else {
            statusText.setText("转账提交失败");
            tipPart2.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.mipmap.bm_recharge_fail);
            completeButton.setText("重新支付");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge_result;
    }

    @Override
    protected void lazyLoad() {

    }
}

/*
 * Edits one text field of the user profile: nickname, hometown or occupation, chosen by the type
 * string passed to newInstance. The type picks the title, hint and tip visibility when the view is
 * built. It also picks the request field when saving and the UserInfo field updated after a
 * successful save. The type survives recreation through onSaveInstanceState. Saving locks the form
 * and sends a ModifyUserInfoRequest with just that one field set. On success it writes the value
 * into the cached user info and closes.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.request.ModifyUserInfoRequest;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.ModifyUserInfoViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;

public class ModifyNameFragment extends MainActivityFragment {

    private TextView modifyTypeView;
    private TextView tipView;
    private TextView hintTipView;
    private EditText newNameInput;
    private TextView saveView;
    private View loadingView;
    private ModifyUserInfoViewModel modifyUserInfoViewModel;
    /**
     * Last submitted value; the reused observer reads it when the response arrives.
     */
    private String newValue;
    /**
     * Compared against "NICK_NAME", "HOME" and "WORK". Any other value matches no case in the
     * switches, so the screen keeps its layout defaults and no request branch runs.
     */
    private String modifyType;
    private Observer<ServerBean<Object>> updateObserver;

    public ModifyNameFragment() {
    }

    public static ModifyNameFragment newInstance(@NonNull String modifyType) {
        ModifyNameFragment fragment = new ModifyNameFragment();

        Bundle args = new Bundle();
        args.putString("key_data", modifyType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the type is read from the saved state written by onSaveInstanceState
        // instead of from the arguments. Both use the "key_data" key.
        if (savedInstanceState != null) {
            modifyType = savedInstanceState.getString("key_data");
            return;
        }

        Bundle args = getArguments();
        // A fragment created without newInstance has no arguments and fails here.
        if (args == null) {
            throw new NullPointerException();
        }
        // A missing key yields null, and the switch in initView throws NullPointerException on a
        // null string, so the type must be supplied.
        modifyType = args.getString("key_data");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_data", modifyType);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_modify_name, container, false);

        initView(root);

        return root;
    }

    private void initView(View root) {
        modifyTypeView = root.findViewById(R.id.modify_type);
        tipView = root.findViewById(R.id.tip);
        hintTipView = root.findViewById(R.id.hint_tip);
        // Only the nickname shows the tip. The other two types hide it with INVISIBLE, which keeps
        // its space in the layout.
        switch (modifyType) {
            case "NICK_NAME":
                modifyTypeView.setText("修改昵称");
                tipView.setVisibility(View.VISIBLE);
                hintTipView.setText("输入新昵称");
                break;

            case "HOME":
                modifyTypeView.setText("修改家乡");
                tipView.setVisibility(View.INVISIBLE);
                hintTipView.setText("输入家乡");
                break;

            case "WORK":
                modifyTypeView.setText("修改职业");
                tipView.setVisibility(View.INVISIBLE);
                hintTipView.setText("输入新职业");
                break;

            default:
                break;
        }

        newNameInput = root.findViewById(R.id.new_nick_name);
        saveView = root.findViewById(R.id.save);
        loadingView = root.findViewById(R.id.loading);

        // One listener serves both buttons; save reads the current text of the input at click
        // time.
        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.back:
                    closeFragment();
                    break;

                case R.id.save:
                    submitValue(newNameInput.getText().toString());
                    break;

                default:
                    break;
            }
        };
        root.findViewById(R.id.back).setOnClickListener(onClickListener);
        saveView.setOnClickListener(onClickListener);
    }

    /**
     * A nickname is checked before the request; other values go to the server as entered.
     */
    private void submitValue(final String value) {
        // For "NICK_NAME", a value failing ClickGuard.isValidNickName shows a toast and returns
        // before any control is touched. Hometown and occupation skip this check.
        if ("NICK_NAME".equals(modifyType) && !ClickGuard.isValidNickName(value)) {
            Toast.makeText(getContext(), R.string.nick_name_illegal, Toast.LENGTH_SHORT).show();
            return;
        }
        saveView.setClickable(false);
        newNameInput.setEnabled(false);
        saveView.setText("");
        loadingView.setVisibility(View.VISIBLE);

        newValue = value;

        // Built on the first save only. Later saves reuse this view model and observer, which read
        // modifyType and newValue from fields, not from this call.
        if (modifyUserInfoViewModel == null) {
            modifyUserInfoViewModel = ViewModelProviders.of(this).get(ModifyUserInfoViewModel.class);

            updateObserver = response -> {
                // Controls are restored before the result is checked, so they are usable again
                // after a failure. On success the fragment closes anyway.
                saveView.setClickable(true);
                newNameInput.setEnabled(true);
                saveView.setText(R.string.save);
                loadingView.setVisibility(View.GONE);
                if (ServerBean.isSuccessful(response)) {
                    ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
                    UserInfoViewModel viewModel = viewModelProvider.get(UserInfoViewModel.class);
                    MutableLiveData<ServerBean<UserInfo>> livedata = viewModel.getUserInfo();
                    ServerBean<UserInfo> userInfoServerBean = livedata.getValue();
                    // The cached bean is changed in place and set again, so observers of the
                    // user-info LiveData see the edit. With no cached value, only the toast and
                    // close run.
                    if (userInfoServerBean != null) {
                        UserInfo userInfo = userInfoServerBean.getBizResponse();
                        switch (modifyType) {
                            case "NICK_NAME":
                                userInfo.setNickName(newValue);
                                break;

                            case "HOME":
                                userInfo.setHometown(newValue);
                                break;

                            case "WORK":
                                userInfo.setOccupation(newValue);
                                break;

                            default:
                                break;
                        }
                        livedata.setValue(userInfoServerBean);
                    }
                    Toast.makeText(getContext(), R.string.modify_success, Toast.LENGTH_SHORT).show();
                    closeFragment();
                }
            };
        }

        // Each branch sets only the field matching the type; for example, "HOME" builds a request
        // whose only set field is the hometown.
        switch (modifyType) {
            case "NICK_NAME":
                ModifyUserInfoRequest nameRequest = new ModifyUserInfoRequest().setNickName(value);
                modifyUserInfoViewModel.modifyUserInfo(nameRequest).observe(this, updateObserver);
                break;

            case "HOME":
                ModifyUserInfoRequest hometownRequest = new ModifyUserInfoRequest().setHometown(value);
                modifyUserInfoViewModel.modifyUserInfo(hometownRequest).observe(this, updateObserver);
                break;

            case "WORK":
                ModifyUserInfoRequest occupationRequest = new ModifyUserInfoRequest().setOccupation(value);
                modifyUserInfoViewModel.modifyUserInfo(occupationRequest).observe(this, updateObserver);
                break;

            default:
                break;
        }
    }

}

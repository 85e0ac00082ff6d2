/*
 * Routes ActionEvent objects to per-fragment ActionHolder objects kept in one static map keyed by
 * a fragment class's canonical name. Fragments register through getOrCreateAction, which creates
 * or reuses a holder and stamps it with the latest argument key. The dispatch methods then look up
 * the holders for a fixed set of names and hand the event to each registered holder. Because the
 * map is static, registrations are shared by every ActionViewModel instance and outlive any one of
 * them. Nothing in this class removes an entry.
 */
package com.ralnotor.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.ralnotor.event.ActionEvent;
import com.ralnotor.action.ActionHolder;
import com.ralnotor.action.AlipayResult;
import com.ralnotor.action.TransitionAction;
import com.ralnotor.view.fragment.AccountSafeFragment;
import com.ralnotor.view.fragment.BillDetailFragment;
import com.ralnotor.view.fragment.BillListFragment;
import com.ralnotor.view.fragment.BillListZhukeFragment;
import com.ralnotor.view.fragment.CompanyRoomTabFragment;
import com.ralnotor.view.fragment.LoginFragment;
import com.ralnotor.view.fragment.RechargeFragment;
import com.ralnotor.view.fragment.RentListFragment;
import com.ralnotor.view.fragment.ReservationClearFragment;
import com.ralnotor.view.fragment.SelfServiceWaterRecharge;

/**
 * Dispatches action events to the fragments registered by canonical class name.
 */
public class ActionViewModel extends ViewModel {

    /**
     * Created lazily by getActionMap, and read and written only through that method so the null
     * check always runs first.
     */
    private static ArrayMap<String, ActionHolder> actionsByFragment;

    /**
     * Returns the one holder for this fragment name, creating and storing it on first use; a
     * second call with the same name gets the same object back.
     */
    public ActionHolder getOrCreateAction(String fragmentCanonicalName, String fragmentArgumentKey) {
        ArrayMap<String, ActionHolder> fragmentActions = getActionMap();

        ActionHolder actionHolder = fragmentActions.get(fragmentCanonicalName);

        if (actionHolder == null) {
            actionHolder = new ActionHolder();
            fragmentActions.put(fragmentCanonicalName, actionHolder);
        }

        // Runs on every call, so the key from the most recent registration replaces any earlier
        // one and governs later key checks in dispatchActionToFragments.
        actionHolder.setKey(fragmentArgumentKey);

        return actionHolder;
    }

    /**
     * Sends the event to the login holder and then the account-safety holder, skipping either one
     * that has not registered.
     */
    public void dispatchLoginAction(@NonNull ActionEvent actionEvent) {
        String[] keys = new String[]{
                LoginFragment.class.getCanonicalName(),
                AccountSafeFragment.class.getCanonicalName(),
        };
        dispatchActionToFragments(keys, actionEvent);
    }

    /**
     * Targets eight bill and payment fragment names; dispatchBillAction below sends to the same
     * eight names in the same order.
     */
    public void dispatchBillListAction(@NonNull ActionEvent actionEvent) {
        String[] keys = new String[]{
                BillListFragment.class.getCanonicalName(),
                BillListZhukeFragment.class.getCanonicalName(),
                BillDetailFragment.class.getCanonicalName(),
                RechargeFragment.class.getCanonicalName(),
                RentListFragment.class.getCanonicalName(),
                ReservationClearFragment.class.getCanonicalName(),
                CompanyRoomTabFragment.class.getCanonicalName(),
                SelfServiceWaterRecharge.class.getCanonicalName()
        };
        dispatchActionToFragments(keys, actionEvent);
    }

    /**
     * Lazy creation: the first caller builds the shared map and every later caller gets that same
     * instance.
     */
    private static ArrayMap<String, ActionHolder> getActionMap() {
        if (actionsByFragment == null)
            actionsByFragment = new ArrayMap<>();
        return actionsByFragment;
    }

    /**
     * Wraps the single name in a one-element array so it goes through the same null, registration
     * and key checks as the group dispatches.
     */
    public void dispatchActionToFragment(String fragmentCanonicalName, @NonNull ActionEvent actionEvent) {
        dispatchActionToFragments(new String[]{fragmentCanonicalName}, actionEvent);
    }

    private void dispatchActionToFragments(String[] fragmentCanonicalNames, @NonNull ActionEvent actionEvent) {

        // A null or empty name array is a no-op, and because getActionMap is not reached, the map
        // is not created just for a dispatch.
        if (fragmentCanonicalNames == null || fragmentCanonicalNames.length == 0)
            return;

        ArrayMap<String, ActionHolder> fragmentActions = getActionMap();
        String key = ActionEvent.getKey(actionEvent);

        // Transition and Alipay results only reach holders registered with the same key
        final boolean checkKey = actionEvent instanceof TransitionAction || actionEvent instanceof AlipayResult;

        for (String fragmentCanonicalName : fragmentCanonicalNames) {
            // Names with no registered holder are skipped silently; dispatch never creates a
            // holder.
            ActionHolder actionHolder = fragmentActions.get(fragmentCanonicalName);
            if (actionHolder == null)
                continue;

            // Example: a TransitionAction for which matches returns true on the LoginFragment
            // holder but false on the AccountSafeFragment holder reaches only the former; event
            // types other than the two checked ones reach every registered holder regardless of
            // key.
            if (checkKey && !actionHolder.matches(key))
                continue;

            actionHolder.dispatch(actionEvent);
        }
    }

    public void dispatchBillAction(@NonNull ActionEvent actionEvent) {
        String[] keys = new String[]{
                BillListFragment.class.getCanonicalName(),
                BillListZhukeFragment.class.getCanonicalName(),
                BillDetailFragment.class.getCanonicalName(),
                RechargeFragment.class.getCanonicalName(),
                RentListFragment.class.getCanonicalName(),
                ReservationClearFragment.class.getCanonicalName(),
                CompanyRoomTabFragment.class.getCanonicalName(),
                SelfServiceWaterRecharge.class.getCanonicalName()
        };
        dispatchActionToFragments(keys, actionEvent);
    }
}

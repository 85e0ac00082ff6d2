/*
 * Shows a paged list of push messages with a horizontal type filter, and a customer-service mode
 * that puts chat-session rows ahead of the messages. initViews reads the "RNPAGE" argument to
 * choose the mode, registers with EventBus, and builds both adapters and a PagingHelper2 whose
 * load callback is loadMessages. loadMessages requests the business type stored in the UserManager
 * singleton; filter clicks and the customer-service setup write that type, and onDestroyView
 * clears it. Session rows come from observeSessions, which the CustomerServiceHelper.Listener
 * callbacks start. MessageAdapter binds each row by message type and routes clicks by jump type
 * and jump page, marking unread rows read through markAsRead.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.BusinessParamBean;
import com.ralnotor.bean.KFLastMessage;
import com.ralnotor.bean.MessageDto;
import com.ralnotor.bean.MessageTypesBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.WebchatSession;
import com.ralnotor.bean.event.ReadEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.PushMsgReadRequest;
import com.ralnotor.bean.response.BargainStatusResponse;
import com.ralnotor.bean.response.KFResponse;
import com.ralnotor.bean.response.MessageTypesResponse;
import com.ralnotor.bean.response.PushMessageResponse;
import com.ralnotor.helper.CustomerServiceHelper;
import com.ralnotor.settings.PagingHelper2;
import com.ralnotor.settings.UserManager;
import com.ralnotor.global.App;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.JsonUtils;
import com.ralnotor.ui.dialog.FaceAuthDialog;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.viewmodel.BargainViewModel;
import com.ralnotor.viewmodel.PushMsgViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushMessageFragment extends MainActivityFragment implements CustomerServiceHelper.Listener {
    /**
     * Holds only the most recent page delivered by the list request. On page zero in
     * customer-service mode the session rows are inserted into this same list before it is shown,
     * and observeSessions appends this list after its session rows when includeMessages is set.
     */
    private List<MessageDto> messages;
    /**
     * Sessions from the latest customer-service response. Each successful response replaces the
     * list.
     */
    private List<WebchatSession> webchatSessions;
    /**
     * Rows built from webchatSessions by observeSessions. loadMessages puts them in front of page
     * zero in customer-service mode so the sessions stay at the top of the list.
     */
    private List<MessageDto> serviceMessages;
    private MessageAdapter messageAdapter;
    private RelativeLayout emptyLayout;
    /**
     * Owns the paging state. Its current page decides whether a response replaces the list or is
     * appended to it.
     */
    private PagingHelper2 pager;
    private PushMsgViewModel viewModel;
    /**
     * Mirrors the type held in UserManager. loadMessages reads the UserManager copy, not this
     * field.
     */
    private MessageTypesBean selectedType;
    private FilterAdapter filterAdapter;
    /**
     * Created once and shared by every loadMessages call (see the note there).
     */
    private Observer<ServerBean<PushMessageResponse>> messagesObserver;
    /**
     * Replaced on each markAsRead call and registered with this fragment as lifecycle owner.
     */
    private Observer<ServerBean<Object>> readObserver;
    private LinearLayout filterLayout;
    private RecyclerView filterRecycler;
    private ProgressBar progressBar;
    /**
     * When true, observeSessions appends the loaded messages after the session rows. It is false
     * in customer-service mode and when a specific type filter is chosen.
     */
    private boolean includeMessages = true;
    private String rnPageName;
    private boolean isRnPage; // customer service sessions are shown ahead of the messages
    /**
     * Created only in customer-service mode. observeSessions reads its unread count to mark every
     * session row read or unread, so that path needs this helper to be set.
     */
    public CustomerServiceHelper unreadCounter;

    /**
     * Stores the page name under "RNPAGE". initViews treats exactly "RNpage" as customer-service
     * mode; any other value, or none, opens the message center.
     */
    public static PushMessageFragment newInstance2(String rnpage) {
        PushMessageFragment fragment = new PushMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("RNPAGE", rnpage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs from onCreateView and must finish before any load, because loadMessages and the
     * observers use the views, adapters and pager assigned here.
     */
    private void initViews(View view) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            rnPageName = bundle.getString("RNPAGE");
        }
        // Paired with the guarded unregister in onDestroyView. Each view creation registers once
        // and each view destruction removes the registration.
        EventBus.getDefault().register(this);
        progressBar = view.findViewById(R.id.progressBar);

        View toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView title = view.findViewById(R.id.title);
        TextView rightMenu = view.findViewById(R.id.right_menu);
        rightMenu.setTextColor(getResources().getColor(R.color.pay_room_text));
        rightMenu.setText("全部已读");
        // The mark-all control is wired but hidden. Its click sends type "ALL" with an empty
        // message id, and a successful answer refreshes the list from the first page.
        rightMenu.setVisibility(View.GONE);
        View back = view.findViewById(R.id.back);

        back.setOnClickListener(v -> closeFragment());
        rightMenu.setOnClickListener(v -> markAsRead("", "ALL"));

        emptyLayout = view.findViewById(R.id.layout_empty_data);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        messageAdapter = new MessageAdapter(this);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every refresh, and every load that PagingHelper2 starts itself, calls loadMessages with
        // the page index and page size it chooses.
        pager = new PagingHelper2(recyclerView, (index, size) -> loadMessages(index, size), true, 0);

        filterLayout = view.findViewById(R.id.brand_project_filter_layout);
        filterRecycler = view.findViewById(R.id.project_filter);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getContext());
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapter(this);
        filterRecycler.setAdapter(filterAdapter);

        // Customer-service mode fixes the type to EBUSINESS_DELIVERY in UserManager so
        // loadMessages requests that type. It turns off includeMessages and asks
        // CustomerServiceHelper for the unread count with this fragment as listener; those
        // callbacks then start observeSessions. This branch never loads the filter types.
        if (!TextUtils.isEmpty(rnPageName) && "RNpage".equals(rnPageName)) {
            title.setText("客服消息");
            this.includeMessages = false;
            this.isRnPage = true;
            MessageTypesBean ser = new MessageTypesBean();
            ser.setBusiness_type("EBUSINESS_DELIVERY");
            ser.setSelected( true);
            UserManager.getInstance().setMessageType(ser);
            unreadCounter = new CustomerServiceHelper();
            // The listener is this fragment. onUnreadCountRefreshed and onUnreadCountChanged both
            // lead to observeSessions.
            unreadCounter.queryUnreadCount(getActivity(), null, this);
        } else {
            title.setText("消息中心");
            // Message-center mode fills the filter bar and requests the first page with whatever
            // type UserManager holds at this point.
            loadMessageTypes();
            pager.refresh();
            Bundle bundle1 = getArguments();
            if (bundle1 != null) {
                // newInstance2 puts no "key_data" into the arguments, so for such instances the
                // stored face-verification flag decides. When the flag is false the FaceAuthDialog
                // is shown over the list.
                boolean isFaceAuth = bundle1.getBoolean("key_data", UserManager.getInstance().isFaceVerified());
                if (!isFaceAuth) {
                    FaceAuthDialog.newInstance().show(getActivity().getFragmentManager(), "FaceAuthDialog");
                }
            }
        }

        // Reached in both modes. In customer-service mode this is the first list request, and it
        // uses the type set above.
        pager.refresh();

    }

    /**
     * Observes the customer-service LiveData from the activity-scoped PushMsgViewModel, with this
     * fragment as owner. A failed response, or one without a body, leaves the list untouched.
     */
    private void observeSessions(){
        ((PushMsgViewModel) ViewModelProviders.of(getActivity()).get(PushMsgViewModel.class)).getKFMessage()
                .observe(this,response->{
                    KFResponse bizResponse = ServerBean.safeGetBizResponse(response);
                    if(ServerBean.isSuccessful(response)&&bizResponse!=null){
                        webchatSessions = bizResponse.getWebchat_session();
                        // In customer-service mode every session response writes the delivery type
                        // again and reloads page zero, so loadMessages can put the current session
                        // rows in front of the messages.
                        if(isRnPage){
                            MessageTypesBean ser = new MessageTypesBean();
                            ser.setBusiness_type("EBUSINESS_DELIVERY");
                            ser.setSelected( true);
                            UserManager.getInstance().setMessageType(ser);
                            pager.refresh();
                        }

                        // The empty view is shown only when there are neither sessions nor loaded
                        // messages. messages here is whatever page the list request delivered
                        // last.
                        if((webchatSessions==null||webchatSessions.isEmpty())&&(messages==null||messages.isEmpty())){
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else{
                            if(emptyLayout.getVisibility()!=View.GONE){
                                emptyLayout.setVisibility(View.GONE);
                            }
                            // A new list on every response, so rows from an earlier response never
                            // pile up.
                            serviceMessages = new ArrayList<>();
                            if(!serviceMessages.isEmpty()){
                                serviceMessages.clear();
                            }
                            // One row per session. Message type CUSTOMERSERVICE makes the adapter
                            // use the chat layout, and jump page ThirdParty_KF makes a click open
                            // customer service. The session id becomes the message id, which the
                            // click handler requires to be non-empty.
                            for(WebchatSession session: webchatSessions){
                                KFLastMessage lastMessage = session.getLast_message();

                                MessageDto dto = new MessageDto();
                                dto.setMessage_type("CUSTOMERSERVICE");
                                dto.setBusiness_type("CUSTOMERSERVICE");
                                dto.setJump_type("NATIVE");
                                dto.setMessage_id(session.getSid());
                                dto.setJump_page("ThirdParty_KF");
                                // The unread flag comes from the helper's overall count, not from
                                // each session, so all session rows share it. For example, a count
                                // of 3 makes every row "0" (new flag shown), and a count of 0
                                // makes every row "1".
                                int unreadCount =unreadCounter.getUnreadCount();
                                if(unreadCount>0){
                                    dto.setHas_read("0");
                                }else{
                                    dto.setHas_read("1");
                                }

                                // Last-message fields are copied only when non-empty. create_time
                                // keeps the raw bi_update_time string, which the adapter shows
                                // as-is for customer-service rows instead of parsing it as
                                // milliseconds.
                                if(lastMessage!=null&&!TextUtils.isEmpty(lastMessage.getContent_type())){
                                    dto.setContentType(lastMessage.getContent_type());
                                }

                                if(lastMessage!=null&&!TextUtils.isEmpty(lastMessage.getContent())){
                                    dto.setContent(lastMessage.getContent());
                                }

                                if(lastMessage!=null&&!TextUtils.isEmpty(lastMessage.getBi_update_time())){
                                    dto.setCreate_time(lastMessage.getBi_update_time());
                                }

                                serviceMessages.add(dto);
                            }
                            // In "all" mode the loaded messages follow the session rows in the
                            // same list.
                            if(includeMessages){
                                if(messages!=null){
                                    serviceMessages.addAll(messages);
                                }
                            }
                            messageAdapter.replaceMessages(serviceMessages);
                        }

                    }
                });
    }


    /**
     * Called from the adapter's click handling with the id read from business_param. addFragment
     * comes from MainActivityFragment.
     */
    public void openComplaintDetail(String id) {
        addFragment(ComplaintDetailFragment.newInstance(id));
    }

    /**
     * Opened for rows whose jump page is the push detail key; the message id itself is passed.
     */
    public void openPushMsgDetail(String id) {
        addFragment(PushMsgDetailFragment.newInstance(id));
    }

    /**
     * FilterAdapter calls this after changing the type and the mode flags, so the first page is
     * loaded again with the new type.
     */
    public void refreshList() {
        pager.refresh();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must hold every view id that initViews looks up.
        View view = inflater.inflate(R.layout.fragment_push_message, container, false);
        initViews(view);

        return view;
    }


    @Override
    public void onDestroyView() {
        // Clears the shared filter so that loadMessageTypes in a later instance does not preselect
        // this screen's type and loadMessages does not request it.
        UserManager.getInstance().setMessageType(null);
        // The guard keeps unregister from running for an object that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Both callbacks only start observing sessions. The count itself is read later from
     * unreadCounter, inside the observer.
     */
    @Override public void onUnreadCountRefreshed() {
        observeSessions();
    }
    @Override public void onUnreadCountChanged(int i) {observeSessions();}


    /**
     * Delivered on the main thread. Only events typed "KF_MESSAGE" refresh the list, and only
     * while the selected type is EBUSINESS_DELIVERY. The "KF_MESSAGE_COUNT" event posted by an
     * order-row click does not match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) return;
        if ("KF_MESSAGE".equals(event.getType()) && UserManager.getInstance().getMessageType() != null && "EBUSINESS_DELIVERY".equals(UserManager.getInstance().getMessageType().getBusiness_type())) {
            pager.refresh();
        }
    }

    @Override
    public void onPause() {
        // TCAgent page tracking. The end event is skipped while the fragment is hidden; onResume
        // always sends the start event.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_push_message));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_push_message));
    }

    public void openInvoiceDetail(String invoiceId) {
        addFragment(InvoiceDetailFragment.newInstance(invoiceId));
    }

    /**
     * Returns early when the fragment is detached, because the view-model lookup below needs the
     * activity. With no stored type the empty string is sent, the same value the synthetic "all"
     * filter entry carries. The spinner is shown only for the first page.
     */
    private void loadMessages(int page, int pageSize) {
        if (!isAdded()) return;
        String type = "";
        if (UserManager.getInstance().getMessageType() != null) {
            type = UserManager.getInstance().getMessageType().getBusiness_type();
        }
        if (pager.getCurrentPage() == 0) progressBar.setVisibility(View.VISIBLE);
        // One observer for every page: ApiClient keeps one answer per key, so a new observer per
        // load would hear each later answer again and add its rows twice.
        if (messagesObserver == null) messagesObserver = response -> {
            // On an unsuccessful response only the spinner is hidden; the pager does not hear that
            // the load finished.
            if (ServerBean.isSuccessful(response)) {
                PushMessageResponse bizResponse = ServerBean.safeGetBizResponse(response);
                if (bizResponse != null) {
                    // Replaced by each page, so observeSessions only ever sees the most recent
                    // page.
                    this.messages = bizResponse.getMessage_list();
                    // Page zero replaces the rows. In customer-service mode the session rows are
                    // inserted at the front of the same list; for example, 2 sessions and 10
                    // messages give 12 rows with the sessions at positions 0 and 1.
                    if (pager.getCurrentPage() == 0) {
                        if(messages!=null&&!messages.isEmpty()){
                            if (emptyLayout.getVisibility() != View.GONE) {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            if(isRnPage){
                                if(this.serviceMessages!=null){
                                    messages.addAll(0,this.serviceMessages);
                                }
                            }
                            messageAdapter.replaceMessages(messages);
                        }else if(!isRnPage||serviceMessages==null||serviceMessages.isEmpty()){
                            // the customer-service page keeps its sessions in view
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Later pages append after the current rows. A null or empty page changes
                        // nothing in the adapter.
                        messageAdapter.appendMessages(messages);
                    }
                } else if (pager.getCurrentPage() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // The pager is told how many rows arrived. On page zero in customer-service mode
                // the count includes the inserted session rows, 12 in the example above. A missing
                // body or list counts as 0.
                pager.onLoadFinished(response, bizResponse == null || messages == null ? 0 : messages.size());
            }
            // Hidden after every response, whether it succeeded or not.
            progressBar.setVisibility(View.GONE);
        };
        ((PushMsgViewModel) ViewModelProviders.of(getActivity()).get(PushMsgViewModel.class)).getPushMessageList(type, page, pageSize).observe(this, messagesObserver);
    }

    /**
     * A body turns the filter bar on; a missing body hides it.
     */
    private void loadMessageTypes() {
        ((PushMsgViewModel) ViewModelProviders.of(getActivity()).get(PushMsgViewModel.class)).getMessageType().observe(this, response -> {
            MessageTypesResponse messageTypesResponse = ServerBean.safeGetBizResponse(response);
            if (messageTypesResponse != null) {
                filterLayout.setVisibility(View.VISIBLE);
                List<MessageTypesBean> messageTypesBeanList = messageTypesResponse.getMessage_types();

                // Entries of type CUSTOMERSERVICE from the server are renamed to
                // EBUSINESS_DELIVERY. Choosing one therefore requests that type, and
                // onMessageEvent treats the list as the customer-service list.
                for(int i=0;i<messageTypesBeanList.size();i++){
                    if("CUSTOMERSERVICE".equals(messageTypesBeanList.get(i).getBusiness_type())){
                        messageTypesBeanList.get(i).setBusiness_type("EBUSINESS_DELIVERY");
                    }
                }
                // A synthetic entry with an empty business type goes in front and starts selected.
                // loadMessages sends its empty type unchanged.
                MessageTypesBean all = new MessageTypesBean();
                all.setBusiness_type("");
                all.setBusiness_name("全部");
                all.setSelected( true);
                messageTypesBeanList.add(0, all);
                // When UserManager already holds a type, the selection moves to the entry with the
                // same business name, comparing names rather than types. If no name matches, no
                // entry stays selected.
                selectedType = UserManager.getInstance().getMessageType();
                if (selectedType != null) {
                    String selectName = selectedType.getBusiness_name();
                    for (int i = 0; i < messageTypesBeanList.size(); i++) {
                        if (selectName.equals(messageTypesBeanList.get(i).getBusiness_name())) {
                            messageTypesBeanList.get(i).setSelected(true);

                        } else {
                            messageTypesBeanList.get(i).setSelected(false);
                        }

                    }
                }
                // The adapter copies the list, but it keeps these same bean objects, whose
                // selected flags the chip clicks change.
                filterAdapter.replaceTypes(messageTypesBeanList);
            } else {
                filterLayout.setVisibility(View.GONE);
            }

        });
    }


    public void openLeaseContract(String id) {
        addFragment(MyLeaseContractViewFragment.newInstance(id));
    }

    /**
     * Row clicks send "SINGLE" with the message id; the hidden menu sends "ALL" with an empty id.
     * Only "ALL" reloads the list; a single row just hides its own new flag. Every successful
     * answer posts a ReadEvent typed "MESSAGE" to other subscribers.
     */
    public void markAsRead(String messageId, String typeName) {
        viewModel = ViewModelProviders.of(getActivity()).get(PushMsgViewModel.class);
        readObserver = response -> {
            if (ServerBean.isSuccessful(response)) {
                if ("ALL".equals(typeName)) {
                    pager.refresh();
                }
                ReadEvent event = new ReadEvent();
                event.setType("MESSAGE");
                EventBus.getDefault().post(event);
            }
        };
        PushMsgReadRequest pushMsgReadRequest = new PushMsgReadRequest();
        pushMsgReadRequest.setMessage_id(messageId);
        pushMsgReadRequest.setType(typeName);
        viewModel.markMsgRead(pushMsgReadRequest).observe(this, readObserver);
    }

    public void openFixListDetail(String id, String status) {
        addFragment(MyFixListDetailFragment.newInstance(id, status));
    }

    public void openAnnouncementDetail(String id) {
        addFragment(AnnoucementDetailFragment.newInstance(id));
    }

    /**
     * A null type leaves UserManager as it was. FilterAdapter calls this before refreshing, so the
     * next loadMessages requests the new type.
     */
    public void setSelectedType(MessageTypesBean bean) {
        selectedType = bean;
        if (selectedType != null) {
            UserManager.getInstance().setMessageType(selectedType);
        }
    }

    public void openNoSmartDeviceRecord(long leaseRoomId) {
        addFragment(NoSmartDeviceRecordFragment.newInstance(leaseRoomId));
    }

    /**
     * Horizontal chips for the message types. Selection lives in each bean's selected flag, and a
     * click changes the fragment's mode flags before it reloads.
     */
    private static class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        private List<MessageTypesBean> types;
        private PushMessageFragment fragment;

        private FilterAdapter(PushMessageFragment fragment) {
            this.types = new ArrayList<>();
            this.fragment = fragment;
        }

        /**
         * Copies the elements into the adapter's own list. Null and empty input both leave the
         * chip row empty.
         */
        private void replaceTypes(List<MessageTypesBean> data) {
            types.clear();
            if (data != null && !data.isEmpty()) {
                types.addAll(data);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_house_search, parent, false);
            return new FilterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            // Selected state and text colour both come from the bean's flag, so after
            // notifyDataSetChanged exactly the clicked chip is drawn as selected.
            MessageTypesBean typesBean = types.get(position);
            holder.item.setText(typesBean.getBusiness_name());
            holder.item.setBackgroundResource(R.drawable.selector_brand_project_item);
            holder.item.setSelected(typesBean.isSelected());
            if (types.get(position).isSelected()) {
                holder.item.setTextColor(fragment.getResources().getColor(R.color.green_18b178));
            } else {
                holder.item.setTextColor(fragment.getResources().getColor(R.color.mine_text_lable_color));
            }
            // Clears every flag, selects the clicked entry, stores its type in the fragment and
            // UserManager, sets the mode flags, reloads from page zero and redraws all chips.
            holder.item.setOnClickListener(view -> {
                for (MessageTypesBean typesBean1 : types) {
                    typesBean1.setSelected(false);
                }
                types.get(position).setSelected(true);
                fragment.setSelectedType(typesBean);

                // A CUSTOMERSERVICE type turns on customer-service mode. The entry whose name is
                // "全部" lists messages with includeMessages on. Any other entry filters to its own
                // type with neither flag set.
                if("CUSTOMERSERVICE".equals(typesBean.getBusiness_type())){
                    //点击的是客服
                    this.fragment.includeMessages = false;
                    this.fragment.isRnPage = true;
                    this.fragment.refreshList();
                }else if ("全部".equals(typesBean.getBusiness_name())){
                    this.fragment.includeMessages = true;
                    this.fragment.isRnPage = false;
                    this.fragment.refreshList();
                }else{
                    this.fragment.includeMessages = false;
                    this.fragment.isRnPage = false;
                    this.fragment.refreshList();
                }

                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // Guards a null list, although the constructor and replaceTypes always keep one set.
            return types == null ? 0 : types.size();
        }
    }

    /**
     * Holds the single text view that shows the chip name and its selected state.
     */
    private static class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView item;

        private FilterViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Caches the views of one message row. The multi-value block is used for delivery rows and the
     * bargain block for price-cut rows; the other row kinds hide both.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView message_type;
        private TextView date;
        private TextView msg_title;
        private TextView msg_content;
        private RelativeLayout item;
        private ImageView newFlag;
        private ImageView laba;
        private ImageView rightArrow;
        private TextView toDetail;
        private RelativeLayout multiViewsLayout, bargainViewsLayout;
        private TextView view4, view3, view2;
        private TextView bargainView1, bargainView2;

        private MessageViewHolder(View itemView) {
            super(itemView);
            message_type = itemView.findViewById(R.id.msg_type);
            date = itemView.findViewById(R.id.date);
            msg_title = itemView.findViewById(R.id.msg_title);
            msg_content = itemView.findViewById(R.id.msg_content);
            item = itemView.findViewById(R.id.item);
            newFlag = itemView.findViewById(R.id.new_flag);
            laba = itemView.findViewById(R.id.laba);
            rightArrow = itemView.findViewById(R.id.right_arrow);
            toDetail = itemView.findViewById(R.id.to_detail);

            multiViewsLayout = itemView.findViewById(R.id.multi_views_layout);
            view2 = itemView.findViewById(R.id.line2_view_value);
            view3 = itemView.findViewById(R.id.line3_view_value);
            view4 = itemView.findViewById(R.id.line4_view_value);
            bargainViewsLayout = itemView.findViewById(R.id.bargain_views_layout);
            bargainView1 = itemView.findViewById(R.id.bargain_line1_lable_value);
            bargainView2 = itemView.findViewById(R.id.bargain_line2_lable_value);
        }
    }

    /**
     * Owns its own row list, filled only through appendMessages and replaceMessages. Resources
     * come from the App singleton, so colours resolve without going through the fragment.
     */
    static class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
        private List<MessageDto> messages;
        private Resources resources;
        PushMessageFragment fragment;
        /**
         * Read again from UserManager on each click, before the jump checks use it.
         */
        boolean faceVerified;
        private boolean pendingRefresh;

        private MessageAdapter(PushMessageFragment fragment) {
            this.messages = new ArrayList<>();
            this.fragment = fragment;
            this.resources = App.getInstance().getResources();
        }

        /**
         * Inserts at the old end and notifies only that range; for example, 20 rows plus 10 new
         * ones gives notifyItemRangeInserted(20, 10).
         */
        private void appendMessages(List<MessageDto> data) {
            int oldSize = messages.size();
            int newSize = data == null ? 0 : data.size();
            if (newSize > 0) {
                messages.addAll(data);
                notifyItemRangeInserted(oldSize, newSize);
            }
        }

        /**
         * Copies the given rows into the adapter's own list. It must not be handed that same list,
         * because clearing first would empty the source before the copy.
         */
        private void replaceMessages(List<MessageDto> data) {
            messages.clear();
            if (data != null && !data.isEmpty()) {
                messages.addAll(data);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_center, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            // Sets the type label, content colour and icon from message_type. Types not named in
            // the switch set none of these.
            MessageDto dto = messages.get(position);
            String message_type = dto.getMessage_type();
            if (!TextUtils.isEmpty(message_type)) {
                switch (message_type) {
                    case "BUSINESS": //业务通知
                        holder.message_type.setText("业务通知");
                        holder.msg_content.setTextColor(resources.getColor(R.color.mine_text_lable_color));
                        holder.laba.setBackgroundResource(R.mipmap.blue_msg);
                        break;
                    case "HOUSEKEEPER": //管家提醒
                        holder.message_type.setText("管家提醒");
                        holder.msg_content.setTextColor(resources.getColor(R.color.mine_text_lable_color));

                        holder.laba.setBackgroundResource(R.mipmap.yellow_msg);
                        break;
                    case "SYSTEM": //系统消息
                        holder.message_type.setText("系统消息");
                        holder.msg_content.setTextColor(resources.getColor(R.color.mine_text_lable_color));
                        holder.laba.setBackgroundResource(R.mipmap.green_msg);

                        break;
                    case "CUSTOMERSERVICE"://客服消息
                        holder.message_type.setText("客服消息");
                        holder.msg_content.setTextColor(resources.getColor(R.color.mine_text_lable_color));
                        holder.laba.setBackgroundResource(R.mipmap.kefuxx);

                        break;
                    case "EBUSINESS_DELIVERY"://发货提醒
                        holder.message_type.setText("发货提醒");
                        holder.msg_content.setTextColor(resources.getColor(R.color.pwd_text_color));
                        holder.laba.setBackgroundResource(R.mipmap.fahuo);

                        break;
                    case "EBUSINESS_CUT_PRICE"://砍价提醒
                        holder.message_type.setText("砍价提醒");
                        holder.msg_content.setTextColor(resources.getColor(R.color.pwd_text_color));
                        holder.laba.setBackgroundResource(R.mipmap.kanji);

                        break;

                }
            }

            String msgTitle = dto.getTitle();
            String msgContent = dto.getContent();

            if (!TextUtils.isEmpty(msgTitle)) {
                holder.msg_title.setVisibility(View.VISIBLE);
                holder.msg_title.setText(msgTitle);
            } else {
                holder.msg_title.setVisibility(View.GONE);
            }
            // Customer-service rows show the raw time string. All other rows parse create_time as
            // epoch milliseconds with Long.parseLong, so on those rows it must be a numeric
            // string.
            String msgTime = dto.getCreate_time();
            if (!TextUtils.isEmpty(msgTime)) {
                if ("CUSTOMERSERVICE".equals(dto.getMessage_type())) {
                    holder.date.setText(msgTime);
                } else {
                    holder.date.setText(DateUtils.format(Long.parseLong(msgTime), "yyyy.MM.dd HH:mm:ss"));
                }
            }
            // Only the string "0" counts as unread and shows the new flag. Any other value, null
            // included, hides it.
            String hasRead = dto.getHas_read();
            if ("0".equals(hasRead)) {
                holder.newFlag.setVisibility(View.VISIBLE);
            } else {
                holder.newFlag.setVisibility(View.GONE);
            }
            // New parameters for the action label on each bind. Each branch adds its horizontal
            // rule, and the BELOW rule is added for every row at the end.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if ("CUSTOMERSERVICE".equals(dto.getMessage_type())) {
                //是客服消息
                holder.multiViewsLayout.setVisibility(View.GONE);
                holder.bargainViewsLayout.setVisibility(View.GONE);
                holder.msg_content.setVisibility(View.VISIBLE);
                holder.msg_title.setVisibility(View.GONE);

                // Customer-service rows get at most two lines. A media content type is replaced by
                // a fixed placeholder, text keeps its content, and an unknown type leaves the text
                // blank. A missing content type shows a fixed no-message text.
                if (!TextUtils.isEmpty(dto.getContentType())) {
                    holder.msg_content.setMaxLines(2);
                    holder.msg_content.setEllipsize(TextUtils.TruncateAt.END);
                    switch (dto.getContentType()) {
                        case "image":
                            //图片
                            msgContent = "[图片]";
                            break;
                        case "text":
                            //文本
                            if (TextUtils.isEmpty(msgContent)) {
                                msgContent = "";
                            }
                            break;
                        case "file":
                            //文件
                            msgContent = "[文件]";
                            break;
                        case "voice":
                            //语音
                            msgContent = "[语音]";
                            break;
                        case "video":
                            //视频
                            msgContent = "[视频]";
                            break;
                        default:
                            msgContent = "";
                            break;
                    }
                    holder.msg_content.setText(msgContent);
                } else {
                    holder.msg_content.setText("暂无新消息");
                }

                // The action label is centred and the arrow hidden for chat rows.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.rightArrow.setVisibility(View.GONE);
                holder.toDetail.setText(" 立即沟通");
            } else if ("EBUSINESS_DELIVERY".equals(dto.getMessage_type())) {
                //是发货消息
                holder.multiViewsLayout.setVisibility(View.VISIBLE);
                holder.bargainViewsLayout.setVisibility(View.GONE);
                holder.msg_content.setVisibility(View.GONE);
                holder.msg_title.setVisibility(View.GONE);
                holder.view2.setText("");
                holder.view3.setText("");
                holder.view4.setText("");

                String business_param = dto.getBusiness_param();
                if (!TextUtils.isEmpty(business_param)) {
                    try {
                        BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);
                        if (null != bean
                                && !TextUtils.isEmpty(bean.getId() + "")) {
                            holder.view2.setText("¥" + bean.getOrderActAmount());
                            holder.view3.setText(bean.getProductName());
                            holder.view4.setText(bean.getOrderMasterId());

                        }
                    } catch (Exception e) {

                    }
                }

            }else if ("EBUSINESS_CUT_PRICE".equals(dto.getMessage_type())) {
                //是砍价消息
                holder.multiViewsLayout.setVisibility(View.GONE);
                holder.bargainViewsLayout.setVisibility(View.VISIBLE);
                holder.msg_content.setVisibility(View.VISIBLE);
                holder.msg_title.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(msgContent)) {
                    holder.msg_content.setMaxLines(10);
                    holder.msg_content.setEllipsize(TextUtils.TruncateAt.END);
                    holder.msg_content.setText(msgContent);
                }else{
                    holder.msg_content.setText("");
                }
                holder.bargainView1.setText("");
                holder.bargainView2.setText("");

                String business_param = dto.getBusiness_param();
                if (!TextUtils.isEmpty(business_param)) {
                    try {
                        BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);
                        if (null != bean) {
                            if (!TextUtils.isEmpty(bean.getProductName())) {
                                holder.bargainView1.setText("" + bean.getProductName());
                            }else{
                                holder.bargainView1.setText("");
                            }

                            if (!TextUtils.isEmpty(bean.getProductValue())) {
                                holder.bargainView2.setText(bean.getProductValue());
                            }else{
                                holder.bargainView2.setText("");
                            }


                        }
                    } catch (Exception e) {

                    }
                }

                holder.rightArrow.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.toDetail.setText( "查看详情");

            }  else {
                //不是客服消息
                holder.multiViewsLayout.setVisibility(View.GONE);
                holder.bargainViewsLayout.setVisibility(View.GONE);
                holder.msg_content.setVisibility(View.VISIBLE);
                holder.msg_title.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msgContent)) {
                    holder.msg_content.setMaxLines(10);
                    holder.msg_content.setEllipsize(TextUtils.TruncateAt.END);
                    holder.msg_content.setText(msgContent);
                }else{
                    holder.msg_content.setText("");
                }

                holder.rightArrow.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                holder.toDetail.setText( "查看详情");
            }
            // Applied to every row kind, so the action label always sits below line2.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.line2);
            holder.toDetail.setLayoutParams(layoutParams);


            // Does nothing when the message id is empty. Rows that jump to the smart-live or bill
            // page are marked read only when the user is face-verified; every other row hides its
            // flag on click. A read request is sent only when the flag captured at bind time was
            // "0".
            holder.item.setOnClickListener(v -> {
                String msg_id = dto.getMessage_id();
                faceVerified = UserManager.getInstance().isFaceVerified();
                if (!TextUtils.isEmpty(msg_id)) {
                    if ("com.ralnotor.view.fragment.SmartLiveFragment".equals(dto.getJump_page()) || "com.ralnotor.view.fragment.BillFragment".equals(dto.getJump_page())) {
                        if (faceVerified) {
                            holder.newFlag.setVisibility(View.GONE);
                            if ("0".equals(hasRead)) {
                                fragment.markAsRead(msg_id, "SINGLE");
                            }
                        }
                    } else {
                        holder.newFlag.setVisibility(View.GONE);
                        if ("0".equals(hasRead)) {
                            fragment.markAsRead(msg_id, "SINGLE");
                        }
                    }
                    // WEB starts an intent carrying the jump page as "url". NATIVE routes on the
                    // exact jump_page string, and an empty page does nothing.
                    String jumpType = dto.getJump_type();
                    if (!TextUtils.isEmpty(jumpType)) {
                        switch (jumpType) {
                            case "WEB":
                                Intent intent = new Intent(this.fragment.getContext(), PinDuoDuoWebViewFragment.class);
                                intent.putExtra("url", dto.getJump_page());
                                intent.putExtra("isHaveTitle", "no");
                                fragment.getContext().startActivity(intent);
                                break;
                            case "NATIVE":
                                if (!TextUtils.isEmpty(dto.getJump_page())) {
                                    switch (dto.getJump_page()) {
                                        // The keys that end in "&" must match jump_page exactly,
                                        // the ampersand included.
                                        case "com.ralnotor.view.fragment.PushMsgDetailFragment&":
                                            fragment.openPushMsgDetail(msg_id);
                                            break;
                                        case "com.ralnotor.view.fragment.InvoiceDetailFragment&":
                                            // Opens the invoice detail with invoiceApplyId as a
                                            // string. A JSON failure is swallowed and nothing
                                            // opens.
                                            if (!TextUtils.isEmpty(dto.getBusiness_param())) {
                                                try {
                                                    BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);
                                                    if (null != bean
                                                            && !TextUtils.isEmpty(bean.getInvoiceApplyId() + "")) {
                                                        fragment.openInvoiceDetail(bean.getInvoiceApplyId() + "");
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }

                                            break;
                                        // This case and the ones after it parse business_param and
                                        // pass the bean id. The id test passes whenever the bean
                                        // parsed, because concatenating with "" never gives an
                                        // empty string.
                                        case "com.ralnotor.view.fragment.MyLeaseContractViewFragment&":
                                            if (!TextUtils.isEmpty(dto.getBusiness_param())) {
                                                try {
                                                    BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);

                                                    if (null != bean
                                                            && !TextUtils.isEmpty(bean.getId() + "")) {
                                                        fragment.openLeaseContract(bean.getId() + "");
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            break;
                                        case "com.ralnotor.view.fragment.AnnoucementDetailFragment&":
                                            if (!TextUtils.isEmpty(dto.getBusiness_param())) {
                                                try {
                                                    BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);
                                                    if (null != bean
                                                            && !TextUtils.isEmpty(bean.getId() + "")) {
                                                        fragment.openAnnouncementDetail(bean.getId() + "");
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            break;

                                        case "com.ralnotor.view.fragment.ComplaintDetailFragment&":
                                            if (!TextUtils.isEmpty(dto.getBusiness_param())) {
                                                try {
                                                    BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);
                                                    if (null != bean
                                                            && !TextUtils.isEmpty(bean.getId() + "")) {
                                                        fragment.openComplaintDetail(bean.getId() + "");
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            break;
                                        case "com.ralnotor.view.fragment.MyFixListDetailFragment&":
                                            if (!TextUtils.isEmpty(dto.getBusiness_param())) {
                                                try {
                                                    BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);
                                                    if (null != bean
                                                            && !TextUtils.isEmpty(bean.getId() + "")) {
                                                        // The repair detail also receives the status taken
                                                        // from business_param.
                                                        fragment.openFixListDetail(bean.getId() + "", bean.getStatus());
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            break;
                                        case "com.ralnotor.view.fragment.NoSmartDeviceRecordFragment&":
                                            if (!TextUtils.isEmpty(dto.getBusiness_param())) {
                                                try {
                                                    BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);
                                                    if (null != bean
                                                            && !TextUtils.isEmpty(bean.getId() + "")) {
                                                        // The device-record page takes the id as a long, not
                                                        // as a string.
                                                        fragment.openNoSmartDeviceRecord(bean.getId());
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            break;

                                        // Both pages are gated on face verification. When the user
                                        // is verified, the class named by jump_page is created by
                                        // reflection and opened; otherwise FaceAuthDialog is
                                        // shown. Reflection errors are swallowed.
                                        case "com.ralnotor.view.fragment.SmartLiveFragment":
                                        case "com.ralnotor.view.fragment.BillFragment":
                                            try {
                                                if (faceVerified) {
                                                    Fragment smartLiveFragment = (Fragment) Class
                                                            .forName(dto.getJump_page()).newInstance();
                                                    fragment.addFragment(smartLiveFragment);
                                                } else {
                                                    FaceAuthDialog.newInstance().show(
                                                            fragment.getActivity().getFragmentManager(), "FaceAuthDialog");
                                                }

                                            } catch (Exception e) {
                                            }
                                            break;
                                        // Reached from session rows. A new CustomerServiceHelper
                                        // opens the chat on the UI thread, only when the host is a
                                        // FragmentActivity.
                                        case "ThirdParty_KF":
                                            Activity activity = fragment.getActivity();
                                            if (null != activity) {
                                                if (activity instanceof FragmentActivity) {
                                                    activity.runOnUiThread(() -> new CustomerServiceHelper().openCustomerService((FragmentActivity) activity));
                                                }
                                            }
                                            break;
                                        // Requires a logged-in user and sends everyone else to
                                        // LoginFragment. The "KF_MESSAGE_COUNT" event is posted
                                        // before business_param is parsed, so it goes out even
                                        // when no order page opens. The order detail opens only
                                        // when orderMasterId is non-empty.
                                        case "OrderPage"://   订单详情
                                            if (UserManager.getInstance().getUserInfo() != null) {
                                                if (!TextUtils.isEmpty(dto.getBusiness_param())) {
                                                    try {
                                                        RefeshEvent event = new RefeshEvent();
                                                        event.setType("KF_MESSAGE_COUNT");
                                                        EventBus.getDefault().post(event);
                                                        BusinessParamBean bean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);
                                                        if (null != bean
                                                                && !TextUtils.isEmpty(bean.getOrderMasterId())) {
                                                            HashMap<String, Object> fparams = new HashMap<>();
                                                            fparams.put("orderMasterId", bean.getOrderMasterId());
                                                            fparams.put("goBack", true);
                                                            fparams.put("isBackOrderList", true);

                                                            Bundle fOptions = RNBundleBuilder.build("myOrder", "OrderDetailPage", fparams);
                                                            fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), fOptions));
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            } else {
                                                fragment.addFragment(new LoginFragment());
                                            }
                                            break;

                                        // Needs login and a non-empty business_param.
                                        // openBargainDetail then asks for the bargain status
                                        // before choosing a page.
                                        case "BargainDetailPage":
                                            if (UserManager.getInstance().getUserInfo() != null) {
                                                if (!TextUtils.isEmpty(dto.getBusiness_param())) {
                                                    openBargainDetail(dto);
                                                }
                                            } else {
                                                fragment.addFragment(new LoginFragment());
                                            }
                                            break;

                                        // Opens without a login check and without parameters.
                                        case "WelfarePage":
                                            Bundle jsonData2 = RNBundleBuilder.build("welfare", "WelfareTabPage", (Map) null);
                                            fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), jsonData2));
                                            break;

                                        // Needs login; guests are sent to LoginFragment instead.
                                        case "WithDrawRecordPage":
                                            if (UserManager.getInstance().getUserInfo() != null) {
                                                Bundle jsonData3 = RNBundleBuilder.build("rebate", "WithDrawRecordPage", (Map) null);
                                                fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), jsonData3));
                                            } else {
                                                fragment.addFragment(new LoginFragment());
                                            }
                                            break;

                                        default:
                                            // any other page is a fragment class name
                                            try {
                                                // Classes that are not Fragments give null and
                                                // nothing opens. A missing class or a failed
                                                // construction is swallowed.
                                                Fragment target = instantiateFragment(dto.getJump_page());
                                                if (target != null) {
                                                    fragment.addFragment(target);
                                                }
                                            } catch (Exception e) {
                                            }
                                            break;

                                    }
                                }
                                break;
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Loads the class without initializing it, so a class that is not a Fragment never runs
         * its static initializer before the type check. newInstance needs an accessible
         * no-argument constructor.
         */
        private static Fragment instantiateFragment(String className) throws Exception {
            Class<?> cls = Class.forName(className, false, MessageAdapter.class.getClassLoader());
            if (!Fragment.class.isAssignableFrom(cls)) {
                return null;
            }
            return (Fragment) cls.newInstance();
        }

        /**
         * Reads cutId from business_param and does nothing without it. The status query is
         * observed with the activity as owner. Order status 3 opens the order detail, with
         * order_master_id only when present; any other status opens the bargain page with the
         * cutId. Parse errors are swallowed.
         */
        private void openBargainDetail(final MessageDto dto) {
            try {
                final BusinessParamBean businessParamBean = JsonUtils.fromJson(dto.getBusiness_param(), BusinessParamBean.class);

                if(null != businessParamBean
                        && !TextUtils.isEmpty(businessParamBean.getCutId())) {
                    ((BargainViewModel) ViewModelProviders.of(fragment.getActivity()).get(BargainViewModel.class)).getBargainStatus(businessParamBean.getCutId()).observe(fragment.getActivity(), response -> {
                        if(ServerBean.isSuccessful(response)){
                            BargainStatusResponse bargainStatus = ServerBean.safeGetBizResponse(response);
                            if(bargainStatus != null){
                                if(3 == bargainStatus.getOrder_status()){
                                    //已下单 去订单详情
                                    HashMap<String, Object> fparams = new HashMap<>();
                                    if(!TextUtils.isEmpty(bargainStatus.getOrder_master_id())) {
                                        fparams.put("orderMasterId", bargainStatus.getOrder_master_id());
                                    }
                                    fparams.put("goBack", true);
                                    fparams.put("isBackOrderList", true);
                                    Bundle fOptions = RNBundleBuilder.build("myOrder", "OrderDetailPage", fparams);
                                    fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), fOptions));

                                }else{
                                    //去砍一刀
                                    HashMap<String, Object> fparams = new HashMap<>();
                                    fparams.put("cutId", businessParamBean.getCutId());
                                    fparams.put("goBack", true);
                                    Bundle fOptions = RNBundleBuilder.build("bargain", "BargainDetailPage", fparams);
                                    fragment.addFragment(RNFragment.newInstance(fragment.getActivity(), fOptions));
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

}

/*
 * Shows picked images in a RecyclerView, followed by an add cell, and caps the visible count at
 * maxCount. Each image starts uploading the first time it is bound. Uploads run one at a time: the
 * uploading flag and uploadQueue hold back later items, and each finished upload polls the next
 * one. Progress and the final state are pushed to the progress view of the image's holder. The
 * URLs of successful uploads collect in uploadedUrls. The add menu requests permissions and opens
 * the gallery or camera, and the item menu offers retry or removal.
 */
package com.ralnotor.view.common;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralnotor.R;
import com.ralnotor.bean.ImageUploadResult;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.ReadEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.widget.popup.ActionMenu;
import com.ralnotor.storage.FileUtils;
import com.ralnotor.view.fragment.BaseFragment;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.ImageUploadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.UploadImageViewHolder> {

    private static final String TAG = "UploadImageAdapter";
    private static final boolean DEBUG = false;

    public static class UploadImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final ImageUploadProgress progressView;

        private UploadImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pic);
            progressView = itemView.findViewById(R.id.upload_progress);
        }
    }

    private static final int TYPE_ADD = 1;
    private static final int TYPE_IMAGE = 2;

    /**
     * pending stays true until the item's first bind enqueues it. id is a random UUID passed to
     * the view model as the upload key. url is set only after a successful upload.
     */
    public static class UploadItem {
        private ImageUploadProgress progressView;
        private boolean pending = true;
        public final String id = UUID.randomUUID().toString();
        public final Uri uri;
        public final File file;
        private String url;

        public UploadItem(Uri uri, File file) {
            this.uri = uri;
            this.file = file;
        }
    }

    private RoomListViewModel viewModel;
    private final BaseFragment fragment;
    private List<UploadItem> uploadQueue;
    /**
     * Filled in completion order, not display order, and only for items still in the list when
     * their upload succeeds.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * Picked images, always followed by one null entry that stands for the add cell.
     */
    private List<UploadItem> items;
    private final int galleryRequestCode;
    private final int cameraRequestCode;
    /**
     * True from the moment startUpload begins an item until it is handed a null item from an empty
     * queue.
     */
    private boolean uploading;
    private int maxCount;

    private ActionMenu addPhotoMenu;
    private ActionMenu itemMenu;

    public UploadImageAdapter(BaseFragment fragment, int maxCount, int galleryRequestCode, int cameraRequestCode) {
        this.fragment = fragment;
        this.maxCount = maxCount;
        this.galleryRequestCode = galleryRequestCode;
        this.cameraRequestCode = cameraRequestCode;
        this.items = new ArrayList<>();

        // trailing null entry is the "add" button
        items.add(null);
    }

    /**
     * When nothing is uploading the upload starts at once; otherwise the item waits behind the queued
     * ones. The item currently uploading is never held in the queue.
     */
    @UiThread
    private void enqueueUpload(UploadItem item) {
        if (uploadQueue == null) {
            uploadQueue = new ArrayList<>();
        }
        if (!uploading) {
            startUpload(item);
        } else {
            uploadQueue.add(item);
        }
    }

    /**
     * Only removes items still waiting in the queue. An upload already running is not cancelled
     * here.
     */
    @UiThread
    private void removePending(UploadItem item) {
        if (uploadQueue == null || uploadQueue.isEmpty()) {
            return;
        }
        uploadQueue.remove(item);
    }

    /**
     * Takes items first in, first out.
     */
    @UiThread
    private UploadItem pollQueue() {
        if (uploadQueue == null || uploadQueue.isEmpty()) {
            return null;
        }
        UploadItem item = uploadQueue.remove(0);
        return item;
    }

    /**
     * Returns the adapter's own list, so later uploads and removals show through to callers.
     */
    public List<String> getUploadedUrls() {
        return uploadedUrls;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Each upload finishes in one of three ways: success with a result, any other non-progress
     * status, or a null emission. All three chain to the next queued item and remove the observer,
     * so later emissions from that LiveData are ignored. Progress emissions leave the observer
     * attached.
     */
    private void startUpload(UploadItem item) {
        if (item == null) {
            uploading = false;
            return;
        }
        uploading = true;
        // The view model is fetched lazily, scoped to the fragment, on the first upload.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(fragment).get(RoomListViewModel.class);
        }
        LiveData<ServerBean<ImageUploadResult>> liveData = viewModel.uploadImage(item.id, item.file);
        liveData.observe(fragment, new Observer<ServerBean<ImageUploadResult>>() {
            @Override
            public void onChanged(@Nullable ServerBean<ImageUploadResult> resultServerBean) {
                if (resultServerBean != null) {
                    String statusCode = resultServerBean.getStatusCode();
                    ImageUploadResult result = resultServerBean.getBizResponse();
                    if ("UPLOADING".equals(statusCode)) {
                        if (item.progressView != null) {
                            item.progressView.setProgress(result.getPercent());
                        }
                    } else if ("SUCCESS".equals(statusCode) && result != null) {
                        String url = result.getImageUrl();
                        // An item removed from the list while it was uploading still gets its url
                        // and state, but its URL is not recorded.
                        if (items.contains(item)) {
                            uploadedUrls.add(url);
                        }
                        item.url = url;
                        item.progressView.setState(3);
                        // The next upload is started before the success event is posted.
                        startUpload(pollQueue());

                        ReadEvent event = new ReadEvent();
                        event.setType("UPLOAD_SECCESS");
                        EventBus.getDefault().post(event);
                        liveData.removeObserver(this);
                    } else {
                        item.progressView.setState(2);
                        startUpload(pollQueue());
                        liveData.removeObserver(this);
                    }
                } else {
                    item.progressView.setState(2);
                    startUpload(pollQueue());
                    liveData.removeObserver(this);
                }

            }
        });
    }

    /**
     * New images go just before the trailing add entry. With maxCount 3, adding to [null] gives
     * [a, null] and inserts position 0. Adding to [a, b, null] gives [a, b, c, null], size 4 =
     * maxCount + 1. Because getItemCount stays at 3, position 2 changes from the add cell to c
     * instead of a row being inserted. Further adds return early.
     */
    public void addItem(UploadItem item) {
        if (items.size() > maxCount) {
            return;
        }
        int insertIndex = items.size() - 1;
        items.add(insertIndex, item);
        if (items.size() == maxCount + 1) {
            // list is full: the last visible slot turns from the add button into the new image
            insertIndex = maxCount - 1;
            notifyItemChanged(insertIndex);
        } else {
            notifyItemInserted(insertIndex);
        }
    }

    @NonNull
    @Override
    public UploadImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_image, parent, false);
        return new UploadImageViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The add entry is always at the last index of items. When the list is full that index
        // equals maxCount, which lies past getItemCount, so every visible position is an image.
        return position == items.size() - 1 ?
                TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(@NonNull UploadImageViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ADD) {
            holder.progressView.setState(3);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imageView.setImageResource(R.mipmap.jia);
            holder.itemView.setOnClickListener(v -> showAddMenu(v));
        } else {
            UploadItem item = items.get(position);
            holder.itemView.setOnClickListener(v -> showItemMenu(v, item));
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(fragment)
                    .load(item.uri)
                    .into(holder.imageView);
            // Clearing pending on the first bind keeps later rebinds of the same item from
            // uploading it again. The holder's progress view is attached to the item here so the
            // upload observer can update it.
            if (item.pending) {
                item.pending = false;
                holder.progressView.setState(0);
                item.progressView = holder.progressView;
                enqueueUpload(item);
            }
        }
    }

    /**
     * The menu is built once and reused. Gallery needs storage permission. Camera needs camera
     * permission and then storage, and the returned file Uri is stored on the fragment under
     * "key_data". A DISS_KEYBOARD event is posted before each show.
     */
    private void showAddMenu(View v) {
        if (addPhotoMenu == null) {
            final Activity activity = fragment.getActivity();
            final Resources resources = fragment.getResources();
            addPhotoMenu = new ActionMenu(activity, resources.getStringArray(R.array.choose_photo), item -> {
                switch (item.getId()) {
                    case R.id.first_select:
                        fragment.requestStoragePermission(() -> {
                            FileUtils.openGallery(fragment, galleryRequestCode);
                        }, () -> {
                            Toast.makeText(activity, R.string.need_storage, Toast.LENGTH_SHORT).show();
                        });
                        break;
                    case R.id.second_select:
                        fragment.requestCameraPermission(() -> {
                            fragment.requestStoragePermission(() -> {
                                Uri fileUri = FileUtils.openCamera(fragment, cameraRequestCode);
                                fragment.putExtra("key_data", fileUri);
                            }, () -> {
                                Toast.makeText(activity, R.string.camera_need_storage, Toast.LENGTH_SHORT).show();
                            });
                        }, () -> {
                            Toast.makeText(activity, R.string.need_camera_permission, Toast.LENGTH_SHORT).show();
                        });
                        break;
                }
            });
        }
        RefeshEvent event = new RefeshEvent();
        event.setType("DISS_KEYBOARD");
        EventBus.getDefault().post(event);
        addPhotoMenu.show(v);
    }

    @Override
    public int getItemCount() {
        // Capping at maxCount hides the trailing add entry once maxCount images are present.
        return items.size() <= maxCount ? items.size() : maxCount;
    }

    /**
     * The menu and its listener are built once. The listener reads the target item from each
     * option's tag, and the tags are reset before every show. Retry re-enqueues the item. Remove
     * drops it from the queue, the list and uploadedUrls.
     */
    private void showItemMenu(View v, UploadItem uploadItem) {
        if (itemMenu == null) {
            final FragmentActivity activity = fragment.getActivity();
            final Resources resources = fragment.getResources();
            View.OnClickListener listener = item -> {
                Object obj = item.getTag();
                // A missing or foreign tag makes both options do nothing.
                UploadItem upItem = (obj == null || !(obj instanceof UploadItem)) ? null : (UploadItem) obj;
                switch (item.getId()) {
                    case R.id.first_select:
                        if (upItem != null) {
                            enqueueUpload(upItem);
                        }
                        break;
                    case R.id.second_select:
                        if (upItem != null) {
                            removePending(upItem);
                            int index = items.indexOf(upItem);
                            if (index >= 0) {
                                items.remove(index);
                                notifyItemRemoved(index);
                                // With maxCount 3, removing b from [a, b, c, null] leaves [a, c,
                                // null] of size 3. Position 1 is removed, and position 2 is then
                                // inserted for the add cell, keeping the visible count at 3.
                                if (items.size() == maxCount) {
                                    // list was full: the add cell reappears in the last slot
                                    notifyItemInserted(maxCount - 1);
                                }
                            }
                            if (!TextUtils.isEmpty(upItem.url)) {
                                uploadedUrls.remove(upItem.url);
                            }
                        }
                        break;
                }
            };
            itemMenu = new ActionMenu(activity, resources.getStringArray(R.array.re_choose_photo), listener);
        }
        itemMenu.setItemTag(R.id.first_select, uploadItem);
        itemMenu.setItemTag(R.id.second_select, uploadItem);
        // the retry option is only offered for failed uploads
        itemMenu.showExcluding(v, uploadItem.progressView.isFailed() ?
                0 : R.id.first_select);
    }
}

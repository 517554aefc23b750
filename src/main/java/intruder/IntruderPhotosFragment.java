/*
 * Lists the intruder photo files from AppUtils.listScreenshotFiles in a grid, with
 * PhotoListAdapter wrapped inside an AdRecyclerAdapter that getPhotoAdapter unwraps. The fragment
 * owns state shared with PhotoListAdapter: actionMode is non-null while selection mode runs, and
 * selection then holds one flag per path, in the adapter's path order. A local receiver for the
 * intruder action is registered in onCreateView and removed in onDestroyView. onCreateView also
 * picks at most one pending permission request, which onResume updates, onRequestPermissionsResult
 * reports on and onPermissionGranted consumes. Deletes confirmed by the system come back through
 * onActivityResult.
 */
package intruder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.elevation.ElevationOverlayProvider;

import ads.ScreenAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import ads.AdGridFragment;
import ads.AdRecyclerAdapter;
import ads.AdsManager;
import ads.FragmentCallbacks;
import app.quarirel.DialogActionListener;
import app.util.DialogBuilder;
import app.util.AppUtils;
import raldezo.gesture.R;
import raldezo.events.DispatchReceiver;

import state.InputState;
import ui.picker.SpacingItemDecoration;

public class IntruderPhotosFragment extends AdGridFragment implements
        FragmentCallbacks, PhotoPickerListener, SelectionHost {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds one flag per entry in the photo adapter's paths, indexed by inner position, and is
     * null outside selection mode.
     */
    public List<Boolean> selection;
    /**
     * Set by PhotoListAdapter.onLongClick and cleared in onDestroyActionMode; other code reads it
     * to tell whether selection mode is active.
     */
    public ActionMode actionMode;
    public View emptyView;
    /**
     * Holds the request chosen in onCreateView, or null when none is needed or it has been
     * granted.
     */
    public InputState pendingPermissionRequest;
    public BroadcastReceiver receiverRegistration;

    public static void animateStatusBar(IntruderPhotosFragment intruderPhotosFragment, boolean isEntering) {
        if (Build.VERSION.SDK_INT >= 23) {
            Activity activity = intruderPhotosFragment.requireActivity();
            Window window = activity.getWindow();

            // The target color is the theme surface, with Material's elevation overlay for 3dp
            // applied when the theme enables it.
            int currentColor = new ElevationOverlayProvider(activity).compositeOverlayWithThemeSurfaceColorIfNeeded(
                    AppUtils.dpToPx(activity, 3f));

            final int startColor, endColor;
            if (isEntering) {
                startColor = 0;
                endColor = currentColor;
            }  else {
                startColor = currentColor;
                endColor = 0;
            }
            // Only the alpha animates, over 300ms. Entering runs from Color.alpha(0), which is 0,
            // up to the target's alpha, for example 0 to 255 for an opaque surface; leaving runs
            // back down. StatusBarColorListener applies each value to that same target color.
            ValueAnimator animator = ValueAnimator.ofFloat(Color.alpha(startColor), Color.alpha(endColor)).setDuration(300L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new StatusBarColorListener(window, currentColor));
            animator.start();
        }
    }

    /**
     * Every item, ads included, is rebound with payload 1, so PhotoListAdapter.onBindViewHolder
     * updates only the check boxes and skips the full bind.
     */
    public static void refreshAdapter(IntruderPhotosFragment intruderPhotosFragment) {
        RecyclerView recyclerView = intruderPhotosFragment.recyclerView;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            //noinspection unchecked
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), Integer.valueOf(1));
        }
    }

    @Override
    public RecyclerView.Adapter createBaseAdapter(Context context) {
        return new PhotoListAdapter(this, AppUtils.listScreenshotFiles(context));
    }

    @Override
    public int computeColumnCount(RecyclerView recyclerView) {
        // An item view is inflated without attaching and measured. Its second measured value then
        // gets twice the truncated half of listPreferredItemPaddingStart added. With 100 and a
        // padding of 15, half is 7.5, truncated to 7, giving 114.
        View itemView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.ipli, recyclerView, false);

        int[] size = AppUtils.measureView(itemView);
        int itemSize = size[1];
        float adapterSpacing = AppUtils.getThemeDimension(recyclerView.getContext(),
                R.attr.listPreferredItemPaddingStart) * 0.5f;
        return ((int)adapterSpacing * 2) + itemSize;
    }

    @Override
    public boolean isLoadingEnabled() {
        // From API 30 loading needs no write permission; below it, content loads only with
        // WRITE_EXTERNAL_STORAGE granted.
        return Build.VERSION.SDK_INT >= 30
                || AppUtils.isPermissionGranted(this.requireActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public void onContentLoaded() {
        // The observer watches the outer adapter. Calling updateEmptyView once shows the right
        // empty state for the first load, before any change event fires.
        EmptyListObserver dataObserver = new EmptyListObserver(this);
        //noinspection unchecked
        this.recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
        dataObserver.updateEmptyView();
    }

    public final PhotoListAdapter getPhotoAdapter() {
        // Returns null once the view is gone or before an adapter is set. Otherwise the outer
        // adapter must be an AdRecyclerAdapter wrapping a PhotoListAdapter, or the casts throw.
        if (this.getView() == null) {
            return null;
        }
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        if (adapter != null) {
            return (PhotoListAdapter) ((AdRecyclerAdapter) adapter).innerAdapter;
        } else {
            return null;
        }
    }

    @Override
    public void onPermissionGranted() {
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(
                this.pendingPermissionRequest.getPermission())) {
            // A newly granted write permission rebuilds the whole adapter with a native ad from
            // AdsManager.
            resetAdapter(AdsManager.instance.getNativeAd(this), this.pendingRange);
        } else if (AppUtils.getReadImagesPermission().equals(
                this.pendingPermissionRequest.getPermission())) {
            PhotoListAdapter adapter = this.getPhotoAdapter();
            if (adapter != null) {
                ArrayList<String> arrayList = AppUtils.listScreenshotFiles(requireActivity());
                // The list is replaced only when its size changed. A selection that already exists
                // is rebuilt as all false at the new size, so onBindViewHolder's
                // selection.get(position) stays in range.
                if (arrayList.size() != adapter.paths.size()) {
                    adapter.paths = arrayList;
                    IntruderPhotosFragment intruderPhotosFragment = adapter.fragment;
                    if (intruderPhotosFragment.selection != null) {
                        intruderPhotosFragment.selection = new ArrayList<>(
                                Collections.nCopies(adapter.paths.size(), Boolean.FALSE));
                    }
                    //noinspection unchecked
                    intruderPhotosFragment.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
        // Cleared after either branch, so onResume and onRequestPermissionsResult stop acting on
        // it.
        pendingPermissionRequest = null;
    }

    @Override
    public JSONObject getAdConfig() {
        Context context = requireActivity();
        // Sizes are given in pixels for this display: 32dp rounded by dpToPxRounded, and 10dp
        // rounded with Math.round.
        JSONObject jsonObject = AppUtils.jsonOf("l", "#i",
                "is",AppUtils.dpToPxRounded(context, 32f),
                "im",Math.round(AppUtils.dpToPx(context, 10f)));

        return jsonObject;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 30 is handled; ScanCompletedListener sends the
        // delete request with that code.
        if (resultCode != Activity.RESULT_OK || requestCode != 30) {
            return;
        }

        PhotoListAdapter adapter = this.getPhotoAdapter();
        if (adapter == null) {
            return;
        }
        IntruderPhotosFragment fragment = adapter.fragment;
        if (fragment.actionMode == null) {
            return;
        }
        List<Boolean> selection = fragment.selection;
        if (selection == null) {
            return;
        }

        // Walking backwards keeps the indices still to visit valid while entries are removed. An
        // entry goes only when it is selected and its file no longer exists, and paths and
        // selection lose it together. For flags true, false, true where only the third file is
        // gone, only index 2 is removed.
        for (int i = selection.size() - 1; i >= 0; i--) {
            if (fragment.selection.get(i) && !new File((String) adapter.paths.get(i)).exists()) {
                adapter.paths.remove(i);
                fragment.selection.remove(i);
            }
        }

        //noinspection unchecked
        fragment.recyclerView.getAdapter().notifyDataSetChanged();
        // Finishing the mode runs onDestroyActionMode, which clears selection and fades the status
        // bar back.
        fragment.actionMode.finish();

        ScreenAds.showInterstitial(fragment.requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup view = AppUtils.inflateDefaultToolbarLayout(inflater, container,
                R.layout.ipl, R.string.irp);

        this.emptyView = view.findViewById(android.R.id.empty);

        RecyclerView recyclerView = view.findViewById(android.R.id.list);

        this.recyclerView = recyclerView;

        float adapterSpacing = AppUtils.getThemeDimension(recyclerView.getContext(),
                R.attr.listPreferredItemPaddingStart) * 0.5f;

        // The decoration gets half of listPreferredItemPaddingStart, truncated, the same spacing
        // computeColumnCount adds on each side.
        recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerView, (int)adapterSpacing, 1));
        // New photos arrive while the screen is shown.
        this.receiverRegistration = new DispatchReceiver(this, 19);
        AppUtils.registerLocalReceiver(requireActivity(), receiverRegistration, "raldezo.intent.action.INTRUDER");

        // Below API 30 the write permission is needed, and from API 30 the read-images permission
        // instead. When the one needed is already held, no request is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && !AppUtils.isPermissionGranted(view.getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            pendingPermissionRequest = new WritePermissionRequest(this, view);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !AppUtils.isPermissionGranted(view.getContext(),
                AppUtils.getReadImagesPermission())) {
            pendingPermissionRequest = new ReadImagesPermissionRequest(this, view);
        } else {
            pendingPermissionRequest = null;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionMode actionMode = this.actionMode;
        // Finishing an open mode here runs onDestroyActionMode before the view goes away.
        if (actionMode != null) {
            actionMode.finish();
        }

        this.emptyView = null;
        BroadcastReceiver receiverRegistration = this.receiverRegistration;
        if (receiverRegistration != null) {
            FragmentActivity activity = requireActivity();
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiverRegistration);
            this.receiverRegistration = null;
        }
    }

    @Override
    public void onAdViewCreated(View view) {
    }

    @Override
    public void onFragmentManager(FragmentActivity activity) {
        ScreenAds.showInterstitial(activity);
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        ScreenAds.closeScreen(this, fragment);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        InputState inputState = pendingPermissionRequest;
        if (inputState == null) {
            return;
        }
        // Results for other request codes are ignored. For the pending one, state -200 from
        // AppUtils.checkPermissionState brings up a snackbar for that permission.
        if (inputState.getRequestCode() == requestCode) {
            Fragment fragment = (Fragment) inputState.host;
            String permission = inputState.getPermission();
            if (AppUtils.checkPermissionState(
                    fragment.requireActivity(), permission) == -200) {
                AppUtils.showPermissionSnackbar(fragment, permission);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        InputState inputState = this.pendingPermissionRequest;
        // The pending request is updated on every return to the foreground until
        // onPermissionGranted clears it.
        if (inputState != null) {
            inputState.update();
        }
    }

    @Override
    public void addPhoto(String screenshotFile) {
        PhotoListAdapter listAdapter = getPhotoAdapter();
        if (listAdapter == null) {
            return;
        }
        IntruderPhotosFragment fragment = listAdapter.fragment;

        // During selection mode a false flag is inserted at index 0 too, keeping selection aligned
        // with paths when the new photo goes first.
        if (fragment.actionMode != null) {
            fragment.selection.add(0, Boolean.FALSE);
        }

        listAdapter.paths.add(0, screenshotFile);

        //noinspection unchecked
        fragment.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Confirmation shown before API 30 for deleting selected photos; its OK button runs
     * DialogActionListener with code 4.
     */
    public static class ConfirmDeleteDialog extends DialogFragment {
        public static final int DEFAULT_CODE = 0;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
            builder.setTitle(builder.getContext().getText(R.string.irp));
            builder.setMessage(builder.getContext().getText(R.string.amc));
            return builder.setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogActionListener(this, 4))
                    .create();
        }
    }

}

/*
 * Binds the photo paths inherited from ItemListAdapter and drives selection mode for
 * IntruderPhotosFragment, whose actionMode and selection fields it sets and reads. A long press
 * starts an ActionMode with this adapter as callback, plus a selection with the pressed photo
 * marked. Later taps or long presses toggle flags, while a tap outside the mode opens
 * PhotoViewerFragment at that photo. Clicks yield positions in the outer ad adapter, used for
 * change notices, while toInnerPosition gives the index into paths and selection. Deleting goes
 * through the media scanner and ScanCompletedListener from API 30, and through ConfirmDeleteDialog
 * before it.
 */
package intruder;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ads.AdRecyclerAdapter;
import app.util.DialogBuilder;
import raldezo.gesture.R;

public final class PhotoListAdapter extends ItemListAdapter implements View.OnClickListener,
        View.OnLongClickListener, ActionMode.Callback {

    public final IntruderPhotosFragment fragment;

    public PhotoListAdapter(IntruderPhotosFragment fragment, ArrayList<String> list) {
        super(list);
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        IntruderPhotosFragment intruderPhotosFragment = this.fragment;
        int id = item.getItemId();
        if (id == R.string.amd) {
            // From API 30 the selected paths are scanned first, so ScanCompletedListener can
            // collect their content URIs for MediaStore's delete request. This branch always
            // returns before the dialog code below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (intruderPhotosFragment.actionMode == null
                        || intruderPhotosFragment.selection == null) {
                    return true;
                }
                ArrayList<String> arrayList = new ArrayList<>();
                for (int i = 0; i < intruderPhotosFragment.selection.size(); i++) {
                    if (intruderPhotosFragment.selection.get(i)){
                        arrayList.add((String) this.paths.get(i));
                    }
                }
                if (arrayList.isEmpty()) {
                    return true;
                }
                ArrayList<Uri> newPhotos = new ArrayList<>();
                // scanFile calls the listener once per path, and the shared list and counter let
                // ScanCompletedListener tell when the last one has finished. Null MIME types make
                // the scanner infer them from each file.
                AtomicInteger scanCount = new AtomicInteger();
                MediaScannerConnection.scanFile(intruderPhotosFragment.requireActivity(),
                        arrayList.toArray(new String[0]),
                        null,
                        new ScanCompletedListener(this, newPhotos, scanCount, arrayList));
                return true;
            }
            // Before API 30 the dialog appears only when at least one flag is true; a null
            // selection counts as none selected.
            List<Boolean> selection = intruderPhotosFragment.selection;
            boolean anySelected = false;
            if (selection != null) {
                Iterator<Boolean> iterator = selection.iterator();
                while (true) {
                    if (!iterator.hasNext())
                        break;
                    if (iterator.next()) {
                        anySelected = true;
                        break;
                    }
                }
            }
            if (anySelected) {
                new IntruderPhotosFragment.ConfirmDeleteDialog()
                        .show(intruderPhotosFragment.getChildFragmentManager(), null);
            }
            return true;
        }
        if (id == R.string.ama) {
            // Select all and select none fill every flag in place, then rebind with payload 1 so
            // only the check boxes change.
            Collections.fill(intruderPhotosFragment.selection, true);
            IntruderPhotosFragment.refreshAdapter(intruderPhotosFragment);
            return true;
        } else if (id == R.string.amn) {
            Collections.fill(intruderPhotosFragment.selection, false);
            IntruderPhotosFragment.refreshAdapter(intruderPhotosFragment);
            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuItem menuItem = menu.add(1, R.string.amd, 0, R.string.amd);
        // Show-as-action 2 keeps delete in the bar as an icon, and 0 puts select all and select
        // none in the overflow.
        menuItem.setShowAsAction(2);
        menuItem.setIcon(R.drawable.ic_delete);

        menuItem = menu.add(1, R.string.ama, 0, R.string.ama);
        menuItem.setShowAsAction(0);

        menuItem = menu.add(1, R.string.amn, 0, R.string.amn);
        menuItem.setShowAsAction(0);

        // The status bar fades in when selection mode starts, and onDestroyActionMode fades it out
        // again.
        IntruderPhotosFragment.animateStatusBar(fragment, true);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        IntruderPhotosFragment intruderPhotosFragment = this.fragment;
        intruderPhotosFragment.actionMode = null;
        intruderPhotosFragment.selection = null;

        // Rebinding is skipped while the fragment is being removed, a path that onDestroyView
        // finishing the mode can take.
        if (!intruderPhotosFragment.isRemoving()) {
            IntruderPhotosFragment.refreshAdapter(intruderPhotosFragment);
        }
        IntruderPhotosFragment.animateStatusBar(intruderPhotosFragment, false);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

        // An empty payload list means a full bind through the superclass, while payload 1 from
        // refreshAdapter or toggleSelection rebinds only the check box below. While the mode is
        // active, position indexes selection directly.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }
        IntruderPhotosFragment intruderPhotosFragment = this.fragment;
        if (intruderPhotosFragment.actionMode != null) {
            photoViewHolder.checkBox.setVisibility(View.VISIBLE);
            boolean isSelected = intruderPhotosFragment.selection.get(position);
            photoViewHolder.checkBox.setChecked(isSelected);
        } else {
            photoViewHolder.checkBox.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        IntruderPhotosFragment intruderPhotosFragment = this.fragment;
        RecyclerView recyclerView = intruderPhotosFragment.recyclerView;
        View childView = recyclerView.findContainingItemView(view);
        RecyclerView.ViewHolder viewHolder;

        if (childView == null) {
            viewHolder = null;
        } else {
            viewHolder = recyclerView.getChildViewHolder(childView);
        }
        int position;
        if (viewHolder != null) {
            // NO_POSITION, -1, covers a view outside any item or a holder whose position is not
            // yet known; such a click is dropped.
            position = viewHolder.getAdapterPosition();
        } else {
            position = -1;
        }
        if (position == -1) {
            return;
        }

        // Converting through the outer adapter skips the ad items, giving the index into paths.
        int index = ((AdRecyclerAdapter) intruderPhotosFragment.recyclerView.getAdapter())
                .toInnerPosition(position);

        if (intruderPhotosFragment.actionMode != null) {
            this.toggleSelection(position, index);
        } else {
            // Outside selection mode the viewer gets the inner index as "i" and the whole path
            // list as "f".
            new DialogBuilder(intruderPhotosFragment, 17)
                    .show(false, new PhotoViewerFragment(), "i", index, "f", this.paths);
        }
    }

    public final void toggleSelection(int adapterPosition, int index) {
        IntruderPhotosFragment intruderPhotosFragment = this.fragment;
        List<Boolean> selection = intruderPhotosFragment.selection;
        // The flag flips at the inner index, but the change notice goes to the outer adapter
        // position. Payload 1 means only the check box rebinds.
        selection.set(index, !selection.get(index));
        //noinspection unchecked
        intruderPhotosFragment.recyclerView.getAdapter().notifyItemChanged(adapterPosition, Integer.valueOf(1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());


        View inflate = from.inflate(R.layout.ipli, viewGroup, false);
        inflate.setOnClickListener(this);
        inflate.setOnLongClickListener(this);
        return new PhotoViewHolder(inflate);
    }

    @Override
    public boolean onLongClick(View view) {
        IntruderPhotosFragment intruderPhotosFragment = this.fragment;
        RecyclerView recyclerView = intruderPhotosFragment.recyclerView;
        View childView = recyclerView.findContainingItemView(view);
        RecyclerView.ViewHolder viewHolder;

        if (childView == null) {
            viewHolder = null;
        } else {
            viewHolder = recyclerView.getChildViewHolder(childView);
        }
        int position;
        if (viewHolder != null) {
            position = viewHolder.getAdapterPosition();
        } else {
            position = -1;
        }
        if (position == -1) {
            // Long presses are always consumed, even when no item position is found.
            return true;
        }

        int index = ((AdRecyclerAdapter) intruderPhotosFragment.recyclerView.getAdapter())
                .toInnerPosition(position);

        if (intruderPhotosFragment.actionMode == null) {
            // The mode is stored before selection is built, and refreshAdapter runs only after
            // both exist, since onBindViewHolder reads selection whenever actionMode is non-null.
            // A fresh all-false list sized to paths gets the pressed index set; 4 photos pressed
            // at index 2 give false, false, true, false.
            intruderPhotosFragment.actionMode = ((AppCompatActivity) intruderPhotosFragment.getActivity())
                    .startSupportActionMode(this);
            intruderPhotosFragment.selection = new ArrayList<>(
                    Collections.nCopies(this.paths.size(), Boolean.FALSE));

            intruderPhotosFragment.selection.set(index, Boolean.TRUE);
            IntruderPhotosFragment.refreshAdapter(intruderPhotosFragment);
        } else {
            this.toggleSelection(position, index);
        }
        return true;
    }
}

/*
 * Collects the content URIs that MediaScannerConnection reports for the paths PhotoListAdapter
 * selected. Once every path has reported, it asks MediaStore for a delete request covering them.
 * The list and AtomicInteger are shared by all callbacks of one scan. The request is started from
 * the fragment with request code 30, which IntruderPhotosFragment.onActivityResult handles.
 */
package intruder;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.IntentSender;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final PhotoListAdapter owner;
    public final List<Uri> newPhotos;
    public final AtomicInteger scanCount;
    public final List<String> selectedPaths;

    public ScanCompletedListener(
            PhotoListAdapter owner,
            ArrayList<Uri> newPhotos,
            AtomicInteger scanCount,
            ArrayList<String> selectedPaths) {

        this.owner = owner;
        this.newPhotos = newPhotos;
        this.scanCount = scanCount;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        PhotoListAdapter listAdapter = this.owner;

        List<Uri> newPhotos = this.newPhotos;

        if (uri != null) {
            newPhotos.add(uri);
        }
        AtomicInteger scanCount = this.scanCount;
        scanCount.incrementAndGet();
        // The request is sent only on the last callback and only if some URI came back. With 3
        // paths and one null URI, the third call sends 2 URIs; if all are null, nothing is sent.
        if (scanCount.get() != this.selectedPaths.size()
                || newPhotos.isEmpty()) {
            return;
        }

        ContentResolver contentResolver = listAdapter.fragment.requireActivity()
                .getContentResolver();
        PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, newPhotos);
        try {
            listAdapter.fragment.startIntentSenderForResult(
                    pendingIntent.getIntentSender(),
                    30,
                    null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException ex) {
            ex.printStackTrace();
        }
    }


}

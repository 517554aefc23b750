/*
 * Receives the bitmap of a new intruder photo from Picasso and posts a notification that shows it
 * large. Tapping it opens AppActivity with the photo path in the "ir" extra. Both the success and
 * failure callbacks call IntruderUtils.clearTarget, so the end of a load is reported either way.
 */
package intruder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ls.gesture.AppActivity;

import raldezo.gesture.R;
import raldezo.intruder.IntruderUtils;

/**
 * Shows a new intruder photo in a notification that opens the intruder page.
 */
public final class IntruderPhotoTarget implements Target {

    public final Context context;
    public final String path;

    public IntruderPhotoTarget(Context context, String path) {
        this.context = context.getApplicationContext();
        this.path = path;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        IntruderUtils.clearTarget();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Channels exist from API 26 on. Creating the "ir" channel again with the same id adds no
        // duplicate, so it can be done for every photo.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel("ir",
                            context.getString(R.string.ir), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, AppActivity.class).putExtra("ir", path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 12 a PendingIntent must state whether it is mutable. FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching existing intent.
        PendingIntent pending = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification id is the path's hash, so each photo gets its own notification and the
        // same path replaces its earlier one. Auto-cancel removes it when tapped.
        manager.notify(path.hashCode(), new NotificationCompat.Builder(context, "ir")
                .setSmallIcon(R.drawable.ic_lock).setContentTitle(context.getString(R.string.irn))
                .setLargeIcon(bitmap).setAutoCancel(true).setContentIntent(pending)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap)).build());
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        IntruderUtils.clearTarget();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}

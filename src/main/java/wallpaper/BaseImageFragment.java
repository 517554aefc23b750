/*
 * Base for the wallpaper image screens. It wires a SubsamplingScaleImageView to ImageEventListener
 * and the set button to ActionClickListener, and leaves loading, ready handling and region
 * decoding to subclasses. A subclass that decodes the chosen region passes the bitmap to
 * saveRotatedBitmap. That method writes the bitmap to one fixed file, records the rotation as
 * EXIF, evicts Picasso's copy and closes the screen through ScreenAds.
 */
package wallpaper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import ads.ScreenAds;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;

import ads.FragmentCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import raldezo.gesture.R;


import links.AppLinks;


import app.util.AppUtils;

public abstract class BaseImageFragment extends Fragment implements FragmentCallbacks {
    public BaseImageFragment() {}

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLinks.setEventsEnabled(this, true);

        SubsamplingScaleImageView ssiv = view.findViewById(R.id.ssiv);
        ssiv.setMinimumScaleType(2);
        ssiv.setOnImageEventListener(new ImageEventListener(this));
        view.findViewById(R.id.set).setOnClickListener(new ActionClickListener(this, 0));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The listener is detached and the image view removed from its parent, so no image events
        // reach this fragment after its view is torn down.
        AppLinks.setEventsEnabled(this, false);

        View view = getView();

        if (view != null) {
            SubsamplingScaleImageView ssiv = view.findViewById(R.id.ssiv);
            ssiv.setOnImageEventListener(null);
            AppUtils.removeFromParent(ssiv);
        }
    }

    /**
     * Overwrites the same file on every call, so only the latest crop is kept. Rotation 90 gives
     * EXIF 6, 180 gives 3 and 270 gives 8; 0 and any other value give 1 and skip the EXIF write.
     * The bitmap is recycled here, so callers must not touch it afterwards. An IOException from
     * writing or from EXIF propagates.
     */
    public final void saveRotatedBitmap(final Bitmap bitmap, final int rotation) throws IOException {
        final File resolveFile = AppUtils.resolveFile(requireActivity().getFilesDir(), "k7u8d18efvh5a0cc3thljuzmxjkb2iil");
        final FileOutputStream out = new FileOutputStream(resolveFile);

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();

        // EXIF orientation value for the rotation in degrees
        final int orientation;

        switch(rotation) {
            default:
            case 0: orientation = 1; break;
            case 90: orientation = 6; break;
            case 180: orientation = 3; break;
            case 270: orientation = 8; break;
        }

        if (orientation != 1) {
            final ExifInterface exif = new ExifInterface(resolveFile.getPath());

            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            exif.saveAttributes();
        }

        // Without this, Picasso could keep serving its cached image for this file.
        Picasso.get().invalidate(resolveFile);
        bitmap.recycle();
        ScreenAds.closeScreen(this, this);
    }

    @Override
    public final void onFragmentManager(@NonNull FragmentActivity manager) {
        ScreenAds.showInterstitial(manager);
    }

    @Override
    public final void onFragmentAttached(@NonNull Fragment fragment) {
        ScreenAds.closeScreen(this, fragment);
    }

    public abstract void onImageReady();
    public abstract void loadImage();
    public abstract void decodeRegion();
}

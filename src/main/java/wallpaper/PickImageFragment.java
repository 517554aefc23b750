/*
 * Lets the user crop an image chosen from a content URI into a wallpaper. The URI comes from the
 * "v" argument or from a returned pick result; either way pendingLoad is set and the load runs
 * once the fragment resumes. loadImage hides the set and pick buttons behind a spinner until
 * onImageReady shows them again. decodeRegion decodes the visible part of the file and hands it to
 * saveRotatedBitmap together with the file's rotation.
 */
package wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.IOException;
import java.io.InputStream;

import raldezo.gesture.R;

import app.util.DialogBuilder;

import app.util.AppUtils;

import listeners.ClickListener;

public class PickImageFragment extends BaseImageFragment {
    /**
     * The current source image; it is replaced when a pick result arrives.
     */
    public Uri imageUri;
    /**
     * Set whenever imageUri changes and consumed by the next onResume, so one load follows each
     * change.
     */
    public boolean pendingLoad;

    public PickImageFragment() {}

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.wpl, container, false);
    }


    @Override
    public final void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.pick).setOnClickListener(new ClickListener(this, 13));

        // Argument "v" must be present and hold the URI as a String, or this line throws.
        imageUri = Uri.parse((String) getArguments().get("v"));

        pendingLoad = true;
    }

    @Override
    public final void onImageReady() {
        final View frag = getView();

        if (frag == null) {
            return;
        }

        final ImageView imageView = frag.findViewById(R.id.loading);

        // Hide loading spinner
        imageView.setImageBitmap(null);
        imageView.setVisibility(View.GONE);

        // Show hidden views
        frag.findViewById(R.id.set).setVisibility(View.VISIBLE);
        frag.findViewById(R.id.pick).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1 with RESULT_OK and a data URI is handled; cancelled or empty results
        // keep the current image.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                imageUri = intent.getData();

                // Stored under the same "v" key that onViewCreated reads.
                DialogBuilder.putArgument(this, "v", intent.getData()
                        .toString());

                // Loading is deferred to onResume rather than started here.
                pendingLoad = true;
            }
        }
    }

    @Override
    public final void loadImage() {
        final View frag = getView();

        if (frag == null) {
            return;
        }

        final SubsamplingScaleImageView imageView = frag.findViewById(R.id.ssiv);
        // Orientation is applied before setImage, so the image is displayed with that rotation
        // from its first render.
        imageView.setOrientation(AppUtils.getImageRotation(
                imageView.getContext(),
                imageUri));

        imageView.setImage(ImageSource.uri(imageUri));
        AppUtils.showLoadingSpinner(frag.findViewById(R.id.loading));

        // Hide views
        final View set = frag.findViewById(R.id.set);
        set.setVisibility(View.GONE);

        final View preview = frag.findViewById(R.id.pick);
        preview.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (pendingLoad) {
            // Cleared before loading, so a later resume does not reload the same image.
            pendingLoad = false;
            loadImage();
        }
    }

    @Override
    public final void decodeRegion() {
        final View frag = getView();

        if (frag == null) {
            return;
        }

        try {
            // A null stream ends the method silently, as does a null decoder below.
            final InputStream is = frag.getContext().getContentResolver().openInputStream(imageUri);

            if (is == null) {
                return;
            }

            final BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(is, false);
            // The decoder keeps its own copy of the image.
            is.close();

            if (regionDecoder == null) {
                return;
            }

            final Rect selectedRegion = new Rect();

            final SubsamplingScaleImageView imageView = frag.findViewById(R.id.ssiv);
            // Fills the rect with the visible area in file pixel coordinates.
            imageView.visibleFileRect(selectedRegion);

            final int imageRotation = AppUtils.getImageRotation(frag.getContext(), imageUri);

            final boolean isRotated = imageRotation == 90 || imageRotation == 270;

            final BitmapFactory.Options opts = new BitmapFactory.Options();

            // A quarter turn swaps which view side matches the region's width, so the view's
            // height and width are passed in swapped order; e.g. a 1080×1920 view on a 90° image
            // is compared as 1920×1080.
            if (isRotated) {
                opts.inSampleSize = AppUtils.calculateInSampleSize(
                        selectedRegion.width(),
                        selectedRegion.height(),
                        imageView.getHeight(),
                        imageView.getWidth());
            } else {
                opts.inSampleSize = AppUtils.calculateInSampleSize(
                        selectedRegion.width(),
                        selectedRegion.height(),
                        imageView.getWidth(),
                        imageView.getHeight());
            }

            // The rotation is passed on so the saved JPEG carries it as an EXIF orientation
            // instead of rotated pixels.
            saveRotatedBitmap(regionDecoder.decodeRegion(selectedRegion, opts), imageRotation);
            // saveRotatedBitmap has already recycled the decoded bitmap; this frees the decoder
            // itself. An IOException from saving skips this line.
            regionDecoder.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

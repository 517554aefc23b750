/*
 * Shows a remote image described by JSON in the "v" argument and saves the visible part as a
 * wallpaper. Full-image display and cropping both go through Picasso-backed decoders fed by
 * imageInfo.resolveUrl. A small preview taken from Picasso's offline cache sits on top. Loading
 * starts in onViewCreated; once the image is ready, the spinner and preview are removed and the
 * set and info buttons appear. After a crop is saved, CacheWriteTask runs with the raw URL.
 */
package wallpaper;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import raldezo.gesture.R;
import raldezo.wallpaper.util.PicassoDecoder;
import raldezo.wallpaper.util.PicassoRegionDecoder;

import app.util.AppUtils;

import listeners.ClickListener;

import wallpaper.data.CacheWriteTask;
import model.ImageInfo;

public class RemoteImageFragment extends BaseImageFragment {
    /**
     * Parsed once in onViewCreated; every later method reads its URLs from it.
     */
    public ImageInfo imageInfo;

    public RemoteImageFragment() {}

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        return inflater.inflate(R.layout.wpo, container, false);
    }

    @Override
    public final void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final SubsamplingScaleImageView ssiv = view.findViewById(R.id.ssiv);
        // Set before loadImage calls setImage, so these decoders are the ones used for this image.
        ssiv.setBitmapDecoderClass(PicassoDecoder.class);
        ssiv.setRegionDecoderClass(PicassoRegionDecoder.class);

        try {
            // A missing or non-string "v" throws from the cast, and malformed JSON is rethrown as
            // an unchecked exception, so bad arguments fail here.
            imageInfo = new ImageInfo(new JSONObject((String) getArguments().get("v")));
        } catch (JSONException e) {
            throw new RuntimeException();
        }

        final Picasso picasso = Picasso.get();
        // A 200px-wide preview is taken from Picasso's cache only; without a cached copy the
        // placeholder color stays. Parameters start with '&', so rawUrl must already contain a
        // query string.
        picasso
                .load(imageInfo.rawUrl + "&fm=jpg&fit=max&cs=tinysrgb&q=80&w=200")
                .placeholder(new ColorDrawable(imageInfo.color))
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into((ImageView) view.findViewById(R.id.preview), null);

        // Loading starts as soon as the view exists.
        loadImage();
        view.findViewById(R.id.info).setOnClickListener(new ClickListener(this, 14));
    }

    @Override
    public final void onImageReady() {
        final View fragment = getView();

        if (fragment == null) {
            return;
        }

        // Remove loading spinner
        AppUtils.removeFromParent(fragment.findViewById(R.id.loading));

        // Remove preview
        AppUtils.removeFromParent(fragment.findViewById(R.id.preview));

        // Show hidden views
        fragment.findViewById(R.id.set).setVisibility(View.VISIBLE);
        fragment.findViewById(R.id.info).setVisibility(View.VISIBLE);
    }

    @Override
    public final void loadImage() {
        final View frag = getView();

        if (frag == null) {
            return;
        }

        ((SubsamplingScaleImageView) frag.findViewById(R.id.ssiv)).setImage(ImageSource.uri(imageInfo.resolveUrl(frag.getContext())));
        AppUtils.showLoadingSpinner(frag.findViewById(R.id.loading));
    }

    @Override
    public final void decodeRegion() {
        final View frag = getView();

        if (frag == null) {
            return;
        }

        try {
            final Rect selectedRegion = new Rect();

            SubsamplingScaleImageView imageView = frag.findViewById(R.id.ssiv);
            imageView.visibleFileRect(selectedRegion);

            // A fresh decoder is initialized for each crop instead of reusing the view's decoder.
            final PicassoRegionDecoder regionDecoder = new PicassoRegionDecoder();

            regionDecoder.init(frag.getContext(), Uri.parse(imageInfo.resolveUrl(frag.getContext())));

            // The sample size comes from the unrotated region and view sizes, and rotation 0 means
            // saveRotatedBitmap writes no EXIF orientation.
            saveRotatedBitmap(regionDecoder.decodeRegion(
                    selectedRegion,
                    AppUtils.calculateInSampleSize(
                            selectedRegion.width(), selectedRegion.height(), imageView.getWidth(), imageView.getHeight())), 0);
            regionDecoder.recycle();

            // Runs only after a successful save; any exception above skips it and is only printed.
            new CacheWriteTask().execute(frag.getContext(), imageInfo.rawUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

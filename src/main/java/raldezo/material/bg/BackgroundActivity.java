/*
 * Lets the user preview and pick a background image from bundled assets, from an image picked
 * through a content chooser, from the system wallpaper or from the stored background. onCreate
 * builds the thumbnail strip and toolbar and sets pendingUri to Uri.EMPTY. onResume reads that
 * marker as a request to show the current background through applyBackground, while a picked Uri
 * stored by onActivityResult is loaded on the next resume instead. Each source records a
 * wallpaperMode, and the set button uses it to finish as is, switch to the system wallpaper
 * preference, or save the shown bitmap through SaveBackgroundTask. The static helpers load the
 * same backgrounds into any ImageView and report progress through the ImageLoader callbacks.
 */
package raldezo.material.bg;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.loader.ImageLoader;
import app.util.AppUtils;

import lib.config.core.prefs.Prefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import raldezo.gesture.R;

public class BackgroundActivity extends AppCompatActivity
        implements View.OnClickListener, ActionMenuView.OnMenuItemClickListener, ImageLoader.Callback {

    public GestureImageView wallpaperView;
    /**
     * Bit set for the shown background. Bit 1 means the background already in effect is shown, and
     * bit 2 means the system wallpaper is shown, so 3 is the system wallpaper already in effect. 4
     * marks a picked image or bundled thumbnail that must be saved. It stays 0 until the first
     * onResume.
     */
    public int wallpaperMode;
    public ProgressDialog progressDialog;
    /**
     * Has three states, compared by reference. Uri.EMPTY asks the next onResume to reapply the
     * current background, any other Uri is a picked image still to load, and null means nothing is
     * pending.
     */
    public Uri pendingUri;

    /**
     * Writes the shown bitmap to the app's background file off the main thread, with the progress
     * dialog up while it runs. On success the activity finishes; otherwise it stays open and shows
     * a toast.
     */
    public class SaveBackgroundTask extends AsyncTask<Bitmap, Void, Boolean> {

        private SaveBackgroundTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress("Setting background...");
        }

        @Override
        public Boolean doInBackground(Bitmap... bitmaps) {
            boolean success = false;
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(AppUtils.getBackgroundFile(BackgroundActivity.this));
                // compress returns false when the bitmap could not be written, and that ends in
                // the same failure toast as an IOException.
                success = bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure so the stream is closed even when the open or
                // compress fails; out is still null if the open failed.
                AppUtils.closeQuietly(out);
            }
            return success;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            dismissProgress();
            if (success.booleanValue()) {
                finish();
                return;
            }
            AppUtils.showToast(BackgroundActivity.this, "Failed to set background");
        }
    }

    /**
     * Shown from onRequestPermissionsResult when checkPermissionState returns -200 after a
     * refusal, so the permission can still be granted from the system settings page.
     */
    public static class PermissionRationaleDialog
            extends DialogFragment implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both buttons share this listener, but only the one registered with setPositiveButton
            // opens the app's details settings; cancel just closes the dialog.
            if (which == -1) {
                getActivity().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getActivity().getPackageName())));
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Please grant Storage permission to show background.");
            builder.setPositiveButton(android.R.string.ok, this);
            builder.setNegativeButton(android.R.string.cancel, this);
            return builder.create();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initAppState(this);
        setContentView(R.layout.background);
        this.wallpaperView = (GestureImageView) findViewById(R.id.background);
        this.wallpaperView.setOnClickListener(this);
        // Makes the first onResume call applyBackground, which shows the current background and
        // sets wallpaperMode.
        this.pendingUri = Uri.EMPTY;
        String[] assetList = loadAssetList(this);
        // When the asset list is null or empty, no thumbnail strip is added at all.
        if (!(assetList == null || assetList.length == 0)) {
            RecyclerView assetListView = new RecyclerView(this);
            assetListView.setAdapter(new ThumbnailAdapter(assetList));
            assetListView.setLayoutManager(new LinearLayoutManager(this, 0, false));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = 1;
            ((LinearLayout) findViewById(R.id.toggle_bottom)).addView(assetListView, 0, params);
        }
        findViewById(R.id.pick).setOnClickListener(this);
        findViewById(R.id.set).setOnClickListener(this);
        ActionMenuView toolbar = (ActionMenuView) findViewById(R.id.settings);
        toolbar.setOnMenuItemClickListener(this);
        getMenuInflater().inflate(R.menu.background, toolbar.getMenu());
    }

    /**
     * Thumbnails are ImageViews created without an id, so their clicks match none of the ids in
     * onClick and reach its final branch, which reads the asset path from the tag.
     */
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ThumbnailViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
            this.imageView.setOnClickListener(BackgroundActivity.this);
        }
    }

    public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final String[] paths;
        public final int thumbnailSize;

        public ThumbnailAdapter(String[] paths) {
            this.paths = paths;
            this.thumbnailSize =
                    BackgroundActivity.this.getResources().getDimensionPixelSize(R.dimen.bg_thumbnail_size);
        }

        @Override
        public int getItemCount() {
            return this.paths.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThumbnailViewHolder(new ImageView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) vh;
            Context context = holder.imageView.getContext();
            holder.imageView.setTag(this.paths[position]);
            // Decodes synchronously at 128 px square. A failed decode leaves the thumbnail empty,
            // because loadAssetBitmap returns null.
            holder.imageView.setImageBitmap(loadAssetBitmap(this.paths[position], context));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.thumbnailSize, this.thumbnailSize);
            int margin = (int) AppUtils.dpToPx(context, 1.0f);
            params.bottomMargin = margin;
            params.topMargin = margin;
            params.rightMargin = margin;
            params.leftMargin = margin;
            if (position == 0) {
                // Neighbours are 1 dp + 1 dp = 2 dp apart, so doubling the outer margin of the
                // first and last items gives the same 2 dp gap at both ends of the strip.
                params.leftMargin = margin * 2;
            }
            if (position == this.paths.length - 1) {
                params.rightMargin = margin * 2;
            }
            holder.imageView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.background) {
            // Tapping the preview shows or hides the whole control panel.
            View view = findViewById(R.id.toggle_root);
            view.setVisibility(view.getVisibility() == 0 ? 8 : 0);
        } else if (id == R.id.pick) {
            try {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                AppUtils.showToast(this, "No app found to pick image.");
            }
        } else if (id == R.id.set) {
            // A picked image, or a system wallpaper that cannot be shown through the window, is saved as a bitmap
            if (this.wallpaperMode != 4 && !((this.wallpaperMode & 2) != 0 && (Build.VERSION.SDK_INT < 19 || Prefs.isLiveWallpaperDisabled(this) || WallpaperManager.getInstance(this).getWallpaperInfo() == null))) {
                // Reached only when nothing has to be saved. Mode 0 or 1 finishes as is. A mode
                // with bit 2 gets here only with a live wallpaper on API 19 or later that is not
                // disabled, and then the stored file is deleted and use_sys_wp is recorded before
                // finishing.
                if ((this.wallpaperMode & 2) != 0) {
                    getFileStreamPath("WCBQ4wHqHp").delete();
                    Prefs.putString(this, "ui", "use_sys_wp", "1");
                }
                finish();
                return;
            }
            // Mode 4, and the system wallpaper without a usable live wallpaper, end up here, where
            // the view's bitmap is saved as the stored background.
            new SaveBackgroundTask().execute(new Bitmap[]{this.wallpaperView.getBitmap()});
        } else {
            // Any other view is a thumbnail; its tag holds the asset path set in onBindViewHolder.
            loadAssetInto((String) v.getTag(), this.wallpaperView, this);
            this.wallpaperMode = 4;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.system_wallpaper) {
            loadSystemWallpaper(this.wallpaperView);
            this.wallpaperMode = 2;
            // Bit 1 is added, giving mode 3, when the file checked here is absent and either the
            // default asset name is empty or use_sys_wp is set.
            if (!getFileStreamPath("WCBQ4wHqHp").exists() && (
                    getString(R.string.default_wp).length() == 0
                            || Prefs.getBoolean((Context) this, "ui", "use_sys_wp"))) {
                this.wallpaperMode |= 1;
            }
        } else if (id == R.id.app_wallpaper && (this.wallpaperMode & 1) == 0) {
            this.wallpaperMode = applyBackground(this.wallpaperView, this);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a refusal is handled: an empty result array, or a first result that is not granted.
        // A grant leaves pendingUri alone, so the next onResume retries the picked image or the
        // background.
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != 0)) {
            if (AppUtils.checkPermissionState(this, "android.permission.READ_EXTERNAL_STORAGE") == -200) {
                new PermissionRationaleDialog().show(getFragmentManager(), null);
            } else {
                AppUtils.showToast(this, "Please grant Storage permission to show background.");
            }
            // onResume runs again once the permission prompt closes; clearing pendingUri keeps it
            // from retrying and asking again in a loop.
            this.pendingUri = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only stores the Uri. The load happens in onResume, which follows the result, where a
        // SecurityException can lead to a permission request.
        if (requestCode == 1 && resultCode == -1 && data != null && data.getData() != null) {
            this.pendingUri = data.getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reference comparison against the Uri.EMPTY marker, not equals.
        if (this.pendingUri == Uri.EMPTY) {
            this.pendingUri = null;
            this.wallpaperMode = applyBackground(this.wallpaperView, this);
        } else if (this.pendingUri != null) {
            try {
                ImageLoader.loadStream(this.wallpaperView, getContentResolver().openInputStream(this.pendingUri), this);
                // A picked image counts as mode 4, so the set button saves it.
                this.wallpaperMode = 4;
                this.pendingUri = null;
            } catch (SecurityException e) {
                // pendingUri stays set, so the image is loaded again on the resume after the
                // permission prompt.
                if (!AppUtils.hasPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                }
            } catch (FileNotFoundException e) {
                // A picked image that is gone is not tried again on every resume.
                this.pendingUri = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failure to open or decode the asset gives null instead of an exception.
     */
    public static Bitmap loadAssetBitmap(String asset, Context context) {
        try (InputStream in = context.getAssets().open(asset)) {
            return decodeCenterCrop(in, 128, 128);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the largest centred region with the target aspect ratio, decodes only that region with
     * subsampling, then scales it to exactly wallpaperWidth x wallpaperHeight. For a 1000x500
     * image and a 128x128 target the image is wider, so newWidth = 1.0 x 500 = 500, xOffset =
     * (1000 - 500) x 0.5 = 250 and the region is (250, 0, 750, 500). A 500x1000 image takes the
     * other branch and gives (0, 250, 500, 750).
     */
    public static Bitmap decodeCenterCrop(InputStream is, int wallpaperWidth, int wallpaperHeight) throws IOException {
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
        int targetImageWidth = decoder.getWidth();
        int targetImageHeight = decoder.getHeight();
        float targetImageAspect = ((float) targetImageWidth) / ((float) targetImageHeight);
        Rect bounds;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (targetImageAspect > ((float) wallpaperWidth) / ((float) wallpaperHeight)) {
            float newWidth = (((float) wallpaperWidth) / ((float) wallpaperHeight)) * ((float) targetImageHeight);
            float xOffset = (((float) targetImageWidth) - newWidth) * 0.5f;
            bounds = new Rect((int) xOffset, 0, (int) Math.ceil((double) (newWidth + xOffset)), targetImageHeight);
            // The sample size is computed from the full dimension only, here the image height
            // against the target height.
            options.inSampleSize = AppUtils.calculateInSampleSize(targetImageHeight, targetImageHeight, wallpaperHeight, wallpaperHeight);
        } else {
            float newHeight = (((float) wallpaperHeight) / ((float) wallpaperWidth)) * ((float) targetImageWidth);
            float yOffset = (((float) targetImageHeight) - newHeight) * 0.5f;
            bounds = new Rect(0, (int) yOffset, targetImageWidth, (int) Math.ceil((double) (newHeight + yOffset)));
            options.inSampleSize = AppUtils.calculateInSampleSize(targetImageWidth, targetImageWidth, wallpaperWidth, wallpaperWidth);
        }
        Bitmap bitmap = decoder.decodeRegion(bounds, options);
        // The decoder is released before scaling; the input stream belongs to the caller.
        decoder.recycle();
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, wallpaperWidth, wallpaperHeight);
        }
        return bitmap;
    }

    /**
     * Each ImageLoader load shows the progress dialog on start and dismisses it on completion or
     * error.
     */
    @Override
    public void onLoadStart() {
        showProgress("Loading background...");
    }

    @Override
    public void onLoadComplete() {
        dismissProgress();
    }

    @Override
    public void onLoadError(Exception e) {
        dismissProgress();
    }

    // 1048576 is FLAG_SHOW_WALLPAPER, which lets the system wallpaper show behind the window
    public static void setTransparentWindow(Activity activity, boolean trans) {
        Window window = activity.getWindow();
        if (trans) {
            window.addFlags(1048576);
            // The window background is replaced so it does not cover the wallpaper shown through
            // the flag.
            window.setBackgroundDrawableResource(17170445);
            return;
        }
        // Turning transparency off does nothing unless the flag is currently set; in that case it
        // restores the theme's window background.
        if ((window.getAttributes().flags & 1048576) != 0) {
            window.clearFlags(1048576);
            TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(16842836, value, true);
            // Types 28 to 31 carry the colour in value.data, so it is wrapped in a ColorDrawable;
            // any other type is used as a resource id.
            if (value.type < 28 || value.type > 31) {
                window.setBackgroundDrawableResource(value.resourceId);
            } else {
                window.setBackgroundDrawable(new ColorDrawable(value.data));
            }
        }
    }

    public static void loadSystemWallpaper(ImageView bgView) {
        Object wallpaper;
        Context context = bgView.getContext();
        // A live wallpaper on API 19 to 23, not disabled in Prefs, is shown by clearing the view
        // and making the window transparent so the wallpaper appears behind it. This only happens
        // when the view belongs to an Activity.
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 24 && !Prefs.isLiveWallpaperDisabled(context) && WallpaperManager.getInstance(context).getWallpaperInfo() != null) {
            if (context instanceof Activity) {
                bgView.setImageBitmap(null);
                bgView.setBackgroundColor(0);
                setTransparentWindow((Activity) context, true);
            }
        } else {
            // On API 27 and later without storage permission, the prompt is requested and
            // pendingUri set to Uri.EMPTY, so the resume after a grant reapplies the background.
            // Meanwhile the check below finds no permission and falls back to the first asset.
            if (Build.VERSION.SDK_INT >= 27 && (context instanceof BackgroundActivity) && !AppUtils.hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                ((BackgroundActivity) context).pendingUri = Uri.EMPTY;
            }
            try {
                if (Build.VERSION.SDK_INT < 27 || AppUtils.hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Flag 2 is tried first and flag 1 only if that gives no file; the
                        // descriptor is closed right after decoding.
                        ParcelFileDescriptor wallpaperFile = wallpaperManager.getWallpaperFile(2);
                        if (wallpaperFile == null) {
                            wallpaperFile = wallpaperManager.getWallpaperFile(1);
                        }
                        if (wallpaperFile != null) {
                            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(wallpaperFile.getFileDescriptor());
                            try {
                                wallpaperFile.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            wallpaper = bitmap;
                        } else {
                            wallpaper = wallpaperManager.getDrawable();
                        }
                    } else {
                        wallpaper = wallpaperManager.getDrawable();
                    }
                } else {
                    wallpaper = null;
                }
            } catch (Exception e) {
                wallpaper = null;
            }
            if (wallpaper instanceof Drawable) {
                bgView.setImageDrawable((Drawable) wallpaper);
            } else if (wallpaper instanceof Bitmap) {
                bgView.setImageBitmap((Bitmap) wallpaper);
            } else {
                // With no wallpaper, the first listed asset is shown. The progress callback is
                // passed only when the view lives in a BackgroundActivity.
                String[] assetList = loadAssetList(context);
                if (assetList != null && assetList.length > 0) {
                    loadAssetInto(assetList[0], bgView, context instanceof BackgroundActivity ? (BackgroundActivity) context : null);
                }
            }
        }
    }

    /**
     * An asset that cannot be opened is ignored and leaves the view unchanged.
     */
    public static void loadAssetInto(String asset, ImageView view, ImageLoader.Callback callback) {
        try {
            ImageLoader.loadStream(view, view.getContext().getAssets().open(asset), callback);
        } catch (IOException e) {
        }
    }

    /**
     * Asset names are read from one asset file and split on ';'. Returns null when that file
     * cannot be read, which callers treat as having no assets.
     */
    public static String[] loadAssetList(Context context) {
        try {
            return AppUtils.readStream(context.getAssets().open("BGmceJvfNiT2qn7htvcv")).split(";");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * One dialog is created on first use, indeterminate and not cancellable, and is later reused
     * with the new message.
     */
    public final void showProgress(CharSequence message) {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this, null, message, true, false);
            return;
        }
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
    }

    /**
     * Exceptions from dismissing are caught and only logged.
     */
    public final void dismissProgress() {
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the current background into imageView and returns its wallpaperMode. A stored
     * background file wins and returns 1. Without one, the system wallpaper is used and 3 returned
     * when the default asset name is empty or use_sys_wp is set. Otherwise the default asset is
     * loaded and 1 returned.
     */
    public static int applyBackground(ImageView imageView, ImageLoader.Callback loadCallback) {
        if (!(imageView instanceof GestureImageView)) {
            // A GestureImageView keeps its own scaling; any other view is cropped to fill.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        int bgMode = 1;
        Context context = imageView.getContext();
        File existing = AppUtils.getBackgroundFile(context);
        if (existing.exists()) {
            ImageLoader.loadFile(imageView, existing.getAbsolutePath(), loadCallback);
        } else if (context.getString(R.string.default_wp).length() == 0 || Prefs.getBoolean(context, "ui", "use_sys_wp")) {
            loadSystemWallpaper(imageView);
            bgMode = 3;
        } else {
            loadAssetInto(context.getString(R.string.default_wp), imageView, loadCallback);
        }
        return bgMode;
    }
}

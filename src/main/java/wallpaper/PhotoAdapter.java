/*
 * Turns the fragment's loaded ImageInfo items into grid cells and opens a detail screen when one
 * is tapped. Item count, binding and clicks all read the fragment's shared result list, so they
 * see pages appended by PageLoadTask. Each cell stores its position as a view tag. onClick uses
 * that tag to find the item and build a JSON description of it for RemoteImageFragment.
 */
package wallpaper;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DialogBuilder;

import views.AspectRatioImageView;

import model.ImageInfo;
import model.PageResult;

import ui.picker.ViewHolderWrapper;

public final class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public final WallpaperFragment fragment;

    public PhotoAdapter(WallpaperFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final int getItemCount() {
        PageResult pageResult = this.fragment.result;
        // Returns zero until a first page arrives, since result or its items list may not exist
        // yet.
        return (pageResult == null || pageResult.items == null) ? 0 : pageResult.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolderWrapper viewHolderWrapper = new ViewHolderWrapper(new AspectRatioImageView(viewGroup.getContext()));
        // One listener serves every cell, and the position tag set during binding tells the cells
        // apart.
        viewHolderWrapper.itemView.setOnClickListener(this);
        AspectRatioImageView imageView = (AspectRatioImageView) viewHolderWrapper.contentView;
        // The 9/16 ratio gives portrait cells, matching the 0.5625 factor WallpaperFragment uses
        // when sizing grid items.
        imageView.setAspectRatio(9f / 16f);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return viewHolderWrapper;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolderWrapper viewHolderWrapper = (ViewHolderWrapper) viewHolder;
        ImageInfo imageInfo = (ImageInfo) this.fragment.result.items.get(position);
        // The suffix begins with &, so it joins correctly only when rawUrl already contains a
        // query string.
        RequestCreator requestCreator = Picasso.get().load(imageInfo.rawUrl + "&fm=jpg&fit=max&cs=tinysrgb&q=80&w=200");
        // The item's own color fills the cell until Picasso finishes loading the image.
        requestCreator.placeholder(new ColorDrawable(imageInfo.color));
        requestCreator.into((ImageView) viewHolderWrapper.contentView, null);
        // Set on every bind because a recycled view would otherwise keep the position of an
        // earlier item.
        viewHolderWrapper.itemView.setTag(position);
    }

    @Override
    public final void onClick(View view) {
        int position = (Integer) view.getTag();
        WallpaperFragment fragment = this.fragment;
        ImageInfo imageInfo = (ImageInfo) fragment.result.items.get(position);
        DialogBuilder dialogBuilder = new DialogBuilder(fragment, 17);
        RemoteImageFragment remoteImageFragment = new RemoteImageFragment();
        String json;
        try {
            // Builds an object with id, width, height, color, the raw URL under urls and the
            // author names under user, then passes it as the dialog's string argument. The color
            // mask drops alpha, so 0xFF3A5F7C is written as "#3A5F7C".
            json = new JSONObject().put("id", imageInfo.id).put("width", imageInfo.width).put("height", imageInfo.height)
                    .put("color", String.format("#%06X", Integer.valueOf(imageInfo.color & 0xffffff)))
                    .put("urls", new JSONObject().put("raw", imageInfo.rawUrl))
                    .put("user", new JSONObject().put("name", imageInfo.authorName).put("username", imageInfo.authorUsername))
                    .toString();
        } catch (JSONException e) {
            throw new RuntimeException();
        }
        dialogBuilder.show(false, remoteImageFragment, "v", json);
    }
}

/*
 * Lists installed system fonts in a RecyclerView, each row showing the same preview text drawn in
 * that font above the font's display name. The constructor builds the list once. From API 31 it
 * takes platform Font objects under /system/fonts/, sorts them and drops repeated file-and-style
 * entries. It then hands each run of entries sharing one file to
 * SerializedFont.removeUnsupportedWeights and wraps the rest as SerializedFont. Below API 31 it
 * wraps suffix-filtered file names from that directory as SystemFontFile. No rows appear until
 * previewText is set, and selectedPosition marks the one highlighted row.
 */
package app.quarirel;

import android.graphics.drawable.ColorDrawable;
import android.graphics.fonts.Font;
import android.graphics.fonts.SystemFonts;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import b0.FontComparator;
import androidx.core.graphics.ColorUtils;
import app.view.FileSuffixFilter;
import app.view.FontProvider;
import app.view.SerializedFont;
import app.view.SystemFontFile;
import raldezo.gesture.R;
import links.AppLinks;
import app.util.AppUtils;

public final class FontAdapter extends RecyclerView.Adapter {
    
    /**
     * Text shown in every row; while it is null, getItemCount reports no rows.
     */
    public CharSequence previewText;
    /**
     * Position of the highlighted row, or -1 for none.
     */
    public int selectedPosition = -1;
    /**
     * Holds SerializedFont or SystemFontFile entries depending on API level; binding casts each
     * entry to FontProvider.
     */
    public final ArrayList fonts;
    /**
     * One listener for all rows; it can read the tapped row's position from the Integer tag set
     * during binding.
     */
    public final View.OnClickListener itemClickListener;
    
    /**
     * View.setForeground exists only from API 23, so older devices get no highlight. The overlay
     * is the theme's primary color with alpha 30 of 255. Passing null clears the overlay from a
     * recycled row.
     */
    public static void highlightItem(FontViewHolder holder, boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final ColorDrawable colorDrawable;
            if (enable) {
                colorDrawable = new ColorDrawable(ColorUtils.setAlphaComponent(AppUtils.getThemeColor(holder.itemView.getContext(), R.attr.colorPrimary), 30));
            } else {
                colorDrawable = null;
            }
            holder.itemView.setForeground(colorDrawable);
        }
    }
    
    public FontAdapter(View.OnClickListener listener) {
        super();
        final ArrayList providers;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final ArrayList<Font> list = new ArrayList<>();
            for (final Font font : SystemFonts.getAvailableFonts()) {
                final File file = font.getFile();
                // Fonts with no file, or with a file outside /system/fonts/, are skipped, as are
                // file names AppLinks excludes.
                if (file != null && file.getAbsolutePath().startsWith("/system/fonts/") && !AppLinks.isExcludedFontFile(font.getFile().getName())) {
                    list.add(font);
                }
            }
            // The passes below only compare neighbours, so they act only on entries that this sort
            // places side by side.
            list.sort(new FontComparator(6, 0));
            {
                // drop repeated entries with the same file and style
                final Iterator<Font> iterator = list.iterator();
                // previous stays on the last kept entry, so in a run of three identical entries
                // the second and third are both removed.
                Font previous = null;
                while (iterator.hasNext()) {
                    final Font next = iterator.next();
                    if (previous != null &&
                            next.getFile().getPath().equals(previous.getFile().getPath()) &&
                            next.getStyle().equals(previous.getStyle())) {
                        iterator.remove();
                    } else {
                        previous = next;
                    }
                }
            }
            // walk backwards over runs of entries sharing one font file
            int iUpper = 0;
            String currentFont = null;
            
            // iUpper is the highest index of the run being walked. When the file changes at i, the
            // run spans i + 1 to iUpper and is passed with i as its exclusive lower bound. For
            // paths A, B, B, B, C, the C and A entries form single-entry runs, and at i = 0 the B
            // run gives the call (3, 0).
            for (int i = list.size() - 1; i >= 0; i--) {
                final String previousFont = currentFont;
                currentFont = list.get(i).getFile().getPath();
                if (previousFont == null) {
                    iUpper = i;
                } else if (previousFont.equals(currentFont)) {
                    // Reaching index 0 inside a run of two or more closes that run with -1 as the
                    // bound; two entries sharing one file give (1, -1).
                    if (i == 0 && iUpper >= 1) {
                        SerializedFont.removeUnsupportedWeights(iUpper, -1, list);
                    }
                } else {
                    // A run of one entry, where iUpper - i is 1, is not passed on.
                    if (iUpper - i > 1) {
                        SerializedFont.removeUnsupportedWeights(iUpper, i, list);
                    }
                    iUpper = i;
                }
            }
            final ArrayList<SerializedFont> array = new ArrayList<>(list.size());
            for (final Font element : list) {
                array.add(new SerializedFont(element));
            }
            providers = array;
        } else {
            final List extensions = Arrays.asList("ttf", "otf");
            // File.list returns null when the directory cannot be read, which leaves the adapter
            // with an empty list.
            final String[] fontList = new File("/system/fonts/").list(new FileSuffixFilter(extensions, 0));
            if (fontList != null) {
                Arrays.sort(fontList, new FontComparator(5, 0));
            }
            if (fontList != null) {
                final ArrayList<SystemFontFile> files = new ArrayList<>(fontList.length);
                for (final String name : fontList) {
                    files.add(new SystemFontFile(name));
                }
                providers = files;
            } else {
                providers = new ArrayList();
            }
        }
        this.fonts = providers;
        this.itemClickListener = listener;
    }
    
    public final FontViewHolder inflateHolder(final ViewGroup group) {
        final FontViewHolder holder = new FontViewHolder((ViewGroup)LayoutInflater.from(group.getContext()).inflate(R.layout.pts, group, false));
        holder.title.setTextSize(2, 22.0f);
        holder.subtitle.setTextSize(2, 12.0f);
        // Every row shares the adapter's single click listener.
        holder.itemView.setOnClickListener(this.itemClickListener);
        return holder;
    }
    
    @Override
    public final int getItemCount() {
        return (this.previewText == null) ? 0 : this.fonts.size();
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final FontViewHolder holder = (FontViewHolder)viewHolder;
        
        holder.title.setText(previewText);
        final FontProvider provider = (FontProvider)this.fonts.get(i);
        AppLinks.applyFont(holder.title, provider);
        final String name = provider.getDisplayName();
        holder.subtitle.setText(name);
        
        // The tag is the position at bind time, and the shared click listener reads it back.
        holder.itemView.setTag(Integer.valueOf(i));
        highlightItem(holder, i == selectedPosition);
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return inflateHolder(viewGroup);
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i, final List list) {
        final FontViewHolder holder = (FontViewHolder)viewHolder;
        // A non-empty payload list means only the selection changed, so only the highlight is
        // redone. An empty list falls back to super, which performs the full bind.
        if (list.isEmpty()) {
            super.onBindViewHolder(holder, i, list);
            return;
        }
        highlightItem(holder, i == selectedPosition);
    }
}

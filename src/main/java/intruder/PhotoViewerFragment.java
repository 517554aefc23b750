/*
 * Shows intruder photos full screen in a swipeable pager. It reuses ItemListAdapter with a
 * full-size ImageView per page and starts at the page given by the "i" argument.
 */
package intruder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.util.DialogBuilder;

import raldezo.gesture.R;

/**
 * The intruder photos ("f"), one a page, opened at index "i".
 */
public class PhotoViewerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager2 pager = new ViewPager2(inflater.getContext());
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new ItemListAdapter((List<String>) DialogBuilder.getArgument(this, "f", null)) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // The id lets BaseViewHolder find the image, because findViewById returns the view
                // itself when its own id matches.
                image.setId(R.id.image);
                // ViewPager2 requires each page to match its parent in both directions, and -1 is
                // MATCH_PARENT.
                image.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new BaseViewHolder(image);
            }
        });
        // Jumps to the page without the scroll animation. With no "f" list, the pager has 4 blank
        // pages.
        pager.setCurrentItem((Integer) DialogBuilder.getArgument(this, "i", 0), false);
        return pager;
    }
}

/*
 * Shows intruder photos full-screen in a swipeable pager. The launching intent gives the image
 * paths as one ";"-joined "path" extra, and its "position" extra picks the first page shown. A
 * later intent rebuilds the adapter from scratch. While the activity lives, a receiver registered
 * in onCreate and unregistered in onDestroy keeps the adapter's path list in step with add and
 * remove broadcasts. Each page decodes its bitmap off the main thread, then moves its ViewAnimator
 * from child 0 to child 1 and shows the image with its capture time.
 */
package raldezo.common.intruder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;


import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import raldezo.gesture.R;
import raldezo.intruder.IntruderUtils;

public class IntruderViewerActivity extends AppCompatActivity {

    public ViewPager pager;
    public ImageViewerAdapter adapter;
    public BroadcastReceiver receiver;

    /**
     * Formats the time from IntruderUtils.getCaptureTime as month/day/two-digit year with a
     * 24-hour clock, always in the US locale.
     */
    public static String formatTime(Context context, String path) {

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.US);
        return format.format(new Date(IntruderUtils.getCaptureTime(path)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        pager.setId(R.id.pager);
        setContentView(pager);
        Intent intent = getIntent();
        // The adapter is created before the receiver is registered, so broadcasts never arrive
        // while adapter is still null.
        setupPager(intent);
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntruderUtils.getAddedAction(this));
        filter.addAction(IntruderUtils.getRemovedAction(this));
        receiver = new IntruderReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Replaces the whole adapter and jumps to the new intent's "position" (0 if absent),
        // dropping any paths added or removed by broadcasts since.
        setupPager(intent);
    }

    public final void setupPager(Intent intent) {

        adapter = new ImageViewerAdapter(intent);
        pager.setAdapter(adapter);
        pager.setCurrentItem(intent.getIntExtra("position", 0), false);
    }

    public class ImageViewerAdapter extends PagerAdapter {

        public List<String> paths;

        public ImageViewerAdapter(Intent intent) {

            // Pages follow the extra's order: "a.jpg;b.jpg" gives page 0 a.jpg and page 1 b.jpg.
            String[] array = intent.getStringExtra("path").split(";");
            paths = new ArrayList<>(array.length);
            Collections.addAll(paths, array);
        }

        @Override
        public int getItemPosition(Object object) {

            // The path tag set in instantiateItem lets the pager find where a live page now sits
            // after the list has shifted.
            String path = (String) ((View) object).getTag();
            int index = paths.indexOf(path);
            // -2 tells the pager that the item is gone
            return index == -1 ? -2 : index;
        }

        @Override
        public int getCount() {

            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            String path = paths.get(position);
            View view = View.inflate(container.getContext(), R.layout.intruder_viewer, null);
            view.setTag(path);
            container.addView(view, 0);
            // Each instantiated page starts its own decode, so a page that is destroyed and built
            // again is decoded again.
            new ThumbnailTask(view).execute(path);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }
    }

    private class IntruderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (IntruderUtils.getAddedAction(context).equals(action)) {

                String path = intent.getStringExtra("path");
                // A new photo goes to index 0, so every existing page moves right by one;
                // getItemPosition reports the new indexes, and those pages shift instead of being
                // rebuilt.
                adapter.paths.add(0, path);
                adapter.notifyDataSetChanged();
            }
            else if (IntruderUtils.getRemovedAction(context).equals(action)) {
                String path = intent.getStringExtra("path");
                // The pager is only notified when the path was actually in the list.
                if (adapter.paths.remove(path)) {

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        public WeakReference<ViewAnimator> animatorRef;
        public String path;

        public ThumbnailTask(View itemView) {

            // The page view is held weakly so a pending decode does not keep a discarded page
            // alive; onPostExecute checks for null.
            animatorRef = new WeakReference<>((ViewAnimator) itemView.findViewById(R.id.root));
        }

        @Override
        public Bitmap doInBackground(String... params) {

            // Kept for onPostExecute, which needs the path to format the capture time.
            path = params[0];
            return BitmapFactory.decodeFile(path);
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // Child 0 stays visible while the bitmap is decoding.
            animatorRef.get().setDisplayedChild(0);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            ViewAnimator animator = animatorRef.get();
            if (animator != null) {

                animator.setDisplayedChild(1);
                ((ImageView) animator.findViewById(R.id.image)).setImageBitmap(bitmap);
                ((TextView) animator.findViewById(R.id.time)).setText(formatTime(animator.getContext(), path));
            }
        }
    }
}

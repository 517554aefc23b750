package raldezo.common.intruder;

import a.b.k.k;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.viewpager.widget.ViewPager;

import app.core.Ids;
import app.core.Layouts;
import app.core.data.IntruderStore;
import app.core.ui.UiUtils;
import app.core.widget.ImagePager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import shared.common.util.Utils;

public class IntruderViewerActivity extends k {

    public ViewPager pager;
    public ImageViewerAdapter adapter;
    public BroadcastReceiver receiver;

    public static String formatTime(Context context, String path) {

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.US);
        return format.format(new Date(IntruderStore.getTime(context, path)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        UiUtils.setUpActivity(this);
        pager = new ImagePager(this);
        setContentView(pager);
        Intent intent = getIntent();
        setupPager(intent);
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntruderStore.getAddedAction(this));
        filter.addAction(IntruderStore.getRemovedAction(this));
        receiver = new IntruderReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {

        Utils.unregisterReceiverSafely(this, receiver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        setupPager(intent);
    }

    public final void setupPager(Intent intent) {

        adapter = new ImageViewerAdapter(intent);
        pager.setAdapter(adapter);
        pager.setCurrentItem(intent.getIntExtra("position", 0), false);
    }

    public class ImageViewerAdapter extends a.u.a.a_2 {

        public List<String> paths;

        public ImageViewerAdapter(Intent intent) {

            String[] array = intent.getStringExtra("path").split(";");
            paths = new ArrayList<>(array.length);
            Collections.addAll(paths, array);
        }

        @Override
        public int a(Object object) {

            String path = (String) ((View) object).getTag();
            int index = paths.indexOf(path);
            // -2 tells the pager that the item is gone
            return index == -1 ? -2 : index;
        }

        @Override
        public int a() {

            return paths.size();
        }

        @Override
        public Object a(ViewGroup container, int position) {

            String path = paths.get(position);
            View view = View.inflate(container.getContext(), Layouts.intruder_viewer, null);
            view.setTag(path);
            container.addView(view, 0);
            new ThumbnailTask(view).execute(path);
            return view;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean a(View view, Object object) {

            return view == object;
        }
    }

    private class IntruderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (IntruderStore.getAddedAction(context).equals(action)) {

                String path = intent.getStringExtra("path");
                adapter.paths.add(0, path);
                adapter.b();
            }
            else if (IntruderStore.getRemovedAction(context).equals(action)) {
                String path = intent.getStringExtra("path");
                if (adapter.paths.remove(path)) {

                    adapter.b();
                }
            }
        }
    }

    public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        public WeakReference<ViewAnimator> animatorRef;
        public String path;

        public ThumbnailTask(View itemView) {

            animatorRef = new WeakReference<>((ViewAnimator) itemView.findViewById(Ids.root));
        }

        @Override
        public Bitmap doInBackground(String... params) {

            path = params[0];
            return Utils.loadBitmap(IntruderViewerActivity.this, path);
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            animatorRef.get().setDisplayedChild(0);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            ViewAnimator animator = animatorRef.get();
            if (animator != null) {

                animator.setDisplayedChild(1);
                ((ImageView) animator.findViewById(Ids.image)).setImageBitmap(bitmap);
                ((TextView) animator.findViewById(Ids.time)).setText(formatTime(animator.getContext(), path));
            }
        }
    }
}

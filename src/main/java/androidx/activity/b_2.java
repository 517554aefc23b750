/*
 * Runs one of many small actions against the single object t given at construction, choosing the
 * action by the integer kind s. Nothing happens until run is called; run then casts t to the type
 * that kind expects and performs that action. Both fields are final, so each instance always
 * performs the same action. It must be built with a matching kind and target, or the cast fails
 * when run executes. Kinds 8, 9 and 23 delegate to the private methods a, b and c, which hold the
 * longer work.
 */
package androidx.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i1_2;
import androidx.lifecycle.k0_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.squareup.picasso.f0_2;

import raldezo.events.j0_2;
import raldezo.events.u0_2;

import j2.a0_2;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import ls.gesture.AppActivity;
import ls.gesture.DefaultGesture;

import lanroro.iap.BillingManager;

import styles.ClockStyles;

import u3.m1_2;
import u3.q1_2;

import v8.v_2;

public final class b_2 implements Runnable {
    /**
     * Selects the branch in run; any value without its own case label falls through to the default
     * branch.
     */
    public final int s;
    /**
     * Typed as Object and cast inside run to the class the kind s needs, so a mismatched pair
     * fails with ClassCastException only when run executes.
     */
    public final Object t;

    /**
     * Argument order is target first and kind second, the reverse of the field declarations.
     */
    public b_2(Object target, int kind) {
        this.s = kind;
        this.t = target;
    }

    @Override
    public void run() {
        switch (s) {
            case 0:
                ((ComponentActivity) t).invalidateOptionsMenu();
                break;
            case 1: {
                j_2 executor = (j_2) t;
                Runnable pending = executor.t;
                if (pending != null) {
                    pending.run();
                    // Cleared only after the pending runnable returns, so a second run finds null
                    // and does nothing; if the runnable throws, the reference stays set.
                    executor.t = null;
                }
                break;
            }
            case 2:
                m_2.a((m_2) t);
                break;
            case 4: {
                final Activity activity = (Activity) t;
                // static read keeps the class initialized
                Object compat = d0.e_2.a;
                // A finishing activity is left alone and is not recreated by any path.
                if (!activity.isFinishing()) {
                    boolean applied = false;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 the stock recreate is used directly and no reflection is
                    // involved.
                    if (sdk >= 28) {
                        Class<?> threadClass = d0.g_2.a;
                        activity.recreate();
                        applied = true;
                    } else {
                        // Reflection-based relaunch below API 28
                        Class<?> threadClass = d0.g_2.a;
                        // On API 26 and 27 the reflected method f must have been found; on every
                        // level below 28 at least one of e or d must also be non-null, or the
                        // fallback recreate runs.
                        boolean isOreo = sdk == 26 || sdk == 27;
                        Method relaunchMethod = d0.g_2.f;
                        if ((!isOreo || relaunchMethod != null)
                                && (d0.g_2.e != null || d0.g_2.d != null)) {
                            try {
                                // Both the token from field c and the instance from field b must
                                // be non-null. If either is null, applied stays false and the
                                // plain recreate below runs.
                                final Object mToken = d0.g_2.c.get(activity);
                                if (mToken != null) {
                                    final Object mInstance = d0.g_2.b.get(activity);
                                    if (mInstance != null) {
                                        final Application application = activity.getApplication();
                                        final d0.f_2 activityCallbacks = new d0.f_2(activity);
                                        // Callbacks are registered and the first j_2 task is
                                        // posted before the relaunch call, so both are in place
                                        // while it runs.
                                        application.registerActivityLifecycleCallbacks(activityCallbacks);

                                        final Handler handler = d0.g_2.g;
                                        handler.post(new androidx.appcompat.widget.j_2(activityCallbacks, mToken, 2));

                                        try {
                                            if (isOreo) {
                                                // Passes the token first, followed by nulls, a zero
                                                // and false values for the remaining eight
                                                // arguments.
                                                relaunchMethod.invoke(mInstance, mToken, null,
                                                        null, 0, false, null, null, false, false);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // The finally block posts the second task even when
                                            // invoke throws; the catch then resets applied, so the
                                            // stock recreate still runs afterwards.
                                            handler.post(new androidx.appcompat.widget.j_2(application, activityCallbacks, 3));
                                        }
                                        applied = true;
                                    }
                                }
                            } catch (Throwable e) {
                                applied = false;
                            }
                        }
                    }
                    /* Fall back to stock Activity recreate if the
                     * reflection path was unavailable or failed. */
                    if (!applied) {
                        activity.recreate();
                    }
                }
                break;
            }
            case 5: {
                ArrayList<View> transitioningViews = (ArrayList<View>) t;
                f0_2.p(transitioningViews, "$transitioningViews");
                i1_2.a(View.INVISIBLE, transitioningViews);
                break;
            }
            case 6:
                Fragment.z((Fragment) t);
                break;
            case 7: {
                k0_2 _this = (k0_2) t;
                k0_2 instance = k0_2.A;
                f0_2.p(_this, "this$0");
                // When counter t is zero, flag u is set and ON_PAUSE is sent.
                if (_this.t == 0) {
                    _this.u = true;
                    _this.x.e(androidx.lifecycle.n_2.ON_PAUSE);
                }
                // Checked after the first block, so when both t and s are zero a single run sends
                // ON_PAUSE and then ON_STOP. With s above zero only ON_PAUSE goes out.
                if (_this.s == 0 && _this.u) {
                    _this.x.e(androidx.lifecycle.n_2.ON_STOP);
                    _this.v = true;
                }
                break;
            }
            case 8:
                a();
                break;
            case 9:
                b();
                break;
            case 10: {
                p3.m_2 controller = (p3.m_2) t;
                // getClass throws NullPointerException when t is null, before the task is built.
                controller.getClass();
                s0.c_2 task = new s0.c_2(controller, 6);
                ((q3.k_2) controller.d).j(task);
                break;
            }
            case 11: {
                q1_2 stoppable = (q1_2) t;
                int kindNone = j0_2.c;
                stoppable.c();
                break;
            }
            case 12:
                ((v3.q_2) t).w.c();
                break;
            case 13: {
                z3.i_2 subscription = (z3.i_2) t;
                // Flag u makes this a one-time action: once set, later runs skip the listener call
                // and the removal.
                if (!subscription.u) {
                    z3.n_2 listener = subscription.t;
                    if (listener != null) {
                        listener.b(subscription.s);
                    }
                    // Removes the subscription from v.E and marks it done, so the listener hears b
                    // with s at most once.
                    subscription.v.E.remove(subscription);
                    subscription.u = true;
                }
                break;
            }
            case 14:
                ((z3.e_2) t).b(null);
                break;
            case 15: {
                MediaCodec mc = (MediaCodec) t;
                mc.start();
                break;
            }
            case 16: {
                final h5.f_2 playerView = (h5.f_2) t;
                final int mode = h5.f_2.C0;
                playerView.e(false);
                break;
            }
            case 17: {
                l5.k_2 videoSurface = (l5.k_2) t;
                Surface surface = videoSurface.z;
                if (surface != null) {
                    // Listeners receive Z(null) only when a Surface existed, and they get it
                    // before the texture and surface are released.
                    for (m1_2 listener : (CopyOnWriteArrayList<m1_2>) videoSurface.s) {
                        listener.s.Z(null);
                    }
                }
                SurfaceTexture texture = videoSurface.y;
                if (texture != null) {
                    texture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                // Both fields are nulled, so a repeated run finds nothing to notify or release.
                videoSurface.y = null;
                videoSurface.z = null;
                break;
            }
            case 19: {
                q5.d_2 runnable = (q5.d_2) t;
                // Flag c is cleared on every run, before deciding whether to continue.
                runnable.c = false;
                SideSheetBehavior behavior = (SideSheetBehavior) runnable.e;
                w0.d_2 viewDragHelper = behavior.i;
                if (viewDragHelper != null && viewDragHelper.g()) {
                    // While the drag helper's g() returns true, a is called again with the same
                    // target b.
                    runnable.a(runnable.b);
                } else if (behavior.h == SideSheetBehavior.STATE_SETTLING) {
                    // Otherwise s is called with target b, but only if the sheet is still in
                    // STATE_SETTLING.
                    behavior.s(runnable.b);
                }
                break;
            }
            case 20:
                ((m6.e_2) t).t(true);
                break;
            case 21: {
                m6.l_2 controller1 = (m6.l_2) t;
                // The current popup visibility is passed to t and also stored in m, so m holds the
                // value seen on the last run.
                boolean b = controller1.h.isPopupShowing();
                controller1.t(b);
                controller1.m = b;
                break;
            }
            case 22: {
                q8.d_2 presenter = (q8.d_2) t;
                Object lock = q8.d_2.m;
                presenter.b(false);
                break;
            }
            case 23:
                c();
                break;
            case 24: {
                v8.f0_2 task = (v8.f0_2) t;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " +
                        task.a.getAction() +
                        " finishing.");
                // Completes b with null, whether or not the intent's processing ever ended.
                task.b.trySetResult(null);
                break;
            }
            case 25: {
                RecyclerView recyclerView = (RecyclerView) t;
                recyclerView.requestLayout();
                break;
            }
            case 26:
                BillingManager.refresh((BillingManager) t);
                break;
            case 27: {
                AppActivity activity = (AppActivity) t;
                final int mode = AppActivity.MODE;
                activity.getClass();
                // Uses DefaultGesture when f0_2.X() returns true, and otherwise
                // ClockStyles.create(0). The choice is passed to f with true.
                new r2.l_2(activity).f(true, f0_2.X() ? new DefaultGesture() : ClockStyles.create(0));
                break;
            }
            case 28:
                ((Animator) t).start();
                break;
            default: {
                // Every kind without its own case lands here, such as 3, 18 or anything above 28,
                // so t must then be an IntruderCaptureThread.
                intruder.IntruderCaptureThread cameraThread = (intruder.IntruderCaptureThread) t;
                final int defaultFlag = intruder.IntruderCaptureThread.defaultFlag;
                cameraThread.getClass();

                // Only the static quitLooper is called; the instance is just cast and
                // null-checked.
                intruder.IntruderCaptureThread.quitLooper();
                break;
            }
        }
    }

    private void b() {
        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) t;
        f0_2.p(worker, "this$0");
        // Returns at once, without completing anything, when v.s is already a t2.a_2.
        if (worker.v.s instanceof t2.a_2) {
            return;
        }
        String delegateClassName = worker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        androidx.work.q_2 logger = androidx.work.q_2.d();
        f0_2.o(logger, "get()");
        // A null or empty class name completes v with an androidx.work.l_2 and stops. The later
        // checks do the same when the factory returns no delegate and when no work spec exists for
        // this id.
        if (delegateClassName == null || delegateClassName.length() == 0) {
            logger.b(v2.a_2.a, "No worker to delegate to.");
            t2.j_2 settableFuture = worker.v;
            f0_2.o(settableFuture, "future");
            settableFuture.h(new androidx.work.l_2());
            return;
        }
        // The factory result is stored in worker.w and read back, so the null check and the later
        // startWork both use that field.
        worker.w = worker.getWorkerFactory().a(worker.getApplicationContext(), delegateClassName, worker.s);
        androidx.work.p_2 delegate = worker.w;
        if (delegate == null) {
            logger.a(v2.a_2.a, "No worker to delegate to.");
            t2.j_2 settableFuture2 = worker.v;
            f0_2.o(settableFuture2, "future");
            settableFuture2.h(new androidx.work.l_2());
            return;
        }
        a0_2 workManagerImpl = a0_2.E(worker.getApplicationContext());
        r2.t_2 workSpecDao = workManagerImpl.F.w();
        String uuid = worker.getId().toString();
        f0_2.o(uuid, "id.toString()");
        r2.r_2 workSpec = workSpecDao.i(uuid);
        if (workSpec == null) {
            t2.j_2 settableFuture3 = worker.v;
            f0_2.o(settableFuture3, "future");
            settableFuture3.h(new androidx.work.l_2());
            return;
        }
        r2.i_2 trackers = workManagerImpl.M;
        f0_2.o(trackers, "workManagerImpl.trackers");
        n2.c_2 workConstraintsTracker = new n2.c_2(trackers, worker);
        // The tracker receives this worker's work spec, wrapped as an Iterable by f0_2.Z. It is
        // then asked through a about this worker's id only.
        workConstraintsTracker.c((Iterable) f0_2.Z(workSpec));
        String uuid2 = worker.getId().toString();
        f0_2.o(uuid2, "id.toString()");
        if (workConstraintsTracker.a(uuid2)) {
            logger.a(v2.a_2.a, "Constraints met for delegate " + delegateClassName);
            try {
                androidx.work.p_2 startedDelegate = worker.w;
                f0_2.m(startedDelegate);
                l7.a_2 startWork = startedDelegate.startWork();
                f0_2.o(startWork, "delegate!!.startWork()");
                // The result is not set here: the u0_2 listener of kind 11 handles startWork's
                // completion on the worker's background executor.
                startWork.addListener(new u0_2(11, worker, startWork), worker.getBackgroundExecutor());
            } catch (Throwable th) {
                String tag = v2.a_2.a;
                String message = android.support.v4.media.session.a_2.j("Delegated worker ", delegateClassName,
                        " threw exception in startWork.");
                // Level 3 equals Log.DEBUG, so the stack trace is printed only when the logger's
                // level a is debug or lower.
                if (logger.a <= 3) {
                    Log.d(tag, message, th);
                }
                synchronized (worker.t) {
                    // Under lock t, flag u picks the outcome. When set, v gets an m_2, logged as a
                    // retry; when clear, it gets an l_2.
                    if (worker.u) {
                        logger.a(tag, "Constraints were unmet, Retrying.");
                        t2.j_2 settableFuture4 = worker.v;
                        f0_2.o(settableFuture4, "future");
                        settableFuture4.h(new androidx.work.m_2());
                    } else {
                        t2.j_2 settableFuture5 = worker.v;
                        f0_2.o(settableFuture5, "future");
                        settableFuture5.h(new androidx.work.l_2());
                    }
                }
            }
        } else {
            logger.a(v2.a_2.a, "Constraints not met for delegate " + delegateClassName + ". Requesting retry.");
            t2.j_2 settableFuture6 = worker.v;
            f0_2.o(settableFuture6, "future");
            // Unmet constraints give an m_2 result, the same type used for the retry case above.
            settableFuture6.h(new androidx.work.m_2());
        }
    }

    private void a() {
        v1.m_2 this$0 = (v1.m_2) t;
        // Clearing g and calling i.d() both happen while holding l, so another holder of l never
        // sees one step without the other.
        synchronized (this$0.l) {
            this$0.g = false;
            this$0.i.d();
        }
    }

    private void c() {
        v_2 store = (v_2) t;
        // Holds the deque's own monitor for the whole join and write.
        synchronized (store.d) {
            SharedPreferences.Editor editor = store.a.edit();
            String key = store.b;
            StringBuilder sb = new StringBuilder();
            // Each entry is followed by separator c. Entries x and y with c as a comma give "x,y,"
            // with a trailing comma, and an empty deque stores an empty string.
            for (String entry : (ArrayDeque<String>) store.d) {
                sb.append(entry);
                sb.append(store.c);
            }
            // commit writes synchronously, so the lock is released only after the preferences are
            // saved.
            editor.putString(key, sb.toString()).commit();
        }
    }
}

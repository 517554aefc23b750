/*
 * Runs background work on a fixed pool of four threads and posts work to the main thread through a
 * handler that is built lazily. postToMainThread uses double-checked locking on lock with the
 * volatile mainHandler, so when several threads post first at the same time only one handler is
 * created. The pool's threads come from NamedThreadFactory in its numbered-name mode.
 */
package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import b8.c1_2;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultTaskExecutor extends c1_2 {
	public final Object lock = new Object();
	public volatile Handler mainHandler;
	public final ExecutorService diskExecutor;

	public DefaultTaskExecutor() {
		super(null);
		diskExecutor = Executors.newFixedThreadPool(4, new NamedThreadFactory(this));
	}

	public void executeOnDiskIo(Runnable runnable) {
		diskExecutor.execute(runnable);
	}

	public boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static Handler createHandler(Looper looper) {
		Handler handler;
		// On API 28 and later the handler comes from l.d_2.a and no reflection is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return l.d_2.a(looper);
		}
		// the async Handler constructor is hidden on older versions, so it is looked up by reflection
		try {
			handler = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE)
				.newInstance(looper, null, Boolean.TRUE);
		} catch (IllegalAccessException | InstantiationException | NoSuchMethodException
				 | InvocationTargetException ignored) {
			// If the three-argument constructor is missing or fails, this falls back to a plain
			// Handler, whose messages are not asynchronous.
			handler = new Handler(looper);
		}
		return handler;
	}
	
	public void postToMainThread(Runnable runnable) {
		if (mainHandler == null) {
			synchronized (lock) {
				if (mainHandler == null) {
					mainHandler = createHandler(Looper.getMainLooper());
				}
			}
		}
		mainHandler.post(runnable);
	}
}

/*
 * Gives a NativeBridge that can be used before its real implementation exists. The constructor
 * registers a callback with the deferred provider, and that callback stores any bridge it receives
 * in an atomic reference. Each query reads that reference once. While it is still null, the query
 * answers with a default: EMPTY_SESSION or false. Opening a session never calls the delegate
 * directly; it is wrapped in a task and registered with the same provider.
 */
package crash.bridge;

import android.util.Log;

import deferred.DeferredProvider;

import helper.DragHelper;

import java.util.concurrent.atomic.AtomicReference;

import session.SessionCallback;

import tasks.DeferredOpenSession;

import text.ListJoiner;

/**
 * A NativeBridge implementation that forwards to a delegate when available.
 *
 * <p>Until a delegate is available, queries return defaults, and opening a
 * session is deferred to the queue.
 */
public final class CrashlyticsNativeBridge implements NativeBridge {
  /**
   * Shared result of resolveSession for every call made while no delegate has been set.
   */
  public static final DragHelper EMPTY_SESSION = new DragHelper(null);

  public final AtomicReference<NativeBridge> currentDelegate;
  public final DeferredProvider deferredQueue;

  public CrashlyticsNativeBridge(DeferredProvider deferredQueue) {
    this.currentDelegate = new AtomicReference<>();

    this.deferredQueue = deferredQueue;
    deferredQueue.register(nativeBridge -> currentDelegate.set(nativeBridge));
  }

  @Override
  public DragHelper resolveSession(String sessionId) {
    // Read once into a local so the null check and the forwarded call use the same delegate, even
    // if the callback sets it in between.
    NativeBridge delegate = currentDelegate.get();

    return (delegate == null) ? EMPTY_SESSION : delegate.resolveSession(sessionId);
  }

  @Override
  public boolean isReady() {
    NativeBridge delegate = currentDelegate.get();

    return (delegate != null) && delegate.isReady();
  }

  @Override
  public boolean hasSession(String sessionId) {
    final NativeBridge delegate = currentDelegate.get();

    return (delegate != null) && delegate.hasSession(sessionId);
  }

  @Override
  public void deferOpenSession(
      String sessionId, String generator, long startedAtSeconds, SessionCallback executor) {
    String message = ListJoiner.join("Deferring native open session: ", sessionId);
    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
      Log.v("FirebaseCrashlytics", message, null);
    }

    DeferredOpenSession task =
        new DeferredOpenSession(
            sessionId,
            generator,
            startedAtSeconds,
            executor,
            3);

    deferredQueue.register(task);
  }

}

/*
 * A process-wide singleton that forwards disk work, main-thread checks and main-thread posts to
 * the one DefaultTaskExecutor it owns. getInstance uses double-checked locking on the class with
 * the volatile instance field, so concurrent first calls create only one instance.
 */
package app.executor;

import b8.c1_2;

public final class TaskExecutor extends c1_2 {
	
	public static volatile TaskExecutor instance;
	public final DefaultTaskExecutor defaultExecutor;
	public static final l.a_2 serialExecutor = new l.a_2(1);
	
	public TaskExecutor() {
		super(null);
		defaultExecutor = new DefaultTaskExecutor();
	}
	
	/**
	 * Gets the singleton instance.
	 *
	 * @return The singleton instance.
	 */
	public static TaskExecutor getInstance() {
		// After the first creation, this lock-free read serves every call.
		if (instance != null) {
			return instance;
		}
		synchronized (TaskExecutor.class) {
			if (instance == null) {
				instance = new TaskExecutor();
			}
		}
		return instance;
	}
	
	public void executeOnDiskIo(Runnable runnable) {
		defaultExecutor.executeOnDiskIo(runnable);
	}
	
	public boolean isMainThread() {
		return defaultExecutor.isMainThread();
	}
	
	public void postToMainThread(Runnable runnable) {
		defaultExecutor.postToMainThread(runnable);
	}
}

/*
 * Builds threads in one of three modes, chosen by which constructor ran. Each mode keeps its data
 * in the shared target and counter fields, whose real types differ by kind. newThread switches on
 * kind and casts those fields back. Kind 0 numbers plain threads from 0, kind 1 renames threads
 * from the default factory counting from 1, and kind 2 wraps the task and adds the caller's prefix
 * to an AtomicLong count.
 */
package app.executor;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.util2.WrappedRunnable;

/**
 * Factory for creating named threads.
 */
public final class NamedThreadFactory implements ThreadFactory {
	public final int kind;
	public final Object target;
	/**
	 * Holds an AtomicInteger for kinds 0 and 1 but the name prefix String for kind 2. Both types
	 * are Serializable, so one field fits all three.
	 */
	public final Serializable counter;
	
	public NamedThreadFactory(DefaultTaskExecutor defaultTaskExecutor) {
		this.kind = 0;
		this.target = defaultTaskExecutor;
		this.counter = new AtomicInteger(0);
	}

	public NamedThreadFactory() {
		this.kind = 1;
		this.target = Executors.defaultThreadFactory();
		this.counter = new AtomicInteger(1);
	}
	
	public NamedThreadFactory(String string, AtomicLong aLong) {
		this.kind = 2;
		this.counter = string;
		this.target = aLong;
	}
	
	@Override
	public Thread newThread(Runnable runnable) {
		int kind = this.kind;
		Object target = this.target;
		Serializable counter = this.counter;
		switch (kind) {
			case 0: {
				Thread bgThread = new Thread(runnable);
				// getAndIncrement gives each thread a distinct number even when the pool creates
				// threads concurrently. The first thread gets 0.
				bgThread.setName("arch_disk_io_" + ((AtomicInteger)counter).getAndIncrement());
				return bgThread;
			}
			case 1: {
				Thread thread = ((ThreadFactory) target).newThread(runnable);
				thread.setName("PlayBillingLibrary-" + ((AtomicInteger)counter).getAndIncrement());
				return thread;
			}
			default:
				Thread thread = Executors.defaultThreadFactory()
					.newThread(new WrappedRunnable(runnable));
				// The AtomicLong comes from the caller, so factories given the same one draw from
				// one sequence. For example, prefix "w-" with the count at 5 names the thread w-5
				// and leaves 6.
				thread.setName((String) counter + ((AtomicLong) target).getAndIncrement());
				return thread;
		}
	}
}

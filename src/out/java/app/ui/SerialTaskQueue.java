package app.ui;

import android.os.AsyncTask;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs queued tasks one at a time, or builds instances through an allocator,
 * depending on how its fields are set.
 */
public final class SerialTaskQueue implements ObjectConstructor {

	public Object executor;

	public Object queue;

	public Object currentTask;

	/**
	 * poll returns null on an empty deque. currentTask is then cleared to null, and nothing is
	 * started.
	 */
	public void scheduleNext() {
	    AsyncTask task = (AsyncTask) ((ArrayDeque) queue).poll();
	    currentTask = task;
	    // The task runs on the executor held in the executor field. Calling this while the
	    // previous task is still running starts a second task.
	    if (task != null) task.executeOnExecutor((ThreadPoolExecutor) executor);
	}

    /**
     * On this path, executor holds the allocator, queue holds the Class to build, and currentTask
     * holds the Type named in the error.
     */
    @Override
	public Object construct() {
		try {
			return ((UnsafeAllocator) executor).newInstance((Class) queue);
		} catch (Exception e) {
			throw new RuntimeException("Unable to invoke no-args constructor for " + (Type) currentTask
					+ ". " + "Registering an InstanceCreator with Gson for this type may fix this problem.", e);
		}
	}
}

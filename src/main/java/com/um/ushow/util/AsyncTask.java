package com.um.ushow.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask with the app's two thread pools: cachedExecutor for images already on disk,
 * networkExecutor for downloads, so that local decodes don't wait behind the network.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
	/**
	 * Fixed pools: at most two disk decodes and three downloads run at once, and extra tasks
	 * queue.
	 */
	public static final Executor cachedExecutor = Executors.newFixedThreadPool(2);
	public static final Executor networkExecutor = Executors.newFixedThreadPool(3);
}

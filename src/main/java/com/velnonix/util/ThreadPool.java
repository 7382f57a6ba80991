/*
 * Lazily creates one static ThreadPoolExecutor shared through getInstance. Its queue is unbounded,
 * so extra tasks wait there and the pool never grows past its 5 core threads.
 */
package com.velnonix.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	
	private int corePoolSize = 5;
	private int maxPoolSize = 10;
	private long keepAliveSeconds = 60L;
	private TimeUnit timeUnit = TimeUnit.SECONDS;
	private static ThreadPool instance;
	private static ThreadPoolExecutor executor;
	
	private ThreadPool(){
		executor = new ThreadPoolExecutor(corePoolSize,maxPoolSize,keepAliveSeconds,
		                 timeUnit,new LinkedBlockingQueue<Runnable>());
	}

	public static ThreadPool getInstance(){
		if(instance == null)
			instance = new ThreadPool();
		
		return instance;
	}
	
	public void execute(Runnable task){
		executor.submit(task);
	}
	
	/**
	 * shutdownNow interrupts running tasks and drops queued ones; the same instance is kept, so
	 * later execute calls are rejected.
	 */
	public void shutdown(){
		executor.shutdownNow();
	}
}

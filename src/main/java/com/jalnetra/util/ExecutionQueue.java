package com.jalnetra.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This class is just a FIFO queue that executes everything posted to it in order on its own thread.
 *
 */
public class ExecutionQueue {
	/**
	 * Doubles as the lock and as the wait/notify monitor for the worker thread, so every read or
	 * change of the deque must hold it.
	 */
	private ArrayDeque<Runnable> queue;

	/**
	 * Creates this object and starts it execution queue thread.
	 *
	 * @param name
	 *            the name of this queue thread.
	 */
	public ExecutionQueue(String name) {
		initWithName(name);
	}

	/**
	 * Creates this object with default name and starts it execution queue
	 * thread.
	 */
	public ExecutionQueue() {
		initDefault();
	}

	public void removeAll() {
		synchronized (queue) {
			queue.clear();
		}
	}

	public void post(Runnable runnable) {
		post(runnable, false);
	}

	public void post(Runnable runnable, boolean atTheFront) {
		synchronized (queue) {
			if (atTheFront)
				queue.addFirst(runnable);
			else
				queue.add(runnable);
			// Wakes the worker if it is waiting on an empty queue.
			queue.notifyAll();
		}
	}

	/**
	 * @param replacingRequest compares another request or queued request against
	 *            us, returns true if we should replace.
	 */
	public void post(Request replacingRequest, boolean atTheFront) {
		synchronized (queue) {
			Collection<Request> candidatesForRemoval = null;

			// Matches are collected first and removed after the loop, because removing from an
			// ArrayDeque while iterating it throws ConcurrentModificationException. Plain
			// Runnables are never replaced.
			for (Runnable queuedRunnable : queue) {
				if (queuedRunnable instanceof Request) {
					Request queuedRequest = (Request) queuedRunnable;
					if (replacingRequest.isReplacing(queuedRequest)) {
						if (candidatesForRemoval == null) {
							candidatesForRemoval = new ArrayList<Request>(); // lazily
																				// create
																				// this
						}
						candidatesForRemoval.add(queuedRequest);
					}
				}
			}

			if (candidatesForRemoval != null) {
				queue.removeAll(candidatesForRemoval);
			}

			if (atTheFront)
				queue.addFirst(replacingRequest);
			else
				queue.add(replacingRequest);

			queue.notifyAll();
		}
	}

	public void post(Request runnable) {
		post(runnable, false);
	}

	private void initWithName(String name) {
		queue = new ArrayDeque<Runnable>();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				for (;;) {
					Runnable runnable;
					synchronized (queue) {
						if (queue.isEmpty()) {
							try {
								// Timed wait: the worker also checks again every second, and poll
								// may return null after a timeout.
								queue.wait(1000);
							} catch (InterruptedException e) {
							}
						}
						runnable = queue.poll();
					}
					if (runnable != null) {
						try {
							// Runs outside the lock, so posting is not blocked while a task runs.
							// A RuntimeException is caught so the worker thread keeps going.
							runnable.run();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, name);
		t.start();
	}

	private void initDefault() {
		initWithName("ExecutionQueue");
	}
	
	public interface Request extends Runnable {
		boolean isReplacing(Request queuedRequest);
	}
}

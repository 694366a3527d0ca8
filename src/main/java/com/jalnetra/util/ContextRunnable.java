package com.jalnetra.util;

import android.content.Context;

/**
 * A piece of work that needs a context to run.
 */
public interface ContextRunnable {
	/**
	 * The context is the one given when the work runs, not one kept with the work.
	 */
	void run(Context context);
}

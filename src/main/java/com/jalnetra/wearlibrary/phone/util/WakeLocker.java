/*
 * Holds at most one screen wake lock for the whole process in a static field. acquire creates and
 * takes the lock only while the field is null, so repeated calls before release keep a single lock
 * rather than stacking. release lets the lock go and clears the field, so the next acquire builds
 * a new one. Exceptions inside either body are printed and swallowed.
 */
package com.jalnetra.wearlibrary.phone.util;

import android.content.Context;
import android.os.PowerManager;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 1593570360521592084L, container = 1593570360521592084L, user = true)
public class WakeLocker
{

	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	/**
	 * Shared by acquire and release; null means this class holds no lock.
	 */
	@FieldMetadata(field = -3954188631399479064L)
	private static PowerManager.WakeLock wakeLock;

	static
	{
		RT.onClassInit(WakeLocker.class);
	}

	@MethodMetadata(method = 1774408700034688204L)
	public WakeLocker()
	{
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(554680041223765933L, null);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 554680041223765933L, null);
			throw t;
		}
	}

	@MethodMetadata(method = 1318408211283982875L)
	public static void acquire(Context context)
	{
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(-81905651599978968L, null, context);
			try
			{
				if (wakeLock == null)
				{
					// SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness, and
					// ACQUIRE_CAUSES_WAKEUP turns it on when the lock is taken; acquire() has no
					// timeout, so the lock stays held until release is called.
					wakeLock = ((PowerManager) context
							.getSystemService(Context.POWER_SERVICE))
							.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP,
									"WakeLock");
					wakeLock.acquire();
				}
			}
			catch (Exception e)
			{
				// The exception is only printed and acquire returns normally; if newWakeLock
				// fails, the field stays null and the next call tries again.
				e.printStackTrace();
			}
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, -81905651599978968L, null, context);
			throw t;
		}
	}

	@MethodMetadata(method = -874110709539727617L)
	public static void release()
	{
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(1304713427988104596L, null);
			try
			{
				if (wakeLock != null)
					wakeLock.release();
				// The field is cleared even when it was already null; if release() throws, this
				// line is skipped and the old lock stays in the field.
				wakeLock = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 1304713427988104596L, null);
			throw t;
		}
	}
}

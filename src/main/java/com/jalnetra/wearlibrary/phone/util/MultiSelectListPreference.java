/*
 * Subclass of the platform MultiSelectListPreference that lets the hosting settings screen take
 * over an accepted set of choices. When the dialog closes with a positive result and the context
 * is a SettingsActivityBase, the activity is asked by key whether it intercepts, and a true answer
 * skips the platform handling. Every other case, cancel included, runs the normal close logic. The
 * constructors only forward to the platform ones, and the static toggles decide whether the RT
 * hooks are called before any throwable is rethrown.
 */
package com.jalnetra.wearlibrary.phone.util;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnetra.wearlibrary.phone.activities.SettingsActivityBase;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 8260889958205183152L, container = 8260889958205183152L, user = true)
public class MultiSelectListPreference extends
		android.preference.MultiSelectListPreference
{

	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	static
	{
		RT.onClassInit(MultiSelectListPreference.class);
	}

	@MethodMetadata(method = -197328164051963184L)
	public MultiSelectListPreference(Context context)
	{
		// Placed before the try because Java requires super first, so exceptions from the platform
		// constructor are not reported to RT.onThrow.
		super(context);
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(1262835851343229863L, null, context);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 1262835851343229863L, null, context);
			throw t;
		}
	}

	@MethodMetadata(method = -6142370420074425625L)
	public MultiSelectListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(487697070393579024L, null, context, attrs);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 487697070393579024L, null, context, attrs);
			throw t;
		}
	}

	@MethodMetadata(method = 115864704718401900L)
	public MultiSelectListPreference(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		try
		{
			// defStyle is boxed into an Integer so it can go into the same argument list as the
			// object parameters.
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(1790466044933927725L, null, context, attrs, new Integer(
						defStyle));
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 1790466044933927725L, null, context, attrs,
						new Integer(defStyle));
			throw t;
		}
	}

	@MethodMetadata(method = -2737822815428453623L)
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(2105140197765075240L, this, positiveResult);
			// the settings activity may take over an accepted change
			boolean isIntercepted = false;
			// The && chain short-circuits: a cancelled dialog never casts the context or calls
			// onInterceptChangePreference, and a non-SettingsActivityBase context never reaches
			// the cast.
			if (positiveResult && getContext() instanceof SettingsActivityBase
					&& ((SettingsActivityBase) getContext())
							.onInterceptChangePreference(getKey()))
				isIntercepted = true;

			// If this is skipped, the platform class does not store the newly checked set of
			// values for this preference's key.
			if (!isIntercepted)
				super.onDialogClosed(positiveResult);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 2105140197765075240L, this, new Boolean(positiveResult));
			// The same throwable is rethrown after the optional RT.onThrow call, so the failure
			// behaves as if the wrapper were absent.
			throw t;
		}
	}
}

/*
 * Subclass of the platform ListPreference that lets the hosting settings screen take over an
 * accepted choice. onDialogClosed asks a SettingsActivityBase context, by key, whether it
 * intercepts the change. The platform handling is skipped only when the dialog closed with a
 * positive result and that answer is true, so the picked entry is then not saved by this
 * preference. Cancelled dialogs and other contexts fall through to the platform code, and the
 * static toggles decide whether the RT hooks are called.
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

@ClassMetadata(clazz = -8308697286990911727L, container = -8308697286990911727L, user = true)
public class ListPreference extends android.preference.ListPreference
{

	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	static
	{
		RT.onClassInit(ListPreference.class);
	}

	@MethodMetadata(method = 134048473363423817L)
	public ListPreference(Context context)
	{
		// The super call has to come first in a constructor, so exceptions it throws bypass the
		// try block and RT.onThrow.
		super(context);
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(-4720128985191202983L, null, context);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, -4720128985191202983L, null, context);
			throw t;
		}
	}

	@MethodMetadata(method = -34267043481665832L)
	public ListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(-3516834195549446464L, null, context, attrs);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, -3516834195549446464L, null, context, attrs);
			throw t;
		}
	}

	@MethodMetadata(method = 2286230078126567507L)
	public ListPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(1692070276194306855L, null, context, attrs, new Integer(
						defStyle));
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 1692070276194306855L, null, context, attrs,
						new Integer(defStyle));
			throw t;
		}
	}

	@MethodMetadata(method = 1388287229655262824L)
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(3285233250384829477L, this, positiveResult);
			// the settings activity may take over an accepted change
			boolean isIntercepted = false;
			// positiveResult is tested first, so on cancel the activity is never asked; for
			// example, positiveResult false leaves isIntercepted false and super runs as usual.
			if (positiveResult && getContext() instanceof SettingsActivityBase
					&& ((SettingsActivityBase) getContext())
							.onInterceptChangePreference(getKey()))
				isIntercepted = true;

			// When this is skipped, ListPreference's own handling of the clicked entry, which
			// calls the change listener and stores the value, does not run.
			if (!isIntercepted)
				super.onDialogClosed(positiveResult);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 3285233250384829477L, this, new Boolean(positiveResult));
			// The throwable propagates unchanged after the optional RT.onThrow call, so a failure
			// inside the activity's intercept check still reaches the dialog's caller.
			throw t;
		}
	}
}

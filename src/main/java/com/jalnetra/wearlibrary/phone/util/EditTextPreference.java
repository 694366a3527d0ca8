/*
 * Subclass of the platform EditTextPreference that lets the hosting settings screen claim a tap
 * before the edit dialog opens. If the preference's context is a SettingsActivityBase whose
 * onInterceptChangePreference returns true for this preference's key, onClick stops there;
 * otherwise the platform behaviour runs. Each constructor and the override wrap their bodies so
 * the two static toggles decide whether RT.onEnter and RT.onThrow are called, and any throwable is
 * rethrown unchanged.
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

@ClassMetadata(clazz = 2267390866457307024L, container = 2267390866457307024L, user = true)
public class EditTextPreference extends android.preference.EditTextPreference
{

	/**
	 * Static flags shared by every instance of this class; while both are false, the wrapped
	 * bodies only do their own work.
	 */
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	static
	{
		RT.onClassInit(EditTextPreference.class);
	}

	@MethodMetadata(method = 3678573883677041300L)
	public EditTextPreference(Context context)
	{
		// A constructor must start with the super call, so any failure inside it happens before
		// the try below and never reaches RT.onThrow.
		super(context);
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(-3117851815048134120L, null, context);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, -3117851815048134120L, null, context);
			// Rethrowing a caught Throwable compiles without a throws clause because the try block
			// can only throw unchecked exceptions, so callers see the original exception.
			throw t;
		}
	}

	@MethodMetadata(method = -269869434856977835L)
	public EditTextPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(316608253694662887L, null, context, attrs);
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 316608253694662887L, null, context, attrs);
			throw t;
		}
	}

	@MethodMetadata(method = 615433432448002344L)
	public EditTextPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(-678726615576541568L, null, context, attrs, new Integer(
						defStyle));
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, -678726615576541568L, null, context, attrs,
						new Integer(defStyle));
			throw t;
		}
	}

	@MethodMetadata(method = 1514118273773368488L)
	@Override
	protected void onClick()
	{
		try
		{
			if (!$ON_ENTER_TOGGLE)
				;
			else
				RT.onEnter(3052600052684090100L, this);
			// the settings activity may take over the change instead of the dialog
			boolean isIntercepted = false;
			// The instanceof check guards the cast, so with any other context the dialog always
			// opens; the key is passed as is, even when it is null.
			if (getContext() instanceof SettingsActivityBase
					&& ((SettingsActivityBase) getContext())
							.onInterceptChangePreference(getKey()))
				isIntercepted = true;

			// Skipping super.onClick means the platform edit dialog is not shown, so any change to
			// the stored text is left to the activity.
			if (!isIntercepted)
				super.onClick();
		}
		catch (Throwable t)
		{
			if ($ON_THROW_TOGGLE)
				RT.onThrow(t, 3052600052684090100L, this);
			throw t;
		}
	}
}

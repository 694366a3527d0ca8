/*
 * Wraps a caller-supplied view as a form row. A fixed layout is inflated when the row is
 * constructed, and setContentView replaces whatever sits in its custom container with the given
 * view and makes the container visible. The ambient callbacks are empty, so this row does nothing
 * on ambient changes.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnetra.wearlibrary.R;

public class FormCustomView extends FormView implements AmbientView {
	private View layout;

	public FormCustomView(final Context context) {
		super(context);
		init();
	}

	public FormCustomView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FormCustomView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		layout = LayoutInflater.from(getContext()).inflate(R.layout.form_customview, null);
		addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setContentView(final View view) {
		// This local variable hides the field; it is the inner container looked up inside the
		// inflated layout.
		final LinearLayout layout = (LinearLayout) findViewById(R.id.wearTextViewCustomContainer);
		layout.setVisibility(View.VISIBLE);
		// Earlier content is removed, so the container holds only the most recent view.
		layout.removeAllViews();
		layout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onEnterAmbient(final Bundle ambientDetails) {
	}

	@Override
	public void onExitAmbient() {
	}

	@Override
	public void onUpdateAmbient() {
	}
}

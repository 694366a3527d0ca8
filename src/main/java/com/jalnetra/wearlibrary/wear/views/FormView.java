package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Form view shown through a {@link FormActivityLayout}.
 */
public class FormView extends WearLinearLayout {
	private FormActivityLayout layout;
	/**
	 * Defaults to 0 until setFormBackgroundColor is called; it is only stored here, not applied to
	 * the view's own background.
	 */
	private int backgroundColor;
	/**
	 * Stays false until setIsInitialView is called, and nothing here resets it.
	 */
	private boolean isInitialView = false;
	
	public FormView(Context context) {
		super(context);
		init();
	}

	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FormView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Initialize the form view 
	 */
	private void init() {
	}
		
	/**
	 * Set the FormActivityLayout for this view
	 * @param layout The layout that shows this view
	 */
	protected void setLayout(FormActivityLayout layout) {
		// Null is accepted and turns show into a no-op.
		this.layout = layout;
	}
	
	/**
	 * Indicate that this view is the initial or root view of an activity or application
	 */
	protected void setIsInitialView() {
		isInitialView = true;
	}
	/**
	 * Determine if this view is child or initial view
	 * @return if View should be indicated as initial view
	 */
	public boolean isInitialView() {
		return isInitialView;
	}
	/**
	 * Shows this view through its layout, if one is set
	 */	
	public void show() {
		// Without a layout, for example before setLayout is called, showing does nothing.
		if (layout != null)
			layout.showView(this);
	}
	
	/**
	 * Get the action text to display.
	 * @return The action text
	 */
	public String getActionText() {
		// Null by default; subclasses override this to supply action text.
		return null;
	}
	
	@Override
	protected void onApplyWatchLayout() {
		super.onApplyWatchLayout();
	}
	
	/**
	 * Notify view that the form was clicked.
	 */
	public void click() {
		
	}

	/**
	 * Get the background color for this form
	 * @return The background color for this form
	 */
    public int getFormBackgroundColor(){
    	return backgroundColor;
    }
	
	/**
	 * Set the background color for this form
	 * @param color The background color
	 */
	public void setFormBackgroundColor(int color){
		this.backgroundColor = color;
	}
	
}

/*
 * Shows a form row with a label and a body text, either plain or parsed as HTML with tappable
 * links. Each constructor inflates the form_textview layout into this view. The setters find the
 * label or text view by id in that layout and make it visible when they set content. Link taps go
 * to a LinkHandler through HtmlSpanned. Row taps go to an OnActionListener, and long presses on
 * the text go to a separate listener. Each method reports entry and any throwable to RT when the
 * matching static toggle is set, then rethrows.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.HtmlSpanned;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 6680742987177746983L,container = 6680742987177746983L,user = true)
public class FormTextView
extends FormView
implements AmbientView {
	/**
	 * Gets each link URL tapped in text set by setHyperText. Its boolean answer is passed back to
	 * HtmlSpanned.
	 */
	@ClassMetadata(clazz = 3144356819794448115L,container = 3144356819794448115L,user = true)
	public interface LinkHandler {
		@MethodMetadata(method = -1962503285963527264L)
		boolean onInterceptLink(String url);
	}

	@ClassMetadata(clazz = 1427295427116710400L,container = 1427295427116710400L,user = true)
	public interface OnActionListener {
		@MethodMetadata(method = -1821345054931803625L)
		void onClick();
	}

	/**
	 * When true, each method passes its numeric key and its arguments to RT.onEnter before
	 * running.
	 */
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	/**
	 * When true, a Throwable from a method body is passed to RT.onThrow, then rethrown unchanged.
	 */
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	/**
	 * Root of the inflated form_textview layout, set once by init during construction; it takes
	 * row taps.
	 */
	@FieldMetadata(field = -3157902106845377679L)
	private View layout;

	/**
	 * Every constructor runs init after super, so the label and text views can be found before any
	 * setter runs.
	 */
	@MethodMetadata(method = 129258532352755175L)
	public FormTextView(Context context){
		super(context);
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(1099128674403474960L, null, context);
			init();

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 1099128674403474960L, null, context);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 4291434340627140L)
	public FormTextView(Context context,AttributeSet attrs){
		super(context,attrs);
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(3503468935896382255L, null, context, attrs);
			init();

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 3503468935896382255L, null, context, attrs);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 561325748626639425L)
	public FormTextView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(1758733243865052796L, null, context, attrs, new Integer(defStyle));
			init();

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 1758733243865052796L, null, context, attrs, new Integer(defStyle));
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 1966650573608998472L)
	private void init(){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(2525998126026622163L, this);
			// Inflated with no parent and attached by addView with full width and wrapped height,
			// so the layout's own root size attributes do not apply.
			layout=LayoutInflater.from(getContext()).inflate(R.layout.form_textview,null);
			addView(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 2525998126026622163L, this);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 7292329610114488608L)
	public void setOnActionListener(final OnActionListener listener){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(6617942758270519355L, this, listener);
			layout.setClickable(true);
			// The root is made long-clickable here, but only a click listener is set on it. Long
			// presses meant for the text are set on the text view by
			// setHyperTextOnLongClickListener.
			layout.setLongClickable(true);
			layout.setOnClickListener(new View.OnClickListener() {
				@MethodMetadata(method = -370784449414579904L)
				public void onClick(View v) {
					try{
						if($ON_ENTER_TOGGLE) RT.onEnter(34539913045731600L, this, v);
						// Each tap on the row calls the listener; the tapped view is not passed
						// on.
						listener.onClick();

					}catch(Throwable $__raldavio_generated_exception__){
						if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 34539913045731600L, this, v);
						throw $__raldavio_generated_exception__;
					}
				}
			});

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 6617942758270519355L, this, listener);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = -525336738110981144L)
	public void setLabel(String label){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(-1208582585246800413L, this, label);
			TextView labelTextView=(TextView)findViewById(R.id.wearTextViewLabel);
			// Sets the label visible on every call, whatever state the layout started in.
			labelTextView.setVisibility(VISIBLE);
			labelTextView.setText(label);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -1208582585246800413L, this, label);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 4074310128655437312L)
	public void setHyperText(String text, final LinkHandler linkHandler){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(-1069099445023402905L, this, text, linkHandler);
			TextView textTextView=(TextView)findViewById(R.id.wearTextViewText);
			textTextView.setVisibility(VISIBLE);
			// HtmlSpanned.fromHtml turns the HTML into styled text and sends each link tap to the
			// adapter below.
			textTextView.setText(HtmlSpanned.fromHtml(
				text,
				new HtmlSpanned.LinkHandler() {
					@MethodMetadata(method = 1463585421534917533L)
					public boolean onInterceptLink(String url) {
						try{
							if($ON_ENTER_TOGGLE) RT.onEnter(3168458132444368103L, this, url);
							// With no handler this answers false, otherwise it returns the
							// handler's own answer.
							return linkHandler!=null&&linkHandler.onInterceptLink(url);

						}catch(Throwable $__raldavio_generated_exception__){
							if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 3168458132444368103L, this, url);
							throw $__raldavio_generated_exception__;
						}
					}
				}
			));
			// Without LinkMovementMethod the text view would not send taps to the link spans, so
			// the adapter above would never be called.
			textTextView.setMovementMethod(new LinkMovementMethod());

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -1069099445023402905L, this, text, linkHandler);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 1182481200775930809L)
	public void setTextSize(float textSizeSp){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(2578382842321473024L, this, new Float(textSizeSp));
			TextView textTextView=(TextView)findViewById(R.id.wearTextViewText);
			// TextView.setTextSize(float) takes scaled pixels. Only the body text changes; the
			// label keeps its size.
			textTextView.setTextSize(textSizeSp);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 2578382842321473024L, this, new Float(textSizeSp));
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 6523888455735243879L)
	public void setHyperTextOnLongClickListener(View.OnLongClickListener longClickListener){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(7408348699636808508L, this, longClickListener);
			TextView textTextView=(TextView)findViewById(R.id.wearTextViewText);
			// Set on the text view, not the row root, so a long press outside the text does not
			// reach this listener.
			textTextView.setOnLongClickListener(longClickListener);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 7408348699636808508L, this, longClickListener);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 388883257685139987L)
	public void setText(String text){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(6860485089465248L, this, text);
			TextView textTextView=(TextView)findViewById(R.id.wearTextViewText);
			textTextView.setVisibility(VISIBLE);
			// Plain text replaces any earlier spans. A movement method set by setHyperText stays
			// on the view.
			textTextView.setText(text);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 6860485089465248L, this, text);
			throw $__raldavio_generated_exception__;
		}
	}

	/**
	 * Ambient hooks only report entry, so text and label look the same in ambient mode.
	 */
	@MethodMetadata(method = 3968181805654106475L)
	@Override
	public void onEnterAmbient(Bundle ambientDetails){

		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(2120588263282642020L, this, ambientDetails);
		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 2120588263282642020L, this, ambientDetails);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = -3206335927171502445L)
	@Override
	public void onExitAmbient(){

		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(-2915859440417107500L, this);
		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -2915859440417107500L, this);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 5280308419109009836L)
	@Override
	public void onUpdateAmbient(){

		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(-1037229726900016729L, this);
		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -1037229726900016729L, this);
			throw $__raldavio_generated_exception__;
		}
	}
	static {RT.onClassInit(FormTextView.class);}
}

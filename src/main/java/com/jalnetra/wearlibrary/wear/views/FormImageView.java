/*
 * Shows one image inside a form row: each constructor inflates the form_imageview layout into this
 * view, and the setters find the ImageView by id and set its bitmap or drawable, its height in dp
 * and the row's top and bottom padding. The byte-array and two-argument overloads fall through to
 * the three-argument ones with a padding of 10 dp. The bitmap path also caps the requested height
 * by the image's aspect ratio. Taps on the inflated root go to an OnActionListener. Each method
 * reports entry to RT.onEnter and any throwable to RT.onThrow when the matching static toggle is
 * set, then rethrows it.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 4245199032874799955L,container = 4245199032874799955L,user = true)
public class FormImageView
extends FormView
implements AmbientView {
	/**
	 * Tap callback with no arguments, so the listener is not told which view was tapped.
	 */
	@ClassMetadata(clazz = -216828128867409108L,container = -216828128867409108L,user = true)
	public interface OnActionListener {
		@MethodMetadata(method = 2368518073735078060L)
		void onClick();
	}

	/**
	 * When true, each method passes its own numeric key and its arguments to RT.onEnter before
	 * doing its work.
	 */
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	/**
	 * When true, a Throwable from a method body is passed to RT.onThrow with the same key and
	 * arguments, then rethrown unchanged so callers still see the failure.
	 */
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	/**
	 * Root of the inflated form_imageview layout, set by init during construction; it receives
	 * clicks and the top and bottom padding.
	 */
	@FieldMetadata(field = -1489986030008579664L)
	private View layout;

	/**
	 * Every constructor runs init after super, so layout and the image view exist before any
	 * setter is called.
	 */
	@MethodMetadata(method = -1329779477868660L)
	public FormImageView(Context context){
		super(context);
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(-3005447109060060535L, null, context);
			init();

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -3005447109060060535L, null, context);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 1596020627247606857L)
	public FormImageView(Context context,AttributeSet attrs){
		super(context,attrs);
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(-400079074868980568L, null, context, attrs);
			init();

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -400079074868980568L, null, context, attrs);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = -772267225954895448L)
	public FormImageView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		try{
			// defStyle is boxed because RT.onEnter takes its arguments as objects.
			if($ON_ENTER_TOGGLE) RT.onEnter(796234982436653603L, null, context, attrs, new Integer(defStyle));
			init();

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 796234982436653603L, null, context, attrs, new Integer(defStyle));
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = -476351004619485285L)
	private void init(){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(2351485680602149728L, this);
			// Inflated with no parent, so the layout's root is not attached yet; addView attaches
			// it with full width and a height that wraps its content.
			layout=LayoutInflater.from(getContext()).inflate(R.layout.form_imageview,null);
			addView(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 2351485680602149728L, this);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = -1042541303274977415L)
	public void setOnActionListener(final OnActionListener listener){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(2464215244893598016L, this, listener);
			// Marks the root clickable so it takes taps. A second call replaces the earlier
			// listener, because a View holds one click listener.
			layout.setClickable(true);
			layout.setOnClickListener(new View.OnClickListener() {
				@MethodMetadata(method = -191107900547649440L)
				public void onClick(View v) {
					try{
						if($ON_ENTER_TOGGLE) RT.onEnter(-1325918108280414865L, this, v);
						listener.onClick();

					}catch(Throwable $__raldavio_generated_exception__){
						if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -1325918108280414865L, this, v);
						throw $__raldavio_generated_exception__;
					}
				}
			});

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 2464215244893598016L, this, listener);
			throw $__raldavio_generated_exception__;
		}
	}

	/**
	 * Decodes lenght bytes of data starting at offset.
	 */
	@MethodMetadata(method = 1090645781606496000L)
	public void setImage(byte[] data, int offset, int lenght, int scaledHeightDp){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(169672712479042017L, this, data, new Integer(offset), new Integer(lenght), new Integer(scaledHeightDp));
			// decodeByteArray returns null for data it cannot decode. The bitmap overload then
			// hides the image.
			setImage(BitmapFactory.decodeByteArray(data,offset,lenght),scaledHeightDp);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 169672712479042017L, this, data, new Integer(offset), new Integer(lenght), new Integer(scaledHeightDp));
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = -718935342291616379L)
	public void setImage(Bitmap bitmap, int scaledHeightDp){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(1102448726604704412L, this, bitmap, new Integer(scaledHeightDp));
			// Uses the default padding of 10 dp.
			setImage(bitmap,scaledHeightDp,10f);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 1102448726604704412L, this, bitmap, new Integer(scaledHeightDp));
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 4636272127092154808L)
	public void setImage(Bitmap bitmap, int scaledHeightDp, float paddingDp){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(1700375950718643261L, this, bitmap, new Integer(scaledHeightDp), new Float(paddingDp));
			// findViewById searches this view's tree, which holds the image view only because init
			// added the inflated layout.
			ImageView image=(ImageView)findViewById(R.id.wearTextViewImage);
			// A null bitmap hides the image and leaves its size and padding as they were.
			image.setVisibility(bitmap != null ? VISIBLE : GONE);
			image.setImageBitmap(bitmap);
			// The height is the smaller of scaledHeightDp and the height the bitmap would have if
			// drawn across the full watch screen width. Example: width 320 at density 2.0 gives
			// 160; a 200 by 100 bitmap has scale 0.5, so the cap is 80; a request of 120 becomes
			// 80, while 60 stays 60. The cast to int truncates the cap.
			if(bitmap==null) return;

			//--- Compute scale ---
			float scale=(float)bitmap.getHeight()/bitmap.getWidth();

			//--- Compute scaled size ---
			int initialHeightDp=(int)(getFullWatchScreenWidth()/getResources().getDisplayMetrics().density*scale);

			//--- Set size ---
			AndroidHelper.setLayoutHeightDp(
				image,
				(scaledHeightDp>initialHeightDp)
					?initialHeightDp
					:scaledHeightDp
			);

			//--- Set padding ---
			AndroidHelper.setPaddingTopDp(layout,paddingDp);
			// Padding goes on the row's root, not on the image, so it adds space above and below
			// the whole row.
			AndroidHelper.setPaddingBottomDp(layout,paddingDp);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 1700375950718643261L, this, bitmap, new Integer(scaledHeightDp), new Float(paddingDp));
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 703264301310928896L)
	public void setImage(int drawableResId, int scaledHeightDp){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(-905874503273063785L, this, new Integer(drawableResId), new Integer(scaledHeightDp));
			// Uses the default padding of 10 dp.
			setImage(drawableResId,scaledHeightDp,10f);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -905874503273063785L, this, new Integer(drawableResId), new Integer(scaledHeightDp));
			throw $__raldavio_generated_exception__;
		}
	}

	/**
	 * The drawable's size is never read, so scaledHeightDp is applied as given with no cap. The
	 * image is always made visible.
	 */
	@MethodMetadata(method = 3267420225324294765L)
	public void setImage(int drawableResId, int scaledHeightDp, float paddingDp){
		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(2301589261835266860L, this, new Integer(drawableResId), new Integer(scaledHeightDp), new Float(paddingDp));
			ImageView image=(ImageView)findViewById(R.id.wearTextViewImage);
			image.setVisibility(VISIBLE);
			image.setImageResource(drawableResId);

			//--- Set size ---
			AndroidHelper.setLayoutHeightDp(
				image,
				scaledHeightDp
			);

			//--- Set padding ---
			AndroidHelper.setPaddingTopDp(layout,paddingDp);
			AndroidHelper.setPaddingBottomDp(layout,paddingDp);

		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 2301589261835266860L, this, new Integer(drawableResId), new Integer(scaledHeightDp), new Float(paddingDp));
			throw $__raldavio_generated_exception__;
		}
	}

	/**
	 * Ambient hooks only report entry, so the image and its size stay the same in ambient mode.
	 */
	@MethodMetadata(method = -2022490065634189980L)
	@Override
	public void onEnterAmbient(Bundle ambientDetails){

		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(1894255880897886481L, this, ambientDetails);
		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 1894255880897886481L, this, ambientDetails);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = 4772812405718486100L)
	@Override
	public void onExitAmbient(){

		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(2884756798222843201L, this);
		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, 2884756798222843201L, this);
			throw $__raldavio_generated_exception__;
		}
	}

	@MethodMetadata(method = -3059869354243403625L)
	@Override
	public void onUpdateAmbient(){

		try{
			if($ON_ENTER_TOGGLE) RT.onEnter(-1051047325080628424L, this);
		}catch(Throwable $__raldavio_generated_exception__){
			if($ON_THROW_TOGGLE) RT.onThrow($__raldavio_generated_exception__, -1051047325080628424L, this);
			throw $__raldavio_generated_exception__;
		}
	}
	static {RT.onClassInit(FormImageView.class);}
}

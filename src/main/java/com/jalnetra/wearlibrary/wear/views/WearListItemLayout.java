/*
 * A row view for a wearable list that shows one kind of content at a time: a text label, an icon
 * image, a drawn bullet circle holding an icon, or a custom view created from a class.
 * onFinishInflate looks up the child views by id, shrinks the icon and bullet to 0.8 and installs
 * the circle drawable. The list then calls the center-proximity callbacks, which grow the icon and
 * bullet to full size and fade the text in or out. Each icon or custom-view setter switches which
 * children are visible and then calls updateLayout, which picks dp margins and icon size from the
 * watch shape and the large-icon flags. Ambient mode and the stored background color work
 * together: the background is painted only while not ambient.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;

public class WearListItemLayout extends WearLinearLayout implements WearableListView.OnCenterProximityListener
{
	
	private TextView textView;
    private LinearLayout customView;
    private LinearLayout customContainer;
	private Typeface tf;
	private ImageView imageView;
	private View bulletView, bulletCircleView;
	private ImageView bulletImageView;
	/**
	 * A large icon is used only when canHaveLargeIcon, a switch that applyLargeIconLayout turns on
	 * and nothing turns off, and isLargeIcon, which only the Bitmap setter sets to true, are both
	 * true.
	 */
	private boolean isLargeIcon, canHaveLargeIcon, bulletFilled, isAmbient;
	private int bulletColor, tintColor, backgroundColor;
	
	
	public WearListItemLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		// The shorter constructors chain here, so every instance starts with a transparent
		// background.
		backgroundColor = Color.TRANSPARENT;
	}

	public WearListItemLayout(Context context) 
	{
		this(context, null);
	}

	public WearListItemLayout(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		
		// These ids must exist in the inflated layout, since the lookups return null otherwise and
		// the calls below would throw.
		imageView = (ImageView)findViewById(R.id.wlistItemImage);
		textView = (TextView) findViewById(R.id.wlistItemText);
		customView = (LinearLayout) findViewById(R.id.wlistCustomView);
		customContainer = (LinearLayout) findViewById(R.id.wlistCustomContainer);
		bulletView = findViewById(R.id.wlistItemBullet);
		bulletCircleView = findViewById(R.id.wlistItemBulletCircle);
		bulletImageView = (ImageView) findViewById(R.id.wlistItemBulletImage);
		
		// Starting at 0.8 matches the off-center state, and onCenterPosition scales back to 1.
		imageView.setScaleX(0.8f);
		imageView.setScaleY(0.8f);
		
		// Each row gets its own drawable, because setBullet changes that drawable's paint.
		bulletCircleView.setBackground(new ListBulletDrawable(getContext()));
		bulletCircleView.setScaleX(0.8f);
		bulletCircleView.setScaleY(0.8f);
		
		updateLayout();
	}
	

	// WearableListView.OnCenterProximityListener callbacks
	@Override
	public void onCenterPosition(boolean animate) 
	{
		// A duration of 0 applies the new scale at once while still going through the view
		// animator.
		bulletCircleView.animate().setDuration(animate ? 200 : 0).scaleX(1f).scaleY(1f);
		imageView.animate().setDuration(animate ? 200 : 0).scaleX(1f).scaleY(1f);
		if(animate)
			textView.animate().setDuration(200).alpha(1f);
		else
			textView.setAlpha(1f);
		
		if(animate)
			customContainer.setAlpha(1f);
		else
			customContainer.setAlpha(1f);
	}

	@Override
	public void onNonCenterPosition(boolean animate) 
	{
		bulletCircleView.animate().setDuration(animate ? 200 : 0).scaleX(0.8f).scaleY(0.8f);
		imageView.animate().setDuration(animate ? 200 : 0).scaleX(0.8f).scaleY(0.8f);
		
		// In ambient mode, off-center text stays fully opaque instead of fading to 0.4.
		if(isAmbient)
		{
			textView.setAlpha(1f);
		}
		else if(animate)
			textView.animate().setDuration(200).alpha(0.4f);
		else
			textView.setAlpha(0.4f);

		if(animate)
			customContainer.setAlpha(0.3f);
		else
			customContainer.setAlpha(0.3f);
	}

	
	private void setBulletGrayScale(boolean grayScale)
	{
		// Grayscale swaps the bullet to the theme's disabled color, and the icon is greyed only
		// when the bullet is an outline.
		int color = grayScale ? AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_disabled) : bulletColor;
		((ListBulletDrawable)bulletCircleView.getBackground()).setBullet(color, bulletFilled);
		setImageTint(bulletImageView, grayScale && !bulletFilled, tintColor);
	}
	
	private void setImageGrayScale(boolean grayScale)
	{
		setImageTint(imageView, grayScale, tintColor);
	}
	
	// disabled state wins over the tint color; a tint color of 0 clears the filter
	private void setImageTint(ImageView view, boolean isDisabled, int tintColor)
	{
		// MULTIPLY multiplies each pixel by the color, so white areas take the color and
		// transparent areas stay transparent.
		if(isDisabled)
			view.setColorFilter(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_disabled), android.graphics.PorterDuff.Mode.MULTIPLY);
		else if(tintColor != 0)
			view.setColorFilter(tintColor, android.graphics.PorterDuff.Mode.MULTIPLY);
		else
			view.setColorFilter(null);
	}
	


	public void setItemBackgroundColor(int color)
	{
		backgroundColor = color;
		// While ambient, the color is only stored, and setAmbient(false) paints it later.
		setBackgroundColor(isAmbient ? Color.TRANSPARENT : backgroundColor);
	}
	
	
	public View setCustomLayout(Class<? extends View> cls)
	{
		textView.setVisibility(View.GONE);
		customView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		bulletView.setVisibility(View.GONE);
		
		View customLayout = null;
		// Matching is on the exact runtime class, so subclasses do not match. An earlier instance
		// is reused, so calling again on a recycled row adds no duplicate, and every other custom
		// child is hidden.
		for(int i=0; i<customContainer.getChildCount(); i++)
		{
			View child = customContainer.getChildAt(i);
			if(child.getClass() == cls)
			{
				customLayout = child;
				child.setVisibility(View.VISIBLE);
			}
			else
				child.setVisibility(View.GONE);
		}
		
		if(customLayout == null)
		{
			try 
			{
				// The class needs a public constructor taking only a Context, and any reflection
				// failure is rethrown unchecked.
				customLayout = cls.getConstructor(Context.class).newInstance(getContext());
			}
			catch (Exception e) { throw new RuntimeException(e); }
			
			// One third of the full screen height minus 3; for example, 320 gives 320/3 = 106,
			// then 103.
			int height = getFullWatchScreenHeight()/3-3;
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			customContainer.addView(customLayout, lparams);
			customLayout.setVisibility(View.VISIBLE);
		}
		
		updateLayout();
		return customLayout;
	}
	
	
	public void setText(CharSequence text)
	{
		setText(text, false);
	}
	
	public void setText(CharSequence text, boolean italic)
	{
		textView.setVisibility(View.VISIBLE);
		customView.setVisibility(View.GONE);
		
		textView.setText(text);
		if(italic)
		{
			// The current typeface is captured on the first italic call, so later plain calls
			// restore it. Until then tf is null and plain calls leave the typeface unchanged.
			if(tf == null) tf = textView.getTypeface();
			textView.setTypeface(tf, Typeface.ITALIC);
		}
		else if(tf != null) textView.setTypeface(tf);
	}
	

	public void setBulletIcon(int iconResource, int bulletColor, boolean fillBullet, int tintColor)
	{
		isLargeIcon = false;
		this.tintColor = tintColor;
		customView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		bulletView.setVisibility(View.VISIBLE);
		
		// Zero or a negative id shows R.drawable.empty, so a previous icon is cleared.
		if(iconResource > 0) bulletImageView.setImageResource(iconResource);
		else bulletImageView.setImageResource(R.drawable.empty);
		
		setImageTint(bulletImageView, false, tintColor);
		
		// A bullet color of 0 falls back to the theme action color.
		if(bulletColor == 0) 
			bulletColor = AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action);
		
		this.bulletColor = bulletColor;
		this.bulletFilled = fillBullet;
		((ListBulletDrawable)bulletCircleView.getBackground()).setBullet(bulletColor, fillBullet);

		updateLayout();
	}
	
	
	
	public void setImageIcon(int resource, int tintColor)
	{
		isLargeIcon = false;
		this.tintColor = tintColor;
		customView.setVisibility(View.GONE);
		bulletView.setVisibility(View.GONE);
		// INVISIBLE keeps the icon's space, so the text stays aligned. With resource 0 the
		// previous image is not replaced, only hidden.
		imageView.setVisibility(resource == 0 ? View.INVISIBLE : View.VISIBLE);
		setImageTint(imageView, false, tintColor);
		if(resource != 0)
		{
			imageView.setImageResource(resource);
		}
		updateLayout();
	}
	
	
	public void setImageIcon(Bitmap bitmap, boolean isBigImage, int tintColor)
	{
		this.isLargeIcon = isBigImage;
		this.tintColor = tintColor;
		customView.setVisibility(View.GONE);
		bulletView.setVisibility(View.GONE);
		// Same as the resource variant: a null bitmap keeps the space and the old image.
		imageView.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
		setImageTint(imageView, false, tintColor);
		if(bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
		updateLayout();
	}
	
	
	/**
	 * Hides all leading content and, unlike the other setters, does not call updateLayout.
	 */
	public void setSpeechRecognitionIcon()
	{
		isLargeIcon = false;
		customView.setVisibility(View.GONE);
		bulletView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onApplyWatchLayout() 
	{
		super.onApplyWatchLayout();
		// Margins depend on isRoundWatch, so they are recomputed whenever the watch layout is
		// applied.
		updateLayout();
	}
	
	public void applyLargeIconLayout()
	{
		canHaveLargeIcon = true;
		updateLayout();
	}
	
	
	
	private void updateLayout()
	{
		float leftMargin, rightMargin, iconSize;

		// Values are in dp. For example, a round watch with large icons allowed but a normal icon
		// gives a left margin of 47, a right margin of 8 and a size of 50.
		if(isRoundWatch())
		{
			if(!canHaveLargeIcon)
			{
				leftMargin = 37f;
				rightMargin = 8f;
				iconSize = 50f;
			}
			else
			{
				if(isLargeIcon)
				{
					leftMargin = 10;
					rightMargin = 5f;
					iconSize = 90;
				}
				else
				{
					leftMargin = 47;
					rightMargin = 8f;
					iconSize = 50;
				}
			}

		}
		else
		{
			if(!canHaveLargeIcon)
			{
				leftMargin = 7f;
				rightMargin = 8f;
				iconSize = 50f;
			}
			else
			{
				if(isLargeIcon)
				{
					leftMargin = 2f;
					rightMargin = 3f;
					iconSize = 70f;
				}
				else
				{
					leftMargin = 17;
					rightMargin = 8f;
					iconSize = 50;
				}
			}
		}

		AndroidHelper.setLayoutMarginLeftDp(imageView, leftMargin);
		AndroidHelper.setLayoutMarginRightDp(imageView, rightMargin);
		AndroidHelper.setLayoutSizeDp(imageView, iconSize, iconSize);

		// The bullet gets only margins, and its size comes from the layout.
		AndroidHelper.setLayoutMarginLeftDp(bulletView, leftMargin);
		AndroidHelper.setLayoutMarginRightDp(bulletView, rightMargin);

		// The custom view is inset 20 dp on each side on round watches and 5 dp on square ones.
		AndroidHelper.setLayoutMarginLeftDp(customView, isRoundWatch() ? 20f : 5f);
		AndroidHelper.setLayoutMarginRightDp(customView, isRoundWatch() ? 20f : 5f);
	}
	

	/**
	 * Draws a single circle, filled or outlined, in the color set by setBullet, sized from the
	 * view's bounds.
	 */
	private static class ListBulletDrawable extends Drawable
	{
		private Context context;
		private Paint paint;
		
		public ListBulletDrawable(Context context)
		{
			this.context = context;
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
			paint.setAntiAlias(true);
			paint.setColor(AndroidHelper.getThemeColor(context, R.attr.app_theme_action));
		}
		
		public void setBullet(int bulletColor, boolean fillBullet)
		{
			paint.setColor(bulletColor);
			paint.setStyle(fillBullet ? Paint.Style.FILL : Paint.Style.STROKE);
			invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) 
		{
			// The radius comes from the height alone, minus 1 so that a stroke is not clipped. For
			// example, 50x40 bounds give center (25,20) and radius 19.
			int radius = getBounds().height() / 2 - 1;
			int centerX = getBounds().width() / 2;
			int centerY = getBounds().height() / 2;
			
			canvas.drawCircle(centerX, centerY, radius, paint);
		}

		/**
		 * Alpha and color filters are ignored, and only setBullet changes how the circle is
		 * painted.
		 */
		@Override
		public void setAlpha(int alpha) 
		{
		}

		@Override
		public void setColorFilter(ColorFilter cf) 
		{
		}

		@Override
		public int getOpacity() 
		{
			// TRANSLUCENT because the area outside the circle is left transparent.
			return PixelFormat.TRANSLUCENT;
		}
		
	}
	
	
	public void setAmbient(boolean isAmbient) 
	{
		// The new value is read by the next onNonCenterPosition call, and the text alpha is not
		// changed here.
		this.isAmbient = isAmbient;
		setBackgroundColor(isAmbient ? Color.TRANSPARENT : backgroundColor);
	}
}

/*
 * Adds a title header to a form: each constructor inflates the header layout into this view, and
 * the setTitle overloads reveal and fill its title, optional icon and optional subtitle. All
 * overloads funnel into two four-argument variants. The one taking a background forces white text,
 * pads the header and sets the form background; the one taking an icon colour leaves those alone.
 * Parts shown by one call are never hidden by a later one, and ambient mode changes nothing.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = 3022170484986069520L, container = 3022170484986069520L,user = true)
public class FormTitleView extends FormView implements AmbientView{
    /**
     * Root of the inflated header, kept so the background variant can pad it.
     */
    @FieldMetadata(field = 1189962281707020243L)  private View layout;

    @MethodMetadata(method = -83290816732798341L)
    public FormTitleView(Context context) {
        super(context);
        init();
    }

    @MethodMetadata(method = 4187164644773921888L)
    public FormTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @MethodMetadata(method = -38743750061444031L)
    public FormTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with a null parent drops the XML root's layout params, so addView supplies full
     * width and content height. This must run in every constructor, since setTitle finds its views
     * through findViewById.
     */
    @MethodMetadata(method = -2578407576456097392L)
    private void init(){
        layout = LayoutInflater.from(getContext()).inflate(R.layout.form_titleview, null);
        addView(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }


    /**
     * Passes background 0, so setFormBackgroundColor always receives 0 on this path.
     */
    @MethodMetadata(method = 464782314342085421L)
    public  void setTitle(String title,int icon){
        setTitle(title, null, icon,0);
    }

    @MethodMetadata(method = -1003685654755242193L)
    public  void setTitle(String title,String subtitle,int background){
        setTitle(title, subtitle, 0, background);
    }


    /**
     * Icon 0 and a null subtitle mean leave that part as it is, not hide it. A subtitle shown
     * earlier keeps its old text.
     */
    @MethodMetadata(method = -2723735648543763616L)
    public  void setTitle(String title,String subtitle,int icon,int background){
        findViewById(R.id.wearTextViewTitleLayout).setVisibility(View.VISIBLE);

        TextView textView = (TextView) findViewById(R.id.wearTextViewTitle);
        textView.setVisibility(View.VISIBLE);
        textView.setText(title);
        textView.setTextColor(0xffffffff);
        if (icon != 0) {
            ImageView iconView = (ImageView) findViewById(R.id.wearTextViewTitleIcon);
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        }
        if (subtitle != null) {
            TextView subtitleTextView = (TextView) findViewById(R.id.wearTextViewSubTitle);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(subtitle);
            subtitleTextView.setTextColor(0xffffffff);
        }
        AndroidHelper.setPaddingBottomDp(layout, 10f);

        setFormBackgroundColor(background);
    }


    /**
     * Goes through the icon-colour variant, so no text colour, padding or background is set.
     */
    @MethodMetadata(method = -503624604857656516L)
    public void setTitle(String title) {
        setTitle(title, 0, null);
    }

    @MethodMetadata(method = -2953759719637657765L)
    public void setTitle(String title,int icon, String subtitle) {
        setTitle(title, icon,0, subtitle);
    }

    /**
     * A null title skips the whole title block, icon included, so a subtitle can be set on its
     * own.
     */
    @MethodMetadata(method = -1530395582424174240L)
    public void setTitle(String title,int icon, int iconColor ,String subtitle) {
        if(title != null) {
            findViewById(R.id.wearTextViewTitleLayout).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.wearTextViewTitle);
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
            if (icon != 0) {
                ImageView iconView = (ImageView) findViewById(R.id.wearTextViewTitleIcon);
                iconView.setImageResource(icon);
                iconView.setVisibility(View.VISIBLE);
                if(iconColor != 0){
                    // MULTIPLY multiplies each icon pixel by iconColor, so white areas take the
                    // colour. Because 0 means no filter, transparent black cannot be used as a
                    // tint.
                    iconView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                }
            }
        }
        if (subtitle != null) {
            TextView subtitleTextView = (TextView) findViewById(R.id.wearTextViewSubTitle);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(subtitle);

        }
    }


    @Override
    @MethodMetadata(method = 159691256890849623L)
    public void onEnterAmbient(Bundle ambientDetails) {

    }

    @Override
    @MethodMetadata(method = 1594995935601041919L)
    public void onExitAmbient() {

    }

    @Override
    @MethodMetadata(method = -3012091914394070752L)
    public void onUpdateAmbient() {

    }
}

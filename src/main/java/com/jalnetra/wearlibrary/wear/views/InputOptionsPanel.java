/*
 * Shows text-input choices as round action bullets, in one of two states: a lone search bullet, or
 * a speech and a keyboard bullet. showSearchIcon switches states and records which one is active.
 * The ambient callbacks read that record to blank and restore only the current state's bullets.
 * Tapping the search bullet switches to the speech-and-keyboard state, and callers attach their
 * own handlers to the other two bullets.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.ActionBulletDrawable;
import com.jalnetra.wearlibrary.wear.util.VersionHelper;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = -1504525011132140587L, container = -1504525011132140587L,user = true)
public class InputOptionsPanel extends LinearLayout implements AmbientView{

    /**
     * Stays false until showSearchIcon(true), so by default the ambient callbacks act on the
     * speech and keyboard bullets.
     */
    @FieldMetadata(field = -4270863762751790124L)  private boolean showSearchIcon;

    @FieldMetadata(field = -6113839086888198829L)  private ImageView searchBulletView;
    @FieldMetadata(field = 2200134252369426131L)  private ImageView speechBulletView;
    @FieldMetadata(field = 6216643270718076572L)  private ImageView keyboardBulletView;

    @MethodMetadata(method = 43794190275835680L)
    public InputOptionsPanel(Context context) {
        super(context);
        init();
    }

    @MethodMetadata(method = 8418795436495394709L)
    public InputOptionsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @MethodMetadata(method = -837462480594394200L)
    public InputOptionsPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @MethodMetadata(method = 979106882324589655L)
    public InputOptionsPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The layout is attached before the lookups because findViewById searches only attached
     * descendants. Every other method relies on the three fields, so init runs in each
     * constructor.
     */
    @MethodMetadata(method = -2355628685620258125L)
    private void init(){
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View layout = layoutInflater.inflate(R.layout.input_options_panel, null);

        addView(layout);

        searchBulletView = (ImageView) findViewById(R.id.inputOptionsSearchIcon);
        speechBulletView = (ImageView) findViewById(R.id.inputOptionsSpeechIcon);
        keyboardBulletView = (ImageView) findViewById(R.id.inputOptionsKeyboardIcon);
        // When VersionHelper reports Wear 2, the speech bullet gets a different microphone image;
        // otherwise it keeps the layout's image.
        if (VersionHelper.isAndroidWear2(getContext())) {
            speechBulletView.setImageResource(R.drawable.action_microphone_more);
        }
        speechBulletView.setBackground(ActionBulletDrawable.getMaterialAction(getContext()));
        keyboardBulletView.setBackground(ActionBulletDrawable.getMaterialAction(getContext()));
        searchBulletView.setBackground(ActionBulletDrawable.getMaterialAction(getContext()));

        // This handler is fixed here and has no setter.
        searchBulletView.setOnClickListener(new OnClickListener() {
            @MethodMetadata(method = 204997691314531120L)
            @Override
            public void onClick(View v) {
                showSearchIcon(false);
            }
        });
    }

    /**
     * true gives the search state. GONE releases the hidden bullets' space, so the shown ones take
     * it.
     */
    @MethodMetadata(method = 4203049930823108512L)
    public void showSearchIcon(boolean visible){
        showSearchIcon = visible;
        if(visible){
            searchBulletView.setVisibility(View.VISIBLE);
            speechBulletView.setVisibility(View.GONE);
            keyboardBulletView.setVisibility(View.GONE);
        }else{
            searchBulletView.setVisibility(View.GONE);
            speechBulletView.setVisibility(View.VISIBLE);
            keyboardBulletView.setVisibility(View.VISIBLE);
        }
    }

    @MethodMetadata(method = 4200251109241263744L)
    public void setOnKeyboardClickListener(OnClickListener listener){
        keyboardBulletView.setOnClickListener(listener);
    }

    @MethodMetadata(method = 978599699455550937L)
    public void setOnVoiceClickListener(OnClickListener listener){
        speechBulletView.setOnClickListener(listener);
    }

    @Override
    @MethodMetadata(method = 4878821982020778960L)
    public void onEnterAmbient(Bundle ambientDetails) {
        // INVISIBLE rather than GONE keeps the bullets' space, so nothing shifts when ambient mode
        // starts or ends.
        if(showSearchIcon){
            searchBulletView.setVisibility(View.INVISIBLE);
        }else{
            keyboardBulletView.setVisibility(View.INVISIBLE);
            speechBulletView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @MethodMetadata(method = -2623613047833491200L)
    public void onExitAmbient() {
        if(showSearchIcon){
            searchBulletView.setVisibility(View.VISIBLE);
        }else{
            keyboardBulletView.setVisibility(View.VISIBLE);
            speechBulletView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @MethodMetadata(method = 2464075553745860507L)
    public void onUpdateAmbient() {

    }

    /**
     * Hidden bullets are recoloured too, so a later state switch shows the same colour.
     */
    @MethodMetadata(method = -1649410562283898579L)
    public void setButtonColor(int color) {
        speechBulletView.setBackground(ActionBulletDrawable.getMaterialAction(getContext(),color));
        keyboardBulletView.setBackground(ActionBulletDrawable.getMaterialAction(getContext(), color));
        searchBulletView.setBackground(ActionBulletDrawable.getMaterialAction(getContext(), color));
    }
}

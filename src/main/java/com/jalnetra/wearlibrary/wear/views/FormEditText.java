/*
 * A form field that shows either a prompt (the hint label plus a keyboard/voice option panel) or a
 * visible EditText, and sends typing to the platform IME, a third-party keyboard app or the
 * hosting activity's own Keyboard. init builds the view and wires the prompt buttons. showEditText
 * swaps the views and, outside IME mode, installs listeners that hand the field to the Keyboard.
 * The input type, action, action runnable and choices live here and are pushed into the Keyboard
 * each time it opens for this field, so the latest settings apply.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;

import java.util.List;

public class FormEditText extends FormView implements AmbientView {

	private EditText editText;
	private TextView textView;
	private InputOptionsPanel inputOptionsPanel;
	private List<String> choices;
	private int inputType = InputType.TYPE_CLASS_TEXT |
			InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	private int keyboardAction = EditorInfo.IME_ACTION_NONE;
	private Runnable keyboardActionRunnable;
	/**
	 * Set by a long press and read at the next focus gain, where it opens the edit menu instead of
	 * the keyboard and is then cleared.
	 */
	private boolean wasLongPressed;
	/**
	 * Attached only just before voice input, so the first text change from the voice result
	 * switches to the EditText; showEditText detaches it 200 ms later.
	 */
	private TextWatcher watcher;

	public FormEditText(Context context) {
		super(context);
		init();
	}

	public FormEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflated without a parent, so addView supplies the layout params: full width, wrapped
		// height.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.form_edittext, null);
		addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		editText = (EditText) findViewById(R.id.wearEditText);
        textView = (TextView) findViewById(R.id.wearEditTextView);
		inputOptionsPanel = (InputOptionsPanel) findViewById(R.id.wearEditTextPanel);
		editText.setInputType(inputType);

		watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				showEditText();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startKeyboardInput();
            }
        });

		inputOptionsPanel.setOnKeyboardClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startKeyboardInput();
                    }

                });

		inputOptionsPanel.setOnVoiceClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.addTextChangedListener(watcher);
				getKeyboard().setChoices(choices);
				getKeyboard().startMultiInputActivity(editText);
			}
		});
	}

	private Keyboard getKeyboard() {
		// The context must be a WearActivityBase, or this cast throws ClassCastException.
		return ((WearActivityBase) getContext()).getKeyboard();
	}

    private void showInputOptions() {
        textView.setVisibility(View.VISIBLE);
        inputOptionsPanel.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
    }

	private void showEditText() {
    	textView.setVisibility(View.GONE);
        inputOptionsPanel.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);

		// Removal is posted instead of done inline because this method can run inside the
		// watcher's own onTextChanged; the Handler uses the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.removeTextChangedListener(watcher);
			}
		}, 200);

		if(!getKeyboard().useAndroidIME()) {
			if(getKeyboard().useThirdPartyKeyboardApp()) {
				// With the field unfocusable, a tap arrives as a click that opens the external
				// keyboard rather than giving the EditText focus.
				editText.setFocusable(false);
				getKeyboard().setInputType(inputType);
				getKeyboard().setAction(keyboardAction, keyboardActionRunnable);

				editText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getKeyboard().setInputType(inputType);
						getKeyboard().setAction(keyboardAction, keyboardActionRunnable);
						getKeyboard().setVisible(true, editText);
					}
				});
			} else {
				editText.setFocusable(false);
				// This one-shot listener makes the field focusable on the first touch and then
				// removes itself. It returns false so normal touch handling goes on, the field
				// gains focus and the focus listener below opens the Keyboard.
				editText.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						editText.setFocusable(true);
						editText.setFocusableInTouchMode(true);
						editText.setOnTouchListener(null);
						return false;
					}
				});
				editText.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus) {
							getKeyboard().setInputType(inputType);
							getKeyboard().setAction(keyboardAction, keyboardActionRunnable);
							getKeyboard().setChoices(choices);
							// When the Keyboard hides and nothing was typed, the field goes back
							// to the prompt.
							getKeyboard().setOnKeyboardVisibiltyChangedListener(
									new Keyboard.OnKeyboardVisibilityChangedListener() {
										@Override
										public void onVisibilityChanged(boolean visible) {
											if(!visible) {
												if(editText.getText().length() == 0) {
													showInputOptions();
												}
											}
										}
									});
							if(wasLongPressed) {
								getKeyboard().mayShowEditMenu();
								wasLongPressed = false;
							} else {
								getKeyboard().setVisible(true, editText);
							}
						} else {
							// Losing focus with empty text also returns to the prompt; a field
							// with text stays as an EditText.
							if(editText.getText().length() == 0) {
								showInputOptions();
							}
						}
					}
				});

				editText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						wasLongPressed = true;

						// Returning true consumes the long press, so no default long-click
						// handling runs.
						return true;
					}
				});
			}
		}
    }

    /**
     * The IME path focuses the field and shows the keyboard directly. The third-party path only
     * shows the keyboard because the field stays unfocusable. The built-in path repeats the touch
     * listener's enabling so that requestFocus fires the focus listener.
     */
    private void startKeyboardInput() {
        showEditText();
        if(getKeyboard().useAndroidIME()) {
            editText.requestFocus();
            getKeyboard().setVisible(true, editText);
        } else if(getKeyboard().useThirdPartyKeyboardApp()) {
            getKeyboard().setVisible(true, editText);
		} else {
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.setOnTouchListener(null);
			editText.requestFocus();
        }
    }

	public void setChoices(List<String> choices) {
		this.choices = choices;
	}

	/**
	 * Applied to the EditText now and kept for pushing into the Keyboard later.
	 */
	public void setInputType(int inputType) {
		this.inputType = inputType;
		editText.setInputType(inputType);
	}

	/**
	 * Only stored; the Keyboard receives these values when it opens for this field.
	 */
	public void setAction(int keyboardAction, Runnable action) {
		this.keyboardAction = keyboardAction;
		this.keyboardActionRunnable = action;
	}

	@Override
	public void show() {
		super.show();
	}

	public void setButtonColor(int color) {
        inputOptionsPanel.setButtonColor(color);
	}

	@Override
	public void click() {
		// Makes the field focusable and focused whatever the keyboard mode.
		showEditText();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	@Override
	public String getActionText() {
		// Gives the hint text only while the field is empty, and null otherwise.
		return editText.getText().length() == 0 ? editText.getHint().toString() : null;
	}

	public void selectAll() {
		editText.selectAll();
	}

	public void setText(String text) {
		// Null or empty text leaves the field in its prompt state; any other text switches to the
		// EditText first.
		if(text != null && text.length() > 0) {
			showEditText();
		}
		editText.setText(text);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setHint(String hint) {
		editText.setHint(hint);
		// The same hint is used for the EditText and for the prompt label.
		textView.setText(hint);
	}

	public void setHint(int hint) {
		editText.setHint(hint);
		textView.setText(hint);
	}

	@Override
	public void onEnterAmbient(Bundle ambientDetails) {
		// Only the option panel reacts to ambient mode; the ambient calls below are forwarded to
		// it the same way.
		inputOptionsPanel.onEnterAmbient(ambientDetails);
	}

	@Override
	public void onExitAmbient() {
		inputOptionsPanel.onExitAmbient();
	}

	@Override
	public void onUpdateAmbient() {
		inputOptionsPanel.onUpdateAmbient();
	}
}

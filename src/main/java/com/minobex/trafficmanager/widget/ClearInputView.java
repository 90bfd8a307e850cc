/*
 * Builds a horizontal text field from an EditText and a clear button, reading the hint and input
 * kind from XML attributes. A text watcher shows the button only while the field holds text.
 * Tapping the button empties the field, which fires the watcher and hides the button again;
 * getText exposes the field's content.
 */
package com.minobex.trafficmanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minobex.trafficmanager.R;

/**
 * Text input with a button that clears its content.
 */
public class ClearInputView extends LinearLayout {

	private EditText inputEdit;
	private ImageView clearImgv;
	private String hint;

	public ClearInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearInputView);
		hint = typedArray.getString(R.styleable.ClearInputView_hint);
		// A missing attribute yields 0, the plain-text case.
		int inputType = typedArray.getInteger(R.styleable.ClearInputView_inputType, 0);
		
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.drawable.textfield_normal);
		setGravity(Gravity.CENTER_VERTICAL);

		inputEdit = new EditText(context);
		// Width 0 with weight 1 lets the field take all the width the button leaves.
		LayoutParams editParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		// Dropping the field's own background leaves only the container's text-field drawable
		// visible.
		inputEdit.setBackgroundDrawable(null);
		inputEdit.setSingleLine(true);
		if (hint != null) {
			inputEdit.setHint(hint);
		}
		// 0: normal text, 1: password, 2: e-mail
		int inputInt = InputType.TYPE_CLASS_TEXT;
		// Any value outside 0 to 2 reaches the default and keeps plain text.
		switch (inputType) {
		case 0:
			inputInt = InputType.TYPE_CLASS_TEXT;
			break;
		case 1:
			inputInt = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case 2:
			inputInt = InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		default:
			break;
		}
		inputEdit.setInputType(inputInt);
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads clearImgv, which is assigned further down; no text is set between adding
				// this watcher and that assignment.
				clearImgv.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addView(inputEdit, editParams);

		clearImgv = new ImageView(context);
		LayoutParams imgvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		clearImgv.setBackgroundResource(R.drawable.btn_clear_input_selector);
		// Starts hidden because the field starts empty.
		clearImgv.setVisibility(View.INVISIBLE);
		clearImgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputEdit.setText("");
			}
		});
		addView(clearImgv, imgvParams);

		// Recycled only after the hint and type were read out; the copied values stay valid.
		typedArray.recycle();
	}

	/**
	 * Returns the EditText's live Editable, so edits made through it change the field.
	 */
	public Editable getText() {
		return inputEdit.getText();
	}
}

/*
 * Horizontal text box made of a borderless single-line EditText that fills the spare width, with a
 * clear image to its right. Styled attributes supply the hint and an input type code of 0, 1 or 2
 * (text, password, email), and any other code falls back to plain text. A text watcher shows the
 * clear image only while there is text. Tapping the image empties the field, and that change runs
 * the same watcher, which hides the image again.
 */
package com.minobex.trafficpolicemanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minobex.trafficpolicemanager.R;

public class ClearInputView extends LinearLayout {
	private EditText inputEdit;
	private ImageView clearImgv;
	private String hint;

	public ClearInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The input type defaults to 0, plain text.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearInputView);
		hint = a.getString(R.styleable.ClearInputView_hint);
		int inputType = a.getInteger(R.styleable.ClearInputView_inputType, 0);

		LinearLayout.LayoutParams inputParams = null;
		LinearLayout.LayoutParams imgvParams = null;

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundResource(R.drawable.textfield_normal);
		setGravity(Gravity.CENTER_VERTICAL);

		inputEdit = new EditText(context);
		// Width 0 with weight 1 gives the EditText all the width left after the wrap-content clear
		// image.
		inputParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// Removes the EditText's own background so only the container's text field background
		// shows.
		inputEdit.setBackgroundDrawable(null);
		inputEdit.setSingleLine(true);

		if (hint != null) {
			inputEdit.setHint(hint);
		}

		int inputInt;
		switch (inputType) {
		case 0:
			inputInt = InputType.TYPE_CLASS_TEXT;
			break;
		case 1:
			// The variation only takes effect combined with the text class, which is why it is
			// ORed with TYPE_CLASS_TEXT.
			inputInt = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
			break;
		case 2:
			inputInt = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
			break;
		default:
			inputInt = InputType.TYPE_CLASS_TEXT;
			break;
		}
		inputEdit.setInputType(inputInt);

		// The watcher reads clearImgv, which is assigned further down in this constructor, so it
		// relies on no text change firing before that point.
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					clearImgv.setVisibility(View.INVISIBLE);
				} else {
					clearImgv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		addView(inputEdit, inputParams);

		clearImgv = new ImageView(context);
		imgvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		clearImgv.setBackgroundResource(R.drawable.btn_clear_input_selector);
		// Starts hidden because the field starts empty; INVISIBLE rather than GONE keeps its
		// space, so the EditText width does not change when it appears.
		clearImgv.setVisibility(View.INVISIBLE);
		clearImgv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputEdit.setText("");
			}
		});
		addView(clearImgv, imgvParams);

		// Recycled only after all attributes have been read; hint and inputType were copied out
		// before this.
		a.recycle();
	}

	/**
	 * Returns the inner EditText's live Editable, so edits to it change the field.
	 */
	public Editable getText() {
		return inputEdit.getText();
	}

}

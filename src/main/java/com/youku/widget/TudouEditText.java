/*
 * Wraps an EditText with a clear button. It inflates one of three layouts chosen by a custom type
 * attribute, then applies hint, password and line settings read from the same attributes. It
 * registers itself as the field's text watcher so the clear button shows only while there is text,
 * and forwards every callback to an optional outside watcher.
 */
package com.youku.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.eltevel.x86.R;
import com.youku.util.MyAttributeUtil;

public class TudouEditText extends RelativeLayout implements View.OnClickListener ,TextWatcher{

	private LayoutInflater mInflater;
	private View mImgTudou;
	public EditText mEdtTudou;
	private TextWatcher mTextWatcher;
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_MUST = 1;
	private static final int TYPE_LINES = 2;
	private int mCurrentType = TYPE_NORMAL;
	private static final int TYPE_TEXT_NORMAL = 0;
	private static final int TYPE_TEXT_PASSWORD = 1;
	private int mCurrentTEXTType = TYPE_TEXT_NORMAL;
	private AttributeSet mAttrs;

	public TudouEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttrs = attrs;
		init();
	}

	public TudouEditText(Context context) {
		super(context);
		init();
	}

	void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// TYPE_NORMAL, TYPE_MUST and TYPE_LINES each pick a layout; other values inflate nothing.
		mCurrentType = MyAttributeUtil.getInt(mAttrs, "type");
		switch (mCurrentType) {
		case TYPE_NORMAL:
			mInflater.inflate(R.layout.tudou_edittext, this, true);
			break;
		case TYPE_MUST:
			mInflater.inflate(R.layout.tudou_edittext_must, this, true);			
			break;
		case TYPE_LINES:
			mInflater.inflate(R.layout.tudou_edittext_lines, this, true);		
			break;
		default:
			break;
		}
		mEdtTudou =( EditText)findViewById(R.id.editTudou);
		mImgTudou = findViewById(R.id.cancelTudou);
		mEdtTudou.addTextChangedListener(this);
		mImgTudou.setOnClickListener(this);
		
		String hint=MyAttributeUtil.getString(mAttrs, "hint");
		if (hint != null) {
			mEdtTudou.setHint(hint);
		}
		// Only TYPE_TEXT_PASSWORD changes the input type; other values keep the layout's default.
		mCurrentTEXTType = MyAttributeUtil.getInt(mAttrs, "inputType");
		switch (mCurrentTEXTType) {
		case TYPE_TEXT_NORMAL://normal
			break;
		case TYPE_TEXT_PASSWORD://pass
			setPassword(true);
			break;
		default:
			break;
		}
		int lines = MyAttributeUtil.getInt(mAttrs, "minLines");
		// Zero is taken as not set, keeping the layout's line count.
		if (lines != 0) {
			mEdtTudou.setLines(lines);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mImgTudou) {
			// Clearing the text fires the watcher callbacks, which hide the clear button again.
			mEdtTudou.setText("");
			mEdtTudou.requestFocus();
		}
	}

	public void setOnTextChange(TextWatcher textWatcher) {
		mTextWatcher = textWatcher;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Here s is still the old text, so the button matches the new text only after
		// onTextChanged and afterTextChanged run.
		setCancelVisible(s);
		if (mTextWatcher != null) {
			mTextWatcher.beforeTextChanged(s, start, count, after);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setCancelVisible(s);
		if (mTextWatcher != null) {
			mTextWatcher.onTextChanged(s, start, before, count);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		setCancelVisible(s);
		if (mTextWatcher != null) {
			mTextWatcher.afterTextChanged(s);
		}
	}

	private void setCancelVisible(CharSequence s) {
		if (s.length() == 0) {
			mImgTudou.setVisibility(GONE);
		} else {
			mImgTudou.setVisibility(VISIBLE);
		}
	}

	public void setText(CharSequence str) {
		mEdtTudou.setText(str);
	}

	public String getText() {
		// Returns a trimmed copy, while getEditableText returns the live, untrimmed buffer.
		return mEdtTudou.getText().toString().trim();
	}

	public Editable getEditableText() {
		return mEdtTudou.getText();
	}

	public void setPassword(boolean isPassword) {
		if (isPassword) {
			// The password variation is combined with the text class so the field stays a text
			// field with masked input.
			mEdtTudou.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			mEdtTudou.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
}

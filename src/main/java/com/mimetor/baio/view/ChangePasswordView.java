/*
 * Takes a new password twice and checks it live. One TextWatcher on both fields runs
 * checkPasswordValid after every edit, and that method shows or hides a warning line built from
 * getPasswordValidText. The eye icon switches masking on both fields together and dims itself
 * while the text is masked. Callers read the values through getPassword1 and getPassword2 and gate
 * on isPasswordValid.
 */
package com.mimetor.baio.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetor.baio.R;
import com.mimetor.baio.base.BaseLayout;

public class ChangePasswordView extends BaseLayout {

	public EditText password1;
	public EditText password2;
	TextView warningText;
	ImageView changePasswordEyeImage;

	/**
	 * Flipped by each eye click.
	 */
	boolean showPassword = false;

	public ChangePasswordView(Context context) {
		super(context);
		inflate(context, R.layout.change_password, this);
		password1 = (EditText) findViewById(R.id.change_password_1);
		password2 = (EditText) findViewById(R.id.change_password_2);
		warningText = (TextView) findViewById(R.id.change_password_warning);
		changePasswordEyeImage = (ImageView) findViewById(R.id.change_password_eye);
		changePasswordEyeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setShowPassword(!showPassword);
			}
		});

		// Both fields share one watcher, so an edit to either field re-runs the whole check;
		// fixing the repeat field clears a mismatch warning.
		password1.addTextChangedListener(passwordWatcher);
		password2.addTextChangedListener(passwordWatcher);
	}

	/**
	 * Field initializers run before the constructor body, so this watcher already exists when the
	 * constructor registers it.
	 */
	TextWatcher passwordWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkPasswordValid();
		}
	};

	/**
	 * A null transformation shows plain text and a new PasswordTransformationMethod masks it
	 * again; the icon is fully opaque when text is shown and at 0.3 alpha when it is masked.
	 */
	public void setShowPassword(boolean showPassword) {
		this.showPassword = showPassword;
		password1
				.setTransformationMethod(showPassword ? null
						: new PasswordTransformationMethod());
		password2
				.setTransformationMethod(showPassword ? null
						: new PasswordTransformationMethod());
		changePasswordEyeImage.setAlpha(showPassword ? 1.0f : 0.3f);
	}

	public boolean isPasswordValid() {
		return getPasswordValidText() == null;
	}

	public String getPassword1() {
		return password1.getText().toString();
	}

	public String getPassword2() {
		return password2.getText().toString();
	}

	/**
	 * A null message clears the label and hides it; any message makes it visible.
	 */
	void checkPasswordValid() {
		warningText.setText(getPasswordValidText());
		warningText
				.setVisibility(getPasswordValidText() == null ? View.GONE
						: View.VISIBLE);
	}

	/**
	 * Length is checked before equality. "abc" typed twice gets the length message, and "abcdefgh"
	 * against "abcdefgx" gets the mismatch message. Only the first field's length is tested,
	 * because a valid result also needs both fields to be equal.
	 */
	String getPasswordValidText() {
		String password1String = password1.getText().toString();
		if (password1String.length() < 8)
			return "Password must min 8 letters";
		else if (!getPassword1().equals(getPassword2()))
			return "Repeat Password must be same";
		else
			return null;
	}

}

/*
 * Adds nothing to the base fragment: onCreate only defers to the superclass, and reload does
 * nothing.
 */
package com.mimetor.baio.fragment;

import android.os.Bundle;

import com.mimetor.baio.base.BAIOFragment;

public class PayoutFragment extends BAIOFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void reload() {
	}
}

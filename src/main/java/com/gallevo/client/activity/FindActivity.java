/*
 * Calls BaseActivity's onCreate and then inflates the activity_find layout; no views are bound or
 * given listeners here.
 */
package com.gallevo.client.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.gallevo.client.R;

public class FindActivity extends BaseActivity {
	
	private TextView mTitle;		//标题栏
	
	private EditText mSearch;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		
	}

	
}

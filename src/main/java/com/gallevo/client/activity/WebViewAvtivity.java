/*
 * Shows one web page: the intent's "title" extra goes into the title text, and the "url" extra is
 * loaded into a WebView with JavaScript turned on.
 */
package com.gallevo.client.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gallevo.client.R;

/**
 * 网页：标题取 "title"，加载 "url"
 */
public class WebViewAvtivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		mWebView = (WebView) findViewById(R.id.webview);
		// JavaScript is off by default in a WebView, so pages that rely on scripts need this line.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}

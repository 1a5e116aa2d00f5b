/*
 * Downloads the attachment of a file message to its local path on a background thread, then opens
 * it. The FileMessageBody comes from the "msgbody" intent extra, and a share-secret header is
 * added when the body carries one. Each download callback moves its work to the UI thread with
 * runOnUiThread. Progress updates the bar. Success opens the file and closes the screen. Failure
 * deletes the partial file, shows a toast and closes the screen.
 */
package com.gallevo.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
	private ProgressBar progressBar;
	/**
	 * Local target of the download, shared with the callbacks: success opens it and failure
	 * deletes it.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		DemoApplication.activitys.add(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The intent must carry a FileMessageBody under "msgbody"; getParcelableExtra returns null
		// otherwise and getLocalUrl below would throw.
		final FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		file = new File(messageBody.getLocalUrl());
		
        final Map<String, String> maps = new HashMap<String, String>();
        // The header map stays empty unless the body has a non-empty secret, in which case it is
        // sent as "share-secret".
        if (!TextUtils.isEmpty(messageBody.getSecret())) {
            maps.put("share-secret", messageBody.getSecret());
        }
        
		// The download runs off the main thread, so each callback below touches views or finishes
		// the activity only inside runOnUiThread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpFileManager fileManager = new HttpFileManager(ShowNormalFileActivity.this,
						EMChatConfig.getInstance().getStorageUrl());
		        fileManager.downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps,
		                new CloudOperationCallback() {

		                    public void onSuccess(String data) {
		                        runOnUiThread(new Runnable() {
		                            public void run() {
		                                FileUtils.openFile(file, ShowNormalFileActivity.this);
		                                finish();
		                            }
		                        });
		                    }

		                    public void onProgress(final int progress) {
		                        runOnUiThread(new Runnable() {
		                            public void run() {
		                                // The value goes to the bar unchanged, so its scale is
		                                // whatever the bar's max is.
		                                progressBar.setProgress(progress);
		                            }
		                        });
		                    }

		                    public void onError(final String msg) {
		                        runOnUiThread(new Runnable() {
		                            public void run() {
		                                // Removes anything written at the local path before the
		                                // failure; the checks skip the delete when nothing exists
		                                // or the path is not a plain file.
		                                if (file != null && file.exists() && file.isFile()) {
		                                	file.delete();
		                                }
		                                // The localized failure text and the library's message are
		                                // joined directly, with no separator between them.
		                                String st1 = getResources().getString(R.string.Failed_to_download_file);
		                                Toast.makeText(ShowNormalFileActivity.this, st1 + msg,
		                                        Toast.LENGTH_SHORT).show();
		                                finish();
		                            }
		                        });
		                    }
		                });
            }
        }).start();
	}

}

/*
 * Screen for adding or editing a product. The launching intent's "GCCPAction" extra selects add
 * (0) or edit (1), and in edit mode the passed GCCPEntity pre-fills the four text fields and shows
 * the last of its image URLs. The icon chosen through CropImage is kept as a local path in imgurl.
 * On commit, once all four fields are non-blank, a new path is uploaded first with UpLoadImage and
 * the first returned URL goes to addGCCP or updateGCCP; an edit with no new icon calls updateGCCP
 * directly. Grid pictures chosen through PicSelectActivity go into file_url, and the static
 * Config.limit holds how many of nine slots remain.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.picture.entity.ImageBean;
import com.gallevo.client.picture.tools.Config;
import com.gallevo.client.picture.widget.PicSelectActivity;
import com.gallevo.client.shop.manager.adapter.PictureAdapter;
import com.gallevo.client.shop.manager.entity.GCCPEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;
import com.gallevo.client.widget.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GCCPAddActivity extends BaseActivity {

	private ImageView mIcon;
	private NoScrollGridView mGridView;
	private GCCPEntity cpEntity;
	private EditText jjtype;
	private EditText jjmc;
	private EditText jjbh;
	private EditText jjjg;
	/**
	 * Local file path of the icon chosen in CropImage. It stays "" until one is chosen, and commit
	 * uses that emptiness to choose between an upload and a direct update.
	 */
	private String imgurl = "";
	/**
	 * Stays -1 until onCreate reads the "GCCPAction" extra. 1 means edit an existing product, and
	 * any other value takes the add path in the upload callback.
	 */
	private int action = -1;
	/**
	 * Paths of pictures picked for the grid. The list is passed to the adapter at creation and
	 * later changed in place, followed by notifyDataSetChanged.
	 */
	private ArrayList<String> file_url;
	private PictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gc_add_cp);
		init();
		// getExtras() is dereferenced directly, so the activity has to be started with extras, as
		// GCCPListActivity does. A missing "GCCPAction" key reads as 0 (add).
		action = getIntent().getExtras().getInt("GCCPAction");
		if (action == 1) {
			cpEntity = (GCCPEntity) getIntent().getExtras().get("GCCPEntity");
			jjmc.setText(cpEntity.getName());
			jjtype.setText(cpEntity.getPtype());
			jjjg.setText(cpEntity.getPrice());
			jjbh.setText(cpEntity.getNumber());
			String[] img = cpEntity.getImgurl();
			if (img != null && img.length > 0) {
				// Shows the last URL of the array, the same entry commit resends when no new icon
				// is chosen. For example, three URLs give img[2].
				DemoApplication.imageLoader.displayImage(img[img.length - 1],
						mIcon);
			}
		}
	}

	private void init() {
		jjtype = (EditText) findViewById(R.id.textView1);
		jjmc = (EditText) findViewById(R.id.textView2);
		jjbh = (EditText) findViewById(R.id.textView34);
		jjjg = (EditText) findViewById(R.id.textView5);
		mIcon = (ImageView) findViewById(R.id.sf_az_img);
		mGridView =  (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		file_url = new ArrayList<String>();
		// Config.limit is set through the class and tracks the free picture slots out of nine.
		// With the list still empty it starts at 9.
		Config.limit = 9 - file_url.size();
		adapter = new PictureAdapter(GCCPAddActivity.this, file_url);
		mGridView.setAdapter(adapter);
		adapter.setListener(new PictureAdapter.PictureListener() {
			@Override
			public void click() {
				Intent intent = new Intent(GCCPAddActivity.this,
						PicSelectActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		// A second listener handles deletes. After the item is removed, the free-slot count is
		// recomputed: for example, 4 pictures become 3 and the limit becomes 6.
		adapter.setListener(new PictureAdapter.DeletedListener() {
			@Override
			public void delete(int position) {
				file_url.remove(position);
				adapter.notifyDataSetChanged();
				Config.limit = 9 - file_url.size();
			}
		});
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sf_az_img:
			// Asks CropImage for a 500×500 image with a 1:1 aspect. The result comes back to
			// onActivityResult under request code 10012.
			Intent img = new Intent(GCCPAddActivity.this, CropImage.class);
			img.putExtra("outputX", 500);
			img.putExtra("outputY", 500);
			img.putExtra("aspectX", 1);
			img.putExtra("aspectY", 1);
			img.putExtra("ifTailorFlag", false);
			startActivityForResult(img, 10012);
			break;
		case R.id.commit:
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or data-less results skip both branches and go straight to super, leaving
		// imgurl and the grid unchanged.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 10012) {
				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					imgurl = data.getStringExtra("image_path");
					// The preview bitmap is requested at a third of the screen width in each
					// dimension (1080 px wide gives 360×360). imgurl keeps the full file path for
					// the upload.
					Bitmap bm = CropImage
							.optimizeBitmap(imgurl, DemoApplication.metrics.widthPixels/3,
									DemoApplication.metrics.widthPixels/3);
					mIcon.setImageBitmap(bm);
				}
			} else if (requestCode == 100) {

				// The picker returns its chosen ImageBean list as a serializable extra. Each path
				// is appended after the existing ones, so picking 2 with 3 already present gives 5
				// pictures and a limit of 4.
				List<ImageBean> selecteds = (List<ImageBean>) data
						.getSerializableExtra("images");
				for (ImageBean bean : selecteds) {
					String filepath = bean.path;
					file_url.add(filepath);
				}

				Config.limit = 9 - file_url.size();
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void commit() {
		// The four fields are checked in a fixed order, and the first blank one stops commit with
		// the same prompt. An image is required only when action is 0.
		if (StringUtils.contentIsNull(jjbh)) {
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.contentIsNull(jjjg)) {
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.contentIsNull(jjmc)) {
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.contentIsNull(jjtype)) {
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
		} else if (action == 0 && "".equals(imgurl)) {
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog stays up until an API callback below calls dissProgress. On
			// success the screen finishes; on error it stays open for another try.
			showProgress("正在提交信息...");
			// No new image was chosen, so this is an edit and the stored last URL is sent again
			// ("" when the product has none).
			if ("".equals(imgurl)) {
				ApiClient.updateGCCP(GCCPAddActivity.this,
						UserInfoUtil.getUID(GCCPAddActivity.this),
						cpEntity.getUid(), jjmc.getText().toString().trim(),
						jjtype.getText().toString().trim(), jjjg.getText()
								.toString().trim(), jjbh.getText().toString()
								.trim(),
						cpEntity.getImgurl() == null || cpEntity.getImgurl().length == 0 ? ""
								: cpEntity.getImgurl()[cpEntity.getImgurl().length - 1],
						new ApiCallBack() {

							@Override
							public void response(Object object) {
								dissProgress();
								Toast.makeText(GCCPAddActivity.this, "信息已提交",
										Toast.LENGTH_SHORT).show();
								finish();
							}
						}, new ApiException() {

							@Override
							public void error(String error) {
								dissProgress();
								Toast.makeText(GCCPAddActivity.this, error,
										Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				// Only the single icon path is uploaded, and the first URL the upload returns
				// becomes the product image.
				Uri[] uris = new Uri[] { Uri.fromFile(new File(imgurl)) };
				UpLoadImage util = new UpLoadImage(GCCPAddActivity.this);
				util.setData(uris);
				util.start();
				// The listener is attached after start(). Its result branches on action: 1 updates
				// the product using cpEntity's id, and any other value adds a new one.
				util.setUploadListener(new UpLoadImage.UploadListener() {

					@Override
					public void result(ArrayList<String> result) {
						if (action == 1) {
							ApiClient.updateGCCP(GCCPAddActivity.this,
									UserInfoUtil.getUID(GCCPAddActivity.this),
									cpEntity.getUid(), jjmc.getText()
											.toString().trim(), jjtype
											.getText().toString().trim(),
									jjjg.getText().toString().trim(),
									jjbh.getText().toString().trim(),
									result.get(0), new ApiCallBack() {

										@Override
										public void response(Object object) {
											dissProgress();
											Toast.makeText(
													GCCPAddActivity.this,
													"信息已提交",
													Toast.LENGTH_SHORT).show();
											finish();
										}
									}, new ApiException() {

										@Override
										public void error(String error) {
											dissProgress();
											Toast.makeText(
													GCCPAddActivity.this, error,
													Toast.LENGTH_SHORT).show();
										}
									});
						} else {
							ApiClient.addGCCP(GCCPAddActivity.this,
									UserInfoUtil.getUID(GCCPAddActivity.this),
									jjmc.getText().toString().trim(), jjtype
											.getText().toString().trim(),
									jjjg.getText().toString().trim(),
									jjbh.getText().toString().trim(),
									result.get(0), new ApiCallBack() {

										@Override
										public void response(Object object) {
											dissProgress();
											Toast.makeText(
													GCCPAddActivity.this,
													"信息已提交",
													Toast.LENGTH_SHORT).show();
											finish();
										}
									}, new ApiException() {

										@Override
										public void error(String error) {
											dissProgress();
											Toast.makeText(
													GCCPAddActivity.this, error,
													Toast.LENGTH_SHORT).show();
										}
									});
						}
					}
				});
			}
		}
	}
}

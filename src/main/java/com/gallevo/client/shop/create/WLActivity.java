/*
 * Collects the details for a new shop of this kind and submits them through
 * ApiClient.createWLShop. onCreate binds the views, asynchronously loads the logged-in user's
 * profile into mUser to fill the read-only owner fields, and registers AddressSelectedReceiver so
 * a region picked elsewhere can overwrite mUser's province, city and district. Two image slots are
 * filled from CropImage results, and their local paths are kept in mImage1 and mImage2. commit
 * validates the form, uploads whichever images were chosen, then sends the text fields, the mUser
 * region and the returned image references, finishing the screen on success.
 */
package com.gallevo.client.shop.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.activity.ProvinceListActivity;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WLActivity extends BaseActivity {

    /**
     * The numbers in these field names do not match the layout ids in every case; init binds
     * value10 to mEdit7, value11 to mEdit8 and value12 to mEdit10.
     */
    private EditText mEdit1;
    private EditText mEdit2;
    private EditText mEdit7;
    private EditText mEdit8;
    private EditText mEdit9;
    private EditText mEdit10;

    /**
     * Display-only fields filled from mUser; the receiver below also rewrites mBoosCity.
     */
    private TextView mBoosName;
    private TextView mPhone;
    private TextView mBoosCity;
    private TextView mBoosAddress;
    private ImageView mImg1;
    private ImageView mImg2;

    /**
     * A local file path from CropImage, or the empty string when no picture has been picked;
     * commit chooses its upload branch by comparing each path with "".
     */
    private String mImage1 = "";
    private String mImage2 = "";

    /**
     * Stays null until the profile request answers; commit refuses to submit and the receiver
     * ignores broadcasts while it is null.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_shop_wl_create);
        // init must run before the profile request, because the response callback writes into the
        // TextViews it binds.
        init();

        // Only a success callback is given; the error handler argument is null, so a failed load
        // leaves mUser null and commit keeps showing "正在获取数据...".
        ApiClient.getUserInfoByLoginName(this, UserInfoUtil.getUID(this), UserInfoUtil.getLoginName(this),
                new ApiCallBack() {
                    @Override
                    public void response(Object object) {
                        mUser = (User) object;
                        // A missing nickname is shown as "未设置昵称"; the nickname text is later sent
                        // as the boss-name argument of createWLShop.
                        mBoosName.setText(mUser.getNickname() == null ? "未设置昵称" : mUser.getNickname());
                        // Plain string concatenation, so a null part is rendered as the text
                        // "null".
                        mBoosCity.setText(mUser.getSheng() + mUser.getShi() + mUser.getXian());
                        mBoosAddress.setText(mUser.getAddress());
                        // Appending "" turns the login name into a String for setText, whatever
                        // its type.
                        mPhone.setText(mUser.getLoginname() + "");
                    }
                }, null);

        receiver = new AddressSelectedReceiver();
        IntentFilter filter = new IntentFilter("UPDATE_ADDRESS");
        // The flag-taking registerReceiver overload and RECEIVER_NOT_EXPORTED exist only from API
        // 33; not exported means broadcasts from other apps are not delivered to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private AddressSelectedReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    /**
     * Binds views by layout id; no click listeners are attached here.
     */
    private void init() {
        mEdit1 = (EditText) findViewById(R.id.value1);
        mEdit2 = (EditText) findViewById(R.id.value2);

        mBoosName = (TextView) findViewById(R.id.value3);
        mPhone = (TextView) findViewById(R.id.value4);
        mBoosAddress = (TextView) findViewById(R.id.value6);

        mEdit9 = (EditText) findViewById(R.id.value9);
        mEdit7 = (EditText) findViewById(R.id.value10);
        mEdit8 = (EditText) findViewById(R.id.value11);
        mEdit10 = (EditText) findViewById(R.id.value12);
        mBoosCity = (TextView) findViewById(R.id.value5);

        mImg1 = (ImageView) findViewById(R.id.img1);
        mImg2 = (ImageView) findViewById(R.id.img2);
    }

    /**
     * The ids handled are commit, layout5, img1 and img2; any other view is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.commit:
                commit();
                break;
            case R.id.layout5:
                // Started without a request code, so nothing returns through onActivityResult;
                // this screen learns a new region only through AddressSelectedReceiver.
                startActivity(new Intent(this, ProvinceListActivity.class).putExtra("address", "wl"));
                break;
            case R.id.img1:
                // Request code 10010 marks the first image slot; onActivityResult uses it to route
                // the picked path into mImage1 and mImg1.
                Intent intent = new Intent(this, CropImage.class);
                // 图像的尺寸
                intent.putExtra("outputX", 500);
                intent.putExtra("outputY", 500);
                // 剪切的比例
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // 设置是否支持编辑照片功能
                intent.putExtra("ifTailorFlag", false);
                this.startActivityForResult(intent, 10010);
                break;
            case R.id.img2:
                // Same crop settings as the first slot; request code 10086 routes the result to
                // mImage2 and mImg2.
                Intent intent2 = new Intent(this, CropImage.class);
                // 图像的尺寸
                intent2.putExtra("outputX", 500);
                intent2.putExtra("outputY", 500);
                // 剪切的比例
                intent2.putExtra("aspectX", 1);
                intent2.putExtra("aspectY", 1);
                // 设置是否支持编辑照片功能
                intent2.putExtra("ifTailorFlag", false);
                this.startActivityForResult(intent2, 10086);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result falls through, so the previously chosen path for that slot
        // is kept.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 10010) {
                // CropImage reports success in the "result" extra; only then is "image_path" read.
                Boolean have_image = data.getBooleanExtra("result", false);
                if (have_image) {
                    mImage1 = data.getStringExtra("image_path");
                    // The preview is decoded bounded to a third of the screen width in each
                    // direction; for example a width of 1080 px gives a 360 by 360 limit. The
                    // full-size file is uploaded later from mImage1.
                    Bitmap bm = CropImage.optimizeBitmap(mImage1, DemoApplication.metrics.widthPixels / 3,
                            DemoApplication.metrics.widthPixels / 3);
                    mImg1.setImageBitmap(bm);
                }
            } else if (requestCode == 10086) {
                Boolean have_image = data.getBooleanExtra("result", false);
                if (have_image) {
                    mImage2 = data.getStringExtra("image_path");
                    Bitmap bm = CropImage.optimizeBitmap(mImage2, DemoApplication.metrics.widthPixels / 3,
                            DemoApplication.metrics.widthPixels / 3);
                    mImg2.setImageBitmap(bm);
                }
            }
        }

        // Called after local handling, for every request code, so the base class still sees
        // results this class does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The checks run in order and the first failure shows a toast and stops; mEdit2 is never
     * checked or sent. mUser is checked last, so the form must be complete before a missing
     * profile is reported.
     */
    public void commit() {
        if (StringUtils.contentIsNull(mEdit1)) {
            Toast.makeText(this, "请填写物流名称", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.contentIsNull(mEdit7)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.contentIsNull(mEdit8)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.contentIsNull(mEdit9)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.contentIsNull(mEdit10)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
        } else if (mUser == null) {
            Toast.makeText(this, "正在获取数据...", Toast.LENGTH_SHORT).show();
        } else {
            // Each path below ends with dissProgress, whether the upload or the API call succeeds
            // or fails.
            showProgress("正在提交开店资料...");

            // Four branches cover the image combinations: none, only the second, only the first,
            // or both. The first image always goes to the first image argument of createWLShop and
            // the second to the second, with "" for a slot left empty.
            if ("".equals(mImage1)) {

                if ("".equals(mImage2)) {

                    // Argument order after the user's region is the address, then the text of
                    // mEdit9, mEdit7, mEdit8 and mEdit10, matching layout ids value9 to value12,
                    // then the two image references.
                    ApiClient.createWLShop(WLActivity.this, UserInfoUtil.getUID(WLActivity.this), mEdit1.getText()
                                    .toString().trim(), mUser.getLoginname(), mBoosName.getText().toString().trim(),
                            mUser.getSheng(), mUser.getShi(), mUser.getXian(), mUser.getAddress(), mEdit9.getText()
                                    .toString().trim(), mEdit7.getText().toString().trim(), mEdit8.getText().toString()
                                    .trim(), mEdit10.getText().toString().trim(), "", "", new ApiCallBack() {
                                @Override
                                public void response(Object object) {
                                    dissProgress();
                                    Toast.makeText(WLActivity.this, "已提交", Toast.LENGTH_LONG).show();
                                    // Closing the screen on success also triggers onDestroy, which
                                    // unregisters the receiver.
                                    finish();
                                }
                            }, new ApiException() {

                                @Override
                                public void error(String msg) {
                                    dissProgress();
                                    Toast.makeText(WLActivity.this, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    // Only the second image was chosen, so it is uploaded alone and its result
                    // sits at index 0.
                    Uri[] uris = new Uri[1];
                    uris[0] = Uri.fromFile(new File(mImage2));

                    UpLoadImage util = new UpLoadImage(this);
                    util.setData(uris);
                    util.start();
                    util.setUploadListener(new UpLoadImage.UploadListener() {

                        @Override
                        public void result(ArrayList<String> data) {

                            // The uploader reports a failed image as "-1"; in that case no shop is
                            // created and the user is asked to retry.
                            if (!"-1".equals(data.get(0))) {
                                ApiClient.createWLShop(WLActivity.this, UserInfoUtil.getUID(WLActivity.this), mEdit1
                                        .getText().toString().trim(), mUser.getLoginname(), mBoosName.getText()
                                        .toString().trim(), mUser.getSheng(), mUser.getShi(), mUser.getXian(),
                                        mUser.getAddress(), mEdit9.getText().toString().trim(), mEdit7.getText()
                                                .toString().trim(), mEdit8.getText().toString().trim(), mEdit10
                                                .getText().toString().trim(), "", data.get(0), new ApiCallBack() {
                                            @Override
                                            public void response(Object object) {
                                                dissProgress();
                                                Toast.makeText(WLActivity.this, "已提交", Toast.LENGTH_LONG).show();
                                                finish();
                                            }
                                        }, new ApiException() {

                                            @Override
                                            public void error(String msg) {
                                                dissProgress();
                                                Toast.makeText(WLActivity.this, msg, Toast.LENGTH_LONG).show();
                                            }
                                        });
                            } else {
                                dissProgress();
                                Toast.makeText(WLActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else if ("".equals(mImage2)) {
                // Only the first image was chosen; its upload result at index 0 fills the first
                // image argument.
                Uri[] uris = new Uri[1];
                uris[0] = Uri.fromFile(new File(mImage1));

                UpLoadImage util = new UpLoadImage(this);
                util.setData(uris);
                util.start();
                util.setUploadListener(new UpLoadImage.UploadListener() {

                    @Override
                    public void result(ArrayList<String> data) {

                        if (!"-1".equals(data.get(0))) {
                            ApiClient.createWLShop(
                                    WLActivity.this,
                                    UserInfoUtil.getUID(WLActivity.this),
                                    mEdit1.getText().toString().trim(),
                                    mUser.getLoginname(),
                                    mBoosName.getText().toString().trim(),
                                    mUser.getSheng(),
                                    mUser.getShi(),
                                    mUser.getXian(),
                                    mUser.getAddress(),
                                    mEdit9.getText().toString().trim(),
                                    mEdit7.getText().toString().trim(),
                                    mEdit8.getText().toString().trim(),
                                    mEdit10.getText().toString().trim(),
                                    data.get(0),
                                    "",

                                    new ApiCallBack() {
                                        @Override
                                        public void response(Object object) {
                                            dissProgress();
                                            Toast.makeText(WLActivity.this, "已提交", Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                    }, new ApiException() {

                                        @Override
                                        public void error(String msg) {
                                            dissProgress();
                                            Toast.makeText(WLActivity.this, msg, Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else {
                            dissProgress();
                            Toast.makeText(WLActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // The position in uris fixes the position in the result list, so data.get(0)
                // belongs to mImage1 and data.get(1) to mImage2.
                Uri[] uris = new Uri[2];
                uris[0] = Uri.fromFile(new File(mImage1));
                uris[1] = Uri.fromFile(new File(mImage2));

                UpLoadImage util = new UpLoadImage(this);
                util.setData(uris);
                util.start();
                util.setUploadListener(new UpLoadImage.UploadListener() {

                    @Override
                    public void result(ArrayList<String> data) {

                        // Both uploads must succeed; if either returns "-1", nothing is created
                        // and a retry uploads both images again.
                        if (!"-1".equals(data.get(0)) && !"-1".equals(data.get(1))) {
                            ApiClient.createWLShop(
                                    WLActivity.this,
                                    UserInfoUtil.getUID(WLActivity.this),
                                    mEdit1.getText().toString().trim(),
                                    mUser.getLoginname(),
                                    mBoosName.getText().toString().trim(),
                                    mUser.getSheng(),
                                    mUser.getShi(),
                                    mUser.getXian(),
                                    mUser.getAddress(),
                                    mEdit9.getText().toString().trim(),
                                    mEdit7.getText().toString().trim(),
                                    mEdit8.getText().toString().trim(),
                                    mEdit10.getText().toString().trim(),
                                    data.get(0),
                                    data.get(1),
                                    new ApiCallBack() {
                                        @Override
                                        public void response(Object object) {
                                            dissProgress();
                                            Toast.makeText(WLActivity.this, "已提交", Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                    }, new ApiException() {

                                        @Override
                                        public void error(String msg) {
                                            dissProgress();
                                            Toast.makeText(WLActivity.this, msg, Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } else {
                            dissProgress();
                            Toast.makeText(WLActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds the last region map received by the broadcast receiver.
     */
    private HashMap<String, String> sendmap;

    /**
     * Handles "UPDATE_ADDRESS" broadcasts; the "params" extra is expected to be a HashMap with
     * optional "sheng", "shi" and "xian" keys.
     */
    class AddressSelectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("UPDATE_ADDRESS".equals(action)) {
                Bundle extras = intent.getExtras();
                Object params = extras != null ? extras.get("params") : null;
                // A broadcast that arrives before the profile has loaded is dropped, because there
                // is no mUser to update yet.
                if (!(params instanceof HashMap) || mUser == null) {
                    return;
                }
                // The district is cleared first, so a new region without a district cannot keep
                // the previous one. Province and city are not cleared and keep their old values
                // when their keys are absent.
                mUser.setXian("");
                sendmap = (HashMap<String, String>) params;
                if (sendmap.containsKey("sheng")) {
                    mUser.setSheng(sendmap.get("sheng"));
                }
                if (sendmap.containsKey("shi")) {
                    mUser.setShi(sendmap.get("shi"));
                }
                // The literal text "null" is treated like a missing district, and a null value
                // becomes "".
                if (sendmap.containsKey("xian") && !"null".equals(sendmap.get("xian"))) {
                    mUser.setXian(sendmap.get("xian") != null ? sendmap.get("xian") : "");
                }
                String xian = "";
                // A second guard on the stored district, so the label never shows "null" from this
                // path; mUser's updated fields are what commit sends, so the new region is
                // submitted.
                if (mUser.getXian() != null && !"null".equals(mUser.getXian())) {
                    xian = mUser.getXian();
                }
                mBoosCity.setText(mUser.getSheng() + mUser.getShi() + xian);

            }
        }
    }
}

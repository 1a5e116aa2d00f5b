/*
 * A form for adding or editing a delivery vehicle. The extra "actioncar" picks add (0) or edit
 * (1); edit prefills the text fields and two remote pictures from an SFpeisongEntity in the
 * Intent. Each picture slot opens CropImage with its own request code, and onActivityResult stores
 * the path in mImage1 or mImage2 to match. The vehicle type is picked from an LDialog3 instead of
 * typed. commit checks four inputs, uploads both picture URIs, and then calls addNewCar or
 * updateCar with the field values and the uploaded URLs.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.entity.SFpeisongEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;
import com.gallevo.client.widget.LDialog3;

import java.io.File;
import java.util.ArrayList;

public class AddorEditPSActivity extends BaseActivity {
    private EditText number, zaizhong, lenght, lifang;
    /**
     * icon shows the vehicle picture (carimg) and icon2 the xszimg picture, as the prefill in
     * onCreate shows.
     */
    private ImageView icon, icon2;
    // 0 = add, 1 = edit
    private int action=-1;
    private SFpeisongEntity entity;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_add_peisong);
        // Bundle.getInt returns 0 for a missing key, so no extra means add mode.
        action = getIntent().getExtras().getInt("actioncar");
        init();
        // Only edit mode reads the entity. In add mode entity stays null, and later code reads it
        // only on the update path.
        if(action==1){
            entity = (SFpeisongEntity) getIntent().getExtras().get("SFpeisongEntity");

            number.setText(entity.getCarid());
            type.setText(entity.getCartype());
            zaizhong.setText(entity.getWagonload());
            lenght.setText(entity.getCarlength());
            lifang.setText(entity.getCubage());
            // A stored picture is loaded only when its URL is not empty, so the slot keeps the
            // layout's default image otherwise.
            if(!"".equals(entity.getXszimg())){
                DemoApplication.imageLoader.displayImage(entity.getXszimg(),icon2);
            }
            if(!"".equals(entity.getCarimg())){
                DemoApplication.imageLoader.displayImage(entity.getCarimg(),icon);
            }
        }
    }

    /**
     * A TextView, not an EditText: its text comes only from the type dialog or the prefill.
     */
    private TextView type;

    /**
     * Must run after setContentView, and before the prefill in onCreate uses these views.
     */
    private void init() {
        number = (EditText) findViewById(R.id.car_number);
        type = (TextView) findViewById(R.id.car_type);
        zaizhong = (EditText) findViewById(R.id.zaizhong);
        lenght = (EditText) findViewById(R.id.car_lenght);
        lifang = (EditText) findViewById(R.id.lifang);
        icon = (ImageView) findViewById(R.id.icon);
        icon2 = (ImageView) findViewById(R.id.icon2);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                commit();
                break;
            case R.id.car_type:
                // The dialog reports the chosen type as text, closes itself, and writes that text
                // into type.
                final LDialog3 dialog=new LDialog3(this,"");
                dialog.setListener(new LDialog3.YSListener() {
                    @Override
                    public void selected(String method) {
                        dialog.dismiss();
                        type.setText(method);
                    }
                });
                dialog.show();
                break;
            case R.id.icon:
                Intent img1 = new Intent(this, CropImage.class);
                img1.putExtra("outputX", 500);
                img1.putExtra("outputY", 500);
                img1.putExtra("aspectX", 1);
                img1.putExtra("aspectY", 1);
                img1.putExtra("ifTailorFlag", false);
                startActivityForResult(img1, 10011);
                break;
            // Request code 10012, unlike 10011 for icon, lets onActivityResult tell which slot the
            // crop belongs to.
            case R.id.icon2:
                Intent img2 = new Intent(this, CropImage.class);
                img2.putExtra("outputX", 500);
                img2.putExtra("outputY", 500);
                img2.putExtra("aspectX", 1);
                img2.putExtra("aspectY", 1);
                img2.putExtra("ifTailorFlag", false);
                startActivityForResult(img2, 10012);
                break;
        }
    }

    private String mImage1="";
    private String mImage2="";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled crop leaves the slot's stored path as it was, so an earlier pick still
        // counts.
        if (resultCode == RESULT_OK && null != data) {
            if (requestCode == 10011) {
                Boolean have_image = data.getBooleanExtra("result", false);
                if (have_image) {
                    mImage1 = data.getStringExtra("image_path");
                    // The thumbnail is bounded to a third of the screen width on each side, e.g.
                    // 360x360 on a 1080 px wide screen.
                    Bitmap bm = CropImage.optimizeBitmap(mImage1, DemoApplication.metrics.widthPixels / 3, DemoApplication.metrics.widthPixels / 3);
                    icon.setImageBitmap(bm);
                }
            } else if (requestCode == 10012) {
                Boolean have_image = data.getBooleanExtra("result", false);
                if (have_image) {
                    mImage2 = data.getStringExtra("image_path");
                    Bitmap bm = CropImage.optimizeBitmap(mImage2, DemoApplication.metrics.widthPixels / 3, DemoApplication.metrics.widthPixels / 3);
                    icon2.setImageBitmap(bm);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The type field is not among the checks here; only the four typed inputs are required.
     */
    private void commit(){
        if (StringUtils.contentIsNull(number)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.contentIsNull(zaizhong)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }

        if(StringUtils.contentIsNull(lenght)){
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.contentIsNull(lifang)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress shown here is closed only in the success and error callbacks below.
        showProgress("正在提交信息...");
        // The URI order fixes the result order. result.get(0) is the icon picture and
        // result.get(1) is the icon2 picture. A picture not picked here is sent as "", so an edit
        // keeps the stored one.
        Uri[] uris = {Uri.fromFile(new File(mImage1)), Uri.fromFile(new File(mImage2))};
        UpLoadImage util = new UpLoadImage(this);
        util.setData(uris);
        util.start();
        util.setUploadListener(new UpLoadImage.UploadListener() {
            @Override
            public void result(ArrayList<String> result) {
                // 0 adds a vehicle. Any other value, 1 included, updates the one whose uid came
                // from the entity.
                if(action==0){
                    // Arguments go user uid, plate, type, load, length, volume, then the icon URL
                    // and the icon2 URL, each "" when that slot was not picked on this screen.
                    ApiClient.addNewCar(AddorEditPSActivity.this,UserInfoUtil.getUID(AddorEditPSActivity.this), number.getText().toString().trim(), type.getText().toString().trim(), zaizhong.getText().toString().trim(), lenght.getText().toString().trim(), lifang.getText().toString().trim(), "".equals(mImage1) ? "" : result.get(0), "".equals(mImage2) ? "" : result.get(1), new ApiCallBack() {
                        @Override
                        public void response(Object object) {
                            dissProgress();
                            Toast.makeText(AddorEditPSActivity.this, "新车辆添加成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }, new ApiException() {
                        @Override
                        public void error(String error) {
                            dissProgress();
                            Toast.makeText(AddorEditPSActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });

                }else{

                    // Same argument order as addNewCar, plus the entity uid after the user uid to
                    // name the record being changed.
                    ApiClient.updateCar(AddorEditPSActivity.this,UserInfoUtil.getUID(AddorEditPSActivity.this),entity.getUid(), number.getText().toString().trim(), type.getText().toString().trim(), zaizhong.getText().toString().trim(), lenght.getText().toString().trim(), lifang.getText().toString().trim(), "".equals(mImage1) ? "" : result.get(0), "".equals(mImage2) ? "" : result.get(1), new ApiCallBack() {
                        @Override
                        public void response(Object object) {
                            dissProgress();
                            Toast.makeText(AddorEditPSActivity.this, "车辆信息修改成功", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }, new ApiException() {
                        @Override
                        public void error(String error) {
                            dissProgress();
                            Toast.makeText(AddorEditPSActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
}

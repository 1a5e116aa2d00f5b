/*
 * A form for adding or editing one installation or repair service entry. The extra "sf_action"
 * picks add (0) or edit (1), and "sf_action_type" picks installation (0) or repair (1); these
 * choose the labels and which server call runs. In edit mode the fields are prefilled from an
 * SFAZOrWXEntity passed in the Intent. Tapping the picture opens CropImage, and the returned file
 * path is kept in mImage1. commit checks the five inputs, builds a new entity, and then either
 * updates at once or uploads the picture first and sends its URL as the anli value.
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
import com.gallevo.client.shop.manager.entity.SFAZOrWXEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;

import java.io.File;
import java.util.ArrayList;

public class AddOrEditAZOrWXActivity extends BaseActivity {
    /**
     * The five inputs bound in init. The field names do not match the layout ids they are bound
     * to, so use the ids in init when changing the layout.
     */
    private EditText jjtype,   fenlei,  danwei,   anzhuangfei,   beizhu;
    private ImageView icon;
    // 0 = add, 1 = edit
    private int action=-1;
    // 0 = installation, 1 = repair
    private int actionType=-1;
    /**
     * Set only in edit mode and null when adding. commit relies on that: it sends an empty uid
     * when there is no entity.
     */
    private SFAZOrWXEntity entity;
    private TextView title,commit;
    private TextView text3,text5;
    private ImageView lizi;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_add_edit_az_wx);
        // Bundle.getInt returns 0 when the key is absent, so a caller that omits either extra gets
        // add mode or installation.
        action = getIntent().getExtras().getInt("sf_action");
        actionType=getIntent().getExtras().getInt("sf_action_type");
        init();
        // Installation keeps the layout's own labels. Only repair swaps the description label, the
        // fee label and the example image, and edit mode repeats that swap below.
        if(action==0){
        	if(actionType==0){
        		title.setText("新增安装");
        	}else if(actionType==1){
        		title.setText("新增维修");
        		
                text3.setText("修复描述");
                text5.setText("维修费(元)");
                lizi.setImageResource(R.drawable.wx_lizi);
        	}
        }else if(action==1){
        	title.setText("编辑");
        	
        	if(actionType==1){
                text3.setText("修复描述");
                text5.setText("维修费(元)");
                lizi.setImageResource(R.drawable.wx_lizi);
        	}
        	
        	commit.setText("保存");
        	
        	// The caller must put the entity under this key in edit mode; every line after this
        	// one reads from it.
        	entity = (SFAZOrWXEntity) getIntent().getExtras().get("SFAZOrWXEntity");
        	jjtype.setText(entity.getName());
        	beizhu.setText(entity.getBeizhu());
        	fenlei.setText(entity.getLeixing());
        	danwei.setText(entity.getDanwei());
        	anzhuangfei.setText(entity.getJiage());
        	// anli holds image URLs joined by '|', which split takes as a regex, so it is escaped.
        	// The last one is shown: "a.jpg|b.jpg" displays b.jpg.
        	String[] anlis = entity.getAnli().split("\\|");
    		if (anlis != null && anlis.length>0) {
    			DemoApplication.imageLoader.displayImage(anlis[anlis.length - 1], icon);
    		}
        }
    }

    /**
     * Must run after setContentView so the views exist, and before onCreate sets labels or
     * prefills them.
     */
    private void init() {
        jjtype = (EditText) findViewById(R.id.car_number);
        fenlei = (EditText) findViewById(R.id.car_type);
        danwei = (EditText) findViewById(R.id.zaizhong);
        anzhuangfei = (EditText) findViewById(R.id.car_lenght);
        beizhu = (EditText) findViewById(R.id.lifang);
        icon = (ImageView) findViewById(R.id.icon);
        title=(TextView) findViewById(R.id.add_list_friends);
        commit=(TextView) findViewById(R.id.textView1);

        text3=(TextView) findViewById(R.id.text3);
        text5=(TextView) findViewById(R.id.text5);
        lizi=(ImageView) findViewById(R.id.lizi);
    }

    /**
     * Handles two taps: the submit text starts commit, and the picture opens the cropper.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                commit();
                break;
            case R.id.icon:
                // Asks for a 500x500 square crop. Request code 10011 is the one onActivityResult
                // checks.
                Intent img1 = new Intent(this, CropImage.class);
                img1.putExtra("outputX", 500);
                img1.putExtra("outputY", 500);
                img1.putExtra("aspectX", 1);
                img1.putExtra("aspectY", 1);
                img1.putExtra("ifTailorFlag", false);
                startActivityForResult(img1, 10011);
                break;
        }
    }

    /**
     * Local path of the picture picked on this screen; it stays "" until a crop succeeds.
     */
    private String mImage1 = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one with no data, leaves mImage1 as it was, so an earlier pick
        // still counts.
        if (resultCode == RESULT_OK && null != data) {
            if (requestCode == 10011) {
                Boolean have_image = data.getBooleanExtra("result", false);
                if (have_image) {
                    mImage1 = data.getStringExtra("image_path");
                    // Decodes a thumbnail bounded to a third of the screen width on each side; on
                    // a 1080 px wide screen that is 360x360.
                    Bitmap bm = CropImage.optimizeBitmap(mImage1, DemoApplication.metrics.widthPixels / 3, DemoApplication.metrics.widthPixels / 3);
                    icon.setImageBitmap(bm);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void commit() {

        // Each check stops at the first empty input and shows the same prompt, so nothing is sent
        // until all five are filled.
        if (StringUtils.contentIsNull(jjtype)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.contentIsNull(fenlei)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.contentIsNull(danwei)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.contentIsNull(anzhuangfei)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.contentIsNull(beizhu)) {
            Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
            return;
        }
        // A picture is required only when adding. An edit may go through without a new one.
        if (action == 0) {// 新增
            if("".equals(mImage1)){
            	Toast.makeText(this, "请上传案例", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The constructor gets the fee before the unit, the reverse of the screen order. anli
        // starts empty and is filled only after an upload.
        final SFAZOrWXEntity commit=new SFAZOrWXEntity(entity==null?"":entity.getUid(), jjtype.getText().toString().trim(), fenlei.getText().toString().trim(), anzhuangfei.getText().toString().trim(), danwei.getText().toString().trim(), beizhu.getText().toString().trim(), "");
        showProgress("正在提交信息...");
        // Only edit mode reaches this branch, because add mode without a picture already returned
        // above. So entity is set here and anli goes out empty.
        if("".equals(mImage1)){	//无图片修改
        	  ApiClient.updateSFAZOrWX(this,UserInfoUtil.getUID(this),entity.getUid(), commit, new ApiCallBack() {
	              @Override
	              public void response(Object object) {
	                  dissProgress();
	                  Toast.makeText(AddOrEditAZOrWXActivity.this, "信息提交成功", Toast.LENGTH_LONG).show();
	                  finish();
	              }
              }, new ApiException() {
              	
	              @Override
	              public void error(String error) {
	                  dissProgress();
	                  Toast.makeText(AddOrEditAZOrWXActivity.this, error, Toast.LENGTH_LONG).show();
	              }
              });
        }else{
	        // A one-file upload, so result.get(0) is the URL of this picture.
	        Uri[] uris = {Uri.fromFile(new File(mImage1))};
	        UpLoadImage util = new UpLoadImage(this);
	        util.setData(uris);
	        util.start();
	        util.setUploadListener(new UpLoadImage.UploadListener() {
	            @Override
	            public void result(ArrayList<String> result) {
	                commit.setAnli(result.get(0));
	                // Add mode sends to a different endpoint for installation and repair. Edit
	                // mode uses one update call for both, keyed by the entity uid.
	                if(action==0){
		        		if(actionType==0){
		        			ApiClient.addSFAZ(AddOrEditAZOrWXActivity.this, UserInfoUtil.getUID(AddOrEditAZOrWXActivity.this), commit, new ApiCallBack() {
			                    @Override
			                    public void response(Object object) {
			                        dissProgress();
			                        Toast.makeText(AddOrEditAZOrWXActivity.this, "信息提交成功", Toast.LENGTH_LONG).show();
			                        finish();
			                    }
			                }, new ApiException() {
			                    @Override
			                    public void error(String error) {
			                        dissProgress();
			                        Toast.makeText(AddOrEditAZOrWXActivity.this, error, Toast.LENGTH_LONG).show();
			                    }
			                });
		        		}else if(actionType==1){
		        			 ApiClient.addSFWX(AddOrEditAZOrWXActivity.this, UserInfoUtil.getUID(AddOrEditAZOrWXActivity.this), commit, new ApiCallBack() {
				                    @Override
				                    public void response(Object object) {
				                        dissProgress();
				                        Toast.makeText(AddOrEditAZOrWXActivity.this, "信息提交成功", Toast.LENGTH_LONG).show();
				                        finish();
				                    }
				                }, new ApiException() {
				                    @Override
				                    public void error(String error) {
				                        dissProgress();
				                        Toast.makeText(AddOrEditAZOrWXActivity.this, error, Toast.LENGTH_LONG).show();
				                    }
				                });
		        		}
	                }else if(action==1){
	                	// Edit with a newly picked picture: the same update as the no-picture
	                	// branch, but with anli set to the uploaded URL.
	                	ApiClient.updateSFAZOrWX(AddOrEditAZOrWXActivity.this,UserInfoUtil.getUID(AddOrEditAZOrWXActivity.this),entity.getUid(), commit, new ApiCallBack() {
	  	                  @Override
	  	                  public void response(Object object) {
	  	                      dissProgress();
	  	                      Toast.makeText(AddOrEditAZOrWXActivity.this, "信息提交成功", Toast.LENGTH_LONG).show();
	  	                      finish();
	  	                  }
	                  }, new ApiException() {
	                  	
	                  @Override
	                  public void error(String error) {
	                      dissProgress();
	                      Toast.makeText(AddOrEditAZOrWXActivity.this, error, Toast.LENGTH_LONG).show();
	                  }
	                  });
	                }
	            }
	        });
        }
    }
}

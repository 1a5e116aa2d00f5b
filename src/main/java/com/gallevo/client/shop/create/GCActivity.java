/*
 * Runs a factory shop-opening form: it fetches the logged-in user's profile to fill the owner
 * name, phone and location, and sends the form through ApiClient.createWLGC. Location changes come
 * from ProvinceListActivity as an "UPDATE_ADDRESS" broadcast, which the inner receiver applies to
 * mUser in place. Two optional pictures come from CropImage as local paths in mImage1 and mImage2.
 * commit first uploads whichever paths are set, then submits with the returned strings. Both the
 * receiver and commit need mUser to be loaded first; until then they only show a waiting toast.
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

/**
 * 工厂馆开店
 *
 */
public class GCActivity extends BaseActivity {
    
	private EditText mEdit1;//工厂名称
    private EditText mEdit2;
    private TextView mBoosName;
    private TextView mPhone;
    private TextView mBoosAddress;//老板详细地址
    private EditText mEdit10;
    private TextView mBoosCity;//老板城市
    private EditText mEdit7;
    private EditText mEdit8;
    private EditText mEdit9;
    private ImageView mImg1;
    private ImageView mImg2;
    /**
     * Holds the params map from the latest address broadcast; it is only read inside onReceive.
     */
    private HashMap<String,String>sendmap;
    
    /**
     * Local paths of the cropped pictures; the empty string means none was picked, and commit
     * branches on exactly that value, so these must never become null.
     */
    private String mImage1 = "";
    private String mImage2 = "";
    
    /**
     * Profile loaded asynchronously in onCreate; it stays null until the response arrives. The
     * receiver overwrites its sheng, shi and xian, so commit submits the location the user picked
     * rather than the fetched one.
     */
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_gc_create);
        init();
        // The callback only fills read-only views: a null nickname shows a placeholder, and the
        // city text joins sheng, shi and xian with no separator. No error handler is passed.
        ApiClient.getUserInfoByLoginName(this,UserInfoUtil.getUID(this), UserInfoUtil.getLoginName(this), new ApiCallBack() {
			
			@Override
			public void response(Object object) {
				mUser = (User) object;
				 mBoosName.setText(mUser.getNickname() == null ? "未设置昵称":mUser.getNickname());
				 mBoosCity.setText(mUser.getSheng()+mUser.getShi()+mUser.getXian());
				 mBoosAddress.setText(mUser.getAddress());
				 // Concatenating with "" turns the login name into a String, so a null value shows
				 // as the text "null".
				 mPhone.setText(mUser.getLoginname()+"");
			}
		}, null);
        
        
        //更新地址
				receiver = new AddressSelectedReceiver();
				// The filter matches the same action string that onReceive checks again. From API
				// 33 the export flag can be given, and RECEIVER_NOT_EXPORTED keeps other apps'
				// broadcasts from reaching this receiver.
				IntentFilter filter = new IntentFilter("UPDATE_ADDRESS");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(receiver, filter);
				}
        
    }
    
    private AddressSelectedReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // to an Activity that is gone.
        unregisterReceiver(receiver);//注销广播
    }

    /**
     * The view ids do not follow the field numbers: mEdit7 is value10, mEdit8 is value11, mEdit9
     * is value9, mEdit10 is value12 and mBoosCity is value5, so check this mapping before
     * reordering form fields.
     */
    private void init(){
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
	 * Routes clicks by view id. The two picture cases send identical crop options (500x500 output,
	 * 1:1 aspect, ifTailorFlag false) and differ only in request code, which onActivityResult uses
	 * to pick the slot.
	 */
	public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.commit:
            	commit();
                break;
            case R.id.layout5:
				// The chosen location does not come back through an activity result; it arrives
				// later as the UPDATE_ADDRESS broadcast.
				startActivity(new Intent(GCActivity.this,ProvinceListActivity.class).putExtra("address", "wl"));
				break;
            case R.id.img1:
            	Intent img1 = new Intent(this, CropImage.class);
    	        img1.putExtra("outputX", 500);
    	        img1.putExtra("outputY", 500);
    	        img1.putExtra("aspectX", 1);
    	        img1.putExtra("aspectY", 1);
    	        img1.putExtra("ifTailorFlag", false);
    	        startActivityForResult(img1, 10010);
				break;
            case R.id.img2:
            	Intent img2 = new Intent(this, CropImage.class);
    	        img2.putExtra("outputX", 500);
    	        img2.putExtra("outputY", 500);
    	        img2.putExtra("aspectX", 1);
    	        img2.putExtra("aspectY", 1);
    	        img2.putExtra("ifTailorFlag", false);
				startActivityForResult(img2, 10086);
				break;

            default:
                break;
        }
    }
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if (resultCode == RESULT_OK && data != null) 
	        {
	            if (requestCode == 10010) {
	                Boolean have_image = data.getBooleanExtra("result", false);
	                if(have_image)
	                {
	                    mImage1 = data.getStringExtra("image_path");
	                    Bitmap bm = CropImage.optimizeBitmap(mImage1,DemoApplication.metrics.widthPixels/3,DemoApplication.metrics.widthPixels/3);
	                    mImg1.setImageBitmap(bm);
	                }
	            }else if(requestCode==10086){
	            	Boolean have_image = data.getBooleanExtra("result", false);
	                if(have_image)
	                {
	                    mImage2 = data.getStringExtra("image_path");
	                    Bitmap bm = CropImage.optimizeBitmap(mImage2,DemoApplication.metrics.widthPixels/3,DemoApplication.metrics.widthPixels/3);
	                    mImg2.setImageBitmap(bm);
	                }
	            }
	        
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	
	
	
	 /**
	  * A non-static inner class, so it can change mUser and the city view of the enclosing
	  * Activity.
	  */
	 class AddressSelectedReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("UPDATE_ADDRESS".equals(action)) {
					if(mUser == null){
						Toast.makeText(GCActivity.this, "正在获取数据...", Toast.LENGTH_SHORT).show();
						return;
					}
					// Clearing xian first means a pick that carries only sheng and shi does not
					// keep the county from an earlier pick.
					mUser.setXian("");//每次选择新的省,市的时候,应该先清空县
					sendmap = (HashMap<String, String>) intent.getExtras().get("params");
					if(sendmap.containsKey("sheng")){
						mUser.setSheng(sendmap.get("sheng"));
					}
					if(sendmap.containsKey("shi")){
						mUser.setShi(sendmap.get("shi"));
					}
					// xian is taken only if the key exists and its value is not the literal string
					// "null"; a null value becomes "".
					if(sendmap.containsKey("xian")&&!"null".equals(sendmap.get("xian"))){
						mUser.setXian(sendmap.get("xian")!= null? sendmap.get("xian") : "");
					}
					String xian = "";
					// This guard keeps the text "null" out of the view. For example, sheng "A",
					// shi "B" and no xian display as "AB".
					if(mUser.getXian()!= null &&!"null".equals(mUser.getXian())){
						xian = mUser.getXian();
					}
					
					mBoosCity.setText(mUser.getSheng()+mUser.getShi()+xian);
					
				}
	        }
	    }
	 
	/**
	 * Checks run in order: mEdit1, then mEdit7, mEdit8, mEdit9, mEdit10, then mUser. The first
	 * failure shows a toast and returns before showProgress, so the progress view appears only
	 * once every check passes.
	 */
	public void commit(){
		if(StringUtils.contentIsNull(mEdit1)){
			Toast.makeText(this, "请填写工厂名称", Toast.LENGTH_SHORT).show();
			return;
		}
		else if(StringUtils.contentIsNull(mEdit7)){
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
			return;
		}
		else if(StringUtils.contentIsNull(mEdit8)){
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
			return;
		}
		else if(StringUtils.contentIsNull(mEdit9)){
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
			return;
		}
		else if(StringUtils.contentIsNull(mEdit10)){
			Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
			return;
		}
		else if(mUser == null){
			Toast.makeText(this, "正在获取数据...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// From here every path must end in dissProgress: each success callback, each error
		// callback and each upload-failure branch calls it.
		showProgress("正在提交开店信息...");
		//1.上传图片
		
		if("".equals(mImage1)){
			if("".equals(mImage2)){
				//两张图片都无,直接上传数据
    			ApiClient.createWLGC(GCActivity.this, UserInfoUtil.getUID(GCActivity.this),
    					mEdit1.getText().toString().trim(),
    					
    					mUser.getLoginname(),
	                    mUser.getNickname() == null ? "未设置昵称":mUser.getNickname(),
	                    mUser.getSheng(),
	                    mUser.getShi(),
	                    mUser.getXian(),
	                    mUser.getAddress(),
	                    mEdit9.getText().toString().trim(),
	                    mEdit7.getText().toString().trim(),
	                    mEdit8.getText().toString().trim(),
	                    mEdit10.getText().toString().trim(),
	                    "",
	                    "", 
	                    UserInfoUtil.getLoginName(GCActivity.this), new ApiCallBack() {
	                    	
	                    	@Override
			                   public void response(Object object) {
			                       dissProgress();
			                      
			                       Toast.makeText(GCActivity.this, "已提交", Toast.LENGTH_LONG).show();
			                       finish();
			                   }
			               }, new ApiException() {
			                   @Override
			                   public void error(String error) {
			                       dissProgress();
			                       Toast.makeText(GCActivity.this, error, Toast.LENGTH_LONG).show();
			                   }
			               });
			}else{
				//只有第二张图片,上传第二张
				Uri[] uris = new Uri[1];
				uris[0] = Uri.fromFile(new File(mImage2));
				UpLoadImage util = new UpLoadImage(GCActivity.this);
				util.setData(uris);
				util.start();
				util.setUploadListener(new UpLoadImage.UploadListener() {
					
					@Override
					public void result(ArrayList<String> result) {
						// A "-1" entry marks a failed upload. In that case createWLGC is never
						// called, and the progress view is replaced by a retry toast.
						if(!"-1".equals(result.get(0))){
							// The form fields are read when the upload finishes, not when commit
							// was tapped.
							ApiClient.createWLGC(GCActivity.this, UserInfoUtil.getUID(GCActivity.this),
			    					mEdit1.getText().toString().trim(),
			    					
			    					mUser.getLoginname(),
				                    mUser.getNickname() == null ? "未设置昵称":mUser.getNickname(),
				                    mUser.getSheng(),
				                    mUser.getShi(),
				                    mUser.getXian(),
				                    mUser.getAddress(),
				                    mEdit9.getText().toString().trim(),
				                    mEdit7.getText().toString().trim(),
				                    mEdit8.getText().toString().trim(),
				                    mEdit10.getText().toString().trim(),
				                    "",
				                    result.get(0), 
				                    UserInfoUtil.getLoginName(GCActivity.this), new ApiCallBack() {
			
				                        @Override
				                        public void response(Object object) {
				                            dissProgress();
				                           
				                            Toast.makeText(GCActivity.this, "已提交", Toast.LENGTH_LONG).show();
				                            
				                            finish();
				                            
				                        }
				                    }, new ApiException() {
				                        @Override
				                        public void error(String error) {
				                            dissProgress();
				                            Toast.makeText(GCActivity.this, error, Toast.LENGTH_LONG).show();
				                        }
				                    });
						}else{
							dissProgress();
							Toast.makeText(GCActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
						}
							
						
					}
				});
			}
		}else{
			if("".equals(mImage2)){
				//只有第一张图片,上传第一张图片
				Uri[] uris = new Uri[1];
				// Only the first picture is set, so index 0 maps directly to the first picture
				// argument and the second stays "".
				uris[0] = Uri.fromFile(new File(mImage1));
				UpLoadImage util = new UpLoadImage(GCActivity.this);
				util.setData(uris);
				util.start();
				util.setUploadListener(new UpLoadImage.UploadListener() {
					
					@Override
					public void result(ArrayList<String> result) {
						if(!"-1".equals(result.get(0))){
							 ApiClient.createWLGC(GCActivity.this, UserInfoUtil.getUID(GCActivity.this),
				    					mEdit1.getText().toString().trim(),
				    					
				    					mUser.getLoginname(),
					                    mUser.getNickname() == null ? "未设置昵称":mUser.getNickname(),
					                    mUser.getSheng(),
					                    mUser.getShi(),
					                    mUser.getXian(),
					                    mUser.getAddress(),
					                    mEdit9.getText().toString().trim(),
					                    mEdit7.getText().toString().trim(),
					                    mEdit8.getText().toString().trim(),
					                    mEdit10.getText().toString().trim(),
					                    result.get(0),
					                    "", 
					                    UserInfoUtil.getLoginName(GCActivity.this), new ApiCallBack() {
				
					                        @Override
					                        public void response(Object object) {
					                            dissProgress();
					                            
					                            Toast.makeText(GCActivity.this, "已提交", Toast.LENGTH_LONG).show();
					                            finish();
					                        }
					                    }, new ApiException() {
					                        @Override
					                        public void error(String error) {
					                            dissProgress();
					                            Toast.makeText(GCActivity.this, error, Toast.LENGTH_LONG).show();
					                        }
					                    });
						}else{
							dissProgress();
							Toast.makeText(GCActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
						}
							
						
					}
				});
				
			}else{
				//上传两张图片
				Uri[] uris = new Uri[2];
				// Results come back in the same order as uris: index 0 is mImage1 and index 1 is
				// mImage2. If either one is "-1", nothing is submitted.
				uris[0] = Uri.fromFile(new File(mImage1));
				uris[1] = Uri.fromFile(new File(mImage2));
				UpLoadImage util = new UpLoadImage(GCActivity.this);
				util.setData(uris);
				util.start();
				util.setUploadListener(new UpLoadImage.UploadListener() {
					
					@Override
					public void result(ArrayList<String> result) {
						if(!"-1".equals(result.get(0))&&!"-1".equals(result.get(1))){
							ApiClient.createWLGC(GCActivity.this, UserInfoUtil.getUID(GCActivity.this),
			    					mEdit1.getText().toString().trim(),
			    					
			    					mUser.getLoginname(),
				                    mUser.getNickname() == null ? "未设置昵称":mUser.getNickname(),
				                    mUser.getSheng(),
				                    mUser.getShi(),
				                    mUser.getXian(),
				                    mUser.getAddress(),
				                    mEdit9.getText().toString().trim(),
				                    mEdit7.getText().toString().trim(),
				                    mEdit8.getText().toString().trim(),
				                    mEdit10.getText().toString().trim(),
				                    result.get(0),
				                    result.get(1), 
				                    UserInfoUtil.getLoginName(GCActivity.this), new ApiCallBack() {
			
				                        @Override
				                        public void response(Object object) {
				                            dissProgress();
				                            
				                            Toast.makeText(GCActivity.this, "已提交", Toast.LENGTH_LONG).show();
				                            	finish();
				                        }
				                    }, new ApiException() {
				                        @Override
				                        public void error(String error) {
				                            dissProgress();
				                            Toast.makeText(GCActivity.this, error, Toast.LENGTH_LONG).show();
				                        }
				                    });
						}else{
							dissProgress();
							Toast.makeText(GCActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
						}
					}
				});
				
			}
		}
		
	}
}

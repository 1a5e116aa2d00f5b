/*
 * Shop-type chooser: it shows the layout, and onClick maps each of the three option layouts to
 * start WLActivity, SFActivity or GCActivity. The chooser stays on the back stack under the opened
 * screen, and back simply finishes it.
 */
package com.gallevo.client.shop.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;

/**
 * 开店首页 选择开店类型
 *
 */
public class IndexActivity extends BaseActivity {
    
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_index);
       
        
    }
    
    @Override
    public void back(View v) {
        finish();
    }
    

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.wl_layout:
            	startActivity(new Intent(IndexActivity.this, WLActivity.class));
                break;
            case R.id.sf_layout:
            	startActivity(new Intent(IndexActivity.this, SFActivity.class));
                break;
            case R.id.gc_layout:
            	startActivity(new Intent(IndexActivity.this, GCActivity.class));
                break;

            default:
                break;
        }
    }
}

/*
 * Screen for changing the profile picture. It has a button to take a photo, a button to pick one,
 * and an ImageView for the head image. The activity adds itself to DemoApplication.activitys in
 * onCreate and removes itself in onDestroy.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;

public class updatePicActivity extends Activity implements View.OnClickListener {
    private Button btn_uploadpic_take;
    private Button btn_uploadpic_pick;
    private ImageView iv_loadpic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoApplication.activitys.add(this);
        setContentView(R.layout.activity_upload_pic);
        iv_loadpic = (ImageView)findViewById(R.id.iv_user_head);
        btn_uploadpic_take = (Button)findViewById(R.id.btn_uploadpic_take);
        btn_uploadpic_pick = (Button)findViewById(R.id.btn_uploadpic_pick);
        // Both buttons share this activity as their listener, so onClick tells them apart by view
        // id.
        btn_uploadpic_take.setOnClickListener(this);
        btn_uploadpic_pick.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
        
        // Only the take button has a case; it builds an ACTION_IMAGE_CAPTURE intent, and every
        // other id goes to default.
        switch (v.getId()) {
        case R.id.btn_uploadpic_take:
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            
            break;

        default:
            break;
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DemoApplication.activitys.remove(this);
    }
}

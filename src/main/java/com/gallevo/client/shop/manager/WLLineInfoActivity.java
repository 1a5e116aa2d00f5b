/*
 * Shows read-only details of one logistics line. onCreate binds the labels, reads the lineid extra
 * and passes it to getInfo. The ApiClient.getWLLineInfo callback in getInfo fills each label from
 * the returned WLLineInfoEntity; on error it only shows a toast.
 */
package com.gallevo.client.shop.manager;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.entity.WLLineInfoEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UserInfoUtil;

/**
 * 物流线路信息
 * 
 */
public class WLLineInfoActivity extends BaseActivity {

	private TextView mShouhuoCity;
	private TextView mShouhuoAddress;
	private TextView mShouhuoPhone;
	private TextView mFahuoCity;
	private TextView mFahuoAddress;
	private TextView mFahuoPhone;
	private TextView mFanngshi;
	private TextView mTianshu;
	private TextView mQinghuo;
	private TextView mZhonghuo;
	private TextView mBoli;
	private TextView mDalishi;
	private WLLineInfoEntity mEntity;
	/**
	 * Replaced in onCreate by the launching intent's lineid extra.
	 */
	private String mLineId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wl_line_info);
		init();
		// The launching intent must carry extras that include a lineid string.
		mLineId = getIntent().getExtras().getString("lineid");
		getInfo(mLineId);

	}

	private void init() {
		mShouhuoCity = (TextView) findViewById(R.id.textView1);
		mShouhuoAddress = (TextView) findViewById(R.id.textView4);
		mShouhuoPhone = (TextView) findViewById(R.id.textView6);
		mFahuoCity = (TextView) findViewById(R.id.textView8);
		mFahuoAddress = (TextView) findViewById(R.id.textView10);
		mFahuoPhone = (TextView) findViewById(R.id.textView12);
		mFanngshi = (TextView) findViewById(R.id.textView14);
		mTianshu = (TextView) findViewById(R.id.textView16);
		mQinghuo = (TextView) findViewById(R.id.textView18);
		mZhonghuo = (TextView) findViewById(R.id.textView20);
		mBoli = (TextView) findViewById(R.id.textView22);
		mDalishi = (TextView) findViewById(R.id.textView24);
	}

	/**
	 * The request carries the user's id and the line id; the line id sits between the success
	 * callback and the error callback in the argument list.
	 */
	public void getInfo(String lineid) {
		ApiClient.getWLLineInfo(this, UserInfoUtil.getUID(this),
				new ApiCallBack() {

					@Override
					public void response(Object object) {
						mEntity = (WLLineInfoEntity) object;
						// Province, city and county are joined without separators, so A, B and C
						// show as ABC, and a null part prints as null.
						mShouhuoCity.setText(mEntity.getDaozhansheng()
								+ mEntity.getDaozhanshi()
								+ mEntity.getDaozhanxian());
						mShouhuoAddress.setText(mEntity.getDaozhanxxdz());
						mShouhuoPhone.setText(mEntity.getDaozhandh());
						mFahuoCity.setText(mEntity.getFahuosheng()
								+ mEntity.getFahuoshi() + mEntity.getFahuoxian());
						mFahuoAddress.setText(mEntity.getFahuoxxdz());
						mFahuoPhone.setText(mEntity.getFahuodh());
						mFanngshi.setText(mEntity.getYsfs());
						// The suffix states the transit time, so 3 shows as 3天到.
						mTianshu.setText(mEntity.getTianshu() + "天到");
						mQinghuo.setText(mEntity.getQinghuo());
						mZhonghuo.setText(mEntity.getZhognhuo());
						mBoli.setText(mEntity.getBoli());
						mDalishi.setText(mEntity.getDalishi());

					}

				}, lineid, new ApiException() {

					@Override
					public void error(String error) {
						Toast.makeText(WLLineInfoActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

}

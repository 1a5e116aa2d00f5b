/*
 * Sets up process-wide objects at startup and keeps them in static fields that other classes read.
 * onCreate stores the context and instance, then initialises preferences, the chat helper and the
 * image loader, measures the display, registers a receiver and creates a location manager. On a
 * clock tick, boot, connectivity change or screen-on, the receiver broadcasts a friends refresh
 * and, when online, requests a location. The location callback then stores, uploads and announces
 * the new position, but only for a logged-in user who is online. Account getters and setters pass
 * through to the chat helper.
 */
package com.gallevo.client;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.easemob.EMCallBack;
import com.gallevo.client.domain.User;
import com.gallevo.client.map.LLSearchCallBack;
import com.gallevo.client.map.LLocationInfo;
import com.gallevo.client.map.LLocationManager;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.CommonUtils;
import com.gallevo.client.utils.SharedPreferencesUtil;
import com.gallevo.client.utils.UserInfoUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DemoApplication extends Application {

	/**
	 * Computed once when the class loads, from the external storage directory, so it is a fixed
	 * path ending in "/chat/image/".
	 */
	public static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/chat/image/";
	public static Context applicationContext;
	private static DemoApplication instance;
	// login user name
	public final String PREF_USERNAME = "username";

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";
	/**
	 * Created when the class loads but only initialised in onCreate; the account methods below
	 * rely on that initialisation.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options;
	public static DisplayMetrics metrics = null;
	private WindowManager mManager = null;
	private BootReceiver receiver;
	public static ArrayList<Activity> activitys = new ArrayList<Activity>();
	public static HashMap<String, String> pendingFriendRequests = new HashMap<String, String>();
	
	/**
	 * Last location accepted by the callback in onCreate; it stays null until a logged-in user
	 * gets a fix while online.
	 */
	public static LLocationInfo mLocation = null;
	public static LLocationManager manager;

	@Override
	public void onCreate() {
		super.onCreate();
		TestinAgent.init(this,"YOUR_TESTIN_APP_KEY","360");//此处填写您申请的appKey
		// Stored before the helpers below run, since they are handed this context.
		applicationContext = this;
		instance = this;
		SharedPreferencesUtil.create(applicationContext);
		hxSDKHelper.onInit(applicationContext);
		initImageLoader(this);
		mManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		mManager.getDefaultDisplay().getMetrics(metrics);
		// Images are cached in memory and on disk; failed loads and empty URIs both show the
		// default drawable, and RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		receiver = new BootReceiver();
		IntentFilter filter = new IntentFilter();  
	    filter.addAction(Intent.ACTION_TIME_TICK);  
	    filter.addAction(Intent.ACTION_BOOT_COMPLETED);  
	    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
	    filter.addAction(Intent.ACTION_SCREEN_ON);  
	    // Registered at runtime, so these actions reach the receiver only while this process is
	    // alive.
	    registerReceiver(receiver, filter);
	    manager = new LLocationManager(this);
	    manager.setmLocarionCallBack(new LLSearchCallBack() {
			@Override
			public void getLocationInfo(LLocationInfo locationinfo) {
				if(locationinfo != null && locationinfo.getPoint() != null){
					// When the user is logged out or offline the fix is dropped and mLocation
					// keeps its previous value.
					if(UserInfoUtil.getLogin(DemoApplication.this) && CommonUtils.isNetWorkConnected(DemoApplication.this)){
						mLocation = locationinfo;
						LatLng latlng = locationinfo.getPoint();
						// Coordinates are sent as decimal strings built by concatenation, for
						// example a latitude of 39.9 becomes "39.9".
						ApiClient.sendMyLocation(DemoApplication.this, UserInfoUtil.getUID(DemoApplication.this), latlng.latitude + "", latlng.longitude + "", null, null);
						// Listeners for this action can read mLocation, which was replaced just
						// above.
						Intent intent = new Intent("UPDATE_ADDRESS_POINT_BROADCAST");
						DemoApplication.this.sendBroadcast(intent);
					}

				}
			}
		});
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	private static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.discCacheSize(10 * 1024 * 1024)
			.discCacheFileCount(300)
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		imageLoader.init(config);
	}
	
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
	
	public static void finishActivity(){
		// Finishes every tracked activity; each leaves the list in its onDestroy.
		for(Activity activity : activitys){
			activity.finish();
		}
	}

	/**
	 * 检查权限
	 */
	public static boolean hasPermission(Context context, String strPermission) {
		// Any result other than PERMISSION_GRANTED yields false.
		if (context.getPackageManager().checkPermission(strPermission, getPackageName(context)) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	public static PackageInfo getPackageInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the package manager cannot find this package name; the exception is only
		// printed.
		return pi;
	}

	public static String getPackageName(Context context) {
		// Takes the name from the package info rather than directly from the context.
		return getPackageInfo(context).packageName;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only the memory cache is cleared; the disk cache is kept.
		imageLoader.getMemoryCache().clear();
	}

	class BootReceiver extends BroadcastReceiver  
	{  
	  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        // These are the same four actions as the filter in onCreate; ACTION_TIME_TICK arrives
	        // once a minute, so this branch runs about every minute while the receiver is
	        // registered.
	        if (Intent.ACTION_TIME_TICK.equals(action)  
	                || Intent.ACTION_BOOT_COMPLETED.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {// system time change or reboot and network change and screen on 
	        	Intent broadint = new Intent("PLEASE_UPDATE_FRIENDS");	
	  	      	sendBroadcast(broadint);
	  	      	// The friends broadcast goes out even when offline; only the location request
	  	      	// waits for a connection.
	  	      	if(CommonUtils.isNetWorkConnected(DemoApplication.this)){
		  	      	manager.getLocation();
	  	      	}
	        }
	        
	
	    }  
	  
	} 
}

/*
 * Writes bitmaps and byte arrays to files, copies files, and downloads, downsamples and saves
 * images on external storage. The saveFile overloads chain from Bitmap to JPEG bytes to a file and
 * return the written path, or an empty string on failure. getImageStream runs on a background
 * thread, passes the fetched bytes to getBitmap for sampling and then to save, which writes under
 * DemoApplication.PATH and broadcasts UPLOAD_IMG_SUCCESS.
 */
package com.gallevo.client.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.gallevo.client.DemoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileUtil {

	/**
	 * An empty directory makes the byte-array overload use its default folder.
	 */
	public static String saveFile(Context c, String fileName,Bitmap bitmap){
		return saveFile(c, "", fileName, bitmap);
	}
	
	public static String saveFile(Context c,String filePath,String fileName,Bitmap bitmap){
		byte[] bytes = bitmapToBytes(bitmap);
		return saveFile(c, filePath, fileName, bytes);
	}
	
	public static byte[] bitmapToBytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);    
		return baos.toByteArray();
	}
	
	public static String saveFile(Context c,String filePath,String fileName,byte[] bytes){
		FileOutputStream fos = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		String uuid = sdf.format(new Date());
		String fileFullName="";
		try {
			String suffix = "";
			String dataPath = filePath;
			// A null or blank filePath selects flyint/loginer/ under external storage.
			if((filePath==null)||(filePath.trim().length()==0)){
				dataPath = Environment.getExternalStorageDirectory() + "/flyint/loginer/";
			}
			File file = new File(dataPath);
			if (!file.exists()) {
				file.mkdirs();
			}

			// The path is recorded before writing; a caught exception or a failed close resets it
			// to empty, which is how callers tell failure apart.
			File fullFile = new File(dataPath, fileName+suffix);
			fileFullName = fullFile.getPath();
			fos = new FileOutputStream(new File(dataPath, fileName+suffix));
			fos.write(bytes);
		} catch (Exception e) {
			fileFullName = "";
		} finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					// 关闭失败视为保存失败
					fileFullName = "";
				}
			}
		}
		
		return fileFullName;
	}
	
	public static void fileChannelCopy(File s, File t) {  
		 FileInputStream fi = null;  
		 FileOutputStream fo = null;  
		 FileChannel in = null;  
		 FileChannel out = null;  
		 try {  
			 fi = new FileInputStream(s);  
			 // Opening the target truncates it, so any earlier content is replaced by the copy
			 // from position 0 through the source's full size.
			 fo = new FileOutputStream(t);  
			 in = fi.getChannel();//得到对应的文件通道  
			 out = fo.getChannel();//得到对应的文件通道  

			 in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道  
		 } catch (IOException e) {  
			 e.printStackTrace();  
		 } finally {  
			 try {  
				 if (fi != null) {
					 fi.close();  
				 }
				 if (in != null) {
					 in.close();  
				 }
				 if (fo != null) {
					 fo.close();  
				 }
				 if (out != null) {
					 out.close();  
				 }
			 } catch (IOException e) {  
				 e.printStackTrace();  
			 }  
		}  
	}
	
	public static void save(Context context, String filename, Bitmap bm) {
		/* Checks if external storage is available for read and write */
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mExternalStorageWriteable = true;
		} else {
			mExternalStorageWriteable = false;
		}

		if (mExternalStorageWriteable) {
			File file = new File(DemoApplication.PATH);
			if (!file.isDirectory()) {
				file.mkdirs();
			}
			// The condition tests the folder, which exists after mkdirs, so the delete is
			// attempted on every call.
			File needsave = new File(DemoApplication.PATH + filename);
			if (file.exists()) {
				needsave.delete();
			}

			File f = new File(DemoApplication.PATH + filename);
			try (FileOutputStream os = new FileOutputStream(f)) {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();

				// Sent only after compress and flush return without throwing.
				Intent intent = new Intent("UPLOAD_IMG_SUCCESS");
				context.sendBroadcast(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 下载图片，缩放后保存到本地
	 * 
	 * @param filename 保存的文件名
	 * @param path 图片地址
	 */
	public static void getImageStream(final Context context,final String filename,final String path,final int width,final int height) {
		
		// The method returns before the download ends, and failures are swallowed, so the
		// broadcast from save is the only completion signal.
		new Thread(){
			@Override
			public void run() {
				try {
					Bitmap bm = null;
					DefaultHttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(path);
					HttpResponse response = client.execute(get);
					// Any status other than 200 leaves no file and no broadcast.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						byte[] by = EntityUtils.toByteArray(entity);
						bm = getBitmap(by, width, height);

						FileUtil.save(context, filename, bm);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	
	}
	
	/**
	 * http请求传过来的byte流 转换成图片
	 * 
	 * @param data 请求获取的数据流
	 * 
	 * @param width 对应显示的image宽度
	 * 
	 * @param height 对应显示的image高度
	 * 
	 * @return
	 */
	public static Bitmap getBitmap(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// First pass decodes only the bounds into outWidth and outHeight, allocating no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);

		// Integer ratios of source to target, taking the larger so both sides fit: a 1000x600
		// image for a 200x200 view gives 5 and 3, so 5, which the decoder rounds down to 4. A zero
		// width or height throws ArithmeticException.
		int xScale = opts.outWidth / width;
		int yScale = opts.outHeight / height;
		int scale = xScale <= yScale ? yScale : xScale;
		opts.inSampleSize = scale;// 对图片进行缩放
		// 判断最小缩放是1/1
		if (opts.inSampleSize < 1) {
			opts.inSampleSize = 1;
		}

		// 进行真正的解码图片操作
		opts.inJustDecodeBounds = false;

		// 获取bitmap对象
		return BitmapFactory.decodeByteArray(data, 0, data.length,opts);
	}
}

/*
 * Saves and restores a string-keyed map of User objects as JSON in a named file under
 * flyint/groupmembers on external storage. setGroupMembers serializes the map with Gson and
 * overwrites the file; getGroupMembers reads it back and parses it with a type token. Both check a
 * storage state captured once at class load, so a later mount or unmount goes unnoticed.
 */
package com.gallevo.client.utils;

import android.os.Environment;

import com.gallevo.client.domain.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description :从文件读写群成员信息
 */
public class FileIOUtils {
	
	private static String sdState = Environment.getExternalStorageState();
	private static String path = Environment.getExternalStorageDirectory().toString();//路径
	
	public static void setGroupMembers(Map<String,User> groupMembers,String filename){
		
		String groupinfo = new Gson().toJson(groupMembers);
		
		if(sdState.equals(Environment.MEDIA_MOUNTED)){//sd可用
			File file = new File(path+"/flyint/groupmembers/");
			if(!file.exists()){
				file.mkdirs();//建多级目录
			}
			
			File membersUri = new File(file,filename);
			try {
				// A failure here is only logged; the write below still tries to open the file.
				if(!membersUri.exists()){
					membersUri.createNewFile();//建文件
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Opening the stream truncates the file, so each call replaces the whole saved map.
			try (FileOutputStream fos = new FileOutputStream(membersUri)) {
				fos.write(groupinfo.getBytes());
				System.out.println("写入成功：");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	public static Map<String,User> getGroupMembers(String filename){
		
		// Stays empty when storage is unmounted or an exception is caught, so callers get an empty
		// map in those cases; an empty file instead makes Gson return null.
		Map<String, User> groupMenbers = new HashMap<String, User>();
		if(sdState.equals(Environment.MEDIA_MOUNTED)){//sd可用
			File membersUri = new File(path+"/flyint/groupmembers",filename);
			
				try {
					BufferedReader br = new BufferedReader(new FileReader(membersUri));
					String readline = "";
					StringBuffer sb = new StringBuffer();
					// Line breaks are dropped while joining, which the JSON parse tolerates.
					while((readline = br.readLine())!=null){
						System.out.println("readline:"+readline);
						sb.append(readline);
					}
					br.close();
					
					System.out.println("读取成功："+sb.toString());
					
					groupMenbers = new Gson().fromJson(sb.toString(), new TypeToken<Map<String,User>>(){}.getType());
					return groupMenbers;
				} catch (Exception e1) {
					System.out.println("读取群成员信息失败"+e1.getMessage());
					e1.printStackTrace();
				}
		}
		
		return groupMenbers;
		
	}
	
}

/*
 * Manages files under the external storage root held in ROOT_PATH: listing files by suffix,
 * checking existence, deleting single files and directory trees, copying between files and
 * streams, and saving JPEG images into the app's folders. Relative paths given to the cache and
 * directory deletes are joined onto ROOT_PATH, while deleteFile and copyFile take paths as given.
 * Directory deletion recurses through deleteDirectory, which shows a toast for each directory it
 * removes or fails to remove. deleteDirectoryQuietly shows none at its own level but still uses
 * deleteDirectory for subdirectories.
 */
package com.velnonix.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.pelsaria.velnonix.utils.BitmapSaver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件存储路径管理
 * 
 *
 */
public class StorageUtil {
	private static final String TAG = "StorageUtil>>>>>";
	/**
	 * Read once when the class loads. Relative paths are joined to it by plain concatenation, so
	 * they need a leading separator: with a root of "/sdcard", "cache" would give "/sdcardcache".
	 */
	public static String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
	
	
	/**
	 * Collects only regular files directly inside path whose names end with suffix, or all of them
	 * when suffix is null. It returns null instead of a list for an empty or null path, or when
	 * the directory can't be listed.
	 */
	public static List<File> listFilesWithSuffix(String path, String suffix) {
		if ("".equals(path) || path == null) {
			return null;
		}

		List<File> voiceFilesList = new ArrayList<File>();

		File dir = new File(path);

		File[] files = dir.listFiles();

		if (files == null) {
			return null;
		}

		for (File file : files) {

			if (file.isDirectory()) {

				continue;
			}

			String name = file.getName();

			if (suffix == null || name.endsWith(suffix)) {
				voiceFilesList.add(file);
			}
		}
		return voiceFilesList;

	}
	/**
	 * A missing target still shows the cache-cleared toast but returns false. A file goes to
	 * deleteFile with the full path; a directory goes to deleteDirectory with the relative path,
	 * since that method adds ROOT_PATH itself.
	 */
	public static boolean deleteCache(Context context, String path) {
		
		File file = new File(ROOT_PATH + path);		
		if(!file.exists()){
 			 DebugLog.debug(TAG, "删除文件失败：" + path +"文件不存在");
 			 ToastUtils.showShortToast(context, "缓存清理完成");
 			 return false;
 		}
		else{
			if(file.isFile()){
				return deleteFile(ROOT_PATH + path);
			}else{
				return deleteDirectory(context, path);
			}
		}	
		
	}
	/**
	 * Routes like deleteCache, but a missing target returns false with no log or toast.
	 */
	public static boolean deleteCacheEntry(Context context, String path) {
	
		File file = new File(ROOT_PATH + path);		
		if(!file.exists()){
 			
 			 return false;
 		}
		else{
			if(file.isFile()){
				return deleteFile(ROOT_PATH + path);
			}else{
				return deleteDirectory(context, path);
			}
		}
		
		
	}
	public static boolean isStorageAvailable(Context context) {
		return BitmapSaver.isSdCardMounted();
	}

	/**
	 * 判断文件是否存在
	 * @param path
	 * @return true 文件存在 false 文件不存在
	 */
	public static boolean checkFileExists(String path,String filename) {
		// The three parts are concatenated with no separators added, so path must end with one
		// when filename is a bare name; a directory at that spot counts as absent.
		File file = new File(ROOT_PATH + path + filename);
				
		if(file.exists()&& !file.isDirectory()){
			DebugLog.warn(TAG, "checkExist::true");
			return true;
		}
			
		DebugLog.warn(TAG, "checkExist::false");
		return false;
		
	}
	
	/** 
	    * 删除单个文件 
	    * @param path 被删除文件的文件名 
	    * @return 单个文件删除成功返回true，否则返回false 
	    */  
	   public static boolean deleteFile(String path) {
	       // True means path named an existing regular file when checked and a delete was issued
	       // for it.
	       boolean flag = false;  
	       File file = new File(path);  
	       // 路径为文件且不为空则进行删除  
	       if (file.isFile() && file.exists()) {  
	           file.delete();  
	           flag = true;  
	           DebugLog.debug(TAG, "删除单个文件" + path+ "成功！" );
	       } else {  
	           DebugLog.debug(TAG, "删除单个文件" + path+ "失败！" );
	       }  
	       return flag;  
	   } 
	   /** 
	    * 删除目录（文件夹）以及目录下的文件 
	    * @param sPath 被删除目录的文件路径 
	    * @return 目录删除成功返回true，否则返回false 
	    */  
	   public static boolean deleteDirectory(Context context, String sPath) {  
	       //如果sPath不以文件分隔符结尾，自动添加文件分隔符  
		   //如果以sd卡根目录
		   if (!sPath.endsWith(File.separator)) {
			   // Recursive calls pass absolute paths that already start with ROOT_PATH, so only
			   // the separator is added. For example, "/velnonix/imgcache" becomes ROOT_PATH +
			   // "/velnonix/imgcache/". A path that already ends with a separator is used unchanged.
			   if(sPath.startsWith(ROOT_PATH))
				   sPath = sPath + File.separator; 
			   else
				   sPath = ROOT_PATH + sPath + File.separator; 
		    }
		   
	       File dirFile = new File(sPath);  
	       //如果dir对应的文件不存在，或者不是一个目录，则退出  
	       if (!dirFile.exists() || !dirFile.isDirectory()) {  
	           DebugLog.debug(TAG, "删除目录失败" + sPath + "目录不存在！");
	           return false;  
	       }  
	       boolean flag = true;  
	        //删除文件夹下的所有文件(包括子目录)  
	       File[] files = dirFile.listFiles();  
	       // Children go first because only an empty directory can be removed: files through
	       // deleteFile, and subdirectories by recursion with absolute paths, which skip the
	       // ROOT_PATH prefix above. The first failure ends the loop and the directory is kept.
	       for (int i = 0; i < files.length; i++) {  
	           //删除子文件  
	           if (files[i].isFile()) {  	        	
	        	   DebugLog.debug(TAG, files[i].getAbsolutePath());
	        	   flag = deleteFile(files[i].getAbsolutePath());  	        	  
	               if (!flag) break;  
	           } //删除子目录  
	           else {  
	               flag = deleteDirectory(context, files[i].getAbsolutePath());  
	               if (!flag) break;  
	           }  
	       }  
	       if (!flag) {  
	           DebugLog.debug(TAG, "删除目录失败");
	           return false;  
	       }  
	        //删除当前目录  
	       if (dirFile.delete()) {  
	    	   DebugLog.debug(TAG, "删除目录" + sPath+ "成功！" );
	    	   ToastUtils.showShortToast(context, "缓存清理完成"); 
	           return true;  
	       } else {  
	    	   DebugLog.debug(TAG, "删除目录" + sPath+ "失败！" );
	    	   ToastUtils.showShortToast(context, "缓存清理失败"); 
	           return false;  
	       }  
	   }  
	    /** 
	     * Copies one file into the other with the given src and dest File
	     * objects, then deletes the source file
	     *
	     * @param src
	     * @param dst
	     * @throws java.io.IOException
	     */
	public static void copyFile(File src, File dst) throws IOException {
	        // Copies src into dst in 32 KB chunks and then deletes src, making the call a move. An
	        // IOException while copying propagates before the delete, leaving src in place.
	        FileInputStream inStream = new FileInputStream(src);
	        BufferedInputStream buf = new BufferedInputStream(inStream);
	        FileOutputStream out = new FileOutputStream(dst);
	        BufferedOutputStream outStream = new BufferedOutputStream(out);
	        byte[] buffer = new byte[32768];
	        int c;
	        while ((c = buf.read(buffer)) != -1) {
	            outStream.write(buffer, 0, c);
	        }
	        outStream.flush();
	        wipeBuffer(buffer);
	        buf.close();
	        outStream.close();
	        out.close();
	        inStream.close();
	        if (src.exists()) {
	            src.delete();
	        }
	    }

	    public static void wipeBuffer(byte[] array) {
	    }

	/**
	 * Blank or null arguments return false. Unlike checkFileExists, path is used as given rather
	 * than under ROOT_PATH, and a directory also counts as existing.
	 */
	public static boolean fileExists(String path, String file) {
	        if (path == null || file == null || "".equals(path.trim())
	                || "".equals(file.trim())) {
	            return false;
	        }

	        File fold = new File(path, file);
	        return fold.exists();
	    }


	/**
	 * Copies to the end of the input in 1 KB chunks; closing the buffered wrappers also closes the
	 * caller's is and os.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		BufferedInputStream in = new BufferedInputStream(is);
		BufferedOutputStream out = new BufferedOutputStream(os);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
		in.close();
		out.close();
	}
	/**
	 * Creates ROOT_PATH/velnonix/imgcache on first use and returns the File whether or not mkdirs
	 * succeeded.
	 */
	public static File getImageCacheDir()
	{
		File dir = new File(ROOT_PATH, "/velnonix/imgcache");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}
	/**
	 * Creates any missing parent directories and returns path unchanged, so it can be used inline.
	 */
	public static String createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
	/**
	 * Saves bmp as a quality-100 JPEG in velnonix/sendImg under ROOT_PATH and returns true once it
	 * is written and closed. Without mounted storage, it shows a toast and returns false.
	 */
	public static boolean saveSendImage(Context mContext,Bitmap bmp, String fileName) {
		boolean save = false;
		String sdDir = ROOT_PATH + "/velnonix/sendImg/";

		StringBuilder fullPath = new StringBuilder();
		FileOutputStream out;
		if (BitmapSaver.isSdCardMounted()) {
			createDirectory(sdDir);
			fullPath.append(fileName);
			File file = new File(sdDir, fullPath.toString());
			try {
				out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				save = true;

				// Before API 19 the whole storage is announced as remounted. From 19 on, only the
				// saved file is sent for scanning.
				if (Build.VERSION.SDK_INT < 19) {
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				} else {
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			ToastUtils.showShortToast(mContext, "sd卡不可用");
		}

		return save;
	}

	/**
	 * A false result means the path was missing, was not a directory, or some child or the
	 * directory itself could not be removed; toasts come only from the nested deleteDirectory
	 * calls.
	 */
	public static boolean deleteDirectoryQuietly(Context context, String sPath) {
		//如果sPath不以文件分隔符结尾，自动添加文件分隔符
		//如果以sd卡根目录
		if (!sPath.endsWith(File.separator)) {
			if(sPath.startsWith(ROOT_PATH))
				sPath = sPath + File.separator;
			else
				sPath = ROOT_PATH + sPath + File.separator;
		}

		File dirFile = new File(sPath);
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			DebugLog.debug(TAG, "删除目录失败" + sPath + "目录不存在！");
			return false;
		}
		boolean flag = true;
		//删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			//删除子文件
			if (files[i].isFile()) {
				DebugLog.debug(TAG, files[i].getAbsolutePath());
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) break;
			} //删除子目录
			else {
				flag = deleteDirectory(context, files[i].getAbsolutePath());
				if (!flag) break;
			}
		}
		if (!flag) {
			DebugLog.debug(TAG, "删除目录失败");
			return false;
		}
		//删除当前目录
		if (dirFile.delete()) {
			DebugLog.debug(TAG, "删除目录" + sPath+ "成功！" );

			return true;
		} else {
			DebugLog.debug(TAG, "删除目录" + sPath+ "失败！" );

			return false;
		}
	}
}

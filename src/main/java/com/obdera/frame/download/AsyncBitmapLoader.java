/*
 * Loads a bitmap for a URL by trying three sources in turn: a process-wide memory cache of soft
 * references, a file in a folder on external storage, then a background network download.
 * Downloaded images are written to that folder and put in the memory cache, so later calls for the
 * same URL skip the network. When a download is needed, the caller gets null at once and the image
 * arrives later through ImageCallBack.
 */
package com.obdera.frame.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsyncBitmapLoader {
	/**
	 * Keyed by the full image URL and locked on the map itself, because the download thread writes
	 * it while the caller's thread reads it; soft references let the collector free bitmaps under
	 * memory pressure.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public static Bitmap loadBitmap(final String imageURL,
			final String folder,final ImageCallBack imageCallBack) {
		Bitmap bitmap = getFromCache(imageURL);
		if (bitmap == null) {
			bitmap = getFromDisk(imageURL,folder);
			if (bitmap == null) {
				// Created on the calling thread, so that thread needs a Looper; the callback then
				// runs there, not on the download thread.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						imageCallBack.imageLoad(imageURL, (Bitmap) msg.obj);
					}
				};

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = getFromNet(imageURL,folder);
						// The bitmap may be null if the download, decode or save failed, and the
						// callback receives it either way.
						Message msg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(msg);
					}
				};
				new Thread(runnable).start();
				// Null tells the caller to wait for the callback.
				bitmap = null;	
			}
		}
		return bitmap;
	}

	protected static Bitmap getFromNet(String imageUrl,String folder) {
		Bitmap bitmap;
		try {
			InputStream bitmapIs = new URL(imageUrl).openStream();
			bitmap = BitmapFactory.decodeStream(bitmapIs);
			// The cached value is whatever saveToDisk returns, which is null when writing the file
			// threw.
			bitmap = saveToDisk(bitmap,imageUrl,folder);
			synchronized (imageCache) {
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	/**
	 * 存储bitmap到SD卡
	 * @param bitmap
	 * @param imageUrl
	 * @param folder
	 * @return
	 */
	private static Bitmap saveToDisk(Bitmap bitmap,String imageUrl,String folder){
		String path = "";
		// Without available external storage nothing is written and the bitmap is returned
		// unchanged.
		if (SDCardUtil.detectAvailable()){
			path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+folder+File.separator;
			try{
				File dir = new File(path);
				if(!dir.exists()){
					dir.mkdirs();
				}
				// The file name is the URL text after its last slash, so "a/b/c.png" gives
				// "c.png"; getFromDisk uses the same rule to find the file.
				path = path+imageUrl.substring(imageUrl.lastIndexOf("/")+1);
				File bitmapFile = new File(path); 
				if(!bitmapFile.exists()){
					bitmapFile.createNewFile(); 
				}
				FileOutputStream fos = new FileOutputStream(bitmapFile); 
				// Always re-encoded as JPEG at quality 100, whatever the source format.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
				fos.flush(); 
				fos.close();
			}
			catch (Exception e) {
				bitmap = null;
				e.printStackTrace();
			}

		}
		
		return bitmap;
	}

	/**
	 * 已经有图片文件存在时，转为bitmap，再存储到sd卡
	 * @param oldPath
	 * @return
	 */
	public static Bitmap convertBitmapToDisk(String oldPath){
		 // If the file cannot be decoded, oldBitmap is null, compress throws inside the try, and
		 // null is returned.
		 Bitmap oldBitmap = BitmapFactory.decodeFile(oldPath);
		 try{
			 File bitmapFile = new File(oldPath); 
			 if(!bitmapFile.exists()){ 
				 bitmapFile.createNewFile(); 
			 }
			 FileOutputStream fos = new FileOutputStream(bitmapFile); 
			 oldBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
			 fos.flush(); 
			 fos.close();
		 }
		 catch (Exception e) {
			 oldBitmap = null;
			 e.printStackTrace();
		 }
		return oldBitmap;
	}
	
	/**
	 * 从SD卡获取bitmap，需要有传入的图片url，截取最后"/"后的内容
	 * @param imageURL
	 * @param folder
	 * @return
	 */
	private static Bitmap getFromDisk(String imageURL, String folder) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ folder
				+ File.separator;
		String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
		// decodeFile yields null for a missing file, which sends loadBitmap on to the download.
		return BitmapFactory.decodeFile(path + bitmapName);
	}

	/**
	 * 从内存获取
	 * @param imageURL
	 * @return
	 */
	private static Bitmap getFromCache(String imageURL) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> reference;
		synchronized (imageCache) {
			reference = imageCache.get(imageURL);
		}
		// Reference is null when the URL was never cached; get() is null once the bitmap was
		// collected.
		if (reference != null) {
			bitmap = reference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}

		return bitmap;
	}

	public interface ImageCallBack {
		public void imageLoad(String imageUrl, Bitmap bitmap);
	}

}

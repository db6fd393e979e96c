/*
 * Standalone bitmap helpers: they write a bitmap as a JPEG file or into the device gallery, draw a
 * View into a bitmap, scale a bitmap to an 80x80 thumbnail, and compress a bitmap to JPEG bytes
 * under a byte limit. The methods share no state and can be called in any order. Where a
 * needRecycler flag is given, the caller hands over the source bitmap, and the method recycles it
 * once the result is built.
 */
package com.garronex.mall.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Function: 图片处理工具类
 */
public class LxmcBitmapUtils {


	/**
	 * Returns false for a null bitmap or a path that cannot be opened; otherwise returns what
	 * compress reports.
	 */
	public static boolean saveBitmapToSD(String path, Bitmap mBitmap) {
		FileOutputStream fos = null;
		boolean result = false;
		if (mBitmap == null){
			return false;
		}
		try {
			fos = new FileOutputStream(path);
			result = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			// The stream is flushed and closed whether or not compress succeeded.
			if (fos != null){
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	// 保存图片到本地
	public static boolean saveBmp2Gallery(Context context, Bitmap bmp, String picName) {
		String fileName = null;
		String bmpName = picName + ".jpg";
		// Files go into DCIM/Camera under external storage, named picName plus ".jpg".
		String galleryPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
		File file = new File(galleryPath, bmpName);
		FileOutputStream out = null;
		try {
			// If the file already exists, createNewFile leaves it, and the stream below overwrites
			// it.
			file.createNewFile();
			fileName = file.getName();
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.getStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// insertImage stores a second copy in MediaStore, built from the bitmap itself and titled
		// with the file name.
		MediaStore.Images.Media.insertImage(context.getContentResolver(),bmp,fileName,null);
		//发送广播，通知图库更新
		Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri=Uri.fromFile(file);
		intent.setData(uri);
		// The scan broadcast asks the media scanner to index the file just written, so gallery
		// apps can see it.
		context.sendBroadcast(intent);
		return true;
	}

	/*将View绘制为bitmap*/
	public static Bitmap loadBitmapFromView(View view) {
		// The view must already have a non-zero measured size; a width or height of 0 makes
		// createBitmap throw.
		int h = view.getHeight();
		int w = view.getWidth();

		//创建对应大小的bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The white fill means transparent parts of the view come out white instead of clear.
		canvas.drawColor(Color.WHITE);
		view.layout(0, 0, w, h);
		view.draw(canvas);

		return bitmap;
	}

	/*
	 * 压缩图片
	 */
	public static Bitmap createBitmapThumbnail(Bitmap bitMap,
											   boolean needRecycler) {
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		int ICON_MAX_SIZE = 80;
		// 计算缩放比例
		float scaleWidth = ICON_MAX_SIZE / (float) width;
		float scaleHeight = ICON_MAX_SIZE / (float) height;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		Bitmap newBitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
				matrix, true);
		// Recycling the source is only safe when the caller no longer uses it, and when it is not
		// the result itself (an 80x80 source comes back unscaled).
		if (needRecycler && newBitmap != bitMap) {
			bitMap.recycle();
		}
		return newBitmap;
	}

	/*质量压缩(优化判断)
	 * @params bitmap 表示要压缩的图片对象
	 * @params maxSize 表示要压缩的大小
	 * @params needRecycler 表示是否要回收图片bitmap
	 * @return backdata 返回需要的数据
	 * */
	public static byte[] compressByQuality(Bitmap bitmap, long maxSize, boolean needRecycler) {
		//对于数据的处理
		int quality = 100;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		//将压缩的结果放入到保存中
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
		//循环判断如果压缩后图片是否大于目标值,如果大于继续压缩
		long currentSize = output.size();
		byte[] backdata = null;
		// If full quality already fits within maxSize, those bytes are returned unchanged.
		if (currentSize <= maxSize) {
			backdata = output.toByteArray();
		} else {
			output.reset();
			quality = 0;
			// Quality 0 gives the smallest output, which tells whether any quality can fit.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
			//计算出最小值的时候判断是否在可控范围,如果高于最小值做处理
			currentSize = output.size();
			int curquality = quality;//记录真实的最小值
			// Only when quality 0 is strictly under maxSize is a search worth it; otherwise the
			// quality-0 bytes are returned even though they do not fit.
			if (currentSize < maxSize) {
				int Maxquality = quality;
				int Minquality = 100;
				// Binary search over qualities: Maxquality is the lower bound and Minquality the
				// upper. If qualities up to 60 fit, the tries go 50, 75, 62, 56, 59, 60, and the
				// loop ends with the quality-60 bytes in output.
				while (Minquality > Maxquality) {
					curquality = (Minquality + Maxquality) / 2;
					//重置字节数组
					output.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, curquality, output);
					//判断当前数是否为目标返回
					currentSize = output.size();
					// An exact match stops the search early and keeps these bytes.
					if (currentSize == maxSize) {
						break;
					}
					//进行二分的计算
					if (currentSize > maxSize) {
						Minquality = curquality - 1;//如果超出了范围,
					} else {
						Maxquality = curquality + 1;
					}
				}
				//判断在可控范围
				// The last try was too large: go back to the last quality that fitted, one below
				// the lower bound (or 0, which fitted above).
				if (Minquality == --curquality) {
					output.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(Maxquality - 1, 0), output);
				}
				//返回数据
				backdata = output.toByteArray();
			} else {
				backdata = output.toByteArray();
			}
		}
		// Recycling after compression is done does not affect the returned array, which is a
		// separate copy of the bytes.
		if (needRecycler && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return backdata;
	}
}

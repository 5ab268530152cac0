/*
 * Prebuilds one ImageView per drawable id. buildImages decodes each bitmap, copies it onto an
 * ARGB_8888 canvas, writes the matching device name from show_device_name near the top, and sizes
 * the view from the screen metrics. The adapter then hands out these same views by position and
 * ignores convertView, so buildImages must run before the adapter is attached, since until then
 * every entry of images is null. Each view's tag is its index, which GalleryFlow reads to find the
 * selected item.
 */
package com.velbevo.showdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pixpo.gaotong.R;

public class ImageGalleryAdapter extends BaseAdapter {

    private Context context;
	private int[] imageResIds;
	private String[] imageNames;
	private ImageView[] images;
	private int screenWidth;
	private int screenHeight;

	public ImageGalleryAdapter(Context context, int[] imageResIds) {
		this.context = context;
		this.imageResIds = imageResIds;
		// Sized from the id array at construction, so getCount reports this length even before
		// buildImages fills the slots.
		images = new ImageView[imageResIds.length];
	}

	public void buildImages() {
		// Names are read with the same index as the ids, so this array needs at least as many
		// entries as imageResIds.
		imageNames = context.getResources().getStringArray(R.array.show_device_name);
		Bitmap bitmap;
		Bitmap overlay;
		Matrix matrix;
		Canvas canvas;
		Paint paint;
		int bitmapWidth;
		int bitmapHeight;
		int reflectionGap = 0;
		
		WindowManager   manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);     
		DisplayMetrics  displayMetrics = new DisplayMetrics();   
        manager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
		// One paint, drawing 30 px black anti-aliased text, is shared by all images.
		TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(30f);
		textPaint.setColor(Color.rgb(0, 0, 0));
		
		for (int i = 0; i < imageResIds.length; i++) {
			int imageResId = imageResIds[i];
			bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			
			matrix = new Matrix();
			matrix.setScale(1, -1);

			Bitmap.createBitmap(bitmap, 0, bitmapHeight/2, bitmapWidth, bitmapHeight/2, matrix, false);
			// The overlay has the source's size, so each image keeps its original dimensions.
			overlay = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			
			canvas = new Canvas(overlay);
			canvas.drawBitmap(bitmap, 0, 0, null);
			paint = new Paint();
			canvas.drawRect(0, bitmapHeight, bitmapWidth, bitmapHeight + 4, paint);
		
			Paint shaderPaint = new Paint();
			shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  
			LinearGradient shader = new LinearGradient(0, bitmapHeight, 0, overlay.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);  
			shaderPaint.setShader(shader);
			canvas.drawRect(0, bitmapHeight, bitmapWidth, overlay.getHeight(), shaderPaint);
			
			// Draw the device name centered horizontally near the top of the image
			String name = imageNames[i];
			int nameY = overlay.getHeight()/13;
			Rect nameBounds = new Rect();
			textPaint.getTextBounds(name, 0, name.length(), nameBounds);
			// Integer halves are used: a 300-px-wide bitmap with 120-px-wide text puts x at 90; on
			// a 260-px-tall bitmap nameY is 20, and a text bound 22 px high puts the baseline at
			// 31.
			float nameX = bitmapWidth/2 - nameBounds.width()/2;
			canvas.drawText(name, nameX, nameY + nameBounds.height()/2, textPaint);
			
			BitmapDrawable drawable = new BitmapDrawable(overlay);
			drawable.setAntiAlias(true);
			
			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(drawable);
		
			// Width is 54% of the screen plus 130 px and height about 34.9% of the screen; on
			// 1080×1920 that gives 713 by 669, with the reflectionGap term adding nothing while it
			// is 0.
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams((int)(screenWidth*0.5400000095367432 + 130) , (int)(screenHeight*0.3487499952316284) + screenHeight*reflectionGap/5);  
			imageView.setLayoutParams(layoutParams);
			// The tag lets GalleryFlow compare each child with the selected position.
			imageView.setTag(i);
			
			images[i] = imageView;
		}
	}
	
	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return images[position];
	}
	
}

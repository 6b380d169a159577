/*
 * Drawing surface backed by an off-screen bitmap: finger strokes collect in a Path shown live over
 * the bitmap in onDraw, and are painted into the bitmap when the finger lifts. The bitmap is
 * created and filled white in onSizeChanged, so reset and saving need the view to have been sized
 * first. statusDraw records whether any stroke moved since creation or the last reset, which the
 * owner reads to decide whether to save the bitmap through saveImageToSdCard.
 */
package com.landebex.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PaintView extends View implements View.OnTouchListener{
	
	private Path path;
	private Paint paint, canvasPaint;
	private Bitmap canvasBitmap;
	private Canvas drawCanvas;
	private Boolean statusDraw = false;
	
	public PaintView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
		statusDraw = false;
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}
	
	private void init(){
		paint=new Paint();
		path=new Path();
		canvasPaint=new Paint(Paint.DITHER_FLAG);	
	}
	
	public Boolean getStatusDraw() {
		return statusDraw;
	}
	
	public void setStroke(float stroke){
		paint.setStrokeWidth(stroke);
	}

	public void setColor(int color){
		paint.setColor(color);
	}

	public void reset() {
	    // Clears to transparent and then fills white, matching the background set in
	    // onSizeChanged.
	    drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR) ;
	    invalidate();
	    Paint mPaint = new Paint() ;
	    int width = getWidth() ;
	    int height = getHeight() ;
	    mPaint.setColor(Color.WHITE) ;
	    mPaint.setStyle(Paint.Style.FILL) ;
	    statusDraw = false;
	    drawCanvas.drawRect(0, 0, width, height, mPaint) ;
	}
	
	public String saveImageToSdCard(String name) {
		// Images go into a hidden ".CallWriter/notes" folder on external storage as JPEG at
		// quality 100; the absolute path is returned.
		File direct = new File(Environment.getExternalStorageDirectory() + "/.CallWriter/notes");
		if(!direct.exists())
		{
		    direct.mkdirs();
		}
		
		File file = new File(direct, name + ".jpg");
		try (OutputStream fOut = new FileOutputStream(file)) {
			canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Null tells the caller that the file could not be written.
			return null;
		}
		return file.getAbsolutePath();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change makes a new white bitmap, so earlier strokes are dropped.
		canvasBitmap=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(canvasBitmap);
		int width = getWidth() ;
	    int height = getHeight() ;

	    Paint mPaint = new Paint() ;
	    mPaint.setColor(Color.WHITE) ;
	    mPaint.setStyle(Paint.Style.FILL) ;

	    drawCanvas.drawRect(0, 0, width, height, mPaint) ;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(canvasBitmap,0,0,canvasPaint);
		canvas.drawPath(path, paint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();
		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				path.moveTo(eventX, eventY);
				break;
			case MotionEvent.ACTION_MOVE:
				// Only movement marks the view as drawn, so a tap without moving leaves statusDraw
				// false.
				statusDraw = true;
				path.lineTo(eventX, eventY);
				break;
			case MotionEvent.ACTION_UP:
				// The finished stroke is painted into the bitmap with the current paint and the
				// path cleared, so later colour or width changes leave earlier strokes as they
				// were.
				drawCanvas.drawPath(path, paint);
				path.reset();
				break;
			default:
				return false;				
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}

/*
 * Loads an image from the Uri passed in the starting Intent and shows it in an ImageView through a
 * Matrix. The user can drag it, pinch-zoom it and rotate it in 90-degree steps. On confirm, the
 * bitmap is redrawn through that same matrix, written as a JPEG to a fixed file on external
 * storage, and the path is returned as the activity result. The touch listener, CheckView, center
 * and the rotate button all read and change the shared matrix, savedMatrix and mode fields.
 * onCreate must fill width, height and statusBarHeight before center runs.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.ImageFileUtil;
import cn.albevex.gzcity.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class ImageRotate extends BaseActivity implements OnClickListener {
	ImageView pic;
	TextView rotate_btn;
	TextView ok_btn;
	TextView cancel_btn;
	public static final String fileName="content_pic_temp.jpg";
	/**
	 * onCreate swaps these when needed so that width always holds the shorter screen side, as in
	 * portrait.
	 */
	private int width; // 主屏宽度
	private int height; // 主屏高度
	private DisplayMetrics dm;

	Bitmap bitmap;

	// We can be in one of these 3 states
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	int mode = NONE;
	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the second pointer went down; a move to newDist scales by
	 * newDist/oldDist, e.g. 200 to 300 px gives 1.5.
	 */
	float oldDist;

	static final float MAX_SCALE = 2.0f;
	static final float minScaleR = 1.0f;

	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a gesture starts; each move rebuilds from it, so scale and
	 * offset are totals since the gesture began rather than compounding per event.
	 */
	Matrix savedMatrix = new Matrix();

	/**
	 * Takes the larger of |p[0]| and |p[1]| as the scale, because after a 90-degree rotation p[0]
	 * is 0 and the scale sits in p[1]. Below 1, setScale replaces the whole matrix, which also
	 * drops rotation and offset, and the image is recentred. Above 2, the pre-gesture matrix is
	 * restored.
	 */
	final void CheckView() {
		float p[] = new float[9];
		matrix.getValues(p);
		float BMscale = Math.max(Math.abs(p[0]), Math.abs(p[1]));
		if (mode == ZOOM) {
			if (BMscale < minScaleR) {
				matrix.setScale(minScaleR, minScaleR);
				center(true, true);
			}
			if (BMscale > MAX_SCALE)
				matrix.set(savedMatrix);
		}
	}

	/**
	 * A content Uri is resolved to a file path through the MediaStore DATA column; any other Uri
	 * uses its path. Any exception leaves the result null, which onCreate handles.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap=null;
		try {
			String str=uri.toString();
			if(str.contains("content:")){
				Cursor c=managedQuery(uri, new String[] {Images.ImageColumns.DATA}, null,null,null);
				int column_index=c.getColumnIndexOrThrow(Images.ImageColumns.DATA);
				c.moveToFirst();
				str=c.getString(column_index);
			}else{
				str=uri.getPath();
			}
			BitmapFactory.Options dbo=new BitmapFactory.Options();
			// First pass reads only the image size, so computeSampleSize can pick inSampleSize
			// before the real, smaller decode.
			dbo.inJustDecodeBounds=true;
			BitmapFactory.decodeStream(new FileInputStream(str), null,dbo);
			int s_bitmap=ImageFileUtil.computeSampleSize(dbo, -1, 800*680);
			dbo.inSampleSize=s_bitmap;
			dbo.inJustDecodeBounds=false;
			bitmap=BitmapFactory.decodeStream(new FileInputStream(str), null,dbo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private int statusBarHeight = 0;
	/**
	 * Reads the status bar height through reflection on the internal dimen class; on any failure
	 * statusBarHeight stays 0 and center ignores it.
	 */
	private void getStatusBarHeight(){
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int	x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Maps the bitmap bounds through the current matrix to get its on-screen rectangle, then posts
	 * a translation. Example: screen 720x1280, image 480x640 at the origin, status bar 50: deltaY
	 * = (1280-640-50)/2 = 295 and deltaX = (720-480)/2 = 120.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		@SuppressWarnings("unused")
		float height;
		@SuppressWarnings("unused")
		float width;

		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0,bitmap.getWidth() ,bitmap.getHeight());
		m.mapRect(rect);

		height = rect.height();
		width = rect.width();

		float deltaX = 0, deltaY = 0;
		if (vertical) {
			// Image not screen
			if (height < this.height) {
				deltaY =(this.height - height-statusBarHeight)/2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < this.height) {
				deltaY = pic.getHeight() - rect.bottom;
			}
		}
		if (horizontal) {
			if (width < this.width) {
				deltaX = (this.width - width)/2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			}else if (rect.right > this.width) {
				deltaX = (this.width - width)/2 - rect.left;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}
	
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			//旋转
			case R.id.rotate_btn:
				if(bitmap==null){
					ToastUtil.show(ImageRotate.this, "上传图片操作错误请重新选择图片");
					ImageRotate.this.finish();
				}
				// Post-rotation about the view centre, applied on top of the current pan and zoom.
				matrix.postRotate(90,pic.getWidth()/2,pic.getHeight()/2);
				pic.setImageMatrix(matrix);
				break;
			//确定
			case R.id.ok_btn:
			{
				
				if(bitmap==null){
					ToastUtil.show(ImageRotate.this, "上传图片操作错误请重新选择图片");
					ImageRotate.this.finish();
				}				
				Bitmap bitmap_dst;
				// Large images are shrunk by a factor based on their longer side, e.g. 1600 px
				// gives 500/1600 = 0.3125, added on top of the user's zoom and rotation.
				if((bitmap.getWidth()>1200)||(bitmap.getHeight()>1200)){
					float scale = 500f / Math.max(bitmap.getWidth(), bitmap.getHeight());
					matrix.postScale(scale, scale);
					bitmap_dst=Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(),bitmap.getHeight(),matrix,true);
				}else{
					bitmap_dst=Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(),bitmap.getHeight(),matrix,true);
				}
				CompressFormat format = Bitmap.CompressFormat.JPEG;
				OutputStream StrOutputStream;
				FileOutputStream fileOutStr=null;
				try {
					// Both the output file and the returned path use the same fixed name, so each
					// confirm overwrites the previous file.
					StrOutputStream = new FileOutputStream(Environment.getExternalStorageDirectory()+File.separator+fileName);
					fileOutStr = (FileOutputStream) StrOutputStream;
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(ImageRotate.this, "上传图片操作错误请重新选择图片");
					ImageRotate.this.finish();
					break;
				}
				bitmap_dst.compress(format, 100, fileOutStr);
				// The caller receives the full path in the "fileName" extra.
				ImageRotate.this.setResult(RESULT_OK,new Intent().putExtra("fileName", Environment.getExternalStorageDirectory()+File.separator+fileName));
				ImageRotate.this.finish();
				break;
			}
			//取消
			case R.id.cancel_btn:
				// Cancel finishes without setting a result.
				ImageRotate.this.finish();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_rotate);
		pic=(ImageView)findViewById(R.id.pic);
		
		rotate_btn=(TextView)findViewById(R.id.rotate_btn);
		rotate_btn.setOnClickListener(this);
		
		ok_btn=(TextView)findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		
		cancel_btn=(TextView)findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		
		dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        width = dm.widthPixels;  
        height = dm.heightPixels;  
        if(width>height){
        	int temp=height;
        	height=width;
        	width=temp;
        }
        
        //获得传来的图片路径
		Intent data = getIntent();
		Uri uri = data.getData();
		// With no Uri, bitmap stays null and onResume shows the error and closes.
		if (uri != null) {
			bitmap = getBitmapFromUri(uri);
			if(bitmap!=null){
				pic.setImageBitmap(bitmap);
				// Must run before center, because vertical centring subtracts statusBarHeight.
				getStatusBarHeight();
				center(true, true);
			}else{
				ToastUtil.show(ImageRotate.this, "上传图片操作错误请重新选择图片");
				ImageRotate.this.finish();
			}
		}
		pic.setImageMatrix(matrix);
		pic.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// ACTION_MASK removes the pointer-index bits, so any finger's POINTER_DOWN or
				// POINTER_UP matches.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					// Fingers under 10 px apart do not start a zoom, which also keeps oldDist from
					// being a tiny divisor.
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						// Restoring first makes the translation the total offset since
						// ACTION_DOWN.
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					} else if (mode == ZOOM) {
						float newDist = spacing(event);
						
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							float scale = (newDist / oldDist);
							matrix.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				}
				view.setImageMatrix(matrix);
				CheckView();
				return true;
			}
				
			
			@SuppressWarnings("deprecation")       
		         private float spacing(MotionEvent event) {            
	             // Distance between the first two pointers, e.g. (0,0) and (30,40) give 50.
	             float x = event.getX(0) - event.getX(1);            
		         float y = event.getY(0) - event.getY(1);            
		             return FloatMath.sqrt(x * x + y * y);       
		        }         
		         private void midPoint(PointF point, MotionEvent event) {            
		             float x = event.getX(0) + event.getX(1);            
			         float y = event.getY(0) + event.getY(1);            
		             // Average of the two pointer positions, used as the zoom pivot.
		             point.set(x / 2, y / 2);       
		         }  
			
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the decoded pixels when the screen closes.
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
	}

	// 没有图片时提示错误并关闭页面
	@Override
	protected void onResume() {
		super.onResume();
		if(bitmap==null){
			ToastUtil.show(ImageRotate.this, "上传图片操作错误请重新选择图片");
			ImageRotate.this.finish();
		}
	}
}

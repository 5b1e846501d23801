/*
 * Builds each reply row of a thread's detail list and runs the full-screen image viewer that
 * inline images open. getView inflates a row, loads the author avatar through AQuery, and fills in
 * author, date and floor number. It then splits the message body into text, quote and [img] parts
 * and adds one view per part. Tapping an image calls showImagePopup, which extracts the URL and
 * either shows a cached bitmap or starts an ImageDownloadTask2. The helper listeners and tasks
 * read and write this adapter's package fields: popup views, matrices, imageCache and
 * toastMessage. initViews must run before any popup use, and the constructor requires the activity
 * to be a PostsDetail.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.PostsDetail;
import cn.albevex.gzcity.bean.PostsDetaiBean;
import cn.albevex.gzcity.bean.UserInfoBean;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.HtmlImageGetter;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class  PostDetailAdapter extends BaseAdapter{
	Context 			context;
	Gson 				gson;
	Activity			activity;
	List <PostsDetaiBean> posts ;
	/*当前页码*/
	public static int currentPage = 1;
	
	/**
	 * Signed-in user id from preferences; ReplyClickListener re-reads it when it is empty.
	 */
	String myUid;
	/**
	 * Local file of the signed-in user's avatar; when this is empty, getView loads the avatar from
	 * its URL instead.
	 */
	String avatarPath;
	PostsDetail postsDetail;
	LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	/** 当前保存的图片URL地址*/
	String currentImageUrl = null;
	/**图片缓存,key=图片URL地址*/
	public HashMap <String ,SoftReference<Bitmap> > imageCache = new HashMap<String, SoftReference<Bitmap>>(); 
	AQuery query; 
	
	//图片放大界面用的变量
	int touchMode;
	/**
	 * Null until the first image is tapped, and replaced with a new PopupWindow on each opening.
	 */
	PopupWindow imagePopup ; 
	View popupView;
	View loadingView;		//加载进度条外面的视图。文字和进度条的区域
	ImageView saveButton;		//保存图片按钮	
	ProgressBar progressBar; //加载进度条
	View overlayView;		 //下载遮盖图层。进度条缓冲层
	ImageView popupImage;  	//图片放大界面中图片视图
	TextView progressText;	//下载进度文字
	/**
	 * Written by SaveImageTask on a worker thread and read by ToastHandler2 after the message is
	 * posted.
	 */
	String toastMessage;		
	Matrix imageMatrix = new Matrix();//变形矩阵
	/**
	 * Copy of imageMatrix taken when a gesture starts. Each move rebuilds imageMatrix from this
	 * copy, so changes do not pile up.
	 */
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();//坐标点
	PointF midPoint = new PointF();
	/**
	 * Finger spacing at the start of a pinch; the current spacing divided by it gives the scale.
	 */
	float initialDistance;
	/**
	 * ZoomTouchListener returns this flag, so a drag or pinch consumes the touch and keeps the tap
	 * from dismissing the popup.
	 */
	boolean dragged = false;	//图片是否被拖动或缩放
	
	/** 消息提示处理类。处理图片保存结果的弹出信息*/
	Handler toastHandler = new ToastHandler2(this);
	
	
	/**
	 * 将图像居中显示
	 * @param bitmap
	 */
	void centerImage(Bitmap bitmap)
	{
		
		// A null bitmap is ignored. Both matrices are reset first, so an earlier drag or zoom does
		// not carry over.
		if ( bitmap != null )
		{
			popupImage.setImageMatrix(null);
			savedMatrix.set(null);
			imageMatrix.set(null);
			popupImage.setImageBitmap(bitmap);
			
			
			int imgW = bitmap.getWidth();
			int imgH = bitmap.getHeight();
			
				
			
			// Images at least as wide as the popup are pinned to the left edge and only centred
			// vertically. For example, a 300x200 bitmap in a 720x1280 popup is moved by (210,
			// 540).
			if ( imgW >= imagePopup.getWidth())
				imageMatrix.setTranslate(0, (imagePopup.getHeight() - imgH)/2);
			else
				imageMatrix.setTranslate((imagePopup.getWidth() - imgW) / 2, (imagePopup.getHeight() - imgH)/2);
			
			popupImage.setImageMatrix(imageMatrix);
		}
	}
	
	
	/**
	 * 下载图像任务
	 * @param task	下载任务
	 * @param imgUrl 图像URL地址。如果缓存存在，则直接显示
	 */
	private void loadImage(ImageDownloadTask2 task,String imgUrl)
	{
		// The overlay is brought to the front so the progress area covers the old picture while
		// loading.
		overlayView.bringToFront();
		overlayView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		
		// AQuery's memory cache may already hold this image from the inline list, which gives an
		// immediate picture while the full download still runs.
		Bitmap bmp = query.getCachedImage(imgUrl);
		if ( bmp != null )
		{
			centerImage(bmp);
		}
		// Downloads currentImageUrl, the address that showImagePopup cut from the full tag.
		task.execute(currentImageUrl);
		
	}	
	/**
	 * 图片放大缩小功能的初始化
	 */
	void initViews()
	{
		
		// The popup layout is inflated once here and reused by each PopupWindow that
		// showImagePopup creates.
		popupView = LayoutInflater.from(context).inflate(R.layout.bigpic, null);
		saveButton = (ImageView) popupView.findViewById(R.id.save_button);
		saveButton.setOnClickListener(new SaveImageClickListener2(this));//保存图片
		progressBar = (ProgressBar) popupView.findViewById(R.id.progress_bar);
		popupImage = (ImageView) popupView.findViewById(R.id.bigpic);//显示图片
		loadingView = popupView.findViewById(R.id.loading_view);	 //加载区域
		overlayView = popupView.findViewById(R.id.overlay_view);	 	//放大时的遮罩视图
		progressText = (TextView )popupView.findViewById(R.id.progress_text);
		progressText.setVisibility(View.VISIBLE);
		
		popupImage.setOnClickListener(new DismissClickListener(this));
		// The MATRIX scale type lets centerImage and ZoomTouchListener place the image purely
		// through its matrix.
		popupImage.setScaleType(ScaleType.MATRIX);
		popupImage.setOnTouchListener(new ZoomTouchListener(this) );
	}
	
	
	/**
	 * Hides the overlay and loading area, then makes the given view visible.
	 */
	void showImageView(View shownView)
	{
		overlayView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		shownView.setVisibility(View.VISIBLE);
	}
	
	/** 设置文本视图带有html效果*/
	void setRichText(TextView textView,String html)
	{
		textView.setLayoutParams(matchWidthParams);
		textView.setTextSize(17);
		textView.setTextColor(0xff030303);
		textView.setLineSpacing(0, 1.23f);
		
		// HtmlImageGetter supplies the drawables for img tags inside the HTML.
		textView.setText(Html.fromHtml(html ,new HtmlImageGetter(textView,context),null)); //Html文本显示
		textView.setMovementMethod(  LinkMovementMethod.getInstance() );		//添加HTML标签的点击事件。网页链接等
		textView.setAutoLinkMask   (Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES ) ;
	}
	
	
	/**
	 * 显示图片放大界面
	 */
	void showImagePopup(String fullTag,String imgUrl)
	{
		// Does nothing while a popup is already showing, so a second tap cannot stack another one.
		if (  imagePopup == null || !imagePopup.isShowing())
		{
			imagePopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); //自适应
			imagePopup.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth()); 
			imagePopup.setHeight(activity.getWindowManager ().getDefaultDisplay ().getHeight());
			imagePopup.setTouchable(true);//可触摸
			imagePopup.setOutsideTouchable(true);
			imagePopup.setFocusable(true); //获得焦点
			// A PopupWindow needs a background for outside taps and the Back key to dismiss it on
			// older platform versions.
			imagePopup.setBackgroundDrawable(new BitmapDrawable());
			imagePopup.setAnimationStyle( R.style.PopupAnimation); //设置动画
			imagePopup.setContentView(popupView);
			imagePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			
			// A fresh task is made each time because an AsyncTask runs only once. The dismiss
			// listener cancels it if it is still running.
			ImageDownloadTask2 task = new  ImageDownloadTask2(this);
			imagePopup.setOnDismissListener(new CancelTaskOnDismiss(this,task));
		
			// Two tag forms are handled. With "?img=", the URL starts after that marker; otherwise
			// it starts after "[img]". For example, "[img]pic.jpg[/img]" gives "pic.jpg", and
			// "[img]x.php?img=y.jpg[/img]" gives "y.jpg".
			if ( fullTag.indexOf("?img=") != -1 )
				currentImageUrl = fullTag.substring( fullTag.indexOf("?img=") + 5,fullTag.indexOf("[/img]"));
			else
				currentImageUrl = fullTag.substring( fullTag.indexOf("[img]") + 5,fullTag.indexOf("[/img]"));
			
			/* 清空原来的图像、进度文字 */
			popupImage.setImageBitmap(null);
			progressText.setText("0%");
			// Saving stays disabled until a bitmap is shown, either by the cache path below or by
			// ImageDownloadTask2.
			saveButton.setClickable(false);	//停止保存图像的响应
			
			if ( imageCache == null )
			{
				imageCache = new HashMap<String, SoftReference<Bitmap>>();
			}
			// A live cached SoftReference is shown at once. A missing entry, a null entry from a
			// failed download, or a cleared reference all start a new download.
			if ( imageCache.get(currentImageUrl) != null)
			{
				if ( imageCache.get(currentImageUrl).get() != null)
				{
					centerImage(imageCache.get(currentImageUrl).get());
					saveButton.setClickable(true);
				}
				else
					loadImage(task,imgUrl);
			}
			else
				loadImage(task,imgUrl);
		}
	}

	public PostDetailAdapter(Context context, List <PostsDetaiBean> posts,Activity activity)
	{
		this.activity = activity;
		this.context = context;
		this.posts = posts;
		query = new AQuery(context);
		
		// The cast throws unless the activity is a PostsDetail; ReplyClickListener reads thread
		// fields from it.
		postsDetail = (PostsDetail) activity;
		this.gson = new Gson();
		// Must run before any image tap, because showImagePopup uses the views that initViews
		// assigns.
		initViews();
		this.myUid = PrefUtils.getUserString(context,"uid");
		this.avatarPath = PrefUtils.getUserString(context,"avatar_file_path");
	}
	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, because body views are appended to contentLayout below
		// and a reused convertView would stack them onto the old ones.
		View v = LayoutInflater.from(context).inflate(R.layout.postslist_item, null);
		PostsDetaiBean bean = posts.get(position);
		
		LinearLayout contentLayout = (LinearLayout)v.findViewById(R.id.posts_list_item_linear);	
		ImageView authorPictureImage = (ImageView)v.findViewById(R.id.author) ; //作者的用户的头像视图
		authorPictureImage.setOnClickListener(new AuthorClickListener(this,bean));//点击头像的事件
		
		UserInfoBean authorBean = bean.getUserinfo();
		// recycle points the shared AQuery at this row's views.
		AQuery query2 = query.recycle(v);
		if ( authorBean != null )
		{
			// Your own avatar comes from the saved local file when there is one. Otherwise it is
			// fetched from its URL without memory or file caching, while other authors use both
			// caches.
			if ( authorBean.getUid().equals(myUid))
			{
				if ( !avatarPath.equals(""))
				{
					query2.id(authorPictureImage).image(new File(avatarPath), false, 0, null);
				}
				else
				{
					query2.id(authorPictureImage).image(authorBean.getPic(),false,false,0,0,null,R.anim.fade_in);
				}
			}
			else
			{
				query2.id(authorPictureImage).image(authorBean.getPic(),true,true,0,0,null,R.anim.fade_in);//下载作者头像
			}
		}
		
		
		TextView authorText = (TextView)v.findViewById(R.id.posts_list_item_author);	//作者
		authorText.setText(( authorBean == null ? "": authorBean.getUsername() ));
		
		
		TextView replyPostID = (TextView)v.findViewById(R.id.posts_list_item_dateline2);	//回复
		
		TextView postDataline = (TextView) v.findViewById(R.id.posts_list_item_dateline);
		
		TextView postFloorCount = (TextView )v.findViewById(R.id.posts_list_item_parts);
		
		TextView userInfoText = (TextView) v.findViewById(R.id.posts_detail_userinfopinpai);//出生日期、城市信息
		// A missing author or field becomes an empty string, giving birthday and city separated by
		// three spaces.
		userInfoText.setText( ( authorBean == null ? "": (authorBean.getBb_birthday() == null ? "" : authorBean.getBb_birthday()) ) + "   " + ( authorBean == null ? "": (authorBean.getResidecity() == null ? "" : authorBean.getResidecity())));
		
		replyPostID.setOnClickListener( new ReplyClickListener(this,bean));
		postDataline.setText(DateUtil.formatDate( bean.getDateline() ));

		
		//楼层信息
		if ( PostsDetail.isloadmore )
		{
			int floor = ( PostsDetail.startloadmorepage-1)*20 + (position +1 );
			postFloorCount.setText(floor+"楼");
		} 
		else
		{
			if ( position==0 && currentPage ==1)//帖子首节点
			{
				postFloorCount.setText("楼主");
			}
			else
			{
				int floor = (currentPage-1)*20 + (position +1 );
				postFloorCount.setText( floor + "楼" );
			}
			
		}
		
		// Removes the two-character sequence backslash-n from the message text.
		String postsDetailText = bean.getMessage().replace("\\n", "");//帖子内容
		
		// split removes the [img] tags and keeps the text between them, dropping trailing empty
		// pieces; the matcher below collects the tags in the same order.
		String[] separateText = postsDetailText.split("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");
		ArrayList <String> textList = new ArrayList<String>();
		for(int i= 0; i< separateText.length; ++i)
			textList.add(separateText[i]);
		
		Pattern pattern = Pattern.compile("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");	//图片 匹配模式
		Matcher matcher = pattern.matcher(postsDetailText);
		ArrayList <String> imageList = new ArrayList<String>();
		// group() keeps the whole tag, markers included, so the display loop can recognise each
		// item as an image.
		while(matcher.find())
			imageList.add(matcher.group());
		
		//合并List链表
		ArrayList <String > contentList = new ArrayList<String>();
		int curTailIndex = 0;
		// Interleaves text piece i with image i and skips empty text. For example,
		// "A[img]p[/img]B" gives A, the tag, then B.
		for(int i=0; i<textList.size(); ++i)
		{
			String curContent = textList.get(i);
			if ( curContent.length() >0 && !curContent.equals(""))
				contentList.add(curContent);
			if ( curTailIndex < imageList.size())
				contentList.add(imageList.get(curTailIndex++));
				
		}
		
		// Appends images left over after the last text piece, as happens when the message ends
		// with images.
		for(int i=curTailIndex; i<imageList.size();++i)//剩下的图片
			contentList.add(imageList.get(i));
		
		
		/*
		 * 引用格式：[quote]文字[/quote]
		 */
	
		
		//具体内容 显示，包括文字、引用、图片
		for(int i=0;i<contentList.size();++i)
		{
			String curContent =  contentList.get(i);
			pattern = Pattern.compile("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");		//匹配模式
			matcher = pattern.matcher(curContent);
			
			// Items that match are the image tags; everything else is shown as text.
			if( matcher.find() )//显示图像
			{
				
				LinearLayout layout = new LinearLayout(context);	
				layout.setLayoutParams(matchWidthParams);
				layout.setPadding(0, 3, 0, 5);//设置视图间距
				layout.setGravity(Gravity.CENTER); // 设置视图居中。横向和纵线方向都居中

				
				
				ImageView image = new ImageView(context);
				image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// The placeholder background stays until ImageLoadCallback swaps in the loaded
				// bitmap.
				image.setBackgroundResource(R.drawable.image_placeholder);
				
				layout.addView(image);
				contentLayout.addView(layout);
				
				
				// The offset 5 is the length of "[img]".
				String imageUrl = curContent.substring( curContent.indexOf("[img]") + 5,curContent.indexOf("[/img]"));
				image.setOnClickListener(new ImageClickListener2(this,curContent,imageUrl));
				
				
				// Loaded with AQuery's memory and file caches, which loadImage's getCachedImage
				// can later hit.
				query2.id(image).image(imageUrl,true,true,0,0,new ImageLoadCallback(this,image)).animate(R.anim.fade_in);
				
			}
			else 
			{
				if( curContent.indexOf("[quote]") != -1 )//引用
				{
					
					/*引用文本*/
					TextView quoteText = new TextView(context);
					
					
					quoteText.setLayoutParams(matchWidthParams);
					// The offsets 7 and 8 used here and below are the lengths of "[quote]" and
					// "[/quote]".
					int start = curContent.indexOf("[quote]")+7;
					int end = curContent.indexOf("[/quote]");
					if ( start != -1 && end != -1)
					{
						quoteText.setTextColor(0xff999999);
						quoteText.setTextSize(17);
						quoteText.setBackgroundResource(R.drawable.square);
						quoteText.setPadding(35, 25, 10, 25);
						quoteText.setMaxLines(5);	//引用最大5行
						HtmlImageGetter imageGetter = new HtmlImageGetter(quoteText,context);
						// The quoted HTML is turned into a plain string, so its links and styling
						// are dropped and it is capped at 5 lines.
						quoteText.setText(Html.fromHtml(curContent.substring(start,end), imageGetter, null).toString()); //设置引用文本
						contentLayout.addView(quoteText);
					}
					
					/*Quote之后的内容显示*/
					TextView afterText = new TextView(context);
					afterText.setPadding(12, 10, 8, 10);					//文本边距
					
					// Shows the text after the closing quote tag with full rich-text handling.
					setRichText(afterText,curContent.substring(end + 8, curContent.length()));
					contentLayout.addView(afterText);
				}
				else//简单的文本显示
				{
					TextView textView = new TextView(context);
					
					setRichText(textView,curContent);
					textView.setPadding(12, 0, 8, 10);	
					contentLayout.addView(textView);
				}
				
				
			}
			
		}
		return v;
	}
}

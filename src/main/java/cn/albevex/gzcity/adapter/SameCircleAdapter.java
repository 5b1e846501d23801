/*
 * Builds the list rows for a thread's posts and owns the full-screen popup that shows an enlarged
 * post image. Each row shows the author's avatar, name, birthday and city, the date, a floor label
 * and a reply button. The message is then split into text, quote and [img] segments, with one view
 * added per segment in order. The popup's views are inflated once in the constructor and reused.
 * The listeners, handler and download task in this package read and write the package-private
 * fields here directly.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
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
import cn.albevex.gzcity.activity.SameCircleDetail;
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

public class SameCircleAdapter extends BaseAdapter {

    private static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/gzmama/";
    /**
     * Static, so it is shared by all instances; floor labels assume 20 posts per page.
     */
    public static int currentPage = 1;
    List<PostsDetaiBean> posts;
    Context context;
    PopupWindow popupWindow;
    ImageView imageView, saveButton;
    ProgressBar progressBar;
    TextView progressText;
    View rootView, loadingView, overlayView;
    Activity activity;
    SameCircleDetail detailActivity;
    AQuery aQuery;
    String uid;
    /**
     * imageUrl is the image shown in the popup. showImagePopup sets it, and the download task and
     * save listener use it as the cache key.
     */
    String imageUrl = null, toastMessage;
    String avatarPath;
    LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    /**
     * Maps an image URL to a soft reference to its decoded bitmap, or to null after a failed
     * download. A present key therefore does not guarantee a bitmap.
     */
    public HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
    Gson gson;
    /**
     * Gesture state shared with ImageTouchListener2; centerBitmap clears both matrices when a new
     * bitmap is shown.
     */
    int touchMode = 0x00;
    Matrix currentMatrix = new Matrix(), savedMatrix = new Matrix();
    PointF startPoint = new PointF(), midPoint = new PointF();
    float oldDistance;
    boolean moved = false;
    /**
     * A Handler made here is tied to the thread that constructs the adapter. The save worker posts
     * to it so the toast appears on that thread.
     */
    Handler toastHandler = new ToastHandler3(this);

    /**
     * The activity is cast to SameCircleDetail, so it must be one; the reply listener reads thread
     * fields from it. The popup views are built before any row is requested.
     */
    public SameCircleAdapter(Context context, List<PostsDetaiBean> posts, Activity activity) {
        this.activity = activity;
        this.context = context;
        this.posts = posts;
        aQuery = new AQuery(context);
        detailActivity = (SameCircleDetail) activity;
        gson = new Gson();
        initView();
        uid = PrefUtils.getUserString(context, "uid");
        avatarPath = PrefUtils.getUserString(context, "avatar_file_path");
    }

    /**
     * Resets both matrices to identity and then translates the bitmap to the centre of the popup.
     * A bitmap at least as wide as the popup stays at the left edge and is only centred
     * vertically. For example, a 400x300 bitmap in a 720x1280 popup moves by (160, 490).
     * popupWindow must already exist.
     */
    void centerBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageMatrix(null);
            savedMatrix.set(null);
            currentMatrix.set(null);
            imageView.setImageBitmap(bitmap);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width >= popupWindow.getWidth()) {
                currentMatrix.setTranslate(0, (popupWindow.getHeight() - height) / 2);
            } else {
                currentMatrix.setTranslate((popupWindow.getWidth() - width) / 2,
                        (popupWindow.getHeight() - height) / 2);
            }
            imageView.setImageMatrix(currentMatrix);
        }
    }

    /**
     * Shows the overlay and loading views and displays any AQuery-cached copy of url at once. It
     * then downloads imageUrl in every case; the url argument is used only for the cache lookup.
     */
    private void loadImage(ImageDownloadTask3 downloadTask, String url) {
        overlayView.bringToFront();
        overlayView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        Bitmap bitmap = aQuery.getCachedImage(url);
        if (bitmap != null) {
            centerBitmap(bitmap);
        }
        downloadTask.execute(new String[]{imageUrl});
    }

    /**
     * Runs once per adapter and wires the save button, tap-to-dismiss and the touch handler.
     * ScaleType.MATRIX is needed for setImageMatrix to take effect.
     */
    void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_image_old, null);
        saveButton = (ImageView) rootView.findViewById(R.id.popup_image_save);
        saveButton.setOnClickListener(new SaveImageClickListener3(this));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        imageView = (ImageView) rootView.findViewById(R.id.popup_image_big);
        loadingView = rootView.findViewById(R.id.popup_image_progress);
        overlayView = rootView.findViewById(R.id.popup_image_overlay);
        progressText = (TextView) rootView.findViewById(R.id.loadingText);
        progressText.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new PopupDismissClickListener(this));
        imageView.setScaleType(ScaleType.MATRIX);
        imageView.setOnTouchListener(new ImageTouchListener2(this));
    }

    void showView(View view) {
        overlayView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Images inside the HTML are fetched by HtmlImageGetter. LinkMovementMethod makes the link
     * spans tappable.
     */
    void setHtmlText(TextView textView, String htmlText) {
        textView.setLayoutParams(matchWidthParams);
        textView.setTextSize(17);
        textView.setTextColor(0xff030303);
        textView.setLineSpacing(0, 1.23f);
        textView.setText(Html.fromHtml(htmlText, new HtmlImageGetter(textView, context), null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
    }

    void showImagePopup(String rawText, String url) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            // A new PopupWindow is built for each showing but reuses rootView. Its size is set to
            // the display size, which centerBitmap centres against.
            popupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            popupWindow.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
            popupWindow.setHeight(activity.getWindowManager().getDefaultDisplay().getHeight());
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.MaterialBadPeriodPopAnim);
            popupWindow.setContentView(rootView);
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            if (rawText.indexOf("?img=") != -1) {
                imageUrl = rawText.substring(rawText.indexOf("?img=") + 5, rawText.indexOf("[/img]"));
            } else {
                imageUrl = rawText.substring(rawText.indexOf("[img]") + 5, rawText.indexOf("[/img]"));
            }

            imageView.setImageBitmap(null);
            progressText.setText("0%");
            // The save button stays disabled until a bitmap is on screen.
            saveButton.setClickable(false);

            ImageDownloadTask3 downloadTask = new ImageDownloadTask3(this);
            // The dismiss listener keeps this task so closing the popup can cancel it.
            popupWindow.setOnDismissListener(new PopupDismissListener2(this, downloadTask));

            if (bitmapCache == null)
                bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
            // Two cases lead to a fresh download: a soft reference whose bitmap was reclaimed, and
            // a null entry left by a failed download.
            if (bitmapCache.get(imageUrl) != null) {
                if (bitmapCache.get(imageUrl).get() != null) {
                    centerBitmap(bitmapCache.get(imageUrl).get());
                    saveButton.setClickable(true);
                } else {
                    loadImage(downloadTask, url);
                }
            } else {
                loadImage(downloadTask, url);
            }
        }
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
        // A new row is inflated on every call and convertView is not reused. Because message views
        // are appended below, each row starts empty.
        View view = LayoutInflater.from(context).inflate(R.layout.sameitem, null);
        PostsDetaiBean post = posts.get(position);
        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.sameitem_messagell);
        ImageView avatar = (ImageView) view.findViewById(R.id.sameitem_avatar);
        avatar.setOnClickListener(new AuthorClickListener3(this, post));

        UserInfoBean userInfoBean = post.getUserinfo();
        // recycle binds AQuery to this row so the image calls below target its views.
        AQuery recycle = aQuery.recycle(view);
        if (userInfoBean != null) {
            // The signed-in user's avatar comes from the saved local file when a path is stored.
            // Otherwise it comes from the network with memory and file caching off. Other users'
            // avatars use both caches.
            if (userInfoBean.getUid().equals(uid)) {
                if (!avatarPath.equals("")) {
                    recycle.id(avatar).image(new File(avatarPath), false, 0, null);
                } else {
                    recycle.id(avatar).image(userInfoBean.getPic(), false, false, 0, 0, null, 2130968586);
                }
            } else {
                recycle.id(avatar).image(userInfoBean.getPic(), true, true, 0, 0, null, 2130968586);
            }
        }

        ((TextView) view.findViewById(R.id.sameitem_authorname)).setText(userInfoBean == null ? "" : userInfoBean.getUsername());
        ((TextView) view.findViewById(R.id.sameitem_authorinfo0)).setText(
                (userInfoBean == null ? "" :
                        (userInfoBean.getBb_birthday() == null ? "" : (userInfoBean.getBb_birthday())))
                        + "   " + (userInfoBean == null ? "" : (userInfoBean.getResidecity() == null ? "" : userInfoBean.getResidecity()))
        );

        TextView sameitem_dateline = (TextView) view.findViewById(R.id.sameitem_dateline);
        ((TextView) view.findViewById(R.id.sameitem_reply)).setOnClickListener(new ReplyClickListener2(this, post));
        sameitem_dateline.setText(DateUtil.formatTime(post.getDateline()));

        TextView sameitem_floor = (TextView) view.findViewById(R.id.sameitem_floor);
        // After a load-more, numbering starts from startloadmorepage. For example, page 3 at
        // position 4 gives (3-1)*20+5 = 45. Otherwise the first post of page 1 gets the
        // original-poster label.
        if (SameCircleDetail.isloadmore) {
            sameitem_floor.setText((SameCircleDetail.startloadmorepage - 1) * 20 + (position + 1) + "楼");
        } else {
            if (position == 0 && currentPage == 1) {
                sameitem_floor.setText("楼主");
            } else {
                sameitem_floor.setText((currentPage - 1) * 20 + (position + 1) + "楼");
            }
        }

        // Split the message into text parts and [img] tags, then interleave them in order
        String rawMessage = post.getMessage().replace("\\n", "");
        // Holds the text pieces between image tags. Java's split keeps a leading empty piece when
        // the message starts with a tag, and drops trailing empty pieces.
        String[] text = rawMessage.split("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");
        ArrayList<String> textList = new ArrayList<String>();
        for (int i = 0; i < text.length; i++) {
            textList.add(text[i]);
        }

        Pattern p = Pattern.compile("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");
        Matcher m = p.matcher(rawMessage);
        ArrayList<String> imgList = new ArrayList<String>();
        while (m.find()) {
            imgList.add(m.group());
        }

        ArrayList<String> rawMessageList = new ArrayList<String>();
        int k = 0;

        // After each non-empty text piece comes the next image, so "a[img]x[/img]b" yields a, the
        // tag, then b. A leading empty piece still takes a turn, so a message that starts with an
        // image places that image first.
        for (int i = 0; i < textList.size(); i++) {
            String text2 = textList.get(i);
            if (text2.length() > 0 && !text2.equals("")) {
                rawMessageList.add(text2);
            }
            if (k < imgList.size()) {
                rawMessageList.add(imgList.get(k));
                k++;
            }
        }

        // Adds any tags not yet placed, which happens when split returned fewer pieces than there
        // are tags.
        for (int i = k; i < imgList.size(); i++) {
            rawMessageList.add(imgList.get(i));
        }

        TextView textView;
        for (int i = 0; i < rawMessageList.size(); i++) {
            String rw = rawMessageList.get(i);
            Pattern p2 = Pattern.compile("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");
            Matcher m2 = p2.matcher(rw);
            // An image segment gets a centred wrapper that shows the placeholder background until
            // ImageLoadCallback3 sets the bitmap. Tapping it opens the popup.
            if (m2.find()) {
                LinearLayout imageLyaout = new LinearLayout(context);
                imageLyaout.setLayoutParams(matchWidthParams);
                imageLyaout.setPadding(0, 3, 0, 5);
                imageLyaout.setGravity(Gravity.CENTER);
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams pi = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(pi);
                imageView.setBackgroundResource(R.drawable.img_default);
                imageLyaout.addView(imageView);
                messageLayout.addView(imageLyaout);

                String urlRaw = rw.substring(rw.indexOf("[img]") + 5, rw.indexOf("[/img]"));
                imageView.setOnClickListener(new ImageClickListener3(this, rw, urlRaw));
                recycle.id(imageView).image(urlRaw, true, true, 0, 0, new ImageLoadCallback3(this, imageView)).animate(2130968586);
            } else {
                // The part between [quote] and [/quote] becomes a grey box of at most 5 lines, and
                // the text after [/quote] is rendered as normal HTML. The +7 and +8 offsets are
                // the lengths of those two tags.
                if (rw.indexOf("[quote]") != -1) {
                    textView = new TextView(context);
                    textView.setLayoutParams(matchWidthParams);
                    int beginIndex = rw.indexOf("[quote]") + 7;
                    int endIndex = rw.indexOf("[/quote]");
                    if (beginIndex != -1 && endIndex != -1) {
                        textView.setTextColor(0xff666666);
                        textView.setTextSize(17);
                        textView.setBackgroundResource(R.drawable.ic_quote_bg);
                        textView.setPadding(35, 25, 10, 25);
                        textView.setMaxLines(5);

                        HtmlImageGetter imgGetter = new HtmlImageGetter(textView, context);
                        textView.setText(Html.fromHtml(rw.substring(beginIndex, endIndex), imgGetter, null));
                        messageLayout.addView(textView);
                    }
                    textView = new TextView(context);
                    textView.setPadding(12, 10, 8, 10);
                    rw = rw.substring(endIndex + 8, rw.length());
                    setHtmlText(textView, rw);
                    messageLayout.addView(textView);
                } else {
                    textView = new TextView(context);
                    setHtmlText(textView, rw);
                    textView.setPadding(12, 0, 8, 10);
                    messageLayout.addView(textView);
                }
            }
        }
        return view;
    }
}

/*
 * Shows featured posts on two tabs, one with images and one with text only, each laid out as two
 * columns of cards inside a pull-to-refresh view. Each tab requests a page through AQuery with a
 * URL built by SignUtil.sign, and its callback parses the JSON into EssenceBean items. The
 * callback keeps only the newest page in a list and hands it to AddItemToContainer, which uses
 * setNum's height check to pick a column for each card. Pull-down resets the page counter and
 * marks the tab for rebuild, and pull-up asks for the next page. Each card opens a post detail
 * screen through GoActivity; the image tab loads on start and the text tab on its first selection.
 */
package cn.albevex.gzcity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.PostsDetail;
import cn.albevex.gzcity.bean.EssenceBean;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.OnFooterRefreshListener;
import cn.albevex.gzcity.view.OnHeaderRefreshListener;
import cn.albevex.gzcity.view.PullToRefreshEveryView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精华
 * 
 */
public class EssenceFragment extends Fragment {

	// 列数
	private int column_count = 2;
	// 加载数
	private int page_count = 10;
	// 文字加载数
	private int tv_page_count = 9;

	// 异步对象
	AQuery aQuery;
	// 当前页
	int image_current_page = 1;
	/**
	 * Both page counters start at 1 and advance only after a non-empty page arrives.
	 */
	int text_current_page = 1;
	// 容器宽度
	int itemWidth;
	// 根视图
	View rootView;
	/**
	 * Loading overlay, shown while a first page is requested and hidden again by the callbacks.
	 */
	View dialog;
	// 图片显示
	PullToRefreshEveryView image_scroll;
	// 文字显示
	PullToRefreshEveryView text_scroll;

	// 容器
	private LinearLayout image_container, text_container;
	// 条目
	private ArrayList<LinearLayout> image_items, text_items;
	// 数据
	private List<EssenceBean> image_lists, text_lists;
	
	private Display display;
	// 是否第一次加载
	boolean isFirst = true;

	/**
	 * Six card backgrounds for text items, picked by each item's position within its page.
	 */
	private Integer[] backgroud = {  R.drawable.essence_item_1,
			R.drawable.essence_item_2, R.drawable.essence_item_3,
			R.drawable.essence_item_4, R.drawable.essence_item_5,
			R.drawable.essence_item_6, };

	/**
	 * Scratch array that setNum fills with column heights; both tabs share it, and it is sized to
	 * column_count.
	 */
	private int[] textHeight = new int[column_count];

	/**
	 * Count of leading items of the next page still to go into the shorter column; setNum sets it
	 * and AddItemToContainer counts it down.
	 */
	private int textNum = 0;
	private int imgNum = 0;
	
	/**
	 * Set by a pull-down refresh; the next non-empty response clears that tab's columns before
	 * adding its items, so a refresh that fails or returns nothing leaves the old cards and the
	 * flag in place.
	 */
	boolean isImgRefresh = false;
	boolean isTextRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.essence_fragment, null);
		Log.i("msg", "精华fragment");
		return rootView;
	}

	/**
	 * initView runs here, once the activity exists, because it reads the activity's window manager
	 * for the screen width and builds AQuery on it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		text_items = new ArrayList<LinearLayout>();
		image_items = new ArrayList<LinearLayout>();
		display = getActivity().getWindowManager().getDefaultDisplay();
		// Each column takes an equal share of the screen width, e.g. a 1080 px display gives 540
		// px columns; card layouts, image scaling and setNum's measurements all use this width.
		itemWidth = (display.getWidth() / column_count); // 设置item的宽度
		aQuery = new AQuery(getActivity());

		rootView.findViewById(R.id.radio_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						setScrollVisibility(image_scroll);
					}
				});

		rootView.findViewById(R.id.radio_text).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						setScrollVisibility(text_scroll);
						// On the first text-tab click, the overlay is shown and the text view
						// hidden until textcallback reveals it, and page 1 is fetched; later
						// clicks only switch views.
						if (isFirst) {
							dialog.setVisibility(View.VISIBLE);
							text_scroll.setVisibility(View.GONE);
							getTextData(true);
							isFirst = false;
						}
					}
				});

		rootView.findViewById(R.id.home_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						MainFrame.sm.showMenu();
					}
				});

		InitLayout();
	}

	/**
	 * Hides both scroll views first, so only the passed one stays visible.
	 */
	final void setScrollVisibility(View v) {
		image_scroll.setVisibility(View.GONE);
		text_scroll.setVisibility(View.GONE);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化布局
	 */
	private void InitLayout() {
		// The overlay stays visible from start until the first image callback hides it.
		dialog = rootView.findViewById(R.id.dialog_layout);
		dialog.setVisibility(View.VISIBLE);
		image_scroll = (PullToRefreshEveryView) rootView
				.findViewById(R.id.scroll);
		image_scroll.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(final PullToRefreshEveryView view) {
				// Pull-down restarts at page 1; old cards are removed only when imgcallback gets a
				// non-empty result.
				image_current_page = 1;
				isImgRefresh = true;
				getImageData(false);
			}
		});
		image_scroll.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshEveryView view) {
				// Pull-up requests image_current_page, which already points past the last loaded
				// page.
				getImageData(false);
			}
		});

		text_scroll = (PullToRefreshEveryView) rootView
				.findViewById(R.id.scroll2);
		text_scroll.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(final PullToRefreshEveryView view) {
				text_current_page = 1;
				isTextRefresh = true;
				getTextData(false);
			}
		});
		
		text_scroll.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshEveryView view) {
				getTextData(false);
			}
		});

		image_container = (LinearLayout) rootView.findViewById(R.id.imgcontainer);
		text_container = (LinearLayout) rootView.findViewById(R.id.tvcontainer);
		// 动态添加图片和文字展示容器
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams param = new LayoutParams(itemWidth,
					LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setBackgroundColor(Color.WHITE);
			itemLayout.setLayoutParams(param);
			image_items.add(itemLayout);
			image_container.addView(itemLayout);

			LinearLayout itemLayout1 = new LinearLayout(getActivity());
			LinearLayout.LayoutParams param1 = new LayoutParams(itemWidth,
					LayoutParams.WRAP_CONTENT);
			itemLayout1.setPadding(2, 2, 2, 2);
			itemLayout1.setOrientation(LinearLayout.VERTICAL);
			itemLayout1.setBackgroundColor(Color.WHITE);
			itemLayout1.setLayoutParams(param1);
			text_items.add(itemLayout1);
			text_container.addView(itemLayout1);
		}

		image_lists = new ArrayList<EssenceBean>();
		text_lists = new ArrayList<EssenceBean>();

		image_scroll.setVisibility(View.GONE);
		text_scroll.setVisibility(View.GONE);

		// Only the image tab loads now; the text tab waits for its first selection.
		getImageData(true);
	}
	
	/**
	 * Rebuilds empty image columns after a refresh cleared the old ones, using the same settings
	 * as InitLayout.
	 */
	private void addImageLayout(){
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams param = new LayoutParams(itemWidth,
					LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setBackgroundColor(Color.WHITE);
			itemLayout.setLayoutParams(param);
			image_items.add(itemLayout);
			image_container.addView(itemLayout);
		}
	}
	
	private void addTextLayout(){
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams param = new LayoutParams(itemWidth,
					LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setBackgroundColor(Color.WHITE);
			itemLayout.setLayoutParams(param);
			text_items.add(itemLayout);
			text_container.addView(itemLayout);
		}
	}

	/**
	 * 加载图片数据
	 */
	public void getImageData(boolean isFirst) {
		// The isFirst parameter only decides whether the overlay appears; pull actions pass false
		// and rely on the view's own indicator.
		if (isFirst) {
			dialog.setVisibility(View.VISIBLE);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("isimage", "1");
		// The timestamp is the current time in whole seconds as text, e.g. 1234567890123 ms
		// becomes "1234567890", and is signed along with the other parameters.
		map.put("t", new Date().getTime() / 1000 + "");
		map.put("page", image_current_page + "");
		map.put("perpage", page_count + "");
		map.put("source", "1");

		String url = SignUtil.sign(
				"http://api.example/cityquan/v1_0_0/api/circle/"
						+ "digest_thread_list.php", map);
		// AQuery calls the method named by the last argument on this fragment by reflection, so
		// imgcallback must keep its name and its (String, String, AjaxStatus) parameters.
		aQuery.ajax(url, String.class, this, "imgcallback");
	}

	/**
	 * 图片回调
	 * 
	 * @param jsonObj
	 */
	public void imgcallback(String url, String jsonObj, AjaxStatus status) {
		dialog.setVisibility(View.GONE);
		// This reads the field, not getImageData's parameter: the field stays true until the text
		// tab is first opened.
		if (isFirst) {
			image_scroll.setVisibility(View.VISIBLE);
		}
		if (jsonObj != null) {
			if (ResponseChecker.check(getActivity(), jsonObj, true)) {
				List<EssenceBean> lists = new JsonParser<EssenceBean>(
						EssenceBean.class).parse(jsonObj);

				// An empty page means no more items, and the page counter is left unchanged.
				if (lists.size() != 0) {
					if (isImgRefresh) {
						for (LinearLayout view : image_items) {
							view.removeAllViews();
						}
						image_items.clear();
						image_container.removeAllViews();
						addImageLayout();
						isImgRefresh = false;
					}
					// The list holds only the latest page, because AddItemToContainer indexes it
					// from 0; cards from earlier pages stay as views already in the columns.
					image_lists.clear();
					image_lists.addAll(lists);
					AddItemToContainer(image_lists.size(), true);
					// After pages 1 and 2 load, the counter is 3, which the next pull-up requests.
					image_current_page++;
				} else {
					ToastUtil.showMessage(getActivity(), "加载完毕");
				}
			}
		} else {
			ToastUtil.showError(getActivity());
		}
		dialog.setVisibility(View.GONE);
		// Both indicators are completed whichever action started the request, including after
		// errors.
		image_scroll.onHeaderRefreshComplete();
		image_scroll.onFooterRefreshComplete();
	}

	/**
	 * 加载文字精华
	 */
	public void getTextData(boolean isFirst) {
		if (isFirst) {
			dialog.setVisibility(View.VISIBLE);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("isimage", "0");
		map.put("t", new Date().getTime() / 1000 + "");
		map.put("page", text_current_page + "");
		map.put("perpage", tv_page_count + "");
		map.put("source", "1");

		String url = SignUtil.sign(
				"http://api.example/cityquan/v1_0_0/api/circle/"
						+ "digest_thread_list.php", map);
		aQuery.ajax(url, String.class, this, "textcallback");
	}

	/**
	 * 文字回调
	 * 
	 * @param jsonObj
	 */
	public void textcallback(String url, String jsonObj, AjaxStatus status) {
		dialog.setVisibility(View.GONE);
		text_scroll.setVisibility(View.VISIBLE);
		if (jsonObj != null) {
			if (ResponseChecker.check(getActivity(), jsonObj, true)) {
				List<EssenceBean> lists = new JsonParser<EssenceBean>(
						EssenceBean.class).parse(jsonObj);

				// Same flow as imgcallback, but for the text columns and counter.
				if (lists.size() != 0) {
					if (isTextRefresh) {
						for (LinearLayout view : text_items) {
							view.removeAllViews();
						}
						text_items.clear();
						text_container.removeAllViews();
						addTextLayout();
						isTextRefresh = false;
					}
					text_lists.clear();
					text_lists.addAll(lists);
					AddItemToContainer(text_lists.size(), false);
					text_current_page++;
				} else {
					ToastUtil.showMessage(getActivity(), "加载完毕");
				}
			}
		} else {
			ToastUtil.showError(getActivity());
		}
		text_scroll.onHeaderRefreshComplete();
		text_scroll.onFooterRefreshComplete();
	}

	/**
	 * 跳转帖子详情
	 * 
	 * @param bean
	 */
	final void GoActivity(EssenceBean bean) {
		Intent i;
		// A missing site flag or "mmq" opens CirclePostDetail; any other flag opens PostsDetail,
		// and both get the same extras.
		if (bean.getSiteflag() == null
				|| "mmq".equals(bean.getSiteflag())) {
			i = new Intent(getActivity(), CirclePostDetail.class);
		} else {
			i = new Intent(getActivity(), PostsDetail.class);
		}

		i.putExtra("fid", bean.getFid());
		i.putExtra("tid", bean.getTid());
		i.putExtra("authorid", bean.getAuthorid());
		i.putExtra("author", bean.getAuthor());
		i.putExtra("title", bean.getSubject());
		i.putExtra("views", bean.getViews());
		i.putExtra("replies", bean.getReplies());
		i.putExtra("site", bean.getSiteflag());
		AppManager.getInstance().startActivity(getActivity(), i);
	}

	/**
	 * item 渲染
	 * @param size
	 */
	private void AddItemToContainer(int size, boolean isImg) {
		// min is the shorter column's index. When setNum finds a gap, the first two items go there
		// before alternation starts, e.g. heights 900 and 600 give min 1: positions 0 and 1 go to
		// column 1, then 2, 3, 4 go to columns 0, 1, 0. c moves only while no fill-in items
		// remain.
		int min = setNum(textHeight, isImg);
		int c = 0;
		for (int position = 0; position < size; position++) {
			if (c >= column_count)
				c = 0;
			if (isImg) {
				if (imgNum == 0) {
					AddImage(position, c);
					c++;
				} else if (imgNum > 0) {
					AddImage(position, min);
					imgNum--;
				}
			} else {
				if (textNum == 0) {
					AddText(position, c);
					c++;
				} else if (textNum > 0) {
					AddText(position, min);
					textNum--;
				}

			}
		}
		// Hides the overlay again once cards are added, whichever tab called.
		rootView.findViewById(R.id.dialog_layout).setVisibility(View.GONE);
	}

	/**
	 * 添加文字视图组件
	 * @param position
	 * @param columnIndex
	 */
	private void AddText(int position, int columnIndex) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.text_item, null);
		final EssenceBean bean = text_lists.get(position);
		((RelativeLayout) layout.findViewById(R.id.item)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoActivity(bean);
			}
		});
		// Background index repeats every six items, e.g. position 7 gives 7 % 6 = 1, the second
		// drawable, and restarts with each page.
		int color = position % backgroud.length;
		((RelativeLayout) layout.findViewById(R.id.item))
				.setBackgroundResource(backgroud[color]);
		// 标题
		((TextView) layout.findViewById(R.id.item_title))
				.setText(bean.getSubject());
		// 作者
		String author = bean.getAuthor();
		// Author names longer than five characters are cut to five plus "..", e.g. a
		// seven-character name shows its first five then "..".
		if (author.length() > 5) {
			author = author.substring(0, 5) + "..";
		}
		((TextView) layout.findViewById(R.id.bottom))
				.setText(author);
		// 访问量
		((TextView) layout.findViewById(R.id.item_tv_lable))
				.setText("看:" + bean.getViews());

		// 动画
		layout.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.scale_center_in));

		// 布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				itemWidth, LayoutParams.WRAP_CONTENT);
		// The 8 px top margin spaces stacked text cards within a column.
		params.topMargin = 8;
		text_items.get(columnIndex).addView(layout, params);
	}
	
	/**
	 * 添加图片
	 * @param position
	 * @param columnIndex
	 */
	private void AddImage(int position, int columnIndex) {
		final View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.image_item, null);
		final EssenceBean bean = image_lists.get(position);
		((RelativeLayout) layout.findViewById(R.id.item)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoActivity(bean);
			}
		});
		layout.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.scale_center_in));
		// The card joins its column before its bitmap loads, so column order follows position
		// order and its height grows when the image arrives.
		image_items.get(columnIndex).addView(layout); // 将图片条目添加到指定布局

		final ImageView imageview = (ImageView) layout
				.findViewById(R.id.img);

		// 标题
		((TextView) layout.findViewById(R.id.item_title))
				.setText(bean.getSubject());
		// 名字
		String author = bean.getAuthor();
		if(author.length()>5){
			author = author.substring(0,5)+"..";
		}
		((TextView) layout.findViewById(R.id.bottom)).setText(author);
		// 访问量
		((TextView) layout.findViewById(R.id.item_label))
				.setText("看:" + bean.getViews());
		// 动画
		imageview.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.alpha_in));

		// The bitmap loads asynchronously; if it comes back null, the card keeps its layout with
		// no image.
		aQuery.ajax(bean.getAttachedimage(), Bitmap.class,
				new AjaxCallback<Bitmap>() {
					@Override
					public void callback(String url, Bitmap bmap,
							AjaxStatus status) {
						if (bmap != null) {
							int oldWidth = bmap.getWidth(); // 获得图片宽度
							int oldHeight = bmap.getHeight(); // 获得图片高度
							ViewGroup.LayoutParams lp = imageview.getLayoutParams();
							// Height keeps the bitmap's aspect ratio at column width, e.g. a
							// 300x200 bitmap in a 540 px column gives 200*540/300 = 360 px.
							lp.height = (oldHeight * itemWidth) / oldWidth; // 按照原图片比例调整高度
							if (oldWidth < itemWidth) {
								lp.width = itemWidth;
							}
							imageview.setLayoutParams(lp);
							imageview.setImageBitmap(bmap);
							// Measures the card at exactly the column width with free height, so
							// its size reflects the scaled image.
							int MeasureWidth = MeasureSpec.makeMeasureSpec(
									itemWidth, MeasureSpec.EXACTLY);
							int MeasureHeight = MeasureSpec.makeMeasureSpec(0,
									MeasureSpec.UNSPECIFIED);
							layout.measure(MeasureWidth, MeasureHeight); // 设置item大小
						}
					}
				});

	}

	/**
	 * 找出较矮的列，并设置需补到该列的条目数；两列高度相差不大时不补位
	 * @param number
	 */
	private int setNum(int[] number, boolean isImg) {
		// Returns the index of the column at least 100 px shorter, and sets that tab's fill-in
		// count to 2; otherwise it returns 0 and zeroes both counts.
		int min = 0;
		List<LinearLayout> list = text_items;
		if (isImg) {
			list = image_items;
			imgNum = 2;
		}else {
			textNum = 2;
		}
		
		for (int i = 0; i < list.size(); i++) {
			// A column that has not been laid out yet reports height 0, as freshly built columns
			// do; then both counts are zeroed and plain alternation from column 0 is used.
			if (list.get(i).getHeight() == 0) {
				textNum = 0;
				imgNum = 0;
				return min;
			}
			number[i] = list.get(i).getHeight();
		}
		
		// Only indexes 0 and 1 are compared, so this relies on column_count being 2; a gap of 100
		// px or less, e.g. 700 against 650, leaves no fill-in.
		if (number[0] > number[1] && (number[0] - number[1])>100) {
			min = 1;
		}else if (number[1] > number[0] && (number[1] - number[0])>100) {
			min = 0;
		}else{
			textNum = 0;
			imgNum = 0;
		}
		return min;
	}
}

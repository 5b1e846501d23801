/*
 * Lets the user pick a city from three sources: the stored located city, the alphabetically
 * indexed list, or a search hit. onCreate first calls init to bind views and listeners. It then
 * builds arrs from hot-city entries followed by the partcity resource and hands it to
 * AlphabetIndexAdapter and the side letter bar. Finally it sets isDone so the search watcher
 * starts working. Every pick path stores the name under cityname, returns it as the city extra
 * with result code 1, and finishes.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.AlphabetIndexAdapter;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChooseCity extends BaseActivity implements OnItemClickListener {
	ImageView iv_back;
	String city,uid;
	LinearLayout orientation_lay;
	TextView position_tx;
	EditText search_edit;
	ListView city_list;
	/**
	 * arrs holds every entry with its prefix, either an index letter or 热-. lis holds the current
	 * search hits without the letter, and search_list positions index into it.
	 */
	List<String> lis,arrs;
	ListView search_list;
	QuickAlphabeticBar alpha;
	/**
	 * Stays false until onCreate has filled arrs; the text watcher checks it so typing before then
	 * does nothing.
	 */
	boolean isDone=false;
	AlphabetIndexAdapter adapter;
	void init(){
		uid=PrefUtils.getUserString(this, "uid");
		city=PrefUtils.getSputilString(this, "my_local_city");
		orientation_lay=(LinearLayout) findViewById(R.id.orientation_lay);
		orientation_lay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String ct=position_tx.getText().toString().trim();
				// Ignores taps while the field is empty or shows the failure text set in onCreate.
				if(!ct.equals("") && !ct.equals("定位失败")){
					// An empty uid selects the general preference store; any other uid writes to
					// the user store.
					if("".equals(uid)){
						PrefUtils.putSputil(ChooseCity.this, new String[]{"cityname",ct});
					}else{
						PrefUtils.putUser(ChooseCity.this, new String[]{"cityname",ct});
					}
					setResult(1,new Intent().putExtra("city", ct));
					finish();
				}
			}
		});
		search_edit=(EditText) findViewById(R.id.search_edit);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		search_edit.addTextChangedListener(tw);
		city_list=(ListView) findViewById(R.id.city_list);
		city_list.setOnItemClickListener(this);
		search_list=(ListView) findViewById(R.id.search_list);
		search_list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String sp=lis.get(position);
				// A leading 热 is stripped by dropping two characters, the same rule the main list
				// uses for hot entries.
				if(sp.substring(0, 1).equals("热")){
					sp=sp.substring(2, sp.length());
				}
				if("".equals(uid)){
					PrefUtils.putSputil(ChooseCity.this, new String[]{"cityname",sp});
				}else{
					PrefUtils.putUser(ChooseCity.this, new String[]{"cityname",sp});
				}
				setResult(1,new Intent().putExtra("city", sp));
				finish();
			}
		});
		alpha=(QuickAlphabeticBar) findViewById(R.id.fast_scroller);
		position_tx=(TextView) findViewById(R.id.position_tx);
		position_tx.setText(city);
	}
	TextWatcher tw=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(isDone){
				if(s.toString().trim().length()==0){
					city_list.setVisibility(View.VISIBLE);
					search_list.setVisibility(View.GONE);
				}else{
					city_list.setVisibility(View.GONE);
					search_list.setVisibility(View.VISIBLE);
					String str=search_edit.getText().toString().trim();
					// Only the first typed character decides the mode: a Latin letter searches by
					// initials, anything else by plain substring.
					String substr=str.substring(0,1);
					Pattern pattern = Pattern.compile("^[A-Za-z]+$");
					Matcher matcher = pattern.matcher(substr);
					if(matcher.matches()){
						String chinese=ShareUtil.toPinyinInitials(str).toUpperCase();
						lis=new ArrayList<String>();
						for (int i = 0; i < arrs.size(); i++) {
							String initials=arrs.get(i).substring(0,1);
							if(!initials.equals("热")){
								String initul=initials.toUpperCase();
								// A single letter is compared with each entry's index letter, so
								// one letter lists that whole section. Longer input must appear
								// inside the city name's initials as produced by toPinyinInitials.
								if(str.length()==1){
									if(chinese.equals(initul)){
										lis.add(arrs.get(i).substring(1,arrs.get(i).length()));
									}
								}else{
									String city=arrs.get(i).substring(1,arrs.get(i).length());
									String cityinit=ShareUtil.toPinyinInitials(city).toUpperCase();
									if(cityinit.contains(chinese)){
										lis.add(city);
									}
								}
							}
						}
					}else{
						lis=new ArrayList<String>();
						for (int i = 0; i < arrs.size(); i++) {
							// Matches against the whole entry, index letter included, and skips
							// hot entries; the letter is then dropped from the stored hit.
							if(arrs.get(i).contains(str) && !arrs.get(i).substring(0,1).equals("热")){
								lis.add(arrs.get(i).substring(1,arrs.get(i).length()));
							}
						}
					}
					search_list.setAdapter(new ArrayAdapter<String>(ChooseCity.this, R.layout.searchlist,R.id.txt,lis));
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosecity);
		init();
		// With no stored located city, the failure text is shown, which also makes taps on
		// orientation_lay do nothing.
		if(city==null || city.equals("")){
			View v=findViewById(R.id.position_reg);
			ToastUtil.logEvent(ChooseCity.this, "7", ShareUtil.measureViewHeight(v));
			position_tx.setText("定位失败");
		}else{
			position_tx.setText(city);
		}
		
		String[] arr=getResources().getStringArray(R.array.partcity);
		// Hot cities come first with a "热-" prefix; the other entries start with their index letter
		arrs=new ArrayList<String>();
		arrs.add("热-广州市");
		arrs.add("热-北京市");
		arrs.add("热-天津市");
		arrs.add("热-西安市");
		arrs.add("热-重庆市");
		arrs.add("热-沈阳市");
		arrs.add("热-青岛市");
		arrs.add("热-济南市");
		arrs.add("热-深圳市");
		arrs.add("热-长沙市");
		arrs.add("热-无锡市");
		List<String> tmp=new ArrayList<String>();
		for (int i = 0; i < arr.length; i++) {
			tmp.add(arr[i]);
		}
		arrs.addAll(tmp);
		adapter = new AlphabetIndexAdapter(ChooseCity.this, arrs,alpha);
		city_list.setAdapter(adapter);
		alpha.setOnLetterChangeListener(this);
		alpha.setListView(city_list);
		alpha.setVisibility(View.VISIBLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Bar height is the screen height minus 250 pixels, e.g. a 1920-pixel screen gives 1670.
		alpha.setHight(dm.heightPixels-250);
		// Set only after the list and adapter exist, so the watcher never reads arrs before it is
		// filled.
		isDone=true;
		findViewById(R.id.loading_lay).setVisibility(View.GONE);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions index arrs directly, with hot entries first. A hot entry such as 热-北京市 loses
		// two characters to give 北京市; other entries lose only their one-character index letter.
		String sp=arrs.get(arg2);
		String substr;
		if(sp.substring(0, 1).equals("热")){
			substr=sp.substring(2, sp.length());
		}else{
			substr=sp.substring(1, sp.length());
		}
		if("".equals(uid)){
			PrefUtils.putSputil(ChooseCity.this, new String[]{"cityname",substr});
		}else{
			PrefUtils.putUser(ChooseCity.this, new String[]{"cityname",substr});
		}
		setResult(1,new Intent().putExtra("city",substr));
		finish();	
	}
}

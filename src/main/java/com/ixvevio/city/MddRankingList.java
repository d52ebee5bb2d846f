/*
 * Shows one list of a chosen type (1 to 4 or 6, read from the starting intent) and opens a detail
 * screen for a tapped row. Setup runs in a fixed order: oninit builds the loading overlay and
 * adapter, then oninit_event wires the buttons and starts the first load, and for type 6
 * onInit_dpsort adds a category picker last. Each load fetches text on a new background thread and
 * posts it to load_handler. On the UI thread the handler parses the text into the adapter through
 * the application object, then queues message 10 to hide the overlay. In type 6 the picker's
 * buttons change the category name and reload.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * State shared across callbacks: c_cur_lb selects the list type for loading, parsing, icons and
 * footer text, and c_cur_dp_sortname is the type-6 category that the loader thread reads when it
 * runs.
 */
public class MddRankingList extends Activity{

	ListView mListView;
	/**
	 * Built once in oninit and refilled on every load; the parser calls receive it directly and
	 * add rows to it.
	 */
	JieBanListAdapter adapter;
	TextView txt_mddrankinglist_title;
	
	/**
	 * The default 2 is overwritten in onCreate by the c_go_lb extra; Bundle.getInt yields 0 when
	 * that key is absent, and 0 matches no case in the load, parse or footer switches.
	 */
	int c_cur_lb = 2;
	/**
	 * Latitude and longitude arrive as strings from the intent and are passed unchanged, only to
	 * the type-6 fetch.
	 */
	private String c_cur_lat = "";
	private String c_cur_lng = "";
	/**
	 * Category sent with type-6 fetches and shown in the title as 周边 plus this value; for example,
	 * choosing 火锅 makes the title 周边火锅.
	 */
	private String c_cur_dp_sortname ="美食";
	
	/**
	 * Full-screen loading overlay toggled by closeloadshowpar, so it must exist before any load or
	 * click calls that method.
	 */
	private View loadshowFramelayout = null;
	/**
	 * Stays null unless the type is 6; the refresh button touches it only in that case, after
	 * onInit_dpsort has run.
	 */
	private View dpsortFramelayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//自定义标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mddrankinglist);
		
		pubapplication.getInstance().addActivity(this);
		
		// The starting intent must carry extras, because getExtras returns null otherwise and the
		// next line dereferences the bundle.
		Bundle bundle = this.getIntent().getExtras(); 
		String tmp_title = bundle.getString("c_go_title");
		c_cur_lat = bundle.getString("c_go_lat");
		c_cur_lng = bundle.getString("c_go_lng");
		c_cur_lb = bundle.getInt("c_go_lb");
		
		txt_mddrankinglist_title = (TextView) findViewById(R.id.txt_mddrankinglist_title);
		txt_mddrankinglist_title.setText(tmp_title);

        // Order matters: oninit creates the overlay and adapter that the initial load_Thread call
        // in oninit_event uses, and onInit_dpsort can come last because only a later refresh click
        // touches the picker.
        oninit();
        oninit_event();
        if(c_cur_lb == 6) onInit_dpsort();
        
	}
	
	private void oninit(){
		
		// The overlay is laid over the whole layout and starts hidden; load_Thread and the click
		// handlers show it.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow,null);
        RelativeLayout mddrankinglist_RLayout = (RelativeLayout) findViewById(R.id.mddrankinglist_RLayout);
        mddrankinglist_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);//隐藏视图
        
		mListView = (ListView) findViewById(R.id.mddrankinglist_listview);
        // Null is passed where this screen has nothing to give; the overlay, current user and
        // display metrics are supplied from here and the application object.
        adapter = new JieBanListAdapter(null,MddRankingList.this,mListView,null,
        		loadshowFramelayout,((pubapplication) getApplication()).c_pub_cur_user,((pubapplication) getApplication()).c_pub_cur_displaymetrics);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Routes by the row's jblm value: 1 opens a scenery page, 2 a city page, 4
						// a user's signature list and 6 a shop page, while any other value does
						// nothing. A row with an empty id shows the failure toast instead.
						JieBanListModel model = (JieBanListModel)adapter.getItem(position);
						if(model.list_jbmodel_jbid.length() != 0){
						    Intent mainIntent = new Intent();
						    Bundle bundle = new Bundle();
						    switch(model.list_jbmodel_jblm){//板块类型1景点2城市4公里数6周边生活
						    case 1:
						    	// The overlay is shown before the next screen starts and hidden
						    	// again one second later through closeloadshowpar(false).
						    	closeloadshowpar(true);
						        mainIntent.setClass(MddRankingList.this, sceneryhome.class);
						        bundle.putString("c_areano", model.list_jbmodel_jbid);
						        bundle.putString("c_areaname", model.list_jbmodel_title);
						        // A blank or non-numeric lat/lng throws NumberFormatException here.
						        bundle.putDouble("c_cur_lat", Double.parseDouble(model.list_jbmodel_lat));
						        bundle.putDouble("c_cur_lng", Double.parseDouble(model.list_jbmodel_lng));
						        bundle.putInt("c_lb", 1);
						        mainIntent.putExtras(bundle);
						        MddRankingList.this.startActivity(mainIntent);
						        closeloadshowpar(false);
						        break;
						    case 2:
						    	closeloadshowpar(true);
						        mainIntent.setClass(MddRankingList.this, cityhome.class);
						        bundle.putString("c_areano", model.list_jbmodel_jbid);
						        bundle.putString("c_areaname", model.list_jbmodel_title);
						        bundle.putDouble("c_cur_lat", Double.parseDouble(model.list_jbmodel_lat));
						        bundle.putDouble("c_cur_lng", Double.parseDouble(model.list_jbmodel_lng));
						        bundle.putInt("c_lb", 1);
						        // Ids whose first two characters are 60 get c_isgw 2 and all
						        // others get 1; for an id of "6012" the check reads "60" and puts
						        // 2.
						        if(model.list_jbmodel_jbid.substring(0,2).equalsIgnoreCase("60"))//国外
						        	bundle.putInt("c_isgw", 2);//1国内2国外
						        else
						        	bundle.putInt("c_isgw", 1);//1国内2国外
						        mainIntent.putExtras(bundle);
						        MddRankingList.this.startActivity(mainIntent);
						        closeloadshowpar(false);
						        break;
						    case 4:
						    	closeloadshowpar(true);
						        mainIntent.setClass(MddRankingList.this, MddSignList.class);
								// The title is chosen first by comparing the row's user with the
								// current user, then by sex: the current user gets the
								// first-person title, a row marked 男 the male one, and anything
								// else the female one.
								if(model.list_jbmodel_user.equalsIgnoreCase(((pubapplication) getApplication()).c_pub_cur_user))
									bundle.putString("c_go_title", "我的旅行签名");
								else if(model.list_jbmodel_usersex.equalsIgnoreCase("男"))
									bundle.putString("c_go_title", "他的旅行签名");
								else
									bundle.putString("c_go_title", "她的旅行签名");
								
								bundle.putString("c_go_gls", model.list_jbmodel_fyprice);
								bundle.putString("c_go_userno", model.list_jbmodel_user);
								bundle.putString("c_go_username", model.list_jbmodel_username);
								bundle.putString("c_go_usersex", model.list_jbmodel_usersex);
								bundle.putString("c_go_userlogo", model.list_jbmodel_userpic);
								bundle.putString("c_go_lmid", "");
								bundle.putString("c_go_lmname", "");
								// This screen passes no location or lmid, so lat and lng are zero,
								// the lmid strings are empty and the target type is fixed at 3.
								bundle.putDouble("c_go_lat", 0);
								bundle.putDouble("c_go_lng", 0);
								bundle.putInt("c_go_lb", 3);
								
								mainIntent.putExtras(bundle);
								MddRankingList.this.startActivity(mainIntent);
						        closeloadshowpar(false);
						        break;
						    case 6:
						        // Shop details come straight from the row; star, price, service
						        // and distance are sent empty, and this case shows no loading
						        // overlay.
						        mainIntent.setClass(MddRankingList.this, shopinfo.class);
								bundle.putString("c_m_title", model.list_jbmodel_title);
								bundle.putString("c_m_pic", model.list_jbmodel_pic);
								bundle.putString("c_m_star", "");
								bundle.putString("c_m_price", "");
								bundle.putString("c_m_service", "");
								bundle.putString("c_m_add", model.list_jbmodel_text);
								bundle.putString("c_m_tel", model.list_jbmodel_tel);
								bundle.putString("c_m_dist", "");
								
								mainIntent.putExtras(bundle);
								MddRankingList.this.startActivity(mainIntent);
				    			break;
						    }
						}else{
							((pubapplication) getApplication()).showpubToast("操作失败！");
						}
					}
		});
		

		// Background choice: an empty setting gives repeat_01_bg, "1" to "6" pick built-in
		// drawables, and any other value is treated as a file path and decoded with
		// Drawable.createFromPath.
		if(((pubapplication) getApplication()).c_pub_cur_mrbg.length() != 0){
			if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("1"))
					mListView.setBackgroundResource(R.drawable.btm_tmbj);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("2"))
				mListView.setBackgroundResource(R.drawable.repeat_03_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("3"))
				mListView.setBackgroundResource(R.drawable.repeat_04_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("4"))
				mListView.setBackgroundResource(R.drawable.repeat_05_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("5"))
				mListView.setBackgroundResource(R.drawable.repeat_06_bg);
			else if(((pubapplication) getApplication()).c_pub_cur_mrbg.equals("6"))
				mListView.setBackgroundResource(R.drawable.repeat_07_bg);
			else{
			    Drawable bgpic = Drawable.createFromPath(((pubapplication) getApplication()).c_pub_cur_mrbg); 
			    mListView.setBackgroundDrawable(bgpic); 
			}
		}else{
			mListView.setBackgroundResource(R.drawable.repeat_01_bg);		
		}
        
        
	}
	
	//事件处理
	private void oninit_event(){
		
		// Return only finishes this activity, so the previous screen shows again.
		ImageView btn_mddrankinglist_return = (ImageView) findViewById(R.id.btn_mddrankinglist_return);
		btn_mddrankinglist_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MddRankingList.this.finish();
			}
		});
		
		ImageView btn_mddrankinglist_refresh = (ImageView) findViewById(R.id.btn_mddrankinglist_refresh);
		// For type 6 the refresh button becomes the picker button, so both its icon and its click
		// action depend on c_cur_lb, which onCreate has already set from the intent.
		if(c_cur_lb == 6)
			btn_mddrankinglist_refresh.setImageResource(R.drawable.plaza_normal);
		else
			btn_mddrankinglist_refresh.setImageResource(R.drawable.icon_refresh);
		btn_mddrankinglist_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//周边生活时打开分类选择，否则重新加载
				if(c_cur_lb == 6)
					dpsortFramelayout.setVisibility(View.VISIBLE);
				else
					load_Thread(c_cur_lb);
			}
		});
		
        TextView txt_mddrankinglist_foothint = (TextView) findViewById(R.id.txt_mddrankinglist_foothint);
        // The footer text names the list type; a type with no case keeps the layout's own text.
        switch(c_cur_lb){
        case 1://景点排行
        	txt_mddrankinglist_foothint.setText("景点排行数据来源于“旅游结伴“手机客户端应用");
        	break;
        case 2://城市排行
        	txt_mddrankinglist_foothint.setText("城市排行数据来源于“旅游结伴“手机客户端应用");
        	break;
        case 3://景点城市排行
        	txt_mddrankinglist_foothint.setText("景点城市排行数据来源于“旅游结伴“手机客户端应用");
        	break;
        case 4://公里数排行
        	txt_mddrankinglist_foothint.setText("公里数数据来源于“旅游结伴“手机客户端应用");
        	break;
        case 6://周边生活排行
        	txt_mddrankinglist_foothint.setText("周边生活数据来源于“旅游结伴“手机客户端应用");
        	break;
        }
        
		Button btn_mddrankinglist_tuijian = (Button)findViewById(R.id.btn_mddrankinglist_tuijian);
		// A read flag of "0" hides the button with INVISIBLE, so it keeps its space; any other
		// value leaves it visible and clickable.
		if(((pubapplication) getApplication()).c_pub_Tuijian_ReadFlag.equalsIgnoreCase("0"))
			btn_mddrankinglist_tuijian.setVisibility(View.INVISIBLE);//隐藏
		btn_mddrankinglist_tuijian.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		// The web page opens only when the application reports a network; otherwise the
        		// net_message string appears as a toast.
        		if(((pubapplication) getApplication()).isNetworkAvailable()){
                	closeloadshowpar(true);
                	Intent intent = new Intent();
                	intent.setClass(MddRankingList.this, webmain.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("c_zoom", 0);
                    bundle.putInt("c_share", 1);
                    bundle.putString("c_cur_url", "http://m.tripmate.example/android/jieban.html");
                    bundle.putString("c_share_url", "");
                    bundle.putString("c_share_name", "");
                    bundle.putString("c_share_text", "");
                    intent.putExtras(bundle);
                    MddRankingList.this.startActivity(intent);
                    closeloadshowpar(false);
            	}else{
            		((pubapplication) getApplication()).showpubToast(MddRankingList.this.getResources().getString(R.string.net_message));
            	}
        	}
        });
		
		// The initial load runs here so the first list appears without a refresh click; it relies
		// on the overlay and adapter built in oninit.
		load_Thread(c_cur_lb);
	}
	
	//周边生活分类选择
	private void onInit_dpsort(){
		// The picker is laid over the whole layout and starts hidden; only the type-6 refresh
		// click shows it.
		dpsortFramelayout = super.getLayoutInflater().inflate(R.layout.framedpsort,null);
        RelativeLayout androidmap_RLayout = (RelativeLayout) findViewById(R.id.mddrankinglist_RLayout);
        androidmap_RLayout.addView(dpsortFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        dpsortFramelayout.setVisibility(View.GONE);//隐藏视图

        
        // The no and close buttons only hide the picker and keep the current category and list.
        Button btn_no_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_no_framedpsort);
        btn_no_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		dpsortFramelayout.setVisibility(View.GONE);
        	}
        });
        
		ImageButton img_del_framedpsort = (ImageButton)dpsortFramelayout.findViewById(R.id.img_del_framedpsort);
        img_del_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		dpsortFramelayout.setVisibility(View.GONE);
        	}
        });

        
		// Each category button follows the same three steps: store the category name, hide the
		// picker, then reload, so the loader thread reads the new name. A new category needs a
		// copy of this block with its own view id and name.
		Button btn_ms_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_ms_framedpsort);
        btn_ms_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "美食";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_ms_xc_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_ms_xc_framedpsort);
        btn_ms_xc_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "西餐";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_ms_hg_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_ms_hg_framedpsort);
        btn_ms_hg_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "火锅";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_ms_hx_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_ms_hx_framedpsort);
        btn_ms_hx_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "海鲜";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_ms_mg_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_ms_mg_framedpsort);
        btn_ms_mg_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "面馆";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_xxyl_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_framedpsort);
        btn_xxyl_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "休闲娱乐";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_xxyl_jb_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_jb_framedpsort);
        btn_xxyl_jb_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "酒吧";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_xxyl_kf_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_kf_framedpsort);
        btn_xxyl_kf_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "咖啡";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_xxyl_cg_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_cg_framedpsort);
        btn_xxyl_cg_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname  = "茶馆";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_xxyl_ktv_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_ktv_framedpsort);
        btn_xxyl_ktv_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "KTV";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_xxyl_dyy_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_dyy_framedpsort);
        btn_xxyl_dyy_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "电影院";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_xxyl_tsg_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_tsg_framedpsort);
        btn_xxyl_tsg_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "图书馆";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_car_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_car_framedpsort);
        btn_car_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname  = "汽车服务";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_car_tcc_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_car_tcc_framedpsort);
        btn_car_tcc_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "停车场";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_car_jyz_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_car_jyz_framedpsort);
        btn_car_jyz_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "加油站";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_shfw_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_shfw_framedpsort);
        btn_shfw_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "生活服务";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_shfw_yy_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_shfw_yy_framedpsort);
        btn_shfw_yy_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "医院";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_shfw_yh_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_shfw_yh_framedpsort);
        btn_shfw_yh_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "银行";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_shfw_xx_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_shfw_xx_framedpsort);
        btn_shfw_xx_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "学校";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
        
		Button btn_xxyl_zy_framedpsort= (Button)dpsortFramelayout.findViewById(R.id.btn_xxyl_zy_framedpsort);
        btn_xxyl_zy_framedpsort.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		c_cur_dp_sortname = "足疗按摩";
        		dpsortFramelayout.setVisibility(View.GONE);
        		load_Thread(c_cur_lb);
        	}
        });
	}
	
	//刷新信息
	private void refreshrankinglistview(String tmp_xml,int tmp_lb){
		// Clearing first makes each load replace the rows rather than append them; for a type with
		// no case the list ends up empty.
		adapter.clean();
		// Types 1, 2 and 3 share one parser, while 4 and 6 each have their own, and each parser
		// fills the adapter directly.
		switch (tmp_lb){
		case 1://景点排行
		case 2://城市排行
		case 3://景点城市排行
			((pubapplication) getApplication()).readwebrankingtoxml(tmp_xml,adapter);
			break;
		case 4://公里数排行
			((pubapplication) getApplication()).readwebwalkkmtoxml(tmp_xml,adapter);
			break;
		case 6://周边生活排行
			((pubapplication) getApplication()).readwebdianpingcooptoxml(tmp_xml,adapter);
			break;
		}

		// Redraws after parsing so the list shows the new rows.
		adapter.notifyDataSetChanged();
		
		// This runs on the UI thread inside handleMessage, so message 10 is queued and the hide
		// starts on a later pass of the queue, then waits another second in closeloadshowpar.
		Message msg = new Message();
		//设置消息类型
        msg.what = 10;
        //发送到消息队列中  
        load_handler.sendMessage(msg);	
	}
	
    //加载结果处理
    private Handler load_handler = new Handler() {
    	// The Handler is created while the activity is built on the main thread, so this runs on
    	// the UI thread and may touch views. msg.what is the list type from load_Thread or 10 from
    	// refreshrankinglistview; other values are ignored.
    	public void handleMessage(Message msg){
    		String tmp_xml = "";
    		switch (msg.what){
	    	case 1://景点排行
	    	case 2://城市排行
	    	case 3://景点城市排行
	    	case 4://公里数排行
	    	case 6://周边生活排行
	    		// Only type 6 changes the title, using the category set at the moment the result
	    		// arrives; for example, after choosing 咖啡 the title becomes 周边咖啡.
	    		if(msg.what == 6)
	    			txt_mddrankinglist_title.setText("周边" + c_cur_dp_sortname);
	    		tmp_xml = msg.getData().getString("msg_a");
	    		refreshrankinglistview(tmp_xml,msg.what);
	    		break;
	        case 10:
	            closeloadshowpar(false);
	            break;	        	
    		}
    	}
    };
    
	//线程
	private void load_Thread(final int tmp_lb){
		// The overlay is shown on the calling thread before the background work starts, and it is
		// hidden only after the parsed result has been applied.
		closeloadshowpar(true);
		// Runs the fetch off the UI thread. Each call starts a new thread, and its looper is quit
		// before Looper.loop() below, so the thread ends once the result has been sent.
		new Thread() {  
            public void run() {  
                //在这里执行长耗时方法  
                Looper.prepare();//建立消息循环的历程
                // The result stays in this thread's own variable, so overlapping loads do not
                // share it; the message bundle carries the result of a given load.
                String cur_tmp_returnxml = "";
                Message msg = new Message();
                // msg.what carries the list type so the handler can choose the parser; a type with
                // no case below is sent without data.
                msg.what = tmp_lb;
                Bundle bundle = new Bundle();  
                switch (tmp_lb){
                case 1://景点排行
                case 2://城市排行
                	// Each fetch follows one pattern: call with a last argument of 0, and if that
                	// returns an empty string, retry once with 1. Types 1 and 2 pass the type
                	// number as a string, taken from c_cur_lb, which equals tmp_lb at every call
                	// site here.
                	cur_tmp_returnxml = ((pubapplication) getApplication()).readwebrankingdata(9, String.valueOf(c_cur_lb),0);
                	if(cur_tmp_returnxml.length() < 1)
                		cur_tmp_returnxml = ((pubapplication) getApplication()).readwebrankingdata(9, String.valueOf(c_cur_lb),1);
                    bundle.putString("msg_a", cur_tmp_returnxml);  
                    msg.setData(bundle); 
                	break;
                case 3://景点城市排行
                	// Type 3 uses the same code 9 as types 1 and 2 but sends an empty type string.
                	cur_tmp_returnxml = ((pubapplication) getApplication()).readwebrankingdata(9, "",0);
                	if(cur_tmp_returnxml.length() < 1)
                		cur_tmp_returnxml = ((pubapplication) getApplication()).readwebrankingdata(9, "",1);
                    bundle.putString("msg_a", cur_tmp_returnxml);  
                    msg.setData(bundle); 
                	break;
                case 4://公里数排行
                	// Type 4 uses code 12 with an empty type string.
                	cur_tmp_returnxml = ((pubapplication) getApplication()).readwebrankingdata(12, "",0);
                	if(cur_tmp_returnxml.length() < 1)
                		cur_tmp_returnxml = ((pubapplication) getApplication()).readwebrankingdata(12, "",1);
                    bundle.putString("msg_a", cur_tmp_returnxml);  
                    msg.setData(bundle); 
                	break;
                case 6://周边生活排行
                	
                	// The category and coordinates are read when the thread runs, so a category
                	// chosen just before load_Thread is the one sent.
                	cur_tmp_returnxml = ((pubapplication) getApplication()).readwebdianpingcoopdata(0, c_cur_lat, c_cur_lng,c_cur_dp_sortname);
                	if(cur_tmp_returnxml.length() < 1)
                		cur_tmp_returnxml = ((pubapplication) getApplication()).readwebdianpingcoopdata(1, c_cur_lat, c_cur_lng,c_cur_dp_sortname);
                    bundle.putString("msg_a", cur_tmp_returnxml);  
                    msg.setData(bundle); 
                	break;
                }

  
                // The result goes to the main-thread handler, and only after that is this thread's
                // looper quit.
                load_handler.sendMessage(msg);
                Looper.myLooper().quit();
                Looper.loop();//进入消息循环
            }  
        }.start();  
	}
	
	/*
    *  显示或隐藏加载界面
    */
    private void  closeloadshowpar(boolean b_flag) {
          // true shows the overlay at once; false posts the hide with a one-second delay on the
          // calling thread's looper, which is the main thread at every call here. For example, a
          // result applied at t = 2 s leaves the overlay visible until about t = 3 s.
          if(b_flag){
                loadshowFramelayout.setVisibility(View.VISIBLE);        	  
          }else{
          	  new Handler().postDelayed(new Runnable() {
					public void run() {
		                loadshowFramelayout.setVisibility(View.GONE);
					}
              }, 1000);
          }//加载等待 
    }	
	
}

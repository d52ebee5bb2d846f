/*
 * Shows one of several lists chosen by the c_m_sort value in the starting Intent: web articles,
 * diaries or pictures; area search results typed in or spoken; and audio guide files, either saved
 * on the device or fetched from a server and downloaded one by one or as a batch. onCreate builds
 * the views and calls refreshlistview, which fills the ListMasterAdapter from HTTP XML, a server
 * string or the local SQLite table. For sorts 6 and 7 an overlay with a MediaPlayer plays or
 * downloads tracks. Download threads report through down_sendMsg to a main-thread Handler, sharing
 * the c_tmp_down_* fields, the size counters, the cancel flag and a synchronized file counter.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/************
 * 
 * 类功能描述：文章、导游词列表类
 * 
 */

public class ArticleList extends Activity {

	/**
	 * Id passed in by the caller; used as the article owner, the remote audio list key and the
	 * local download filter, depending on the sort.
	 */
	private String c_afferent_userno = "";
	/**
	 * Mode that picks the data source, the toolbar button and the click behaviour; defaults to 1
	 * if the extra is missing.
	 */
	private int c_afferent_sort = 1;
	private String c_afferent_title = "";
	
	private View loadshowFramelayout = null;
	/**
	 * Audio overlay; only inflated when the sort is 6 or 7, so it and the music widgets below stay
	 * null for every other sort.
	 */
	public View MusicFramelayout = null;
	ListView mListView;
	ListMasterAdapter adapter;
	
	public MediaPlayer mMediaPlayer = null;
	private LinearLayout lay_down_framemusic,lay_paly_framemusic;
	private ProgressBar downprobar_framemusic;
	private SeekBar sbar_framemusic; 
	private TextView downtxt_framemusic,txttitle_framemusic;
	private Button down_framemusic,play_framemusic,btn_xcpllist_down;
	/**
	 * Batch records from the server, one per ";"-separated entry; each entry holds id, area, area
	 * name, url and name joined by the five-character marker "@^,^@".
	 */
	private String[] arr_musiclist;
	/**
	 * Files finished or skipped in the current batch; changed only through add_musiccount, because
	 * the download thread and the UI handler both update it.
	 */
	private int arr_musiccount = 0;

	/**
	 * Cancel flag: set when the overlay is closed; the batch loop and the read loop in
	 * webmain_down_file check it and stop early.
	 */
	private boolean b_cur_down_flag = false;
	/**
	 * True while the user drags the seek bar, so the timer does not move the thumb back under
	 * their finger.
	 */
	private boolean music_isChanging=false;
	
	private Timer mTimer;
	 private TimerTask mTimerTask;
	
	
	/***************
	 * 定义下载变量
	 */
	public String c_tmp_down_path,c_tmp_down_id,c_tmp_down_name,c_tmp_down_area,c_tmp_down_areaname;
	
    /**
     * Name of the file being downloaded and its byte counts; written by the download thread and
     * read by the handler to draw progress.
     */
    private String down_filename;
	private int down_fileSize,down_LoadFileSize;
	
	/**********
	 * 定义链接变量
	 */

	private String m_articleread_url = "http://m.travelcity.example/user/readarticledata.asp";
	/**
	 * Server endpoint for the audio guide list used by sort 7.
	 */
	private String tmp_url_pubdata = "http://m.travelcity.example/pub/readpubdata.asp";
	/**
	 * Server endpoint for the area search used by sort 8.
	 */
	private String tmp_url_pubxml = "http://m.travelcity.example/pub/readpubxml.asp";
	
	/***************
	 * 语音识别变量
	 */
	private final int RETURN_RECOGNITION_CODE = 1030;

	/**
	 * 说明：启动时调用
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		// Must come before setContentView; a window feature request after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xcpinglunlist);
		pubapplication.getInstance().addActivity(this);
		
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() is dereferenced directly, so every caller has to pass these three extras.
		c_afferent_userno = bundle.getString("c_m_userno");
		c_afferent_sort = bundle.getInt("c_m_sort");
		c_afferent_title = bundle.getString("c_m_title");
		
		/*
		 * 初始化loadframelayout
		 */
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);   //载入loadshow.xml文件  
		RelativeLayout xcpllist_RLayout = (RelativeLayout)findViewById(R.id.xcpllist_RLayout);
		// The loading overlay is added on top of the list and hidden until closeloadshowpar(true)
		// shows it.
		xcpllist_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		// Only sorts 6 and 7 play or download audio, so only they create the player and the
		// overlay.
		if (c_afferent_sort==6 || c_afferent_sort==7)
		{
			MusicFramelayout = super.getLayoutInflater().inflate(R.layout.framemusic, null);   //载入framemusic.xml文件  
			RelativeLayout article_RLayout = (RelativeLayout)findViewById(R.id.xcpllist_RLayout);
			article_RLayout.addView(MusicFramelayout, LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT);
			MusicFramelayout.setVisibility(View.GONE);
			
			mMediaPlayer = new MediaPlayer();
			lay_down_framemusic = (LinearLayout)MusicFramelayout.findViewById(R.id.lay_down_framemusic);
			lay_paly_framemusic = (LinearLayout)MusicFramelayout.findViewById(R.id.lay_paly_framemusic);
			
			ImageButton img_framemusic = (ImageButton)MusicFramelayout.findViewById(R.id.img_framemusic);
			// Closing the overlay stops playback and sets the cancel flag, which also ends any
			// running download after its current chunk.
			img_framemusic.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(mMediaPlayer !=null && mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
					}
					MusicFramelayout.setVisibility(View.GONE);
					b_cur_down_flag = true;
				}
			});
			
			play_framemusic = (Button)MusicFramelayout.findViewById(R.id.play_framemusic);
			play_framemusic.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Toggles between pause and resume and swaps the button label to match.
					if(mMediaPlayer.isPlaying()){   
						mMediaPlayer.pause();   
						play_framemusic.setText("继续");
				    }   
				    else{   
				    	mMediaPlayer.start();   
				    	play_framemusic.setText("暂停");
				    }   	
				}
			});
			
			down_framemusic = (Button)MusicFramelayout.findViewById(R.id.down_framemusic);
			down_framemusic.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Downloads the single track whose details article_showmusicview last stored
					// in the c_tmp_down_* fields.
					down_thread();
				}
			});
			
			sbar_framemusic = (SeekBar)MusicFramelayout.findViewById(R.id.sbar_framemusic);
			sbar_framemusic.setOnSeekBarChangeListener( new ArticleMusicSeekbar());//监听事件
			
			downprobar_framemusic = (ProgressBar)MusicFramelayout.findViewById(R.id.downprobar_framemusic);
			downtxt_framemusic = (TextView)MusicFramelayout.findViewById(R.id.downtxt_framemusic);
			txttitle_framemusic = (TextView)MusicFramelayout.findViewById(R.id.txttitle_framemusic);
		}
		
		TextView txt_xcpllist_title = (TextView)findViewById(R.id.txt_xcpllist_title);
		txt_xcpllist_title.setText(c_afferent_title);
		
		EditText txt_xcpl_msg = (EditText)findViewById(R.id.txt_xcpl_msg);
		txt_xcpl_msg.setVisibility(View.GONE);
		Button btn_xcpl_send = (Button)findViewById(R.id.btn_xcpl_send);
		btn_xcpl_send.setVisibility(View.GONE);
		
		TextView txt_xcpllist_foothint = (TextView)findViewById(R.id.txt_xcpllist_foothint);
		txt_xcpllist_foothint.setText("上面是"+c_afferent_title);
		txt_xcpllist_foothint.setVisibility(View.VISIBLE);
		
	 	ImageView btn_xcpllist_return = (ImageView)findViewById(R.id.btn_xcpllist_return);
	 	btn_xcpllist_return.setOnClickListener(new OnClickListener(){
		    public void onClick(View v) {
 				// Sort 8 reports RESULT_OK back to the caller before closing.
 				if (c_afferent_sort==8)
	    		{
 					setResult(RESULT_OK);
	    		}
		    	finish();
 	         }
	    });
	 	btn_xcpllist_down = (Button)findViewById(R.id.btn_xcpllist_down);
	 	btn_xcpllist_down.setBackgroundResource(R.drawable.btn_selector_gray);
	 	// Per-sort setup of the toolbar button: 5 shows a photo label, 6 keeps its layout text, 7
	 	// shows a download label, 8 shows a voice icon, any other sort hides it.
	 	if (c_afferent_sort==5)
    	{
	 		btn_xcpllist_down.setVisibility(View.VISIBLE);
	 		btn_xcpllist_down.setText("拍照");
    	}
	 	else if (c_afferent_sort==6)   //已下载
    	{
	 		btn_xcpllist_down.setVisibility(View.VISIBLE);
    	}
	 	else if (c_afferent_sort==7)
    	{
	 		btn_xcpllist_down.setVisibility(View.VISIBLE);
	 		btn_xcpllist_down.setText("下载");
    	}
	 	else if (c_afferent_sort==8)
	 	{
	 		PackageManager chatpm = getPackageManager();
			// The voice button is shown only if some installed activity can handle speech
			// recognition, so startVoiceToMDD always has a target.
			List<ResolveInfo> activities = chatpm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);	 
	        if (activities.size() != 0)
	        {
	        	btn_xcpllist_down.setVisibility(View.VISIBLE);
	        	btn_xcpllist_down.setText("");
	        	btn_xcpllist_down.setBackgroundResource(R.drawable.intercom_dispress);
	        }
	        else
	        {
	        	btn_xcpllist_down.setVisibility(View.GONE);
	        }
	 	}
	 	else
	 	{
	 		btn_xcpllist_down.setVisibility(View.GONE);
	 	}
	 	
	 	// Without a network the button is hidden for every sort, since each of its actions needs
	 	// the server or a recognizer.
	 	if (!((pubapplication)getApplication()).isNetworkAvailable()){
	 		btn_xcpllist_down.setVisibility(View.GONE);
	 	}
	 	
	 	btn_xcpllist_down.setOnClickListener(new OnClickListener(){
		    public void onClick(View v) {
		    	if (c_afferent_sort==5)
		    	{
		    		((pubapplication)getApplication()).showpubToast("请下载“旅游结伴”手机客户端应用才能操作！");
		    	}
		    	else if (c_afferent_sort==7)
		    	{
		    		// Batch download: reset the counter and cancel flag, switch the overlay to
		    		// progress mode and download every record on a background thread.
		    		if (arr_musiclist != null && arr_musiclist.length > 0){
		    			((pubapplication) getApplication())
		    			.showpubToast(getResources()
		    					.getString(R.string.down_ismessage));
		    			arr_musiccount = 0;
		    			b_cur_down_flag = false;
		    			MusicFramelayout.setVisibility(View.VISIBLE);
		    			txttitle_framemusic.setText("正在下载景点导游词");
		    			lay_paly_framemusic.setVisibility(View.GONE);
		    			lay_down_framemusic.setVisibility(View.VISIBLE);
		    			down_framemusic.setVisibility(View.GONE); 
		    			
		                new Thread() {
		    	            public void run() {
		    	            	for (int i = 0; i < arr_musiclist.length; i++) {		    
		    	            		// Stops starting new files once the overlay is closed.
		    	            		if (b_cur_down_flag) break;//点击关闭就停止下载
		    	            		if (arr_musiclist[i].length() > 0) 
		    	            		{
			    	            		c_tmp_down_path = arr_musiclist[i];
			    	            		// Splits one record by the marker; e.g.
			    	            		// "12@^,^@A1@^,^@Hall@^,^@dir/a.mp3@^,^@Gate" gives id 12,
			    	            		// area A1, area name Hall, path dir/a.mp3 and name Gate.
			    	            		// The name is cut before the path because the path is
			    	            		// taken from the same string.
			    	            		c_tmp_down_id = c_tmp_down_path.substring(0, c_tmp_down_path.indexOf("@^,^@"));
				    	            	c_tmp_down_path = c_tmp_down_path.substring(c_tmp_down_path.indexOf("@^,^@")+5);
				    	            	c_tmp_down_area = c_tmp_down_path.substring(0, c_tmp_down_path.indexOf("@^,^@"));
				    	            	c_tmp_down_path = c_tmp_down_path.substring(c_tmp_down_path.indexOf("@^,^@")+5);
				    	            	c_tmp_down_areaname = c_tmp_down_path.substring(0, c_tmp_down_path.indexOf("@^,^@"));
				    	            	c_tmp_down_path = c_tmp_down_path.substring(c_tmp_down_path.indexOf("@^,^@")+5);
				    	            	c_tmp_down_name = c_tmp_down_path.substring(c_tmp_down_path.indexOf("@^,^@")+5);
				    	            	c_tmp_down_path = c_tmp_down_path.substring(0, c_tmp_down_path.indexOf("@^,^@"));
				    	            	// An empty result means no local row for this owner and
				    	            	// path, so the file is fetched; otherwise it counts as
				    	            	// done without downloading.
				    	            	String aaa = ((pubapplication)getApplication()).ReadSQLMusicData("1",((pubapplication)getApplication()).c_pub_cur_user,c_afferent_userno,c_tmp_down_path);
				    	            	if (aaa.length()==0)
				    	            	{
				    	            		try 
					    					{
				    	            			webmain_down_file(c_tmp_down_path,((pubapplication) getApplication()).PIC_TEMP_PATH,c_tmp_down_name,c_afferent_userno,c_tmp_down_area,c_tmp_down_areaname);
					    					} catch (IOException e) { add_musiccount(1); }
				    	            	}
				    	            	else
				    	            	{
				    	            		add_musiccount(1);
				    	            	}
		    	            		}
		    	            	}
		    	            	// Reading with n = 0 returns the count unchanged; once every
		    	            	// record is finished or skipped, message 3 closes the overlay with
		    	            	// a toast.
		    	            	if (add_musiccount(0) >= arr_musiclist.length)
		    	            	{
			                    	down_sendMsg(3,"","","","","");
		    	            	}
		    	            }
		    	        }.start();
		    		}else {
		    			((pubapplication) getApplication())
		    			.showpubToast("没有下载景点导游词！");
		    		}
		    	}
		    	else if (c_afferent_sort==8)  //语音搜索城市
		    	{
		    		// The result returns in onActivityResult under RETURN_RECOGNITION_CODE.
		    		startVoiceToMDD();
		    	}
		    	else   //手动搜索城市
		    	{
		    		// Reached from sort 6, the only other sort that shows the button: opens a new
		    		// list in sort 8 for the current user and closes this one.
		    		closeloadshowpar(true);
					Intent mainIntent = new Intent();  
					mainIntent.setClass(ArticleList.this, ArticleList.class);
					Bundle bundle = new Bundle();
					bundle.putString("c_m_userno", ((pubapplication)getApplication()).c_pub_cur_user);
					bundle.putInt("c_m_sort", 8);
					bundle.putString("c_m_title", "先选择要下载导游词所在地区");
					bundle.putInt("c_m_model", 1);
					mainIntent.putExtras(bundle);
					ArticleList.this.startActivity(mainIntent);
					closeloadshowpar(false);
		    		finish();
		    	}
    	    }
	     });
	 	
		mListView = (ListView)findViewById(R.id.lview_xcplist);
		adapter = new ListMasterAdapter(null,this,mListView,null,null,((pubapplication)getApplication()).c_pub_cur_user);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {				
					// A position equal to getCount() is the load-more footer; nothing is done for
					// it.
					if (position==adapter.getCount()){
						//点击了加载更多 
					}else{
						ListViewModel model=(ListViewModel)adapter.getItem(position);
						String cid = model.list_model_id;
						// Rows with id 0 or less do nothing when tapped.
						if (Integer.parseInt(cid)>0)
						{
							switch (model.list_model_sort)
							{
							// Types 9 and 11 open the article or diary page in webmain, built from
							// the row's user and id, and need a network.
							case 9:              // 在网页中显示文章内容
								if (((pubapplication)getApplication()).isNetworkAvailable()){
									closeloadshowpar(true);
									Intent intent = new Intent(); 
									intent.setClass(ArticleList.this, webmain.class);
									Bundle bundle = new Bundle();
									bundle.putInt("c_zoom", 1);
									bundle.putInt("c_share", 1);
									bundle.putString("c_cur_url", "http://blog.travelcity.example/grmb/wdyjinfo-"+model.list_model_user+"-"+model.list_model_id+".html");
									bundle.putString("c_share_url", "");
									bundle.putString("c_share_name", "");
									bundle.putString("c_share_text", "");
									intent.putExtras(bundle);
									ArticleList.this.startActivity(intent);
									closeloadshowpar(false);
								}else{
									 ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
								 }
								break;
							case 11:             // 在网页中显示日记内容
                                if (((pubapplication)getApplication()).isNetworkAvailable()){
                                	closeloadshowpar(true);
									Intent intent = new Intent(); 
									intent.setClass(ArticleList.this, webmain.class);
									Bundle bundle = new Bundle();
									bundle.putInt("c_zoom", 1);
									bundle.putInt("c_share", 1);
									bundle.putString("c_cur_url", "http://blog.travelcity.example/grmb/wdrjinfo-"+model.list_model_user+"-"+model.list_model_id+".html");
									bundle.putString("c_share_url", "");
									bundle.putString("c_share_name", "");
									bundle.putString("c_share_text", "");
									intent.putExtras(bundle);
									ArticleList.this.startActivity(intent);
									closeloadshowpar(false);
								}else{
									((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
								 }
								break;
							// Opens the picture viewer with the row's image, date, id and title
							// text.
							case 13:              // 显示图片内容
								closeloadshowpar(true);
								Intent mainIntent_c = new Intent();  
								mainIntent_c.setClass(ArticleList.this, PhotoView.class);
								Bundle bundle_c = new Bundle();
								bundle_c.putString("c_pic", model.list_model_pic);
								bundle_c.putString("c_lb", "3");
								bundle_c.putString("c_xcmid", c_afferent_userno);
								bundle_c.putString("c_date", model.list_model_date);
								bundle_c.putString("c_id", model.list_model_id);
								bundle_c.putString("c_userpic", "");
								bundle_c.putString("c_text", model.list_model_title);
								mainIntent_c.putExtras(bundle_c);
								ArticleList.this.startActivity(mainIntent_c);
								closeloadshowpar(false);
								break;
							// A saved track: the path is the temp folder plus the stored file
							// name, and flag 1 hides the download row.
							case 17:    // 播放已下载的音频
								article_showmusicview(((pubapplication) getApplication()).PIC_TEMP_PATH+model.list_model_username,model.list_model_title,model.list_model_id,model.list_model_area,model.list_model_areaname,1);
								break;
							// A remote track: reset the overlay to single-file mode, then check
							// the local table to decide whether the download row is offered;
							// playback streams from the url.
							case 18:
								b_cur_down_flag = false;
								txttitle_framemusic.setText("导游解说");
								lay_paly_framemusic.setVisibility(View.VISIBLE);
								down_framemusic.setText("下载");
								down_framemusic.setVisibility(View.VISIBLE);
								downtxt_framemusic.setText("");
								downprobar_framemusic.setProgress(0);
								downprobar_framemusic.setMax(100);
								String aaa = ((pubapplication)getApplication()).ReadSQLMusicData("1",((pubapplication)getApplication()).c_pub_cur_user,model.list_model_id,model.list_model_username);
								int tmp_is_down = 0;
								if (aaa.length()!=0)
								{
									tmp_is_down = 1;
								}
								article_showmusicview(model.list_model_username,model.list_model_title,model.list_model_id,model.list_model_area,model.list_model_areaname,tmp_is_down);
								break;
							// An area row from the search: opens JDDYDownList for that area id.
							case 19:              // 显示地区导游词列表
								closeloadshowpar(true);
								Intent mainIntent_dq = new Intent();  
								mainIntent_dq.setClass(ArticleList.this, JDDYDownList.class);
								Bundle bundle_dq = new Bundle();
								bundle_dq.putString("c_id", model.list_model_id);
								bundle_dq.putString("c_title", model.list_model_title);
								bundle_dq.putInt("c_mode", 1);
								mainIntent_dq.putExtras(bundle_dq);
								ArticleList.this.startActivity(mainIntent_dq);
								closeloadshowpar(false);
								break;
							}
						}
					}
			}
			}
		);
		
		// Loads the first data set for the current sort; both search arguments are empty.
		refreshlistview("","");
		
		//设置背景
		if (((pubapplication)getApplication()).c_pub_cur_mrbg.length()!=0){
			if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("1"))
			{
				mListView.setBackgroundResource(R.drawable.btm_tmbj); 
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("2"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_03_bg); 
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("3"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_04_bg); 
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("4"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_05_bg); 
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("5"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_06_bg); 
			}
			else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("6"))
			{
				mListView.setBackgroundResource(R.drawable.repeat_07_bg); 
			}
			else
			{
				Drawable bgpic = Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg);
				mListView.setBackgroundDrawable(bgpic);
			}	
		}
	}
	
    /***
     * 根据条件加载数据
     * @param tmp_user
     * @param tmp_name 按名称搜索地区时的名称
     */
    private void refreshlistview(String tmp_user,String tmp_name)
    {
		// Each refresh starts from an empty adapter.
		adapter.clean();
		
		if (c_afferent_sort==6)   //手机下载
    	{
			// Sort 6 lists every saved download, because the id filter is empty.
			readsqldowndataxml("1",((pubapplication)getApplication()).c_pub_cur_user,"");
    	}
		else if (c_afferent_sort==7) // 获取景点导游词MP3下载
		{
			if (!((pubapplication)getApplication()).isNetworkAvailable()){
				// Offline, sort 7 falls back to the files already saved for this owner.
				readsqldowndataxml("1",((pubapplication)getApplication()).c_pub_cur_user,c_afferent_userno);
			}
			else
			{
				String c_down_musicurl = "";
				try
				{
					// The server answers with one string; an exception leaves it empty, so nothing
					// is listed.
					c_down_musicurl = ((pubapplication)getApplication()).readmusicpathdata(tmp_url_pubdata,"3","",c_afferent_userno,"0");
		        } catch (Exception e) {}
		        
		        // With no marker in the answer the list stays empty and arr_musiclist keeps its
		        // previous value.
		        if (c_down_musicurl.indexOf("@^,^@")>=0) 
		        {
		        	arr_musiclist = c_down_musicurl.split(";");  
		        	String tmp_musicurl,tmp_musicname,tmp_musicid,tmp_musicarea,tmp_musicareaname;
		        	int tmp_numcount = 0;
					// Same five-field split as the batch download; each record becomes a type 18
					// row flagged 1 if a local copy exists.
					for (int i=0; i<arr_musiclist.length; i++)
					{
						if (arr_musiclist[i].length() > 0) 
	            		{
							tmp_musicurl = arr_musiclist[i];
							tmp_musicid = tmp_musicurl.substring(0, tmp_musicurl.indexOf("@^,^@"));
							tmp_musicurl = tmp_musicurl.substring(tmp_musicurl.indexOf("@^,^@")+5);
							tmp_musicarea = tmp_musicurl.substring(0, tmp_musicurl.indexOf("@^,^@"));
							tmp_musicurl = tmp_musicurl.substring(tmp_musicurl.indexOf("@^,^@")+5);
							tmp_musicareaname = tmp_musicurl.substring(0, tmp_musicurl.indexOf("@^,^@"));
							tmp_musicurl = tmp_musicurl.substring(tmp_musicurl.indexOf("@^,^@")+5);
							tmp_musicname = tmp_musicurl.substring(tmp_musicurl.indexOf("@^,^@")+5);
							tmp_musicurl = tmp_musicurl.substring(0, tmp_musicurl.indexOf("@^,^@"));
								            
							//查询数据库判断是否已下载
							String aaa = ((pubapplication)getApplication()).ReadSQLMusicData("1",((pubapplication)getApplication()).c_pub_cur_user,tmp_musicid,tmp_musicurl);
							int tmp_is_down = 0;
							if (aaa.length()!=0)
							{
								tmp_is_down = 1;
								tmp_numcount = tmp_numcount + 1;
							}
							adapter.addDownListView(18,c_afferent_userno,"",c_afferent_userno,tmp_musicname,tmp_musicurl,">>",tmp_musicarea,tmp_musicareaname,tmp_is_down);  
	            		}
					}
					// If every record is already saved (e.g. 3 records and 3 found locally) the
					// batch button is hidden.
					if (arr_musiclist.length <= tmp_numcount)
					{
						btn_xcpllist_down.setVisibility(View.GONE);
					}
		        }
			}
		}
		else if (c_afferent_sort==8)  //按名称搜索城市地区
		{
			 // Search errors are swallowed, leaving the list empty.
			 try {
			        readwebdyareadataxml("1",c_afferent_sort,c_afferent_userno,tmp_name);
	        } catch (Exception e) {}
		}
		else
		{
			try {
	            // Any exception from fetch or parse lands in the catch below and shows the
	            // load-error toast.
	            readwebarticledataxml(c_afferent_sort,c_afferent_userno);
	        } catch (Exception e) {
	        	((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
	        }
		}
		
		adapter.notifyDataSetChanged();
		// Reminds the user on every refresh when the connection is not Wi-Fi.
		if (!((pubapplication)getApplication()).isNetworkWifi()){
    		((pubapplication) getApplication())
	    			.showpubToast(getResources()
	    					.getString(R.string.net_wifimessage));
    	}
    }
    
	/**
	 * 
	 * 说明::从网络数据库获取xml数据并写入listview
	 */
	private void readwebarticledataxml(int tmp_sort,String tmp_id) throws Exception {
		// Requests the list for this sort and user; the text "http_error_400" from getContent
		// means failure, and nothing is added.
		String xml = pubfunc.getContent(m_articleread_url + "?c_s="  
				+ tmp_sort + "&c_user=" + tmp_id, "utf-8",6);  
		if (!xml.equalsIgnoreCase("http_error_400")) {
			// 创建XML解析器 
			DocumentBuilderFactory dbf = DocumentBuilderFactory  
					.newInstance(); 
			DocumentBuilder builder = dbf.newDocumentBuilder(); 
			// 关联源文件 
			InputStream xmlss = new ByteArrayInputStream(xml.getBytes());  
			Element root = builder.parse(xmlss).getDocumentElement(); 
			// Each "lists" element is one row; c_autoid, c_title and c_date must each have a text
			// child, or the call throws.
			NodeList books = root.getElementsByTagName("lists");   //查找节点lists
			if (books.getLength() > 0) { 
				for (int i = 0; i < books.getLength(); i++) {  
					Element book = (Element) books.item(i);    //取得其中的节点
					String c_id = ((Element) book.getElementsByTagName("c_autoid").item(0))   //取得ID号
							.getFirstChild().getNodeValue();
					String c_title = ((Element)book.getElementsByTagName("c_title").item(0))   //标题
				             .getFirstChild().getNodeValue();
					String c_date = ((Element)book.getElementsByTagName("c_date").item(0))   //时间
				             .getFirstChild().getNodeValue();
					// Sort 5 rows are pictures (type 13): a content of "0" and a one-character
					// picture or area name mean empty.
					if (tmp_sort==5)
					{
						String c_context = ((Element)book.getElementsByTagName("c_context").item(0))   //内容
			             .getFirstChild().getNodeValue();
						if (c_context.equals("0")){c_context = "";}
						String c_pic = ((Element)book.getElementsByTagName("c_pic").item(0))   //图片 
			             .getFirstChild().getNodeValue();
						if (c_pic.length()==1){c_pic = "";}
						String c_areaname = ((Element)book.getElementsByTagName("c_areaname").item(0))   //城市名称
			             .getFirstChild().getNodeValue();
						if (c_areaname.length()==1){c_areaname = "";}
						adapter.addListView(13, c_id,c_afferent_userno,"",c_areaname,c_title,c_pic,c_context,c_date,"0","0",((pubapplication)getApplication()).c_pub_cur_user,"1","1","0","","0","0");       	
					}
					else if (tmp_sort==4)
					{
						// Sort 4 gives diary rows (type 11); every other sort gives article rows
						// (type 9).
						adapter.addListView(11, c_id,c_afferent_userno,"","",c_title,"","",c_date,"0","0",((pubapplication)getApplication()).c_pub_cur_user,"1","1","0","","0","0");
					}
					else
					{
						adapter.addListView(9, c_id,c_afferent_userno,"","",c_title,"","",c_date,"0","0",((pubapplication)getApplication()).c_pub_cur_user,"1","1","0","","0","0");
					}
				}
			}
		}
	}
    
    /**
     * Searches areas by name; tmp_sort and tmp_id are not sent.
     */
    private void readwebdyareadataxml(String tmp_lb,int tmp_sort,String tmp_id,String tmp_name) throws Exception {
    	   //按当天日期生成验证串
        String c_ac = MD5.lowMD5("PUBDATA_SALT_PLACEHOLDER_"+((pubapplication) getApplication()).GetNowDate(1));
        
        BBHttpClient tmp_httpclient = new BBHttpClient();
	  	String result = tmp_httpclient.HttpClient_httpGet(tmp_url_pubxml,"c_lb="+tmp_lb+"&c_name="+tmp_name+"&c_ac="+c_ac+"&c_acdate="+((pubapplication) getApplication()).GetNowDate(1));
	  	
	  	// 创建XML解析器 
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
		DocumentBuilder builder = dbf.newDocumentBuilder(); 
		// 关联源文件 
		InputStream xmlss = new ByteArrayInputStream(result.getBytes());  
		Element root = builder.parse(xmlss).getDocumentElement(); 
		// date_count is read first; only a positive count leads to reading the "lists" rows, each
		// added as a type 19 area row.
		float tmp_number = Float.parseFloat(root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue());
		if (tmp_number>0) 
		{  
	  	NodeList books = root.getElementsByTagName("lists");   //查找节点lists
		if (books.getLength() > 0) { 
			for (int i = 0; i < books.getLength(); i++) {  
				Element book = (Element) books.item(i);    //取得其中的节点
				String tmp_db_area = book.getElementsByTagName("c_area").item(0).getFirstChild().getNodeValue();
				String tmp_db_areaname = book.getElementsByTagName("c_areaname").item(0).getFirstChild().getNodeValue();
				
				adapter.addDYAreaListView(19,tmp_db_area,((pubapplication)getApplication()).c_pub_cur_user,tmp_db_areaname); 
			}
		}
		}
    }
    
	/**
	 * Fills the adapter with saved downloads, newest first by autoid; an empty tmp_id lists all
	 * rows, otherwise only rows whose clinkid equals it.
	 */
	private void readsqldowndataxml(String tmp_lb,String tmp_uid,String tmp_id)
	{
		SQLiteHelper mOpenHelper = new SQLiteHelper(this);
  	    SQLiteDatabase db_read = mOpenHelper.getWritableDatabase();
	    String sql;
	    String[] sql_args = null;
	    if (tmp_id.length()!=0){
	    	sql = "SELECT * FROM ixvevio_datadown where clinkid=? order by autoid desc";
	    	sql_args = new String[] { tmp_id };
	    }else
	    {
	    	sql = "SELECT * FROM ixvevio_datadown order by autoid desc";
	    }
	    // sql_args stays null for the unfiltered query, which has no placeholders.
	    Cursor myCursor_read = db_read.rawQuery(sql, sql_args); 
	    try {
	    if  (myCursor_read.moveToFirst()) {
	    	String c_db_id,c_db_linkid,c_db_user,c_db_title,c_db_cfilename,c_db_date,c_db_areano,c_db_areaname;
	    	do {
	    		c_db_id = myCursor_read.getString(myCursor_read.getColumnIndex("clinkid"));
	    		c_db_linkid = myCursor_read.getString(myCursor_read.getColumnIndex("clinkid"));
	    		c_db_user = myCursor_read.getString(myCursor_read.getColumnIndex("cuid"));
	    		c_db_title = myCursor_read.getString(myCursor_read.getColumnIndex("cname"));
	    		c_db_cfilename = myCursor_read.getString(myCursor_read.getColumnIndex("cfilename"));
	    		c_db_date = myCursor_read.getString(myCursor_read.getColumnIndex("cdate"));
	    		c_db_areano = myCursor_read.getString(myCursor_read.getColumnIndex("careano"));
	    		c_db_areaname = myCursor_read.getString(myCursor_read.getColumnIndex("careaname"));
	    		//将记录写入列表      
				adapter.addDownListView(17,c_db_id,c_db_user,c_db_linkid,c_db_title,c_db_cfilename,c_db_date,c_db_areano,c_db_areaname,1);       	
	       	} while  (myCursor_read.moveToNext());
	    } 
	    } finally {
	    myCursor_read.close();
	    mOpenHelper.close();
	    }
	    
	}
	
	/**
	 * Adds n to the batch counter and returns the new total; synchronized because the download
	 * thread and the UI handler both call it.
	 */
	private synchronized int add_musiccount(int n)
	{
		arr_musiccount += n;
		return arr_musiccount;
	}
	
	 //-激活线程-//
    private void down_thread()
    {
    	// Runs one download off the main thread, since webmain_down_file does blocking network and
    	// file I/O; errors are dropped silently.
    	down_framemusic.setText("正在下载");
        new Thread() {
            public void run() {
            	try 
				{
            		webmain_down_file(c_tmp_down_path,((pubapplication) getApplication()).PIC_TEMP_PATH,c_tmp_down_name,c_tmp_down_id,c_tmp_down_area,c_tmp_down_areaname);
				} catch (IOException e) {}
            }
        }.start();
   }
    
    /**
     * Asks the recognizer for free-form speech with a spoken-place prompt.
     */
    private void startVoiceToMDD(){
    	// 启动语音识别 
		Intent mRecintent = new Intent(
		         RecognizerIntent.ACTION_RECOGNIZE_SPEECH);    
		// 设置语言模式
		mRecintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, 
		         RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// 设置提示字符串
		mRecintent.putExtra(RecognizerIntent.EXTRA_PROMPT, 
		         "请说您要下载的城市或景点：");
		startActivityForResult(mRecintent, RETURN_RECOGNITION_CODE);
    }
    
    /**
     * Shows the overlay and plays a track; a flag of 1 means a local copy exists, so the download
     * row is hidden. The details are kept in the c_tmp_down_* fields for down_thread.
     */
    private void article_showmusicview(String path,String tmp_name,String tmp_id,String tmp_area,String tmp_areaname,int tmp_flag)
    {
    	if (tmp_flag==1)
    	{
    		lay_down_framemusic.setVisibility(View.GONE);
    	}
    	else
    	{
    		lay_down_framemusic.setVisibility(View.VISIBLE);
    	}
    	MusicFramelayout.setVisibility(View.VISIBLE);
    	c_tmp_down_path = path;
    	c_tmp_down_name = tmp_name;
    	c_tmp_down_id = tmp_id;
    	c_tmp_down_area = tmp_area;
    	c_tmp_down_areaname = tmp_areaname;
    	article_playMusic(path);
    }
    
    /**
     * Plays a file path or url; prepare() is synchronous, so a remote source blocks until it is
     * ready.
     */
    private void article_playMusic(String path){
		try {   
			   // reset() returns the player to its idle state, which setDataSource needs when a
			   // track was already loaded.
			   mMediaPlayer.reset();				   
			   mMediaPlayer.setDataSource(path); 
			   mMediaPlayer.prepare();// 准备      
			   // Duration and position are both in milliseconds, so progress maps directly onto
			   // seek bar values.
			   sbar_framemusic.setMax(mMediaPlayer.getDuration());
			   // Cancels the previous track's timer so only one updater runs.
			   if (mTimer != null) mTimer.cancel();
			   
			   mTimer = new Timer();   
	           mTimerTask = new TimerTask() {   
	               @Override    
	               public void run() {   
	            	   // 用户拖动进度条时不更新
	            	   if(!music_isChanging) {   
	                       sbar_framemusic.setProgress(mMediaPlayer.getCurrentPosition());   
	                   }   
	               }   
	           };  
	           // Updates the seek bar every 10 ms from the start.
	           mTimer.schedule(mTimerTask, 0, 10); 
			   
			   mMediaPlayer.start();  //开始播放
			   mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				    public void onCompletion(MediaPlayer arg0) {
				    	// When the track ends the overlay closes.
				    	MusicFramelayout.setVisibility(View.GONE);
				    }
		        }); 
		   } catch (IOException e) {
			   ((pubapplication) getApplication()).showpubToast("无法播放该文件");
		   }
    }
    
    /***
     * 进度条处理
     */
    class ArticleMusicSeekbar implements OnSeekBarChangeListener {    
  	  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
  	  {   
      }  
  
      public void onStartTrackingTouch(SeekBar seekBar) {   
    	  music_isChanging=true;   
      }   

      public void onStopTrackingTouch(SeekBar seekBar) {
    	  // Seeks to where the user let go, then lets the timer resume updates.
    	  mMediaPlayer.seekTo(sbar_framemusic.getProgress());     
          music_isChanging=false; 
      }
    }
    
    /**
     * true shows the loading overlay at once; false hides it after one second, so it still covers
     * the screen while the next activity opens.
     */
    private void closeloadshowpar(boolean b_flag)
    {
    	
        //显示或关闭加载层
    	if (b_flag)
    	{
    		loadshowFramelayout.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    	   // 设置1秒后关闭
           new Handler().postDelayed(new Runnable(){
        	   public void run() {
        		   loadshowFramelayout.setVisibility(View.GONE);
        	   }
           }, 1000);
    	}
    }
    
	/**
	 * Streams url into path plus its last segment (e.g. "dir/a.mp3" is saved as "a.mp3"),
	 * reporting progress through down_sendMsg; the id, name and area values only travel with the
	 * messages.
	 */
	public void webmain_down_file(String url,String path,String tmp_name,String tmp_id,String tmp_area,String tmp_areaname) throws IOException {  
            //下载函数  
            //获取文件名  
            down_filename=url.substring(url.lastIndexOf("/") + 1);  
            //读取文件  
            URL myURL = new URL(url);  
            URLConnection conn = myURL.openConnection();  
            conn.connect();  
            InputStream is = conn.getInputStream();  
            FileOutputStream fos = null;
            try {
            down_fileSize = conn.getContentLength();//根据响应获取文件大小  
            // The server has to send a positive Content-Length; the progress bar and percentages
            // divide by it.
            if (down_fileSize <= 0) throw new IOException("无法获知文件大小 ");  
            if (is == null) throw new IOException("stream is null");  
            fos = new FileOutputStream(path+down_filename);;  
             //把数据存入路径+文件名  
            byte buf[] = new byte[1024]; 
            down_LoadFileSize = 0;
            // Message 0 sets the bar maximum; 1 follows every chunk of up to 1024 bytes, then 2 on
            // completion or 3 on cancel.
            down_sendMsg(0,url,tmp_name,tmp_id,tmp_area,tmp_areaname);
            do  
            {  
                //循环读取  
                if (b_cur_down_flag){break;}
                int numread = is.read(buf);  
                if (numread == -1)  
                {  
                    break;  
                }  
                fos.write(buf, 0, numread);  
                down_LoadFileSize += numread;  
                down_sendMsg(1,url,tmp_name,tmp_id,tmp_area,tmp_areaname);
            } while (true);  
            if (b_cur_down_flag)
            {
            	down_sendMsg(3,"","","","","");
            }
            else
            {
            	down_sendMsg(2,url,tmp_name,tmp_id,tmp_area,tmp_areaname);
            }
            } finally {
             // Each stream is closed on its own so a failure closing one still closes the other.
             try  
            {  
                if (fos != null) fos.close();  
            } catch (Exception ex) {}  
             try  
            {  
                is.close();  
            } catch (Exception ex) {}  
            }
        }  
	
	 /**
	  * Packs the code and the file details into a Message; handler was created with the activity,
	  * so it runs on the main thread and may touch views.
	  */
	 private void down_sendMsg(int flag,String tmp_url,String tmp_name,String tmp_id,String tmp_area,String tmp_areaname) {  
             Message msg = new Message();  
             msg.what = flag;  
             msg.getData().putString("thread_c_id", tmp_id);  
             msg.getData().putString("thread_c_name", tmp_name);  
             msg.getData().putString("thread_c_url", tmp_url);
             msg.getData().putString("thread_c_area", tmp_area);
             msg.getData().putString("thread_c_areaname", tmp_areaname);
             handler.sendMessage(msg);  
         }  
         
	  //处理消息  
        private Handler handler = new Handler(){  
             // Cases 0 and 1 fall through to the progress update below; 2, 3 and other codes
             // return early.
             public void handleMessage(Message msg) {  
                 if (!Thread.currentThread().isInterrupted()) {  
                     switch (msg.what) {  
                     case 0:  
                             downprobar_framemusic.setMax(down_fileSize);  
                         break;  
                     case 1:  
                             break;  
                     case 2:  
                    	 	 // A finished file: count it, save its row locally with the file name
                    	 	 // taken after the last "/", and close the overlay once the count
                    	 	 // reaches the batch size.
                    	 	 int tmp_count = add_musiccount(1);
                             String thread_c_id = msg.getData().getString("thread_c_id");
                             String thread_c_name = msg.getData().getString("thread_c_name");  
                             String thread_c_url = msg.getData().getString("thread_c_url");
                             String thread_c_area = msg.getData().getString("thread_c_area");
                             String thread_c_areaname = msg.getData().getString("thread_c_areaname");
                             //加入数据库
                          	 ((pubapplication)getApplication()).UpdateSQLMusicData("1",((pubapplication)getApplication()).c_pub_cur_user,thread_c_id,thread_c_area,thread_c_areaname,thread_c_url,thread_c_name,thread_c_url.substring(thread_c_url.lastIndexOf("/") + 1),"","");
                          	 down_framemusic.setText("下载完成");
                          	 down_framemusic.setVisibility(View.GONE);
                          	 if (tmp_count==arr_musiclist.length)
                          	 {
                          		((pubapplication) getApplication())
     	    					.showpubToast("下载完成");
                          		MusicFramelayout.setVisibility(View.GONE);
                          	 }
                          	 super.handleMessage(msg);
                         return; 
                     case 3:  
                    	 // With the cancel flag clear, message 3 means the batch finished; with it
                    	 // set, the overlay just closes quietly.
                    	 if (!b_cur_down_flag)
                    	 {
                    		 ((pubapplication) getApplication())
 	    					.showpubToast("下载完成");
                    	 }
                    	 MusicFramelayout.setVisibility(View.GONE);
                    	 super.handleMessage(msg);
                         return;  
                     default:  
                    	 super.handleMessage(msg);
                         return;  
                     }  
                     // 更新下载进度
                     int progress = down_LoadFileSize*100/down_fileSize;  
                     DecimalFormat df =new DecimalFormat("#.00");  
                     String aaa = df.format(Float.valueOf(down_fileSize)/1000000F);  
                     String bbb = df.format(Float.valueOf(down_LoadFileSize)/1000000F);
                     if (bbb.substring(0,1).equalsIgnoreCase("."))
                	 {
                	 	bbb = "0"+bbb;
                	 }
                     downprobar_framemusic.setProgress(down_LoadFileSize);  
                     String thread_hint_name = msg.getData().getString("thread_c_name");
                     downtxt_framemusic.setText(thread_hint_name+" → "+progress+"%   "+bbb+"/"+aaa+"M");  
                	 }  
                  super.handleMessage(msg);  
             }  
        };  
        
        @Override 
        protected void onActivityResult (int requestCode, int resultCode, Intent data) 
        { 
        switch (requestCode) 
        { 
        case RETURN_RECOGNITION_CODE: 
            // Takes the first, most likely result as the search name and reloads in search mode.
            if (resultCode == RESULT_OK) 
            { 
                // 取第一个识别结果作为搜索名称
                String cOneName =  data.getStringArrayListExtra( 
                        RecognizerIntent.EXTRA_RESULTS).get(0); 
                ((pubapplication)getApplication()).showpubToast("正在搜索 "+cOneName+" 所在的城市地区...");
                refreshlistview("",cOneName);
            } 
            break; 
        default: 
            break; 
        } 
        super.onActivityResult(requestCode, resultCode, data); 
        } 
        
        
        @Override 
 	    protected void onDestroy()  
        { 
        	 // Stops playback, cancels the seek timer and releases the player; the order keeps the
        	 // timer from reading a released player.
        	 if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
                 mMediaPlayer.stop();
        	 }
        	 if (mTimer != null) {
        		 mTimer.cancel();
        	 }
        	 if (mMediaPlayer != null) {
        		 mMediaPlayer.release();
        		 mMediaPlayer = null;
        	 }
        	 
 	    	// Detaches the background drawable, which may be loaded from a file, before dropping
 	    	// the list.
 	    	mListView.setBackgroundDrawable(null);
 	    	mListView = null;
 	    	super.onDestroy(); 
        }
        
        @Override
		protected void onPause() {
			// Pauses instead of stopping, so the track can resume from the same point.
			if(mMediaPlayer !=null && mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
				
			}
			super.onPause();
		}

}

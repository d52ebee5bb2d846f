/*
 * Lets the user tick tour-guide audio entries for one city area in a grid, then downloads them.
 * onCreate reads the area id, name and mode from the intent. It stacks a hidden busy overlay and a
 * hidden download panel over the layout, and fills the grid from an XML list that GetImageList
 * fetches. Grid clicks build a comma-wrapped id string, which the download button hands to
 * readjddydownwebdata; that method gathers marker-delimited records and starts a worker thread.
 * The worker saves files through webmain_down_file and reports through down_sendMsg to the
 * handler, which updates progress, records finished files in the application database and hides
 * the panel once finished plus skipped items reach the record count.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Some fields are shared across threads. The worker writes down_fileSize, down_LoadFileSize and
 * the c_tmp_down fields, and the handler reads the two sizes. The close image sets
 * b_cur_down_flag, and the worker polls it.
 */
public class JDDYDownList extends Activity {
	private TextView txttitle_framemusic;//下载层的标题
	private Button down_framemusic;//取消 关闭下载层
	private ProgressBar downprobar_framemusic;//显示下载进度
	private TextView downtxt_framemusic;//显示下载信息
	/**
	 * Set from each response's content length and read by the handler when it draws progress. A
	 * zero or negative size makes webmain_down_file throw before any message is sent.
	 */
	private int down_fileSize;//下载文件总大小(文件大小)
	private int down_LoadFileSize;//下载文件当前下载大小
	private GridView gview_xchistorypiclist;
    private JDDYDownListAdapter mAdapter;
    private String imageID = "imageID";
    private String imageInfo = "imageInfo";
    private String imagepic = "imagepic";//景点图片
    private String c_cur_id = "";//用户当前城市id
    private String c_cur_title = "";//用户当前城市 名称
    private int c_cur_mode = 0;//当前模式
    /**
     * Holds the ticked ids wrapped in commas: ticking 5 then 9 gives ",5,9,". Any id can then be
     * removed by replacing ",id," with a single comma.
     */
    private String c_cur_listid = "";//当前选中的项
    private View loadshowFramelayout = null; //工作状态提示
    private String tmp_url_pubxml = "http://m.city-guide.example/pub/readpubxml.asp";//获取公共xml数据
    private String tmp_url_pubdata = "http://m.city-guide.example/pub/readpubdata.asp";//获取公共单条数据
    private ArrayList<String> arr_pic_file = new ArrayList<String>();//景点id缓存
    public View MusicFramelayout = null;//下载层
	private LinearLayout lay_paly_framemusic;//隐藏播放层内容
	private String down_filename;//本地存储的文件名
	public String c_tmp_down_path;//当前下载的地址
	/**
	 * Records split from the lookup result on semicolons. Its length is the total that
	 * arr_musiccount must reach before the panel closes.
	 */
	private String[] arr_musiclist;//下载音频的数组集合
	/**
	 * Counts files finished through message 2 plus the skipped total the worker posts once at the
	 * end. It is only changed on the UI thread, inside the handler.
	 */
	private int arr_musiccount = 0;//当前下载的个数
	public String c_tmp_down_id;//当前下载的景点id
	public String c_tmp_down_area;//当前下载的景点地区id
	public String c_tmp_down_areaname;//当前下载的景点地区名称
	public String c_tmp_down_name;//当前下载的景点音频名称
	/**
	 * Set true by the panel's close image, which stops both the worker's record loop and the read
	 * loop in webmain_down_file. It is reset to false at the start of each batch.
	 */
	private boolean b_cur_down_flag = false;//当前下载标志
    public void onCreate(Bundle savedInstanceState) {
    	// The title feature has to be requested before setContentView, or the window throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.xchistorypiclist);
		
		//获取传递过来的值
        Bundle bundle = this.getIntent().getExtras();
        c_cur_id = bundle.getString("c_id");//用户当前城市id
        c_cur_title = bundle.getString("c_title");//用户当前城市 名称
        c_cur_mode = bundle.getInt("c_mode");//当前模式
        
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null); //工作状态提示层
        RelativeLayout xchistorypiclist_RLayout = (RelativeLayout) findViewById(R.id.xchistorypiclist_RLayout);
        // Added with -1, -1 (MATCH_PARENT both ways) so the overlay covers the whole layout. It
        // starts hidden, and closeloadshowpar toggles it.
        xchistorypiclist_RLayout.addView(loadshowFramelayout, -1, -1);
    	loadshowFramelayout.setVisibility(View.GONE);
    	
		MusicFramelayout = super.getLayoutInflater().inflate(R.layout.framemusic, null); //下载层
        RelativeLayout article_RLayout = (RelativeLayout) findViewById(R.id.xchistorypiclist_RLayout);
        // The download panel sits over the same root and stays hidden until readjddydownwebdata
        // finds records.
        article_RLayout.addView(MusicFramelayout, -1, -1);
    	MusicFramelayout.setVisibility(View.GONE);
    	
    	// The play controls are hidden, since this panel only shows download progress.
    	lay_paly_framemusic = (LinearLayout) MusicFramelayout.findViewById(R.id.lay_paly_framemusic);
    	lay_paly_framemusic.setVisibility(View.GONE);
    	
    	down_framemusic = (Button)MusicFramelayout.findViewById(R.id.down_framemusic);
    	// The panel's own button is hidden too; closing is done through the image button below.
    	down_framemusic.setVisibility(View.GONE);

    	//显示下载层的信息
    	downprobar_framemusic = (ProgressBar)MusicFramelayout.findViewById(R.id.downprobar_framemusic);
    	downtxt_framemusic = (TextView)MusicFramelayout.findViewById(R.id.downtxt_framemusic);
    	txttitle_framemusic = (TextView)MusicFramelayout.findViewById(R.id.txttitle_framemusic);
    	txttitle_framemusic.setText("正在下载景点导游词");
    	
        //图片 取消
    	ImageButton img_framemusic = (ImageButton) MusicFramelayout.findViewById(R.id.img_framemusic);
        img_framemusic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//关闭下载层
            	MusicFramelayout.setVisibility(View.GONE);
            	// Hides the panel and raises the stop flag. The running download notices it at its
            	// next read or its next record.
            	b_cur_down_flag = true;//当前下载标志
            }

        });
        
    	TextView txt_xchistorypiclist_title = (TextView) findViewById(R.id.txt_xchistorypiclist_title);
    	txt_xchistorypiclist_title.setText(c_cur_title+"地区景点");
    	
		//获取列表控件
		gview_xchistorypiclist = (GridView) findViewById(R.id.gview_xchistorypiclist);
		
		//设置列表点击动作
		gview_xchistorypiclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	//字体代替的checkbox
		    	CheckedTextView checkedTextView =(CheckedTextView) view.findViewById(R.id.chk_xchistorypiclistview);
		    	//实现点击后的checkBox选中反转			
		    	checkedTextView.toggle();
		    	// Keeps the adapter's per-position state in step with the toggled view, so
		    	// recycled cells redraw with the right tick. The id that follows is read from the
		    	// row map GetImageList built, under the imageID key.
		    	mAdapter.setCheckItem(position,checkedTextView.isChecked());
		    	//读取当前的值
		    	String tmp_id = ((Map<String,Object>)mAdapter.mList.get(position)).get(imageID).toString();
		    	//加入选中或取消选中的id
		    	if(checkedTextView.isChecked()){
		    		// The first tick wraps the id in commas, and later ticks append "id,". The
		    		// string therefore always starts and ends with a comma, e.g. ",5," then
		    		// ",5,9,".
		    		if(c_cur_listid.length() == 0){
		    			c_cur_listid = "," + tmp_id + ",";
		    		}else{
		    			c_cur_listid += tmp_id + ",";
		    		}
		    	}else{
		    		// Unticking 5 in ",5,9," gives ",9,". The single comma that replaces ",5,"
		    		// keeps the separator for the neighbouring ids.
		    		c_cur_listid = c_cur_listid.replace("," + tmp_id + ",",",");
		    	}
		    }
		});
		
        //获取景点列表信息
        try{
	        // Keys of each row map, matched in order to the image, text and check views. getView
	        // below also binds the text and image itself.
	        String[] from={imageID,imageInfo,imagepic};//自定义数组的的 参数
	        // 设置列表的适配器
	        mAdapter = new JDDYDownListAdapter(this,GetImageList(),R.layout.xchistorypiclistview,from,new int[]{R.id.img_xchistorypiclistview,R.id.txt_xchistorypiclistview,R.id.chk_xchistorypiclistview});
	        gview_xchistorypiclist.setAdapter(mAdapter);
        }catch(Exception e){
        	// If the adapter cannot be built, onCreate stops here. The return and download
        	// buttons, the wifi check and the background choice are then not set up.
        	return;
        }
        
        //返回取消
        ImageView img_xchistorypiclist_return = (ImageView) findViewById(R.id.img_xchistorypiclist_return);
        img_xchistorypiclist_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }

        });
	
        //下载确定
        Button img_xchistorypiclist_ok = (Button) findViewById(R.id.img_xchistorypiclist_ok);
        img_xchistorypiclist_ok.setText("下载");
        img_xchistorypiclist_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// A non-empty id string shows the busy overlay and runs the lookups. An empty one
            	// only shows a toast.
            	if(c_cur_listid.length()!=0){
                	closeloadshowpar(true);
            		readjddydownwebdata(c_cur_listid);//下载语音
            	}else{
    				((pubapplication)getApplication()).showpubToast("对不起，请先打钩想下载的景点！");
            	}
            }

        });
        
        //检测是否有wifi信号
        if(!((pubapplication)getApplication()).isNetworkWifi()){
        	((pubapplication)getApplication()).showpubToast(this.getResources().getString(R.string.net_wifimessage));
        }
        
        //个性化设置
        if(((pubapplication)getApplication()).c_pub_cur_mrbg.length() != 0){
        	// c_pub_cur_mrbg holds "1" to "6" for a built-in background. Any other non-empty value
        	// is treated as a file path and loaded with Drawable.createFromPath.
        	if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("1")){
        		gview_xchistorypiclist.setBackgroundResource(R.drawable.btm_tmbj);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("2")){
        		gview_xchistorypiclist.setBackgroundResource(R.drawable.repeat_03_bg);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("3")){
        		gview_xchistorypiclist.setBackgroundResource(R.drawable.repeat_04_bg);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("4")){
        		gview_xchistorypiclist.setBackgroundResource(R.drawable.repeat_05_bg);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("5")){
        		gview_xchistorypiclist.setBackgroundResource(R.drawable.repeat_06_bg);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("6")){
        		gview_xchistorypiclist.setBackgroundResource(R.drawable.repeat_07_bg);
        	}else{//用户自定义
        		Drawable bgpic = Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg);
        		gview_xchistorypiclist.setBackgroundDrawable(bgpic);
        	}
        }
    }
    //读取web数据并转换为列表
    private ArrayList<Map<String, String>> GetImageList() {
        // Fetches the area's list as XML and turns each lists element into a map of id, name and
        // picture. Any failure, including a missing tag, shows a toast and returns the rows built
        // so far, usually none.
        ArrayList<Map<String, String>> imageList = new ArrayList<Map<String, String>>();
    	// The date string is sent twice: passed with a fixed prefix through MD5.lowMD5 as c_ac,
    	// and unchanged as c_acdate.
    	String c_ac = ((pubapplication)getApplication()).GetNowDate(1);
    	c_ac = MD5.lowMD5("SALT_PLACEHOLDER_" + c_ac);
		//公共方法类
		BBHttpClient tmp_httpclient = new BBHttpClient();
    	try{
            // The query asks for list type 2 for area c_cur_id.
            String xml = tmp_httpclient.HttpClient_httpGet(tmp_url_pubxml, "c_lb=2&c_area=" + c_cur_id + "&c_ac=" + c_ac + "&c_acdate=" + ((pubapplication)getApplication()).GetNowDate(1));
            //解析读取的xml数据
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();	
            // getBytes uses the platform default charset to turn the response back into bytes for
            // the parser.
            InputStream xmlss = new ByteArrayInputStream(xml.getBytes()); 
            Document doc = builder.parse(xmlss);
            Element root = doc.getDocumentElement();
            //首先检测看是否有数据
            String chk_datecount = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
            imageList.clear();
            if(Float.parseFloat(chk_datecount)>0){
	            //获取所有节点
	            NodeList books = root.getElementsByTagName("lists");
	            if(books.getLength()>0){
	                for (int i = 0; i < books.getLength(); i++) {
	                	//获取指定节点
	                    Element book = (Element) books.item(i);
	                    //获取指定节点中的 指定标签内容
	                    String tmp_db_id=book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
	                    String tmp_db_name=book.getElementsByTagName("c_name").item(0).getFirstChild().getNodeValue();
	                    String tmp_db_pic=book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
	                    HashMap<String, String> imageMap = new HashMap<String, String>();
	                    imageMap.put(imageID, tmp_db_id);
	                    imageMap.put(imageInfo, tmp_db_name);
	                    imageMap.put(imagepic, tmp_db_pic);
	                    imageList.add(imageMap);
	                    //缓存
	                    arr_pic_file.add(tmp_db_id);
	                }
	                return imageList;
	            }
            }
    	}catch(Exception e){
    		((pubapplication)getApplication()).showpubToast("对不起，景点列表读取失败！");
    		
    	}
        return imageList;
    }
    //显示或关闭等待提示
    private void closeloadshowpar(boolean b_flag){
    	//显示等待提示 
    	if(b_flag==true){
    		loadshowFramelayout.setVisibility(View.VISIBLE);
    	}else{
            // Hiding is delayed one second on a new Handler for the calling thread, so the overlay
            // stays up briefly after the lookups end.
            new Handler().postDelayed(new Runnable() {  	
                public void run() {  	
                	loadshowFramelayout.setVisibility(View.GONE);
                }
           }, 1000); //1秒后消失 等待提示
    	}
    }
    
    
    //根据id获取景点导游词信息并下载
    private void readjddydownwebdata(String tmp_listid){
		// Collects every per-id result that contains the "@^,^@" marker. Empty results and lookups
		// that threw are dropped.
		String c_down_musicurl = "";//下载的音频地址
    	// Splitting ",5,9," yields "", "5" and "9", so the length check skips the empty leading
    	// part.
    	String[] arr_jddylist = tmp_listid.split(",");
    	//读取地址
    	for(int i=0;i<arr_jddylist.length;i++){
    		if(arr_jddylist[i].length()>0){
    			final String tmp_jddyid = arr_jddylist[i];
    			String c_down_oneurl = "";//下载的音频地址
        		//读取单个的音频
    			try{
    				// readmusicpathdata runs here on the calling thread, once per id. If it
    				// throws, the url stays empty and that id is skipped.
    				c_down_oneurl = ((pubapplication)getApplication()).readmusicpathdata(tmp_url_pubdata,"3","",tmp_jddyid,"1");
    			}catch(Exception e){
    				
    			}
    			//检测是否有@^,^@标记
    			if(c_down_oneurl.indexOf("@^,^@")>=0){
    				c_down_musicurl += c_down_oneurl;
    			}
    		}
    	}
    	//关闭提示
    	closeloadshowpar(false);
    	
		//提示下载
		((pubapplication)getApplication()).showpubToast(this.getResources().getString(R.string.down_ismessage));
    	
    	// Records are separated by ";". Within a record, fields are separated by the
    	// five-character marker "@^,^@", in the order id, area, area name, url, name.
    	if(c_down_musicurl.indexOf("@^,^@")>=0){
    		arr_musiclist = c_down_musicurl.split(";");
    		arr_musiccount = 0;//当前下载的个数
    		b_cur_down_flag = false;//当前下载标志
        	//每项为一个音频地址
        	MusicFramelayout.setVisibility(View.VISIBLE);
        	// 开一个子线程进行下载
    	    new Thread() {
    			//重写run方法
    			@Override
    			public void run() {
    				// Counts records already in the database or whose download threw. The total is
    				// handed to the UI thread once, after the loop.
    				int tmp_skipcount = 0;//已下载或下载失败而跳过的个数
    				//下载音频
    				for(int i=0;i<arr_musiclist.length;i++){
    					// Checked before each record, so closing the panel also stops records that
    					// have not started.
    					if(b_cur_down_flag==true){
    						break;//点击取消就停止下载
    					}
    					if(arr_musiclist[i].length()>0){
    						c_tmp_down_path = arr_musiclist[i];
    						//读取id
    						c_tmp_down_id = c_tmp_down_path.substring(0,c_tmp_down_path.indexOf("@^,^@"));
    						c_tmp_down_path = c_tmp_down_path.substring(c_tmp_down_path.indexOf("@^,^@") + 5);
    						//读取地区
    						c_tmp_down_area = c_tmp_down_path.substring(0,c_tmp_down_path.indexOf("@^,^@"));
    						c_tmp_down_path = c_tmp_down_path.substring(c_tmp_down_path.indexOf("@^,^@") + 5);
    						//读取地区名称
    						c_tmp_down_areaname = c_tmp_down_path.substring(0,c_tmp_down_path.indexOf("@^,^@"));
    						c_tmp_down_path = c_tmp_down_path.substring(c_tmp_down_path.indexOf("@^,^@") + 5);
    						//读取景点名称
    						c_tmp_down_name = c_tmp_down_path.substring(c_tmp_down_path.indexOf("@^,^@") + 5);
    						c_tmp_down_path = c_tmp_down_path.substring(0,c_tmp_down_path.indexOf("@^,^@"));
    						//检测是否已经下载
							String aaa = ((pubapplication)getApplication()).ReadSQLMusicData("1", ((pubapplication)getApplication()).c_pub_cur_user, c_tmp_down_id,c_tmp_down_path);
							//没下载
							if(aaa.length()==0){
	    						// A non-empty ReadSQLMusicData result means this user already has
	    						// this id and url stored, so the file is not fetched again.
	    						// Otherwise the file goes to PIC_TEMP_PATH. The name, id and area
	    						// fields travel along only for the progress text and the database
	    						// row.
	    						try {
	    							//下载对应地址的内容
	    	    					webmain_down_file(c_tmp_down_path,((pubapplication)getApplication()).PIC_TEMP_PATH,c_tmp_down_name,c_tmp_down_id,c_tmp_down_area,c_tmp_down_areaname);//下载地址
	    						} catch (Exception e) {
	    							tmp_skipcount += 1;
	    						}
							}else{
								tmp_skipcount += 1;
							}
    					}
    				}
    				final int tmp_skiptotal = tmp_skipcount;
    				// Posted after the loop, and it runs after any message 2 sent earlier, since
    				// both go through the same queue. Example: with 3 records and 1 already saved,
    				// two message 2s raise the count to 2, this adds 1 to make 3, and message 3
    				// closes the panel.
    				handler.post(new Runnable() {
    					public void run() {
    						arr_musiccount += tmp_skiptotal;//当前下载的个数
    						//下载完成
    						if(tmp_skiptotal>0 && arr_musiccount>=arr_musiclist.length){
    							down_sendMsg(3,"","","","","");//下载完成
    						}
    					}
    				});
    			}
    	   }.start();
    	}
    }
    
    public void webmain_down_file(String url,String path,String tmp_name,String tmp_id,String tmp_area,String tmp_areaname) throws IOException {
		// The local name is the text after the last "/": "dir/a.mp3" gives "a.mp3". Two urls
		// ending in the same name write to the same file.
		down_filename = url.substring(url.lastIndexOf("/")+1);//本地存储的文件名
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		FileOutputStream fos = null;
		try {
		// A content length of -1 or 0 throws, and the worker counts that record as skipped. The
		// finally block still runs.
		down_fileSize = conn.getContentLength();//根据响应获取文件大小
		if (down_fileSize <= 0){
			throw new RuntimeException("无法获知文件大小 ");
		}
		if (is == null){
			throw new RuntimeException("stream is null");
		}
		fos = new FileOutputStream(path + down_filename);
		//把数据存入路径+文件名
		byte buf[] = new byte[1024];
		down_LoadFileSize = 0;//已经下载的大小从0开始
		// Message 0 sets the bar's maximum before any progress message arrives.
		down_sendMsg(0,url,tmp_name,tmp_id,tmp_area,tmp_areaname);
		//开始下载
		while (b_cur_down_flag==false) {
			// Reading stops at end of stream or once the stop flag is set. Each chunk of up to
			// 1024 bytes is written and then reported with message 1.
			int numread = is.read(buf);
			if (numread == -1){
				break;
			}
			fos.write(buf, 0, numread);
			down_LoadFileSize += numread;//更新已经下载的大小
			//更新进度条
			down_sendMsg(1, url,tmp_name,tmp_id,tmp_area,tmp_areaname);
		} // 点击取消就停止下载.
		// A cancelled file sends message 3 to hide the panel. A complete file sends message 2,
		// which stores and counts it.
		if(b_cur_down_flag==true){
			down_sendMsg(3,"","","","","");//取消下载
		}else{//启动下一个音频
			down_sendMsg(2,url,tmp_name,tmp_id,tmp_area,tmp_areaname);
		}
		} finally {
		  
		try {
			is.close();
		} catch (Exception ex) {
		}
		try {
			// fos is still null if an exception came before it was opened. The close call then
			// throws, and that is swallowed here.
			fos.close();
		} catch (Exception ex) {
		}
		}
	}
    /**
     * Packs the flag and record fields into a Message. The byte sizes are not in it; the handler
     * reads them from the fields.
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
    /**
     * Created as a field while the activity is constructed on the main thread. Messages from the
     * worker are therefore handled on the UI thread, in the order they were sent.
     */
    private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
        	//主线程不中断
            if (!Thread.currentThread().isInterrupted()){
                switch (msg.what){
                // Case 0 has no break and falls into case 1, so the first progress text shows at
                // once.
                case 0:  
                    downprobar_framemusic.setMax(down_fileSize);//设置进度条最大值
                    //继续显示进度信息
                case 1:  
                	downprobar_framemusic.setProgress(down_LoadFileSize);  
                    // Example: 500000 of 2500000 bytes gives 20. DecimalFormat "#.00" prints 2.50
                    // and .50, and the leading dot is padded to 0.50, so the text reads "name →
                    // 20%   0.50/2.50M".
                    int result = down_LoadFileSize * 100 / down_fileSize;  
                    DecimalFormat df = new DecimalFormat("#.00"); 
                    String aaa = df.format(Float.valueOf(down_fileSize)/1000000);
                    String bbb = df.format(Float.valueOf(down_LoadFileSize)/1000000);
                    if(bbb.substring(0,1).equalsIgnoreCase(".")){
                    	bbb = "0" + bbb;
                    }
                    String thread_hint_name = msg.getData().getString("thread_c_name");
                    downtxt_framemusic.setText(thread_hint_name + " → " + result + "%   " + bbb + "/" + aaa + "M");
                    break;
                // Only an exact match with the record count closes the panel here. Any skipped
                // total is added later by the worker's posted runnable, which does its own check.
                case 2:
                    //完成一个文件下载
                	arr_musiccount += 1;//当前下载的个数
                	
        			//插入下载数据到数据库
                	String tmp_sql1_c_id = msg.getData().getString("thread_c_id");
                	String tmp_sql1_c_name = msg.getData().getString("thread_c_name");
                	String tmp_sql1_c_url = msg.getData().getString("thread_c_url");
                	String tmp_sql1_c_area = msg.getData().getString("thread_c_area");
                	String tmp_sql1_c_areaname = msg.getData().getString("thread_c_areaname");
                	((pubapplication)getApplication()).UpdateSQLMusicData("1", ((pubapplication)getApplication()).c_pub_cur_user, tmp_sql1_c_id,tmp_sql1_c_area,tmp_sql1_c_areaname,tmp_sql1_c_url,tmp_sql1_c_name,tmp_sql1_c_url.substring(tmp_sql1_c_url.lastIndexOf("/")+1),"","");
                	
    				//下载完成
                	if(arr_musiccount == arr_musiclist.length){
	                	((pubapplication)getApplication()).showpubToast("下载完成");
	                	MusicFramelayout.setVisibility(View.GONE);
	            	}
	            	super.handleMessage(msg);
	            	return;
                // After a cancel the flag is true, so no toast shows. Either way the panel is
                // hidden.
                case 3://下载完成
                	//提示完成
                	if(b_cur_down_flag==false){//下载未完成是取消 
                    	((pubapplication)getApplication()).showpubToast("下载完成");
                	}
                	MusicFramelayout.setVisibility(View.GONE);
                	super.handleMessage(msg);
                	return;
                }  
            }
            super.handleMessage(msg);  
        }  
    };
    //列表适配器, 记录各项的勾选状态
    class JDDYDownListAdapter extends SimpleAdapter {
        // 所有项的状态
        private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        LayoutInflater mInflater;
        /**
         * The same list given to the superclass. The outer click listener reads row ids from it.
         */
        private List<? extends Map<String, ?>> mList;
        // 选中的listview项
        private List<Integer> state;

        public JDDYDownListAdapter(Context context,
                List<Map<String, String>> data,int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            mInflater = LayoutInflater.from(context);
            mList = data;
            // 状态初始化
            for (int i = 0; i < data.size(); i++) {
                map.put(i, false);
            }
            state = new ArrayList<Integer>();
        }

        /**
         * The count follows the data list given at construction.
         */
        public int getCount() {
            return mList.size();
        }

        /**
         * Returns the position rather than the row map, so row data is read through mList.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // 设置某项的状态
        public void setCheckItem(int position, Boolean isChecked) {
            map.put(position, isChecked);
            // map keeps one flag per position. state lists the ticked positions; removing the
            // boxed Integer by value before adding keeps each position there at most once.
            if (state.contains(position))
                state.remove((Integer) position);
            if (isChecked) {
                state.add(position);
            }
        }

        // 返回选中项的数组
        public long[] getCheckItemIds() {
            // Ids come back in the order the positions were ticked.
            int count = state.size();
            long[] ids = new long[count];
            for (int i = 0; i < count; i++) {
                ids[i] = state.get(i);
            }
            return ids;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so the tick, text and image are all set again on every
            // call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xchistorypiclistview, null);
            }
            // 绑定的控件
            CheckedTextView checkedTextView = (CheckedTextView) convertView
                    .findViewById(R.id.chk_xchistorypiclistview);
            // 根据当前数据状态对应的设置CheckedTextView
            checkedTextView.setChecked(map.get(position));
            TextView txt = (TextView)convertView.findViewById(R.id.txt_xchistorypiclistview);
            txt.setText(mList.get(position).get(imageInfo).toString());
            txt.setVisibility(View.VISIBLE);	
            ImageView image = (ImageView) convertView.findViewById(R.id.img_xchistorypiclistview);
            // A picture value of length zero or one means no image. Math.random()*3 truncates to
            // 0, 1 or 2 to pick one of three built-in pictures.
            if(mList.get(position).get(imagepic).toString().length()<=1){
	            int tmp_i = (int) (Math.random() * 3);
	            if(tmp_i == 0){
	            	image.setImageResource(R.drawable.jd_2);
	            }else if(tmp_i == 1){
	            	image.setImageResource(R.drawable.jd_3);
	            }else{
	            	image.setImageResource(R.drawable.jd_4);
	            }
            }else{
            	//显示预加载图片
				image.setImageResource(R.drawable.loading);
				// The loading picture is set first, then the view and the row's picture url are
				// handed to ImageManager2.
				ImageManager2.from(JDDYDownList.this).displayImage(image,mList.get(position).get(imagepic).toString(),R.drawable.jd_2, 120,120,0,1);           	
            }
            return convertView;
        }
    }
}

/*
 * Shows a list of hotels or scenic spots near a location passed in through the launching intent,
 * and lets the user pick one. onCreate reads the extras, hides the comment input, wires the back
 * button and row clicks, then calls refreshlistview. That call clears the adapter, fetches XML
 * from the server with a date-based check value and fills the adapter with one row per "lists"
 * element. Picking a row stores its id under "userid" in the "Text" preferences and finishes the
 * activity.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserSearchList extends Activity{

	ListMasterAdapter adapter;
	ListView mListView;
	
	//外部传入参数
	private String c_afferent_areano="";
	private String c_afferent_areaname="";	

	private String c_afferent_gl="";
	private String c_afferent_lat="0";
	private String c_afferent_lng="0";
	/**
	 * Sort code sent to the server; 2 means hotels and any other value means scenic spots, and it
	 * also decides the row sort given to the adapter.
	 */
	private int c_afferent_sort=2;//2酒店，其他为景点
	private String c_afferent_title="";
	
	//进度
	private View loadshowFramelayout = null;
	
	//读取数据URL
	private String m_dataread_url="http://m.cityguide.example/user/userlist.asp";
      @Override
      public void onCreate(Bundle savedInstanceState) {
    	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	  super.onCreate(savedInstanceState);
    	  setContentView(R.layout.xcpinglunlist);
    	  
    	  //读取跳转参数
    	  Bundle bundle = getIntent().getExtras();
    	  // These extras replace the field defaults; a missing string key yields null, which is
    	  // then concatenated into the request URL as "null".
    	  c_afferent_areano=bundle.getString("c_m_areano");
    	  c_afferent_areaname=bundle.getString("c_m_areaname");
    	  c_afferent_gl=bundle.getString("c_m_gl");
    	  c_afferent_lat=bundle.getString("c_m_lat");
    	  c_afferent_lng=bundle.getString("c_m_lng");
    	  // A missing "c_m_sort" key reads as 0, so the title falls to the scenic-spot branch.
    	  c_afferent_sort=bundle.getInt("c_m_sort");
    	  if (c_afferent_sort==2){
    		  c_afferent_title="您周边酒店列表";
    	  }else{
    		  c_afferent_title="您周边景点列表";
    	  }
    	  
    	  //进度
    	  loadshowFramelayout =  super.getLayoutInflater().inflate(R.layout.loadshow, null);
    	  RelativeLayout xcpllist_RLayout = (RelativeLayout)findViewById(R.id.xcpllist_RLayout);
    	  // The loading overlay fills the whole layout on top of the list and starts hidden;
    	  // closeloadshowpar toggles it.
    	  xcpllist_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	  loadshowFramelayout.setVisibility(View.GONE);
    	  
          //标题
    	  TextView txt_xcpllist_title =(TextView)findViewById(R.id.txt_xcpllist_title);
    	  txt_xcpllist_title.setText(c_afferent_title);
    	  
          //发表，作废
      	  EditText xcpl_msg=(EditText)findViewById(R.id.txt_xcpl_msg);
      	  // This screen reuses the comment-list layout, so its message box and send button are
      	  // hidden.
      	  xcpl_msg.setVisibility(View.GONE);
      	  Button xcpl_send=(Button)findViewById(R.id.btn_xcpl_send);
      	  xcpl_send.setVisibility(View.GONE);
		  
			//底部文字
			TextView txt_xcpllist_foothint =(TextView)findViewById(R.id.txt_xcpllist_foothint);
			txt_xcpllist_foothint.setText("上面显示部分"+c_afferent_title+"记录");
			txt_xcpllist_foothint.setVisibility(View.VISIBLE);
    	  
          //返回
    	  ImageView btn_xcpllist_return=(ImageView) findViewById(R.id.btn_xcpllist_return);
    	  btn_xcpllist_return.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
            	  finish();
              }
          });
           
          //列表
          mListView = (ListView)findViewById(R.id.lview_xcplist);
          adapter = new ListMasterAdapter(null,this,mListView,null,null,((pubapplication)getApplication()).c_pub_cur_user);
          mListView.setAdapter(adapter);
          
          mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  					// A click at the index equal to the item count has no adapter item behind
	  					// it (for example a footer row), so it is ignored.
	  					if (position==adapter.getCount())
	  						return;
	  					
	  					//点击列
	  					ListViewModel lm=(ListViewModel)adapter.getItem(position);
	  					String cid=lm.list_model_id;
						// Rows with an empty id are not selectable.
						if (cid.length()==0) return;
	  					switch (lm.list_model_sort)
	  					{
	  						// Sort 14 and 15 are the hotel and scenic-spot row sorts that
	  						// readwebuserlistdataxml assigns, so every fetched row reaches this
	  						// branch.
	  						case 14:
	  						case 15:
	  							//保存用户ID
	  							SharedPreferences settings = getSharedPreferences("Text", MODE_PRIVATE);
	  							SharedPreferences.Editor editor = settings.edit();
	  							editor.putString("userid",lm.list_model_id);
	  							// RESULT_OK is set only when the preference write succeeds, but
	  							// the activity finishes either way, so the caller sees the default
	  							// result on failure.
	  							if (editor.commit()){
	  								setResult(RESULT_OK);
	  							}
	  							finish();
	  							break;
	  						default:
	  							break;
	  					}	  					
	  				}
	  	 });
	  	 
	  	 //初始载入
         refreshlistview("");
         //背景
         if (((pubapplication)getApplication()).c_pub_cur_mrbg.length()!=0){
             if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("1")){
            	 mListView.setBackgroundResource(R.drawable.btm_tmbj);     
             }else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("2")){
            	 mListView.setBackgroundResource(R.drawable.repeat_03_bg);   
             }else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("3")){
            	 mListView.setBackgroundResource(R.drawable.repeat_04_bg);   
             }else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("4")){
            	 mListView.setBackgroundResource(R.drawable.repeat_05_bg);   
             }else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("5")){
            	 mListView.setBackgroundResource(R.drawable.repeat_06_bg);   
             }else if (((pubapplication)getApplication()).c_pub_cur_mrbg.equals("6")){
            	 mListView.setBackgroundResource(R.drawable.repeat_07_bg);   
             }else{
            	 // Any other value is taken as a file path to an image on the device.
            	 Drawable bgpic=Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg);
            	 mListView.setBackgroundDrawable(bgpic);
             }
          }
              
      }
      
	  /**
	   * The argument is not read; the query always uses the fields set in onCreate.
	   */
	  private void refreshlistview(String tmp_user){
          //清空列表
    	  adapter.clean();
  		  // Any network or parse exception is caught and printed here, so the list shows whatever
  		  // rows were added before the failure, or none.
  		  try {
  			  //读取数据
  			  readwebuserlistdataxml(c_afferent_sort
  					  ,c_afferent_areano
  					  ,c_afferent_lat
  					  ,c_afferent_lng
  					  ,c_afferent_gl);
  		  } catch (Exception e) {
  		  e.printStackTrace();
  		  }
  		  //末行刷新列表
  		  adapter.notifyDataSetChanged();
      }
      
     //读取数据
  	 private void readwebuserlistdataxml(int tmp_sort
  			,String tmp_areano
  			,String tmp_lat
  			,String tmp_lng
  			,String tmp_gl) throws Exception{    
        //MD5加密(KEY+日期)
        String c_ac="USERLIST_KEY_PLACEHOLDER_"+((pubapplication)getApplication()).GetNowDate(1);
        // The check value is the fixed key plus the current date from GetNowDate(1), passed
        // through MD5.lowMD5; the same date is sent as c_acdate so the server can rebuild it.
        c_ac=MD5.lowMD5(c_ac);

        //URL
        String tmp_m_dataread_url=m_dataread_url;
        // Parameters are appended without URL encoding, so values are sent as given.
        tmp_m_dataread_url+="?c_sort="+tmp_sort+"&c_areano="+tmp_areano+"&c_lat="+tmp_lat+"&c_lng="+tmp_lng+"&c_gl="+tmp_gl+"&c_ac="+c_ac
          		+"&c_acdate="+((pubapplication)getApplication()).GetNowDate(1);//自定义加密方式
	    
	    //读数据
	    String xml = pubfunc.getContent(tmp_m_dataread_url,"utf-8",6);
	    // Only the exact marker "http_error_400", compared case-insensitively, is treated as a
	    // failed fetch; any other text goes to the parser.
	    if (!xml.equalsIgnoreCase("http_error_400")) {
		    //读内容
		    DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
		    //不展开实体引用
		    dbf.setExpandEntityReferences(false);
		    DocumentBuilder db=dbf.newDocumentBuilder();
		    // getBytes uses the platform default charset to turn the text back into bytes for the
		    // parser.
		    ByteArrayInputStream xmlss = new ByteArrayInputStream(xml.getBytes());
		    Document dt=db.parse(xmlss);
		    Element element=dt.getDocumentElement();
		    //顶部节点id
		    NodeList books = element.getElementsByTagName("lists");
    		// Each "lists" element becomes one row, in document order.
    		if (books.getLength() > 0){
    			String c_id;
    			String c_title;
    			String c_areaname;
    			String c_add;
    			for (int i = 0; i < books.getLength(); i++){
    				//节点
        			Element book=(Element)books.item(i);
        			//读取ID
        			Element titlelement=(Element)book.getElementsByTagName("c_id").item(0);
        			// c_id and c_name must have a text child; an empty element makes getFirstChild
        			// null and throws, which ends the loop.
        			c_id=titlelement.getFirstChild().getNodeValue();
        			//读取名称
        			Element titlelement1=(Element)book.getElementsByTagName("c_name").item(0);
        			c_title=titlelement1.getFirstChild().getNodeValue();
        			//读取地区名称
        			Element titlelement2=(Element)book.getElementsByTagName("c_areaname").item(0);
        			// Empty area name and address elements are allowed and become "".
        			c_areaname=titlelement2.getFirstChild()==null?"":titlelement2.getFirstChild().getNodeValue();
        			//读取地址
        			Element titlelement3=(Element)book.getElementsByTagName("c_add").item(0);
        			c_add=titlelement3.getFirstChild()==null?"":titlelement3.getFirstChild().getNodeValue();
        			int tmp_u_sort=15;
        			// Hotel queries (sort 2) produce rows of sort 14, all others sort 15, matching
        			// the click handler's cases.
        			if (tmp_sort==2) tmp_u_sort=14;
        			adapter.addSearchListView(tmp_u_sort,c_id,((pubapplication)getApplication()).c_pub_cur_user,c_title,c_add,c_areaname);
        		}
    		}
	    }
  	}
    /**
     * true shows the loading overlay at once; false hides it after a one-second delay on the
     * thread that calls it.
     */
    private void closeloadshowpar(boolean b_flag){
  	  if (b_flag){
  		loadshowFramelayout.setVisibility(View.VISIBLE);
  	  }else{
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread.
		Handler mHandler = new Handler(); 
		mHandler.postDelayed(new Runnable() { 
		     public void run() { 
		    	loadshowFramelayout.setVisibility(View.GONE);
		     } 
		 }, 1000);//1秒= 1000毫秒
  	  }
    }
}

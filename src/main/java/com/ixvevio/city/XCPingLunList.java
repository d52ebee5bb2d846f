/*
 * Shows the comment thread for one item and lets the logged-in user post to it. onCreate reads the
 * item's category, id, title and read flag from the intent. It wires up the return button, the
 * send button and the row tap handler, then starts the first list load. Loads and posts run on
 * plain background threads and return to the UI thread through runOnUiThread. The list comes from
 * two requests: one for the comments, then one that looks up the names and pictures of the users
 * who wrote them. The shared loading overlay is shown while work runs and hidden one second after
 * it ends.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XCPingLunList extends Activity {
	String c_cur_user;
	String c_cur_lb;
	String c_cur_id;
	String c_cur_title;
	String c_afferent_read_flag="";
	ListMasterAdapter adapter;
	ListView mListView;
	private View loadshowFramelayout = null;
	private RelativeLayout xcpllist_RLayout = null;
    EditText txt_xcpl_msg;
    /**
     * Comment list endpoint; readwebpldataxml appends the query string to it.
     */
    private String m_xcplread_url="http://mob.cityapp.example/pub/readxcpldata.asp";
	/**
	 * Endpoint that setwebxcplflag posts to when marking this thread as read.
	 */
	private String c_xcplset_url="http://mob.cityapp.example/pub/setflag.asp";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, otherwise Android throws when the
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xcpinglunlist);
		
		// These extras drive both the list query and the mark-read request. Category and id go to
		// the server, and the title fills the header text.
		Bundle bundle = getIntent().getExtras();
		c_cur_lb = bundle.getString("c_lb");
		c_cur_id = bundle.getString("c_lbid");
        c_cur_user = bundle.getString("c_user");
        c_cur_title = bundle.getString("c_title");
        c_afferent_read_flag=bundle.getString("c_read_flag");
        
        loadshowFramelayout=super.getLayoutInflater().inflate(R.layout.loadshow, null);

        xcpllist_RLayout = (RelativeLayout) findViewById(R.id.xcpllist_RLayout);

        // The overlay fills the root layout so it covers the list. It stays GONE until
        // closeloadshowpar(true) is called.
        xcpllist_RLayout.addView(loadshowFramelayout, RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        loadshowFramelayout.setVisibility(View.GONE);

		TextView txt_xcpllist_title=(TextView) findViewById(R.id.txt_xcpllist_title);
		txt_xcpllist_title.setText(c_cur_title);

		txt_xcpl_msg=(EditText) findViewById(R.id.txt_xcpl_msg);
		
		ImageView btn_xcpllist_return=(ImageView) findViewById(R.id.btn_xcpllist_return);
        btn_xcpllist_return.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				XCPingLunList.this.finish();
			}
		});

        //回复
        Button btn_xcpl_send = (Button) findViewById(R.id.btn_xcpl_send);
        btn_xcpl_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		// Posting needs a non-empty logged-in user id in the application object; otherwise
        		// a not-logged-in dialog is shown.
        		if(((pubapplication)getApplication()).c_pub_cur_user.length()!=0){
        	        if(txt_xcpl_msg.getText().length()!=0){
        	        	// Text that equals the hint string counts as empty input, the same as a
        	        	// zero-length field.
        	        	if(txt_xcpl_msg.getText().toString().equalsIgnoreCase(getResources().getString(R.string.txt_plhint))){
        	        		((pubapplication)getApplication()).showpubDialog(XCPingLunList.this, "对不起，请输入您要评论的内容！");
        	        	}else{
        	        		closeloadshowpar(true);
        	        		// The text is read here on the UI thread, before the worker starts, so
        	        		// the worker never touches the EditText.
        	        		final String tmp_msg = txt_xcpl_msg.getText().toString();
        	        		new Thread() { public void run() { //在后台线程发表，完成后回到界面线程刷新
        	        		try{
        	        	        	((pubapplication)getApplication()).savexcpldata("1", c_cur_lb, c_cur_id, ((pubapplication)getApplication()).c_pub_cur_user, "", ((pubapplication)getApplication()).GetNowDate(2), tmp_msg, "");
        	        		}catch(Exception z){
        	        			runOnUiThread(new Runnable() { public void run() {
        	        			((pubapplication)getApplication()).showpubDialog(XCPingLunList.this, "对不起，评论发表失败，请稍后再试！");
        	        			} });
        	        		}
        	        		// This runs after the try/catch whether or not the save threw. The
        	        		// list therefore reloads and the overlay hides even after the failure
        	        		// dialog.
        	        		runOnUiThread(new Runnable() { public void run() {
        	        	        refreshlistview("");

        	        	        closeloadshowpar(false);
        	        		} });
        	        		} }.start();
        	        	}
        	        }else{
        	        	((pubapplication)getApplication()).showpubDialog(XCPingLunList.this, "对不起，请输入您要评论的内容！");
        	        }
        		}else{
        			((pubapplication)getApplication()).showpubDialog(XCPingLunList.this, "对不起，您还没有登陆！");
        		}
            }
        });
        
        mListView=(ListView) findViewById(R.id.lview_xcplist);
        // The adapter starts empty and is filled only by readwebpldataxml through addListView.
        adapter=new ListMasterAdapter(null,this,mListView,null,loadshowFramelayout,((pubapplication)getApplication()).c_pub_cur_user);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				// A position equal to getCount lies past the adapter's last item, so getItem is
				// not called for it.
				if (position == adapter.getCount()) {
                    return;
                }
                ListViewModel model=(ListViewModel) adapter.getItem(position);
                String cid=model.list_model_id;
                // Only rows whose id parses to a positive integer react. A non-numeric id would
                // throw NumberFormatException here.
                if(Integer.parseInt(cid)>0){
                	// Sort 3 is the value readwebpldataxml passes to addListView, so every comment
                	// row takes this branch.
                	switch(model.list_model_sort){
                	case 3://用户 
                		closeloadshowpar(true);
	                		Intent mainIntent=new Intent();
	        				// Tapping your own comment opens UserMain with no extras. Any other
	        				// author opens UserShow with that author's number, name, picture and
	        				// read flag "0".
	        				if(model.list_model_user.equalsIgnoreCase(((pubapplication)getApplication()).c_pub_cur_user)){
	        					mainIntent.setClass(XCPingLunList.this,UserMain.class);
	        				}else{
	        					mainIntent.setClass(XCPingLunList.this,UserShow.class);
	                				Bundle bundle = new Bundle();
	                				bundle.putString("c_user",model.list_model_user);
	                				bundle.putString("c_username",model.list_model_username);
	            					bundle.putString("c_userpic",model.list_model_userpic);
	            					bundle.putString("c_read_flag", "0");
	        		                mainIntent.putExtras(bundle);
	        				}
	        				XCPingLunList.this.startActivity(mainIntent);
	    				closeloadshowpar(false);
                		break;
                	}
                }
			}
        });

        // First load of the list. The send handler calls it again after each post.
        refreshlistview("");
        
        //更新未读为已读
        if(c_afferent_read_flag.equals("1")){
        	new Thread() { public void run() { //在后台线程更新
        	setwebxcplflag(c_cur_lb, c_cur_id, c_afferent_read_flag);
        	} }.start();
        }
        
        //设置背景
        if(((pubapplication) getApplication()).c_pub_cur_mrbg.length()!=0){
        	if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("1")){
        		mListView.setBackgroundResource(R.drawable.btm_tmbj);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("2")){
        		mListView.setBackgroundResource(R.drawable.repeat_03_bg);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("3")){
        		mListView.setBackgroundResource(R.drawable.repeat_04_bg);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("4")){
        		mListView.setBackgroundResource(R.drawable.repeat_05_bg);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("5")){
        		mListView.setBackgroundResource(R.drawable.repeat_06_bg);
        	}else if(((pubapplication)getApplication()).c_pub_cur_mrbg.equals("6")){
        		mListView.setBackgroundResource(R.drawable.repeat_07_bg);
        	}else{
        	    Drawable bgpic = Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg);
        	    mListView.setBackgroundDrawable(bgpic);
            }
        }
	}

	/*修改评论状态*/
	private void setwebxcplflag(String tmp_id,String tmp_lmid,String tmp_flag){
    	// c_ac is the lowercase MD5 of a fixed prefix plus GetNowDate(1). The same date string
    	// goes in c_acdate.
    	String c_ac=MD5.lowMD5("YOUR_XCPL_SET_SALT_"+((pubapplication)getApplication()).GetNowDate(1));
   	
	    	Map<String,String> map = new HashMap<String,String>();
			map.put("c_s","1");
			map.put("c_uid",tmp_id);
			map.put("c_gzid",tmp_lmid);
			map.put("c_ac",c_ac);
			map.put("c_acdate",((pubapplication)getApplication()).GetNowDate(1));
			try {
				pubfunc.sendPostRequest(c_xcplset_url, map, "utf-8",6);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * The parameter is not read. Clearing and notifying first removes the old rows at once; the
	 * fetched rows are then appended one at a time from the worker.
	 */
	private void refreshlistview(String tmp_user){
		adapter.clean();
		adapter.notifyDataSetChanged();
		new Thread() { public void run() { //在后台线程读取，回到界面线程更新列表
        try {
        	// Any exception from fetching or parsing, including a missing child tag, ends the
        	// load. Rows added before the error stay, and a failure dialog is shown.
        	readwebpldataxml("1", c_cur_lb, c_cur_id);
        } catch(Exception e){
			e.printStackTrace();
			runOnUiThread(new Runnable() { public void run() {
			((pubapplication)getApplication()).showpubDialog(XCPingLunList.this, "对不起，评论列表读取失败，请稍后再试！");
			} });
        }
        
		} }.start();
	}

	/*读取服务器评论列表*/
	private void readwebpldataxml(String tmp_sort,String tmp_lb,String tmp_id) throws Exception {
    	// Same token scheme as setwebxcplflag, with a different prefix.
    	String c_ac=MD5.lowMD5("YOUR_XCPL_DATA_SALT_"+((pubapplication)getApplication()).GetNowDate(1));
    	
	    	String xml;
			xml= pubfunc.getContent(m_xcplread_url+"?c_s="+tmp_sort+"&c_lb="+tmp_lb+"&c_lbid="+tmp_id+"&c_ac="+c_ac+"&c_acdate="+((pubapplication)getApplication()).GetNowDate(1), "utf-8",6);
	        
			// A response equal to "http_error_400" is treated as a failed fetch: no rows are added
			// and no dialog is shown.
			if(!xml.equalsIgnoreCase("http_error_400")){
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = dbf.newDocumentBuilder();
				InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
				Document doc = builder.parse(xmlss);
				Element root = doc.getDocumentElement();
				NodeList books = root.getElementsByTagName("lists");
				if (books.getLength() > 0) {
        			// The first pass collects the author numbers with a leading comma each. For
        			// example, authors 7 and 9 give ",7,9", which becomes the c_listid query
        			// value.
        			String c_listuser="";
        			for (int i = 0; i < books.getLength(); i++) {
    					Element book = (Element) books.item(i);
    					
    					Element e_c_userno = (Element) book.getElementsByTagName("c_userno")
                        .item(0);
    					String c_userno = e_c_userno.getFirstChild().getNodeValue();
        				c_listuser=c_listuser+","+c_userno;
        			}

        			//重新获取用户名
        				String listuserxml;
						// If this lookup fails or has no "lists" entries, c_listuser keeps its
						// comma form. No ";no|" key can then match, so every row falls back to the
						// raw user number.
						listuserxml= pubfunc.getContent("http://m.cityapp.example/user/userlist.asp?c_listid="+c_listuser, "utf-8",6);
						if(!listuserxml.equalsIgnoreCase("http_error_400")){
	        				DocumentBuilder listuserbuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	        				InputStream listuserxmlss = new ByteArrayInputStream(listuserxml.getBytes());
	        				Element listuserroot = listuserbuilder.parse(listuserxmlss).getDocumentElement();
	        				NodeList listuserbooks = listuserroot.getElementsByTagName("lists");
	        				if (listuserbooks.getLength() > 0) {
	        		        	
	        					c_listuser="";
	        					for (int ii = 0; ii < listuserbooks.getLength(); ii++) {
	        			
	        						Element listuserbook = (Element) listuserbooks.item(ii);

	    	    					Element e_c_userno = (Element) listuserbook.getElementsByTagName("c_userno")
	    	                        .item(0);
	    	    					String c_userno = e_c_userno.getFirstChild().getNodeValue();

	    	    					Element e_c_name = (Element) listuserbook.getElementsByTagName("c_name")
                                    .item(0);
	    	    					String c_name = e_c_name.getFirstChild().getNodeValue();
	    	    					
	    	    					Element e_c_userpic = (Element) listuserbook.getElementsByTagName("c_userpic")
                                    .item(0);
	    	    					String c_userpic = e_c_userpic.getFirstChild().getNodeValue();

	    	    					c_listuser=c_listuser+";"+c_userno+"|"+c_name+"|"+c_userpic;
	        					}
	                        	c_listuser=c_listuser+";";

	        				}
						}

        			
        			// The second pass over the same comment nodes builds one row per comment and
        			// looks up each author's details in c_listuser.
        			for (int i = 0; i < books.getLength(); i++) {
    					Element book = (Element) books.item(i);
    					
    					Element e_c_plid = (Element) book.getElementsByTagName("c_autoid")
                        .item(0);
    					String c_plid = e_c_plid.getFirstChild().getNodeValue();
    					
    					Element e_c_userno = (Element) book.getElementsByTagName("c_userno")
                        .item(0);
    					String c_userno = e_c_userno.getFirstChild().getNodeValue();

    					Element e_c_plpic = (Element) book.getElementsByTagName("c_plpic")
                        .item(0);
    					String c_plpic = e_c_plpic.getFirstChild().getNodeValue();

    					Element e_c_context = (Element) book.getElementsByTagName("c_context")
                        .item(0);
    					String c_plcontext = e_c_context.getFirstChild().getNodeValue();
    					
    					Element e_c_pldate = (Element) book.getElementsByTagName("c_date")
                        .item(0);
    					String c_pldate = e_c_pldate.getFirstChild().getNodeValue();

    					String tmp_username="";
    					String tmp_userpic="";
    					// 用户信息格式为 ;编号|名称|头像;
    					String c_userkey=";"+c_userno+"|";
    					// Example: with c_listuser ";7|Ann|a.png;9|Bo|b.png;" and author 9, the
    					// key ";9|" is found at index 12. The tail "Bo|b.png;" is cut at ";" and
    					// split at "|", giving name "Bo" and picture "b.png".
    					if(c_listuser.indexOf(c_userkey)>=0){
    						String tmp_userinfo=c_listuser.substring(c_listuser.indexOf(c_userkey)+c_userkey.length());
    						tmp_userinfo=tmp_userinfo.substring(0,tmp_userinfo.indexOf(";"));
    						tmp_username=tmp_userinfo.substring(0,tmp_userinfo.indexOf("|"));
    						tmp_userpic=tmp_userinfo.substring(tmp_userinfo.indexOf("|")+1);
    					}
    					
    					if(tmp_username.length()==0) {
    						tmp_username=c_userno;
    					}

    					// A length of 0 or 1 counts as no picture, so the default avatar URL is
    					// used instead.
    					if(tmp_userpic.length()<=1) {
    						tmp_userpic="http://m.cityapp.example/img/noimg/no_person_40x40.png";
    					}

                        // Final copies are needed for the anonymous Runnable. Each comment is
                        // posted and notified separately, so rows appear one by one as they are
                        // parsed.
                        final String tmp_pic = tmp_userpic, tmp_name = tmp_username;
                        runOnUiThread(new Runnable() { public void run() {
                        adapter.addListView(3,c_plid,c_userno,tmp_pic,tmp_name,c_plcontext,c_plpic,"",c_pldate,"0","0",((pubapplication)getApplication()).c_pub_cur_user,"1","1","0","","0","0");
                        adapter.notifyDataSetChanged();
                        } });
        			}
				}
			}
	}
	
	/**
	 * true shows the overlay at once. false hides it after 1000 ms through a Handler bound to the
	 * calling thread's looper, so it is called only from the UI thread, as every caller here does.
	 */
	private void closeloadshowpar(boolean b_flag) {
        if (b_flag) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

	protected void onDestroy(){
		ListMasterAdapter.listrecycleMemory(1);
		super.onDestroy();
	}
}

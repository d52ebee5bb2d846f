/*
 * Shows one shop's details from string extras in the launching intent. onCreate puts each value
 * into its own view, turns the rating into a Chinese label through readstardata, and makes the
 * phone line open the dialer. The scroll view's background follows the application's
 * c_pub_cur_mrbg setting. The back image just finishes the activity.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class shopinfo extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopinfo);
		pubapplication.getInstance().addActivity(this); 
		
	     // All eight keys are read as strings, and c_m_pic and c_m_dist must not be null because
	     // methods are called on them below.
	     Bundle bundle = this.getIntent().getExtras();
	     String c_m_title = bundle.getString("c_m_title");
	     String c_m_pic = bundle.getString("c_m_pic");
	     String c_m_star = bundle.getString("c_m_star");
	     String c_m_price = bundle.getString("c_m_price");
	     String c_m_service = bundle.getString("c_m_service");
	     String c_m_add = bundle.getString("c_m_add");
	     // Declared final so the dial listener below can capture it.
	     final String c_m_tel = bundle.getString("c_m_tel");
	     String c_m_dist = bundle.getString("c_m_dist");
	     
	     ImageView img_shopinfo_return=(ImageView)findViewById(R.id.img_shopinfo_return);
	     img_shopinfo_return.setOnClickListener(new View.OnClickListener() {  
	         public void onClick(View v) { 
	        	 shopinfo.this.finish();}  
	     });
	     
	     //标题
	     TextView txt_shopinfo_title=(TextView)findViewById(R.id.txt_shopinfo_title);
	     txt_shopinfo_title.setText(c_m_title);
			
	     //图片 
	     ImageView img_shopinfo_pic=(ImageView)findViewById(R.id.img_shopinfo_pic);
	     // With an empty picture URL nothing is loaded, and the view keeps what the layout gives
	     // it.
	     if (c_m_pic.length()>0)
		 {
	    	 // The loading drawable is set before displayImage is called; that call also receives
	    	 // no_pic along with the URL.
	    	 img_shopinfo_pic.setImageResource(R.drawable.loading); 
	    	 ImageManager2.from(this).displayImage(img_shopinfo_pic, c_m_pic, R.drawable.no_pic, 120, 80, 0,1);
		 }
	     
	     //星评分 
	     TextView txt_shopinfo_star=(TextView)findViewById(R.id.txt_shopinfo_star);
	     // For example, "4.5" is shown as 四星半.
	     txt_shopinfo_star.setText(readstardata(c_m_star));
	     
	     //均价
	 	 TextView txt_shopinfo_price=(TextView)findViewById(R.id.txt_shopinfo_price);
	 	 txt_shopinfo_price.setText("人均：￥"+c_m_price);
		
	 	 //服务
	 	 TextView txt_shopinfo_service=(TextView)findViewById(R.id.txt_shopinfo_service);
	 	 txt_shopinfo_service.setText(c_m_service);
	 	 
	 	 //地址
	 	 TextView txt_shopinfo_address=(TextView)findViewById(R.id.txt_shopinfo_address);
	 	 txt_shopinfo_address.setText("地址："+c_m_add);
	 	 
	 	 //距离
	 	TextView txt_shopinfo_dist=(TextView)findViewById(R.id.txt_shopinfo_dist); 
	 	// "-1" hides the line with GONE, so it takes no space; any other value, such as "350",
	 	// reads 距离当前位置 350 米.
	 	if(c_m_dist.equalsIgnoreCase("-1"))
	 	{
	 		txt_shopinfo_dist.setVisibility(android.view.View.GONE); 
	 	}
	 	else
	 	{
	 		txt_shopinfo_dist.setText("距离当前位置 "+c_m_dist+" 米");
	 	}
	 	 //电话
	 	 TextView txt_shopinfo_tel=(TextView)findViewById(R.id.txt_shopinfo_tel);
	 	 txt_shopinfo_tel.setText("电话："+c_m_tel);
	 	 txt_shopinfo_tel.setOnClickListener(new View.OnClickListener() { 
	 		 @Override
	 		 public void onClick(View v) { 
	 			 // ACTION_DIAL opens the dialer with the number filled in but does not place the
	 			 // call.
	 			 Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+c_m_tel)); 
	 			 //启动 
	 			 startActivity(mIntent);
	 		 }
	 	});
	 	 
	 	//总背景
	 	ScrollView scroll_shopinfo_view=(ScrollView)findViewById(R.id.scroll_shopinfo_view);
	 	// An empty setting gives repeat_01_bg, and "1" to "6" pick fixed drawables. Any other
	 	// value is treated as a file path.
	 	if(((pubapplication) shopinfo.this.getApplication()).c_pub_cur_mrbg.length()!=0)
	 	{
	 		if(((pubapplication) shopinfo.this.getApplication()).c_pub_cur_mrbg.equals("1"))
	 		{
	 			scroll_shopinfo_view.setBackgroundResource(R.drawable.btm_tmbj);
	 		}else if(((pubapplication) shopinfo.this.getApplication()).c_pub_cur_mrbg.equals("2"))
	 		{
	 			scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_03_bg);
	 		}else if(((pubapplication) shopinfo.this.getApplication()).c_pub_cur_mrbg.equals("3"))
	 		{
	 			scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_04_bg);
	 		}else if(((pubapplication) shopinfo.this.getApplication()).c_pub_cur_mrbg.equals("4"))
	 		{
	 			scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_05_bg);
	 		}else if(((pubapplication) shopinfo.this.getApplication()).c_pub_cur_mrbg.equals("5"))
	 		{
	 			scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_06_bg);
	 		}else if(((pubapplication) shopinfo.this.getApplication()).c_pub_cur_mrbg.equals("6"))
	 		{
	 			scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_07_bg);
	 		}else
	 		{
				// createFromPath returns null for a file it cannot decode, which leaves the scroll
				// view with no background.
				Drawable bgpic = Drawable .createFromPath(((pubapplication) shopinfo.this.getApplication()).c_pub_cur_mrbg);
				scroll_shopinfo_view.setBackgroundDrawable(bgpic);
	 		}
	 	}
	 	else
	 	{
	 		scroll_shopinfo_view.setBackgroundResource(R.drawable.repeat_01_bg);
	 	}
	     
	}
	
	
	
	/**
	 * Compares the rating string, ignoring case, against "0.0" to "5.0" in half steps. An
	 * unmatched value such as "5" or "4.50" falls back to 三星半, the same label as "3.5".
	 */
	private String readstardata(String tmp_star)
	{
		String return_star="三星半";
		if(tmp_star.equalsIgnoreCase("5.0"))
		{
			return_star="五星";
		}else if(tmp_star.equalsIgnoreCase("4.5"))
		{
			return_star="四星半";
		}else if(tmp_star.equalsIgnoreCase("4.0"))
		{
			return_star="四星";
		}else if(tmp_star.equalsIgnoreCase("3.5"))
		{
			return_star="三星半";
		}else if(tmp_star.equalsIgnoreCase("3.0"))
		{
			return_star="三星";
		}else if(tmp_star.equalsIgnoreCase("2.5"))
		{
			return_star="二星半";
		}else if(tmp_star.equalsIgnoreCase("2.0"))
		{
			return_star="二星";
		}else if(tmp_star.equalsIgnoreCase("1.5"))
		{
			return_star="一星半";
		}else if(tmp_star.equalsIgnoreCase("1.0"))
		{
			return_star="一星";
		}else if(tmp_star.equalsIgnoreCase("0.5"))
		{
			return_star="半星";
		}else if(tmp_star.equalsIgnoreCase("0.0"))
		{
			return_star="无星";
		}	 
		return return_star;
	}
	
	
	/**
	 * Only calls the superclass; this activity releases nothing of its own here.
	 */
	@Override
	protected void onDestroy() {
	super.onDestroy();
	}

}

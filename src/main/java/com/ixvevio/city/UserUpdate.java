/*
 * Lets the user edit either profile details (nickname, signature, sex, avatar) or the password,
 * depending on the "c_lb" extra read in onCreate. The save button runs checkuserinfo or
 * checkuserpass, which show a loading overlay and, after a short delay, call savewebdata if the
 * network is up. savewebdata works on a background thread: it first uploads any avatar that
 * onActivityResult stored in c_cur_uppic, then saveuserinfodata posts the form. On a nonzero reply
 * it updates the application-wide user fields and local records, then finishes with RESULT_OK.
 * Picking an avatar goes readpicmode, then onselect, then the camera or gallery intent, then
 * onActivityResult.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class UserUpdate extends Activity {

	/**
	 * Filled from the launching intent's extras in onCreate; c_cur_userpic is later replaced by
	 * the upload result in savewebdata.
	 */
	private  String c_cur_userno="";
	private  String c_cur_username="";
	private  String c_cur_userpic="";
	private  String c_cur_rsgy="";
	/**
	 * 1 shows the profile panel and makes save run checkuserinfo; any other value shows the
	 * password panel and runs checkuserpass.
	 */
	private  int c_cur_lb=1;
	
	/**
	 * Local path of a newly picked image, set in onActivityResult; stays empty if none is picked,
	 * and while empty savewebdata skips the upload.
	 */
	private  String c_cur_uppic="";
	
	ImageView img_userupdate_userpic;
	
	EditText txt_userupdate_username,txt_userupdate_rsgy;
	EditText txt_userupdate_pass,txt_userupdate_qrmm;
	
	/**
	 * Replaced by the label of whichever radio button gets checked, so it keeps this initial value
	 * until the user changes the group.
	 */
	String c_reg_sex = "男";
	
	/**
	 * Raw bytes of the picked image, decoded into myBitmap only to preview it in
	 * img_userupdate_userpic.
	 */
	private byte[] mContent;
	Bitmap myBitmap;
	
	/**
	 * Inflated in onCreate and shown over the whole screen while a save is running.
	 */
	private android.view.View loadshowFramelayout = null;
	private String c_userinfo_url = "http://m.citysite.example/user/userupdate.asp";
	
	private String  actionUrl = "http://mob.citysite.example/img/upload/upimg/saveandroidfile.php";
	
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private final int RETURN_CAMERA_CODE = 1021;
	private final int RETURN_PHOTO_CODE = 1022;
	
	/**
	 * SD卡临时照片文件路径
	 */
	private String SD_CARD_TEMP_DIR ;
	
	public  void onCreate(Bundle savedInstanceState) {
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// construct our frontend views
		setContentView(R.layout.userupdate);
		
		// A missing "c_lb" extra reads as 0, which selects the password panel.
		Bundle bundle = getIntent().getExtras();
		c_cur_userno = bundle.getString("c_userno");
		c_cur_username = bundle.getString("c_username");
		c_cur_userpic = bundle.getString("c_userpic");
		c_cur_rsgy = bundle.getString("c_rsgy");
		c_cur_lb = bundle.getInt("c_lb");
		
		LinearLayout lay_userupdate_info = (LinearLayout) findViewById(R.id.lay_userupdate_info);
		LinearLayout lay_userupdate_pass = (LinearLayout) findViewById(R.id.lay_userupdate_pass);
		if (c_cur_lb==1) 
		{
			lay_userupdate_info.setVisibility(View.VISIBLE);
			lay_userupdate_pass.setVisibility(View.GONE);
		}
		else {
			lay_userupdate_info.setVisibility(View.GONE);
			lay_userupdate_pass.setVisibility(View.VISIBLE);
		}
		
		txt_userupdate_username = (EditText) findViewById(R.id.txt_userupdate_username); // 姓名
		txt_userupdate_username.setText(c_cur_username);
		
		txt_userupdate_rsgy = (EditText) findViewById(R.id.txt_userupdate_rsgy); // 个性签名
		txt_userupdate_rsgy.setText(c_cur_rsgy);
		
		txt_userupdate_pass = (EditText) findViewById(R.id.txt_userupdate_pass); // 新密码
		txt_userupdate_qrmm = (EditText) findViewById(R.id.txt_userupdate_qrmm); // 确认密码
	
		// Adding with -1, -1 (MATCH_PARENT for width and height) makes the overlay cover the root
		// layout; it stays hidden until a save starts.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout userupdate_RLayout = (RelativeLayout) findViewById(R.id.userupdate_RLayout);
		userupdate_RLayout.addView(loadshowFramelayout, -1, -1);
		loadshowFramelayout.setVisibility(View.GONE);
		
		img_userupdate_userpic = (ImageView) findViewById(R.id.img_userupdate_userpic);
		img_userupdate_userpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readpicmode();
			}			
		});	
		
		ImageView btn_userupdate_return = (ImageView) findViewById(R.id.btn_userupdate_return);
		btn_userupdate_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}			
		});	
		
		Button btn_userupdate_save = (Button) findViewById(R.id.btn_userupdate_save);
		btn_userupdate_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (c_cur_lb==1){
					checkuserinfo(txt_userupdate_username.getText().toString(),
							txt_userupdate_rsgy.getText().toString(),c_reg_sex);	
				}else{
					checkuserpass(txt_userupdate_pass.getText().toString(),
							txt_userupdate_qrmm.getText().toString());						
				}
			}			
		});	
		
		RadioGroup rdo_userupdate_group = (RadioGroup) findViewById(R.id.rdo_userupdate_group);
		rdo_userupdate_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Takes the checked button's label, not its id, as the sex value used when saving.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				c_reg_sex = rb.getText().toString();
			}
		});
		
		// 延时加载用户头像
		if (c_cur_userpic.length()>1)
		{
			// Loading is delayed 500 ms and skipped when the stored picture value is empty or one
			// character long; the loading drawable is set as the background before ImageManager2
			// is asked to show the picture, with no_person passed as well.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
				img_userupdate_userpic.setBackgroundResource(R.drawable.loading);
				ImageManager2.from(UserUpdate.this).displayImage(img_userupdate_userpic, c_cur_userpic,R.drawable.no_person,500,500,1,1);
				}
			}, 500);	
		}

		// An empty value keeps the layout's own background. A value other than "1" to "6" is read
		// as a file path, and Drawable.createFromPath returns null if the file can't be decoded,
		// which clears the background.
		if (((pubapplication)this.getApplication()).c_pub_cur_mrbg.length() != 0) {
			// 1-6 为内置背景，其他值为背景图片路径
			if(((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("1")){
				userupdate_RLayout.setBackgroundResource(R.drawable.btm_tmbj);
			}else if(((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("2")){
				userupdate_RLayout.setBackgroundResource(R.drawable.repeat_03_bg);
			}else if(((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("3")){
				userupdate_RLayout.setBackgroundResource(R.drawable.repeat_04_bg);
			}else if(((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("4")){
				userupdate_RLayout.setBackgroundResource(R.drawable.repeat_05_bg);
			}else if(((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("5")){
				userupdate_RLayout.setBackgroundResource(R.drawable.repeat_06_bg);
			}else if(((pubapplication)this.getApplication()).c_pub_cur_mrbg.equals("6")){
				userupdate_RLayout.setBackgroundResource(R.drawable.repeat_07_bg);
			}else{
				Drawable bgpic = Drawable.createFromPath(((pubapplication)getApplication()).c_pub_cur_mrbg);  //图片的路径
				userupdate_RLayout.setBackgroundDrawable(bgpic); 					
			}
		}
		
		
	}
	

	/**
	 * Only the nickname must be non-empty. The 50 ms delay lets the overlay draw before the
	 * network check, and the password is passed empty so only profile fields change.
	 */
	private void checkuserinfo(String tmp_name,String tmp_rsgy,String tmp_sex){
		if (tmp_name.length()!=0) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if ( ((pubapplication)getApplication()).isNetworkAvailable()) {
						savewebdata(tmp_name,"",tmp_rsgy,tmp_sex);

					} else {
						loadshowFramelayout.setVisibility(View.GONE);
						((pubapplication)getApplication()).showpubToast("对不起，网络错误无法保存！");
					}	
				}
			}, 50);			
		}else {
			((pubapplication)getApplication()).showpubToast("对不起，您的妮称不能为空！");
		}
		
	}
	
	/**
	 * The empty-field message appears only when both fields are empty. For example, "abc" and ""
	 * fail the equality test and get the mismatch message, while "" and "" get the empty message.
	 */
	private void checkuserpass(String tmp_pass,String tmp_qrmm){
		if (tmp_pass.length()==0&&tmp_qrmm.length()==0) {
			((pubapplication)getApplication()).showpubToast("对不起，您的密码或确认密码不能为空！");
		}else if (!tmp_pass.toString().equals(tmp_qrmm.toString())){
			((pubapplication)getApplication()).showpubToast("对不起，您输入密码或确认密码不一致！");
		}else{
			loadshowFramelayout.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if ( ((pubapplication)getApplication()).isNetworkAvailable()) {
						// Name, signature and sex are passed empty, so saveuserinfodata leaves the
						// stored profile copies unchanged.
						savewebdata("",tmp_pass,"","");
						
					} else {
						loadshowFramelayout.setVisibility(View.GONE);
						((pubapplication)getApplication()).showpubToast("对不起，网络错误无法保存！");
					}	
				}
			}, 50);				
		}
	}
	
	/**
	 * 保存信息
	 */
	private void savewebdata(String tmp_name,String tmp_pass,String tmp_rsgy,String tmp_sex){
		
		// The upload and the post run in order on this thread so that the uploaded picture's
		// returned value is in c_cur_userpic before the form is built. Any exception hides the
		// overlay on the UI thread.
		new Thread() { public void run() { //在后台线程上传与保存，界面在界面线程更新
		if( c_cur_uppic.length()!=0 ){
			// The returned string replaces the picture value sent to the server; 300, 300 are
			// passed to uploadPicFile as given.
			c_cur_userpic = ((pubapplication)getApplication()).uploadPicFile(actionUrl, c_cur_userno, "", c_cur_uppic, "", "", 300, 300);
		}
		try{
			saveuserinfodata(c_cur_userno,tmp_pass,tmp_name,c_cur_userpic,tmp_rsgy,tmp_sex);
		}catch(Exception e){
			runOnUiThread(new Runnable() { public void run() { loadshowFramelayout.setVisibility(View.GONE); } });
			((pubapplication)getApplication()).showpubToast("对不起，保存失败！");
		}	
		} }.start();
		
	}
	
	/**
	 * Posts the form and treats the reply as a number where zero means failure. tmp_sex is not put
	 * in the form; it is used only in the local updates below.
	 */
	private void saveuserinfodata(String tmp_user,String tmp_pass,String tmp_username,String tmp_userlogo,String tmp_rsgy,String tmp_sex) throws Exception {
		String returnid="";
		
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_model", "2");
			map.put("cuserno", tmp_user);
			map.put("cPass", tmp_pass);
			map.put("cName", tmp_username);
			map.put("cUserpic", tmp_userlogo);
			map.put("cRsgy", tmp_rsgy);
			map.put("c_ac", "YOUR_ACCESS_CODE");
			returnid = pubfunc.sendPostRequest(c_userinfo_url,map, "utf-8",6) ; 
			
		// A reply of "0" takes the failure branch, and "17" counts as success. A non-numeric reply
		// throws NumberFormatException, which is caught in savewebdata.
		if (Float.parseFloat(returnid)!=0) 
		{
			// Each application-wide copy is overwritten only when its value is non-empty, so a
			// password-only save leaves name, picture and signature as they were.
			if (tmp_username.length()!=0 ) {
				((pubapplication)getApplication()).c_pub_cur_name = tmp_username;
			}
			if (tmp_userlogo.length()!=0 ) {
				// 非完整地址时补上图片服务器路径
				if (!tmp_userlogo.regionMatches(true, 0, "http://", 0, 7)){
					tmp_userlogo = "http://mob.citysite.example/img/upload/upimg/"+tmp_userlogo;
				}				
				((pubapplication)getApplication()).c_pub_cur_pic = tmp_userlogo;
			}
			if (c_cur_uppic.length()!=0 ) {
				((pubapplication)getApplication()).c_pub_cur_locpic = c_cur_uppic;
			}
			if (tmp_rsgy.length()!=0 ) {
				((pubapplication)getApplication()).c_pub_cur_rsgy = tmp_rsgy;
			}		
			// If the sync call returns false it is tried once more, and the second result is
			// ignored.
			boolean tmp_return = ((pubapplication)getApplication()).savetongbuuserdata("4", tmp_user, tmp_username, tmp_userlogo,tmp_sex);
			if (!tmp_return){
				((pubapplication)getApplication()).savetongbuuserdata("4", tmp_user, tmp_username, tmp_userlogo,tmp_sex);
			}
			((pubapplication)getApplication()).UpdateSQLUser(tmp_user, ((pubapplication)this.getApplication()).c_pub_cur_mob, "", tmp_username, tmp_pass, tmp_userlogo, c_cur_uppic, tmp_sex, "", 
					"", "",tmp_rsgy, 1, 1, "");
			
			// setResult and finish must run on the UI thread because this method is called from
			// the background thread in savewebdata.
			runOnUiThread(new Runnable() { public void run() {
			setResult(RESULT_OK);
			finish();
			} });
		}else{
			runOnUiThread(new Runnable() { public void run() { loadshowFramelayout.setVisibility(View.GONE); } });
			((pubapplication)getApplication()).showpubToast("对不起，保存失败！");
		}			
		
	} 
	
	/**
	 * Lists two choices; the tapped index goes to onselect.
	 */
	protected  void readpicmode(){ 
		String[] choices = { "马上拍照取", "从图库中取" }; 
		AlertDialog dialog = new AlertDialog.Builder(UserUpdate.this).setIcon( 
		android.R.drawable.ic_menu_more).setTitle("选择图片文件").setItems( 
		choices, onselect ).create();
		dialog.show(); 
	}
	
	DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Index 0 is the camera choice and index 1 the gallery choice, matching the order of
			// the choices array in readpicmode.
			switch (which) {
			case 0: // 马上拍照取
				doTakePhoto();
				break;
			case 1:
				doSelectImageFromLoacal();
				break;
			default:
				break;
			}
		}
	};
	
		//拍照获取图片 
	protected void doTakePhoto() { 
		// A fixed file name at the external storage root, so each capture overwrites the last one.
		// The path is kept in the field so onActivityResult can find the photo.
		SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "ixvevio_android_tmpPhoto.jpg";
		Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		cIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SD_CARD_TEMP_DIR)));

		startActivityForResult(cIntent, RETURN_CAMERA_CODE); 
	} 
	//从图库中选择图片
	private void doSelectImageFromLoacal() {
		// Asks for any image type through ACTION_GET_CONTENT, wrapped in a chooser so the user
		// picks the app.
		Intent localIntent = new Intent();
		localIntent.setType("image/*");
		localIntent.setAction(Intent.ACTION_GET_CONTENT);
		Intent localIntent2 = Intent.createChooser(localIntent, "选择图片");
		startActivityForResult(localIntent2, RETURN_PHOTO_CODE);
	}
	
	/**
	 * Both branches find the image's file path through the MediaStore DATA column, trim it, store
	 * it in c_cur_uppic for upload, and preview the decoded bytes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 

		ContentResolver resolver = getContentResolver(); 
		
		switch (requestCode) {
			//照相
			case RETURN_CAMERA_CODE:
				
				// Any exception in the camera branch ends silently, while the gallery branch shows
				// a message.
				try { 
					Uri photoUri = null;

					File f = new File(SD_CARD_TEMP_DIR);
					
					// 将拍照图片加入系统图库
					try {
		                // insertImage copies the captured file into the system gallery and returns
		                // a content URI string; querying that URI gives the file path below.
		                photoUri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(),
		      		      f.getAbsolutePath(), null, null));
		           
		            } catch (FileNotFoundException e) {
		                e.printStackTrace();
		            }
		            
					String[] proj1 = { MediaStore.Images.Media.DATA };  
					Cursor cursor1 = getContentResolver().query(photoUri,proj1,null,null,null);	
					int column_index1 = cursor1.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					cursor1.moveToFirst();
		
					String imgSRC = cursor1.getString(column_index1);// 获取路径
					cursor1.close();
		    		// Removes everything up to and including "/mnt": "/mnt/sdcard/DCIM/a.jpg"
		    		// becomes "/sdcard/DCIM/a.jpg". Paths without "/mnt" are unchanged.
		    		if (imgSRC.indexOf("/mnt")>=0){		    			
		    			imgSRC = imgSRC.substring(imgSRC.indexOf("/mnt")+4);
		    		}
					c_cur_uppic = imgSRC;
					 
					mContent = ((pubapplication)this.getApplication()).readStream(resolver.openInputStream(Uri .parse(photoUri.toString())));
					myBitmap = ((pubapplication)this.getApplication()).getPicFromBytes(mContent, null);
					if (myBitmap != null) {
						img_userupdate_userpic.setImageBitmap(myBitmap);
					}
				} catch (FileNotFoundException e) { 
		
				} catch (Exception e) { 
		
				} 
				break;
			case RETURN_PHOTO_CODE:
				
				try { 
					Uri originalUri = null;

					// The URI is taken only when the pick succeeded and returned data; otherwise
					// it stays null.
					if (intent != null && resultCode == RESULT_OK) {
						originalUri = intent.getData(); // 获得图片的uri
					}
					
					String[] proj = { MediaStore.Images.Media.DATA };  
					Cursor cursor = getContentResolver().query(originalUri,proj,null,null,null);		
					String imgSRC;
					// The finally block closes the cursor even if the column lookup or read
					// throws.
					try {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					cursor.moveToFirst();
		
					
						imgSRC = cursor.getString(column_index);// 获取路径
					} finally {
						cursor.close();
					}
					if (imgSRC.indexOf("/mnt")>=0){
		    			imgSRC = imgSRC.substring(imgSRC.indexOf("/mnt")+4);
		    		}
					
					mContent = ((pubapplication)this.getApplication()).readStream(resolver.openInputStream(Uri  .parse(originalUri.toString())));
					c_cur_uppic = imgSRC;
					//图片库中选择
					myBitmap = ((pubapplication)this.getApplication()).getPicFromBytes(mContent, null);
					if (myBitmap != null) {
						img_userupdate_userpic.setImageBitmap(myBitmap);
					}
					
				} catch (FileNotFoundException e) { 
					// The message appears only when the picker reported RESULT_OK, so a cancelled
					// pick ends without one.
					if (resultCode == RESULT_OK) {
						((pubapplication)getApplication()).showpubToast("对不起，图片读取失败！");
					}
				} catch (Exception e) { 
					if (resultCode == RESULT_OK) {
						((pubapplication)getApplication()).showpubToast("对不起，图片读取失败！");
					}
				} 
				break;
		}
	} 
	
	
	
}

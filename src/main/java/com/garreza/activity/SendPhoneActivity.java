/*
 * Collects a phone number for registration or password recovery and forwards it to
 * CheckPhoneActivity. The launching intent's phonetype extra picks the path. For "reg", the number
 * is first checked against the server, and the user moves on only when no account exists. Any
 * other value goes straight to the password-recovery flow. The next button requires the agreement
 * checkbox and a number accepted by isMobile before either path runs.
 */
package com.garreza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.talvalio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPhoneActivity extends AbActivity {
	
 EditText et_phone;
 Button   btn_next;
 CheckBox cb_agree;
 AbHttpUtil httpUtil;
 TextView txt_agree;
 /**
  * Mode read from the launching intent's extras; onCreate needs the extras to exist, and the click
  * handler needs phonetype to be non-null.
  */
 String phonetype;
 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_sendphone);    
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
        		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);         
		AbTitleBar mAbTitleBar = this.getTitleBar();

		mAbTitleBar.setTitleText("填写手机号");
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackgroundColor(Color.parseColor("#EE3A8C"));
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);	
		txt_agree = (TextView)findViewById(R.id.txt_agree);
		et_phone = (EditText)findViewById(R.id.et_phone);
		btn_next = (Button)findViewById(R.id.btn_next);
		cb_agree = (CheckBox)findViewById(R.id.cb_agree);
		Intent intent = getIntent(); 
		phonetype = intent.getExtras().getString("phonetype"); 

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order, agreement first and then phone format, so an unchecked box
				// shows the agreement toast even when the number is also invalid.
				if(cb_agree.isChecked())
				  {
					 if(isMobile(et_phone.getText().toString()))
					 {
						 // The comparison ignores case, so "REG" also selects registration; any
						 // other value is treated as password recovery.
						 if(phonetype.equalsIgnoreCase("reg")){
							 getuserexist(et_phone.getText().toString());
						 }
						 else
						 {
							 Intent intent = new Intent(SendPhoneActivity.this, CheckPhoneActivity.class);
							 Bundle b = new Bundle(); 
							 b.putString("phone",et_phone.getText().toString());
							 // This path skips the server existence check.
							 b.putString("phonetype", "findpwd");
							 intent.putExtras(b); 
					         startActivity(intent);						 
						 }

					 }
					 else
					 {
					     Toast toast = Toast.makeText(getApplicationContext(), "请正确的手机号码！", Toast.LENGTH_SHORT);
    	                 toast.show();
					 }		
				  }
				  else
				  {
				     Toast toast = Toast.makeText(getApplicationContext(), "必须同意理财服务协议才能进行下一步操作！", Toast.LENGTH_SHORT);
                     toast.show();
				  }			
			}
	    	
	    });
		
		txt_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   Intent intent = new Intent(SendPhoneActivity.this, AgreementActivity.class);
	           startActivity(intent);
			}
	    	
	    });
		
		// Assigned after the listeners are set, which is enough because clicks are handled only
		// after onCreate returns.
		httpUtil = AbHttpUtil.getInstance(this);
    }
 
    /**
     * Runs the existence check through an AbTask item whose update callback first removes any
     * dialog and then posts the query.
     */
    public void getuserexist(final String phone)
    {
 	   AbTask mAbTask = AbTask.newInstance();
       AbTaskItem item = new AbTaskItem();
	   item.setListener(new AbTaskListener() {
		
		@Override
		public void update() {
			AbDialogUtil.removeDialog(SendPhoneActivity.this);   
    	    final String urlString = "http://api.forum.example/UserHandler.ashx";
 		    AbRequestParams params = new AbRequestParams(); 
 		    params.put("action","getuserexist");		
 		    params.put("phone",phone);		
		    httpUtil.post(urlString, params,
				new AbStringHttpResponseListener() {
			    @Override
				public void onSuccess(int statusCode, String content) {
			    	
				 	 try {
				 		 	JSONObject result = new JSONObject(content);
				 		 	
				            String tip = (String) result.get("tip");
				            String res = (String) result.get("res");
				           
			            // A res of True means an account already exists for this number, so
			            // registration stops with a toast.
			            if (res.equalsIgnoreCase("True")) {
			            	AbToastUtil.showToast(SendPhoneActivity.this, "账号已经存在");			
			            }
			            else
			            {
			                Intent intent = new Intent(SendPhoneActivity.this, CheckPhoneActivity.class);
			            	Bundle b = new Bundle(); 
				            b.putString("phone",phone);
				            // phonetype tells CheckPhoneActivity which flow it continues.
				            b.putString("phonetype", "reg");
							intent.putExtras(b); 
					        startActivity(intent);	
			            }
	 
				        } catch (JSONException e) {
							// A malformed reply only prints the stack trace; the user gets no
							// message and stays on this screen.
							e.printStackTrace();
						}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {				
                    // Uses the error's message as the toast text.
                    AbToastUtil.showToast(SendPhoneActivity.this, error.getMessage());
				}
		     });
		
		}
	  });
	  mAbTask.execute(item); 
    }
 
    /**
     * Accepts exactly 11 digits that start with 1 and have 3, 4, 5 or 8 as the second digit. For
     * example, 13812345678 passes, 12812345678 fails on its second digit, and 1381234567 fails
     * because it has only 10 digits.
     */
    public static boolean isMobile(String str) { 
	     Pattern p = null;
	     Matcher m = null;
	     boolean b = false; 
	     p = Pattern.compile("^[1][3458][0-9]{9}$"); //验证手机号
	     m = p.matcher(str); 
	     b = m.matches(); 
	     return b; 
     }  
}

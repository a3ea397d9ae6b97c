/*
 * Lets the user rate one order's goods on four star bars, write a text review and post it to the
 * server. setRootView reads the order id, goods id and image url from the launching intent.
 * initData requires all three to be non-empty; it then preloads every bar with 5 stars and shows
 * the image, and otherwise it toasts and closes. Bar changes update four int fields, and the text
 * box shows a live character count. On submit the text is checked for emptiness and a
 * 500-character limit, the common parameters plus the ratings are posted, and the JSON reply
 * either returns to the order screen or shows an error in txt_notice.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.ratingbar.MyRatingBar;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.MyOrderFactory;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class AloneEvaluateActivity extends KJActivity {
	
	@BindView(id=R.id.im_good_image)private ImageView im_good_image;
	@BindView(id=R.id.MB_goods_star)private MyRatingBar MB_goods_star;
	@BindView(id=R.id.MB_describe_star)private MyRatingBar MB_describe_star;
	@BindView(id=R.id.MB_service_star)private MyRatingBar MB_service_star;
	@BindView(id=R.id.MB_speed_star)private MyRatingBar MB_speed_star;
	@BindView(id=R.id.txt_evaluationinf)private EditText txt_evaluationinf;
	@BindView(id=R.id.txt_num)private TextView txt_num;//已输入字数
	@BindView(id=R.id.txt_notice)private TextView txt_notice;	//提示文字
	@BindView(click=true,id = R.id.btn_submit)private Button btn_submit;//提交按钮
	@BindView(id = R.id.index_center_txt)private TextView index_center_txt;
	@BindView(click=true,id = R.id.index_left_arrow)private ImageButton index_left_arrow;
	@BindView(click=true,id = R.id.img_backtohome)private ImageButton img_backtohome;
	
	/**
	 * Client used by IfSubmit for the asynchronous post.
	 */
	KJHttp kjh = new KJHttp();
	HttpParams params = new HttpParams();
	PostBack pb=new PostBack();     
	/**
	 * Scratch holder for the last color list looked up; every writer loads it and applies it at
	 * once, so no value carries over between uses.
	 */
	ColorStateList csl;
	/**
	 * Set only in the valid branch of initData; errornotice, rightnotice and the text watcher read
	 * it.
	 */
	Resources resource;
	/**
	 * Inner bars of the four MyRatingBar widgets, captured in initData so the shared change
	 * listener can tell by reference which widget fired.
	 */
	RatingBar goods,describe,service,speed;
	/**
	 * Extras from the launching intent; each stays null when its extra is missing, which initData
	 * treats the same as an empty value.
	 */
	String oid,gid,imgurl;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_alone);
		//用来结束activity
		SysExitUtil.activityList.add(this);
		Intent intent = getIntent();
		if(intent.hasExtra("oid")){
			oid=intent.getStringExtra("oid");//獲得oid
		}
		if(intent.hasExtra("gid")){
			gid=intent.getStringExtra("gid");//獲得gid
		}
		if(intent.hasExtra("imgurl")){
			imgurl=intent.getStringExtra("imgurl");//獲得商品圖片
		}
	}
	   /**
    * initData:(初始化 显示数据).
    */
	@Override
	public void initData() {
		// All three extras must be present and non-empty; for example, an intent carrying oid and
		// gid but no imgurl leaves imgurl null and takes the else branch.
		if(oid != null && gid != null && imgurl != null
				&& !oid.equals("") && !gid.equals("") && !imgurl.equals("")){
			index_center_txt.setText("\u8bc4\u4ef7\u6652\u5355");
			// Starting at 5 matches the defaults of goodsStar and the other three fields, so a bar
			// the user never touches still submits 5.
			MB_goods_star.setRating(5);//设置星标的初始数
			MB_describe_star.setRating(5);
			MB_service_star.setRating(5);
			MB_speed_star.setRating(5);
			// Captured after the bars are set up so the identity checks in orbcl have targets.
			goods=MB_goods_star.ratingBar;
			describe=MB_describe_star.ratingBar;
			service=MB_service_star.ratingBar;
			speed=MB_speed_star.ratingBar;
			ImageLoader.getInstance().displayImage(imgurl, im_good_image);
			Function.IfLogin(this);
			resource = getBaseContext().getResources();
		}else{
			ViewInject.toast("\u5546\u54c1\u4f20\u8f93\u6709\u8bef");
			// Closes the screen because a review cannot be tied to an order without these values.
			finish();
		}
	}
	   /**
    * initWidget:(监听焦点事件).
    * 1、星标改变时记录所选星数
    * 2、显示已输入的字数
    */
	@Override
	public void initWidget() {
		super.initWidget();
		// One listener serves all four bars and tells them apart inside onRatingChanged.
		MB_goods_star.setOnRatingBarChangeListener(orbcl);
		MB_describe_star.setOnRatingBarChangeListener(orbcl);
		MB_service_star.setOnRatingBarChangeListener(orbcl);
		MB_speed_star.setOnRatingBarChangeListener(orbcl);
		txt_evaluationinf.addTextChangedListener(new TextWatcher(){
			//输入结束后显示字数，超过500字时标红
			public void afterTextChanged(Editable s){
	            // Counts the trimmed text, so leading and trailing spaces are not counted; for
	            // example "  ab " shows 2.
	            String evaluationinf = txt_evaluationinf.getText().toString().trim();
	            int needtostr = evaluationinf.length();
	            // The limit is strict: exactly 500 characters keeps the normal color and 501 turns
	            // red, matching the length check in IfSubmit.
	            if(needtostr > 500){
	            	csl = resource.getColorStateList(R.color.red);//直接指定字体的颜色为红色
					txt_num.setTextColor(csl);
	            }else{
	            	csl = resource.getColorStateList(R.color.text_black_hui);
	            	txt_num.setTextColor(csl);
	            }
	            txt_num.setText(String.valueOf(needtostr));
			} 
			//输入之前
			public void beforeTextChanged(CharSequence s, int start, int count,int after){
				
			} 
			//输入过程中
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		txt_evaluationinf.setOnFocusChangeListener(
				new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						
						// Checks the view's current focus rather than the hasFocus argument;
						// validation runs only once the box has lost focus, and gaining focus does
						// nothing.
						if(!txt_evaluationinf.hasFocus()){
							String evaluationinf = txt_evaluationinf.getText().toString().trim();
							if(evaluationinf.equals("")){
								errornotice("\u8bc4\u4ef7\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
							}else if(evaluationinf.length() > 500){
								errornotice("\u8bc4\u4ef7\u5185\u5bb9\u4e0d\u80fd\u8d85\u8fc7500\u5b57");
							}else{								
								// An empty message in the normal color clears any earlier error;
								// it cannot equal the success literal in rightnotice, so the
								// screen stays open.
								rightnotice("");
							}
						}
					}
				});
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Only views bound with click=true reach here: the submit button, the back arrow and the
		// home button.
		switch (v.getId()) {
		case R.id.btn_submit:
			SubmitEvaluate();
			break;
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.img_backtohome:
			Function.backtohome(this);
			break;
		default:
			break;
		}
	}
	   /** 
    * SubmitEvaluate:(提交评价). 
    * 参数包括{oid:订单号、desccredit、servicecredit、deliverycredit、scores、content}
    */
	private void SubmitEvaluate(){
		//提交
		IfSubmit();
	}
	
	RatingBar.OnRatingBarChangeListener orbcl = new RatingBar.OnRatingBarChangeListener() {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
			// Compares by reference with the inner bars captured in initData, and a bar matching
			// none of the four is ignored. The rating argument is not used; each field takes the
			// widget's getNum value instead.
			if(ratingBar == goods){
				goodsStar = MB_goods_star.getNum();
			}else if(ratingBar == describe){
				describeStar = MB_describe_star.getNum();
			}else if(ratingBar == service){
				serviceStar = MB_service_star.getNum();
			}else if(ratingBar == speed){
				speedStar = MB_speed_star.getNum();
			}
		}
	};
	/**
	 * Values posted by IfSubmit; they start at 5 like the bars and change only through orbcl.
	 */
	int goodsStar=5,describeStar=5,serviceStar=5,speedStar=5;
	   /** 
    * IfSubmit:(校验后提交). 
    * 评价内容不能为空且不超过500字，校验通过后提交评价
    */
	private void IfSubmit(){
		// Trims before checking, so text made only of spaces counts as empty, and the trimmed text
		// is what gets sent.
		final String evaluate= txt_evaluationinf.getText().toString().trim();
		if(evaluate.equals("")){
			errornotice("\u8bc4\u4ef7\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
			return;
		}else if(evaluate.length() > 500){
			errornotice("\u8bc4\u4ef7\u5185\u5bb9\u4e0d\u80fd\u8d85\u8fc7500\u5b57");
			return;
		}
		// Shown in the normal color before the request; it is not the success literal, so
		// rightnotice does not close the screen yet.
		rightnotice("\u6b63\u5728\u63d0\u4ea4\uff0c\u8bf7\u7a0d\u540e");
		// Built fresh for each submit so that parameters from an earlier attempt never linger.
		HttpParams params = new HttpParams();
		// Shared parameters from Function.CommonPara_id are copied in first, and the review fields
		// are added after them.
		Hashtable ht = Function.CommonPara_id();//共用参数
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id = (String) ia.next();
			String key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("oid", oid);
		// Mapping: desccredit takes the describe bar, servicecredit the service bar,
		// deliverycredit the speed bar and scores the goods bar.
		params.put("desccredit", describeStar);
		params.put("servicecredit", serviceStar);
		params.put("deliverycredit", speedStar);
		params.put("scores", goodsStar);
		params.put("content", evaluate);//评价
		// The callbacks run later, so nothing after this call sees the result; a network failure
		// only sets the generic failure notice, without a toast.
		kjh.post(Constants.resetpassfirst+Constants.evaluation,params, new HttpCallBack() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				JsonEvaluationinfPostBack(t);
			}

			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				errornotice("\u8bc4\u4ef7\u63d0\u4ea4\u5931\u8d25");
			}
		});
	}
	   /** 
    * JsonEvaluationinfPostBack:(提交评价返回). 
    */
	private void JsonEvaluationinfPostBack(String response){
		try {
			JSONObject mainObject = new JSONObject(response);
			// A state of "1" means success. Any other state requires an "errorcode" key, or a
			// JSONException is thrown and the failure notice is shown.
			String flag = mainObject.getString("state");
			if(flag.equals("1")){	//评价成功
				ViewInject.toast(AloneEvaluateActivity.this, "\u8bc4\u4ef7\u6210\u529f");
				Log.d("mayitao", "OK");
				// Passing this exact literal makes rightnotice jump back to the order screen and
				// finish.
				rightnotice("\u8bc4\u4ef7\u6210\u529f");
			}else{					//评价提交不成功
				String errorcode = mainObject.getString("errorcode");
				// Codes 202 and 203 each get a toast plus a matching notice; any other code gets
				// the generic notice and its own toast.
				if(errorcode.equals("202")){	//202―必要参数缺少
					ViewInject.toast("\u5fc5\u8981\u53c2\u6570\u7f3a\u5c11");
					errornotice("\u5fc5\u8981\u53c2\u6570\u7f3a\u5c11");
				}else if(errorcode.equals("203")){	//203―请求错误
					ViewInject.toast("\u8bf7\u6c42\u9519\u8bef");
					errornotice("\u8bf7\u6c42\u9519\u8bef\uff0c\u9519\u8bef\u4ee3\u7801203");
				}else{
					errornotice("\u8bc4\u4ef7\u63d0\u4ea4\u5931\u8d25");
					ViewInject.toast("\u8bc4\u4ef7\u63d0\u4ea4\u5931\u8d25\uff0c\u9519\u8bef\u4ee3\u7801102");
				}
			}
		} catch (JSONException e) {
			Log.d("pp", "\u5546\u54c1\u8bc4\u4ef7\u53d1\u751f\u9519\u8bef"+e.toString());
			e.printStackTrace();
			errornotice("\u8bc4\u4ef7\u63d0\u4ea4\u5931\u8d25");
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	//错误提示并红色显示
	private void errornotice(String errortext){
		// Red marks errors, and each call replaces the previous notice text.
		csl = resource.getColorStateList(R.color.red);
		txt_notice.setTextColor(csl);
		txt_notice.setText(errortext);
	}
	//提示
	private void rightnotice(String righttext){
		Log.d("mayitao", "aa");
		csl = resource.getColorStateList(R.color.cornflowerblue);
		txt_notice.setTextColor(csl);
		txt_notice.setText(righttext);
		//评价成功，返回订单界面
		if(righttext.equals("\u8bc4\u4ef7\u6210\u529f")){
			// 获取你将要跳入的Activity
			MyOrderActivity hao = (MyOrderActivity) MyOrderFactory.MyOrderActivity;
			hao.setjumpchecked();
			finish();
		}
	}
}

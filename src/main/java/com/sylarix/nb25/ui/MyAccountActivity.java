/*
 * Shows the account details handed in through intent extras (avatar URL, username, nickname, sex,
 * birthday as epoch seconds) and lets the user change the avatar, nickname, gender and birthday.
 * widgetClick opens a chooser dialog, a date picker or a child activity, and their results come
 * back through onActivityResult, which updates the label and calls BData to post that one field to
 * the server. The avatar takes a longer path: gallery or camera, then startPhotoZoom's crop, then
 * getImageToView, then BHeadphoto's file upload, then JsonQualificationPhotoInfo, which posts the
 * returned relative URL through BData. startPhotoZoom sets cropheadphotofil, which BHeadphoto
 * later uploads, so the crop must run before the upload.
 */
package com.sylarix.nb25.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;
import com.sylarix.nb25.utils.Tools;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class MyAccountActivity extends KJActivity {
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	// 拍照时用到的标志
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * onActivityResult switches on these request codes (IMAGE 0, CAMERA 1, RESULT 2, GENDER 3,
	 * NICKNAME 4), so each must stay distinct.
	 */
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int GENDER_OK_CODE = 3;
	private static final int NICKNAME_OK_CODE = 4;
	/**
	 * The camera writes to this name in the external storage root, and onActivityResult rebuilds
	 * the same path to read the photo back, so both places must use this constant.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * The crop step writes here, and BHeadphoto uploads this file rather than the returned bitmap.
	 */
	private static final String CROP_IMAGE_FILE_NAME = "cropfaceImage.jpg";

	@BindView(click = true, id = R.id.im_head_edit)
	private RelativeLayout im_head_edit;
	@BindView(click = true, id = R.id.im_nickname_edit)
	private RelativeLayout im_nickname_edit;
	@BindView(click = true, id = R.id.im_gender_edit)
	private RelativeLayout im_gender_edit;
	@BindView(click = true, id = R.id.im_birthday_edit)
	private RelativeLayout im_birthday_edit;
	@BindView(id = R.id.im_head_photo)
	private ImageView im_head_photo;
	@BindView(id = R.id.txt_username)
	private TextView txt_username;
	@BindView(id = R.id.txt_nickname)
	private TextView txt_nickname;
	@BindView(id = R.id.txt_gender)
	private TextView txt_gender;
	@BindView(id = R.id.txt_birthday)
	private TextView txt_birthday;

	KJHttp kjh = new KJHttp();
	HttpParams params = new HttpParams();
	DatePickDialog datePickDialog;
	private String[] items = new String[] { "本地上传", "拍照上传" };
	/**
	 * bthtimestamp holds the birthday as a string of epoch seconds for the server, while birthday
	 * holds the formatted "yyyy年MM月dd日" text shown on screen.
	 */
	String headphoto = "", username = "", nickname = "", gender = "",
			birthday = "", bthtimestamp = "", relativeurl = "";
	/**
	 * The picker's month plus one, so it runs 1 to 12.
	 */
	int showMonth;
	File tempFile, headphotofile, cropheadphotofil;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_myaccount);
		// Registers this screen in SysExitUtil.activityList; onDestroy removes it, so the list
		// does not keep a finished activity.
		SysExitUtil.activityList.add(this);
		// 获取 传送过来的值
		Intent intent = getIntent();
		// The extras are checked in a fixed order, and the first missing one toasts and finishes;
		// the fields after it keep their "" defaults.
		if (!intent.hasExtra("imgurl")) {
			ViewInject.toast("用户头像传输有误");
			finish();
		} else {
			headphoto = intent.getStringExtra("imgurl");
			if (!intent.hasExtra("username")) {
				ViewInject.toast("用户名传输有误");
				finish();
			} else {
				username = intent.getStringExtra("username");
				if (!intent.hasExtra("nickname")) {
					ViewInject.toast("用户昵称传输有误");
					finish();
				} else {
					nickname = intent.getStringExtra("nickname");
					if (!intent.hasExtra("sex")) {
						ViewInject.toast("用户性别传输有误");
						finish();
					} else {
						gender = intent.getStringExtra("sex");
						if (!intent.hasExtra("birthday")) {
							ViewInject.toast("用户出生年月日传输有误");
							finish();
						} else {
							bthtimestamp = intent.getStringExtra("birthday");
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysExitUtil.activityList.remove(this);
	}

	@Override
	public void initData() {
		index_center_txt.setText("我的账户");
		// 用户头像
		// 获得时间戳
		Long tsLong = System.currentTimeMillis() / 1000;
		// Appending the current second as a query parameter changes the URL each second, so the
		// image loader does not reuse an avatar cached under an earlier URL after an upload.
		String ts = tsLong.toString();
		String aa = headphoto + "?t=" + ts;
		ImageLoader.getInstance().displayImage(aa, im_head_photo);
		// 用户名
		txt_username.setText(username);
		// 昵称
		txt_nickname.setText(nickname);
		// 生日时间戳转换
		if (bthtimestamp.equals("null") || bthtimestamp.equals("")) {
			txt_birthday.setText("");
		} else {
			birthday = getStrTime(bthtimestamp);
			txt_birthday.setText(birthday);
		}
		// 性别
		if (gender.equals("男") || gender.equals("女") || gender.equals("保密")) {
			txt_gender.setText(gender);
		} else {
			txt_gender.setText("");
		}
	}

	// 时间戳转换成字符窜
	public static String getStrTime(String bth_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		long lcc_time = Long.valueOf(bth_time);
		return sdf.format(new Date(lcc_time * 1000));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.im_head_edit:
			showDialog();
			break;
		case R.id.im_nickname_edit:
			JumpNickName();
			break;
		case R.id.im_gender_edit:
			JumpGender();
			break;
		case R.id.im_birthday_edit:
			ShowDate();
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("修改头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The positions match the items array: 0 is "本地上传" (gallery), 1 is "拍照上传"
						// (camera).
						switch (which) {
						case 0:
							// 本地
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							// 拍照
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// !!!设置拍照照片的临时存储地址
							if (Tools.hasSdcard()) {
								headphotofile = new File(
										Environment.getExternalStorageDirectory(),
										IMAGE_FILE_NAME);
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(headphotofile));
							}
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
							break;
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Tools.hasSdcard()) {
					tempFile = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					// 调用系统裁剪图片
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(MyAccountActivity.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			case GENDER_OK_CODE:
				// Sex codes sent to the server: 男 → 1, 女 → 2, 保密 → 3. Any other string updates the
				// label but posts nothing.
				if (resultCode == RESULT_OK) {
					String returnedData = data.getStringExtra("genderinf");
					txt_gender.setText(returnedData);
					if (returnedData.equals("男")) {
						BData("sex", "1");
					} else if (returnedData.equals("女")) {
						BData("sex", "2");
					} else if (returnedData.equals("保密")) {
						BData("sex", "3");
					}
				}
				break;
			case NICKNAME_OK_CODE:
				if (resultCode == RESULT_OK) {
					// The key "nocknameinf" must match the one NickNameActivity.BackInf writes.
					String nicknameinf = data.getStringExtra("nocknameinf");
					txt_nickname.setText(nicknameinf);
					BData("nickname", nicknameinf);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 重新设置图片大小 *
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 320×320. Output is written to cropheadphotofil for the
		// upload and also returned as a bitmap in "data" (return-data) for display; it arrives as
		// RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // 设置剪切
		intent.putExtra("aspectX", 1); // aspectX aspectY 图片的宽和比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320); // 图片存储的宽和高
		intent.putExtra("outputY", 320);
		// 自定义头像保存位置
		cropheadphotofil = new File(
				Environment.getExternalStorageDirectory(),
				CROP_IMAGE_FILE_NAME);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cropheadphotofil));
		intent.putExtra("return-data", true); // 是否将数据保留在Bitmap中返回
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 取出缩放后的 图片信息
	 */
	private void getImageToView(Intent data) {
		// Only the returned bitmap is used for the preview; the upload that follows sends the crop
		// file on disk.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);

			im_head_photo.setImageDrawable(drawable);
			// 保存上传头像
			BHeadphoto();
		}
	}

	// 头像上传
	private void BHeadphoto() {
		// Starts from fresh params so no field from an earlier BData call goes along with the
		// file. It adds every pair from Function.CommonPara_id, then the crop file under "avatar".
		params = new HttpParams();
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id, key_value;
			key_id = (String) ia.next();
			key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("avatar", cropheadphotofil);
		kjh.post(Constants.photouploadfirst + Constants.headphotoupload, params,
				new HttpCallBack() {
					// 返回数据
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JsonQualificationPhotoInfo(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast(Constants.weberrordes
								+ Constants.weberrorcode + errorNo
								+ Constants.weberrormsg + strMsg);
					}
				});
	}

	// 解析返回头像数据
	public void JsonQualificationPhotoInfo(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			String statecode = mainObject.getString("state");
			// A state of "1" means the upload succeeded. The returned relativeurl is then sent by
			// a second request, BData("avatar", …), so an avatar change takes two posts.
			if (statecode.equals("1")) {
				relativeurl = mainObject.getString("relativeurl");
				BData("avatar", relativeurl);
			} else {
				Function.DealStateNot1(MyAccountActivity.this, mainObject,
						"我的账户页面出错", "获取头像数据错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(MyAccountActivity.this, "我的账户页面出错",
					"获取头像数据错误：" + e.toString());
		}
	}

	// 提交用户信息给服务器
	private void BData(String type, String message) {
		// 每次提交用新的参数，不带上之前修改的字段和头像文件
		params = new HttpParams();
		Hashtable ht = Function.CommonPara_id();
		Iterator ia = ht.keySet().iterator();
		while (ia.hasNext()) {
			String key_id, key_value;
			key_id = (String) ia.next();
			key_value = (String) ht.get(key_id);
			params.put(key_id, key_value);
		}
		params.put("up_type", type);
		params.put(type, message);

		kjh.post(Constants.resetpassfirst + Constants.myaccount, params,
				new HttpCallBack() {
					// 返回数据
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JsonQualificationInfo(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast(Constants.weberrordes
								+ Constants.weberrorcode + errorNo
								+ Constants.weberrormsg + strMsg);
					}
				});
	}

	// 解析返回数据
	public void JsonQualificationInfo(String response) {
		try {
			JSONObject mainObject = new JSONObject(response);
			String statecode = mainObject.getString("state");
			// On state "1" the server's "info" text is toasted; other states go to
			// Function.DealStateNot1, and malformed JSON opens an error dialog.
			if (statecode.equals("1")) {
				String info = mainObject.getString("info");
				ViewInject.toast(info);
			} else {
				Function.DealStateNot1(MyAccountActivity.this, mainObject,
						"我的账户页面出错", "设置用户信息错误");
			}
		} catch (JSONException e) {
			Function.AlertErrorDialog(MyAccountActivity.this, "我的账户页面出错",
					"设置用户信息错误：" + e.toString());
		}
	}

	private void JumpNickName() {
		Intent intent = new Intent(this, NickNameActivity.class);
		// Passes the current label, trimmed. NickNameActivity finishes at once on an empty value,
		// so a blank nickname cannot be edited from here.
		String nockname = txt_nickname.getText().toString().trim();
		intent.putExtra("nocknameinf", nockname);
		startActivityForResult(intent,
				NICKNAME_OK_CODE);
	}

	private void JumpGender() {
		Intent intent = new Intent(this, GenderActivity.class);
		String gender = txt_gender.getText().toString().trim();

		intent.putExtra("genderinf", gender);

		startActivityForResult(intent, GENDER_OK_CODE);
	}

	private void ShowDate() {
		datePickDialog = new DatePickDialog(this, new DatePickDialog.IgetDate() {

			public void getDate(int year, int month, int day) {
				// The picker's month is 0-based. For example, year 1990, month 2, day 5 gives
				// showMonth 3 and "1990年03月5日". Only the month is zero-padded; getTime still
				// parses the unpadded day because the fields are separated by the Chinese
				// characters.
				showMonth = month + 1;
				if (showMonth < 10) {
					birthday = String.valueOf(year) + "年" + 0 + showMonth + "月"
							+ day + "日";
				} else {
					birthday = String.valueOf(year) + "年" + showMonth + "月" + day
							+ "日";
				}
				txt_birthday.setText(birthday);
				// 生日时间戳转换
				bthtimestamp = getTime(birthday);
				BData("birthday", bthtimestamp);
			}
		}, "日期选择", "确定", "取消");
		datePickDialog.show();
	}

	// 字符窜转时间戳
	public String getTime(String birthday_time) {
		// Parses in the default time zone and returns whole seconds as an int string. If parsing
		// fails, date keeps its initial value of now, so the current time is sent as the birthday.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		try {
			// 要显示的时间型字符串
			date = sf.parse(birthday_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 将date型时间转换成秒
		Long aa = date.getTime() / 1000;
		int mm = aa.intValue();
		return String.valueOf(mm);
	}
}

/*
 * Collects an after-sales request for one purchased item. It shows the item from the goodinfo
 * extra, lets the user choose return or repair, pick a count between 1 and the bought quantity,
 * write a description, and attach gallery images in three slots. State lives in fields:
 * servicetype, num and imguri. Each image slot's index is also the request code for the picker, so
 * onActivityResult knows which slot to fill.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 申请售后：商品信息、退货/维修、数量、问题描述、最多三张图片（没有提交接口，不发送请求）
 */
public class AskForServiceActivity extends KJActivity {
	@BindView(click = true, id = R.id.index_left_arrow)
	private ImageButton index_left_arrow;
	@BindView(id = R.id.index_center_txt)
	private TextView index_center_txt;
	@BindView(id = R.id.goods_image)
	private ImageView goods_image;
	@BindView(id = R.id.goods_name)
	private TextView goods_name;
	@BindView(id = R.id.goods_price)
	private TextView goods_price;
	@BindView(id = R.id.goods_num)
	private TextView goods_num;
	@BindView(click = true, id = R.id.txt_tuihuo)
	private TextView txt_tuihuo;
	@BindView(click = true, id = R.id.txt_weixiu)
	private TextView txt_weixiu;
	@BindView(click = true, id = R.id.txt_jian)
	private TextView txt_jian;
	@BindView(click = true, id = R.id.txt_jia)
	private TextView txt_jia;
	@BindView(id = R.id.txt_topnum)
	private TextView txt_topnum;
	@BindView(id = R.id.txt_feedback)
	private EditText txt_feedback;
	@BindView(click = true, id = R.id.img_addimg1)
	private ImageView img_addimg1;
	@BindView(click = true, id = R.id.img_addimg2)
	private ImageView img_addimg2;
	@BindView(click = true, id = R.id.img_addimg3)
	private ImageView img_addimg3;

	/**
	 * 订单id、订单号、图片、名称、价格、购买数量
	 */
	ArrayList<String> goodinfo;
	// 服务类型：tuihuo 退货，weixiu 维修
	String servicetype = "tuihuo";
	/**
	 * num starts at 1 and is kept within 1..maxnum by the plus and minus handlers; maxnum is
	 * replaced by the bought count in initData.
	 */
	int num = 1;
	int maxnum = 1;
	// 三个图片位选中的图片uri，空表示未选
	String[] imguri = { "", "", "" };
	/**
	 * Same order as imguri, so index i in both arrays refers to the same slot.
	 */
	ImageView[] imgs;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_askforafterservice);
		SysExitUtil.activityList.add(this);
		// Read in setRootView so goodinfo is ready when initData indexes into it.
		goodinfo = getIntent().getStringArrayListExtra("goodinfo");
	}

	@Override
	public void initData() {
		index_center_txt.setText("申请售后");
		imgs = new ImageView[] { img_addimg1, img_addimg2, img_addimg3 };
		ImageLoader.getInstance().displayImage(goodinfo.get(2), goods_image);
		goods_name.setText(goodinfo.get(3));
		goods_price.setText("￥" + goodinfo.get(4));
		goods_num.setText("× " + goodinfo.get(5));
		// Parsed from index 5, e.g. "3" lets num move through 1, 2, 3; a non-numeric count throws
		// NumberFormatException.
		maxnum = Integer.parseInt(goodinfo.get(5));
		txt_topnum.setText(String.valueOf(num));
		// Applies the return styling at start so both buttons begin in a consistent state.
		ChangeType("tuihuo");
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.index_left_arrow:
			finish();
			break;
		case R.id.txt_tuihuo:
			ChangeType("tuihuo");
			break;
		case R.id.txt_weixiu:
			ChangeType("weixiu");
			break;
		case R.id.txt_jian:
			// At 1, pressing minus only shows the toast, so num stays 1.
			if (num > 1) {
				num--;
				txt_topnum.setText(String.valueOf(num));
			} else {
				ViewInject.toast("申请数量不能少于1件");
			}
			break;
		case R.id.txt_jia:
			// With maxnum 2, pressing plus at 2 shows the toast and num stays 2.
			if (num < maxnum) {
				num++;
				txt_topnum.setText(String.valueOf(num));
			} else {
				ViewInject.toast("申请数量不能超过购买数量");
			}
			break;
		case R.id.img_addimg1:
			ClickImg(0);
			break;
		case R.id.img_addimg2:
			ClickImg(1);
			break;
		case R.id.img_addimg3:
			ClickImg(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择退货或维修
	 */
	private void ChangeType(String type) {
		servicetype = type;
		Resources resource = getResources();
		// The chosen button gets red text and a red rounded background, and the other goes back to
		// grey; any type other than "tuihuo" is treated as repair.
		TextView on = type.equals("tuihuo") ? txt_tuihuo : txt_weixiu;
		TextView off = type.equals("tuihuo") ? txt_weixiu : txt_tuihuo;
		on.setTextColor(resource.getColorStateList(R.color.text_qian_red));
		on.setBackgroundResource(R.drawable.background_corners_red);
		off.setTextColor(resource.getColorStateList(R.color.text_black_hui));
		off.setBackgroundResource(R.drawable.background_corners);
	}

	/**
	 * 空图片位从相册选图，已有图片则放大查看
	 */
	private void ClickImg(int i) {
		// An empty string marks an empty slot; the slot index 0-2 is passed as the request code.
		if (imguri[i].equals("")) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, i);
		} else {
			// A filled slot opens DrawImageActivity with the stored uri, so tapping it shows the
			// image instead of picking a new one.
			Intent intent = new Intent(this, DrawImageActivity.class);
			intent.putExtra("imgurl", imguri[i]);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a uri leaves the slot empty. requestCode is always
		// 0-2 here, because ClickImg is the only caller of startActivityForResult.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			imguri[requestCode] = data.getData().toString();
			ImageLoader.getInstance().displayImage(imguri[requestCode], imgs[requestCode]);
		}
	}
}

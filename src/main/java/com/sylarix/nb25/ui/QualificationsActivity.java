/*
 * Shows a store's company qualification details. The store id arrives as the "sid" extra. initData
 * hides the info panel behind a progress bar and posts the common parameters plus store_id to the
 * store factor endpoint. A reply with state "1" fills the text fields, starts loading the logo and
 * three certificate images, then swaps the panel back in. The contact phone from that reply is
 * kept in telnum so that a tap on txt_tel can dial it.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.CommonTools;
import com.sylarix.nb25.utils.Function;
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

/**
 * 公司资质
 *
 */

public class QualificationsActivity extends KJActivity {

    /**
     * Shared request objects; params receives the common parameters and store_id on each BData
     * call.
     */
    KJHttp kjh = new KJHttp();
    HttpParams params = new HttpParams();
    PostBack pb = new PostBack();

    /**
     * 传递过来的店铺ID
     */
    String store_id = "";

    /**
     * 返回键
     */
    @BindView(id = R.id.index_left_arrow, click = true)
    private ImageButton index_left_arrow;

    /**
     * 公司资质标题
     */
    @BindView(id = R.id.index_center_txt)
    private TextView index_center_txt;

    /**
     * 公司LOGO
     */
    @BindView(id = R.id.im_company_logo)
    private ImageView im_company_logo;

    /**
     * 公司名称
     */
    @BindView(id = R.id.txt_company_name)
    private TextView txt_company_name;

    /**
     * 主营产品
     */
    @BindView(id = R.id.txt_main_products)
    private TextView txt_main_products;

    /**
     * 所在地区
     */
    @BindView(id = R.id.txt_local_area)
    private TextView txt_local_area;

    /**
     * 联系人
     */
    @BindView(id = R.id.txt_contact)
    private TextView txt_contact;

    /**
     * 联系电话
     */
    @BindView(id = R.id.txt_contact_tel)
    private TextView txt_contact_tel;

    /**
     * 公司名称小标题
     */
    @BindView(id = R.id.txt_company_name_little)
    private TextView txt_company_name_little;

    /**
     * 经营地址
     */
    @BindView(id = R.id.txt_Business_address)
    private TextView txt_Business_address;

    /**
     * 成立时间
     */
    @BindView(id = R.id.txt_setup_tim)
    private TextView txt_setup_tim;

    /**
     * 经营范围
     */
    @BindView(id = R.id.txt_business_scope)
    private TextView txt_business_scope;

    /**
     * 注册号
     */
    @BindView(id = R.id.txt_registration_number)
    private TextView txt_registration_number;

    /**
     * 法人
     */
    @BindView(id = R.id.txt_legal_person)
    private TextView txt_legal_person;

    /**
     * 企业类型
     */
    @BindView(id = R.id.txt_enterprise_type)
    private TextView txt_enterprise_type;

    /**
     * 经营期限
     */
    @BindView(id = R.id.txt_operating_period)
    private TextView txt_operating_period;

    /**
     * 注册机关
     */
    @BindView(id = R.id.txt_registration_authority)
    private TextView txt_registration_authority;

    /**
     * 营业执照
     */
    @BindView(id = R.id.img_business_licence)
    private ImageView img_business_licence;

    /**
     * 银行执照
     */
    @BindView(id = R.id.img_bank_licence)
    private ImageView img_bank_licence;

    /**
     * 税务登记证
     */
    @BindView(id = R.id.img_tax_registration)
    private ImageView img_tax_registration;

    /**
     * 公司资质信息
     */
    @BindView(id = R.id.LY_qualificationsinfo)
    private LinearLayout LY_qualificationsinfo;

    /**
     * ProgressBar
     */
    @BindView(id = R.id.LY_ProgressBar)
    private LinearLayout LY_ProgressBar;

    /**
     * Empty until a successful reply stores the contact phone; StartPhoneIntent treats empty as no
     * number known.
     */
    String telnum = "";

    @BindView(id = R.id.txt_tel, click = true)
    private TextView txt_tel;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_qualifications);

        SysExitUtil.activityList.add(this);
        // A missing "sid" extra finishes the activity with a toast. store_id then stays empty,
        // which initData also checks.
        Intent intent = getIntent();
        if (intent.hasExtra("sid")) {
            store_id = intent.getStringExtra("sid");
        } else {
            ViewInject.toast("店铺ID传输有误");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysExitUtil.activityList.remove(this);
    }

    @Override
    public void initData() {
        index_center_txt.setText("公司资质");

        // Relies on setRootView having already read the extra. This catches both a missing extra
        // and a "sid" passed as an empty string; in either case no request is sent.
        if (store_id.equals("")) {
            ViewInject.toast("店铺ID传输有误");
            finish();
        } else {
            //判别，如果未登录，就跳转到登录页面
            Function.IfLogin(QualificationsActivity.this);

            // The panel stays hidden and the progress bar visible until JsonQualificationInfo
            // succeeds. On a state other than "1", a JSON error or a network failure, neither one
            // is swapped back.
            LY_qualificationsinfo.setVisibility(View.GONE);
            LY_ProgressBar.setVisibility(View.VISIBLE);

            BData();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.index_left_arrow:
                finish();
                break;

            case R.id.txt_tel:
                StartPhoneIntent();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the request from Function.CommonPara_Noid plus store_id and posts it. The success
     * body goes to JsonQualificationInfo; a failure shows a toast with the error number and
     * message.
     */
    private void BData() {
        Hashtable<String, String> ht = Function.CommonPara_Noid();
        Iterator ia = ht.keySet().iterator();

        while (ia.hasNext()) {
            String key_id = (String) ia.next();
            String key_value = ht.get(key_id);
            params.put(key_id, key_value);
        }

        params.put("store_id", store_id);

        kjh.post(Constants.commonUrlFirst
                + Constants.storeFactor, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JsonQualificationInfo(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(Constants.weberrordes + Constants.weberrorcode
                        + errorNo + Constants.weberrormsg + strMsg);
            }
        });
    }

    /**
     * Fills the views in field order. getString throws JSONException for an absent key, so a
     * missing field stops the filling at that point and shows an error dialog, leaving the panel
     * hidden. Any other state is passed to Function.DealStateNot1.
     */
    public void JsonQualificationInfo(String response) {

        try {
            JSONObject mainObject = new JSONObject(response);

            if (mainObject.getString("state").equals("1")) {

                JSONObject jb = mainObject.getJSONObject("data");

                // ImageLoader loads in the background, so the logo and certificate images may
                // appear after the panel is already visible.
                ImageLoader.getInstance().displayImage(jb.getString("store_label"), im_company_logo);

                txt_company_name.setText(jb.getString("company_name"));

                txt_main_products.setText(jb.getString("gc_types"));
                txt_local_area.setText(jb.getString("company_address"));
                txt_contact.setText(jb.getString("contacts_name"));

                txt_contact_tel.setText(jb.getString("contacts_phone"));
                // Kept apart from the text view so the dial action uses the raw value from the
                // reply.
                telnum =  jb.getString("contacts_phone");

                txt_company_name_little.setText(jb.getString("company_name"));

                // Region and detail are joined with no separator; for example, "AB" and "12" show
                // as "AB12".
                txt_Business_address.setText(jb.getString("company_address") + jb.getString("company_address_detail"));

                txt_setup_tim.setText(jb.getString("setUp_time"));
                txt_business_scope.setText(jb.getString("business_scope"));
                txt_registration_number.setText(jb.getString("registered_number"));
                txt_legal_person.setText(jb.getString("legal_person"));
                txt_enterprise_type.setText(jb.getString("enterprise_type"));
                // Shown as start, 至, end; for example, start "S" and end "E" display as "S至E".
                txt_operating_period.setText(jb.getString("business_licence_start") + "至" + jb.getString("business_licence_end"));
                txt_registration_authority.setText(jb.getString("registered_authority"));

                ImageLoader.getInstance().displayImage(jb.getString("business_licence_number_electronic"), img_business_licence);

                ImageLoader.getInstance().displayImage(jb.getString("bank_licence_electronic"), img_bank_licence);

                ImageLoader.getInstance().displayImage(jb.getString("tax_registration_certificate_electronic"), img_tax_registration);

                // Reached only after every field and image URL above was read without error, so
                // this reply never shows a half-filled panel.
                LY_qualificationsinfo.setVisibility(View.VISIBLE);
                LY_ProgressBar.setVisibility(View.GONE);

            } else {
                Function.DealStateNot1(QualificationsActivity.this, mainObject, "公司资质页面出错", "公司资质数据获取错误");
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(QualificationsActivity.this, "公司资质页面出错", "公司资质数据获取错误：" + e.toString());
        }
    }

    /**
     * Dials only when telnum is non-empty and CommonTools.isMobileNO accepts it; otherwise a toast
     * says which check failed. ACTION_CALL places the call directly, without a dialer step, so the
     * app needs the CALL_PHONE permission.
     */
    private void StartPhoneIntent() {
        if (!telnum.equals("")) {
            Boolean mobileright = CommonTools.isMobileNO(telnum);

            if (mobileright) {
                Intent phoneIntent = new Intent(Intent.ACTION_CALL,  Uri.parse("tel:" + telnum));
                startActivity(phoneIntent);
            } else {
                ViewInject.toast("手机号码格式不正确");
            }
        } else {
            ViewInject.toast("未取得店铺电话号码");
        }
    }
}

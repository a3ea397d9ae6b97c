/*
 * Shows the signed-in user's personal center. On every start it posts the common id parameters to
 * the session info endpoint and fills the name, avatar and per-status order badges from the JSON
 * reply. It also keeps the profile fields for the account screen. Taps on the avatar, the order
 * rows and the menu rows open other activities; the order rows all open MyOrderActivity and differ
 * only in the order_type extra. The avatar tap does nothing until a reply with state "1" has set
 * loadfinish. The back key is handed to the hosting HomeActivity instead of closing this screen,
 * so the activity must run inside one.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.UserInfo;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;
import com.sylarix.nb25.widgets.RoundImageView;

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

public class PersonalActivity extends KJActivity {

    /**
     * 头像
     */
    @BindView(id = R.id.main_persionIcon, click = true)
    RoundImageView main_persionIcon;


    /**
     * 个人信息
     */
    @BindView(id = R.id.txt_username)
    TextView txt_username;

    /**
     * 全部商品
     */
    @BindView(id = R.id.RL_allgoods, click = true)
    RelativeLayout RL_allgoods;

    /**
     * 待付款
     */
    @BindView(id = R.id.LY_daifukuan, click = true)
    LinearLayout LY_daifukuan;

    /**
     * 待发货
     */
    @BindView(id = R.id.LY_daifahuo, click = true)
    LinearLayout LY_daifahuo;

    /**
     * 待收货
     */
    @BindView(id = R.id.LY_daishouhuo, click = true)
    LinearLayout LY_daishouhuo;

    /**
     * 待评价
     */
    @BindView(id = R.id.LY_daipingjia, click = true)
    LinearLayout LY_daipingjia;

    /**
     * 退换货
     */
    @BindView(id = R.id.LY_tuihuanhuo, click = true)
    LinearLayout LY_tuihuanhuo;

    /**
     * 收藏夹
     */
    @BindView(id = R.id.RL_shoucangjia, click = true)
    RelativeLayout RL_shoucangjia;

    /**
     * 浏览历史
     */
    @BindView(id = R.id.RL_liulan, click = true)
    RelativeLayout RL_liulan;

    /**
     * 收货地址
     */
    @BindView(id = R.id.RL_dizhi, click = true)
    RelativeLayout RL_dizhi;

    /**
     * 发票信息
     */
    @BindView(id = R.id.RL_fapiao, click = true)
    RelativeLayout RL_fapiao;

    /**
     * 设置
     */
    @BindView(id = R.id.RL_shezhi, click = true)
    RelativeLayout RL_shezhi;

    /**
     * 待付款数量
     */
    @BindView(id = R.id.txt_daifukuan_num)
    TextView txt_daifukuan_num;

    /**
     *待发货数量
     */
    @BindView(id = R.id.txt_daifahuo_num)
    TextView txt_daifahuo_num;

    /**
     *待收货数量
     */
    @BindView(id = R.id.txt_daishouhuo_num)
    TextView txt_daishouhuo_num;

    /**
     *待评价数量
     */
    @BindView(id = R.id.txt_daipingjia_num)
    TextView txt_daipingjia_num;


    /**
     * 退货数量
     */
    @BindView(id = R.id.txt_tuihuanhuo_num)
    TextView txt_tuihuanhuo_num;

    /**
     * Reused for each navigation that needs extras; it is read only right after being assigned, so
     * no state carries between clicks.
     */
    Intent intent;

    /**
     * Shared by every BData call; each call puts the common parameters into this same instance
     * before posting.
     */
    HttpParams params = new HttpParams();
    KJHttp kjh = new KJHttp();
    PostBack pb = new PostBack();

    /**
     * Holds the order_type value of the last order row clicked; widgetClick reads it only right
     * after setting it.
     */
    String data = "";

    // 头像
    String imgurl;
    /**
     * Profile values copied from the last successful reply and forwarded as extras by
     * ChangeToMyAccount; sex holds the display word after mapping, not the raw code.
     */
    String username;
    String nickname;
    String birthday;
    String sex;

    /**
     * Set by the first reply with state "1" and never reset, so a later failed reload still lets
     * the account screen open with the earlier values.
     */
    boolean loadfinish = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_personal);
        // Registers this activity in a shared list for as long as it lives; onDestroy removes it,
        // so the two calls must stay paired.
        SysExitUtil.activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysExitUtil.activityList.remove(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Views bound with click = true arrive here. The five order entries differ only in the
        // order_type string; for example, the pending-payment row sends "order_daifukuan". The
        // other rows open their screens with no extras.
        switch (v.getId()) {
            case R.id.main_persionIcon:
                ChangeToMyAccount();
                break;

            case R.id.RL_allgoods:
                data = "order_all";
                intent = new Intent(this, MyOrderActivity.class);
                intent.putExtra("order_type", data);
                startActivity(intent);
                break;

            case R.id.LY_daifukuan:
                data = "order_daifukuan";
                intent = new Intent(this, MyOrderActivity.class);
                intent.putExtra("order_type", data);
                startActivity(intent);
                break;

            case R.id.LY_daifahuo:
                data = "order_daifahuo";
                intent = new Intent(this, MyOrderActivity.class);
                intent.putExtra("order_type", data);
                startActivity(intent);
                break;

            case R.id.LY_daishouhuo:
                data = "order_daishouhuo";
                intent = new Intent(this, MyOrderActivity.class);
                intent.putExtra("order_type", data);
                startActivity(intent);
                break;

            case R.id.LY_daipingjia:
                data = "order_daipingjia";
                intent = new Intent(this, MyOrderActivity.class);
                intent.putExtra("order_type", data);
                startActivity(intent);
                break;

            case R.id.LY_tuihuanhuo:
                showActivity(this, AfterServiceActivity.class);
                break;

            case R.id.RL_shoucangjia:
                showActivity(this, CollectionclipActivity.class);
                break;

            case R.id.RL_liulan:
                showActivity(this, HistoryActivity.class);
                break;

            case R.id.RL_dizhi:
                showActivity(this, AddressActivity.class);
                break;

            case R.id.RL_fapiao:
                showActivity(this, InvoiceActivity.class);
                break;

            case R.id.RL_shezhi:
                showActivity(this, SettingActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing until loadfinish is true, so a tap before the profile reply arrives is dropped
     * rather than opening the account screen with null extras.
     */
    private void ChangeToMyAccount() {
        if (loadfinish){
            intent = new Intent(this, MyAccountActivity.class);

            intent.putExtra("imgurl", imgurl);
            intent.putExtra("username", username);
            intent.putExtra("nickname", nickname);
            intent.putExtra("sex", sex);
            intent.putExtra("birthday", birthday);

            startActivity(intent);
        }
    }


    /**
     * Runs on every start, including returns from the screens opened here, so the name, avatar and
     * badge counts are fetched again each time the screen comes back.
     */
    @Override
    public void onStart() {
        super.onStart();

        // 判别，如果未登录，就跳转到登录页面
        Function.IfLogin(PersonalActivity.this);

        BData();
    }

    /**
     * Copies each key/value pair from Function.CommonPara_id into params and posts them to the
     * session info URL. JsonLoginPostBack handles the reply; a network failure only shows a toast
     * with the error number and message and leaves the previous values on screen.
     */
    private void BData() {
        Hashtable<String, String> ht = Function.CommonPara_id();
        Iterator ia = ht.keySet().iterator();

        while (ia.hasNext()) {
            String key_id = (String) ia.next();
            String key_value = ht.get(key_id);
            params.put(key_id, key_value);
        }
        kjh.post(Constants.loginurlfirst + Constants.alllogininfopostpara_session, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JsonLoginPostBack(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg + strMsg);
            }
        });
    }

    /**
     * Only state "1" updates the screen; any other state is passed, with the whole object, to
     * Function.DealStateNot1. getString throws JSONException when a key is absent, so one missing
     * field stops the update at that point and shows an error dialog, with the earlier steps
     * already applied.
     */
    public void JsonLoginPostBack(String response) {
        UserInfo userinfo = new UserInfo();
        try {
            JSONObject mainObject = new JSONObject(response);

            if (mainObject.getString("state").equals("1")) {
                JSONObject jb = new JSONObject(response).getJSONObject("data");
                userinfo.set_sessionid(jb.getString("id"));
                userinfo.set_username(jb.getString("username"));
                userinfo.set_true_name(jb.getString("true_name"));
                userinfo.set_avatar(jb.getString("avatar"));
                userinfo.set_sex(jb.getString("sex"));
                userinfo.set_birthday(jb.getString("birthday"));
                userinfo.set_email(jb.getString("email"));
                userinfo.set_mobile(jb.getString("mobile"));
                userinfo.set_qq(jb.getString("qq"));
                userinfo.set_areainfo(jb.getString("areainfo"));

                userinfo.set_money(jb.getString("money"));
                userinfo.set_nopay(jb.getString("nopay"));
                userinfo.set_waitsend(jb.getString("waitsend"));
                userinfo.set_okpay(jb.getString("okpay"));
                userinfo.set_Waitreceive(jb.getString("Waitreceive"));
                userinfo.set_evaluationpay(jb.getString("evaluationpay"));
                userinfo.setNickname(jb.getString("nickname"));

                // Prefers the nickname and falls back to the login name when the nickname is the
                // empty string.
                if (!userinfo.getNickname().equals("")) {
                    txt_username.setText(userinfo.getNickname());
                } else {
                    txt_username.setText(userinfo.get_username());
                }

                imgurl= userinfo.get_avatar();

                username= userinfo.get_username();

                nickname= userinfo.getNickname();

                birthday= userinfo.get_birthday();

                sex= userinfo.get_sex();
                // Maps the code to its display word: "1" to 男, "2" to 女, "3" to 保密. Any other
                // value is kept unchanged and forwarded as it is.
                if (sex.equals("1")){
                    sex = "男";
                }
                else if (sex.equals("2")){
                    sex = "女";
                }
                else if (sex.equals("3")){
                    sex = "保密";
                }

                loadfinish = true;


                main_persionIcon.setVisibility(View.INVISIBLE);

                // 加时间戳参数，避免头像使用缓存
                Long tsLong = System.currentTimeMillis() / 1000;
                // The query value is whole seconds since the epoch; for example, 5000 ms gives
                // "?t=5". Two loads within the same second therefore build the same URL.
                String ts = tsLong.toString();
                String aa = userinfo.get_avatar() + "?t=" + ts;

                ImageLoader.getInstance().displayImage(aa, main_persionIcon);

                main_persionIcon.setVisibility(View.VISIBLE);

                // Each badge shows the server's count string as it is and is hidden only when that
                // string is exactly "0"; any other value, even an empty string, makes it visible.
                if (!userinfo.get_nopay().equals("0")){
                    txt_daifukuan_num.setText(userinfo.get_nopay());
                    txt_daifukuan_num.setVisibility(View.VISIBLE);
                }
                else
                    txt_daifukuan_num.setVisibility(View.GONE);

                if (!userinfo.get_waitsend().equals("0")){
                    txt_daifahuo_num.setText(userinfo.get_waitsend());
                    txt_daifahuo_num.setVisibility(View.VISIBLE);
                }
                else
                    txt_daifahuo_num.setVisibility(View.GONE);

                if (!userinfo.get_Waitreceive().equals("0")){
                    txt_daishouhuo_num.setText(userinfo.get_Waitreceive());
                    txt_daishouhuo_num.setVisibility(View.VISIBLE);
                }
                else
                    txt_daishouhuo_num.setVisibility(View.GONE);

                if (!userinfo.get_evaluationpay().equals("0")){
                    txt_daipingjia_num.setText(userinfo.get_evaluationpay());
                    txt_daipingjia_num.setVisibility(View.VISIBLE);
                }
                else
                    txt_daipingjia_num.setVisibility(View.GONE);

            } else {
                Function.DealStateNot1(PersonalActivity.this, mainObject, "个人中心出错", "用户信息获取错误");
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(PersonalActivity.this, "个人中心出错", "用户信息获取错误：" + e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first back event of a press is handled here; repeats from a held key go to the
        // superclass. getParent is cast to HomeActivity, so this activity must be embedded in one.
        // Returning true stops the default back handling, so the screen is not finished.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 ){
            HomeActivity ha = (HomeActivity) this.getParent();
            ha.setmainchecked();
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Public entry that repeats the login check and the fetch done in onStart, for callers that
     * need a refresh without the activity restarting.
     */
    public void Reload(){
        // 判别，如果未登录，就跳转到登录页面
        Function.IfLogin(PersonalActivity.this);

        BData();
    }

}

/*
 * Collects invoice details on one screen and posts them to the server, handing the created invoice
 * back to the calling screen. The type and title toggles, the content checkboxes and the text
 * fields fill state that SaveNewInvoice reads when the submit button is tapped. Area data for the
 * recipient's region comes from a JSON cache in SharedPreferences or, failing that, from the
 * network, and is parsed into JOData. Three right-side popups then walk province, city and
 * district, each list filled from JOData by the id picked one level up. Only the district popup's
 * confirm button writes the finished region label and the area id that the save request sends.
 */
package com.sylarix.nb25.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.CountryAddressPop1Adapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.CountryAddressList;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.CommonTools;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 新增发票页面
 */
public class NewInvoiceActivity extends KJActivity {

    /**
     * Anchor view for all three area popups, which are shown against it on the right edge.
     */
    @BindView(id = R.id.toppanel)
    private RelativeLayout toppanel;

    @BindView(id = R.id.index_center_txt)
    private TextView index_center_txt;
    @BindView(click = true, id = R.id.index_left_arrow)
    private ImageButton index_left_arrow;

    @BindView(click = true, id = R.id.txt_inv_p)
    private TextView txt_inv_p;
    @BindView(click = true, id = R.id.txt_inv_z)
    private TextView txt_inv_z;

    @BindView(click = true, id = R.id.txt_geren)
    private TextView txt_geren;
    @BindView(click = true, id = R.id.txt_gongsi)
    private TextView txt_gongsi;

    /**
     * Company-name field for the ordinary invoice; ChangeInvTitle shows it only for the company
     * title, and SaveNewInvoice requires it only in that case.
     */
    @BindView(id = R.id.txt_companyname)
    private EditText txt_companyname;

    @BindView(click = true, id = R.id.chb_mingxi)
    private CheckBox chb_mingxi;
    @BindView(click = true, id = R.id.txt_mingxi)
    private TextView txt_mingxi;

    @BindView(click = true, id = R.id.chb_haocai)
    private CheckBox chb_haocai;
    @BindView(click = true, id = R.id.txt_haocai)
    private TextView txt_haocai;

    @BindView(click = true, id = R.id.chb_bangong)
    private CheckBox chb_bangong;
    @BindView(click = true, id = R.id.txt_bangong)
    private TextView txt_bangong;

    @BindView(click = true, id = R.id.chb_peijian)
    private CheckBox chb_peijian;
    @BindView(click = true, id = R.id.txt_peijian)
    private TextView txt_peijian;

    @BindView(id = R.id.LY_p)
    private LinearLayout LY_p;
    @BindView(id = R.id.LY_z)
    private LinearLayout LY_z;

    @BindView(id = R.id.txt_inv_company)
    private EditText txt_inv_company;
    @BindView(id = R.id.txt_inv_code)
    private EditText txt_inv_code;
    @BindView(id = R.id.txt_inv_reg_addr)
    private EditText txt_inv_reg_addr;
    @BindView(id = R.id.txt_inv_reg_phone)
    private EditText txt_inv_reg_phone;
    @BindView(id = R.id.txt_inv_reg_bname)
    private EditText txt_inv_reg_bname;
    @BindView(id = R.id.txt_inv_reg_baccount)
    private EditText txt_inv_reg_baccount;
    @BindView(id = R.id.txt_inv_rec_name)
    private EditText txt_inv_rec_name;
    @BindView(id = R.id.txt_inv_rec_mobphone)
    private EditText txt_inv_rec_mobphone;
    /**
     * Region label for the value-added invoice; only the district popup's confirm button sets it,
     * at the same moment finalchooseAreaID is set, so a non-empty label means an area id is ready
     * to send.
     */
    @BindView(id = R.id.txt_inv_rec_province)
    private TextView txt_inv_rec_province;
    @BindView(id = R.id.txt_inv_goto_addr)
    private EditText txt_inv_goto_addr;
    @BindView(click = true, id = R.id.btn_commitinvoice)
    private Button btn_commitinvoice;
    @BindView(click = true, id = R.id.RL_choosearea)
    private LinearLayout RL_choosearea;

    /**
     * Scratch colour list reused by the toggle methods: each branch loads the highlight colour for
     * one button and the grey for the other before applying them.
     */
    ColorStateList csl;

    Resources resource;

    KJHttp kjh = new KJHttp();
    PostBack pb = new PostBack();

    /**
     * The "data" object of the area response, keyed by parent area id, each key holding an array
     * of child areas; key "0" is the top (province) level, and GetCityInfo and GetAREAInfo look up
     * children under choosedkeyid.
     */
    JSONObject JOData;

    CountryAddressPop1Adapter CAPA, CAPA2, CAPA3;
    /**
     * Id of the area last tapped in any popup; it is the lookup key for the next level and, after
     * a district tap, the id that confirm stores. Every cancel button clears it to "".
     */
    String choosedkeyid;
    int choosedpop1position, deleposition;
    private PopupWindow mBarPopupWindow = null;
    private ArrayList<CountryAddressList> CAModelList = new ArrayList<CountryAddressList>();
    private PopupWindow mBarPopupWindow2 = null;
    private ArrayList<CountryAddressList> CAModelList2 = new ArrayList<CountryAddressList>();
    private PopupWindow mBarPopupWindow3 = null;
    private ArrayList<CountryAddressList> CAModelList3 = new ArrayList<CountryAddressList>();
    SweetAlertDialog pDialog;
    String deleteID = "";

    /**
     * Submission state with defaults matching the initial screen: type "1" (the ordinary invoice
     * branch in SaveNewInvoice), the personal title, and the first content option.
     */
    String invoice_type = "1";
    String taitouType = "geren";
    String inv_content = "明细";

    /**
     * Popup width, set in initData to four fifths of the display width, e.g. a 1080-pixel-wide
     * display gives 1080 * 4 / 5 = 864.
     */
    private int phonewidth = 0;

    @Override
    public void setRootView() {
        // Registers this activity in SysExitUtil.activityList; onDestroy removes it again, so the
        // list never holds this screen after it is destroyed.
        setContentView(R.layout.activity_newinvoice);
        SysExitUtil.activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysExitUtil.activityList.remove(this);
    }

    @Override
    public void initData() {
        // Order matters here: phonewidth must be set before the popups are built, because each
        // PopupWindow receives it as its width, and the popups must exist before BData, since
        // parsing calls CAPA.notifyDataSetChanged.
        index_center_txt.setText("设置发票信息");
        resource = getBaseContext().getResources();
        Function.IfLogin(this);
        WindowManager wm = getWindowManager();
        phonewidth = wm.getDefaultDisplay().getWidth() * 4 / 5;
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText(Constants.ProgressStr2);
        initmPopupWindowView1();
        initmPopupWindowView2();
        initmPopupWindowView3();
        BData();
    }

    /**
     * Routes every click on views bound with click = true. Each content checkbox and its label map
     * to the same SetInvContent call, so tapping either one makes the same choice.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.index_left_arrow:
                finish();
                break;
            case R.id.RL_choosearea:
                // Opens the province popup and dims the window to 0.7 alpha; the dismiss listener
                // set in initmPopupWindowView1 sets it back to 1.
                mBarPopupWindow.showAtLocation(toppanel, Gravity.RIGHT, 0, 0); //在右侧显示选择省的弹出框
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                break;
            case R.id.txt_inv_p:
                ChangeInvType("p");
                break;
            case R.id.txt_inv_z:
                ChangeInvType("z");
                break;
            case R.id.txt_geren:
                ChangeInvTitle("p");
                break;
            case R.id.txt_gongsi:
                ChangeInvTitle("c");
                break;
            case R.id.chb_mingxi:
                SetInvContent("mingxi");
                break;
            case R.id.txt_mingxi:
                SetInvContent("mingxi");
                break;
            case R.id.chb_haocai:
                SetInvContent("haocai");
                break;
            case R.id.txt_haocai:
                SetInvContent("haocai");
                break;
            case R.id.chb_bangong:
                SetInvContent("bangong");
                break;
            case R.id.txt_bangong:
                SetInvContent("bangong");
                break;
            case R.id.chb_peijian:
                SetInvContent("peijian");
                break;
            case R.id.txt_peijian:
                SetInvContent("peijian");
                break;
            case R.id.btn_commitinvoice:
                SaveNewInvoice();
                break;
            default:
                break;
        }
    }

    /**
     * 加载地址信息
     */
    private void BData() {
        // Prefers the cached area JSON; a missing key or an empty stored string both fall back to
        // the network, and only the network path writes the cache.
        SharedPreferences pref = NewInvoiceActivity.this.getSharedPreferences("CountryAreaInfo", Context.MODE_PRIVATE);
        if (pref.contains("CountryAreaJson")) {
            String response = pref.getString("CountryAreaJson", "");
            if (response.equals("")) {
                GetAreainfoByNET();
            } else {
                JsonCountryArea(response, false);
            }
        } else {
            GetAreainfoByNET();
        }
    }

    /**
     * 从网络上获取地址信息
     */
    private void GetAreainfoByNET() {
        HttpParams params = new HttpParams();
        // Copies every key/value pair of the common parameter table into the request, casting both
        // to String.
        Hashtable ht = Function.CommonPara_Noid();
        Iterator ia = ht.keySet().iterator();
        while (ia.hasNext()) {
            String key_id = (String) ia.next();
            String key_value = (String) ht.get(key_id);
            params.put(key_id, key_value);
        }
        kjh.post(Constants.commonUrlFirst + Constants.getAreaKv, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The true flag asks JsonCountryArea to cache the response; the cache is written
                // only if the response's state is "1", so a failed fetch leaves nothing stored and
                // the next opening of the screen fetches again.
                JsonCountryArea(t, true);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On a network failure no area data is loaded, so the province list stays empty
                // until the screen is reopened.
                ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg + strMsg);
            }
        });
    }

    /**
     * 解析全国地址信息
     */
    private void JsonCountryArea(String response, boolean ifneedwritexml) {
        // Parses a full area response: state "1" stores the data object in JOData and refills the
        // province list from key "0"; any other state shows the server's errorcode and info; a
        // parse error shows the exception text.
        try {
            JSONObject mainObject = new JSONObject(response);
            String state = mainObject.getString("state");
            if (state.equals("1")) {
                JSONObject DataObject = mainObject.getJSONObject("data");
                // Caches the raw response text, not the parsed object, so BData can feed it back
                // through this same method with the flag off.
                if (ifneedwritexml) {
                    SharedPreferences pref = NewInvoiceActivity.this.getSharedPreferences("CountryAreaInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("CountryAreaJson", response);
                    editor.commit();
                }
                JOData = mainObject.getJSONObject("data");
                // Clearing before refilling keeps the province list from holding duplicates if
                // this method runs more than once.
                CAModelList.clear();
                JSONArray JOaddressArray = JOData.getJSONArray("0");
                for (int i = 0; i < JOaddressArray.length(); i++) {
                    CountryAddressList ca = new CountryAddressList();
                    String address_id = JOaddressArray.getJSONObject(i).getString("area_id");
                    String address_name = JOaddressArray.getJSONObject(i).getString("area_name");
                    String area_parent_id = JOaddressArray.getJSONObject(i).getString("area_parent_id");
                    ca.setArea_id(address_id);
                    ca.setArea_name(address_name);
                    ca.setArea_parent_id(area_parent_id);
                    CAModelList.add(ca);
                }
                // CAPA wraps CAModelList directly, so notifying is enough for the province list to
                // redraw with the new entries.
                CAPA.notifyDataSetChanged();
            } else {
                String code = mainObject.getString("errorcode");
                String msg = mainObject.getString("info");
                Function.AlertErrorDialog(NewInvoiceActivity.this, "新增发票页面出错", "全国地址信息第一层数据获取错误,错误代码：" + code + ",错误信息：" + msg);
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(NewInvoiceActivity.this, "新增发票页面出错", "全国地址信息第一层数据获取错误：" + e.toString());
        }
    }

    /**
     * 获取第二级地址信息
     */
    private void GetCityInfo() {
        // Fills the city list from the array stored under the chosen province id in JOData. A
        // missing key raises JSONException, which is shown as an error dialog; the adapter is
        // still notified afterwards, so the list shows whatever entries were added before the
        // failure.
        CAModelList2.clear();
        try {
            JSONArray JOaddressArray = JOData.getJSONArray(choosedkeyid);
            for (int i = 0; i < JOaddressArray.length(); i++) {
                CountryAddressList ca = new CountryAddressList();
                String address_id = JOaddressArray.getJSONObject(i).getString("area_id");
                String address_name = JOaddressArray.getJSONObject(i).getString("area_name");
                String area_parent_id = JOaddressArray.getJSONObject(i).getString("area_parent_id");
                ca.setArea_id(address_id);
                ca.setArea_name(address_name);
                ca.setArea_parent_id(area_parent_id);
                CAModelList2.add(ca);
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(NewInvoiceActivity.this, "新增发票页面出错", "全国地址信息第二层数据获取错误：" + e.toString());
        }
        CAPA2.notifyDataSetChanged();
    }

    /**
     * Pieces of the area choice: province, city and district names for the labels, plus the
     * confirmed district id sent as inv_rec_province. finalchooseA stays "" until a district is
     * tapped, which is what the confirm button checks.
     */
    String finalchooseP = "", finalchooseC = "", finalchooseA = "", finalchooseAreaID = "";
    TextView pop3_txtchoose;

    /**
     * 获取第三级地址信息
     */
    private void GetAREAInfo() {
        // Runs before the header text is built so that a municipality shows only its city, e.g.
        // province "上海" is cleared to "" and the header becomes " " + city. finalchooseP stays
        // cleared, so the final region label starts with a space, which the trim in SaveNewInvoice
        // removes before the empty check.
        zhixiashi();
        pop3_txtchoose.setText(finalchooseP + " " + finalchooseC);
        CAModelList3.clear();
        try {
            // choosedkeyid holds the chosen city id here, so this reads the district array stored
            // under that city's key.
            JSONArray JOaddressArray = JOData.getJSONArray(choosedkeyid);
            for (int i = 0; i < JOaddressArray.length(); i++) {
                CountryAddressList ca = new CountryAddressList();
                String address_id = JOaddressArray.getJSONObject(i).getString("area_id");
                String address_name = JOaddressArray.getJSONObject(i).getString("area_name");
                String area_parent_id = JOaddressArray.getJSONObject(i).getString("area_parent_id");
                ca.setArea_id(address_id);
                ca.setArea_name(address_name);
                ca.setArea_parent_id(area_parent_id);
                CAModelList3.add(ca);
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(NewInvoiceActivity.this, "新增发票页面出错", "全国地址信息第三层数据获取错误：" + e.toString());
        }
        CAPA3.notifyDataSetChanged();
    }

    /**
     * 选择发票抬头类型
     */
    private void ChangeInvTitle(String type) {
        if (type.equals("p")) {
            taitouType = "geren";
            txt_companyname.setVisibility(View.GONE);
            csl = resource.getColorStateList(R.color.text_qian_red);
            txt_geren.setTextColor(csl);
            txt_geren.setBackgroundResource(R.drawable.background_corners_red);
            csl = resource.getColorStateList(R.color.text_black_hui);
            txt_gongsi.setBackgroundResource(R.drawable.background_corners);
            txt_gongsi.setTextColor(csl);
        } else {
            taitouType = "gongsi";
            txt_companyname.setVisibility(View.VISIBLE);
            csl = resource.getColorStateList(R.color.text_black_hui);
            txt_geren.setTextColor(csl);
            txt_geren.setBackgroundResource(R.drawable.background_corners);
            csl = resource.getColorStateList(R.color.text_qian_red);
            txt_gongsi.setBackgroundResource(R.drawable.background_corners_red);
            txt_gongsi.setTextColor(csl);
        }
    }

    /**
     * 选择发票类型
     */
    private void ChangeInvType(String type) {
        if (type.equals("p")) {
            invoice_type = "1";
            LY_p.setVisibility(View.VISIBLE);
            LY_z.setVisibility(View.GONE);
            csl = resource.getColorStateList(R.color.text_qian_red);
            txt_inv_p.setTextColor(csl);
            txt_inv_p.setBackgroundResource(R.drawable.background_corners_red);
            csl = resource.getColorStateList(R.color.text_black_hui);
            txt_inv_z.setBackgroundResource(R.drawable.background_corners);
            txt_inv_z.setTextColor(csl);
        } else {
            invoice_type = "2";
            LY_p.setVisibility(View.GONE);
            LY_z.setVisibility(View.VISIBLE);
            csl = resource.getColorStateList(R.color.text_black_hui);
            txt_inv_p.setBackgroundResource(R.drawable.background_corners);
            txt_inv_p.setTextColor(csl);
            csl = resource.getColorStateList(R.color.text_qian_red);
            txt_inv_z.setBackgroundResource(R.drawable.background_corners_red);
            txt_inv_z.setTextColor(csl);
        }
    }

    /**
     * 选择发票内容
     */
    private void SetInvContent(String type) {
        if (type.equals("mingxi")) {
            inv_content = "明细";
            chb_mingxi.setChecked(true);
            chb_haocai.setChecked(false);
            chb_bangong.setChecked(false);
            chb_peijian.setChecked(false);
        } else if (type.equals("haocai")) {
            inv_content = "耗材";
            chb_haocai.setChecked(true);
            chb_mingxi.setChecked(false);
            chb_bangong.setChecked(false);
            chb_peijian.setChecked(false);
        } else if (type.equals("bangong")) {
            inv_content = "办公用品";
            chb_bangong.setChecked(true);
            chb_mingxi.setChecked(false);
            chb_haocai.setChecked(false);
            chb_peijian.setChecked(false);
        } else if (type.equals("peijian")) {
            inv_content = "电脑配件";
            chb_peijian.setChecked(true);
            chb_mingxi.setChecked(false);
            chb_bangong.setChecked(false);
            chb_haocai.setChecked(false);
        }
    }


    /**
     * 加载选择省的弹出框
     */
    private void initmPopupWindowView1() {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.activity_newaddress_popwindow1, null, false);

        // The adapter is built over CAModelList itself, so JsonCountryArea can refill that list
        // and only needs to notify CAPA.
        CAPA = new CountryAddressPop1Adapter(this, CAModelList);
        ListView pop1_listview = (ListView) customView.findViewById(R.id.newaddress_pop1_listview);
        final TextView pop1_txtcancel = (TextView) customView.findViewById(R.id.txt_pop1_cancel);
        TextView pop1_txtTitle = (TextView) customView.findViewById(R.id.txt_pop1_title);
        pop1_txtTitle.setText("请选择省");

        pop1_listview.setAdapter(CAPA);

        pop1_txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the key on cancel means no earlier tap is left waiting for the next
                // level's lookup.
                choosedkeyid = "";
                mBarPopupWindow.dismiss();
            }
        });

        pop1_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position,
                                    long id) {
                choosedpop1position = position;
                // Records the province name, uses its id to load the cities, then opens the city
                // popup above this one; the province popup stays open underneath.
                CountryAddressList cal = CAModelList.get(position);
                String kid = cal.getArea_id();
                String ktext = cal.getArea_name();
                finalchooseP = ktext;
                choosedkeyid = kid;
                CAModelList2.clear();
                GetCityInfo();
                mBarPopupWindow2.showAtLocation(toppanel, Gravity.RIGHT, 0, 0);
            }
        });

        customView.measure(0, 0);
        // Created focusable, touchable outside and with a background drawable so that a tap
        // outside or the back key dismisses it; the dismiss listener below restores the dimmed
        // window.
        mBarPopupWindow = new PopupWindow(customView, phonewidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mBarPopupWindow.setOutsideTouchable(true);
        mBarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mBarPopupWindow.setAnimationStyle(R.style.Popup_Animation_slide_right);
        // Only this popup has a dismiss listener, so the window stays dimmed until the province
        // popup itself closes; the district confirm button closes it along with the others.
        mBarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 加载选择市的弹出框的内容
     */
    public void initmPopupWindowView2() {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.activity_newaddress_popwindow1, null, false);

        final ListView pop2_listview = (ListView) customView.findViewById(R.id.newaddress_pop1_listview);
        final TextView pop2_txtcancel = (TextView) customView.findViewById(R.id.txt_pop1_cancel);
        TextView pop2_txtTitle = (TextView) customView.findViewById(R.id.txt_pop1_title);
        pop2_txtTitle.setText("请选择市");

        pop2_txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosedkeyid = "";
                mBarPopupWindow2.dismiss();
            }
        });

        CAPA2 = new CountryAddressPop1Adapter(this, CAModelList2);
        pop2_listview.setAdapter(CAPA2);

        pop2_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                choosedpop1position = position;
                CountryAddressList cal = CAModelList2.get(position);
                String kid = cal.getArea_id();
                String ktext = cal.getArea_name();
                // Picking a city resets the district name before the district list is reloaded, so
                // confirm cannot accept a district left over from an earlier city.
                finalchooseC = ktext;
                choosedkeyid = kid;
                finalchooseA = "";
                CAModelList3.clear();
                GetAREAInfo();
                mBarPopupWindow3.showAtLocation(toppanel, Gravity.RIGHT, 0, 0);
            }
        });

        customView.measure(0, 0);
        mBarPopupWindow2 = new PopupWindow(customView, phonewidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mBarPopupWindow2.setOutsideTouchable(true);
        mBarPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
        mBarPopupWindow2.setAnimationStyle(R.style.Popup_Animation_slide_right);
    }

    /**
     * 加载选择区的弹出框
     */
    public void initmPopupWindowView3() {
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.activity_newaddress_popwindow3, null, false);
        final ListView pop3_listview = (ListView) customView.findViewById(R.id.newaddress_pop3_listview);
        final TextView pop3_txtcancel = (TextView) customView.findViewById(R.id.txt_pop3_cancel);
        final TextView pop3_txtsure = (TextView) customView.findViewById(R.id.txt_pop3_sure);
        // Kept in a field so GetAREAInfo can write the province and city into the header each time
        // the district list is reloaded.
        pop3_txtchoose = (TextView) customView.findViewById(R.id.txt_pop3_choosearea);
        TextView pop3_txtTitle = (TextView) customView.findViewById(R.id.txt_pop3_title);
        pop3_txtTitle.setText("请选择区");

        pop3_txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the district popup discards the district pick; the city and province
                // popups remain open.
                finalchooseA = "";
                choosedkeyid = "";
                mBarPopupWindow3.dismiss();
            }
        });

        pop3_txtsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a district after the city pick is required. The id kept is the one from
                // that tap (choosedkeyid).
                if (finalchooseA.equals("")) {
                    ViewInject.toast("您必须选择某个区");
                } else {
                    finalchooseAreaID = choosedkeyid;
                    txt_inv_rec_province.setText(finalchooseP + " " + finalchooseC + " " + finalchooseA);
                    // Closing all three popups returns straight to the form, and dismissing the
                    // province popup runs its listener, which undims the window.
                    mBarPopupWindow.dismiss();
                    mBarPopupWindow2.dismiss();
                    mBarPopupWindow3.dismiss();
                }
            }
        });

        CAPA3 = new CountryAddressPop1Adapter(this, CAModelList3);

        pop3_listview.setAdapter(CAPA3);

        pop3_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position,
                                    long id) {
                CountryAddressList cal3 = CAModelList3.get(position);
                String vid = cal3.getArea_id();
                String vtext = cal3.getArea_name();
                // A district tap only records the choice and updates the header; nothing reaches
                // the form until confirm is tapped.
                finalchooseA = vtext;
                choosedkeyid = vid;
                pop3_txtchoose.setText(finalchooseP + " " + finalchooseC + " " + finalchooseA);
            }
        });

        customView.measure(0, 0);
        mBarPopupWindow3 = new PopupWindow(customView, phonewidth, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mBarPopupWindow3.setOutsideTouchable(true);
        mBarPopupWindow3.setBackgroundDrawable(new BitmapDrawable());
        mBarPopupWindow3.setAnimationStyle(R.style.Popup_Animation_slide_right);
    }

    /**
     * 直辖市不显示省名
     */
    private void zhixiashi() {
        // For these four names the province part is dropped from the labels; the check needs an
        // exact, full string match on the province name.
        if (finalchooseP.equals("北京") || finalchooseP.equals("上海") || finalchooseP.equals("天津") || finalchooseP.equals("重庆")) {
            finalchooseP = "";
        }
    }

    /**
     * 保存设置发票信息
     */
    private void SaveNewInvoice() {
        HttpParams params = new HttpParams();
        // Starts from the common parameter table, then adds fields by invoice type; any validation
        // failure shows a toast and returns before the progress dialog opens or a request is sent.
        Hashtable ht = Function.CommonPara_id();
        Iterator ia = ht.keySet().iterator();
        while (ia.hasNext()) {
            String key_id = (String) ia.next();
            String key_value = (String) ht.get(key_id);
            params.put(key_id, key_value);
        }

        if (invoice_type.equals("1")) { //普通发票信息
            params.put("inv_content", inv_content);
            String companyname = txt_companyname.getText().toString().trim();
            // Personal title sends inv_title_select "person"; company title sends the trimmed
            // company name as inv_title and rejects an empty one.
            if (taitouType.equals("geren")) {
                params.put("inv_title_select", "person");
            } else {
                if (companyname.equals("")) {
                    ViewInject.toast("公司名称必须填写");
                    return;
                } else {
                    params.put("inv_title", companyname);
                }
            }
        } else {    //增票信息
            String inv_company = txt_inv_company.getText().toString().trim();
            String inv_code = txt_inv_code.getText().toString().trim();
            String inv_reg_addr = txt_inv_reg_addr.getText().toString().trim();
            String inv_reg_phone = txt_inv_reg_phone.getText().toString().trim();
            String inv_reg_bname = txt_inv_reg_bname.getText().toString().trim();
            String inv_reg_baccount = txt_inv_reg_baccount.getText().toString().trim();
            String inv_rec_name = txt_inv_rec_name.getText().toString().trim();
            String inv_rec_mobphone = txt_inv_rec_mobphone.getText().toString().trim();
            String inv_rec_province = txt_inv_rec_province.getText().toString().trim();
            String inv_goto_addr = txt_inv_goto_addr.getText().toString().trim();

            // Required fields are checked in on-screen order and only the first empty one is
            // reported; the two format checks run only after every field is filled.
            if (inv_company.equals("")) {
                ViewInject.toast("公司名称必须填写");
                return;
            }
            if (inv_code.equals("")) {
                ViewInject.toast("纳税人识别号必须填写");
                return;
            }
            if (inv_reg_addr.equals("")) {
                ViewInject.toast("注册地址必须填写");
                return;
            }
            if (inv_reg_phone.equals("")) {
                ViewInject.toast("注册电话必须填写");
                return;
            }
            if (inv_reg_bname.equals("")) {
                ViewInject.toast("开户银行必须填写");
                return;
            }
            if (inv_reg_baccount.equals("")) {
                ViewInject.toast("银行帐户必须填写");
                return;
            }
            if (inv_rec_name.equals("")) {
                ViewInject.toast("收票人姓名必须填写");
                return;
            }
            if (inv_rec_mobphone.equals("")) {
                ViewInject.toast("收票人手机号必须填写");
                return;
            }
            if (inv_rec_province.equals("")) {
                ViewInject.toast("收票人所在地区必须选择");
                return;
            }
            if (inv_goto_addr.equals("")) {
                ViewInject.toast("收票人详细地址必须填写");
                return;
            }
            if (!CommonTools.isPhoneNumberValid(inv_reg_phone)) {
                ViewInject.toast("注册电话格式不正确");
                return;
            }
            if (!CommonTools.isMobileNO(inv_rec_mobphone)) {
                ViewInject.toast("收票人手机号格式不正确");
                return;
            }
            params.put("invoice_type", "2");
            params.put("inv_company", inv_company);
            params.put("inv_code", inv_code);
            params.put("inv_reg_addr", inv_reg_addr);
            params.put("inv_reg_phone", inv_reg_phone);
            params.put("inv_reg_bname", inv_reg_bname);
            params.put("inv_reg_baccount", inv_reg_baccount);
            params.put("inv_rec_name", inv_rec_name);
            params.put("inv_rec_mobphone", inv_rec_mobphone);
            // Sends the confirmed district id, not the label text that was checked above.
            params.put("inv_rec_province", finalchooseAreaID);
            params.put("inv_goto_addr", inv_goto_addr);
        }

        // The dialog is dismissed in onFailure on a network error, or in the finally block of
        // JsonSaveNewInvoice on any response, even one that fails to parse.
        pDialog.show();
        pDialog.setCancelable(true);
        kjh.post(Constants.resetpassfirst + Constants.addinv, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                JsonSaveNewInvoice(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                pDialog.dismiss();
                ViewInject.toast(Constants.weberrordes + Constants.weberrorcode + errorNo + Constants.weberrormsg + strMsg);
            }
        });
    }

    /**
     * 解析保存新建发票结果
     */
    private void JsonSaveNewInvoice(String response) {
        // On state "1" returns the new invoice to the caller as a string list, id first and
        // rescontent second, under the extra "NewInvoice" with RESULT_OK, then closes. Otherwise
        // errorcode 103 and 104 get their own dialogs, and every other code goes to
        // Function.DealStateNot1.
        try {
            JSONObject mainObject = new JSONObject(response);
            String state = mainObject.getString("state");
            if (state.equals("1")) {
                JSONObject DataObject = mainObject.getJSONObject("data");
                String aid = DataObject.getString("inv_id");
                String rescontent = DataObject.getString("rescontent");
                ViewInject.toast("添加成功");
                ArrayList<String> newadded = new ArrayList<String>();
                newadded.add(aid);
                newadded.add(rescontent);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("NewInvoice", newadded);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                String errorcode = mainObject.getString("errorcode");
                if (errorcode.equals("103")) {
                    Function.AlertErrorDialog(NewInvoiceActivity.this, "发票数量已达上限", "您最多只能设置10个发票");
                } else if (errorcode.equals("104")) {
                    Function.AlertErrorDialog(NewInvoiceActivity.this, "发票添加重复", "您已经添加过该发票了");
                } else {
                    Function.DealStateNot1(NewInvoiceActivity.this, mainObject, "新增发票页面出错", "新增发票方法错误");
                }
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(NewInvoiceActivity.this, "新增发票页面出错", "新增发票方法错误：" + e.toString());
        } finally {
            pDialog.dismiss();
        }
    }

}

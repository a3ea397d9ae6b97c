/*
 * Shows one goods item: it loads the item's details by the "gid" extra, fills the text views,
 * store block, score stars and an image carousel, and lets the user call the store, collect the
 * item, change the quantity, add it to the cart or buy it. initData must run after setRootView,
 * because the carousel handler is created there. initData sizes and builds both spec popups before
 * the detail request, since JsonGoodInfo refreshes the first popup's adapter. JsonGoodInfo parses
 * the response into the spec tables and row lists shared with the popups. Confirming a changed
 * spec choice calls GetNewGoodid, which sends the reply back through JsonGoodInfo to rebuild the
 * whole page. The carousel pads the URL list with a copy of the last and first image so paging can
 * wrap in both directions.
 */
package com.sylarix.nb25.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.nb25.R;
import com.sylarix.nb25.adapter.GoodsPop1ListAdapter;
import com.sylarix.nb25.adapter.GoodsPop2ListAdapter;
import com.sylarix.nb25.bean.Constants;
import com.sylarix.nb25.entity.GoodModel;
import com.sylarix.nb25.entity.GoodsPopList;
import com.sylarix.nb25.entity.PostPara;
import com.sylarix.nb25.task.PostBack;
import com.sylarix.nb25.utils.CommonTools;
import com.sylarix.nb25.utils.Function;
import com.sylarix.nb25.utils.SysExitUtil;
import com.sylarix.nb25.utils.WhichStars;
import com.sylarix.nb25.widgets.jazzviewpager.JazzyViewPager;
import com.sylarix.nb25.widgets.jazzviewpager.OutlineContainer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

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
 * 商品详情类
 *
 */
public class GoodActivity extends KJActivity {

    //绑定控件 开始
    @BindView(id = R.id.toppanel)
    private RelativeLayout toppanel; //顶部背景

    /**
     * Both spec popups are shown with this layout as their anchor, at the right edge.
     */
    @BindView(id = R.id.RL_goods)
    private RelativeLayout RL_goods; //最顶部布局，购物车弹出框要以他为参照物弹出

    /**
     * Views bound with click = true send their taps to widgetClick, which switches on the view id.
     */
    @BindView(click = true, id = R.id.img_backtohome)
    private ImageButton img_backtohome; //首页

    @BindView(click = true, id = R.id.img_good_cart)
    private ImageView img_good_cart; //购物车图标

    @BindView(id = R.id.txt_cart_num)
    private TextView txt_cart_num; //购物车数量

    @BindView(click = true, id = R.id.index_left_arrow)
    private ImageButton index_left_arrow; // 返回

    @BindView(id = R.id.index_product_images_container)
    private JazzyViewPager mViewPager; // 商品图片列表

    @BindView(id = R.id.index_product_images_indicator)
    private LinearLayout mIndicator; // 图片下标

    @BindView(id = R.id.txt_good_title)
    private TextView txt_good_title; //商品标题

    @BindView(id = R.id.txt_good_price)
    private TextView txt_good_price; //商品价格

    @BindView(click = true, id = R.id.txt_tel_call)
    private TextView txt_tel_call; //拨打店铺电话

    /**
     * JsonGoodInfo hands this view to WhichStars together with the formatted score.
     */
    @BindView(id = R.id.img_fenshu_star)
    private ImageView img_fenshu_star; //商品分数的星级显示图片

    @BindView(id = R.id.txt_good_fenshu)
    private TextView txt_good_fenshu; //商品评价分数

    @BindView(id = R.id.txt_good_pingjia)
    private TextView txt_good_pingjia; //商品评价几条能点进去看评论

    @BindView(id = R.id.txt_good_guige)
    private TextView txt_good_guige; //商品规格

    /**
     * Both quantity views go through EditNum, which keeps txt_num between 1 and storagenum.
     */
    @BindView(click = true, id = R.id.txt_jian)
    private TextView txt_jian; //数量加减

    @BindView(click = true, id = R.id.txt_jia)
    private TextView txt_jia;

    /**
     * AddToCart and ImmediatelyBuy send this text, trimmed, as the "num" parameter.
     */
    @BindView(id = R.id.txt_num)
    private TextView txt_num; //数量

    @BindView(id = R.id.txt_goods_storage)
    private TextView txt_goods_storage; //库存

    @BindView(id = R.id.txt_linkman_name)
    private TextView txt_linkman_name; //联系人名称

    @BindView(id = R.id.txt_shop_name)
    private TextView txt_shop_name; //店铺名称

    @BindView(id = R.id.txt_linkman_tel)
    private TextView txt_linkman_tel; //联系人电话

    @BindView(id = R.id.img_shop_logo)
    private ImageView img_shop_logo; //店铺logo图片显示框

    @BindView(click = true, id = R.id.RL_guige)
    private RelativeLayout RL_guige; //规格点击栏

    @BindView(click = true, id = R.id.RL_pinglun)
    private RelativeLayout RL_pinglun; //评论点击栏

    @BindView(click = true, id = R.id.btn_main_shopping_cart)
    private TextView btn_main_shopping_cart; //加入购物车

    @BindView(click = true, id = R.id.btn_main_shopping_buy)
    private TextView btn_main_shopping_buy; //立即购买

    @BindView(id = R.id.img_star)
    private ImageView img_star; //收藏图标

    @BindView(click = true, id = R.id.ly_shoucang)
    private LinearLayout ly_shoucang; //收藏按钮

    @BindView(id = R.id.txt_shoucang)
    private TextView txt_shoucang; //收藏字样按钮

    /**
     * Tapping this opens QualificationsActivity with storeID as the "sid" extra.
     */
    @BindView(click = true, id = R.id.check_zizhi)
    private TextView check_zizhi;

    /**
     * A single client instance posts every request made by this screen.
     */
    KJHttp kjh = new KJHttp();
    /**
     * Shared parameter set filled by BindGoodInfo, CheckIfCollect, AddCollectGood,
     * CheckIfhaveCartNum, GetNewGoodid and ImmediatelyBuy; AddToCart builds its own local set
     * instead.
     */
    HttpParams params = new HttpParams();
    PostBack pb = new PostBack();
    /**
     * Created in initData and reused by AddToCart and ImmediatelyBuy, which only change its title
     * before showing it again.
     */
    SweetAlertDialog pDialog; //加载框
    MyAdapter photoAdapter;


    // 弹出框需用到 开始
    private PopupWindow mBarPopupWindow = null;
    /**
     * One row per spec of the current goods, holding the key id and text plus the chosen value id
     * and text. JsonGoodInfo fills it, the second popup edits it, and the first popup's confirm
     * reads it.
     */
    private ArrayList<GoodsPopList> GPModelList = new ArrayList<GoodsPopList>();
    GoodsPop1ListAdapter GPLA;

    private PopupWindow mBarPopupWindow2 = null;
    /**
     * Values offered for the key tapped in the first popup; rebuilt on every tap.
     */
    private ArrayList<GoodsPopList> GPModelList2 = new ArrayList<GoodsPopList>();
    GoodsPop2ListAdapter GPLA2;
    /**
     * Created on the main looper in setRootView, so its messages can touch views; it drives the
     * carousel auto-advance.
     */
    protected Handler mHandler = null;
    //弹出框需用到 结束

    private int phonewidth = 0; //屏幕宽度
    private int phoneheight = 0; //高度
    /**
     * Starts as the intent extra, then JsonGoodInfo replaces it with the server's goods_id. After
     * a spec change, cart, buy and collect requests therefore use the new item.
     */
    String gid = ""; //商品ID
    /**
     * Upper bound that EditNum enforces on the quantity.
     */
    int storagenum = 0; //商品库存
    /**
     * Sent by GetNewGoodid to look up the item matching the chosen specs.
     */
    String gcommonid = "";//商品类型ID
    GoodModel gm = new GoodModel();

    /**
     * Set from store_tel; StartPhoneIntent dials it only if it passes the mobile number check.
     */
    String telnum = "";
    String storeID = ""; //店铺ID
    /**
     * Kept as a field because the first popup's item click sets it to the tapped key's name.
     */
    TextView txt_pop2_title; //弹出框的标题


    /**
     * For n images it holds n+2 URLs, the last image, all n, then the first. For example [A,B,C]
     * becomes [C,A,B,C,A], and the carousel's page count follows its size.
     */
    private List<String> mImageUrls = new ArrayList<String>(); //图片地址列表
    /**
     * Keys are the spec value ids of the loaded goods (the goods_spec keys), values their display
     * text.
     */
    Hashtable hsNowGoodSpec = new Hashtable<String, String>(); //key,value
    /**
     * From spe.spec_name, mapping spec key id to key name.
     */
    Hashtable hsSpecKey = new Hashtable<String, String>(); //规格 ID 、 规格名称
    /**
     * Spec key id to the "/"-joined ids of its values, e.g. "12/13/14"; a single id means nothing
     * else can be chosen.
     */
    Hashtable hsSpecKeyToValue = new Hashtable<String, String>(); //规格ID , 规格value列表/分割
    /**
     * Value id to value text, merged over all keys from spe.spec_value.
     */
    Hashtable hsSpecValue = new Hashtable<String, String>(); // 规格ID，规格Value

    String choosedkeyid = ""; //弹出框下,第一级选中的key值; 弹出框下提交数据用
    /**
     * Index in GPModelList that the second popup writes the picked value into.
     */
    int choosedpop1position; //弹出框下,第一级选中的位置

    /**
     * Filled from goods_spec keys as Integers and sorted numerically before being joined into
     * beginvaluekey.
     */
    ArrayList beginvaluekeylist = new ArrayList<Integer>(); //第一次打开页面时,各规格的id
    ArrayList aftervaluekeylist = new ArrayList<Integer>(); //提交数据时,各规格的id
    /**
     * For goods_spec {"456":…,"123":…} this becomes "123|456"; it is compared with aftervaluekey
     * to see if the choice changed.
     */
    String beginvaluekey = ""; //商品创建后,各规格id从小到大排序 例如123|456
    /**
     * Built the same way as beginvaluekey from the rows of GPModelList when the first popup is
     * confirmed.
     */
    String aftervaluekey = ""; //商品弹出框提交后, 各规格id从小到大排序 例如123|456

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_goods);
        // Registers this screen in SysExitUtil.activityList; onDestroy removes it again.
        SysExitUtil.activityList.add(GoodActivity.this);

        Intent intent = getIntent();
        // Without the extra gid stays "" and initData closes the screen.
        if (intent.hasExtra("gid")) {
            gid = intent.getStringExtra("gid");
        }

        // Auto-advance: with 5 pages, from page 3 it moves to 4, the copy of the first image, and
        // the page listener then jumps to 1 without animation. From the last page it wraps to 0.
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CHANGE_PHOTO:
                        int index = mViewPager.getCurrentItem();
                        if (index == mImageUrls.size() - 1) {
                            index = -1;
                        }
                        mViewPager.setCurrentItem(index + 1);
                        // Each message schedules the next one, so the loop runs until its messages
                        // are removed.
                        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending advance so the handler does not page a destroyed view.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        SysExitUtil.activityList.remove(GoodActivity.this);
    }

    @Override
    public void initData() {
        // No dialog, popups or requests are set up in this branch; the screen just closes.
        if (gid.equals("")) {
            ViewInject.toast("商品ID未取得");
            finish();
        } else {
            Function.IfLogin(GoodActivity.this);

            pDialog = new SweetAlertDialog(GoodActivity.this,
                    SweetAlertDialog.PROGRESS_TYPE).setTitleText(Constants.ProgressStr1);
            pDialog.show();
            // Cancelable lets the user dismiss the spinner while the request keeps running.
            pDialog.setCancelable(true);

            // Popup width is four fifths of the display width, e.g. 1080 px gives 864 px. It must
            // be set before the popups are built, because their constructors read phonewidth.
            WindowManager wm = this.getWindowManager();
            // 获取弹出窗口宽度
            phonewidth = wm.getDefaultDisplay().getWidth() * 4 / 5;
            phoneheight = wm.getDefaultDisplay().getHeight();

            // Both popups and their adapters must exist before BindList, because JsonGoodInfo
            // calls GPLA.notifyDataSetChanged and ShowTADview uses the handler.
            initmPopupWindowView(); //初始化弹出框效果
            initmPopupWindowView2(); //初始化第二个弹出框
            BindList(); //绑定商品详情

            // Collect state and cart count are requested right after the detail request, without
            // waiting for its callback.
            CheckIfCollect(); //查看商品是否被收藏
            CheckIfhaveCartNum(); //查看是否有购物车商品数量
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.txt_jian: //商品数量减
                EditNum("jian");
                break;
            case R.id.txt_jia:
                EditNum("jia");
                break;
            case R.id.index_left_arrow:
                finish();
                break;
            case R.id.img_backtohome:
                Function.backtohome(GoodActivity.this);
                break;
            case R.id.img_good_cart:
                Intent intent2 = new Intent(GoodActivity.this, CartActivity.class);
                intent2.putExtra("needarrow", "1");//需要顯示左側按鈕
                startActivity(intent2);
                break;
            case R.id.ly_shoucang:
                AddCollectGood();
                break;
            case R.id.btn_main_shopping_cart:
                AddToCart();
                break;
            case R.id.btn_main_shopping_buy:
                ImmediatelyBuy();
                break;
            case R.id.RL_guige:
                // Dims the window to 0.7 while the first popup is open; its dismiss listener puts
                // alpha back to 1.
                mBarPopupWindow.showAtLocation(RL_goods,
                        Gravity.RIGHT, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                break;
            case R.id.RL_pinglun:
                Intent intent = new Intent(GoodActivity.this, CommentActivity.class);
                intent.putExtra("gid", gid);
                startActivity(intent);
                break;
            case R.id.txt_tel_call:
                StartPhoneIntent();
                break;
            case R.id.check_zizhi:
                Intent intent3 = new Intent(GoodActivity.this, QualificationsActivity.class);
                intent3.putExtra("sid", storeID); //店铺ID
                startActivity(intent3);
                break;

            default:
                break;
        }
    }

    /**
     * 调用系统拨打电话的界面
     */
    private void StartPhoneIntent() {
        // ACTION_CALL starts the call directly instead of opening the dialer. Empty or non-mobile
        // numbers only show a toast.
        if (!telnum.equals("")) {
            Boolean mobileright = CommonTools.isMobileNO(telnum);
            if (mobileright) {
                Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + telnum));
                startActivity(phoneIntent);
            } else {
                ViewInject.toast("手机号码格式不正确");
            }
        } else {
            ViewInject.toast("店铺电话号码数据未取到");
        }
    }


    /***
     * 商品规格弹出窗口初始化
     * ***/
    public void initmPopupWindowView() {
        // Builds the first spec popup: a list of the goods' specs with their current values plus
        // cancel and confirm buttons. Tapping a row opens the second popup for that key.
        View customView = getLayoutInflater().inflate(
                R.layout.activity_goods_popwindow1, null, false);
        ListView pop1_listview = (ListView) customView
                .findViewById(R.id.goods_pop1_listview); //规格列表
        TextView pop1_txtcancel = (TextView) customView
                .findViewById(R.id.txt_pop1_cancel); //取消
        TextView pop1_txtsure = (TextView) customView
                .findViewById(R.id.txt_pop1_sure); //确定

        GPLA = new GoodsPop1ListAdapter(this, GPModelList);
        pop1_listview.setAdapter(GPLA);
        pop1_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterview,
                                            View view, int position, long id) {
                        // Looks up the "/"-joined value ids of the tapped key and turns each into
                        // a row for the second popup, with text taken from hsSpecValue. "12/13"
                        // gives two rows. A key with a single id shows a toast instead, though
                        // GPModelList2 has already been cleared.
                        choosedpop1position = position; //点击的位置
                        GoodsPopList gpm = GPModelList.get(position);
                        String kid = gpm.getKey_id();
                        String ktext = gpm.getKey_text();
                        choosedkeyid = kid;

                        GPModelList2.clear();
                        String valueidbykeyid = (String) hsSpecKeyToValue.get(choosedkeyid);

                        if (valueidbykeyid.indexOf('/') >= 0) {
                            String[] vtextls = valueidbykeyid.split("/");
                            for (int i = 0; i < vtextls.length; i++) {
                                String vid = vtextls[i].toString();
                                String vt = (String) hsSpecValue.get(vid);
                                GoodsPopList gpm2 = new GoodsPopList();
                                gpm2.setKey_id(kid);
                                gpm2.setKey_text(ktext);
                                gpm2.setValue_id(vid);
                                gpm2.setValue_text(vt);
                                GPModelList2.add(gpm2);
                            }

                            // The adapter is refreshed and the title set before showing, so the
                            // popup opens with the new key's values.
                            GPLA2.notifyDataSetChanged();
                            txt_pop2_title.setText(ktext);
                            mBarPopupWindow2.showAtLocation(RL_goods, Gravity.RIGHT,
                                    0, 0);
                        } else {
                            ViewInject.toast(ktext + "无更多参数可供选择");
                        }
                    }
                });

        customView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED); // 得到PopupWindow显示的View大小

        // The last argument makes the popup focusable, so it takes touches and the back key while
        // open.
        mBarPopupWindow = new PopupWindow(customView, phonewidth,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置可点击外部区域关闭，这个很重要，
        // popupWindow必须设置背景，否则点击外部区域无法关闭
        mBarPopupWindow.setOutsideTouchable(true);
        mBarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置显示的动画效果
        mBarPopupWindow.setAnimationStyle(R.style.Popup_Animation_slide_right);

        pop1_txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBarPopupWindow.dismiss();
            }
        });
        //弹出框的确定操作
        pop1_txtsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the chosen value id of every row, sorts them numerically, and joins
                // them with "|". Rows 456 and 123 give "123|456". As Integers, 99 sorts before
                // 123, where a string sort would not.
                aftervaluekeylist.clear();
                aftervaluekey = "";
                for (int i = 0; i < GPModelList.size();
                     i++) {
                    GoodsPopList gp = GPModelList.get(i);
                    int valueId = Integer.parseInt(gp.getValue_id().toString()); //获取选中的规格id
                    aftervaluekeylist.add(valueId);
                } //循环得到值放入aftervaluekeylist
                Collections.sort(aftervaluekeylist);

                for (int i = 0; i < aftervaluekeylist.size(); i++) {
                    aftervaluekey += aftervaluekeylist.get(i).toString() + "|";
                }

                int lastSep = aftervaluekey.lastIndexOf("|");
                // Cuts the trailing "|". If GPModelList is empty (goods without specs, or not
                // loaded yet), the key stays "" and matches beginvaluekey.
                aftervaluekey = aftervaluekey.substring(0, Math.max(lastSep, 0)); //得到规格排序后的id

                // Both branches dismiss the popup, which also restores the window alpha. Only a
                // changed key asks the server for the matching item.
                if (aftervaluekey.equals(beginvaluekey)) {
                    mBarPopupWindow.dismiss();
                } else {
                    mBarPopupWindow.dismiss();
                    GetNewGoodid();
                }
            }
        });

        // Undoes the 0.7 dimming set in widgetClick whenever this popup closes, whether by cancel,
        // confirm, outside touch or back.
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
     * Builds the second popup, which lists the values of one key. Picking a value only rewrites
     * the matching row of the first popup; nothing is requested until the first popup is
     * confirmed.
     */
    public void initmPopupWindowView2() {
        // 获取自定义布局文件activity_goods_popwindow2的视图
        View customView = getLayoutInflater().inflate(
                R.layout.activity_goods_popwindow2, null, false);
        ListView pop2_listview = (ListView) customView
                .findViewById(R.id.goods_pop2_listview);
        TextView pop2_txtcancel = (TextView) customView
                .findViewById(R.id.txt_pop2_cancel);
        // Stored in a field so the first popup's click can show the tapped key's name here.
        txt_pop2_title = (TextView) customView
                .findViewById(R.id.txt_pop2_title);

        // 弹出框的取消操作
        pop2_txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBarPopupWindow2.dismiss();
            }
        });

        GPLA2 = new GoodsPop2ListAdapter(this, GPModelList2);
        pop2_listview.setAdapter(GPLA2);
        pop2_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterview,
                                            View view, int position, long id) {
                        GoodsPopList gpm2 = GPModelList2.get(position);
                        String vid = gpm2.getValue_id();
                        String vtext = gpm2.getValue_text();

                        // Only the value of the row at choosedpop1position changes; its key id and
                        // key text stay the same.
                        GoodsPopList gpm = GPModelList.get(choosedpop1position);
                        gpm.setValue_id(vid);
                        gpm.setValue_text(vtext);
                        GPLA.notifyDataSetChanged();

                        mBarPopupWindow2.dismiss();
                    }
                });

        customView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED); // 得到PopupWindow显示的View大小

        // Same width and focusable setup as the first popup. No dismiss listener is set here, so
        // the dimming from the first popup stays until that one closes.
        mBarPopupWindow2 = new PopupWindow(customView, phonewidth,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置可点击外部区域关闭，这个很重要，
        // popupWindow必须设置背景，否则点击外部区域无法关闭
        mBarPopupWindow2.setOutsideTouchable(true);
        mBarPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
        // 设置显示的动画效果
        mBarPopupWindow2
                .setAnimationStyle(R.style.Popup_Animation_slide_right);

    }


    /**
     * Only starts the detail request.
     */
    private void BindList() {
        BindGoodInfo(); //绑定商品信息
    }

    /**
     * ********绑定商品详情信息开始**********
     */
    private void BindGoodInfo() {
        // Copies the common parameters from Function.CommonPara_id into the shared set, adds
        // "goodid", and posts. On success JsonGoodInfo parses the reply and dismisses the dialog;
        // on failure the dialog is dismissed and the error number and message are toasted.
        Hashtable ht = Function.CommonPara_id();

        Iterator keyIterator = ht.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key_id = (String) keyIterator.next(); //Key,登录参数名称
            String key_value = (String) ht.get(key_id); //参数值
            params.put(key_id, key_value); //放入param 准备传入服务器
        }

        params.put("goodid", gid);
        if (!gid.equals("")) {
            kjh.post(Constants.commonUrlFirst + Constants.goodinfoPara, params,
                    new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            JsonGoodInfo(t);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            pDialog.dismiss();
                            ViewInject.toast(Constants.weberrordes
                                    + Constants.weberrorcode + errorNo
                                    + Constants.weberrormsg + strMsg);
                        }
                    });
        } else {
            pDialog.dismiss();
            ViewInject.toast("商品列表ID传输错误");
        }
    }

    /**
     * Scratch holder for the image URL being built in JsonGoodInfo.
     */
    private String mImageUrl = null;

    /**
     * 获取 商品信息 返回的json
     *
     * @param response
     */
    private void JsonGoodInfo(String response) {
        // Parses the detail reply, or the reply of GetNewGoodid, into fields, tables and views,
        // then rebuilds the carousel and the first popup's rows. A state other than "1" goes to
        // Function.DealStateNot1. The finally block dismisses the spinner on every path.
        Log.d("aa", response);
        try {
            JSONObject mainObject = new JSONObject(response);
            String state = mainObject.getString("state");
            if (state.equals("1")) {
                // "info" serves as the URL prefix for the relative image paths in goods_imglists
                // and goods_image.
                String imfirstgurl = mainObject.getString("info");
                JSONObject JO = mainObject.getJSONObject("data");
                String goods_name = JO.getString("goods_name"); //商品名称
                gid = JO.getString("goods_id");
                gcommonid = JO.getString("goods_commonid");
                String goods_price = JO.getString("goods_price"); //商品价格
                String goods_score = JO.getString("evaluation_good_star"); //商品分数
                String goods_image = JO.getString("goods_image"); //商品默认图片
                String goods_storage = JO.getString("goods_storage"); //库存
                storagenum = Integer.parseInt(goods_storage);
                // Cleared because a reload through GetNewGoodid rebuilds the list on the same
                // activity.
                mImageUrls.clear();
                ArrayList<String> aa = new ArrayList<String>();

                JSONArray jsonArray = JO.getJSONArray("goods_imglists");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mImageUrl = imfirstgurl + jsonArray.getString(i);
                        aa.add(mImageUrl);
                    }

                    // Puts the last image in front and the first image at the end, so pages 0 and
                    // n+1 are the wrap copies.
                    mImageUrls.add(aa.get(aa.size() - 1));
                    for (int i = 0; i < aa.size(); i++) {
                        mImageUrl = aa.get(i);
                        mImageUrls.add(mImageUrl);
                    }
                    mImageUrls.add(aa.get(0));
                } else {
                    // With no gallery images the list has one URL; ShowTADview then hides the dots
                    // and blocks swiping.
                    mImageUrls.add(imfirstgurl + goods_image); //如果请求到的图片列表的个数为0，绑定默认商品图片
                }

                String evaluation_count = JO.getString("evaluation_count");


                JSONObject JOStore = mainObject.getJSONObject("store");
                storeID = JOStore.getString("store_id");
                String store_name = JOStore.getString("store_name");
                String store_label = JOStore.getString("store_label");
                String seller_name = JOStore.getString("seller_name");
                telnum = JOStore.getString("store_tel");
                String store_company_name = JOStore
                        .getString("store_company_name");


                // hsNowGoodSpec and the begin list are cleared for reloads. The spec-name and
                // value tables are not cleared; a later load overwrites entries with the same key.
                hsNowGoodSpec.clear();
                beginvaluekeylist.clear();
                String nowSpecStr = "";
                JSONObject jsonSpec = JO.getJSONObject("goods_spec");
                // Each goods_spec key is a value id parsed as an int for sorting, and its text is
                // appended to nowSpecStr. {"123":"L","456":"Red"} gives the text "L/Red".
                Iterator keysIterator = jsonSpec.keys();

                while (keysIterator.hasNext()) {
                    String key = keysIterator.next().toString();

                    int keyid = Integer.parseInt(key);
                    String value = jsonSpec.getString(key);
                    hsNowGoodSpec.put(key, value);
                    beginvaluekeylist.add(keyid);
                    nowSpecStr += value + "/";
                }
                // Sorted so beginvaluekey is built in the same order as aftervaluekey on confirm.
                Collections.sort(beginvaluekeylist);

                beginvaluekey = "";
                for (int i = 0; i < beginvaluekeylist.size(); i++) {
                    beginvaluekey += beginvaluekeylist.get(i).toString() + "|";
                }

                // Trailing separators are removed; an empty goods_spec leaves both strings "".
                int lastSep = beginvaluekey.lastIndexOf("|");
                beginvaluekey = beginvaluekey.substring(0, Math.max(lastSep, 0));

                // Cuts the trailing "/", e.g. "L/Red/" becomes "L/Red"; an empty string stays "".
                lastSep = nowSpecStr.lastIndexOf("/");
                nowSpecStr = nowSpecStr.substring(0, Math.max(lastSep, 0));

                JSONObject JOSpec = mainObject.getJSONObject("spe");
                JSONObject JOSpecName = JOSpec.getJSONObject("spec_name");

                keysIterator = JOSpecName.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next().toString();
                    String value = JOSpecName.getString(key);
                    hsSpecKey.put(key, value);
                }

                // Each spec_value entry maps a key id to an object of value id to text.
                // {"12":"L","13":"XL"} stores "12/13" for the key, and each id with its text goes
                // into hsSpecValue.
                JSONObject JOSpecvalue = JOSpec.getJSONObject("spec_value");
                keysIterator = JOSpecvalue.keys();

                while (keysIterator.hasNext()) {
                    String key = keysIterator.next().toString();
                    String keytovalue = "";

                    JSONObject JOV = JOSpecvalue.getJSONObject(key);
                    Iterator valueKeysIterator = JOV.keys();
                    while (valueKeysIterator.hasNext()) {
                        String value_key = valueKeysIterator.next()
                                .toString();
                        String value = JOV.getString(value_key);
                        keytovalue += value_key + "/";

                        hsSpecValue.put(value_key, value);
                    }
                    // An empty value object leaves lastSlash at -1 and substring throws.
                    int lastSlash = keytovalue.lastIndexOf("/");
                    keytovalue = keytovalue.substring(0, lastSlash);
                    hsSpecKeyToValue.put(key, keytovalue);
                }

                //填值
                txt_good_title.setText(goods_name);
                txt_good_price.setText(goods_price);
                txt_goods_storage.setText(goods_storage);

                // A zero score keeps the literal "0.0"; any other score gets one decimal, e.g. 4
                // gives "4.0" and 4.56 gives "4.6".
                float score = Float.parseFloat(goods_score);
                String strtoscore = "0.0";
                if (score != 0) {
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    strtoscore = decimalFormat.format(score);
                }

                txt_good_fenshu.setText(strtoscore);
                txt_good_pingjia.setText(evaluation_count + "条评论");
                txt_good_guige.setText(nowSpecStr);

                WhichStars ws = new WhichStars(this, strtoscore, img_fenshu_star);
                ws.addStars();

                // 商品图片开始
                ShowTADview();
                // 商品图片结束

                txt_linkman_name.setText(seller_name);
                txt_linkman_tel.setText(telnum);
                txt_shop_name.setText(store_company_name);
                // store_label is used as the image URL as it stands, without the "info" prefix.
                ImageLoader.getInstance().displayImage(store_label, img_shop_logo); //绑定店铺图标

                // 给弹出框填值
                GPModelList.clear();
                Iterator keyIterator = hsNowGoodSpec.keySet().iterator();
                while (keyIterator.hasNext()) {
                    GoodsPopList gp = new GoodsPopList();
                    gp.setIfhavemorevalue(false);
                    String value_key = (String) keyIterator.next();
                    String value_text = (String) hsNowGoodSpec.get(value_key);
                    gp.setValue_id(value_key);
                    gp.setValue_text(value_text);

                    Iterator keyToValueIterator = hsSpecKeyToValue.keySet()
                            .iterator();
                    while (keyToValueIterator.hasNext()) {
                        String KeyToValue_key = (String) keyToValueIterator
                                .next();
                        String KeyToValue_text = (String) hsSpecKeyToValue
                                .get(KeyToValue_key);
                        // The key is found by searching its "/"-joined value ids for the whole id, so
                        // "12" does not match "123/45".
                        if (("/" + KeyToValue_text + "/").indexOf("/" + value_key + "/") >= 0) {
                            gp.setKey_id(KeyToValue_key);
                            gp.setKey_text((String) hsSpecKey
                                    .get(KeyToValue_key));
                            // A "/" past index 0 means the key has at least two values.
                            if (KeyToValue_text.indexOf("/") > 0) {
                                gp.setIfhavemorevalue(true);
                            }
                            break;
                        }
                    }

                    GPModelList.add(gp);
                }
                // Refreshes the first popup's list with the rows just built.
                GPLA.notifyDataSetChanged();
            } else {
                Function.DealStateNot1(GoodActivity.this, mainObject, "商品详情页面出错",
                        "商品详情数据获取错误");
            }
        } catch (JSONException e) {
            // Any missing or mistyped JSON field ends here with an error dialog; the finally block
            // still dismisses the spinner.
            Function.AlertErrorDialog(GoodActivity.this, "商品详情获取错误", e.toString());
        } finally {
            pDialog.dismiss();
        }
    }

    /***
     * ********绑定商品详情信息结束**********
     */

    /**
     * 添加到購物車
     */
    private void AddToCart() {
        // Uses a fresh parameter set, so only the common parameters, goods_id and num are sent.
        HttpParams params = new HttpParams();

        pDialog.setTitleText(Constants.ProgressStr2);
        pDialog.show();
        pDialog.setCancelable(true);

        Hashtable ht = Function.CommonPara_id();

        Iterator keyIterator = ht.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key_id = (String) keyIterator.next(); //Key,登录参数名称
            String key_value = (String) ht.get(key_id); //参数值
            params.put(key_id, key_value); //放入param 准备传入服务器
        }

        params.put("goods_id", gid);
        params.put("num", txt_num.getText().toString().trim());

        // Same endpoint as ImmediatelyBuy; only the handling of the reply differs.
        kjh.post(Constants.resetpassfirst + Constants.addcart, params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        JsonAddCart(t);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        pDialog.dismiss();
                        ViewInject.toast(Constants.weberrordes
                                + Constants.weberrorcode + errorNo
                                + Constants.weberrormsg + strMsg);
                    }
                });
    }

    /**
     * On state "1" the badge shows the server's usernum as it stands, with no cap. Error codes
     * 401, 402 and 406 get specific dialogs and any other code goes to DealStateNot1. The spinner
     * is dismissed on every path, including a JSON exception.
     */
    private void JsonAddCart(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.getString("state").equals("1")) {
                String usernum = mainObject
                        .getString("usernum");
                txt_cart_num.setText(usernum);
                txt_cart_num.setVisibility(View.VISIBLE);
                pDialog.dismiss();
                ViewInject.toast("已加入购物车");
            } else {
                pDialog.dismiss();
                String errorcode = mainObject.getString("errorcode");
                if (errorcode.equals("401")) {
                    Function.AlertErrorDialog(GoodActivity.this, "添加购物车失败",
                            "该商品已下架");
                } else if (errorcode.equals("402")) {
                    Function.AlertErrorDialog(GoodActivity.this, "添加购物车失败",
                            "您不能购买自己商铺的产品");
                } else if (errorcode.equals("406")) {
                    Function.AlertErrorDialog(GoodActivity.this, "库存不足",
                            "您请求的数量与购物车中已有的该商品的数量合计超过了库存");
                } else {
                    Function.DealStateNot1(GoodActivity.this, mainObject, "添加购物车失败",
                            "添加购物车方法错误");
                }
            }
        } catch (JSONException e) {
            pDialog.dismiss();
            Function.AlertErrorDialog(GoodActivity.this, "添加购物车方法错误", e.toString());
        }
    }

    /**
     * 查看是否已收藏
     */
    private void CheckIfCollect() {
        // Runs without a spinner; a network failure only shows a toast.
        Hashtable ht = Function.CommonPara_id();

        Iterator keyIterator = ht.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key_id = (String) keyIterator.next(); //Key,登录参数名称
            String key_value = (String) ht.get(key_id); //参数值
            params.put(key_id, key_value); //放入param 准备传入服务器
        }

        params.put("goods_id", gid);

        kjh.post(Constants.loginurlfirst + Constants.isCollect, params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        JsonCheckIfCollect(t);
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

    private void JsonCheckIfCollect(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.getString("state").equals("1")) {
                // A "data" value of "0" is handled as already collected and switches the star and
                // text; any other value leaves the default look.
                if (mainObject.getString("data").equals("0")) {
                    img_star.setBackgroundResource(R.drawable.star_red2);
                    txt_shoucang.setText("已收藏");
                }
            } else {
                Function.DealStateNot1(GoodActivity.this, mainObject, "商品详情页面出错",
                        "商品是否已被收藏的方法错误");
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(GoodActivity.this, "商品详情页面出错",
                    "商品是否已被收藏的方法错误:" + e.toString());
        }
    }

    /**
     * 收藏該商品
     */
    private void AddCollectGood() {
        // Posts goods_id with the common parameters; the reply goes to JsonAddCollect.
        Hashtable ht = Function.CommonPara_id();

        Iterator keyIterator = ht.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key_id = (String) keyIterator.next(); //Key,登录参数名称
            String key_value = (String) ht.get(key_id); //参数值
            params.put(key_id, key_value); //放入param 准备传入服务器
        }

        params.put("goods_id", gid);

        kjh.post(Constants.resetpassfirst + Constants.addCollectGood, params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        JsonAddCollect(t);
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

    private void JsonAddCollect(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.getString("state").equals("1")) {
                img_star.setBackgroundResource(R.drawable.star_red2);
                txt_shoucang.setText("已收藏");
                ViewInject.toast("商品收藏成功");
            } else {
                // Error code 101 is handled as already collected: only the star changes, and the
                // text is not updated.
                if (mainObject.getString("errorcode").equals("101")) {
                    ViewInject.toast("该商品已被您收藏过了");
                    img_star.setBackgroundResource(R.drawable.star_red2);
                } else {
                    Function.DealStateNot1(GoodActivity.this, mainObject, "商品详情页面出错",
                            "收藏商品方法错误");
                }
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(GoodActivity.this, "商品详情页面出错",
                    "收藏商品方法错误:" + e.toString());
        }
    }

    /**
     * 查看是否有购物车商品数量
     */
    private void CheckIfhaveCartNum() {
        // No goods_id is added here; the request asks for the user's cart as a whole.
        Hashtable ht = Function.CommonPara_id();

        Iterator keyIterator = ht.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key_id = (String) keyIterator.next(); //Key,登录参数名称
            String key_value = (String) ht.get(key_id); //参数值
            params.put(key_id, key_value); //放入param 准备传入服务器
        }

        kjh.post(Constants.loginurlfirst + Constants.cartinfo, params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        JsonCartinfo(t);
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

    private void JsonCartinfo(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.getString("state").equals("1")) {
                // The badge appears only for a positive count and is capped at 99, so 150 shows
                // "99". Zero leaves the badge as it was.
                int num = mainObject.getInt("num");
                if (num > 0) {
                    if (num > 99) {
                        num = 99;
                    }
                    txt_cart_num.setText(String.valueOf(num));
                    txt_cart_num.setVisibility(View.VISIBLE);
                }
            } else {
                Function.DealStateNot1(GoodActivity.this, mainObject, "商品详情页面出错",
                        "获取购物车信息错误");
            }
        } catch (JSONException e) {
            Function.AlertErrorDialog(GoodActivity.this, "商品详情页面出错",
                    "获取购物车信息错误:" + e.toString());
        }
    }


    /***
     * 获取新的商品ID
     * ****/
    private void GetNewGoodid() {
        // Sends goods_commonid and the sorted value key, e.g. cormmonar "123|456". The reply goes
        // through JsonGoodInfo, which replaces gid, the specs, the images and beginvaluekey. No
        // spinner is shown, though JsonGoodInfo still dismisses pDialog.
        PostPara pp = new PostPara();
        Hashtable ht = Function.CommonPara_Noid();

        Iterator keyIterator = ht.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key_id = (String) keyIterator.next(); //Key,登录参数名称
            String key_value = (String) ht.get(key_id); //参数值
            params.put(key_id, key_value); //放入param 准备传入服务器
        }

        params.put("goods_commonid", gcommonid);
        params.put("cormmonar", aftervaluekey);

        // Without a type id from a previous detail load no request is made, only a toast.
        if (!gcommonid.equals("")) {
            kjh.post(Constants.commonUrlFirst + Constants.goodinfoByCommonArrPara, params,
                    new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            JsonGoodInfo(t);
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            super.onFailure(errorNo, strMsg);
                            ViewInject.toast(Constants.weberrordes
                                    + Constants.weberrorcode + errorNo
                                    + Constants.weberrormsg + strMsg);
                        }
                    });
        } else {
            ViewInject.toast("商品类型ID获取有误");
        }
    }

    /**
     * 立即购买
     */
    private void ImmediatelyBuy() {
        // Posts the same add-to-cart request as AddToCart, but through the shared parameter set;
        // on success the cart screen opens instead of the badge being updated.
        pDialog.setTitleText(Constants.ProgressStr2);
        pDialog.show();
        pDialog.setCancelable(true);

        Hashtable ht = Function.CommonPara_id();

        Iterator keyIterator = ht.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key_id = (String) keyIterator.next(); //Key,登录参数名称
            String key_value = (String) ht.get(key_id); //参数值
            params.put(key_id, key_value); //放入param 准备传入服务器
        }

        params.put("goods_id", gid);
        params.put("num", txt_num.getText().toString().trim());

        kjh.post(Constants.resetpassfirst + Constants.addcart, params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        JsonImBuy(t);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        pDialog.dismiss();
                        ViewInject.toast(Constants.weberrordes
                                + Constants.weberrorcode + errorNo
                                + Constants.weberrormsg + strMsg);
                    }
                });
    }

    /**
     * Same error-code mapping as JsonAddCart; on success it opens CartActivity with its left arrow
     * shown.
     */
    private void JsonImBuy(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.getString("state").equals("1")) {
                pDialog.dismiss();
                Intent intent2 = new Intent(GoodActivity.this, CartActivity.class);
                intent2.putExtra("needarrow", "1");//需要顯示左側按鈕
                startActivity(intent2);
            } else {
                pDialog.dismiss();
                String errorcode = mainObject.getString("errorcode");
                if (errorcode.equals("401")) {
                    Function.AlertErrorDialog(GoodActivity.this, "添加购物车失败",
                            "该商品已下架");
                } else if (errorcode.equals("402")) {
                    Function.AlertErrorDialog(GoodActivity.this, "添加购物车失败",
                            "您不能购买自己商铺的产品");
                } else if (errorcode.equals("406")) {
                    Function.AlertErrorDialog(GoodActivity.this, "库存不足",
                            "您请求的数量与购物车中已有的该商品的数量合计超过了库存");
                } else {
                    Function.DealStateNot1(GoodActivity.this, mainObject, "商品详情页面错误",
                            "添加购物车方法错误");
                }
            }
        } catch (JSONException e) {
            pDialog.dismiss();
            Function.AlertErrorDialog(GoodActivity.this, "商品详情页面错误",
                    "加入购物车方法错误：" + e.toString());
        }
    }

    /**
     * 商品数量加1 减1
     *
     * @param str
     */
    private void EditNum(String str) {
        // The text is always a number set by this method, starting from the layout's value. With
        // storagenum 3 and a shown 3, "jia" toasts instead of going to 4. With storagenum 0 it can
        // never be raised.
        int num = Integer.parseInt(txt_num.getText().toString().trim());
        if (str.equals("jia")) {
            int newnum = num + 1;
            if (newnum > storagenum) {
                ViewInject.toast("已达到当前商品最大库存");
            } else {
                num = num + 1;
                txt_num.setText(String.valueOf(num));
            }
        } else if (str.equals("jian")) {
            int newnum = num - 1;
            if (newnum < 1) {
                ViewInject.toast("商品数量不能小于1");
            } else {
                num = num - 1;
                txt_num.setText(String.valueOf(num));
            }
        }
    }

    // 轮播切换时间
    private static final int PHOTO_CHANGE_TIME = 5000;
    /**
     * Message code used for the carousel auto-advance.
     */
    private static final int MSG_CHANGE_PHOTO = 1;
    // 轮播图片
    private ImageView[] mImageViews;
    // 底部小点图片
    private ImageView[] mIndicators;

    /**
     * Builds one dot and one ImageView per padded URL, attaches a new adapter and starts at page
     * 1, the first real image. Dots 0 and last stand for the wrap copies and are hidden. Index 1
     * starts as selected.
     */
    public void ShowTADview() {
        // 将小点的数组初始化
        mIndicators = new ImageView[mImageUrls.size()];
        // With one URL, or none, the dot row is hidden.
        if (mImageUrls.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }
        // 设置小点样式
        mIndicator.removeAllViews();
        for (int i = 0; i < mIndicators.length; i++) {
            ImageView imageView = new ImageView(GoodActivity.this);
            // Zero width with weight 1 makes the dots share the row equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            // Index 0 is hidden, so index 1 is the first visible dot and gets no left margin.
            if (i != 0 && i != 1) {
                params.leftMargin = 5;
            }
            imageView.setLayoutParams(params);
            // 封装小点
            mIndicators[i] = imageView;

            // 默认第1个选中(第0个是首尾循环用的副本)
            if (i == 1) {
                mIndicators[i]
                        .setBackgroundResource(R.drawable.android_activities_cur);
            } else {
                mIndicators[i]
                        .setBackgroundResource(R.drawable.android_activities_bg);
            }
            mIndicator.addView(imageView);
            if (i == 0 || i == mIndicators.length - 1) {
                imageView.setVisibility(View.GONE);
            }
        }

        // One ImageView per page, created once and reused by MyAdapter whenever that page is
        // instantiated again.
        mImageViews = new ImageView[mImageUrls.size()];
        for (int i = 0; i < mImageViews.length; i++) {

            ImageView imageView = new ImageView(GoodActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // 封装图片
            mImageViews[i] = imageView;
        }
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        photoAdapter = new MyAdapter();
        mViewPager.setAdapter(photoAdapter);

        mViewPager.setCurrentItem(1);
        // Starts the auto-advance loop; each MSG_CHANGE_PHOTO schedules the next one, so the loop
        // of an earlier call is removed first.
        mHandler.removeMessages(MSG_CHANGE_PHOTO);
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Returning true consumes touches when there is at most one URL, so the pager cannot be
        // swiped; otherwise the pager handles them.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mImageUrls.size() == 0 || mImageUrls.size() == 1) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 设置那个点被选中
     *
     * @param selectItemsIndex
     */
    private void setImageBackground(int selectItemsIndex) {
        // Selects one dot by its padded index; MyPageChangeListener maps the copy pages to their
        // real dots first.
        for (int i = 0; i < mIndicators.length; i++) {
            if (i == selectItemsIndex) {
                mIndicators[i]
                        .setBackgroundResource(R.drawable.android_activities_cur);
            } else {
                mIndicators[i]
                        .setBackgroundResource(R.drawable.android_activities_bg);
            }
        }
    }

    /**
     * 图片适配器
     */
    public class MyAdapter extends PagerAdapter {

        /**
         * Equals the padded URL count, e.g. 5 pages for 3 images.
         */
        @Override
        public int getCount() {
            return mImageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // JazzyViewPager may wrap a page in an OutlineContainer, so the wrapped first child is
            // compared with the page object.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        /**
         * Removes the view that instantiateItem registered for this position with
         * setObjectForPosition.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewPager.findViewFromObject(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Loads the URL into the prebuilt view for this position, adds it to the pager, and
            // registers it with JazzyViewPager for its transition effect.
            ImageLoader.getInstance().displayImage(
                    mImageUrls.get(position), mImageViews[position]);

            ((ViewPager) container).addView(mImageViews[position], 0);
            mViewPager.setObjectForPosition(mImageViews[position], position);
            return mImageViews[position];
        }
    }

    /**
     * 设置监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 1 to match the setCurrentItem(1) in ShowTADview.
         */
        private int currentIndex = 1;

        @Override
        public void onPageSelected(int position) {
            // With 5 pages, position 4 (copy of the first image) lights dot 1 and position 0 (copy
            // of the last) lights dot 3; real pages light their own dot.
            currentIndex = position;
            if (position == photoAdapter.getCount() - 1) {
                setImageBackground(1);
            } else if (position == 0) {
                setImageBackground((photoAdapter.getCount() - 2));
            } else {
                setImageBackground(position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Jumping only once the scroll is idle avoids cutting off the swipe animation.
            if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                // From page 0 it jumps to count - 2, the real last image, and from the last page
                // to 1, the real first image. Passing false skips the animation, so the wrap is
                // not visible.
                if (currentIndex == 0) {
                    mViewPager.setCurrentItem(photoAdapter.getCount() - 2, false);
                } else if (currentIndex == photoAdapter.getCount() - 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        }

    }
}

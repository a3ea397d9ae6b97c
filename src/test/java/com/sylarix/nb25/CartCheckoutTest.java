package com.sylarix.nb25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sylarix.nb25.ui.AddressActivity;
import com.sylarix.nb25.ui.CartActivity;
import com.sylarix.nb25.ui.ConfirmGoodsActivity;
import com.sylarix.nb25.ui.ConfirmOrderActivity;
import com.sylarix.nb25.ui.HomeActivity;
import com.sylarix.nb25.ui.InvoiceActivity;
import com.sylarix.nb25.ui.MyOrderActivity;
import com.sylarix.nb25.ui.NewAddressActivity;
import com.sylarix.nb25.ui.NewInvoiceActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The cart, order confirmation, addresses and invoices, from the start against the stand-in. */
public class CartCheckoutTest extends ShopTest {

	// ---------------------------------------------------------------- helpers

	ShopServer.User tester() {
		// User "1" is tester, the account loggedIn("tester") uses.
		return shop.users.get("1");
	}

	/** tester's cart tab: store 1 [goods 1 x2, ￥45], store 2 [goods 9 x1 ￥120, goods 15 x1 ￥3200]. */
	CartActivity cart() {
		loggedIn("tester");
		// The tab returns its hosted activity, which for the cart tab is CartActivity.
		return (CartActivity) tab(home(), R.id.home_tab_cart);
	}

	View shopRow(CartActivity c, int shop) {
		return row((ListView) c.findViewById(R.id.cart_ListView_group), shop);
	}

	View goodsRow(CartActivity c, int shop, int item) {
		// Goods rows sit in a ListView nested inside each store row.
		return row((ListView) shopRow(c, shop).findViewById(R.id.cart_ListView_detail), item);
	}

	void tap(View row, int id) {
		row.findViewById(id).performClick();
		// Settles so the adapter's click handling and any request finish before the test reads
		// state.
		settle();
	}

	String totals(CartActivity c) {
		// Price and count are concatenated: "￥3410.00" and "(4)" give "￥3410.00(4)".
		return text(c, R.id.txt_totalprice) + text(c, R.id.txt_totalnum);
	}

	String cartOf(ShopServer.User u) {
		StringBuilder b = new StringBuilder();
		for (ShopServer.CartLine l : u.cart) {
			// Gives "goodsId x num" in cart order, e.g. "1x2 9x1 15x1".
			b.append(l.goodsId).append('x').append(l.num).append(' ');
		}
		return b.toString().trim();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list of the popup window shown last. */
	static ListView popupList(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A closed popup must not be read by mistake.
		assertTrue(p.isShowing());
		return (ListView) p.getContentView().findViewById(id);
	}

	static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	void pick(ListView l, int pos) {
		// The position doubles as the item id.
		l.performItemClick(row(l, pos), pos, pos);
		settle();
	}

	/** Province, city, district through the three popups of the address / invoice forms, then 确定. */
	void area(Activity a, int p, int c, int d) {
		click(a, R.id.RL_choosearea);
		// Province and city use the same list, which is refilled after the province pick; the
		// district has its own popup.
		pick(popupList(R.id.newaddress_pop1_listview), p);
		pick(popupList(R.id.newaddress_pop1_listview), c);
		pick(popupList(R.id.newaddress_pop3_listview), d);
		popup(R.id.txt_pop3_sure).performClick();
	}

	Intent request;
	Activity requester;

	/** Starts the activity that `from` asked for with startActivityForResult. */
	<T extends Activity> T forResult(Activity from, Class<T> type) {
		// Peek leaves the intent queued for next() to start. The request and requester are kept
		// for giveBack.
		request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		requester = from;
		return next(type);
	}

	/** The finished activity's result, handed back to its requester. */
	void giveBack(Activity done) {
		assertTrue(done.isFinishing());
		// The saved request intent pairs the result with its request code.
		shadowOf(requester).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		settle();
	}

	/** 确定 on the confirm dialog shown last. */
	void sure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		settle();
	}

	/** The texts of the dialog shown last, which is then closed. */
	List<String> dialog() {
		List<String> t = dialogTexts();
		// Dismissed, so the next dialog check sees a new dialog and not this one.
		ShadowDialog.getLatestDialog().dismiss();
		return t;
	}

	AddressActivity addresses() {
		loggedIn("tester");
		click(tab(home(), R.id.home_tab_personal), R.id.RL_dizhi);
		return next(AddressActivity.class);
	}

	InvoiceActivity invoices() {
		loggedIn("tester");
		click(tab(home(), R.id.home_tab_personal), R.id.RL_fapiao);
		return next(InvoiceActivity.class);
	}

	// ---------------------------------------------------------------- jobs

	/** The cart lists each store with its goods, everything chosen; store and 全选 checks change the totals. */
	@Test
	public void viewCartAndChoose() {
		CartActivity c = cart();
		// 45×2 + 120 + 3200 = 3410, and 2 + 1 + 1 = 4 pieces, with every line chosen at the start.
		assertEquals("￥3410.00(4)", totals(c));
		assertTrue(((CheckBox) c.findViewById(R.id.chb_all)).isChecked());
		assertEquals("[上仪旗舰店, 小计：, ￥90.00]", texts(shopRow(c, 0)).toString());
		assertEquals("[Y系列压力表 100mm 碳钢, ￥45.00, 库存：50, -, 2, +]", texts(goodsRow(c, 0, 0)).toString());
		assertTrue(texts(shopRow(c, 1)).contains("￥3320.00"));

		tap(shopRow(c, 0), R.id.chb_group);
		// Unchecking store 1 takes off ￥90 and two pieces: 3410 − 90 = 3320.
		assertEquals("￥3320.00(2)", totals(c));
		assertFalse(((CheckBox) c.findViewById(R.id.chb_all)).isChecked());
		tap(goodsRow(c, 1, 1), R.id.chb_good);
		// Unchecking goods 15 takes off ￥3200, leaving ￥120 and one piece; store 2's subtotal
		// follows.
		assertEquals("￥120.00(1)", totals(c));
		assertTrue(texts(shopRow(c, 1)).contains("￥120.00"));

		// 全选 turns everything on, and a second press turns everything off.
		click(c, R.id.chb_all);
		assertEquals("￥3410.00(4)", totals(c));
		click(c, R.id.chb_all);
		assertEquals("￥0.00(0)", totals(c));
	}

	/** + and − change the count, the totals and the stand-in's cart; below 1 and above stock are refused. */
	@Test
	public void changeQuantity() {
		CartActivity c = cart();
		tap(goodsRow(c, 0, 0), R.id.txt_jia);
		// One more of goods 1: 3410 + 45 = 3455 and 5 pieces. The shop's cart changes at once.
		assertEquals("￥3455.00(5)", totals(c));
		assertEquals("1x3 9x1 15x1", cartOf(tester()));
		tap(goodsRow(c, 0, 0), R.id.txt_jian);
		tap(goodsRow(c, 0, 0), R.id.txt_jian);
		assertEquals("1x1 9x1 15x1", cartOf(tester()));
		assertTrue(texts(goodsRow(c, 0, 0)).contains("1"));

		// Going below 1 is refused, and the count stays 1.
		tap(goodsRow(c, 0, 0), R.id.txt_jian);
		assertEquals("商品数量不能小于1", toast());
		for (int i = 0; i < 4; i++) { // goods 15: one in the cart, four in stock
			tap(goodsRow(c, 1, 1), R.id.txt_jia);
		}
		// With four in stock, three presses are accepted and the fourth is refused.
		assertEquals("已达到当前商品最大库存", toast());
		assertEquals("1x1 9x1 15x4", cartOf(tester()));
	}

	/** 编辑, choose, 移除, confirm: the lines leave the screen and the stand-in's cart; with nothing chosen the message shows. */
	@Test
	public void removeChosen() {
		CartActivity c = cart();
		click(c, R.id.txt_cartedit);
		assertEquals("移除", text(c, R.id.txt_removeorbalance));
		// All lines start chosen. Unchecking store 1 leaves store 2's two lines to remove, so only
		// goods 1 x2 remains.
		tap(shopRow(c, 0), R.id.chb_group);
		click(c, R.id.LY_settleaccounts);
		assertEquals("[确定删除这些商品吗？, 取消, 确定]", dialogTexts().toString());
		sure();
		assertEquals("删除成功", toast());
		assertEquals("1x2", cartOf(tester()));
		// One store row is left. Its lines are unchosen, so the totals read zero.
		assertEquals(1, ((ListView) c.findViewById(R.id.cart_ListView_group)).getAdapter().getCount());
		assertEquals("￥0.00(0)", totals(c));

		click(c, R.id.LY_settleaccounts);
		assertEquals("您还没有选择任何要移除的商品", toast());
		assertEquals("1x2", cartOf(tester()));
	}

	/** 去结算 with the chosen lines opens ConfirmOrderActivity with their cart ids and counts. */
	@Test
	public void checkOut() {
		CartActivity c = cart();
		// Unchecking store 2 leaves only goods 1 x2 chosen: its cart line id and the count "2" are
		// sent.
		tap(shopRow(c, 1), R.id.chb_group);
		click(c, R.id.LY_settleaccounts);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(tester().cart.get(0).id, i.getStringExtra("cart_ids"));
		assertEquals("2", i.getStringExtra("goods_nums"));
		ConfirmOrderActivity o = next(ConfirmOrderActivity.class);
		assertEquals("共2件", text(o, R.id.txt_goodsnum));
		assertEquals("￥10.00", text(o, R.id.txt_freight));
		// 45×2 = 90 for the goods plus ￥10 freight gives ￥100.
		assertEquals("￥100.00", text(o, R.id.txt_price));
		assertEquals("收货人：张三", text(o, R.id.txt_receive_name));
	}

	/** Change the receiver, choose an invoice, review the goods, submit: an unpaid order, the cart emptied, 待付款 in my orders. */
	@Test
	public void confirmOrder() {
		loggedIn("tester");
		HomeActivity home = home();
		click(tab(home, R.id.home_tab_cart), R.id.LY_settleaccounts);
		ConfirmOrderActivity o = next(ConfirmOrderActivity.class);
		assertEquals("共4件", text(o, R.id.txt_goodsnum));
		assertEquals("￥3435.00", text(o, R.id.txt_price));

		click(o, R.id.LY_address);
		// Row 1 is the second address.
		pick(popupList(R.id.confirmorder_pop1_listview), 1);
		assertEquals("收货人：李四", text(o, R.id.txt_receive_name));
		assertEquals("收货地址：浙江省杭州市西湖区 文三路100号", text(o, R.id.txt_receive_address));

		click(o, R.id.LY_invoice);
		ListView inv = popupList(R.id.confirmorder_pop2_listview);
		assertEquals("[上海示例科技有限公司 办公用品]", texts(row(inv, 1)).toString());
		pick(inv, 1);
		assertEquals("上海示例科技有限公司 办公用品", text(o, R.id.txt_invoice));

		click(o, R.id.LY_goods);
		ConfirmGoodsActivity g = next(ConfirmGoodsActivity.class);
		assertEquals("共4件", text(g, R.id.txt_totalnum));
		ListView gl = (ListView) g.findViewById(R.id.confirmgoods_listview);
		assertEquals(3, gl.getAdapter().getCount());
		assertEquals("[Y系列压力表 100mm 碳钢, 上仪旗舰店, ￥45.00, 2件]", texts(row(gl, 0)).toString());
		g.finish();

		click(o, R.id.btn_commitorder);
		assertEquals("订单提交成功，请到我的订单中付款", toast());
		assertTrue(o.isFinishing());
		// The newest order is last in the list.
		ShopServer.Order made = tester().orders.get(tester().orders.size() - 1);
		assertEquals(tester().addresses.get(1).id, made.addressId);
		assertEquals(tester().invoices.get(1).id, made.invId);
		assertEquals("10", made.lines.get(0).state);
		assertEquals(3, made.lines.size());
		assertEquals("", cartOf(tester()));
		// Submitting takes the ordered piece of goods 15 out of stock: 4 − 1 = 3.
		assertEquals(3, shop.goods.get("15").storage);

		click(tab(home, R.id.home_tab_personal), R.id.LY_daifukuan);
		MyOrderActivity m = next(MyOrderActivity.class);
		List<String> first = texts(row((ListView) m.findViewById(R.id.myorder_listview), 0));
		assertTrue(first.toString(), first.contains(made.sn) && first.contains("等待买家付款"));
	}

	/** From 我的 → 地址管理 → 新增, fill the form with the province / city / district pickers, save; the list shows it. */
	@Test
	public void addAddress() {
		AddressActivity a = addresses();
		ListView list = (ListView) a.findViewById(R.id.address_listview);
		assertEquals(2, list.getAdapter().getCount());
		click(a, R.id.btn_addaddress);
		NewAddressActivity n = forResult(a, NewAddressActivity.class);
		type(n, R.id.txt_receiver_name, "王五");
		type(n, R.id.txt_receiver_phone, "13912345678");
		type(n, R.id.txt_receiver_address, "钱江路1号");
		area(n, 1, 0, 1);
		assertEquals("浙江省 杭州市 上城区", text(n, R.id.txt_receiver_area));
		click(n, R.id.btn_savenewaddress);
		assertEquals("添加成功", toast());
		ShopServer.Address made = tester().addresses.get(2);
		assertEquals("王五 13912345678 8 浙江省杭州市上城区 钱江路1号", made.name + " " + made.mobile + " " + made.areaId + " " + made.areaInfo + " " + made.address);
		// The result intent carries the new address id under "NewAddressList".
		assertEquals(made.id, shadowOf(n).getResultIntent().getStringArrayListExtra("NewAddressList").get(0));
		giveBack(n);
		// The list grows only after giveBack hands over the result.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(texts(row(list, 2)).contains("浙江省杭州市上城区 钱江路1号"));
	}

	/** Edit an address, make another the default, delete one. */
	@Test
	public void editDefaultDeleteAddress() {
		AddressActivity a = addresses();
		ListView list = (ListView) a.findViewById(R.id.address_listview);
		tap(row(list, 1), R.id.txt_edit);
		NewAddressActivity n = forResult(a, NewAddressActivity.class);
		assertEquals("李四", text(n, R.id.txt_receiver_name));
		assertEquals("浙江省杭州市西湖区", text(n, R.id.txt_receiver_area));
		type(n, R.id.txt_receiver_address, "文三路200号");
		click(n, R.id.btn_savenewaddress);
		assertEquals("修改成功", toast());
		assertEquals("文三路200号", tester().addresses.get(1).address);
		giveBack(n);
		assertTrue(texts(row(list, 1)).contains("浙江省杭州市西湖区 文三路200号"));

		tap(row(list, 1), R.id.chb_setdefult);
		assertEquals("默认地址设置成功", toast());
		assertTrue(tester().addresses.get(1).isDefault);
		// Only one address is the default: setting row 1 unchecks row 0.
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.chb_setdefult)).isChecked());

		String gone = tester().addresses.get(0).id;
		tap(row(list, 0), R.id.txt_delete);
		assertEquals("[确定删除该收货地址吗？, 取消, 确定]", dialogTexts().toString());
		sure();
		assertEquals("删除成功", toast());
		assertEquals(1, tester().addresses.size());
		assertFalse(gone.equals(tester().addresses.get(0).id));
		assertEquals(1, list.getAdapter().getCount());
	}

	/** From 我的 → 发票信息 → 新增: a plain company invoice, then a VAT invoice; each lists. */
	@Test
	public void addInvoices() {
		InvoiceActivity v = invoices();
		ListView list = (ListView) v.findViewById(R.id.invoice_listview);
		assertEquals("[个人 明细]", texts(row(list, 0)).toString());

		click(v, R.id.btn_addinvoice);
		NewInvoiceActivity n = forResult(v, NewInvoiceActivity.class);
		click(n, R.id.txt_gongsi);
		type(n, R.id.txt_companyname, "杭州示例泵业有限公司");
		click(n, R.id.txt_haocai);
		click(n, R.id.btn_commitinvoice);
		assertEquals("添加成功", toast());
		giveBack(n);
		assertEquals("[杭州示例泵业有限公司 耗材]", texts(row(list, 2)).toString());

		click(v, R.id.btn_addinvoice);
		n = forResult(v, NewInvoiceActivity.class);
		click(n, R.id.txt_inv_z);
		vat(n);
		click(n, R.id.btn_commitinvoice);
		assertEquals("添加成功", toast());
		giveBack(n);
		assertEquals("[增值税发票 杭州示例泵业有限公司]", texts(row(list, 3)).toString());
		Map<String, String> f = tester().invoices.get(3).fields;
		// Fields are stored under the form's own parameter names.
		assertEquals("2 91330100MA2XXXXX0X 13 13912345678", f.get("invoice_type") + " " + f.get("inv_code") + " " + f.get("inv_rec_province") + " " + f.get("inv_rec_mobphone"));
	}

	/** Fills every field of the VAT form (the area: 江苏省 南京市 玄武区). */
	void vat(NewInvoiceActivity n) {
		type(n, R.id.txt_inv_company, "杭州示例泵业有限公司");
		type(n, R.id.txt_inv_code, "91330100MA2XXXXX0X");
		type(n, R.id.txt_inv_reg_addr, "杭州市余杭区1号");
		type(n, R.id.txt_inv_reg_phone, "0571-88880000");
		type(n, R.id.txt_inv_reg_bname, "示例银行杭州分行");
		type(n, R.id.txt_inv_reg_baccount, "6222000000000000");
		type(n, R.id.txt_inv_rec_name, "王五");
		type(n, R.id.txt_inv_rec_mobphone, "13912345678");
		area(n, 2, 0, 0);
		type(n, R.id.txt_inv_goto_addr, "中山路1号");
	}

	// ---------------------------------------------------------------- rules, branches, error paths

	/** Removing with everything chosen: 取消 keeps the cart; 确定 empties it and shows the empty view; a further 移除 does not break. */
	@Test
	public void removeAll() {
		CartActivity c = cart();
		click(c, R.id.txt_cartedit);
		click(c, R.id.LY_settleaccounts);
		// Cancelling closes the dialog and keeps all three lines.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, tester().cart.size());
		click(c, R.id.LY_settleaccounts);
		sure();
		assertEquals("删除成功", toast());
		assertEquals("", cartOf(tester()));
		assertEquals(View.VISIBLE, c.findViewById(R.id.LY_nocartinfo).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.cart_ListView_group).getVisibility());

		// the totals and 全选 are reset with the list: 移除 and 去结算 find nothing chosen
		assertEquals("￥0.00(0)", totals(c));
		assertFalse(((CheckBox) c.findViewById(R.id.chb_all)).isChecked());
		click(c, R.id.LY_settleaccounts);
		assertEquals("您还没有选择任何要移除的商品", toast());
		click(c, R.id.txt_cartedit);
		click(c, R.id.LY_settleaccounts);
		assertEquals("您还没有选择任何要购买的商品", toast());
		// Null means that neither press started a screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A delete that fails on the network closes its confirmation: 确定 cannot be pressed again on the changed list. */
	@Test
	public void removeOffline() {
		CartActivity c = cart();
		click(c, R.id.txt_cartedit);
		tap(shopRow(c, 0), R.id.chb_group);
		click(c, R.id.LY_settleaccounts);
		// The shop stops before 确定, so the delete request fails on the network.
		shop.stop();
		sure();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 去结算's refusals, in the order the code checks them: off the shelf, no address (add one first), the 406 shortfall, nothing chosen. */
	@Test
	public void checkOutRefusals() {
		// Goods 9 is taken off the shelf in the shop before the cart loads.
		shop.goods.get("9").state = "0"; // taken off the shelf after it was put in the cart
		CartActivity c = cart();
		assertTrue(texts(goodsRow(c, 1, 0)).contains("商品已下架"));
		ListView l = (ListView) shopRow(c, 1).findViewById(R.id.cart_ListView_detail);
		// Row 1 drawn into row 0's recycled view must match a fresh draw, so the off-shelf label
		// cannot linger on a reused view.
		assertEquals(texts(row(l, 1)), texts(l.getAdapter().getView(1, row(l, 0), l))); // the off-shelf row reused
		click(c, R.id.LY_settleaccounts);
		assertTrue(dialog().contains("您选择的商品中存在已被删除或已下架的商品，请先将他们去除"));

		// Unchecking the off-shelf line clears the first refusal; emptying the addresses brings on
		// the second.
		tap(goodsRow(c, 1, 0), R.id.chb_good);
		tester().addresses.clear();
		click(c, R.id.LY_settleaccounts);
		assertEquals("您还没有任何收货地址，请先去设置一个", toast());
		// The refusal opens the address form directly, not for a result.
		NewAddressActivity n = next(NewAddressActivity.class);
		assertEquals("新建收货地址", text(n, R.id.index_center_txt));
		type(n, R.id.txt_receiver_name, "王五");
		type(n, R.id.txt_receiver_phone, "13912345678");
		type(n, R.id.txt_receiver_address, "钱江路1号");
		area(n, 1, 0, 0);
		click(n, R.id.btn_savenewaddress);
		assertEquals(1, tester().addresses.size());

		// Stock reaches zero after the cart loaded, so the shop's check reports the requested
		// count and the stock.
		shop.goods.get("15").storage = 0; // sold out meanwhile
		click(c, R.id.LY_settleaccounts);
		assertTrue(dialog().contains("某项商品的请求数量超过了他的库存，请求数量：1,库存：0"));

		// Two presses of 全选, first on and then off, leave nothing chosen.
		click(c, R.id.chb_all);
		click(c, R.id.chb_all);
		click(c, R.id.LY_settleaccounts);
		assertEquals("您还没有选择任何要购买的商品", toast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The order screen's other branches: add an invoice from the popup, 不开发票, and the stand-in's 406 at submit. */
	@Test
	public void confirmOrderBranches() {
		CartActivity c = cart();
		tap(shopRow(c, 1), R.id.chb_group);
		click(c, R.id.LY_settleaccounts);
		ConfirmOrderActivity o = next(ConfirmOrderActivity.class);
		click(o, R.id.LY_invoice);
		// 确定 in the invoice popup opens the new-invoice form for a result.
		popup(R.id.txt_pop2_sure).performClick();
		NewInvoiceActivity n = forResult(o, NewInvoiceActivity.class);
		click(n, R.id.txt_peijian);
		click(n, R.id.btn_commitinvoice);
		giveBack(n);
		assertEquals("个人 电脑配件", text(o, R.id.txt_invoice));
		// The two invoices already there plus the new one.
		assertEquals(3, tester().invoices.size());

		// Stock 1 is below the 2 of goods 1 in the order, so submitting fails with 406.
		shop.goods.get("1").storage = 1;
		click(o, R.id.btn_commitorder);
		List<String> d = dialog();
		assertTrue(d.toString(), d.contains("提交订单错误\n错误码：406\n商品库存不足"));
		assertFalse(o.isFinishing());
		// The count is unchanged: a refused submit adds no order.
		assertEquals(17, tester().orders.size());

		shop.goods.get("1").storage = 50;
		click(o, R.id.LY_invoice);
		popup(R.id.LY_nochoosedinvoice).performClick();
		assertEquals("不开发票", text(o, R.id.txt_invoice));
		click(o, R.id.btn_commitorder);
		assertEquals("", tester().orders.get(17).invId);
		// Only goods 1 was ordered, so store 2's lines stay in the cart.
		assertEquals("9x1 15x1", cartOf(tester()));
	}

	/** A chosen invoice row stays checked when the list draws it again. */
	@Test
	public void invoiceRowKeepsItsCheck() {
		ListView list = (ListView) invoices().findViewById(R.id.invoice_listview);
		View r = row(list, 1);
		r.performClick();
		assertTrue(((CheckBox) r.findViewById(R.id.chb_chooseinvoice)).isChecked());
		// A freshly fetched row is still checked, so the choice is kept by the adapter and not
		// only by the view.
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.chb_chooseinvoice)).isChecked());
	}

	/** Each check of the address form, the 北京 municipality, the district popup's refusal and the stand-in's 101 at the limit. */
	@Test
	public void newAddressChecks() {
		AddressActivity a = addresses();
		click(a, R.id.btn_addaddress);
		NewAddressActivity n = next(NewAddressActivity.class);
		// The name appears twice: empty first, then filled. Each entry fixes the previous error,
		// so msgs[i] is the next check to fail once in[i] is typed.
		int[] ids = { R.id.txt_receiver_name, R.id.txt_receiver_name, R.id.txt_receiver_phone, R.id.txt_receiver_phone, R.id.txt_receiver_address };
		String[] in = { "", "赵六", "1391234", "13912345678", "中关村1号" };
		String[] msgs = { "收货人不能为空", "手机号码必须填写", "手机号码格式不正确", "收货人地址不能为空", "你必须选择所在地区" };
		for (int i = 0; i < ids.length; i++) {
			type(n, ids[i], in[i]);
			click(n, R.id.btn_savenewaddress);
			assertEquals(msgs[i], text(n, R.id.txt_newaddresspage_notice));
		}
		click(n, R.id.RL_choosearea);
		// Province 0 and city 0 are the 北京 municipality; confirming with no district is refused.
		pick(popupList(R.id.newaddress_pop1_listview), 0);
		pick(popupList(R.id.newaddress_pop1_listview), 0);
		popup(R.id.txt_pop3_sure).performClick();
		assertEquals("您必须选择某个区", toast());
		pick(popupList(R.id.newaddress_pop3_listview), 1);
		popup(R.id.txt_pop3_sure).performClick();
		// The text starts with a space because the municipality's province part is blank.
		assertEquals(" 北京市 海淀区", text(n, R.id.txt_receiver_area));

		// With two addresses and a limit of 2 the shop refuses; after the limit goes back to 20
		// the same save succeeds.
		shop.addressMax = 2;
		click(n, R.id.btn_savenewaddress);
		assertTrue(dialog().contains("您的地址数量已达到上限，无法继续添加"));
		shop.addressMax = 20;
		click(n, R.id.btn_savenewaddress);
		assertEquals("北京市海淀区", tester().addresses.get(2).areaInfo);
		assertEquals("4", tester().addresses.get(2).areaId);
	}

	/** A second pick of the pickers without a district tap is refused: the district of the first pick is not kept. */
	@Test
	public void aNewCityNeedsANewDistrict() {
		AddressActivity a = addresses();
		click(a, R.id.btn_addaddress);
		NewAddressActivity n = next(NewAddressActivity.class);
		area(n, 1, 0, 0);
		assertEquals("浙江省 杭州市 西湖区", text(n, R.id.txt_receiver_area));
		click(n, R.id.RL_choosearea);
		// A new province and city without a district tap keep the earlier area text.
		pick(popupList(R.id.newaddress_pop1_listview), 2);
		pick(popupList(R.id.newaddress_pop1_listview), 1);
		popup(R.id.txt_pop3_sure).performClick();
		assertEquals("您必须选择某个区", toast());
		assertEquals("浙江省 杭州市 西湖区", text(n, R.id.txt_receiver_area));
		assertEquals(2, tester().addresses.size());
	}

	/** The address rows refuse to drop the default, to delete the default and to delete the only address. */
	@Test
	public void addressRefusals() {
		AddressActivity a = addresses();
		ListView list = (ListView) a.findViewById(R.id.address_listview);
		View first = row(list, 0);
		// Tapping the default's box cannot uncheck it.
		tap(first, R.id.chb_setdefult);
		assertEquals("请先设置另一个默认收货地址才能取消当前地址", toast());
		assertTrue(((CheckBox) first.findViewById(R.id.chb_setdefult)).isChecked());
		tap(row(list, 0), R.id.img_delete);
		assertEquals("默认地址不能被删除，请先设置其他地址为默认地址", toast());
		// Deleting the default is refused before any dialog opens.
		assertEquals(null, ShadowDialog.getLatestDialog());

		tap(row(list, 1), R.id.img_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
		assertEquals(2, tester().addresses.size());
		tap(row(list, 1), R.id.img_delete);
		sure();
		assertEquals(1, tester().addresses.size());
		// txt_delete and img_delete both delete, and both refuse the only address.
		tap(row(list, 0), R.id.txt_delete);
		assertEquals("您只有这一个收货地址，不能删除，请先添加一个", toast());
		assertEquals(1, tester().addresses.size());
	}

	/** Each field check of the invoice form, then the stand-in's 104 (already added) and 103 (ten at most). */
	@Test
	public void newInvoiceChecks() {
		InvoiceActivity v = invoices();
		click(v, R.id.btn_addinvoice);
		NewInvoiceActivity n = next(NewInvoiceActivity.class);
		click(n, R.id.txt_gongsi);
		click(n, R.id.btn_commitinvoice);
		assertEquals("公司名称必须填写", toast());

		click(n, R.id.txt_inv_z);
		vat(n);
		// txt_inv_rec_province holds the area picker's result, but blanking it is checked like a
		// typed field.
		int[] ids = { R.id.txt_inv_company, R.id.txt_inv_code, R.id.txt_inv_reg_addr, R.id.txt_inv_reg_phone, R.id.txt_inv_reg_bname,
				R.id.txt_inv_reg_baccount, R.id.txt_inv_rec_name, R.id.txt_inv_rec_mobphone, R.id.txt_inv_rec_province, R.id.txt_inv_goto_addr };
		String[] msgs = { "公司名称必须填写", "纳税人识别号必须填写", "注册地址必须填写", "注册电话必须填写", "开户银行必须填写", "银行帐户必须填写", "收票人姓名必须填写",
				"收票人手机号必须填写", "收票人所在地区必须选择", "收票人详细地址必须填写" };
		for (int i = 0; i < ids.length; i++) {
			String was = text(n, ids[i]);
			// A single space must count as empty. Each field is restored below, so only one field
			// is blank at a time and the messages follow the form's check order.
			type(n, ids[i], " ");
			click(n, R.id.btn_commitinvoice);
			assertEquals(msgs[i], toast());
			type(n, ids[i], was);
		}
		// "88-1" fails the phone format check.
		type(n, R.id.txt_inv_reg_phone, "88-1");
		click(n, R.id.btn_commitinvoice);
		assertEquals("注册电话格式不正确", toast());
		type(n, R.id.txt_inv_reg_phone, "0571-88880000");
		type(n, R.id.txt_inv_rec_mobphone, "1391234567");
		click(n, R.id.btn_commitinvoice);
		assertEquals("收票人手机号格式不正确", toast());
		// None of these refusals saved an invoice.
		assertEquals(2, tester().invoices.size());

		click(n, R.id.txt_inv_p);
		click(n, R.id.txt_geren); // 个人 明细 is already there
		click(n, R.id.btn_commitinvoice);
		assertTrue(dialog().contains("您已经添加过该发票了"));
		// Eight more added directly make ten with the two already there, so the next add is
		// refused.
		for (int i = 0; i < 8; i++) {
			ShopServer.Invoice x = new ShopServer.Invoice();
			x.id = "x" + i;
			x.text = "个人 " + i;
			x.fields = Map.of("inv_title_select", "person", "inv_content", "" + i);
			tester().invoices.add(x);
		}
		click(n, R.id.txt_bangong);
		click(n, R.id.btn_commitinvoice);
		assertTrue(dialog().contains("您最多只能设置10个发票"));
		assertFalse(n.isFinishing());
	}
}

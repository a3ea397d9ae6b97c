// Stand-in for the shop's HTTP server (www.webstore.example/shop/api*.php and the image host imgs.webstore.example):
// plain JDK HttpServer on a loopback port, reached through the http.proxyHost/http.proxyPort settings, state in memory,
// seeded from seed.json. Each ?a= action is a method of the same name below.
package shopserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {
	public static final String IMG = "http://imgs.webstore.example/";
	static final byte[] PNG = png();
	/** The endpoint each action is served on ("*": the actions without a call site, on any endpoint). */
	static final Map<String, String> EP = new HashMap<>();
	static {
		for (String e : ("api:getHomePageImg,recStore,storeFactor,getListBySelname,versionInfo,topChild,getProBytype,getProInfo,"
				+ "getGoodidByCommonArr,getEvlByGoodId,getStoreScore,getSelectList,getAreaKv;"
				+ "apius:getLoginInfo,getAllOrderByUser,getUserOrderInfoByType,checkUserMobile,get_sms,register,checkcapt,accessRenewal,"
				+ "getCart,isCollect,getUserAddressls,getLogistics,getHistory,getCollect,getAddressinfo;"
				+ "apied:resetPwd,updateMbInfo,addcart,updatecart,remvcartbyids,checkgoods,cancelOrder,receiveOrder,evaluation,addfeedback,"
				+ "addAddress,editAddress,deltCollectGood,deltCollectAllGood,addCollectGood,addinv;apiupload:upavatar;apipay:getsignature;"
				+ "*:getAdLogin,buygoods,change_addr,addOrder,setAddressdf,rmAddress,getInvInfo").split(";"))
			for (String a : e.split(":")[1].split(","))
				EP.put(a, e.split(":")[0]);
	}

	public static class User {
		public String id, username, mobile, password /* md5 hex */, nickname, trueName, sex, birthday, email, qq, money, avatar /* relative */, storeId;
		public final List<CartLine> cart = new ArrayList<>();
		public final List<Address> addresses = new ArrayList<>();
		public final List<Invoice> invoices = new ArrayList<>();
		public final List<Fav> favourites = new ArrayList<>(), history = new ArrayList<>(); // newest first
		public final List<Order> orders = new ArrayList<>();
	}

	public static class CartLine {
		public String id, goodsId;
		public int num;
	}

	public static class Fav {
		public String id, goodsId, time;
	}

	public static class Address {
		public String id, name, mobile, areaId, areaInfo, address;
		public boolean isDefault;
	}

	public static class Invoice {
		public String id, text;
		public Map<String, String> fields;
	}

	/** An order group (order_sn); each goods line is an order of its own (order_id) with its own state. */
	public static class Order {
		public String sn, paySn, addTime, fee, addressId, invId;
		public final List<Line> lines = new ArrayList<>();
	}

	public static class Line {
		public String id, goodsId, name, price, storeId, shippingCode;
		public String state; // 10 unpaid, 20 paid, 30 shipped, 40 received, 0 cancelled
		public int num;
		public boolean evaluated;
		public String credits; // the shop rating sent with its evaluation: desccredit,servicecredit,deliverycredit
	}

	public static class Goods {
		public String id, commonId, name, price, state, storeId, catId, brand;
		public int storage, salenum;
		public Map<String, String> spec = new LinkedHashMap<>(); // spec value id -> text
	}

	public static class Comment {
		public String goodsId, member, content, time;
		public int score;
	}

	public static class Feedback {
		public String userId, content, time;
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, User> sessions = new HashMap<>();
	public final Map<String, Goods> goods = new LinkedHashMap<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Feedback> feedback = new ArrayList<>();
	public final Map<String, String> smsCodes = new HashMap<>(); // mobile -> last code sent
	public final Map<String, byte[]> files = new HashMap<>(); // uploaded files by path on the image host
	public String versionName, versionCode, versionUptime, versionLink, versionUpcon;
	public boolean nowState;
	public int addressMax = 20;
	public final AtomicInteger inFlight = new AtomicInteger(), completed = new AtomicInteger();

	final Map<String, Object> seed;
	final Map<String, Map<String, Object>> stores = new LinkedHashMap<>();
	final Map<String, List<Object>> cats = new LinkedHashMap<>(), areas = new LinkedHashMap<>(); // id -> [id, name, parent(, type)]
	int seq = 1;
	long nextSn = 8000000000100L;
	Map<String, byte[]> up = new HashMap<>(); // the current request's uploaded files
	HttpServer http;

	public static ShopServer start() {
		try {
			ShopServer s = new ShopServer();
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			s.http.createContext("/", s::handle);
			s.http.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.port()));
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	ShopServer() throws IOException {
		InputStream in = ShopServer.class.getResourceAsStream("/seed.json");
		if (in == null)
			in = new FileInputStream("stubs/shop-server/seed.json");
		try (InputStream i = in) {
			seed = o(Json.parse(new String(i.readAllBytes(), UTF_8)));
		}
		Map<String, Object> v = o(seed.get("version"));
		versionName = s(v.get("version_name"));
		versionCode = s(v.get("version_code"));
		versionUptime = s(v.get("version_uptime"));
		versionLink = s(v.get("version_download_link"));
		versionUpcon = s(v.get("version_upcon"));
		for (Object x : l(seed.get("stores")))
			stores.put(s(o(x).get("id")), o(x));
		for (Object x : l(seed.get("cats")))
			cats.put(s(l(x).get(0)), l(x));
		for (Object x : l(seed.get("areas")))
			areas.put(s(l(x).get(0)), l(x));
		for (Object x : l(seed.get("commons"))) {
			Map<String, Object> c = o(x);
			for (Object t : l(c.get("goods"))) {
				List<Object> a = l(t);
				Goods g = new Goods();
				g.id = s(a.get(0));
				g.commonId = s(c.get("id"));
				g.price = s(a.get(2));
				g.storage = Integer.parseInt(s(a.get(3)));
				g.salenum = Integer.parseInt(s(a.get(4)));
				g.state = a.size() > 5 ? s(a.get(5)) : "1";
				g.storeId = s(c.get("store"));
				g.catId = s(c.get("cat"));
				g.brand = s(c.get("brand"));
				g.name = s(c.get("name"));
				for (String vid : s(a.get(1)).split("\\|")) {
					String text = s(o(o(o(seed.get("specs")).get(specKey(vid))).get("values")).get(vid));
					g.spec.put(vid, text);
					g.name += " " + text;
				}
				goods.put(g.id, g);
			}
		}
		for (Object x : l(seed.get("comments"))) {
			List<Object> a = l(x);
			Comment c = new Comment();
			c.goodsId = s(a.get(0));
			c.member = s(a.get(1));
			c.score = Integer.parseInt(s(a.get(2)));
			c.content = s(a.get(3));
			c.time = s(a.get(4));
			comments.add(c);
		}
		for (Object x : l(seed.get("users"))) {
			Map<String, Object> m = o(x);
			User u = new User();
			u.id = str(m, "id");
			u.username = str(m, "username");
			u.mobile = str(m, "mobile");
			u.password = md5(str(m, "password"));
			u.nickname = str(m, "nickname");
			u.trueName = str(m, "true_name");
			u.sex = str(m, "sex");
			u.birthday = str(m, "birthday");
			u.email = str(m, "email");
			u.qq = str(m, "qq");
			u.money = m.containsKey("money") ? str(m, "money") : "0.00";
			u.avatar = str(m, "avatar");
			u.storeId = str(m, "store_id");
			users.put(u.id, u);
			if (m.containsKey("session"))
				sessions.put(str(m, "session"), u);
			for (Object c : list(m, "cart")) {
				CartLine cl = new CartLine();
				cl.id = next();
				cl.goodsId = s(l(c).get(0));
				cl.num = Integer.parseInt(s(l(c).get(1)));
				u.cart.add(cl);
			}
			for (Object c : list(m, "addresses")) {
				Address a = new Address();
				a.id = next();
				a.name = s(l(c).get(0));
				a.mobile = s(l(c).get(1));
				a.areaId = s(l(c).get(2));
				a.address = s(l(c).get(3));
				a.areaInfo = areaInfo(a.areaId);
				a.isDefault = u.addresses.isEmpty();
				u.addresses.add(a);
			}
			for (Object c : list(m, "invoices"))
				u.invoices.add(invoice(o(c)));
			for (Object c : list(m, "favourites"))
				u.favourites.add(fav(s(c)));
			for (Object c : list(m, "history"))
				u.history.add(fav(s(c)));
			for (Object c : list(m, "orders")) {
				Map<String, Object> od = o(c);
				List<String[]> ls = new ArrayList<>();
				for (Object a : l(od.get("lines")))
					ls.add(new String[] { s(l(a).get(0)), s(l(a).get(1)) });
				for (Line ln : order(u, str(od, "sn"), str(od, "time"), str(od, "state"), ls).lines)
					ln.evaluated = "1".equals(od.get("eval"));
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	void handle(HttpExchange x) throws IOException {
		inFlight.incrementAndGet();
		try {
			URI u = x.getRequestURI();
			String path = u.getPath();
			byte[] out;
			if (path.endsWith(".php")) {
				Map<String, String> q = new HashMap<>(), p = new HashMap<>();
				form(u.getRawQuery(), q);
				byte[] body = x.getRequestBody().readAllBytes();
				String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
				Map<String, byte[]> fs = new HashMap<>();
				if (ct.startsWith("multipart/"))
					multipart(body, ct, p, fs);
				else
					form(new String(body, UTF_8), p);
				String ep = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
				String res;
				synchronized (this) {
					up = fs;
					res = Json.write(api(ep, q.get("a"), p));
				}
				out = res.getBytes(UTF_8);
				x.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			} else {
				byte[] f;
				synchronized (this) {
					f = files.get(path.substring(1));
				}
				out = f != null ? f : PNG;
				x.getResponseHeaders().set("Content-Type", f != null ? "application/octet-stream" : "image/png");
			}
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		} finally {
			x.close();
			completed.incrementAndGet();
			inFlight.decrementAndGet();
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
			}
	}

	static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
		String all = new String(body, ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (h < 0 || !n.find() || n.start() > h)
				continue;
			byte[] val = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename="))
				files.put(n.group(1), val);
			else
				p.put(n.group(1), new String(val, UTF_8));
		}
	}

	Object api(String ep, String a, Map<String, String> p) {
		String where = EP.get(a);
		if (where == null || !where.equals("*") && !where.equals(ep))
			return err("404", "未知的接口：" + ep + "?a=" + a);
		try {
			return ShopServer.class.getDeclaredMethod(a, Map.class).invoke(this, p);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Fail)
				return err(((Fail) e.getCause()).code, e.getCause().getMessage());
			e.getCause().printStackTrace();
			return err("500", String.valueOf(e.getCause()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A refusal: answered with the error envelope. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String info) {
			super(info);
			this.code = code;
		}
	}

	// ---------------------------------------------------------------- helpers

	@SuppressWarnings("unchecked")
	static Map<String, Object> o(Object x) {
		return (Map<String, Object>) x;
	}

	@SuppressWarnings("unchecked")
	static List<Object> l(Object x) {
		return (List<Object>) x;
	}

	static String s(Object x) {
		return x == null ? "" : x.toString();
	}

	static String str(Map<String, ?> m, String k) {
		return s(m.get(k));
	}

	static List<Object> list(Map<String, Object> m, String k) {
		return m.containsKey(k) ? l(m.get(k)) : List.of();
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A map of the given key/value pairs, in order. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i].toString(), kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object data, Object... kv) {
		Map<String, Object> m = m("state", "1", "data", data);
		m.putAll(m(kv));
		return m;
	}

	/** The error envelope; num/total/imgpath are there because some screens read them before the state. */
	static Map<String, Object> err(String code, String info) {
		return m("state", "0", "errorcode", code, "info", info, "num", "0", "total", "0", "imgpath", IMG);
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = p.containsKey("pagesize") ? num(p.get("pagesize")) : 10, from = Math.max(num(p.get("page")) - 1, 0) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	String next() {
		return String.valueOf(seq++);
	}

	User u(Map<String, String> p) {
		User u = sessions.get(p.get("id"));
		if (u == null)
			throw new Fail("100", "请先登录");
		return u;
	}

	Goods goods(String id) {
		Goods g = goods.get(id);
		if (g == null)
			throw new Fail("404", "商品不存在");
		return g;
	}

	String specKey(String valueId) {
		for (Map.Entry<String, Object> e : o(seed.get("specs")).entrySet())
			if (o(o(e.getValue()).get("values")).containsKey(valueId))
				return e.getKey();
		return "";
	}

	String storeName(String id) {
		return str(stores.get(id), "name");
	}

	String freight(Collection<String> storeIds) {
		double f = 0;
		for (String id : new HashSet<>(storeIds))
			f += Double.parseDouble(str(stores.get(id), "freight"));
		return money(f);
	}

	static String img(String goodsId) {
		return "goods/" + goodsId + ".png";
	}

	/** "省市区" as the address form sends it (no province for a municipality). */
	String areaInfo(String id) {
		String t = "";
		for (List<Object> a = areas.get(id); a != null; a = areas.get(s(a.get(2))))
			t = (a.get(2).equals("0") && "北京上海天津重庆".contains(s(a.get(1))) ? "" : s(a.get(1))) + t;
		return t;
	}

	boolean inCat(String catId, String cat) {
		for (List<Object> c = cats.get(catId); c != null; c = cats.get(s(c.get(2))))
			if (c.get(0).equals(cat))
				return true;
		return false;
	}

	Fav fav(String goodsId) {
		Fav f = new Fav();
		f.id = next();
		f.goodsId = goodsId;
		f.time = now();
		return f;
	}

	Map<String, Object> goodsRow(Goods g) {
		return m("goods_id", g.id, "goods_name", g.name, "goods_image", img(g.id), "goods_price", g.price, "goods_salenum", g.salenum);
	}

	List<Object> rows(List<Goods> gs, Map<String, String> p) {
		String seq = s(p.get("seq"));
		gs.sort(seq.equals("dsales") ? Comparator.comparingInt((Goods g) -> -g.salenum)
				: seq.endsWith("price") ? Comparator.comparingDouble((Goods g) -> Double.parseDouble(g.price) * (seq.equals("dprice") ? -1 : 1))
				: Comparator.comparingInt((Goods g) -> Integer.parseInt(g.id)));
		List<Object> r = new ArrayList<>();
		for (Goods g : page(gs, p))
			r.add(goodsRow(g));
		return r;
	}

	List<Comment> comments(String goodsId) {
		List<Comment> r = new ArrayList<>();
		for (Comment c : comments)
			if (c.goodsId.equals(goodsId))
				r.add(0, c); // newest first
		return r;
	}

	static String score(List<Comment> cs) {
		double t = 0;
		for (Comment c : cs)
			t += c.score;
		return cs.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", t / cs.size());
	}

	static String type(Comment c) {
		return c.score >= 4 ? "good" : c.score == 3 ? "normal" : "bad";
	}

	// ---------------------------------------------------------------- login, session, account

	String newSession(User u) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, u);
		return id;
	}

	/** For tests: a new session of the user with this username (as getAdLogin would give). */
	public synchronized String sessionFor(String username) {
		for (User u : users.values())
			if (u.username.equals(username))
				return newSession(u);
		throw new IllegalArgumentException(username);
	}

	User byMobile(String mobile) {
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	Object getAdLogin(Map<String, String> p) {
		String n = p.get("username"), pw = p.get("password");
		if (empty(n) || empty(pw))
			throw new Fail("102", "用户名和密码不能为空");
		for (User u : users.values())
			if ((n.equals(u.username) || n.equals(u.mobile)) && pw.equalsIgnoreCase(u.password))
				return ok(m("id", newSession(u), "username", u.username));
		throw new Fail("101", "用户名或密码错误");
	}

	Object accessRenewal(Map<String, String> p) {
		return ok(m("newid", newSession(u(p))));
	}

	int count(User u, String state, boolean evaluated) {
		int n = 0;
		for (Order o : u.orders)
			for (Line l : o.lines)
				if (l.state.equals(state) && l.evaluated == evaluated) {
					n++;
					break;
				}
		return n;
	}

	Object getLoginInfo(Map<String, String> p) {
		User u = u(p);
		return ok(m("id", p.get("id"), "username", u.username, "true_name", u.trueName,
				"avatar", IMG + (u.avatar.isEmpty() ? "avatar/default.png" : u.avatar), "sex", u.sex, "birthday", u.birthday,
				"email", u.email, "mobile", u.mobile, "qq", u.qq, "areainfo", u.addresses.isEmpty() ? "" : u.addresses.get(0).areaInfo,
				"money", u.money, "nopay", count(u, "10", false), "waitsend", count(u, "20", false), "okpay", count(u, "40", true),
				"Waitreceive", count(u, "30", false), "evaluationpay", count(u, "40", false), "nickname", u.nickname));
	}

	Object checkUserMobile(Map<String, String> p) {
		return ok(byMobile(p.get("mobile")) == null); // true: not registered yet
	}

	Object get_sms(Map<String, String> p) {
		String mobile = p.get("mobile");
		if (empty(mobile))
			return ok(m("result", false, "msg", "手机号码不能为空"));
		smsCodes.put(mobile, String.format("%06d", new Random().nextInt(1000000)));
		return ok(m("result", true, "msg", "验证码已发送"));
	}

	boolean captOk(Map<String, String> p) {
		return !empty(p.get("capt")) && p.get("capt").equals(smsCodes.get(p.get("mobile")));
	}

	Object checkcapt(Map<String, String> p) {
		boolean r = captOk(p);
		return ok(m("result", r, "msg", r ? "验证码正确" : "验证码错误"));
	}

	Object register(Map<String, String> p) {
		if (!captOk(p))
			throw new Fail("301", "验证码错误");
		if (byMobile(p.get("mobile")) != null)
			throw new Fail("302", "该手机号码已被注册");
		if (s(p.get("password")).length() < 6)
			throw new Fail("303", "密码不能少于6位");
		User u = new User();
		u.id = next();
		u.username = u.mobile = p.get("mobile");
		u.password = md5(p.get("password"));
		u.nickname = s(p.get("nickname"));
		u.trueName = u.birthday = u.email = u.qq = u.avatar = u.storeId = "";
		u.sex = "3";
		u.money = "0.00";
		users.put(u.id, u);
		smsCodes.remove(u.mobile);
		return ok("");
	}

	Object resetPwd(Map<String, String> p) {
		User u = byMobile(p.get("mobile"));
		if (!captOk(p))
			throw new Fail("301", "验证码错误");
		if (u == null)
			throw new Fail("304", "该手机号码未注册");
		if (empty(p.get("password")))
			throw new Fail("303", "密码不能为空");
		u.password = p.get("password").toLowerCase();
		smsCodes.remove(u.mobile);
		return ok("");
	}

	Object updateMbInfo(Map<String, String> p) {
		User u = u(p);
		String t = s(p.get("up_type")), v = p.get(t);
		if (v == null)
			throw new Fail("202", "参数错误");
		switch (t) {
		case "nickname": u.nickname = v; break;
		case "sex": u.sex = v; break;
		case "birthday": u.birthday = v; break;
		case "avatar": u.avatar = v; break;
		default: throw new Fail("202", "参数错误");
		}
		return m("state", "1", "info", "修改成功");
	}

	Object upavatar(Map<String, String> p) {
		User u = u(p);
		byte[] f = up.get("avatar");
		if (f == null)
			throw new Fail("202", "没有上传文件");
		String path = "upload/avatar/" + u.id + "_" + next() + ".jpg";
		files.put(path, f);
		return m("state", "1", "relativeurl", path);
	}

	Object addfeedback(Map<String, String> p) {
		Feedback f = new Feedback();
		f.userId = u(p).id;
		f.content = s(p.get("content")).trim();
		f.time = now();
		if (f.content.isEmpty())
			throw new Fail("202", "反馈内容不能为空");
		feedback.add(f);
		return ok("");
	}

	Object versionInfo(Map<String, String> p) {
		return ok(m("version_name", versionName, "version_code", versionCode, "version_uptime", versionUptime,
				"version_download_link", versionLink, "version_upcon", versionUpcon), "now_state", nowState);
	}

	// ---------------------------------------------------------------- home page and catalogue

	Object getHomePageImg(Map<String, String> p) {
		List<Object> r = new ArrayList<>();
		for (Object b : l(seed.get("banners")))
			r.add(IMG + b);
		return ok(r);
	}

	Object recStore(Map<String, String> p) {
		Map<String, Object> data = new LinkedHashMap<>(), rem = new LinkedHashMap<>();
		for (Object x : l(seed.get("rec"))) {
			Map<String, Object> r = o(x);
			List<Object> cells = new ArrayList<>();
			for (Object i : l(r.get("items"))) {
				String rid = s(l(i).get(0)), id = s(l(i).get(1));
				Map<String, Object> c = m("recommend_id", rid, "backup_img", "rec/" + rid + ".png");
				if (r.get("rtype").equals("1"))
					c.putAll(m("goods_id", id, "goods_name", goods.get(id).name, "goods_price", goods.get(id).price));
				else
					c.putAll(m("store_id", id, "store_name", storeName(id)));
				cells.add(c);
			}
			data.put(s(r.get("key")), cells);
			rem.put(s(r.get("key")), m("rname", r.get("rname"), "rtype", r.get("rtype")));
		}
		return ok(data, "info", IMG, "reminfo", rem);
	}

	Object topChild(Map<String, String> p) {
		String top = null;
		for (List<Object> c : cats.values())
			if (c.size() > 3 && c.get(3).equals(p.get("typename")))
				top = s(c.get(0));
		if (top == null)
			throw new Fail("404", "分类不存在");
		List<Object> r = new ArrayList<>();
		for (List<Object> c : cats.values())
			if (c.get(2).equals(top))
				r.add(m("gc_id", c.get(0), "gc_name", c.get(1), "gc_parent_id", top, "gc_logo", "cate/" + c.get(0) + ".png"));
		return ok(r);
	}

	Object getProBytype(Map<String, String> p) {
		String cat = s(p.get("cat_id")), brand = p.get("brand"), specs = p.get("specs");
		List<Goods> gs = new ArrayList<>();
		for (Goods g : goods.values())
			if (g.state.equals("1") && inCat(g.catId, cat) && (brand == null || brand.equals(g.brand))
					&& (specs == null || g.spec.values().containsAll(Arrays.asList(specs.split(",")))))
				gs.add(g);
		List<Object> left = new ArrayList<>();
		for (List<Object> c : cats.values())
			if (c.get(2).equals(cat))
				left.add(m("gc_id", c.get(0), "gc_name", c.get(1)));
		return ok(m("goods", rows(gs, p), "left", left), "goodsnum", gs.size(), "info", IMG);
	}

	Object getSelectList(Map<String, String> p) {
		List<Object> brands = new ArrayList<>();
		Map<String, Object> types = new LinkedHashMap<>(), values = new LinkedHashMap<>();
		Set<String> seen = new HashSet<>();
		for (Goods g : goods.values())
			if (g.state.equals("1") && inCat(g.catId, s(p.get("cat_id")))) {
				if (seen.add("b" + g.brand))
					brands.add(m("name", o(seed.get("brands")).get(g.brand), "value", g.brand));
				for (Map.Entry<String, String> e : g.spec.entrySet()) {
					String k = specKey(e.getKey());
					types.put(k, m("spec_name", o(o(seed.get("specs")).get(k)).get("name")));
					if (seen.add(e.getKey()))
						l(values.computeIfAbsent(k, x -> new ArrayList<>())).add(m("spec_value_id", e.getKey(), "spec_value_name", e.getValue()));
				}
			}
		return m("state", "1", "sup_spec", m("brand", brands), "sup_spec_countinfo", m("brand", m("sup_spec_name", "品牌")),
				"spec_countnum", types.size(), "spec", m("type", types, "list", values));
	}

	Object getListBySelname(Map<String, String> p) {
		String k = s(p.get("keyword")).trim();
		List<Goods> gs = new ArrayList<>();
		for (Goods g : goods.values())
			if (g.state.equals("1") && !k.isEmpty() && g.name.contains(k))
				gs.add(g);
		return m("state", "1", "count", gs.size(), "info", IMG, "data", rows(gs, p));
	}

	Object goodsInfo(Goods g) {
		Map<String, Object> st = stores.get(g.storeId), names = new LinkedHashMap<>(), values = new LinkedHashMap<>();
		for (Goods v : goods.values())
			if (v.commonId.equals(g.commonId))
				for (Map.Entry<String, String> e : v.spec.entrySet()) {
					String k = specKey(e.getKey());
					names.put(k, o(o(seed.get("specs")).get(k)).get("name"));
					o(values.computeIfAbsent(k, x -> new LinkedHashMap<>())).put(e.getKey(), e.getValue());
				}
		List<Comment> cs = comments(g.id);
		return ok(m("goods_id", g.id, "goods_commonid", g.commonId, "goods_name", g.name, "goods_price", g.price,
				"evaluation_good_star", score(cs), "goods_image", img(g.id), "goods_storage", g.storage,
				"goods_imglists", List.of("goods/" + g.id + "_1.png", "goods/" + g.id + "_2.png"), "evaluation_count", cs.size(),
				"goods_spec", g.spec),
				"info", IMG,
				"store", m("store_id", g.storeId, "store_name", st.get("name"), "store_label", IMG + "store/" + g.storeId + ".png",
						"seller_name", st.get("seller_name"), "store_tel", st.get("store_tel"), "store_company_name", st.get("company_name")),
				"spe", m("spec_name", names, "spec_value", values));
	}

	Object getProInfo(Map<String, String> p) {
		Goods g = goods(p.get("goodid"));
		User u = sessions.get(p.get("id"));
		if (u != null) { // a view with a session goes into the browsing history
			u.history.removeIf(h -> h.goodsId.equals(g.id));
			u.history.add(0, fav(g.id));
		}
		return goodsInfo(g);
	}

	Object getGoodidByCommonArr(Map<String, String> p) {
		for (Goods g : goods.values()) {
			List<Integer> ids = new ArrayList<>();
			for (String v : g.spec.keySet())
				ids.add(Integer.valueOf(v));
			Collections.sort(ids);
			if (g.commonId.equals(p.get("goods_commonid")) && String.join("|", ids.stream().map(String::valueOf).toList()).equals(p.get("cormmonar")))
				return goodsInfo(g);
		}
		throw new Fail("404", "该规格的商品不存在");
	}

	Object getEvlByGoodId(Map<String, String> p) {
		List<Comment> cs = comments(goods(p.get("goods_id")).id), sel = new ArrayList<>();
		Map<String, Object> total = m("all", cs.size(), "good", 0, "normal", 0, "bad", 0);
		String t = p.containsKey("type") ? p.get("type") : "all";
		for (Comment c : cs) {
			total.put(type(c), (int) total.get(type(c)) + 1);
			if (t.equals("all") || t.equals(type(c)))
				sel.add(c);
		}
		List<Object> r = new ArrayList<>();
		for (Comment c : page(sel, p))
			r.add(m("frommembername", c.member, "addtime", c.time, "content", c.content));
		return m("state", "1", "goods_score", score(cs), "total", total, "data", r);
	}

	Object getStoreScore(Map<String, String> p) {
		Map<String, Object> st = stores.get(goods(p.get("goodid")).storeId);
		return ok(m("new", st.get("new"), "ago", st.get("ago")));
	}

	Object storeFactor(Map<String, String> p) {
		String id = s(p.get("store_id"));
		Map<String, Object> st = stores.get(id);
		if (st == null)
			throw new Fail("404", "店铺不存在");
		Map<String, Object> d = m("store_label", IMG + "store/" + id + ".png", "company_name", st.get("company_name"));
		d.putAll(o(st.get("factor")));
		d.putAll(m("business_licence_number_electronic", IMG + "licence/" + id + "_1.png", "bank_licence_electronic",
				IMG + "licence/" + id + "_2.png", "tax_registration_certificate_electronic", IMG + "licence/" + id + "_3.png"));
		return ok(d);
	}

	// ---------------------------------------------------------------- favourites and history

	Object isCollect(Map<String, String> p) {
		User u = u(p);
		return ok(u.favourites.stream().anyMatch(f -> f.goodsId.equals(p.get("goods_id"))) ? "0" : "1"); // "0": collected
	}

	Object addCollectGood(Map<String, String> p) {
		User u = u(p);
		Goods g = goods(p.get("goods_id"));
		if (u.favourites.stream().anyMatch(f -> f.goodsId.equals(g.id)))
			throw new Fail("101", "该商品已收藏");
		u.favourites.add(0, fav(g.id));
		return ok("");
	}

	Object favList(List<Fav> fs, Map<String, String> p) {
		List<Object> r = new ArrayList<>();
		for (Fav f : page(fs, p)) {
			Goods g = goods.get(f.goodsId);
			r.add(m("id", f.id, "goods_id", g.id, "goods_name", g.name, "goods_price", g.price, "goods_image", img(g.id), "time", f.time));
		}
		return m("state", "1", "imgpath", IMG, "total", fs.size(), "data", r);
	}

	Object getCollect(Map<String, String> p) {
		return favList(u(p).favourites, p);
	}

	Object getHistory(Map<String, String> p) {
		return favList(u(p).history, p);
	}

	Object deltCollectGood(Map<String, String> p) {
		if (!u(p).favourites.removeIf(f -> f.id.equals(p.get("collectid"))))
			throw new Fail("404", "收藏不存在");
		return ok("");
	}

	Object deltCollectAllGood(Map<String, String> p) {
		u(p).favourites.clear();
		return ok("");
	}

	// ---------------------------------------------------------------- cart

	CartLine cartLine(User u, String goodsId) {
		for (CartLine c : u.cart)
			if (c.goodsId.equals(goodsId))
				return c;
		return null;
	}

	Object getCart(Map<String, String> p) {
		User u = u(p);
		Map<String, Object> data = new LinkedHashMap<>();
		for (CartLine c : u.cart) {
			Goods g = goods.get(c.goodsId);
			l(data.computeIfAbsent(g.storeId, x -> new ArrayList<>())).add(m("cart_id", c.id, "goods_id", g.id, "goods_name", g.name,
					"goods_state", g.state, "goods_verify", "1", "goods_storage", g.storage, "is_del", "0", "goods_price", g.price,
					"goods_num", c.num, "goods_image", IMG + img(g.id), "goods_freight", stores.get(g.storeId).get("freight"),
					"store_id", g.storeId, "store_name", storeName(g.storeId)));
		}
		return ok(data, "num", u.cart.size());
	}

	Object addcart(Map<String, String> p) {
		User u = u(p);
		Goods g = goods(p.get("goods_id"));
		int n = num(s(p.get("num")));
		if (!g.state.equals("1"))
			throw new Fail("401", "该商品已下架");
		if (g.storeId.equals(u.storeId))
			throw new Fail("402", "不能购买自己店铺的商品");
		CartLine c = cartLine(u, g.id);
		int have = c == null ? 0 : c.num;
		if (n < 1)
			throw new Fail("202", "购买数量有误");
		if (have + n > g.storage)
			throw new Fail("406", "库存不足");
		if (c == null) {
			c = new CartLine();
			c.id = next();
			c.goodsId = g.id;
			u.cart.add(c);
		}
		c.num = have + n;
		return m("state", "1", "usernum", u.cart.size());
	}

	Object updatecart(Map<String, String> p) {
		User u = u(p);
		CartLine c = cartLine(u, p.get("goods_id"));
		int n = num(s(p.get("num")));
		if (c == null)
			throw new Fail("404", "购物车中没有该商品");
		if (n < 1 || n > goods.get(c.goodsId).storage)
			throw new Fail("406", "库存不足");
		c.num = n;
		return ok("");
	}

	Object remvcartbyids(Map<String, String> p) {
		List<String> ids = Arrays.asList(s(p.get("goods_ids")).split(","));
		u(p).cart.removeIf(c -> ids.contains(c.goodsId));
		return ok("");
	}

	/** Rows of the goods whose stock is short of the wanted quantities (checkgoods' and addOrder's 406 data). */
	List<Object> shortfall(List<String> goodsIds, List<Integer> nums) {
		List<Object> r = new ArrayList<>();
		for (int i = 0; i < goodsIds.size(); i++) {
			Goods g = goods(goodsIds.get(i));
			if (nums.get(i) > g.storage || !g.state.equals("1"))
				r.add(m("goodsid", g.id, "nownum", g.state.equals("1") ? g.storage : 0, "nowneed", nums.get(i)));
		}
		return r;
	}

	static Map<String, Object> short406(List<Object> rows) {
		Map<String, Object> e = err("406", "商品库存不足");
		e.put("data", rows);
		return e;
	}

	Object checkgoods(Map<String, String> p) {
		u(p);
		List<Integer> nums = new ArrayList<>();
		for (String n : s(p.get("goods_nums")).split(","))
			nums.add(num(n));
		List<Object> r = shortfall(Arrays.asList(s(p.get("goods_ids")).split(",")), nums);
		return r.isEmpty() ? ok("") : short406(r);
	}

	// ---------------------------------------------------------------- addresses, areas, invoices

	Map<String, Object> addrRow(Address a) {
		return m("address_id", a.id, "true_name", a.name, "mob_phone", a.mobile, "tel_phone", "", "area_id", a.areaId,
				"area_info", a.areaInfo, "address", a.address, "is_default", a.isDefault ? "1" : "0");
	}

	Address address(User u, String id) {
		for (Address a : u.addresses)
			if (a.id.equals(id))
				return a;
		throw new Fail("404", "地址不存在");
	}

	Object getUserAddressls(Map<String, String> p) {
		User u = u(p);
		List<Object> r = new ArrayList<>();
		for (Address a : u.addresses)
			r.add(addrRow(a));
		return ok(r, "num", r.size());
	}

	Object getAddressinfo(Map<String, String> p) {
		return ok(addrRow(address(u(p), p.get("address_id"))));
	}

	void fill(Address a, Map<String, String> p) {
		for (String k : new String[] { "true_name", "mob_phone", "area_id", "address" })
			if (empty(p.get(k)))
				throw new Fail("202", "请填写完整的地址信息");
		a.name = p.get("true_name").trim();
		a.mobile = p.get("mob_phone").trim();
		a.areaId = p.get("area_id");
		a.areaInfo = empty(p.get("area_info")) ? areaInfo(a.areaId) : p.get("area_info");
		a.address = p.get("address").trim();
	}

	Object addAddress(Map<String, String> p) {
		User u = u(p);
		if (u.addresses.size() >= addressMax)
			throw new Fail("101", "地址数量已达上限");
		Address a = new Address();
		fill(a, p);
		a.id = next();
		a.isDefault = u.addresses.isEmpty();
		u.addresses.add(a);
		return ok(m("address_id", a.id));
	}

	Object editAddress(Map<String, String> p) {
		fill(address(u(p), p.get("address_id")), p);
		return ok("");
	}

	Object setAddressdf(Map<String, String> p) {
		User u = u(p);
		Address d = address(u, p.get("address_id"));
		for (Address a : u.addresses)
			a.isDefault = a == d;
		return ok("");
	}

	Object rmAddress(Map<String, String> p) {
		User u = u(p);
		Address a = address(u, p.get("address_id"));
		u.addresses.remove(a);
		if (a.isDefault && !u.addresses.isEmpty())
			u.addresses.get(0).isDefault = true;
		return ok("");
	}

	Object getAreaKv(Map<String, String> p) {
		Map<String, Object> d = new LinkedHashMap<>();
		for (List<Object> a : areas.values())
			l(d.computeIfAbsent(s(a.get(2)), x -> new ArrayList<>())).add(m("area_id", a.get(0), "area_name", a.get(1), "area_parent_id", a.get(2)));
		return ok(d);
	}

	static final String[] INV = { "invoice_type", "inv_title_select", "inv_title", "inv_content", "inv_company", "inv_code", "inv_reg_addr",
			"inv_reg_phone", "inv_reg_bname", "inv_reg_baccount", "inv_rec_name", "inv_rec_mobphone", "inv_rec_province", "inv_goto_addr" };

	Invoice invoice(Map<String, ?> p) {
		Invoice v = new Invoice();
		v.id = next();
		v.fields = new LinkedHashMap<>();
		for (String k : INV)
			if (!empty(str(p, k)))
				v.fields.put(k, str(p, k).trim());
		Map<String, String> f = v.fields;
		v.text = "2".equals(f.get("invoice_type")) ? "增值税发票 " + f.get("inv_company")
				: ("person".equals(f.get("inv_title_select")) ? "个人" : f.get("inv_title")) + " " + f.get("inv_content");
		return v;
	}

	Object getInvInfo(Map<String, String> p) {
		User u = u(p);
		List<Object> r = new ArrayList<>();
		for (Invoice v : u.invoices)
			r.add(m("inv_id", v.id, "content", v.text, "inv_title_select", s(v.fields.get("inv_title_select")), "inv_title", s(v.fields.get("inv_title")),
					"inv_content", s(v.fields.get("inv_content")), "invoice_type", "2".equals(v.fields.get("invoice_type")) ? "2" : "1"));
		return ok(r, "num", r.size());
	}

	Object addinv(Map<String, String> p) {
		User u = u(p);
		if (u.invoices.size() >= 10)
			throw new Fail("103", "发票信息最多保存10条");
		Invoice v = invoice(p);
		if (v.fields.isEmpty())
			throw new Fail("202", "发票信息不完整");
		for (Invoice x : u.invoices)
			if (x.fields.equals(v.fields))
				throw new Fail("104", "该发票信息已存在");
		u.invoices.add(v);
		return ok(m("inv_id", v.id, "rescontent", v.text));
	}

	// ---------------------------------------------------------------- order confirmation

	/** The cart lines named by cart_ids, with the quantities of goods_nums (else their cart quantities). */
	List<CartLine> chosen(User u, Map<String, String> p) {
		String[] ids = s(p.get("cart_ids")).split(","), nums = s(p.get("goods_nums")).split(",");
		List<CartLine> r = new ArrayList<>();
		for (int i = 0; i < ids.length; i++) {
			CartLine c = null;
			for (CartLine x : u.cart)
				if (x.id.equals(ids[i].trim()))
					c = x;
			if (c == null)
				throw new Fail("404", "购物车商品不存在");
			CartLine n = new CartLine();
			n.id = c.id;
			n.goodsId = c.goodsId;
			n.num = i < nums.length && num(nums[i]) > 0 ? num(nums[i]) : c.num;
			r.add(n);
		}
		return r;
	}

	Address defaultAddress(User u) {
		for (Address a : u.addresses)
			if (a.isDefault)
				return a;
		return u.addresses.isEmpty() ? null : u.addresses.get(0);
	}

	/** The freight and the total price (goods plus freight) of the chosen cart lines. */
	String[] totals(List<CartLine> cs) {
		List<String> st = new ArrayList<>();
		double amount = 0;
		for (CartLine c : cs) {
			st.add(goods.get(c.goodsId).storeId);
			amount += c.num * Double.parseDouble(goods.get(c.goodsId).price);
		}
		String f = freight(st);
		return new String[] { f, money(amount + Double.parseDouble(f)) };
	}

	Object buygoods(Map<String, String> p) {
		User u = u(p);
		Map<String, Object> data = new LinkedHashMap<>();
		List<CartLine> cs = chosen(u, p);
		int n = 0;
		for (CartLine c : cs) {
			Goods g = goods.get(c.goodsId);
			l(data.computeIfAbsent(g.storeId, x -> new ArrayList<>())).add(m("goods_id", g.id, "goods_name", g.name, "goods_price", g.price,
					"goods_num", c.num, "goods_image", img(g.id), "goods_freight", stores.get(g.storeId).get("freight"), "cart_id", c.id,
					"store_name", storeName(g.storeId), "store_id", g.storeId));
			n += c.num;
		}
		String[] t = totals(cs);
		Address a = defaultAddress(u);
		return m("state", "1", "imgpath", IMG, "totalmap", m("goodnums", n, "freight", t[0], "totalprice", t[1]), "data", data,
				"address", a == null ? m() : addrRow(a));
	}

	Object change_addr(Map<String, String> p) {
		User u = u(p);
		String[] t = totals(chosen(u, p));
		return ok(m("address_id", address(u, p.get("address_id")).id, "freight", t[0], "totalprice", t[1]));
	}

	Order order(User u, String sn, String time, String state, List<String[]> lines) {
		Order od = new Order();
		od.sn = sn;
		od.paySn = "7" + sn.substring(1);
		od.addTime = time;
		List<String> st = new ArrayList<>();
		for (String[] gn : lines) {
			Goods g = goods.get(gn[0]);
			Line ln = new Line();
			ln.id = next();
			ln.goodsId = g.id;
			ln.name = g.name;
			ln.price = g.price;
			ln.num = Integer.parseInt(gn[1]);
			ln.storeId = g.storeId;
			ln.state = state;
			ln.shippingCode = "SF" + (1000000 + Integer.parseInt(ln.id));
			od.lines.add(ln);
			st.add(g.storeId);
		}
		od.fee = freight(st);
		u.orders.add(od);
		return od;
	}

	Object addOrder(Map<String, String> p) {
		User u = u(p);
		List<CartLine> cs = chosen(u, p);
		List<String> ids = new ArrayList<>();
		List<Integer> nums = new ArrayList<>();
		List<String[]> lines = new ArrayList<>();
		for (CartLine c : cs) {
			ids.add(c.goodsId);
			nums.add(c.num);
			lines.add(new String[] { c.goodsId, String.valueOf(c.num) });
		}
		List<Object> sh = shortfall(ids, nums);
		if (!sh.isEmpty())
			return short406(sh);
		Address a = empty(p.get("address_id")) ? defaultAddress(u) : address(u, p.get("address_id"));
		if (a == null)
			throw new Fail("102", "请选择收货地址");
		Order od = order(u, String.valueOf(nextSn++), now(), "10", lines);
		od.addressId = a.id;
		od.invId = s(p.get("inv_id"));
		for (CartLine c : cs) {
			Goods g = goods.get(c.goodsId);
			g.storage -= c.num;
			g.salenum += c.num;
			u.cart.removeIf(x -> x.id.equals(c.id));
		}
		return ok(m("order_sn", od.sn, "pay_sn", od.paySn, "totalprice", amount(od)));
	}

	// ---------------------------------------------------------------- my orders

	static String amount(Order o) {
		double t = Double.parseDouble(o.fee);
		for (Line l : o.lines)
			t += l.num * Double.parseDouble(l.price);
		return money(t);
	}

	Object orders(Map<String, String> p, String state) {
		List<Order> os = new ArrayList<>();
		for (Order o : u(p).orders)
			if (state == null || o.lines.stream().anyMatch(l -> l.state.equals(state)))
				os.add(o);
		os.sort((a, b) -> b.sn.compareTo(a.sn));
		Map<String, Object> sn = new LinkedHashMap<>(), data = new LinkedHashMap<>();
		Map<String, Object> ex = o(seed.get("express"));
		for (Order o : page(os, p)) {
			List<Object> r = new ArrayList<>();
			int n = 0;
			for (Line l : o.lines) {
				n += l.num;
				if (state == null || l.state.equals(state))
					r.add(m("order_id", l.id, "order_sn", o.sn, "order_state", l.state, "evaluation_state", l.evaluated ? "1" : "0",
							"goods_id", l.goodsId, "goods_name", l.name, "goods_image", IMG + img(l.goodsId), "goods_num", l.num,
							"goods_price", l.price, "goods_type", "1", "goods_amount", money(l.num * Double.parseDouble(l.price)),
							"store_id", l.storeId, "store_name", storeName(l.storeId), "shipping_code", l.shippingCode,
							"shipping_company", ex.get("e_name"), "shipping_fee", stores.get(l.storeId).get("freight")));
			}
			sn.put(o.sn, m("order_sn", o.sn, "pay_sn", o.paySn, "add_time", o.addTime, "order_amout", amount(o), "goods_num_total", n,
					"order_shipping_fee", o.fee));
			data.put(o.sn, r);
		}
		return m("state", "1", "total", os.size(), "sninfo", sn, "data", data);
	}

	Object getAllOrderByUser(Map<String, String> p) {
		return orders(p, null);
	}

	Object getUserOrderInfoByType(Map<String, String> p) {
		return orders(p, s(p.get("order_state")));
	}

	Order order(User u, String sn) {
		for (Order o : u.orders)
			if (o.sn.equals(sn))
				return o;
		throw new Fail("404", "订单不存在");
	}

	Object getsignature(Map<String, String> p) {
		Order o = order(u(p), p.get("order_sn"));
		if (o.lines.stream().noneMatch(l -> l.state.equals("10")))
			throw new Fail("101", "该订单不是待付款订单");
		String info = "partner=\"2088000000000000\"&seller_id=\"pay@webstore.example\"&out_trade_no=\"" + o.sn + "\"&subject=\"示例商城订单"
				+ o.sn + "\"&body=\"示例商城订单\"&total_fee=\"" + amount(o) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		return ok(info + "&sign=\"" + md5(info) + "\"&sign_type=\"RSA\"");
	}

	Object cancelOrder(Map<String, String> p) {
		boolean any = false;
		for (Line l : order(u(p), p.get("order_sn")).lines)
			if (l.state.equals("10")) {
				l.state = "0";
				goods.get(l.goodsId).storage += l.num;
				goods.get(l.goodsId).salenum -= l.num;
				any = true;
			}
		if (!any)
			throw new Fail("101", "该订单不能取消");
		return ok("");
	}

	Object receiveOrder(Map<String, String> p) {
		boolean any = false;
		for (Line l : order(u(p), p.get("order_sn")).lines)
			if (l.state.equals("30") && (!"one".equals(p.get("receive_type")) || l.id.equals(p.get("order_id")))) {
				l.state = "40";
				any = true;
			}
		if (!any)
			throw new Fail("101", "没有可确认收货的商品");
		return ok("");
	}

	Line line(User u, String orderId) {
		for (Order o : u.orders)
			for (Line l : o.lines)
				if (l.id.equals(orderId))
					return l;
		return null;
	}

	Object getLogistics(Map<String, String> p) {
		Line l = line(u(p), p.get("oid"));
		if (l == null)
			throw new Fail("404", "订单不存在");
		if (!l.state.equals("30") && !l.state.equals("40"))
			throw new Fail("101", "该订单尚未发货");
		Map<String, Object> ex = o(seed.get("express"));
		List<Object> tr = new ArrayList<>();
		for (Object t : l(ex.get("trace")).subList(0, l.state.equals("40") ? 4 : 3))
			tr.add(m("time", l(t).get(0), "action", l(t).get(1)));
		return m("state", "1", "status", l.state.equals("40") ? "0" : "1",
				"cmpinfo", m("e_name", ex.get("e_name"), "e_url", ex.get("e_url"), "e_phone", ex.get("e_phone")), "data", tr);
	}

	Object evaluation(Map<String, String> p) {
		User u = u(p);
		if (empty(p.get("oid")) || empty(p.get("content")))
			throw new Fail("202", "缺少参数");
		Line l = line(u, p.get("oid"));
		if (l == null || !l.state.equals("40") || l.evaluated)
			throw new Fail("203", "该商品不能评价");
		l.evaluated = true;
		l.credits = p.get("desccredit") + "," + p.get("servicecredit") + "," + p.get("deliverycredit");
		Comment c = new Comment();
		c.goodsId = l.goodsId;
		c.member = u.nickname.isEmpty() ? u.username : u.nickname;
		c.score = p.containsKey("scores") ? Math.max(1, Math.min(5, num(p.get("scores")))) : 5;
		c.content = p.get("content").trim();
		c.time = now();
		comments.add(c);
		return ok("");
	}

	// ---------------------------------------------------------------- images

	static byte[] png() {
		try {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(o, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 }); // 8x8, 8-bit RGB
			byte[] raw = new byte[8 * 25];
			for (int i = 0; i < raw.length; i++)
				raw[i] = i % 25 == 0 ? 0 : (byte) new int[] { 0x9c, 0xc2, 0xe8 }[(i % 25 - 1) % 3];
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return o.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void chunk(ByteArrayOutputStream o, String type, byte[] d) throws IOException {
		DataOutputStream s = new DataOutputStream(o);
		CRC32 c = new CRC32();
		c.update(type.getBytes(ISO_8859_1));
		c.update(d);
		s.writeInt(d.length);
		s.writeBytes(type);
		s.write(d);
		s.writeInt((int) c.getValue());
	}
}

// Stand-in for the platform's backend server, which cannot be had. A small HTTP server on
// 127.0.0.1 that takes the app's "para=" posts, decrypts them with the app's AES, key and iv,
// does the work of each action on its own state (seeded from backend-seed.json, held in memory)
// and answers in the shapes the app reads. Started by the host, never named by src/main.
package com.belletro.backend;

import com.renlevik.info.Constants;
import com.renlevik.util.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
	static final int PAGE = 4;

	private final HttpServer server;
	private final List<JSONObject> projects = new ArrayList<JSONObject>();
	private JSONArray payTypes;
	private final List<User> users = new ArrayList<User>();
	private final java.util.Map<String, String> codes = new java.util.HashMap<String, String>();
	private final java.util.Map<String, Order> orders = new java.util.HashMap<String, Order>();
	private String lastOrderNo;
	private JSONArray banks;
	private JSONArray gongGao;
	private final java.util.Random random = new java.util.Random();
	private int nextId = 2001;
	private int bidSeq;
	final long now = System.currentTimeMillis() / 1000;

	private Backend() throws Exception {
		JSONObject seed = new JSONObject(new String(
				Files.readAllBytes(Paths.get("stubs/backend/backend-seed.json")), "UTF-8"));
		payTypes = seed.getJSONArray("payTypes");
		banks = seed.getJSONArray("banks");
		gongGao = seed.getJSONArray("gongGao");
		JSONArray list = seed.getJSONArray("projects");
		for (int i = 0; i < list.length(); i++) {
			projects.add(list.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::exchange);
		server.start();
	}

	/** Starts a stand-in with fresh state on a free port of 127.0.0.1. */
	public static Backend start() throws Exception {
		return new Backend();
	}

	/** The address the app posts to. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/?user&q=mobile";
	}

	public void stop() {
		server.stop(0);
	}

	private String avatarUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
	}

	/** How many posts arrived and how many were answered: a test waits until both agree. */
	public final java.util.concurrent.atomic.AtomicInteger received = new java.util.concurrent.atomic.AtomicInteger(),
			answered = new java.util.concurrent.atomic.AtomicInteger();

	private void exchange(HttpExchange exchange) throws java.io.IOException {
		byte[] reply;
		if ("GET".equals(exchange.getRequestMethod())) {
			reply = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
			return;
		}
		received.incrementAndGet();
		try {
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			String cipher = body.substring(body.indexOf("para=") + 5).trim();
			JSONObject request = new JSONObject(AES.decrypt(Constants.key, Constants.iv, cipher));
			reply = AES.encrypt(Constants.key, Constants.iv, handle(request).toString()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
		} catch (Exception e) {
			reply = String.valueOf(e).getBytes("UTF-8");
			exchange.sendResponseHeaders(400, reply.length);
		}
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
		answered.incrementAndGet();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** One action: its request in, its reply out. */
	synchronized JSONObject handle(JSONObject req) throws JSONException {
		String action = req.getString("action");
		switch (action) {
		case "getTuiJianTouZi":
			return getTuiJianTouZi();
		case "getYouXuanList":
			return projectPage("youXuan", req.getInt("pageNo"));
		case "getTouZiList":
			return projectPage(null, req.getInt("pageNo"));
		case "getPayNewType":
			return ok(payTypes);
		case "tongKa":
			return "1".equals(payType(req.getString("payId")).optString("tongKa")) ? ok("") : fail("不限定银行卡");
		case "getChongZhiResult":
			return getChongZhiResult(req.getString("order_no"));
		case "getZuiXinGongGaoList":
			return getZuiXinGongGaoList(req.getInt("pageNo"));
		case "getZuiXinGongGaoContent":
			for (int i = 0; i < gongGao.length(); i++) {
				if (gongGao.getJSONObject(i).getString("id").equals(req.getString("id"))) {
					return ok(new JSONObject().put("content", gongGao.getJSONObject(i).getString("content")));
				}
			}
			return fail("公告不存在");
		case "getYanZhengMa":
			return getYanZhengMa(req.getString("tel"));
		case "userZhuCe":
			return userZhuCe(req);
		case "userLogin":
			return userLogin(req.getString("userName"), req.getString("passWord"));
		}
		JSONObject p = projectById(req.optString("touZiId"));
		switch (action) {
		case "getNewTouZiXinXi":
			return p == null ? fail("项目不存在") : ok(project(p));
		case "getBiaoZuCheng":
			return p == null ? fail("项目不存在") : ok(page(p.getJSONArray("zucheng"), req.getInt("pageNo")));
		case "getTouNewZiJiLuList":
			return p == null ? fail("项目不存在") : ok(page(bidRecords(p), req.getInt("pageNo")));
		case "getJieKuanRenXinXi":
			return p == null ? fail("项目不存在") : ok(p.getJSONObject("borrower"));
		case "getShenHeQingDan":
			return p == null ? fail("项目不存在") : ok(p.getJSONArray("shenhe"));
		}
		User user = user(req.optString("userId"));
		switch (action) {
		case "getUserShiMingRenZheng":
			return getUserShiMingRenZheng(user);
		}
		if (user == null) {
			return fail("请先登录");
		}
		switch (action) {
		case "getZhangHuXinXi":
			return getZhangHuXinXi(user);
		case "getUserZhangHuGaiKuang":
			return getUserZhangHuGaiKuang(user);
		case "getUserAnQuanZhongXin":
			return getUserAnQuanZhongXin(user);
		case "userJieKuan":
			return loan(user, "借款", req.getString("money"), req);
		case "shenQingZhuXueLe":
			return loan(user, "助学乐", decode(req.getString("borrow_account")).replace("元", ""), req);
		case "userFindLoginPassWord":
			user.password = req.getString("passWord");
			return ok("").put("message", "密码已重置，请用新密码登录");
		case "userXiuGaiLoginPassWord":
			if (!user.password.equals(req.getString("oldPassWord"))) {
				return fail("原密码错误");
			}
			user.password = req.getString("newPassWord");
			return ok("");
		case "NewTouZi":
			return p == null ? fail("项目不存在") : newTouZi(user, p, req);
		case "getUserTouZiJiLuList":
			return getUserTouZiJiLuList(user, req.getInt("pageNo"));
		case "userShiMingRenZheng":
			return userShiMingRenZheng(user, req);
		case "getUserYinHangZhangHao":
			return user.card == null ? fail("您还未绑定银行卡") : ok(user.card);
		case "userAddBankCard":
			return userAddBankCard(user, req);
		case "userTiXian":
			return userTiXian(user, req);
		case "userChongZhiRongBao":
			return recharge(user, req, "order_no", "1");
		case "userChongZhiMoBao":
			return recharge(user, req, "ksPayOrderId", "2");
		case "userXiuGaiJiaoYiPassWord":
			if (!req.getString("oldPassWord").equals(user.payPassword.isEmpty() ? user.password : user.payPassword)) {
				return fail("原密码错误");
			}
			user.payPassword = req.getString("newPassWord");
			return ok("");
		default:
			return fail("未知的请求：" + action);
		}
	}

	// ---------------------------------------------------------------- projects

	private JSONObject getTuiJianTouZi() throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject p : projects) {
			if (p.optBoolean("tuijian")) {
				data.put(project(p));
			}
		}
		return ok(data);
	}

	/** One page of the projects of a kind (all kinds when null), the latest to close first. */
	private JSONObject projectPage(String biaoType, int pageNo) throws JSONException {
		List<JSONObject> kind = new ArrayList<JSONObject>();
		for (JSONObject p : projects) {
			if (biaoType == null || biaoType.equals(p.getString("biaoType"))) {
				kind.add(p);
			}
		}
		kind.sort((a, b) -> Integer.compare(b.optInt("endsInDays"), a.optInt("endsInDays")));
		JSONArray data = new JSONArray();
		for (JSONObject p : kind) {
			data.put(project(p));
		}
		return ok(page(data, pageNo));
	}

	/** What the app shows of a project; remaining amount and progress follow from its bids. */
	JSONObject project(JSONObject p) throws JSONException {
		double money = p.getDouble("borrow_money");
		double wait = money - invested(p);
		String status = p.getString("status");
		if ("youXuan".equals(p.getString("biaoType")) && "0".equals(status) && wait <= 0) {
			status = "1";
		}
		JSONObject o = new JSONObject();
		for (String key : new String[] { "borrow_nid", "name", "biaoType", "borrow_money", "nianlilv",
				"qixian", "huankuanfangshi", "repay_account_wait" }) {
			o.put(key, p.getString(key));
		}
		o.put("status", status);
		o.put("borrow_account_wait", money(wait));
		o.put("jindu", String.valueOf((int) Math.floor((money - wait) * 100 / money)));
		o.put("shengyu", String.valueOf(now + p.getLong("endsInDays") * 86400));
		o.put("start_time", String.valueOf(now + p.getLong("opensInHours") * 3600));
		return o;
	}

	/** The announcements, newest first, without their bodies. */
	private JSONObject getZuiXinGongGaoList(int pageNo) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = gongGao.length() - 1; i >= 0; i--) {
			JSONObject o = gongGao.getJSONObject(i);
			list.put(new JSONObject().put("id", o.getString("id")).put("name", o.getString("name")).put("time", o.getString("time")));
		}
		return ok(page(list, pageNo));
	}

	/** Records a bid of money on a project, made now by the user uid. */
	public synchronized void bid(String borrowNid, String uid, double money) throws JSONException {
		String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
		projectById(borrowNid).getJSONArray("bids").put(new JSONObject().put("uid", uid).put("money", money(money))
				.put("time", time).put("seq", 1000 + bidSeq++));
	}

	private JSONObject projectById(String borrowNid) throws JSONException {
		for (JSONObject p : projects) {
			if (p.getString("borrow_nid").equals(borrowNid)) {
				return p;
			}
		}
		return null;
	}

	/** A project's bids, newest first, as its bid records show them. */
	private JSONArray bidRecords(JSONObject p) throws JSONException {
		JSONArray bids = p.getJSONArray("bids");
		JSONArray records = new JSONArray();
		for (int i = bids.length() - 1; i >= 0; i--) {
			JSONObject bid = bids.getJSONObject(i);
			records.put(new JSONObject().put("uid", bid.getString("uid")).put("touziedu", bid.getString("money"))
					.put("toubiaotime", bid.getString("time")));
		}
		return records;
	}

	/** Page pageNo (from 1) of a list. */
	static JSONArray page(JSONArray all, int pageNo) throws JSONException {
		JSONArray page = new JSONArray();
		for (int i = (pageNo - 1) * PAGE; i < Math.min(pageNo * PAGE, all.length()); i++) {
			page.put(all.get(i));
		}
		return page;
	}

	private double invested(JSONObject p) throws JSONException {
		double sum = 0;
		JSONArray bids = p.getJSONArray("bids");
		for (int i = 0; i < bids.length(); i++) {
			sum += bids.getJSONObject(i).getDouble("money");
		}
		return sum;
	}

	// ---------------------------------------------------------------- users

	/** A member: his account, verification, card and money. */
	static class User {
		String id, userName, password, payPassword = "", email, phone;
		String realName, idCard, sex;
		int realNameTimes;
		double balance, recharged, withdrawn, bonus;
		List<JSONObject> loans = new ArrayList<JSONObject>();
		JSONObject card;
		/** Red envelopes: id, name and the amount they add to an investment. */
		JSONArray hb = new JSONArray();
	}

	/** The SMS code last sent to a mobile number, as its owner reads it. */
	public synchronized String code(String tel) {
		return codes.get(tel);
	}

	private JSONObject getYanZhengMa(String tel) throws JSONException {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(tel, code);
		String userId = "";
		for (User u : users) {
			if (u.phone.equals(tel)) {
				userId = u.id;
			}
		}
		return ok(new JSONObject().put("code", code).put("user_id", userId)).put("message", "验证码已发送");
	}

	private JSONObject userZhuCe(JSONObject req) throws JSONException {
		for (User u : users) {
			if (u.userName.equals(req.getString("userName"))) {
				return fail("用户名已被注册");
			}
			if (u.phone.equals(req.getString("tel"))) {
				return fail("手机号码已被注册");
			}
		}
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.userName = req.getString("userName");
		u.password = req.getString("passWord");
		u.email = req.getString("email");
		u.phone = req.getString("tel");
		u.hb.put(new JSONObject().put("id", u.id + "01").put("red_name", "新手红包10元").put("money", 10));
		users.add(u);
		return ok("").put("message", "注册成功");
	}

	private JSONObject userLogin(String userName, String passWord) throws JSONException {
		for (User u : users) {
			if (u.userName.equals(userName) && u.password.equals(passWord)) {
				return ok(new JSONObject().put("user_id", u.id).put("user_num", u.id).put("username", u.userName)
						.put("picurl", avatarUrl()).put("balance", money(u.balance)).put("await", money(due(u)))
						.put("phone", u.phone).put("email", u.email).put("paypassword", u.payPassword.isEmpty() ? "0" : "1")
						.put("realname_status", u.realName == null ? "0" : "1").put("wait_second", "3").put("hb", u.hb));
			}
		}
		return fail("用户名或密码错误");
	}

	/** Principal still due to the user: his bids in projects not yet repaid. */
	private double due(User u) throws JSONException {
		double due = 0;
		for (JSONObject[] bid : bidsOf(u)) {
			if (!repaid(bid[0])) {
				due += bid[1].getDouble("money");
			}
		}
		return due;
	}

	private User user(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject getUserShiMingRenZheng(User u) throws JSONException {
		if (u != null && u.realName != null) {
			return ok(new JSONObject().put("name", u.realName).put("card", u.idCard).put("sex", u.sex));
		}
		JSONObject reply = fail(u == null ? "请先登录" : "您还未实名认证");
		reply.put("data", new JSONObject().put("realnametimes", String.valueOf(u == null ? 0 : u.realNameTimes)));
		return reply;
	}

	/** The user's bids, newest first, each with its project. */
	private List<JSONObject[]> bidsOf(User u) throws JSONException {
		List<JSONObject[]> mine = new ArrayList<JSONObject[]>();
		for (JSONObject p : projects) {
			JSONArray bids = p.getJSONArray("bids");
			for (int i = 0; i < bids.length(); i++) {
				if (u.id.equals(bids.getJSONObject(i).getString("uid"))) {
					mine.add(new JSONObject[] { p, bids.getJSONObject(i) });
				}
			}
		}
		mine.sort((a, b) -> (b[1].optString("time") + b[1].optInt("seq")).compareTo(a[1].optString("time") + a[1].optInt("seq")));
		return mine;
	}

	/**
	 * Income: each bid earns its monthly interest in every month of its term from the month it
	 * was made. Returns {earned so far, expected in all}; months[i] gets what was earned i months
	 * ago.
	 */
	private double[] income(User u, double[] months) throws JSONException {
		java.time.YearMonth thisMonth = java.time.YearMonth.now();
		double earned = 0, total = 0;
		for (JSONObject[] bid : bidsOf(u)) {
			double monthly = bid[1].getDouble("money") * bid[0].getDouble("nianlilv") / 100 / 12;
			int term = bid[0].getInt("months");
			java.time.YearMonth made = java.time.YearMonth.parse(bid[1].getString("time").substring(0, 7));
			total += monthly * term;
			for (int m = 0; m < term; m++) {
				int ago = (int) made.plusMonths(m).until(thisMonth, java.time.temporal.ChronoUnit.MONTHS);
				if (ago >= 0) {
					earned += monthly;
					if (ago < months.length) {
						months[ago] += monthly;
					}
				}
			}
		}
		return new double[] { earned, total };
	}

	private JSONObject getZhangHuXinXi(User u) throws JSONException {
		double[] months = new double[6];
		double[] income = income(u, months);
		JSONArray monthIncome = new JSONArray();
		for (int ago = 0; ago < 6; ago++) {
			monthIncome.put(new JSONObject().put("month", java.time.YearMonth.now().minusMonths(ago).getMonthValue() + "月")
					.put("money", money(months[ago])));
		}
		return ok(new JSONObject().put("invest_total", money(due(u))).put("shouyi_total", money(income[0]))
				.put("will_income", money(income[1] - income[0])).put("month_income", monthIncome));
	}

	/** The account overview: money in, out and at work, and the member's loan applications. */
	private JSONObject getUserZhangHuGaiKuang(User u) throws JSONException {
		double[] income = income(u, new double[0]);
		double due = due(u), loans = 0;
		for (JSONObject loan : u.loans) {
			loans += loan.getDouble("money");
		}
		JSONObject o = new JSONObject().put("total", money(u.balance + due)).put("balance", money(u.balance))
				.put("await", money(due)).put("cash_success", money(u.withdrawn)).put("recharge_all", money(u.recharged))
				.put("recharge_online_all", money(u.recharged)).put("yizhuanlixi", money(income[0]))
				.put("yizhuanjiangli", money(u.bonus)).put("daihuibenxi", money(due + income[1] - income[0]))
				.put("yihuibenxi", money(repaid(u))).put("jiekuanzonge", money(loans)).put("jiekuanbishu", String.valueOf(u.loans.size()));
		for (String none : new String[] { "frost", "recharge_offline_all", "recharge_all_other", "faxi", "weiyue",
				"yihuanbenxi", "daihuanbenxi" }) {
			o.put(none, money(0));
		}
		return ok(o);
	}

	/** A project in repayment that has nothing left to repay. */
	private static boolean repaid(JSONObject p) throws JSONException {
		return "3".equals(p.getString("status")) && "0.00".equals(p.getString("repay_account_wait"));
	}

	/** Principal and interest back from repaid projects. */
	private double repaid(User u) throws JSONException {
		double repaid = 0;
		for (JSONObject[] bid : bidsOf(u)) {
			if (repaid(bid[0])) {
				double money = bid[1].getDouble("money");
				repaid += money + money * bid[0].getDouble("nianlilv") / 100 / 12 * bid[0].getInt("months");
			}
		}
		return repaid;
	}

	private JSONObject getUserAnQuanZhongXin(User u) throws JSONException {
		String[][] items = { { "手机绑定", "1" }, { "实名认证", u.realName == null ? "0" : "1" },
				{ "绑定银行卡", u.card == null ? "0" : "1" }, { "交易密码", u.payPassword.isEmpty() ? "0" : "1" } };
		JSONArray data = new JSONArray();
		for (String[] item : items) {
			data.put(new JSONObject().put("name", item[0]).put("status", item[1]));
		}
		return ok(data);
	}

	// ---------------------------------------------------------------- investing

	/**
	 * An investment of at least 50 in an open project: a chosen red envelope pays its part, the
	 * balance the rest; the project's remaining amount must cover it.
	 */
	private JSONObject newTouZi(User u, JSONObject p, JSONObject req) throws JSONException {
		double money = Double.parseDouble(req.getString("money"));
		JSONObject shown = project(p);
		JSONObject hb = null;
		for (int i = 0; i < u.hb.length(); i++) {
			if (u.hb.getJSONObject(i).getString("id").equals(req.getString("hongbaoId"))) {
				hb = (JSONObject) u.hb.remove(i);
				break;
			}
		}
		double pay = money - (hb == null ? 0 : hb.getDouble("money"));
		String refusal = null;
		if (shown.getLong("start_time") > now) {
			refusal = "项目尚未开标";
		} else if (shown.getLong("shengyu") < now) {
			refusal = "项目已结束投标";
		} else if (u.payPassword.isEmpty() || !u.payPassword.equals(req.getString("passWord"))) {
			refusal = "交易密码错误";
		} else if (money < 50) {
			refusal = "投资金额不能小于50元";
		} else if (money > shown.getDouble("borrow_account_wait")) {
			refusal = "投资金额超过剩余可投金额";
		} else if (pay > u.balance) {
			refusal = "账户余额不足";
		}
		if (refusal != null) {
			if (hb != null) {
				u.hb.put(hb);
			}
			return fail(refusal);
		}
		u.balance -= pay;
		u.bonus += money - pay;
		bid(p.getString("borrow_nid"), u.id, money);
		return ok("").put("message", "投资成功");
	}

	private JSONObject getUserTouZiJiLuList(User u, int pageNo) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject[] bid : bidsOf(u)) {
			rows.put(new JSONObject().put("name", bid[0].getString("name"))
					.put("borrow_user", bid[0].getJSONObject("borrower").getString("name"))
					.put("touzijine", bid[1].getString("money")).put("nianlilv", bid[0].getString("nianlilv"))
					.put("qixian", bid[0].getString("qixian")));
		}
		return ok(page(rows, pageNo));
	}

	/** A loan application of a verified member, kept with all it says. */
	private JSONObject loan(User u, String type, String money, JSONObject req) throws JSONException {
		if (u.realName == null) {
			return fail("请先实名认证");
		} else if (!money.matches("\\d+(\\.\\d+)?") || Double.parseDouble(money) <= 0) {
			return fail("请填写借款金额");
		}
		u.loans.add(new JSONObject(req.toString()).put("type", type).put("money", money));
		return ok("").put("message", "申请已提交");
	}

	// ---------------------------------------------------------------- verification, card, money

	private static String decode(String text) throws JSONException {
		try {
			return java.net.URLDecoder.decode(text, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new JSONException(e.toString());
		}
	}

	/** One attempt per user; the ID number must belong to nobody else. */
	private JSONObject userShiMingRenZheng(User u, JSONObject req) throws JSONException {
		if (u.realName != null || u.realNameTimes > 0) {
			return fail("您已提交过实名认证");
		}
		u.realNameTimes++;
		String id = req.getString("shenFenZheng");
		for (User other : users) {
			if (id.equalsIgnoreCase(other.idCard)) {
				return fail("该身份证号已被认证");
			}
		}
		u.realName = decode(req.getString("name"));
		u.idCard = id;
		u.sex = decode(req.getString("sex")).trim();
		return ok("");
	}

	private JSONObject userAddBankCard(User u, JSONObject req) throws JSONException {
		if (u.realName == null) {
			return fail("请先实名认证");
		}
		if (u.card != null) {
			return fail("您已绑定银行卡");
		}
		if (!u.realName.equals(decode(req.getString("realName")))) {
			return fail("持卡人须为实名认证本人");
		}
		String sheng = decode(req.getString("sheng")), city = decode(req.getString("city"));
		u.card = new JSONObject().put("name", u.realName).put("bank", banks.getString(req.getInt("bankName") - 1))
				.put("city", sheng.equals(city) ? sheng : sheng + city).put("branch", decode(req.getString("zhiHangName")))
				.put("card", req.getString("cardNo"));
		return ok("");
	}

	private JSONObject userTiXian(User u, JSONObject req) throws JSONException {
		double money = Double.parseDouble(req.getString("money"));
		if (u.card == null || !u.card.getString("card").equals(req.optString("card"))) {
			return fail("请先绑定银行卡");
		} else if (u.payPassword.isEmpty()) {
			return fail("请先设置交易密码");
		} else if (!u.payPassword.equals(req.getString("passWord"))) {
			return fail("交易密码错误");
		} else if (money <= 0 || money > u.balance) {
			return fail("提现金额超出可用余额");
		}
		u.balance -= money;
		u.withdrawn += money;
		return ok("");
	}

	/** A recharge order: paid only when a test's own call says so. */
	static class Order {
		User user;
		double amount;
		String code;
		boolean paid;
	}

	private JSONObject payType(String id) throws JSONException {
		for (int i = 0; i < payTypes.length(); i++) {
			if (payTypes.getJSONObject(i).getString("id").equals(id)) {
				return payTypes.getJSONObject(i);
			}
		}
		return new JSONObject();
	}

	/**
	 * Both channels in two steps: without a code the order is made and its SMS code sent; with
	 * one the order is confirmed. The payment itself is billing: an order stays unpaid unless
	 * markPaid is called, so MoBao's confirmation answers unpaid until then.
	 */
	private JSONObject recharge(User u, JSONObject req, String orderKey, String payId) throws JSONException {
		String yzm = req.getString("yzm");
		if (yzm.isEmpty()) {
			double amount = Double.parseDouble(req.getString("txn_amt"));
			if (u.realName == null || !u.idCard.equals(req.optString("id_card"))) {
				return fail("身份信息与实名认证不符");
			} else if (req.optString("acc_no").isEmpty()) {
				return fail("银行卡号不能为空");
			} else if ("1".equals(payType(payId).optString("tongKa"))
					&& (u.card == null || !u.card.getString("card").equals(req.optString("acc_no")))) {
				return fail("请使用绑定的银行卡充值");
			} else if (amount < payType(payId).getDouble("money")) {
				return fail("充值金额低于最低充值金额");
			}
			Order order = new Order();
			order.user = u;
			order.amount = amount;
			order.code = String.valueOf(100000 + random.nextInt(900000));
			codes.put(req.getString("mobile"), order.code);
			lastOrderNo = (payId.equals("1") ? "RB" : "MB") + (1000 + orders.size());
			orders.put(lastOrderNo, order);
			return ok("").put(orderKey, lastOrderNo).put("message", "验证码已发送至您的手机");
		}
		Order order = orders.get(req.getString(orderKey));
		if (order == null || order.user != u) {
			return fail("订单不存在");
		} else if (!order.code.equals(yzm)) {
			return fail("验证码错误");
		} else if (payId.equals("2") && !order.paid) {
			return fail("支付未完成");
		}
		return ok("").put(orderKey, req.getString(orderKey)).put("message", "支付处理中");
	}

	private JSONObject getChongZhiResult(String orderNo) throws JSONException {
		Order order = orders.get(orderNo);
		return order != null && order.paid ? ok("").put("message", "支付成功") : fail("支付未完成");
	}

	/** The number of the order made last, as the payment channel knows it. */
	public synchronized String lastOrderNo() {
		return lastOrderNo;
	}

	/** The platform offers these payment channels from now on: only a test calls this. */
	public synchronized void setPayTypes(JSONArray payTypes) {
		this.payTypes = payTypes;
	}

	/** The payment channel reports the order paid: only a test calls this. */
	public synchronized void markPaid(String orderNo) {
		Order order = orders.get(orderNo);
		if (!order.paid) {
			order.paid = true;
			order.user.balance += order.amount;
			order.user.recharged += order.amount;
		}
	}

	// ---------------------------------------------------------------- replies

	static String money(double value) {
		return String.format("%.2f", value);
	}

	static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("result", "1").put("message", "操作成功").put("data", data);
	}

	static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("result", "0").put("message", message).put("data", new JSONObject());
	}
}

/*
 * Each accepted socket gets a daemon Conn thread that reads one JSON line at a time through the
 * Json reader and passes each decoded object to handle(Conn, Map). That method runs under the
 * server's monitor and changes the shared accounts, mails, tables and session list in place, and
 * replies go back through Conn.send, which writes them with str. forward reaches every session
 * logged in under a given name, so pushes, transfers, sent mail and private chat all go through
 * it. The HTTP handler reads the same state under the same monitor, and stop expects start to have
 * created the accept thread first.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the game server, which cannot be had: a plain Java program (JDK only) that keeps
 * accounts, balances, mails, tables, chat, lottery bets and lucky cards in memory, seeded from a
 * JSON file, and computes every reply from that state. It listens on the app's game-server port
 * (res/values/server.xml, one JSON object a line each way) and on port 80 for the web services
 * (the host names of the app's URLs point at 127.0.0.1 through a hosts file).
 * Run: java -cp target/classes standin.GameServer stubs/seed.json [port] [httpPort]
 *
 * Packets ("evt" names the packet; a reply has the request's evt unless said; any refused request
 * gets {"evt":<evt>,"ok":false,"msg":text}, which the app shows in an info dialog, or a toast for pass2):
 * | request (app -> server)                          | reply / effect (server -> app)                                  |
 * | login {L:"3"|"1"|name, P:email|FB token|pass, G:game, O, D} | {user:{N,DN,uid,ag,vip,exp,Cmsg,av,lock,pd,od,ph}, G, opts:[{M,D}]}; "3"/"1" accounts made on first login; an older session of the account gets 401 |
 * | register {L:name, P:pass, G, D}                   | evt login, as login (name 3-20 of A-Z a-z 0-9 _ ., pass >= 3, new name) |
 * | logout {}                                         | none (session ends)                                             |
 * | pass2 {P}                                         | ok {msg} (second password opened) / refused                     |
 * | 15 {T:type 10 system|11 player|12 bank, P:page}   | {T,P,TP:pages,M:[{Id,From,Msg,Time,AG,S,Vip}],Cmsg}, 5 a page, newest first |
 * | readMail {I:id}, deleteMail {I:[ids]}             | none                                                            |
 * | getAGMail {I:[ids]}                               | {G:gold claimed, ag:balance}                                    |
 * | chat {T:1 world|2 game|4 private, M:text}         | evt chat {T,N:from,V:vip,M,av} to all (T 2: same game); "@name text": to name + sender, else toast |
 * | dailyBonus {D:day}                                | {G, ag, msg}                                                    |
 * | createTable {G,M:stake,A:minAG,P:maxPlayer,C,O:options} | evt table {set:false, table:{id,G,mark,minAG,maxPlayer,chanle,vipMin,options,cards:[1..52],owner}} (stake 10x the balance at most) |
 * | settingTable {M,A,V:vipMin,O}                     | evt table {set:true, table} (refusals of both: evt table)       |
 * | transfer {N:to, A:gold}                           | {msg, ag}; recipient: bank mail (AG) + notify mt 2              |
 * | sendMail {N:to, M:text}                           | {msg}; recipient: player mail + notify mt 0 (count only)        |
 * | changeName {N, P} (Facebook accounts)             | {msg}; the account becomes a named one                          |
 * | changePass {O:old, P:new}, updateInfo {N,Ph,B}    | {msg}                                                           |
 * | cashout {T, C:card name, V:value}                 | {pin, serial, ag}; costs V/5*6 gold; a system mail (notify mt 1) keeps the card |
 * | xoso {T:35|75, S:[numbers], A:[golds]}            | {ag}                                                            |
 * | luckyInfo {I:tour (-1: the running one)}          | {P:prize, L:free plays a day, Mi:minutes, D:end ms, F:fee, lq:free plays left} |
 * | playLucky {I}                                     | {id, W:won, lq, C:[5 codes for Card.decode_luckycards], ag}      |
 * | srlucky {}                                        | {M:minutes to the next lucky hour, G:gold given now, ag, msg}   |
 * | {"push":user,"packet":{...}} (a runner)           | packet forwarded to user's session, {"evt":"pushed","n":count} back |
 * Pushes: notify {mt:1 system mail|2 bank|0 player mail, Cmsg} (the homes show a notice for mt > 0 alone); 401 {msg} forced logout; football {}; money {msg, ag};
 * banking {}; mailbox {msg}; avatar {url}; 200 / 202 {msg}; toast {msg}.
 * HTTP GET: *config.json|.html -> seed "config", with the seed's "configFor" entry of that file name laid over it; XosoHistory.aspx?uid= -> [{D,T,N,AG}];
 * BaimaymanListEvent.aspx -> [{Id,R,W,N,S,F}]; pretables.json -> [{M,A}]; CT*.aspx, Daigia* -> top list
 * page; NumberLuckyHistory.aspx?uid= -> bets page; Football.aspx -> matches page; anything else a plain page.
 */
public class GameServer implements HttpHandler {
	public static final int PAGE = 5;

	public static final class Mail {
		public int id, type, ag, vip;
		public String from, msg, time;
		public boolean read;
	}

	public static final class Acc {
		public String name, pass = "", pass2 = "", type = "0", key = "", dn, av, phone = "", birthday = "", realName = "";
		public String bonus = "", freeDay = "", luckyKey = "";
		public int uid, ag, vip, exp, od, free, plays;
		public final List<Mail> mails = new ArrayList<Mail>();
		public final List<Map<String, Object>> bets = new ArrayList<Map<String, Object>>();
		/** The table the player sits at (kept across reconnects). */
		public Map<String, Object> table;
	}

	final class Conn extends Thread {
		final Socket s;
		final Writer out;
		Acc acc;
		int game;
		boolean unlocked;

		Conn(Socket s) throws IOException {
			this.s = s;
			out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.trim().length() == 0)
						continue;
					Object v;
					try {
						v = new Json(line).value();
					} catch (RuntimeException e) {
						send(obj("evt", "toast", "msg", "Gói tin không hợp lệ."));
						continue;
					}
					if (v instanceof Map)
						handle(this, map(v));
				}
			} catch (IOException e) {
				// closed
			} finally {
				synchronized (GameServer.this) {
					conns.remove(this);
				}
				close(s);
			}
		}

		synchronized void send(Object packet) {
			try {
				out.write(str(packet) + "\n");
				out.flush();
			} catch (IOException e) {
				// gone
			}
		}
	}

	final Map<String, Acc> accounts = new LinkedHashMap<String, Acc>();
	final List<Conn> conns = new ArrayList<Conn>();
	final Map<String, Object> config, configFor, lucky;
	final List<Object> stakes, football, events;
	final int newAG;
	final Random rnd = new Random();
	int nextUid = 1, nextMail = 1, nextTable = 1;
	ServerSocket server;
	HttpServer http;
	Thread accept;

	public GameServer(String seedJson) {
		Map<String, Object> seed = map(new Json(seedJson).value());
		newAG = num(seed, "newAG", 10000);
		config = seed.containsKey("config") ? map(seed.get("config")) : new LinkedHashMap<String, Object>();
		configFor = seed.containsKey("configFor") ? map(seed.get("configFor")) : new LinkedHashMap<String, Object>();
		lucky = seed.containsKey("lucky") ? map(seed.get("lucky")) : new LinkedHashMap<String, Object>();
		events = list(lucky, "events");
		stakes = seed.containsKey("stakes") ? list(seed, "stakes") : new ArrayList<Object>(List.of(100L, 500L, 1000L, 5000L, 10000L, 50000L));
		football = list(seed, "football");
		for (Object o : list(seed, "accounts")) {
			Map<String, Object> m = map(o);
			Acc a = newAcc(s(m, "name"), str0(m, "type", "0"));
			a.pass = str0(m, "pass", "");
			a.pass2 = str0(m, "pass2", "");
			a.key = str0(m, "key", "");
			a.ag = num(m, "ag", newAG);
			a.vip = num(m, "vip", 0);
			a.exp = num(m, "exp", 0);
			a.dn = str0(m, "dn", a.name);
			a.phone = str0(m, "phone", "");
			a.od = num(m, "od", 0);
			a.bonus = str0(m, "bonus", "");
			for (Object mo : list(m, "mails")) {
				Map<String, Object> mm = map(mo);
				Mail ml = addMail(a, num(mm, "T", 10), str0(mm, "From", "admin"), s(mm, "Msg"), num(mm, "AG", 0), num(mm, "Vip", 0));
				ml.read = Boolean.TRUE.equals(mm.get("S"));
				if (mm.containsKey("Time"))
					ml.time = s(mm, "Time");
			}
		}
	}

	// ---- running ----

	public synchronized void start(int port, int httpPort) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(port));
		final ServerSocket ss = server;
		accept = new Thread("standin-accept") {
			@Override
			public void run() {
				while (!ss.isClosed()) {
					try {
						Conn c = new Conn(ss.accept());
						synchronized (GameServer.this) {
							conns.add(c);
						}
						c.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		if (httpPort > 0) {
			http = HttpServer.create(new InetSocketAddress(httpPort), 0);
			http.createContext("/", this);
			http.start();
		}
	}

	public void stop() {
		// outside the lock: stopping waits for a web request that may be waiting for the lock
		if (http != null)
			http.stop(0);
		close(server);
		try {
			accept.join(2000); // the port is free once the thread blocked in accept() has left it
		} catch (InterruptedException e) {
			// stopping anyway
		}
		synchronized (this) {
			for (Conn c : new ArrayList<Conn>(conns))
				close(c.s);
			conns.clear();
		}
	}

	/** Forwards a packet to the sessions of user (a server-side push); returns how many got it. */
	public synchronized int push(String user, String packetJson) {
		return forward(user, map(new Json(packetJson).value()));
	}

	public synchronized Acc acc(String name) {
		return accounts.get(name);
	}

	public static void main(String[] args) throws Exception {
		String seed = new String(Files.readAllBytes(new File(args.length > 0 ? args[0] : "stubs/seed.json").toPath()), StandardCharsets.UTF_8);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : settingPort();
		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		new GameServer(seed).start(port, httpPort);
		System.out.println("Game server stand-in: port " + port + ", HTTP " + httpPort);
		Thread.currentThread().join();
	}

	/** The port of res/values/server.xml (run from the project directory), else 9123. */
	public static int settingPort() {
		try {
			String x = new String(Files.readAllBytes(new File("src/main/res/values/server.xml").toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("name=\"server_port\">(\\d+)<").matcher(x);
			if (m.find())
				return Integer.parseInt(m.group(1));
		} catch (IOException e) {
			// default
		}
		return 9123;
	}

	// ---- packets ----

	synchronized void handle(Conn c, Map<String, Object> p) {
		if (p.containsKey("push")) {
			c.send(obj("evt", "pushed", "n", forward(s(p, "push"), map(p.get("packet")))));
			return;
		}
		String evt = s(p, "evt");
		if (evt.equals("login") || evt.equals("register")) {
			login(c, p, evt.equals("register"));
			return;
		}
		Acc a = c.acc;
		if (a == null) {
			c.send(fail(evt, "Bạn chưa đăng nhập."));
			return;
		}
		String today = day(0);
		if (evt.equals("logout")) {
			c.acc = null;
			a.table = null;
		} else if (evt.equals("pass2")) {
			if (a.pass2.length() > 0 && a.pass2.equals(s(p, "P"))) {
				c.unlocked = true;
				c.send(obj("evt", evt, "msg", "Mật khẩu cấp 2 đúng, tài khoản đã được mở khóa."));
			} else
				c.send(fail(evt, "Mật khẩu cấp 2 không đúng."));
		} else if (evt.equals("15")) {
			int t = num(p, "T", 10);
			List<Object> all = new ArrayList<Object>();
			for (int i = a.mails.size() - 1; i >= 0; i--)
				if (a.mails.get(i).type == t)
					all.add(mailJson(a.mails.get(i)));
			int pages = Math.max(1, (all.size() + PAGE - 1) / PAGE);
			int page = Math.min(Math.max(1, num(p, "P", 1)), pages);
			List<Object> m = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
			c.send(obj("evt", evt, "T", t, "P", page, "TP", pages, "M", m, "Cmsg", unread(a)));
		} else if (evt.equals("readMail")) {
			Mail m = mail(a, num(p, "I", 0));
			if (m != null)
				m.read = true;
		} else if (evt.equals("deleteMail")) {
			for (Object id : list(p, "I"))
				a.mails.remove(mail(a, ((Number) id).intValue()));
		} else if (evt.equals("getAGMail")) {
			int gold = 0;
			for (Object id : list(p, "I")) {
				Mail m = mail(a, ((Number) id).intValue());
				if (m != null) {
					gold += m.ag;
					m.ag = 0;
					m.read = true;
				}
			}
			a.ag += gold;
			c.send(obj("evt", evt, "G", gold, "ag", a.ag));
		} else if (evt.equals("chat")) {
			chat(c, a, num(p, "T", 1), s(p, "M").trim());
		} else if (evt.equals("dailyBonus")) {
			if (today.equals(a.bonus)) {
				c.send(fail(evt, "Bạn đã nhận thưởng hôm nay rồi."));
				return;
			}
			int d = bonusDay(a);
			List<Object> golds = list(config, "dailyBonus");
			int gold = golds.size() >= d ? ((Number) golds.get(d - 1)).intValue() : 1000 * d;
			a.ag += gold;
			a.od = d;
			a.bonus = today;
			c.send(obj("evt", evt, "G", gold, "ag", a.ag, "msg", "Bạn nhận được " + gold + " Gold thưởng ngày thứ " + d + "."));
		} else if (evt.equals("createTable") || evt.equals("settingTable")) {
			boolean set = evt.equals("settingTable");
			int mark = num(p, "M", 0);
			String err = set && a.table == null ? "Bạn chưa ngồi bàn nào." : !stakeOk(a, mark) ? "Mức cược không hợp lệ."
					: mark * 10 > a.ag ? "Bạn không đủ Gold cho mức cược này." : null;
			if (err != null) {
				c.send(fail("table", err));
				return;
			}
			Map<String, Object> t = set ? a.table : obj("id", nextTable++, "G", p.containsKey("G") ? num(p, "G", 0) : c.game, "owner", a.name);
			t.put("mark", mark);
			t.put("minAG", num(p, "A", mark * 10));
			t.put("options", p.containsKey("O") && p.get("O") != null ? p.get("O") : obj());
			if (set)
				t.put("vipMin", num(p, "V", 0));
			else {
				t.put("maxPlayer", num(p, "P", 4));
				t.put("chanle", num(p, "C", 0));
				t.put("vipMin", 0);
				t.put("cards", deal(handSize(num(t, "G", 0))));
				a.table = t;
			}
			c.send(obj("evt", "table", "set", set, "table", t));
		} else if (evt.equals("transfer")) {
			String to = s(p, "N");
			int amount = num(p, "A", 0);
			Acc r = accounts.get(to);
			String err = locked(c) ? "Hãy mở khóa mật khẩu cấp 2 trước." : r == null ? "Người nhận không tồn tại."
					: r == a ? "Không thể chuyển cho chính mình." : amount <= 0 ? "Số Gold không hợp lệ."
					: amount > a.ag ? "Bạn không đủ Gold để chuyển." : null;
			if (err != null) {
				c.send(fail(evt, err));
				return;
			}
			a.ag -= amount;
			addMail(r, 12, a.name, "Bạn nhận được " + amount + " Gold từ " + a.name + ".", amount, a.vip);
			forward(r.name, obj("evt", "notify", "mt", 2, "Cmsg", unread(r)));
			c.send(obj("evt", evt, "ag", a.ag, "msg", "Bạn đã chuyển " + amount + " Gold cho " + to + "."));
		} else if (evt.equals("sendMail")) {
			Acc r = accounts.get(s(p, "N"));
			if (r == null || s(p, "M").trim().length() == 0) {
				c.send(fail(evt, r == null ? "Người nhận không tồn tại." : "Nội dung thư trống."));
				return;
			}
			addMail(r, 11, a.name, s(p, "M"), 0, a.vip);
			forward(r.name, obj("evt", "notify", "mt", 0, "Cmsg", unread(r)));
			c.send(obj("evt", evt, "msg", "Đã gửi thư cho " + r.name + "."));
		} else if (evt.equals("changeName")) {
			String n = s(p, "N");
			String err = !a.type.equals("1") ? "Chỉ tài khoản Facebook được đặt tên." : !validName(n) ? "Tên không hợp lệ."
					: accounts.containsKey(n) ? "Tên đã có người dùng." : s(p, "P").length() < 3 ? "Mật khẩu quá ngắn." : null;
			if (err != null) {
				c.send(fail(evt, err));
				return;
			}
			accounts.remove(a.name);
			a.name = a.dn = n;
			a.pass = s(p, "P");
			a.type = "0";
			accounts.put(n, a);
			c.send(obj("evt", evt, "msg", "Bạn đã đặt tên đăng nhập " + n + "."));
		} else if (evt.equals("changePass")) {
			if (!a.pass.equals(s(p, "O")) || s(p, "P").length() < 3) {
				c.send(fail(evt, a.pass.equals(s(p, "O")) ? "Mật khẩu mới quá ngắn." : "Mật khẩu cũ không đúng."));
				return;
			}
			a.pass = s(p, "P");
			c.send(obj("evt", evt, "msg", "Đổi mật khẩu thành công."));
		} else if (evt.equals("updateInfo")) {
			a.realName = s(p, "N");
			if (s(p, "Ph").length() > 0)
				a.phone = s(p, "Ph");
			a.birthday = s(p, "B");
			c.send(obj("evt", evt, "msg", "Cập nhật thông tin thành công."));
		} else if (evt.equals("cashout")) {
			int cost = num(p, "V", 0) / 5 * 6;
			if (locked(c) || cost <= 0 || cost > a.ag) {
				c.send(fail(evt, locked(c) ? "Hãy mở khóa mật khẩu cấp 2 trước." : "Bạn không đủ Gold để đổi thưởng."));
				return;
			}
			a.ag -= cost;
			String pin = digits(12), serial = digits(10);
			addMail(a, 10, "admin", "Đổi thưởng " + s(p, "C") + " " + num(p, "V", 0) + ": mã " + pin + ", serial " + serial, 0, 0);
			c.send(obj("evt", evt, "pin", pin, "serial", serial, "ag", a.ag));
			c.send(obj("evt", "notify", "mt", 1, "Cmsg", unread(a)));
		} else if (evt.equals("xoso")) {
			List<Object> so = list(p, "S"), ags = list(p, "A");
			int total = 0;
			for (Object g : ags)
				total += ((Number) g).intValue();
			if (so.isEmpty() || so.size() != ags.size() || total <= 0 || total > a.ag) {
				c.send(fail(evt, "Bạn không đủ Gold để đặt cược."));
				return;
			}
			a.ag -= total;
			for (int i = 0; i < so.size(); i++)
				a.bets.add(obj("D", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()), "T", num(p, "T", 35), "N", so.get(i), "AG", ags.get(i)));
			c.send(obj("evt", evt, "ag", a.ag));
		} else if (evt.equals("luckyInfo") || evt.equals("playLucky")) {
			lucky(c, a, evt, num(p, "I", -1));
		} else if (evt.equals("srlucky")) {
			int hour = Integer.parseInt(new SimpleDateFormat("H").format(new Date()));
			int minute = Integer.parseInt(new SimpleDateFormat("m").format(new Date()));
			List<Object> hours = list(config, "luckyHours"), golds = list(config, "luckyGold");
			int wait = -1, gold = 0;
			for (int i = 0; i < hours.size(); i++) {
				int h = Integer.parseInt(String.valueOf(hours.get(i)).replaceAll("\\D.*", ""));
				int m = h == hour ? 0 : ((h - hour + 24) % 24) * 60 - minute;
				wait = wait < 0 ? m : Math.min(wait, m);
				if (h == hour && !a.luckyKey.equals(today + h) && i < golds.size()) {
					gold = ((Number) golds.get(i)).intValue();
					a.ag += gold;
					a.luckyKey = today + h;
				}
			}
			c.send(obj("evt", evt, "M", Math.max(wait, 0), "G", gold, "ag", a.ag, "msg", "Giờ may mắn: bạn nhận được " + gold + " Gold."));
		}
	}

	void login(Conn c, Map<String, Object> p, boolean register) {
		String l = s(p, "L"), pw = s(p, "P");
		Acc a = null;
		if (register) {
			if (!validName(l) || accounts.containsKey(l) || pw.length() < 3) {
				c.send(fail("login", accounts.containsKey(l) ? "Tên đăng nhập đã có người dùng." : !validName(l)
						? "Tên đăng nhập gồm 3-20 chữ cái, chữ số, dấu _ hoặc dấu chấm." : "Mật khẩu cần ít nhất 3 ký tự."));
				return;
			}
			a = newAcc(l, "0");
			a.pass = pw;
		} else if (l.equals("3") || l.equals("1")) {
			if (pw.length() == 0) {
				c.send(fail("login", "Thiếu thông tin đăng nhập."));
				return;
			}
			for (Acc x : accounts.values())
				if (x.type.equals(l) && x.key.equals(pw))
					a = x;
			if (a == null) {
				a = newAcc((l.equals("3") ? "khach" : "fb") + nextUid, l);
				a.key = pw;
			}
		} else {
			a = accounts.get(l);
			if (a == null || !a.type.equals("0") || !a.pass.equals(pw)) {
				c.send(fail("login", "Sai tên đăng nhập hoặc mật khẩu."));
				return;
			}
		}
		for (Conn o : conns)
			if (o != c && o.acc == a) {
				o.send(obj("evt", "401", "msg", "Tài khoản của bạn vừa đăng nhập ở nơi khác."));
				o.acc = null;
			}
		if (c.acc != a)
			c.unlocked = false;
		c.acc = a;
		c.game = num(p, "G", 0);
		boolean pd = !day(0).equals(a.bonus);
		Map<String, Object> u = obj("N", a.name, "DN", a.dn, "uid", a.uid, "ag", a.ag, "vip", a.vip, "exp", a.exp, "Cmsg", unread(a),
				"av", a.av, "lock", locked(c) ? 1 : 0, "pd", pd ? 1 : 0, "od", pd ? bonusDay(a) : a.od, "ph", a.phone);
		List<Object> opts = new ArrayList<Object>();
		int def = -1;
		for (Object st : stakes) {
			int m = st instanceof Map ? num(map(st), "M", 0) : ((Number) st).intValue();
			boolean on = a.vip >= (st instanceof Map ? num(map(st), "vip", 0) : 0);
			opts.add(obj("M", m, "D", on ? 1 : 0));
			if (on && (def < 0 || m * 10 <= a.ag))
				def = opts.size() - 1;
		}
		if (def >= 0)
			map(opts.get(def)).put("D", 2);
		c.send(obj("evt", "login", "user", u, "G", c.game, "opts", opts));
	}

	void chat(Conn c, Acc a, int type, String text) {
		if (text.length() == 0)
			return;
		if (type == 4 || text.startsWith("@")) {
			int sp = text.indexOf(' ');
			String to = sp > 1 && text.startsWith("@") ? text.substring(1, sp) : "";
			Map<String, Object> m = obj("evt", "chat", "T", 4, "N", a.name, "V", a.vip, "M", sp > 0 ? text.substring(sp + 1).trim() : "", "av", a.av);
			if (to.equals(a.name) || forward(to, m) == 0) {
				c.send(obj("evt", "toast", "msg", "Người chơi " + to + " không trực tuyến."));
				return;
			}
			c.send(m);
			return;
		}
		int t = type == 2 ? 2 : 1;
		Map<String, Object> m = obj("evt", "chat", "T", t, "N", a.name, "V", a.vip, "M", text, "av", a.av);
		for (Conn o : conns)
			if (o.acc != null && (t == 1 || o.game == c.game))
				o.send(m);
	}

	void lucky(Conn c, Acc a, String evt, int id) {
		Map<String, Object> ev = null;
		for (Object o : events)
			if (num(map(o), "Id", 0) == id || (ev == null && num(map(o), "R", 0) == 1))
				ev = map(o);
		if (ev == null) {
			c.send(fail(evt, "Chưa có sự kiện bài may mắn."));
			return;
		}
		int fee = num(lucky, "cost", 1000);
		if (!a.freeDay.equals(day(0))) {
			a.freeDay = day(0);
			a.free = num(lucky, "free", 3);
		}
		if (evt.equals("luckyInfo")) {
			long end;
			try {
				end = new SimpleDateFormat("dd/MM/yyyy").parse(s(ev, "F")).getTime();
			} catch (Exception e) {
				end = System.currentTimeMillis() + 7L * 86400000;
			}
			c.send(obj("evt", evt, "P", num(ev, "W", 0), "L", num(lucky, "free", 3), "Mi", num(lucky, "minutes", 60), "D", end, "F", fee, "lq", a.free));
			return;
		}
		if (a.free > 0)
			a.free--;
		else if (fee > a.ag) {
			c.send(fail(evt, "Bạn không đủ Gold để chơi."));
			return;
		} else {
			a.ag -= fee;
			ev.put("W", num(ev, "W", 0) + fee);
		}
		List<Object> cards = deal(5);
		int[] count = new int[13];
		boolean flush = true;
		for (Object o : cards) {
			int code = ((Number) o).intValue() - 1;
			count[code % 13]++;
			flush &= code / 13 == (((Number) cards.get(0)).intValue() - 1) / 13;
		}
		int pairs = 0, three = 0, four = 0;
		for (int n : count) {
			pairs += n == 2 ? 1 : 0;
			three += n == 3 ? 1 : 0;
			four += n == 4 ? 1 : 0;
		}
		int mult = four > 0 ? 20 : three > 0 && pairs > 0 ? 10 : flush ? 8 : three > 0 ? 5 : pairs == 2 ? 3 : pairs;
		a.ag += mult * fee;
		a.plays++;
		c.send(obj("evt", evt, "id", a.plays, "W", mult * fee, "lq", a.free, "C", cards, "ag", a.ag));
	}

	int forward(String user, Map<String, Object> packet) {
		int n = 0;
		for (Conn o : new ArrayList<Conn>(conns))
			if (o.acc != null && o.acc.name.equals(user)) {
				if ("money".equals(packet.get("evt")) && packet.containsKey("ag"))
					o.acc.ag = num(packet, "ag", o.acc.ag);
				o.send(packet);
				if ("401".equals(packet.get("evt")))
					o.acc = null;
				n++;
			}
		return n;
	}

	// ---- state helpers ----

	Acc newAcc(String name, String type) {
		Acc a = new Acc();
		a.uid = nextUid++;
		a.name = a.dn = name;
		a.type = type;
		a.ag = newAG;
		a.av = "http://cdn.example//mservices/avatars/" + (a.uid % 10 + 1) + ".png";
		accounts.put(name, a);
		return a;
	}

	Mail addMail(Acc a, int type, String from, String text, int gold, int vip) {
		Mail m = new Mail();
		m.id = nextMail++;
		m.type = type;
		m.from = from;
		m.msg = text;
		m.ag = gold;
		m.vip = vip;
		m.time = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		a.mails.add(m);
		return m;
	}

	static Mail mail(Acc a, int id) {
		for (Mail m : a.mails)
			if (m.id == id)
				return m;
		return null;
	}

	static Map<String, Object> mailJson(Mail m) {
		return obj("Id", m.id, "From", m.from, "Msg", m.msg, "Time", m.time, "AG", m.ag, "S", m.read, "Vip", m.vip);
	}

	static int unread(Acc a) {
		int n = 0;
		for (Mail m : a.mails)
			n += m.read ? 0 : 1;
		return n;
	}

	/** The day of the next daily bonus: the next of five after a claim yesterday, else day 1. */
	static int bonusDay(Acc a) {
		return day(-1).equals(a.bonus) ? a.od % 5 + 1 : 1;
	}

	static boolean locked(Conn c) {
		return c.acc.pass2.length() > 0 && !c.unlocked;
	}

	boolean stakeOk(Acc a, int mark) {
		for (Object st : stakes)
			if (st instanceof Map ? num(map(st), "M", 0) == mark && a.vip >= num(map(st), "vip", 0) : ((Number) st).intValue() == mark)
				return true;
		return false;
	}

	static boolean validName(String n) {
		return n.matches("[A-Za-z0-9_.]{3,20}");
	}

	static int handSize(int game) {
		switch (game) {
		case 8002: case 8010: return 3;
		case 8003: return 5;
		case 8006: return 9;
		case 8007: return 8;
		case 8008: return 2;
		case 8012: return 10;
		case 8009: case 8013: return 0;
		default: return 13;
		}
	}

	List<Object> deal(int n) {
		List<Object> deck = new ArrayList<Object>();
		for (int i = 1; i <= 52; i++)
			deck.add(i);
		Collections.shuffle(deck, rnd);
		return new ArrayList<Object>(deck.subList(0, n));
	}

	String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(rnd.nextInt(10));
		return b.toString();
	}

	static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	static Map<String, Object> fail(String evt, String msg) {
		return obj("evt", evt, "ok", false, "msg", msg);
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), q = x.getRequestURI().getRawQuery();
		String body;
		boolean json = true;
		synchronized (this) {
			Acc a = null;
			Matcher m = Pattern.compile("(?:uid|u)=(\\d+)").matcher(q == null ? "" : q);
			if (m.find())
				for (Acc o : accounts.values())
					if (o.uid == Integer.parseInt(m.group(1)))
						a = o;
			if (path.matches(".*config\\.(json|html)")) {
				Map<String, Object> conf = new LinkedHashMap<String, Object>(config);
				Object over = configFor.get(path.substring(path.lastIndexOf('/') + 1));
				if (over != null)
					conf.putAll(map(over));
				body = str(conf);
			} else if (path.contains("XosoHistory")) {
				body = str(a == null ? List.of() : a.bets);
			} else if (path.contains("BaimaymanListEvent")) {
				body = str(events);
			} else if (path.endsWith("pretables.json")) {
				List<Object> l = new ArrayList<Object>();
				for (Object st : stakes) {
					int mk = st instanceof Map ? num(map(st), "M", 0) : ((Number) st).intValue();
					l.add(obj("M", mk, "A", mk * 10));
				}
				body = str(l);
			} else {
				json = false;
				StringBuilder b = new StringBuilder();
				if (path.contains("/CT") || path.contains("Daigia")) {
					List<Acc> top = new ArrayList<Acc>(accounts.values());
					Collections.sort(top, new Comparator<Acc>() {
						@Override
						public int compare(Acc l, Acc r) {
							return r.ag - l.ag;
						}
					});
					for (Acc o : top.subList(0, Math.min(10, top.size())))
						b.append("<li>").append(esc(o.dn)).append(": ").append(o.ag).append(" Gold</li>");
					body = page("Bảng xếp hạng", "<ol>" + b + "</ol>");
				} else if (path.contains("NumberLuckyHistory")) {
					for (Map<String, Object> bet : a == null ? new ArrayList<Map<String, Object>>() : a.bets)
						b.append("<li>").append(bet.get("D")).append(" x").append(bet.get("T")).append(" số ").append(bet.get("N")).append(": ").append(bet.get("AG")).append("</li>");
					body = page("Vé số của bạn", "<ul>" + b + "</ul>");
				} else if (path.contains("Football")) {
					for (Object o : football)
						b.append("<li>").append(esc(s(map(o), "A"))).append(" - ").append(esc(s(map(o), "B"))).append(" ").append(esc(s(map(o), "S"))).append("</li>");
					body = page("Bóng đá", "<ul>" + b + "</ul>");
				} else {
					body = page(x.getRequestHeaders().getFirst("Host") + path, "<p>Trang thử nghiệm của máy chủ giả lập.</p>");
				}
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/html") + "; charset=utf-8");
		x.sendResponseHeaders(200, out.length);
		OutputStream os = x.getResponseBody();
		os.write(out);
		os.close();
	}

	static String page(String title, String content) {
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + content + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// closed
		}
	}

	// ---- JSON: a tiny reader and writer (the JDK has none) ----

	static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			ws();
			char ch = s.charAt(i);
			if (ch == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				ws();
				if (s.charAt(i) == '}' && ++i > 0)
					return m;
				do {
					ws();
					String k = (String) value();
					ws();
					i++; // ':'
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (ch == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == ']' && ++i > 0)
					return l;
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (ch == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while ((ch = s.charAt(i++)) != '"') {
					if (ch == '\\') {
						ch = s.charAt(i++);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if ("nrtbf".indexOf(ch) >= 0)
							ch = "\n\r\t\b\f".charAt("nrtbf".indexOf(ch));
					}
					b.append(ch);
				}
				return b.toString();
			}
			int st = i;
			while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String w = s.substring(st, i);
			if (w.equals("true") || w.equals("false"))
				return Boolean.valueOf(w);
			if (w.equals("null"))
				return null;
			return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}
	}

	static String str(Object o) {
		if (o == null)
			return "null";
		if (o instanceof String) {
			StringBuilder b = new StringBuilder("\"");
			for (char ch : ((String) o).toCharArray())
				if (ch == '"' || ch == '\\')
					b.append('\\').append(ch);
				else if (ch < 0x20)
					b.append(String.format("\\u%04x", (int) ch));
				else
					b.append(ch);
			return b.append('"').toString();
		}
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "" : ",").append(str(String.valueOf(e.getKey()))).append(':').append(str(e.getValue()));
			return "{" + b + "}";
		}
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o)
				b.append(b.length() == 0 ? "" : ",").append(str(e));
			return "[" + b + "]";
		}
		return String.valueOf(o);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> m, String k) {
		Object o = m.get(k);
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	static String s(Map<String, Object> m, String k) {
		Object o = m.get(k);
		return o == null ? "" : String.valueOf(o);
	}

	static String str0(Map<String, Object> m, String k, String def) {
		return m.containsKey(k) ? s(m, k) : def;
	}

	static int num(Map<String, Object> m, String k, int def) {
		Object o = m.get(k);
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}

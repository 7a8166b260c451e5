package com.selnovel.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnovel.logic.LQ;
import com.selnovel.logic.User;
import com.welvivio.ui.langquat.SActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import liengonline.game.com.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game-server connection: TCP to the host and port of the settings R.string.server_host and
 * R.integer.server_port, one JSON object a line each way. It connects on the first send; writes run
 * on one background thread, a reader thread hands each received line to User.dispatch on the main
 * looper.
 */
public class CubeiaClient {
	private static CubeiaClient instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cubeia-writer");
			t.setDaemon(true);
			return t;
		}
	});
	/** Bumped by disconnect(): lines of an older socket are dropped, the next send opens a new one. */
	private volatile int gen;
	private volatile boolean connected;
	// used on the writer thread only
	private Socket socket;
	private Writer out;
	private int socketGen = -1;
	private final String host;
	private final int port;

	/** Reads the settings on the main thread, not on the writer thread. */
	private CubeiaClient() {
		Context ctx = LQ.app != null ? LQ.app : SActivity.getCurrentScreen();
		host = ctx != null ? ctx.getString(R.string.server_host) : "127.0.0.1";
		port = ctx != null ? ctx.getResources().getInteger(R.integer.server_port) : 9123;
	}

	public static synchronized CubeiaClient getInstance() {
		if (instance == null)
			instance = new CubeiaClient();
		return instance;
	}

	public void sendServicePacket(final String json) {
		final int g = gen; // a packet sent before disconnect() (logout) still goes on its own socket
		writer.execute(new Runnable() {
			@Override
			public void run() {
				write(json, g);
			}
		});
	}

	public void sendCreateTableRequest(int mark, int minAG, int maxPlayer, int chanle, JSONObject options) {
		try {
			JSONObject o = new JSONObject().put("evt", "createTable").put("G", User.gameId).put("M", mark)
					.put("A", minAG).put("P", maxPlayer).put("C", chanle)
					.put("O", options == null ? new JSONObject() : options);
			sendServicePacket(o.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void disconnect() {
		gen++;
		connected = false;
		writer.execute(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	private void write(String json, int g) {
		try {
			if (g != gen) {
				if (socket == null || socketGen != g)
					return; // its connection is closed already
			} else if (socket == null || socketGen != gen || !connected)
				open();
			out.write(json + "\n");
			out.flush();
		} catch (Exception e) {
			close();
			connected = false;
			main.post(new Runnable() {
				@Override
				public void run() {
					User.getInstance().connectionFailed();
				}
			});
		}
	}

	private void open() throws Exception {
		close();
		final int g = gen;
		final Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), 5000);
		socket = s;
		socketGen = g;
		out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
		connected = true;
		Thread reader = new Thread("cubeia-reader") {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null)
						deliver(g, line);
				} catch (Exception e) {
					// closed
				}
				if (g == gen)
					connected = false;
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private void deliver(final int g, final String line) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (g == gen)
					User.getInstance().dispatch(line);
			}
		});
	}

	private void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}
		socket = null;
		out = null;
	}
}

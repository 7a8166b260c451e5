package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnovel.network.CubeiaClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Tests' game server: start(seedJson) runs the stand-in (stubs/java/standin/GameServer.java) in
 * this JVM on the app's server_port (res/values/server.xml) and HTTP port 80; stop() ends it and
 * drops the app's connection. push() sends a server-side packet to a logged-in user, client() is a
 * second player on a plain socket, await() runs the main looper until a condition holds.
 */
public final class TestServer {
	private static GameServer server;

	public static GameServer start(String seedJson) throws IOException {
		if (server != null)
			stop();
		server = new GameServer(seedJson);
		server.start(GameServer.settingPort(), 80);
		return server;
	}

	/** Starts it seeded with stubs/seed.json. */
	public static GameServer start() throws IOException {
		return start(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
	}

	public static void stop() {
		if (server != null)
			server.stop();
		server = null;
		CubeiaClient.getInstance().disconnect();
	}

	public static GameServer server() {
		return server;
	}

	/** e.g. push("an", "{\"evt\":\"200\",\"msg\":\"Xin chào\"}"); returns how many sessions got it. */
	public static int push(String user, String packetJson) {
		return server.push(user, packetJson);
	}

	/** Idles the main looper (replies reach User there) until cond is true or ms pass. */
	public static boolean await(Callable<Boolean> cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return true;
			Thread.sleep(10);
		}
		return false;
	}

	public static Client client() throws IOException {
		return new Client();
	}

	/** A second player speaking the app's lines. */
	public static final class Client {
		final Socket s;
		final BufferedReader in;
		final Writer out;

		Client() throws IOException {
			s = new Socket("127.0.0.1", GameServer.settingPort());
			s.setSoTimeout(5000);
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
		}

		public void send(String json) throws IOException {
			out.write(json + "\n");
			out.flush();
		}

		/** The next line whose evt is evt (others skipped); null after 5 s without one. */
		public String read(String evt) {
			try {
				String line;
				while ((line = in.readLine()) != null)
					if (line.contains("\"evt\":\"" + evt + "\""))
						return line;
			} catch (IOException e) {
				// timeout
			}
			return null;
		}

		public void close() throws IOException {
			s.close();
		}
	}
}

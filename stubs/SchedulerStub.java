// A plain stand-in for the job scheduler's REST servlet (the tesservlet commands), not the scheduler
// itself: it runs no jobs. Start it from the repo root with `java stubs/SchedulerStub.java`; it
// listens on this machine at the port and path of `url` in props/config.properties. It takes the
// form field data, reads the XML command in it, keeps each run's re-run count and the inserted
// jobs, and prints one line for each command. It doesn't check credentials.
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SchedulerStub {

	// run id -> how many times it has been re-run through this stand-in
	static Map<String, Integer>	reruns		= new HashMap<>();
	// "job id startdate" of each run made by Job.insert; its run id is 100000 + its place
	static List<String>			inserted	= new ArrayList<>();

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		settings.load(new FileReader("props/config.properties"));
		URI url = URI.create(settings.getProperty("url"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), SchedulerStub::handle);
		server.start();
		System.out.println("listening on " + url);
	}

	static synchronized void handle(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
		String xml = URLDecoder.decode(form.substring(form.indexOf("data=") + 5), "ISO-8859-1");
		Element command;
		try {
			command = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes("ISO-8859-1"))).getDocumentElement()
					.getElementsByTagName("*").item(0);
		} catch (Exception e) {
			throw new IOException(e);
		}
		String name = command.getTagName().substring(command.getTagName().indexOf(':') + 1);
		String id = text(command, "id");
		String answer;
		if (name.equals("JobRun.get")) {
			reruns.putIfAbsent(id, 0);
			answer = "<entry><tes:jobrun><tes:reruns>" + reruns.get(id) + "</tes:reruns></tes:jobrun></entry>";
			System.out.println("JobRun.get " + id + " reruns " + reruns.get(id));
		} else if (name.equals("JobRun.rerun")) {
			reruns.merge(id, 1, Integer::sum);
			answer = "<entry><tes:ok>true</tes:ok></entry>";
			System.out.println("JobRun.rerun " + id + " reruns " + reruns.get(id));
		} else if (name.equals("Job.insert")) {
			String job = id + " startdate " + text(command, "startdate");
			inserted.add(job);
			answer = "<entry><tes:id>" + (100000 + inserted.size()) + "</tes:id></entry>";
			System.out.println("Job.insert " + job + " run " + (100000 + inserted.size()));
		} else {
			answer = "<entry><tes:error>unknown command " + name + "</tes:error></entry>";
			System.out.println("unknown command " + name);
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static String text(Element command, String tag) {
		return command.getElementsByTagName(tag).item(0).getTextContent();
	}
}

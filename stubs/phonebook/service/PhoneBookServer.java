// Stand-in for the phone-book web service, which can't be had here: a small HTTP server on
// 127.0.0.1 with the SOAP operations that the app calls and the picture upload. It prints each pin
// code that it makes, standing for the SMS, and answers listings from stubs/listings.tsv.
package phonebook.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads each tab-separated listing keyed by its first field, then answers SOAP calls from the
 * first element under Body, whose child elements become parameters by local name. RegisterUser
 * keeps a four-digit pin per phone, and RegisterPincode with the matching pin adds a token to a
 * shared set. An upload stores its body under the memberId header only if its Token header is such
 * a token, so these calls must come in that order.
 */
public class PhoneBookServer {
	private final HttpServer server;
	private final Map<String, String[]> listings = new HashMap<>();
	private final Map<String, String> pincodes = new ConcurrentHashMap<>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	/** Starts on the port, or on a free one for 0. */
	public PhoneBookServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/listings.tsv"))) {
			String[] fields = line.split("\t");
			listings.put(fields[0], fields);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/mobile_ws/searchservice.asmx", this::soap);
		server.createContext("/mobile_ws/UploadMobilePic.aspx", this::upload);
		server.start();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getPincode(String phone) {
		return pincodes.get(phone);
	}

	public byte[] getPicture(String memberId) {
		return pictures.get(memberId);
	}

	private void soap(HttpExchange exchange) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0);
			Node operation = body.getFirstChild();
			while (!(operation instanceof Element)) {
				operation = operation.getNextSibling();
			}
			Map<String, String> parameters = new HashMap<>();
			for (Node child = operation.getFirstChild(); child != null; child = child.getNextSibling()) {
				parameters.put(child.getLocalName(), child.getTextContent());
			}
			String name = operation.getLocalName();
			respond(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
					+ name + "Response xmlns=\"http://tempuri.org/\">" + answer(name, parameters) + "</" + name + "Response></soap:Body></soap:Envelope>");
		} catch (Exception e) {
			respond(exchange, 500, e.toString());
		}
	}

	private String answer(String operation, Map<String, String> parameters) {
		String phone = parameters.get("Phone");
		switch (operation) {
		case "RegisterUser":
			String pincode = String.format("%04d", random.nextInt(10000));
			pincodes.put(phone, pincode);
			System.out.println("SMS to " + phone + ": your code is " + pincode);
			return "<RegisterUserResult>true</RegisterUserResult>";
		case "RegisterPincode":
			if (!pincodes.containsKey(phone)) {
				return element("IndicatorMessage", "לא נשלח קוד למספר זה");
			} else if (!pincodes.get(phone).equals(parameters.get("Pincode"))) {
				return element("IndicatorMessage", "הקוד שהוזן שגוי");
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return element("hdr_Tokken", token);
		case "SearchByMID":
			String[] listing = listings.get(parameters.get("MID"));
			return listing == null ? "" : element("Name", listing[1]) + element("City", listing[2]) + element("Street", listing[3])
					+ element("HouseNo", listing[4]) + element("Phone", listing[5]);
		default:
			throw new IllegalArgumentException("no operation " + operation);
		}
	}

	private void upload(HttpExchange exchange) throws IOException {
		byte[] picture = exchange.getRequestBody().readAllBytes();
		boolean accepted = tokens.contains(exchange.getRequestHeaders().getFirst("Token"));
		if (accepted) {
			pictures.put(exchange.getRequestHeaders().getFirst("memberId"), picture);
		}
		respond(exchange, 200, accepted ? "True" : "False");
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}

	private static void respond(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

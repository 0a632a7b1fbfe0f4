package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Stand-in for ksoap2-android's HttpTransportSE: posts the envelope's request as a SOAP 1.1
 * message through HttpURLConnection and parses the reply into envelope.bodyIn. When the system
 * property soap.endpoint is set (e.g. http://localhost:8089), the call goes to its scheme, host
 * and port, keeping the path of the URL given here.
 */
public class HttpTransportSE {
	private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Never read here; when debug is set, ksoap2 keeps the last request and response texts in
	 * requestDump and responseDump.
	 */
	public boolean debug;
	private final String _url;
	private final int _timeout;

	public HttpTransportSE(String url, int timeout) {
		_url = url;
		_timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = writeRequest((SoapObject) envelope.bodyOut);

		HttpURLConnection connection = (HttpURLConnection) targetUrl().openConnection();
		try {
			connection.setConnectTimeout(_timeout);
			connection.setReadTimeout(_timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// The action is wrapped in quotes here; ksoap2 sends the soapAction string as given.
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();

			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new IOException("HTTP " + code + " from " + connection.getURL());
			}
			InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + code + " from " + connection.getURL());
			}
			try {
				envelope.bodyIn = readResponse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private URL targetUrl() throws IOException {
		URL url = new URL(_url);
		String endpoint = System.getProperty("soap.endpoint");
		if (endpoint == null || endpoint.length() == 0) {
			return url;
		}
		URL redirect = new URL(endpoint);
		return new URL(redirect.getProtocol(), redirect.getHost(), redirect.getPort(), url.getFile());
	}

	private static byte[] writeRequest(SoapObject request) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\"><soap:Body>");
		// Each property becomes an element holding its value's escaped toString text, with no type
		// attribute; ksoap2 writes xsi:type unless implicitTypes is set, and it writes a
		// SoapObject value as nested elements.
		sb.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo property = request.getPropertyInfo(i);
			sb.append('<').append(property.getName()).append('>');
			if (property.getValue() != null) {
				sb.append(escape(property.getValue().toString()));
			}
			sb.append("</").append(property.getName()).append('>');
		}
		sb.append("</").append(request.getName()).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The first element in the Body: a SoapFault for a Fault, else the response element as a
	 * SoapObject; null for an empty Body.
	 */
	private static Object readResponse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);

		while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV_NS.equals(parser.getNamespace()))) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("No SOAP Body in the reply");
			}
		}
		if (parser.nextTag() == XmlPullParser.END_TAG) {
			return null;
		}
		boolean fault = "Fault".equals(parser.getName()) && ENV_NS.equals(parser.getNamespace());
		Object body = readElement(parser);
		if (fault) {
			SoapObject faultObject = body instanceof SoapObject ? (SoapObject) body : new SoapObject(ENV_NS, "Fault");
			// Only faultstring is kept; ksoap2 also reads faultcode, faultactor and detail into
			// the SoapFault.
			return new SoapFault(faultObject.getPropertySafelyAsString("faultstring", ""));
		}
		return body;
	}

	/**
	 * Reads the element the parser stands on: with child elements a SoapObject, text-only a
	 * SoapPrimitive, empty a property-less SoapObject named anyType.
	 */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		StringBuilder text = new StringBuilder();
		SoapObject object = null;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				PropertyInfo property = new PropertyInfo();
				property.setName(parser.getName());
				property.setValue(readElement(parser));
				object.addProperty(property);
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of the reply");
			}
		}
		if (object != null) {
			return object;
		}
		if (text.length() > 0) {
			return new SoapPrimitive(text.toString());
		}
		return new SoapObject(namespace, "anyType");
	}
}

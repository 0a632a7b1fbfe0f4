package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the ministry's ASMX web services (PortalService, FinancialService,
 * TransactionService and EfadaMobile): a SOAP 1.1 server answering each web method the app calls
 * from a plain XML data file, which is read again for every request.
 * Run: java stubs/portal/PortalServer.java [port, default 8089] [data file, default stubs/portal/portal-data.xml]
 * In tests: PortalServer.start(0, dataFile), then System.setProperty("soap.endpoint", server.endpoint()).
 */
public final class PortalServer {
	private static final String NS = "http://tempuri.org/";
	private static final DateTimeFormatter ARTICLE_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);
	private static final DateTimeFormatter HEALTH_DAY_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
	private static final String[] STAFF_FIELDS = { "StaffId", "OrganizationId", "DepartmentId", "StaffArabicName", "StaffEnglishName", "Mobile",
			"TelephoneNo", "TelephoneExt", "FaxNo", "FaxExt", "StaffArabicJobTitle", "StaffEnglishJobTitle", "Email", "CentralNo", "Extension",
			"DisplayOrder", "CreatedBy", "CreatedDateTime", "UpdatedBy", "UpdatedDateTime", "OrganizationArabicNameAsString",
			"OrganizationEnglishNameAsString", "DepartmentArabicNameAsString", "DepartmentEnglishNameAsString" };
	private static final String[] NEWS_FIELDS = { "Title", "Description", "RollupImageUrl", "ArticleDate" };
	private static final String[] HEALTH_DAY_FIELDS = { "Title", "Description", "RollupImageUrl", "StartDate", "EndDate" };
	private static final String[] ABOUT_FIELDS = { "VisionDesc", "MissionDesc", "ValuesDesc", "Error" };
	private static final String[] REGION_FIELDS = { "RegionCode", "ArabicDescription", "EnglishDescription" };
	private static final String[] TICKET_FIELDS = { "ForwardedFrom", "ForwardedTo", "InNumber", "IncommingNumber", "ReceivedDate", "Status", "Subject", "Type" };
	private static final String[] VOUCHER_FIELDS = { "TotalAmount", "ContractNumber", "FinancialYear", "Hereby", "OrderNumber", "ChequeAmount", "VoucherDate",
			"VoucherNumber", "VoucherStatus" };
	private static final String[] EFADA_FIELDS = { "FitStatus", "FullName", "HospitalArabicName", "HospitalEnglishName", "IssueDate", "ResultCode",
			"ResultMessage", "ResultSentToJawazat" };

	private final HttpServer _server;
	private final ExecutorService _executor;
	private volatile Path _dataFile;

	private PortalServer(HttpServer server, ExecutorService executor, Path dataFile) {
		_server = server;
		_executor = executor;
		_dataFile = dataFile;
	}

	/**
	 * Starts serving on the port (0 picks a free one) from the data file.
	 */
	public static PortalServer start(int port, Path dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		ExecutorService executor = Executors.newCachedThreadPool();
		PortalServer portal = new PortalServer(server, executor, dataFile);
		// Every path and HTTP method reaches handle as a SOAP call, with no ?wsdl description or
		// help page as ASMX serves. A GET's empty body fails to parse and gives a soap:Server
		// fault.
		server.createContext("/", portal::handle);
		server.setExecutor(executor);
		server.start();
		return portal;
	}

	public int port() {
		return _server.getAddress().getPort();
	}

	/**
	 * The value for the app's soap.endpoint system property, e.g. http://localhost:8089.
	 */
	public String endpoint() {
		return "http://localhost:" + port();
	}

	/**
	 * Serves from another data file from the next request on.
	 */
	public void setDataFile(Path dataFile) {
		_dataFile = dataFile;
	}

	public void stop() {
		_server.stop(0);
		_executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/portal/portal-data.xml");
		PortalServer server = start(port, data);
		System.out.println("Portal stand-in on " + server.endpoint() + " serving " + data.toAbsolutePath());
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element call = null;
			Node bodyNode = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Body").item(0);
			if (bodyNode != null) {
				call = firstChild((Element) bodyNode);
			}
			if (call == null) {
				throw new Fault("soap:Client", "No web method in the request's SOAP Body.");
			}
			// The web method is read from the Body's first element, and the SOAPAction header is
			// never looked at. ASMX routes by that header by default, so a request whose header
			// names another method is answered here by its body.
			String method = call.getLocalName();
			Map<String, String> params = new HashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent().trim());
				}
			}
			String result = answer(method, params, loadData());
			body = "<" + method + "Response xmlns=\"" + NS + "\">" + (result.isEmpty() ? "<" + method + "Result />"
					: "<" + method + "Result>" + result + "</" + method + "Result>") + "</" + method + "Response>";
		} catch (Fault f) {
			status = 500;
			body = fault(f.code, f.getMessage());
		} catch (Exception e) {
			status = 500;
			body = fault("soap:Server", "Server was unable to process request. ---> " + e);
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static String fault(String code, String message) {
		return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring><detail /></soap:Fault>";
	}

	private Document loadData() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(_dataFile.toFile());
	}

	/**
	 * The inner XML of the method's result element, "" for an empty result.
	 */
	private static String answer(String method, Map<String, String> p, Document data) throws Exception {
		switch (method) {
		case "GetTotalNumberOfStaff":
			return Integer.toString(changedStaff(data, p.get("lastUpdateDate")).size());
		case "GetTotalNumberOfDeletedStaff":
			return Integer.toString(deletedStaff(data, p.get("lastUpdateDate")).size());
		case "GetAllStaffWithPaging":
			return staffRows(data, page(changedStaff(data, p.get("lastUpdateDate")), p));
		case "GetAllDeletedStaffWithPaging":
			return rows("DeletedStaff", page(deletedStaff(data, p.get("lastUpdateDate")), p), new String[] { "StaffId" }, null);
		case "GetLatestNewsAr":
		case "GetLatestNewsEn":
			return news(data, "news", lang(method));
		case "GetWhatsnewAr":
		case "GetWhatsnewEn":
			return news(data, "whatsnew", lang(method));
		case "GetHealthDaysAr":
		case "GetHealthDaysEn":
			return healthDays(data, Integer.parseInt(p.get("hijriYear")), lang(method));
		case "GetAboutMinistryAr":
		case "GetAboutMinistryEn":
			return about(data, lang(method));
		case "GetRegions":
			return rows("Region", rows(data, "region", null), REGION_FIELDS, null);
		case "GetTicket":
			return ticket(data, p);
		case "SearchFinancialsAr":
		case "SearchFinancialsEn":
			return rows("Financial", page(vouchers(data, p), p), VOUCHER_FIELDS, lang(method));
		case "GetEfadaData":
			return efada(data, p);
		default:
			throw new Fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + NS + method + ".");
		}
	}

	private static String lang(String method) {
		return method.endsWith("Ar") ? "ar" : "en";
	}

	/**
	 * Staff changed after the date (UpdatedDateTime), leaving out staff listed as deleted.
	 */
	private static List<Map<String, String>> changedStaff(Document data, String since) {
		LocalDateTime after = LocalDateTime.parse(since);
		Set<String> deleted = new HashSet<String>();
		for (Map<String, String> row : rows(data, "deletedStaff", null)) {
			deleted.add(row.get("StaffId"));
		}
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(data, "staff", null)) {
			if (!deleted.contains(row.get("StaffId")) && LocalDateTime.parse(row.get("UpdatedDateTime")).isAfter(after)) {
				result.add(row);
			}
		}
		return result;
	}

	private static List<Map<String, String>> deletedStaff(Document data, String since) {
		LocalDateTime after = LocalDateTime.parse(since);
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(data, "deletedStaff", null)) {
			if (LocalDateTime.parse(row.get("DeletedDateTime")).isAfter(after)) {
				result.add(row);
			}
		}
		return result;
	}

	private static String staffRows(Document data, List<Map<String, String>> staff) {
		Map<String, Map<String, String>> organizations = byId(rows(data, "organization", null), "OrganizationId");
		Map<String, Map<String, String>> departments = byId(rows(data, "department", null), "DepartmentId");
		List<Map<String, String>> joined = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : staff) {
			Map<String, String> full = new LinkedHashMap<String, String>(row);
			Map<String, String> organization = organizations.get(row.get("OrganizationId"));
			if (organization != null) {
				full.put("OrganizationArabicNameAsString", organization.get("ArabicName"));
				full.put("OrganizationEnglishNameAsString", organization.get("EnglishName"));
			}
			Map<String, String> department = departments.get(row.get("DepartmentId"));
			if (department != null) {
				full.put("DepartmentArabicNameAsString", department.get("ArabicName"));
				full.put("DepartmentEnglishNameAsString", department.get("EnglishName"));
			}
			joined.add(full);
		}
		return rows("Staff", joined, STAFF_FIELDS, null);
	}

	private static Map<String, Map<String, String>> byId(List<Map<String, String>> rows, String idField) {
		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		for (Map<String, String> row : rows) {
			result.put(row.get(idField), row);
		}
		return result;
	}

	/**
	 * Page pageIndex (from 1) of pageSize rows.
	 */
	private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
		int index = Integer.parseInt(p.get("pageIndex"));
		int size = Integer.parseInt(p.get("pageSize"));
		int from = Math.min(rows.size(), (index - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/**
	 * That language's rows, newest ArticleDate first.
	 */
	private static String news(Document data, String kind, String lang) {
		List<Map<String, String>> rows = rows(data, kind, lang);
		rows.sort(Comparator.comparing((Map<String, String> row) -> LocalDate.parse(field(row, "ArticleDate", lang), ARTICLE_DATE)).reversed());
		return rows("News", rows, NEWS_FIELDS, lang);
	}

	/**
	 * The health days whose StartDate falls in that Umm al-Qura year, by StartDate.
	 */
	private static String healthDays(Document data, int hijriYear, String lang) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(data, "healthDay", lang)) {
			if (hijriYear(LocalDate.parse(row.get("StartDate"), HEALTH_DAY_DATE)) == hijriYear) {
				result.add(row);
			}
		}
		result.sort(Comparator.comparing((Map<String, String> row) -> LocalDateTime.parse(row.get("StartDate"), HEALTH_DAY_DATE)));
		return rows("HealthDay", result, HEALTH_DAY_FIELDS, lang);
	}

	private static String about(Document data, String lang) {
		List<Map<String, String>> rows = rows(data, "about", lang);
		if (rows.isEmpty()) {
			return "";
		}
		return fields(rows.get(0), ABOUT_FIELDS, lang);
	}

	/**
	 * The ticket of that in-number received in that Umm al-Qura year, in that region and of that
	 * incoming number when given; InNumber 0 when none matches. ReceivedDate (Gregorian
	 * yyyy-MM-dd in the data) is sent as the Umm al-Qura dd/MM/yyyy.
	 */
	private static String ticket(Document data, Map<String, String> p) {
		int year = Integer.parseInt(p.get("hijriYear"));
		String region = p.getOrDefault("regionCode", "");
		String incomming = p.getOrDefault("incommingNumber", "");
		for (Map<String, String> row : rows(data, "ticket", null)) {
			LocalDate received = LocalDate.parse(row.get("ReceivedDate"));
			if (row.get("InNumber").equals(p.get("inNumber")) && hijriYear(received) == year
					&& (region.isEmpty() || region.equals(row.get("RegionCode")))
					&& (incomming.isEmpty() || incomming.equals(row.get("IncommingNumber")))) {
				Map<String, String> reply = new LinkedHashMap<String, String>(row);
				HijrahDate hijri = HijrahDate.from(received);
				reply.put("ReceivedDate", String.format(Locale.US, "%02d/%02d/%04d", hijri.get(ChronoField.DAY_OF_MONTH),
						hijri.get(ChronoField.MONTH_OF_YEAR), hijri.get(ChronoField.YEAR)));
				return fields(reply, TICKET_FIELDS, null);
			}
		}
		return "<InNumber>0</InNumber>";
	}

	/**
	 * The company's vouchers whose VoucherDate falls within the Umm al-Qura years dateFrom to
	 * dateTo (one without a date passes only when neither is given) and whose ChequeAmount equals chequeAmount, each filter applied when given.
	 */
	private static List<Map<String, String>> vouchers(Document data, Map<String, String> p) {
		String company = p.getOrDefault("companyNumber", "");
		String from = p.getOrDefault("dateFrom", "");
		String to = p.getOrDefault("dateTo", "");
		String amount = p.getOrDefault("chequeAmount", "");
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows(data, "voucher", null)) {
			String date = row.getOrDefault("VoucherDate", "");
			int year = date.isEmpty() ? 0 : hijriYear(LocalDateTime.parse(date).toLocalDate());
			if (company.equals(row.get("CompanyNumber")) && (from.isEmpty() || year >= Integer.parseInt(from))
					&& (to.isEmpty() || year <= Integer.parseInt(to))
					&& (amount.isEmpty() || new BigDecimal(amount).compareTo(new BigDecimal(row.get("ChequeAmount"))) == 0)) {
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * ResultCode 100: no record has that boundary number (NIN); 102: the sponsor id does not
	 * match; 101: the record has no result for that certificate type; 0: the result, with
	 * "Success" unless the certificate names its own ResultMessage.
	 */
	private static String efada(Document data, Map<String, String> p) {
		NodeList records = data.getElementsByTagName("efada");
		for (int i = 0; i < records.getLength(); i++) {
			Element record = (Element) records.item(i);
			Map<String, String> row = fields(record);
			if (!row.get("NIN").equals(p.get("NIN"))) {
				continue;
			}
			if (!row.get("SponsorID").equals(p.get("SponsorID"))) {
				return efadaError(102, "The sponsor id does not match this boundary number.");
			}
			for (Node n = record.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && n.getNodeName().equals("certificate")) {
					Map<String, String> certificate = fields((Element) n);
					if (certificate.get("CertificateID").equals(p.get("CertificateID"))) {
						row.putAll(certificate);
						row.put("ResultCode", "0");
						row.putIfAbsent("ResultMessage", "Success");
						return fields(row, EFADA_FIELDS, null);
					}
				}
			}
			return efadaError(101, "No result for this certificate type.");
		}
		return efadaError(100, "No record for this boundary number.");
	}

	private static String efadaError(int code, String message) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("FitStatus", "false");
		row.put("ResultCode", Integer.toString(code));
		row.put("ResultMessage", message);
		row.put("ResultSentToJawazat", "false");
		return fields(row, EFADA_FIELDS, null);
	}

	private static int hijriYear(LocalDate date) {
		return HijrahDate.from(date).get(ChronoField.YEAR);
	}

	/**
	 * The data's elements of that name as field maps, leaving out those whose lang attribute
	 * names another language.
	 */
	private static List<Map<String, String>> rows(Document data, String kind, String lang) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		NodeList nodes = data.getElementsByTagName(kind);
		for (int i = 0; i < nodes.getLength(); i++) {
			Map<String, String> row = fields((Element) nodes.item(i));
			if (lang == null || !row.containsKey("lang") || row.get("lang").equals(lang)) {
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * A data element's attributes and its child elements' texts, by name.
	 */
	private static Map<String, String> fields(Element element) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			row.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				row.put(n.getNodeName(), n.getTextContent().trim());
			}
		}
		return row;
	}

	/**
	 * A field in that language: Name_ar or Name_en when the row has it, else Name.
	 */
	private static String field(Map<String, String> row, String name, String lang) {
		if (lang != null && row.containsKey(name + "_" + lang)) {
			return row.get(name + "_" + lang);
		}
		return row.get(name);
	}

	private static String rows(String rowName, List<Map<String, String>> rows, String[] names, String lang) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : rows) {
			sb.append('<').append(rowName).append('>').append(fields(row, names, lang)).append("</").append(rowName).append('>');
		}
		return sb.toString();
	}

	/**
	 * The named fields as elements, an absent field left out as .NET leaves out a null.
	 */
	private static String fields(Map<String, String> row, String[] names, String lang) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			String value = field(row, name, lang);
			if (value == null) {
				continue;
			}
			sb.append(value.isEmpty() ? "<" + name + " />" : "<" + name + ">" + escape(value) + "</" + name + ">");
		}
		return sb.toString();
	}

	private static Element firstChild(Element element) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static final class Fault extends Exception {
		final String code;

		Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}
}

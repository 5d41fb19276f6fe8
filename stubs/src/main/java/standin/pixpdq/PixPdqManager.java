// Stand-in of a PIX/PDQ v3 manager and review service for the examples and tests.
package standin.pixpdq;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.xml.XMLConstants;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public final class PixPdqManager {
    static final String V3 = "urn:hl7-org:v3", S12 = "http://www.w3.org/2003/05/soap-envelope",
            S11 = "http://schemas.xmlsoap.org/soap/envelope/", HL7 = "2.16.840.1.113883.1.6", ERR = "2.16.840.1.113883.12.357";

    record Rec(List<String> ids, Element pat) {}

    private final HttpServer http;
    /**
     * Patients live only in this list in memory, so each start begins empty apart from the feed
     * files given to start(), and stop() loses them; a real PIX/PDQ v3 manager keeps its patient
     * register across restarts.
     */
    private final List<Rec> recs = new ArrayList<>();
    private final List<String> reviews = new ArrayList<>();

    private PixPdqManager(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static PixPdqManager start(int port, String... feedFiles) throws Exception {
        PixPdqManager m = new PixPdqManager(port);
        try {
            for (String f : feedFiles) {
                Element msg = message(parse(Files.readAllBytes(Path.of(f))).getDocumentElement()), res = m.process(msg);
                System.err.println("pixpdq: load " + f + " " + msg.getLocalName() + " -> " + ack(res));
            }
        } catch (Exception e) {
            m.http.stop(0);
            throw e;
        }
        m.http.start();
        return m;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public synchronized List<List<String>> patients() {
        List<List<String>> l = new ArrayList<>();
        for (Rec r : recs) l.add(List.copyOf(r.ids()));
        return l;
    }

    public synchronized List<String> reviews() { return List.copyOf(reviews); }

    public static void main(String[] a) throws Exception {
        if (a.length < 1) {
            System.err.println("usage: java standin.pixpdq.PixPdqManager <port> [feed.xml ...]");
            System.exit(2);
        }
        PixPdqManager m = start(Integer.parseInt(a[0]), Arrays.copyOfRange(a, 1, a.length));
        System.err.println("pixpdq: listening on http://127.0.0.1:" + m.port() + "/ (POST SOAP; POST .../review)");
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), what = "", type = "text/plain; charset=UTF-8";
        int status = 200;
        byte[] out;
        try {
            byte[] in = x.getRequestBody().readAllBytes();
            if (!"POST".equals(x.getRequestMethod())) {
                status = 405;
                out = "POST only\n".getBytes(UTF_8);
            } else if (path.endsWith("/review")) {
                synchronized (this) {
                    reviews.add(new String(in, UTF_8));
                    what = "review pk=" + reviews.size();
                    out = (reviews.size() + "\n").getBytes(UTF_8);
                }
            } else {
                String ns = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).contains("soap+xml") ? S12 : S11;
                try {
                    Element root = parse(in).getDocumentElement();
                    if (isEnv(root)) ns = root.getNamespaceURI();
                    Element msg = message(root);
                    what = msg.getLocalName();
                    Element res = process(msg);
                    what += " -> " + res.getLocalName() + " " + ack(res);
                    out = envelope(ns, res);
                } catch (Exception e) {
                    status = 500;
                    what += " fault: " + e.getMessage();
                    out = fault(ns, e);
                }
                type = (S12.equals(ns) ? "application/soap+xml" : "text/xml") + "; charset=UTF-8";
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(status, out.length);
            x.getResponseBody().write(out);
        } finally {
            x.close();
            System.err.println("pixpdq: " + x.getRequestMethod() + " " + path + " " + what + " [" + status + "]");
        }
    }

    synchronized Element process(Element m) {
        if (!V3.equals(m.getNamespaceURI())) throw new IllegalArgumentException("not an HL7 v3 message: " + m.getLocalName());
        switch (m.getLocalName()) {
            case "PRPA_IN201301UV02": case "PRPA_IN201302UV02": case "PRPA_IN201304UV02": return feed(m);
            case "PRPA_IN201309UV02": return pix(m);
            case "PRPA_IN201305UV02": return pdq(m);
            default: throw new IllegalArgumentException("unsupported message " + m.getLocalName());
        }
    }

    private Element feed(Element m) {
        String err = null;
        try {
            Element ev = one(m, "controlActProcess/subject/registrationEvent"), p = one(ev, "subject1/patient");
            if (p == null) throw new IllegalArgumentException("no registrationEvent/subject1/patient");
            if (m.getLocalName().equals("PRPA_IN201304UV02")) {
                Rec d = find(ids(ev, "replacementOf/priorRegistration/subject1/priorRegisteredRole/id")), s = find(ids(p, "id"));
                if (d != null && d != s) {
                    if (s == null) recs.add(s = new Rec(feedIds(p), p));
                    for (String i : d.ids()) if (!s.ids().contains(i)) s.ids().add(i);
                    recs.remove(d);
                }
            } else {
                List<String> ids = feedIds(p);
                if (ids.isEmpty()) throw new IllegalArgumentException("patient without id");
                int at = recs.size();
                for (int i = recs.size() - 1; i >= 0; i--)
                    if (shares(recs.get(i), ids)) recs.remove(at = i);
                recs.add(at, new Rec(ids, p));
            }
        } catch (RuntimeException e) {
            err = String.valueOf(e.getMessage());
        }
        return header(newDoc(), "MCCI_IN000002UV01", m, err == null ? "AA" : "AE", err == null ? null : "207", err);
    }

    private Element pix(Element m) {
        Element q = one(m, "controlActProcess/queryByParameter");
        String key = key(one(q, "parameterList/patientIdentifier/value"));
        Set<String> roots = new HashSet<>();
        for (Element v : all(q, "parameterList/dataSource/value")) roots.add(v.getAttribute("root"));
        Rec rec = key == null ? null : find(List.of(key));
        Element r = header(newDoc(), "PRPA_IN201310UV02", m, rec != null ? "AA" : "AE", rec != null ? null : "204", "Unknown key identifier");
        Element c = cact(r, "PRPA_TE201310UV02");
        if (rec != null) {
            Element p = subject(c);
            for (String i : rec.ids())
                if (i.equals(key) || roots.isEmpty() || roots.contains(i.substring(0, i.indexOf('^')))) id(p, "id", i);
            add(p, "statusCode", "code", "active");
            add(add(p, "patientPerson", "classCode", "PSN", "determinerCode", "INSTANCE"), "name", "nullFlavor", "NA");
        }
        queryAck(c, q, rec != null ? "OK" : "AE", rec != null ? 1 : 0);
        return r;
    }

    /**
     * Query parameters other than the four read by matches are ignored, among them
     * otherIDsScopingOrganization, so every stored id of a matching patient is returned; a real
     * PDQ v3 supplier uses that parameter to limit the returned ids to the named domains.
     */
    private Element pdq(Element m) {
        Element q = one(m, "controlActProcess/queryByParameter"), pl = one(q, "parameterList");
        Element r = header(newDoc(), "PRPA_IN201306UV02", m, "AA", null, null), c = cact(r, "PRPA_TE201306UV02");
        int n = 0;
        for (Rec rec : recs) {
            if (!matches(rec, pl)) continue;
            n++;
            Element p = subject(c);
            for (String i : rec.ids()) id(p, "id", i);
            add(p, "statusCode", "code", "active");
            Element pp = add(p, "patientPerson", "classCode", "PSN", "determinerCode", "INSTANCE");
            for (String e : List.of("name", "administrativeGenderCode", "birthTime", "addr"))
                for (Element v : all(rec.pat(), "patientPerson/" + e)) pp.appendChild(r.getOwnerDocument().importNode(v, true));
        }
        queryAck(c, q, n > 0 ? "OK" : "NF", n);
        if (n == 0) add(add(one(r, "acknowledgement"), "acknowledgementDetail", "typeCode", "I"), "text").setTextContent("No patient found");
        return r;
    }

    private static boolean matches(Rec r, Element pl) {
        for (Element v : all(pl, "livingSubjectId/value")) if (!r.ids().contains(key(v))) return false;
        for (Element v : all(pl, "livingSubjectName/value")) {
            boolean ok = false;
            for (Element n : all(r.pat(), "patientPerson/name")) ok |= parts(v, n, "family") && parts(v, n, "given");
            if (!ok) return false;
        }
        for (Element v : all(pl, "livingSubjectBirthTime/value"))
            if (!attr(r.pat(), "patientPerson/birthTime", "value").startsWith(v.getAttribute("value"))) return false;
        for (Element v : all(pl, "livingSubjectAdministrativeGender/value"))
            if (!attr(r.pat(), "patientPerson/administrativeGenderCode", "code").equals(v.getAttribute("code"))) return false;
        return true;
    }

    private static boolean parts(Element query, Element name, String part) {
        for (Element q : all(query, part)) {
            String s = q.getTextContent().trim().toLowerCase(Locale.ROOT);
            boolean ok = false;
            for (Element v : all(name, part)) {
                String t = v.getTextContent().trim().toLowerCase(Locale.ROOT);
                ok |= s.endsWith("*") ? t.startsWith(s.substring(0, s.length() - 1)) : t.equals(s);
            }
            if (!ok) return false;
        }
        return true;
    }

    private Rec find(List<String> ids) {
        for (Rec r : recs) if (shares(r, ids)) return r;
        return null;
    }

    private static boolean shares(Rec r, List<String> ids) {
        for (String i : ids) if (r.ids().contains(i)) return true;
        return false;
    }

    private static List<String> feedIds(Element p) {
        List<String> l = ids(p, "id");
        for (String i : ids(p, "patientPerson/asOtherIDs/id")) if (!l.contains(i)) l.add(i);
        return l;
    }

    private static List<String> ids(Element e, String path) {
        List<String> l = new ArrayList<>();
        for (Element i : all(e, path)) if (key(i) != null) l.add(key(i));
        return l;
    }

    private static String key(Element id) {
        return id == null || id.getAttribute("root").isEmpty() ? null : id.getAttribute("root") + "^" + id.getAttribute("extension");
    }

    private static List<Element> all(Element e, String path) {
        List<Element> cur = new ArrayList<>();
        if (e != null) cur.add(e);
        for (String s : path.split("/")) {
            List<Element> nx = new ArrayList<>();
            for (Element c : cur)
                for (Node n = c.getFirstChild(); n != null; n = n.getNextSibling())
                    if (n instanceof Element && (s.equals("*") || s.equals(n.getLocalName()))) nx.add((Element) n);
            cur = nx;
        }
        return cur;
    }

    private static Element one(Element e, String path) {
        List<Element> l = all(e, path);
        return l.isEmpty() ? null : l.get(0);
    }

    private static String attr(Element e, String path, String a) {
        Element x = one(e, path);
        return x == null ? "" : x.getAttribute(a);
    }

    private static Element add(Element p, String name, String... kv) {
        Element e = p.getOwnerDocument().createElementNS(V3, name);
        for (int i = 0; i < kv.length; i += 2) e.setAttribute(kv[i], kv[i + 1]);
        p.appendChild(e);
        return e;
    }

    private static Element id(Element p, String name, String key) {
        int i = key.indexOf('^');
        Element e = add(p, name, "root", key.substring(0, i));
        if (i + 1 < key.length()) e.setAttribute("extension", key.substring(i + 1));
        return e;
    }

    private static Element copy(Element p, String name, Element src) {
        Element e = add(p, name);
        NamedNodeMap at = src == null ? null : src.getAttributes();
        if (at == null) e.setAttribute("nullFlavor", "NI");
        else for (int i = 0; i < at.getLength(); i++)
            if (at.item(i).getNamespaceURI() == null) e.setAttribute(at.item(i).getNodeName(), at.item(i).getNodeValue());
        return e;
    }

    private static Element header(Document d, String type, Element req, String ack, String code, String text) {
        Element r = d.createElementNS(V3, type);
        d.appendChild(r);
        r.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", V3);
        r.setAttribute("ITSVersion", "XML_1.0");
        add(r, "id", "root", UUID.randomUUID().toString());
        add(r, "creationTime", "value", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now()));
        add(r, "interactionId", "root", HL7, "extension", type);
        add(r, "processingCode", "code", "P");
        add(r, "processingModeCode", "code", "T");
        add(r, "acceptAckCode", "code", "NE");
        copy(add(add(r, "receiver", "typeCode", "RCV"), "device", "classCode", "DEV", "determinerCode", "INSTANCE"), "id", one(req, "sender/device/id"));
        copy(add(add(r, "sender", "typeCode", "SND"), "device", "classCode", "DEV", "determinerCode", "INSTANCE"), "id", one(req, "receiver/device/id"));
        Element a = add(r, "acknowledgement");
        add(a, "typeCode", "code", ack);
        copy(add(a, "targetMessage"), "id", one(req, "id"));
        if (code != null) {
            Element e = add(a, "acknowledgementDetail", "typeCode", "E");
            add(e, "code", "code", code, "codeSystem", ERR);
            add(e, "text").setTextContent(text);
        }
        return r;
    }

    private static Element cact(Element r, String code) {
        Element c = add(r, "controlActProcess", "classCode", "CACT", "moodCode", "EVN");
        add(c, "code", "code", code, "codeSystem", HL7);
        return c;
    }

    private static Element subject(Element c) {
        Element e = add(add(c, "subject", "typeCode", "SUBJ", "contextConductionInd", "false"), "registrationEvent", "classCode", "REG", "moodCode", "EVN");
        add(e, "statusCode", "code", "active");
        return add(add(e, "subject1", "typeCode", "SBJ"), "patient", "classCode", "PAT");
    }

    private static void queryAck(Element c, Element q, String rc, int n) {
        Element a = add(c, "queryAck");
        copy(a, "queryId", one(q, "queryId"));
        add(a, "statusCode", "code", "deliverable");
        add(a, "queryResponseCode", "code", rc);
        add(a, "resultTotalQuantity", "value", "" + n);
        add(a, "resultCurrentQuantity", "value", "" + n);
        add(a, "resultRemainingQuantity", "value", "0");
        if (q != null) c.appendChild(c.getOwnerDocument().importNode(q, true));
    }

    private static String ack(Element res) {
        return attr(res, "acknowledgement/typeCode", "code");
    }

    private static boolean isEnv(Element e) {
        return "Envelope".equals(e.getLocalName()) && (S12.equals(e.getNamespaceURI()) || S11.equals(e.getNamespaceURI()));
    }

    private static Element message(Element root) {
        if (!isEnv(root)) return root;
        Element m = one(root, "Body/*");
        if (m == null) throw new IllegalArgumentException("empty SOAP Body");
        return m;
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
        return b;
    }

    private static Document parse(byte[] b) throws Exception {
        Document d = builder().parse(new ByteArrayInputStream(b));
        strip(d);
        return d;
    }

    private static void strip(Node n) {
        for (Node c = n.getFirstChild(), nx; c != null; c = nx) {
            nx = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().isBlank()) n.removeChild(c);
            else strip(c);
        }
    }

    private static Document newDoc() {
        try {
            return builder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The reply envelope gets no SOAP Header, so it carries none of the WS-Addressing headers,
     * such as Action and RelatesTo, that a real PIX/PDQ v3 manager puts on its replies.
     */
    private static byte[] envelope(String ns, Element msg) throws Exception {
        Document d = msg.getOwnerDocument();
        d.removeChild(msg);
        d.setXmlStandalone(true);
        Element env = d.createElementNS(ns, "S:Envelope"), body = d.createElementNS(ns, "S:Body");
        env.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:S", ns);
        d.appendChild(env).appendChild(body).appendChild(msg);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        t.transform(new DOMSource(d), new StreamResult(o));
        return o.toByteArray();
    }

    private static byte[] fault(String ns, Exception e) {
        String m = String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;");
        boolean client = e instanceof IllegalArgumentException || e instanceof org.xml.sax.SAXException;
        String f = S12.equals(ns)
                ? "<S:Code><S:Value>S:" + (client ? "Sender" : "Receiver") + "</S:Value></S:Code><S:Reason><S:Text xml:lang=\"en\">" + m + "</S:Text></S:Reason>"
                : "<faultcode>S:" + (client ? "Client" : "Server") + "</faultcode><faultstring>" + m + "</faultstring>";
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<S:Envelope xmlns:S=\"" + ns + "\"><S:Body><S:Fault>" + f
                + "</S:Fault></S:Body></S:Envelope>\n").getBytes(UTF_8);
    }
}

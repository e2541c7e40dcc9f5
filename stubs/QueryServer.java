// Stand-in for a query server, which can't be had here. It answers the XML queries that the
// program submits, from the objects of the ontology file it is given:
//   java -cp target/classes QueryServer PORT ONTOLOGY.xml
// On port 4444 it stands in for the mediator instead: it prints the browser path and the query
// it gets and answers nothing (the real mediator, which dispatches queries to other servers, is
// not rebuilt).
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class QueryServer {

  static final int MEDIATOR_PORT = 4444;

  private final Map<String, String> superclass = new HashMap<String, String>();        // class -> superclass
  private final Map<String, String> classOf = new HashMap<String, String>();           // object -> class
  private final Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>(); // object -> attribute -> value

  public static void main(String[] args) throws Exception {
    if (args.length != 2) {
      System.err.println("usage: java QueryServer PORT ONTOLOGY.xml");
      System.exit(2);
    }
    new QueryServer(new File(args[1])).serve(Integer.parseInt(args[0]));
  }

  QueryServer(File ontology) throws Exception {
    Element root = builder().parse(ontology).getDocumentElement();
    readClasses(root, null);
    NodeList objects = root.getElementsByTagName("object");
    for (int i = 0; i < objects.getLength(); i++) {
      Element object = (Element) objects.item(i);
      String id = object.getAttribute("id");
      classOf.put(id, object.getAttribute("class"));
      Map<String, String> attributes = new HashMap<String, String>();
      for (Element value : children(object))
        attributes.put(value.getAttribute("attribute"), value.getTextContent().trim());
      values.put(id, attributes);
    }
  }

  private void readClasses(Element parent, String parentName) {
    for (Element c : children(parent)) {
      if (name(c).equals("class")) {
        superclass.put(c.getAttribute("name"), parentName);
        readClasses(c, c.getAttribute("name"));
      }
    }
  }

  /** Answers one connection after another, on this machine only. */
  void serve(int port) throws Exception {
    try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
      System.out.println("Query server stand-in listening on port " + port);
      while (true) {
        try (Socket socket = server.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
          if (port == MEDIATOR_PORT) {
            System.out.println("Browser path: " + in.readLine());
            System.out.println("Query:\n" + readQuery(in));
            continue;
          }
          String answer = answer(readQuery(in));
          Writer out = new OutputStreamWriter(socket.getOutputStream());
          out.write(answer);
          out.flush();
        } catch (Exception e) {
          System.err.println("Connection failed: " + e);
        }
      }
    }
  }

  /** Reads up to the query's last line, </esc:query>. */
  private static String readQuery(BufferedReader in) throws Exception {
    StringBuilder query = new StringBuilder();
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      query.append(line).append('\n');
      if (line.trim().endsWith("</esc:query>")) break;
    }
    return query.toString();
  }

  /** The answer to a query: its tuples, or an error that says why it can't be answered. */
  String answer(String query) {
    try {
      Element q = builder().parse(new InputSource(new StringReader(query))).getDocumentElement();
      if (!name(q).equals("query")) throw new IllegalArgumentException("not a query: " + q.getTagName());
      List<String> vars = new ArrayList<String>();
      List<List<String>> domains = new ArrayList<List<String>>();
      for (Element v : children(child(q, "from"))) {
        vars.add(v.getAttribute("id"));
        List<String> domain = new ArrayList<String>();
        for (String id : classOf.keySet())
          if (isA(classOf.get(id), v.getAttribute("type"))) domain.add(id);
        domain.sort(null);
        domains.add(domain);
      }
      if (vars.isEmpty()) throw new IllegalArgumentException("the query has no FROM variable");
      Element where = child(q, "where");
      Element condition = (where == null || children(where).isEmpty()) ? null : children(where).get(0);

      List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
      combine(vars, domains, new HashMap<String, String>(), condition, answers);

      List<Element> columns = child(q, "select") == null ? new ArrayList<Element>() : children(child(q, "select"));
      Element orderby = child(q, "orderby");
      if (orderby != null) {
        List<Element> keys = children(orderby);
        answers.sort((a, b) -> {
          for (Element key : keys) {
            int c = String.valueOf(value(key, a)).compareTo(String.valueOf(value(key, b)));
            if (c != 0) return c;
          }
          return 0;
        });
      }

      StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<result>\n");
      List<String> labels = new ArrayList<String>();
      if (columns.isEmpty()) labels.addAll(vars);
      else for (Element path : columns) labels.add(label(path));
      for (String label : labels)
        xml.append("  <column path=\"").append(escape(label)).append("\"/>\n");
      for (Map<String, String> binding : answers) {
        xml.append("  <tuple>");
        for (int i = 0; i < labels.size(); i++) {
          String v = columns.isEmpty() ? binding.get(vars.get(i)) : value(columns.get(i), binding);
          xml.append("<item path=\"").append(escape(labels.get(i))).append("\">")
             .append(v == null ? "" : escape(v)).append("</item>");
        }
        xml.append("</tuple>\n");
      }
      return xml.append("</result>\n").toString();
    } catch (Exception e) {
      return "<?xml version=\"1.0\"?>\n<result>\n  <error>Can't answer the query: "
          + escape(String.valueOf(e.getMessage())) + "</error>\n</result>\n";
    }
  }

  /** Adds to answers each binding of the variables from their domains for which condition holds. */
  private void combine(List<String> vars, List<List<String>> domains, Map<String, String> binding,
                       Element condition, List<Map<String, String>> answers) {
    int k = binding.size();
    if (k == vars.size()) {
      if (condition == null || holds(condition, binding)) answers.add(new HashMap<String, String>(binding));
      return;
    }
    for (String id : domains.get(k)) {
      binding.put(vars.get(k), id);
      combine(vars, domains, binding, condition, answers);
      binding.remove(vars.get(k));
    }
  }

  private boolean holds(Element condition, Map<String, String> binding) {
    List<Element> args = children(condition);
    switch (name(condition)) {
      case "eq": {
        String left = value(args.get(0), binding);
        Element right = args.get(1);
        String other;
        if (name(right).equals("value")) other = right.getTextContent();
        else if (name(right).equals("objref")) other = right.getAttribute("id");
        else other = value(right, binding);
        return left != null && left.equals(other);
      }
      case "in": {
        String id = value(args.get(0), binding);
        return id != null && classOf.containsKey(id) && isA(classOf.get(id), args.get(1).getAttribute("name"));
      }
      case "and":
        for (Element a : args) if (!holds(a, binding)) return false;
        return true;
      case "or":
        for (Element a : args) if (holds(a, binding)) return true;
        return false;
      case "andnot":
        for (Element a : args.subList(1, args.size())) if (holds(a, binding)) return false;
        return holds(args.get(0), binding);
      case "ornot":
        for (Element a : args.subList(1, args.size())) if (!holds(a, binding)) return true;
        return holds(args.get(0), binding);
      default:
        throw new IllegalArgumentException("unknown condition: " + condition.getTagName());
    }
  }

  /** A path's value: the variable's object, then each attribute's value in turn; null when missing. */
  private String value(Element path, Map<String, String> binding) {
    List<Element> steps = children(path);
    String v = binding.get(steps.get(0).getAttribute("id"));
    if (v == null) throw new IllegalArgumentException("unknown variable: " + steps.get(0).getAttribute("id"));
    for (Element attribute : steps.subList(1, steps.size())) {
      Map<String, String> object = values.get(v);
      if (object == null) return null;
      v = object.get(attribute.getAttribute("name"));
    }
    return v;
  }

  private static String label(Element path) {
    StringBuilder label = new StringBuilder();
    for (Element step : children(path))
      label.append(label.length() == 0 ? step.getAttribute("id") : "." + step.getAttribute("name"));
    return label.toString();
  }

  private boolean isA(String cls, String type) {
    for (String c = cls; c != null; c = superclass.get(c))
      if (c.equals(type)) return true;
    return false;
  }

  private static DocumentBuilder builder() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // the DOCTYPEs name DTDs that need not be fetched
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return factory.newDocumentBuilder();
  }

  /** The element's name without its prefix (the query's elements are esc:...). */
  private static String name(Element e) {
    return e.getTagName().substring(e.getTagName().indexOf(':') + 1);
  }

  private static List<Element> children(Element e) {
    List<Element> list = new ArrayList<Element>();
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element) list.add((Element) n);
    return list;
  }

  private static Element child(Element e, String name) {
    for (Element c : children(e))
      if (name(c).equals(name)) return c;
    return null;
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}

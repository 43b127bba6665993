/*
 * Reads database settings from an XML source into eight string fields that callers read through
 * getters. The constructor parses with Xerces, with external entities and external DTD loading
 * turned off. parseChildren then walks every record element and copies each single-child field
 * into the field whose decoded tag name it matches. Any field with no matching tag keeps its
 * initial empty string.
 */
package app.data;

import com.norvodex.videochat.StringDecoder;

import app.chat4.ChatException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlRecordParser {

    private String databaseType = "";
    private String host = "";
    private String port = "";
    private String database = "";
    private String username = "";
    private String password = "";
    /**
     * Stored and returned like the other fields; nothing in this class reads it.
     */
    private String seventhValue = "";
    private String tablePrefix = "";

    public XmlRecordParser(String xmlDoc) {
        try {
            DOMParser parser = new DOMParser();
            // Do not resolve external entities or load external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            try {
                // DOMParser.parse(String) takes a system identifier, so xmlDoc is resolved as a
                // URI or file location rather than parsed as XML text.
                parser.parse(xmlDoc);
            } catch (Exception e) {
                // A parse error becomes a ChatException that does not carry the original exception
                // as its cause.
                throw new ChatException(StringDecoder.decode("", "", ""));
            }
            Document doc = parser.getDocument();
            Element cRecord = doc.getDocumentElement();
            parseChildren(cRecord);
        } catch (Throwable t) {
            // Any throwable, including the checked ChatException above, leaves the constructor as
            // it is, even though the constructor declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    private void parseChildren(Element rec) {
        // getElementsByTagName searches all descendants, not only direct children, so a field in a
        // later record overwrites the value taken from an earlier one.
        NodeList recordList = rec.getElementsByTagName(StringDecoder.decode("", "", ""));
        for (int i = 0; i < recordList.getLength(); i++) {
            Element singleRecord = (Element) recordList.item(i);
            NodeList fieldList = singleRecord.getChildNodes();
            for (int j = 0; j < fieldList.getLength(); j++) {
                Node field = fieldList.item(j);
                NodeList nodeValue = field.getChildNodes();
                // Only children with exactly one child node count: in <x>value</x> that child is
                // the text node, while whitespace text between fields has no children and is
                // skipped; an empty <x/> is skipped too, so the field keeps its earlier value.
                if (nodeValue.getLength() == 1) {
                    String tagName = fieldList.item(j).getNodeName();
                    // If the single child is an element rather than text, getNodeValue returns
                    // null and the field is set to null.
                    String nodeName = fieldList.item(j).getChildNodes().item(0).getNodeValue();
                    if (tagName.equals(StringDecoder.decode("", "", ""))) {
                        databaseType = nodeName;
                    }
                    if (tagName.equals(StringDecoder.decode("", "", ""))) {
                        host = nodeName;
                    }
                    if (tagName.equals(StringDecoder.decode("", "", ""))) {
                        database = nodeName;
                    }
                    if (tagName.equals(StringDecoder.decode("", "", ""))) {
                        port = nodeName;
                    }
                    if (tagName.equals(StringDecoder.decode("", "", ""))) {
                        username = nodeName;
                    }
                    if (tagName.equals(StringDecoder.decode("", "", ""))) {
                        password = nodeName;
                    }
                    if (tagName.equals(StringDecoder.decode("", "", ""))) {
                        seventhValue = nodeName;
                    }
                    if (tagName.equals(StringDecoder.decode("", "", ""))) {
                        tablePrefix = nodeName;
                    }
                }
            }
        }
    }

    public String getDatabaseType() {
        return databaseType;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSeventhValue() {
        return seventhValue;
    }

    public String getTablePrefix() {
        // Only this getter trims; the others return the text exactly as read, surrounding
        // whitespace included.
        return tablePrefix.trim();
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is checked at run time and the original
        // throwable propagates; the call site infers T as RuntimeException, and the
        // RuntimeException return type lets callers write throw sneakyThrow(t), though the method
        // never returns normally.
        throw (T) thrown;
    }
}

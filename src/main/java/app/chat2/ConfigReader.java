/*
 * Reads an XML settings file into public fields that other classes read directly. loadConfig
 * builds the file location from system properties and the configPrefix field, then parses it with
 * a Xerces DOM parser and stores the root element. It then calls parseSettings, which copies the
 * text of recognised leaf elements into enabled and the db* fields. Only when enabled ends up true
 * does it ask SettingsCache to load from the database. getInstance hands out one shared reader,
 * and loadConfig must run before DbConnector is built, or that class sees only the empty defaults.
 */
package app.chat2;

import java.util.HashMap;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.norvodex.videochat.StringDecoder;

public class ConfigReader {

    private static ConfigReader instance = null;
    public String configPrefix = StringDecoder.decode("", "", "");
    private String configUrl;
    public Boolean enabled = false;
    public String dbType = "";
    public String dbHost = "";
    public String dbName = "";
    public String dbPort = "";
    public String dbUser = "";
    public String dbPassword = "";
    public String dbParam = "";
    public Boolean verbose = false;
    /**
     * Set only by loadConfig, so calling parseSettings before loadConfig throws a
     * NullPointerException.
     */
    private Element rootElement = null;
    private SettingsCache settingsCache;
    public HashMap settings = new HashMap();
    Document document;

    public void loadConfig() {
        // When this property is unset, a fixed fallback path is used. When it is set and starts
        // with the decoded marker, exactly one leading character is dropped.
        String path = System.getProperty(StringDecoder.decode("", "", ""));
        if (path == null) {
            path = StringDecoder.decode("", "", "");
        } else {
            if (path.indexOf(StringDecoder.decode("", "", "")) == 0) {
                path = path.substring(1);
            }
        }
        this.configUrl = path;
        // Appends system property values, literal pieces and configPrefix to the base path, and
        // the parser treats the result as a system identifier.
        this.configUrl += System.getProperty(StringDecoder.decode("", "", "")) + StringDecoder.decode("", "", "") + System.getProperty(StringDecoder.decode("", "", ""))
                + configPrefix + System.getProperty(StringDecoder.decode("", "", "")) + StringDecoder.decode("", "", "") + System.getProperty(StringDecoder.decode("", "", "")) + StringDecoder.decode("", "", "");
        DOMParser parser = new DOMParser();
        try {
            // keep external entities out of the parsed config
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            parser.parse(this.configUrl);
        } catch (Exception e) {
            // Any failure, including a missing file or bad XML, prints a message and ends the JVM
            // with status 0, so nothing below runs without a parsed document.
            System.out.println(StringDecoder.decode("", "", ""));
            System.exit(0);
        }
        // first we just get the info
        Document doc = parser.getDocument();
        this.rootElement = doc.getDocumentElement();
        // Must run before the enabled check, because enabled is filled in only by parseSettings.
        this.parseSettings();
        // then we populate
        if (this.enabled) {
            this.settingsCache = SettingsCache.getInstance();
            this.settingsCache.loadFromDatabase();
        }
    }

    /**
     * Searches the whole document for elements with one tag name and inspects only their direct
     * children, so deeper nesting is ignored. It always returns true.
     */
    public boolean parseSettings() {
        NodeList resourceList = this.rootElement.getElementsByTagName(StringDecoder.decode("", "", ""));

        for (int i = 0; i < resourceList.getLength(); i++) {
            Element nsElement = (Element) resourceList.item(i);
            NodeList nlList = nsElement.getChildNodes();

            for (int j = 0; j < nlList.getLength(); j++) {
                // Keeps only children that have exactly one child node, such as <x>v</x>.
                // Whitespace text nodes have zero children and elements with nested markup usually
                // have more, so both are skipped.
                if (nlList.item(j).getChildNodes().getLength() != 1) {
                    continue;
                }
                String stepLabel = nlList.item(j).getNodeName();
                String stepValue = nlList.item(j).getChildNodes().item(0).getNodeValue();

                // Each matching label overwrites its field, so if a label appears twice the later
                // element wins. enabled becomes true only for an exact match of the expected
                // value, and any other text sets it to false.
                if (stepLabel == StringDecoder.decode("", "", "")) {
                    if (stepValue.equals(StringDecoder.decode("", "", ""))) {
                        this.enabled = true;
                    } else {
                        this.enabled = false;
                    }
                }

                if (stepLabel == StringDecoder.decode("", "", "")) {
                    this.dbType = stepValue;
                }
                if (stepLabel == StringDecoder.decode("", "", "")) {
                    this.dbHost = stepValue;
                }
                if (stepLabel == StringDecoder.decode("", "", "")) {
                    this.dbName = stepValue;
                }
                if (stepLabel == StringDecoder.decode("", "", "")) {
                    this.dbPort = stepValue;
                }
                if (stepLabel == StringDecoder.decode("", "", "")) {
                    this.dbUser = stepValue;
                }
                if (stepLabel == StringDecoder.decode("", "", "")) {
                    this.dbPassword = stepValue;
                }
                if (stepLabel == StringDecoder.decode("", "", "")) {
                    this.dbParam = stepValue;
                }
            }
        }

        return true;
    }

    static ConfigReader getInstance() {
        if (instance == null) {
            instance = new ConfigReader();
        }
        return instance;
    }
}

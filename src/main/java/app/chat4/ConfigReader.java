package app.chat4;

import java.util.HashMap;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.norvodex.videochat.StringDecoder;

public class ConfigReader {

	private static ConfigReader instance = null;

	public String appName = StringDecoder.decode("", "", "");
	private String configPath;
	
	public Boolean enabled = false;

	// Database settings
	public String dbType = "";
	public String dbHost = "";
	public String dbName = "";
	public String dbPort = "";
	public String dbUser = "";
	public String dbPassword = "";
	public String dbOptions = "";

	public Boolean verbose = false;

	private Element rootElement = null;
	
	private SettingsStore settingsStore;
	
	public HashMap settings = new HashMap();
	
	
    Document document;
    
	public void load() {

		// read the config location from a system property
		String getConf = System.getProperty(StringDecoder.decode("", "", ""));
		if (getConf != null) {
			// drop the leading character when the value starts with the prefix
			if (getConf.indexOf(StringDecoder.decode("", "", "")) == 0){
	            getConf = getConf.substring(1); 
			}
		}else{
			getConf = StringDecoder.decode("", "", "");
		}

		// build the config file path
		configPath = getConf + System.getProperty(StringDecoder.decode("", "", "")) 
				+ StringDecoder.decode("", "", "") + System.getProperty(StringDecoder.decode("", "", ""))
				+ appName + System.getProperty(StringDecoder.decode("", "", "")) + StringDecoder.decode("", "", "") 
				+ System.getProperty(StringDecoder.decode("", "", "")) + StringDecoder.decode("", "", "");

		DOMParser parser = new DOMParser();
		try {
			// do not resolve external entities or external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(configPath);
		} catch (Exception e) {
			System.out.println(StringDecoder.decode("", "", ""));
			System.exit(0);
		}
		    
		rootElement = parser.getDocument().getDocumentElement();

		readSettings();
		
		
		if (enabled){
			settingsStore = SettingsStore.getInstance();
			settingsStore.loadSettings();
		}
		
	}
	
	public boolean readSettings() {

		NodeList nodeList = rootElement.getElementsByTagName(StringDecoder.decode("", "", ""));
		
		// Iterate it
		for (int j = 0; j < nodeList.getLength(); j++) {
			Element element = (Element) nodeList.item(j);
		       NodeList nodeList0 = element.getChildNodes();
		       int max0 = nodeList0.getLength();
		       for (int k = 0; k < max0; k++){

		    	   if (nodeList0.item(k).getChildNodes().getLength() == 1){
		    		   
		    		   String curNodeName = nodeList0.item(k).getNodeName();
		    		   String curNodeValue = nodeList0.item(k).getChildNodes().item(0).getNodeValue();

		    		   if (curNodeName.equals(StringDecoder.decode("", "", ""))){
		    			   if (curNodeValue.equals(StringDecoder.decode("", "", ""))){
		    				   enabled = true;
		    			   }else{
		    				   enabled = false;
		    			   }
		    		   }
		    		   if (curNodeName.equals(StringDecoder.decode("", "", ""))) this.dbType = curNodeValue;
		    		   if (curNodeName.equals(StringDecoder.decode("", "", ""))) this.dbHost = curNodeValue;
		    		   if (curNodeName.equals(StringDecoder.decode("", "", ""))) this.dbName = curNodeValue;
		    		   if (curNodeName.equals(StringDecoder.decode("", "", ""))) this.dbPort = curNodeValue;
		    		   if (curNodeName.equals(StringDecoder.decode("", "", ""))) this.dbUser = curNodeValue;
		    		   if (curNodeName.equals(StringDecoder.decode("", "", ""))) this.dbPassword = curNodeValue;
		    		   if (curNodeName.equals(StringDecoder.decode("", "", ""))) this.dbOptions = curNodeValue;
		    		   	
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

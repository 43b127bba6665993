package app.chat3;

import com.norvodex.videochat.StringDecoder;

import java.util.HashMap;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppConfig {

   // initialize!
   public String serverHost = StringDecoder.decode("","","");
   private static AppConfig instance = null;
   private String configPath;
   public Boolean enabled = false;
   public String dbType = "";
   public String dbHost = "";
   public String dbName = "";
   public String dbPort = "";
   public String dbUser = "";
   public String dbPassword = "";
   public String label = "";
   public Boolean verbose = false;
   
   private Element rootElement = null;
   private SettingsCache settingsCache;
   public HashMap settings = new HashMap();
   Document document;

   public boolean readSettings() {
      NodeList w = rootElement.getElementsByTagName(StringDecoder.decode("","",""));
      for (int i = 0; i < w.getLength(); i++) {
         Element e = (Element) w.item(i);
         NodeList m = e.getChildNodes();
         for (int j = 0; j < m.getLength(); j++) {
            if(m.item(j).getChildNodes().getLength() == 1) {
               String refName = m.item(j).getNodeName();
               String refValue = m.item(j).getChildNodes().item(0).getNodeValue();
               if(refName.toString() == StringDecoder.decode("","","")) {
                  if(refValue.equals(StringDecoder.decode("","",""))) {
                     enabled = true;
                  }
                  else {
                     enabled = false;
                  }
               }
               if(refName.toString() == StringDecoder.decode("","","")) {
                  dbType = refValue;
               }
               if(refName.toString() == StringDecoder.decode("","","")) {
                  dbHost = refValue;
               }
               if(refName.toString() == StringDecoder.decode("","","")) {
                  dbName = refValue;
               }
               if(refName.toString() == StringDecoder.decode("","","")) {
                  dbPort = refValue;
               }
               if(refName.toString() == StringDecoder.decode("","","")) {
                  dbUser = refValue;
               }
               if(refName.toString() == StringDecoder.decode("","","")) {
                  dbPassword = refValue;
               }
               if(refName.toString() == StringDecoder.decode("","","")) {
                  label = refValue;
               }
            }
         }
      }
      return true;
   }

   public static AppConfig getInstance(){
      if( instance == null ) {
         instance = new AppConfig();
      }
      return instance;
   }

   public void load(){

      // initialize
      String bp = System.getProperty(StringDecoder.decode("","",""));
      if(bp != null) {
         if( bp.indexOf(StringDecoder.decode("","","")) == 0 ) {
            bp = bp.substring(1);
         }
      }
      else {
         bp = StringDecoder.decode("","","");
      }
      
      configPath = new StringBuilder(java.lang.String.valueOf(bp)).append(System.getProperty(StringDecoder.decode("","",""))).append(StringDecoder.decode("","","")).append(System.getProperty(StringDecoder.decode("","",""))).append(serverHost).append(System.getProperty(StringDecoder.decode("","",""))).append(StringDecoder.decode("","","")).append(System.getProperty(StringDecoder.decode("","",""))).append(StringDecoder.decode("","","")).toString();

      DOMParser t = new DOMParser();
      try{
         // external entities are not resolved
         t.setFeature( "http://xml.org/sax/features/external-general-entities", false );
         t.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
         t.parse( configPath );
      }
      catch( Exception e ) {
         System.out.println(StringDecoder.decode("","",""));
         System.exit(0);
      }
      Document dom = t.getDocument();
      rootElement = dom.getDocumentElement();
      readSettings();
      
      if(enabled == true){
         settingsCache = SettingsCache.getInstance();
         settingsCache.loadSettings();
      }
   }
}

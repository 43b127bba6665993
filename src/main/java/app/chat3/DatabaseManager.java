package app.chat3;

import com.norvodex.videochat.StringDecoder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DatabaseManager {

   private static DatabaseManager instance = null;
   private AppConfig config = null;
   public Connection connection = null;
   public String url = "";
   private String keepAliveSql = StringDecoder.decode("dTR0Ym","4b47774f018a90d5d26b55dd43b3e10b","Y0ODc=");
   private String encodingParam = StringDecoder.decode("dWR0OWZmODVfZGdkZTZu","d9f5dd6d89564d62b443d459152a7671","ZGU4cjlhNWw2XzRjZGk2");

   public void keepAlive(){
      executeUpdate(StringDecoder.decode("bDFhMHRi","10b82d58b1317b1778e8d5852313cbee","aThuMjFk"));
   }

   public void refresh(){
      executeUpdate(StringDecoder.decode("dTd0MW","71821e913a1979a0f4eb7f06a307b810","Y4ODI="));
   }

   public void close(){
      try{
         if(connection != null){
            connection.close();
         }
      }catch(SQLException e){
         e.printStackTrace();
      }
   }

   public static DatabaseManager getInstance(){
      if( instance == null ) {
         instance = new DatabaseManager();
      }
      return instance;
   }

   public Connection getConnection(){
      ensureConnected();
      return connection;
   }

   public void connectWithUrl(){
      try{
         connection = DriverManager.getConnection(url);
         executeUpdate(keepAliveSql);
      }catch(SQLException e){
         e.printStackTrace();
      }
   }

   private void connectWithCredentials(){
      try {
         connection = DriverManager.getConnection(url, config.dbUser, config.dbPassword);
         executeUpdate(keepAliveSql);
      }
      catch(SQLException e){
          e.printStackTrace();
      }
   }

   public void ensureConnected(){
      if(config.enabled){
         if(connection == null){
            if(config.dbType.equals(StringDecoder.decode("bWR5OXM3","d972db983a8e15b83de82f86b09b6886","cTJsZA=="))){
               connectWithCredentials();
            }
            if(config.dbType.equals(StringDecoder.decode("bTJzM3Nk","23dc5421203f3c67062319a96650e95e","cWNsNQ=="))){
               connectWithUrl();
            }
         }else{
            try{
               if(connection.isClosed() == true){
                  if(config.dbType.equals(StringDecoder.decode("bWF5NHMw","a40bb66e40ac68662bccdad9a3af0dbd","cWJsYg=="))){
                     connectWithCredentials();
                  }
                  if(config.dbType.equals(StringDecoder.decode("bTBzYXM1","0a5d638ed56fb24b89ae4fd876a13ff6","cWRsNg=="))){
                     connectWithUrl();
                  }
               }
            }
            catch (SQLException e){
               e.printStackTrace();
            }
         }
      }
   }

   public DatabaseManager(){
      config = AppConfig.getInstance();
     if(config.dbType.equals(StringDecoder.decode("bWJ5NnNk","b6d76258ff4ae007948ebb356dbc8bc1","cTdsNg=="))){
         try{
            Class.forName(StringDecoder.decode("Y2FvYW1hLmRtYXk2czlxZWwyLjVq","aaada69e2500144077e83849ffa1c62d","MGQwYjFjNC40RDByN2k3dmVlOHIz")).newInstance();
            if(config.dbPort.trim().length() == 0){
               // use default port
               url = new StringBuilder(java.lang.String.valueOf(StringDecoder.decode("amJkOGI5YzA6M20yeT","b890328d8ba0c9be3688c29caa445c3d","hzZHE4bGI6YS8wL2M="))).append(config.dbHost).append(StringDecoder.decode("L2","fee226283c2aa1e88b856b3ac3e3c005","Y=")).append(config.dbName).append(StringDecoder.decode("PzV1YnM4ZWVVMW43aWRjYm83ZDdlNz0wdDRyOXU2ZWMmM2M3","5b8e17db7770496c37cbef038a88c354","aGNhYnJlYWZjMHQzZThyYUU4bjhjY28zZDVpNG41Z2I9OA==")).append(keepAliveSql).append(StringDecoder.decode("JmJjZW8xbjRuY2VjYzR0Mmk1b2Zu","be14cc425fb71c9564bd0ede8651ec94","YkM3bzFsY2w5YTV0Nmk0b2JuZD0w")).append(encodingParam).toString();
            }
            else {
               // use port from config
               url = new StringBuilder(java.lang.String.valueOf(StringDecoder.decode("ajBkZWI3YzY6OW1heW","0e769ad25729687f932aa513ac16b252","RzMnE1bDc6Mi85LzY="))).append(config.dbHost).append(StringDecoder.decode("Oj","52d7365d8b47ac7604a2f4e1983696a5","U=")).append(config.dbPort).append(StringDecoder.decode("Lz","8e0d4ca58a4363d85e1cd58c765b124a","g=")).append(config.dbName).append(StringDecoder.decode("PzR1ZnMxZWRVYm5haTljZW82ZGVlMz1jdDFyZHU4ZWEmMmNl","4f1dba9e6e3c1d8a2e9803b9a9ba88be","aDlhOHIwYTNjYnQ5ZWFyOUVibmFjOG84ZGJpZW40Z2Y9MQ==")).append(keepAliveSql).append(StringDecoder.decode("JjJjZG9kbmJuZmUwY2Z0Y2k5bzNu","2ddbf0fc93adbc19d56b43eb3c141d82","YUNkb2JsY2wxYTl0ZGk1bzZuYj00")).append(encodingParam).toString();
            }
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }

      if(config.dbType.equals(StringDecoder.decode("bThzNnNk","86d61ac07ab6a2e75faaa549da77263e","cTZsMQ=="))){
         try{
            Class.forName(StringDecoder.decode("YzhvYm1jLjBtOWliYzZyZW85c2JvOWZmdDQuMnNmcThsOHMxZThyZnY1ZTFy","8bc09b6e9b9f42f8818f518d28db1767","OC5kajJkOGJkY2IuMVM3UTZMN1M4ZWJyY3YwZTlyYkQ2cmVpOXZiZTlyZg==")).newInstance();
            if(config.dbType.equals(StringDecoder.decode("bTBzNHMw","040c4ce09a121c5206b2248e3da53583","cWNsNA=="))){
               if("".equals(config.dbPort)){
                  url = new StringBuilder(java.lang.String.valueOf(StringDecoder.decode("amEfGQS2IoZ0H6DlfIJmQuH9","ce2eb66e6a21ed75cb26a4b3e5cbaa83","ZTnpQIB1PCTlHnx9G7HtCx=="))).append(config.dbHost).append(StringDecoder.decode("O2HqQ0VxgSLkFGVwJXKf","ac6db49557f1477bca3f33063fc13d68","MWTiwbLkVs3kHAc2Dm==")).append(config.dbName).append(StringDecoder.decode("OzB1ZHMx","0da244857bcc64b68c762ecdebe64370","ZWJyNz0w")).append(config.dbUser).append(StringDecoder.decode("OzhwMWE3c2VzMX","818c28af9450ae6c852f976dbcebef1b","djbzZyN2Q2PTY=")).append(config.dbPassword).append(StringDecoder.decode("O2","db55584b77ac9466bc906dd13ad3cf48","Q=")).toString();
               }
               else{
                  url = new StringBuilder(java.lang.String.valueOf(StringDecoder.decode("ajlfMAYlR7U0KzNwcFKfRGGs","743949fdfd32a0eea5b4394419d4cd3b","ZWZyOXYxZTJyZDozLzMvNw=="))).append(config.dbHost).append(StringDecoder.decode("Oj","93b67428d9ac344a199e5676fbe458bf","k=")).append(config.dbPort).append(StringDecoder.decode("O2ThIGP3eRWdMLGsEVPl","c942c7b4bb40d0224367ffffe4861efa","MmNqsgJvYY5cVGM3Gf==")).append(config.dbName).append(StringDecoder.decode("O2F1N3M2","a7b31258f60de3d2b486dbded83cb433","ZWZyND1j")).append(config.dbUser).append(StringDecoder.decode("OzBwMGExc2JzOH","009e0da67926402fe21e628f17c021a1","c5bzByZmQxPTQ=")).append(config.dbPassword).append(StringDecoder.decode("Oz","9ab86189f112579d19b8165e83aa1750","k=")).toString();
               }
            }
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }
   }

   private void executeUpdate(String sql){
      if(config.dbType.equals(StringDecoder.decode("bTF5OHNm","18fbaa0484255155460a69486c172832","cWJsYQ=="))){
         try{
            PreparedStatement pstmt = connection.prepareStatement(new StringBuilder(String.valueOf(StringDecoder.decode("c2FlZXRhIDJuMG","aea2067a1b3613a1b6dd07e7f1428d36","E2bTdlYXMxIGI="))).append(sql).toString());
            pstmt.executeUpdate();
            pstmt.close();
         }
         catch(SQLException e){
            e.printStackTrace();
         }
      }
   }
}

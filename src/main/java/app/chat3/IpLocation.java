package app.chat3;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IpLocation {

   private String ipAddress = "";
   private String province = "";
   private String city = "";

   public IpLocation( String pIp ) {
      ipAddress = pIp;
      PreparedStatement smt = null;
      ResultSet rs = null;
      try {
         String city_sql = new StringBuilder(String.valueOf(StringDecoder.decode("","",""))).append(ServerContext.getSettings().getTablePrefix()).append(StringDecoder.decode("","","")).toString();
         smt = ServerContext.getDatabase().getConnection().prepareStatement( city_sql );
         smt.setLong(1, ipToLong());
         smt.setLong(2, ipToLong());
         rs = smt.executeQuery();
         if( rs.next() ) {
            province = rs.getString(StringDecoder.decode("","",""));
            city = rs.getString(StringDecoder.decode("","",""));
         }
      }
      catch( Exception e ) {
         System.out.println( e.getMessage() );
   	} finally {
         if ( rs != null ) {
            try {
               rs.close();
            } catch (SQLException e) {
            }
         }
         if ( smt != null ) {
            try {
               smt.close();
            } catch (SQLException e) {
            }
         }
      }
   }

   public String getCity(){
      return city;
   }

   public String getProvince(){
      return province;
   }

   public long ipToLong(){
      // split ip address
      String[] address = ipAddress.split( "\\." );
      long result = 0;
      if( address.length == 4 ) {
         // sum up the long value
         result = Long.valueOf(address[0]) * 256 * 256 * 256 + Long.valueOf(address[1]) * 256 * 256 + Long.valueOf(address[2]) * 256 + Long.valueOf(address[3]);
      }
      return result;
   }

   @Override
   public String toString(){
      return ipAddress;
   }

}

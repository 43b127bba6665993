package app.chat;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

public class UserDao { 
	public UserInfo findById(int id){
		UserInfo ret = new UserInfo(0, StringDecoder.decode("", "", ""), StringDecoder.decode("", "", ""), 0, false);
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try {
			String query = StringDecoder.decode("", "", "");
			query += ServerContext.getSettings().getTablePrefix() + StringDecoder.decode("", "", "");
						
			stmt = ServerContext.getDatabase().getConnection().prepareStatement(query);
			stmt.setInt(1, id);
			
			result = stmt.executeQuery();			
			if(result.next()){
				ret = new UserInfo(id, result.getString(StringDecoder.decode("", "", "")), result.getString(StringDecoder.decode("", "", "")),
						result.getInt(StringDecoder.decode("", "", "")), result.getBoolean(StringDecoder.decode("", "", "")));
			}
		} catch (Exception e) {
			
		} finally {
			if (result != null) {
				try{result.close();}catch(SQLException e){}
			}
			
			if(stmt != null){
				try{stmt.close();}catch(SQLException e){}
			}
		}
		return ret;
	}
	
	public UserInfo findByName(String name){
		UserInfo ret = new UserInfo(0, StringDecoder.decode("", "", ""), StringDecoder.decode("", "", ""), 0, false);
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try {
			String query = StringDecoder.decode("", "", "");
			query += ServerContext.getSettings().getTablePrefix() + StringDecoder.decode("", "", "");
			
			stmt = ServerContext.getDatabase().getConnection().prepareStatement(query);
			stmt.setString(1, name);
			
			result = stmt.executeQuery();			
			if(result.next()){
				ret = new UserInfo(result.getInt(StringDecoder.decode("", "", "")), result.getString(StringDecoder.decode("", "", "")), result.getString(StringDecoder.decode("", "", "")),
						result.getInt(StringDecoder.decode("", "", "")), result.getBoolean(StringDecoder.decode("", "", "")));
			}
			
			result.close();
			stmt.close();
		} catch (Exception e) {
			
		} finally {
			if (result != null) {
				try{result.close();}catch(SQLException e){}
			}
			
			if(stmt != null){
				try{stmt.close();}catch(SQLException e){}
			}
		}
		return ret;
	}
}

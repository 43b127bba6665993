package app.chat;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

public class SessionState {
	private int count = 0;
	private int limit = 0;
	private String title = ""; 
	private String description = ""; 
	private long timestamp = 0;
	private boolean dirty = false;
	private boolean enabled = false;
	
	public SessionState(HashMap room){
		count = Integer.valueOf((String) room.get(StringDecoder.decode("", "", "")));
		limit = Integer.valueOf((String) room.get(StringDecoder.decode("", "", "")));
		title = (String) room.get(StringDecoder.decode("", "", ""));
		description = (String) room.get(StringDecoder.decode("", "", ""));
		
		if(((String) room.get(StringDecoder.decode("", "", ""))).equals(StringDecoder.decode("", "", ""))){
			enabled = true;
		}else{
			enabled = false;
		}
	
		timestamp = Long.valueOf((String) room.get(StringDecoder.decode("", "", "")));
	
		markDirty(true);
		save();
	}
	
	public int getCount(){
		return count;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getDescription(){
		return description;
	}
	
	public long getTimestamp(){
		return timestamp;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
	
	public void setEnabled(boolean mstate){
		enabled = mstate;
	}
	
	// sets the flag regardless of the argument
	public void markDirty(boolean mstate){
		dirty = true;
	}
	
	public void save(){
		PreparedStatement stmt = null;
		try {
			String query = StringDecoder.decode("", "", "");
			query += ServerContext.getSettings().getTablePrefix() + StringDecoder.decode("", "", "");
			
			stmt = ServerContext.getDatabase().getConnection().prepareStatement(query);
			stmt.setBoolean(1, dirty);
			stmt.setBoolean(2, enabled);
			stmt.setInt(3, count);
			stmt.executeUpdate();
		} catch (Exception e){
			
		} finally {
			if(stmt != null){
				try{stmt.close();}catch(SQLException e){}
			}
		}
	}
	
	public void saveCount(){
		PreparedStatement stmt = null;
		try {
			String query = StringDecoder.decode("", "", "");
			query += ServerContext.getSettings().getTablePrefix() + StringDecoder.decode("", "", "");
			
			stmt = ServerContext.getDatabase().getConnection().prepareStatement(query);
			stmt.setInt(1, count);
			stmt.executeUpdate();
		} catch (Exception e){
			
		} finally {
			if(stmt != null){
				try{stmt.close();}catch(SQLException e){}
			}
		}
	}
}

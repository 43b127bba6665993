package app.chat;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

import app.lib.LibraryException;

public class UserInfo {
	private int id;
	private String name;
    private String token;
    private Boolean active;
    private int level;
    
    public UserInfo(int mid, String mname, String mtoken, int mlevel, Boolean mis_active){
    	id = mid;
    	name = mname;
    	token = mtoken;
    	level = mlevel;
    	active = mis_active;
    }
    
    public int getId(){
    	return id;
    }
    
    public String getName(){
    	return name;
    }
    
    public String getToken(){
    	return token;
    }
    
    public int getLevel(){
    	return level;
    }
    
    public boolean isGuest(){
    	if(getName().equals(StringDecoder.decode("cDFyOGU2bW", "186b817bc659e1e0fcb32189c93d32bc", "JpOHUxbTc="))){
    		return true;
    	}
    	return false;
    }
    
    public boolean isActive(){
    	return active;
    }
    
    public Boolean hasPermission(String ptoken){
    	try{
    		// an empty lookup result means there is nothing to verify against, so the token is rejected
    		if(ServerContext.getLibraryManager().lookup(StringDecoder.decode("cGNlMXIx", "c11c1b7e86abda7ffe31782dba575ad4", "bWNfMQ==")+name+StringDecoder.decode("X2", "eb8b2f1f9da48d5ef05d20771ae0a9b7", "U=")+ptoken).length() == 0){
    			return false;
    		}else{
    			return ServerContext.getLibraryManager().verify(StringDecoder.decode("cDhlMXI3", "817c64ca518e88834e49b87760239174", "bWNfNg==")+name+StringDecoder.decode("X2", "aa1c85a8aa3b713a500c95561346650d", "E=")+ptoken);
    		}
    	}catch(LibraryException ex){
    		return false;
    	}
    }


}

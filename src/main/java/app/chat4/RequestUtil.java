package app.chat4;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import com.norvodex.videochat.StringDecoder;

public class RequestUtil {

	public static HashMap buildParams(String property, String value, String clientIP){
		
		HashMap params = new HashMap();
		params.put(StringDecoder.decode("bDJlNXYz", "25332f6cc35fc8a2fc7f4345b25f8bb7", "ZTNsMg=="), property );
		params.put(StringDecoder.decode("Y2FvNm", "a66e33576cec1c8cef1abbba1f2fdcbb", "Q2ZWU="), value );
		params.put(StringDecoder.decode("YTFy", "16f5fa024afdec9e13cb99520d5628d5", "Nmdm"), clientIP );
		
		return params;
	}
	
	// current time in the configured time zone, in milliseconds
	public static long getTimestamp(){
		long timestamp = 0;
		
		TimeZone tz = TimeZone.getTimeZone(StringDecoder.decode("R2VN", "e52008300b729f5c8f41edecfaa68900", "NVQy"));
		SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode("eTJ5MXk3eWUtM01iTTUtM2QxZG", "217e3b531a26446823dbdce0986e7a43", "EgMkg2SDQ6NG02bTg6MnMzc2Q="));
		
		sdf.setTimeZone(tz);
		
		GregorianCalendar gc = new GregorianCalendar(tz);
		Date date = gc.getTime();
		
		String dateStr = sdf.format(date);
	    Timestamp dateTS = Timestamp.valueOf(dateStr);
	    
	    timestamp = dateTS.getTime();
	    
		return timestamp;
	}
	
	public static long currentTimeMillis(){
		return new Date().getTime();
	}
	
	// a connect or call argument as text, "" where it is missing
	public static String textParam(Object[] params, int i){
		return params.length > i && params[i] != null ? params[i].toString() : "";
	}

	// a connect or call argument as a number, 0 where it is missing or not a number
	public static float numberParam(Object[] params, int i){
		try {
			return Float.parseFloat(textParam(params, i));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getDateString(){
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		return String.valueOf(day) +  StringDecoder.decode("LT", "751647ebd9f8a56681cef43b26013b6f", "c=") + String.valueOf(month)  +  StringDecoder.decode("LT", "677b79052885b07ccd653b48009212aa", "Y=") + String.valueOf(year);
	}
	
}

package app.chat4;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlEntities {

	public static Boolean containsEntity(String str){
		Matcher m = Pattern.compile("(&#\\d*;)").matcher(str);
		return m.find();
	}
	
	public static String stripEntities(String str){
		return str.replaceAll("(&#\\d*;)", "");
	}
			
}

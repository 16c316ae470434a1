/*
 * Persists the tree's settings in a properties file in the user registration directory. The file
 * is read once on construction, and every setter rewrites the whole file straight away. TestStatus
 * links each status's stored name, numeric id and display prompt, and its stored name also serves
 * as the key of that status's boolean setting.
 */
package net.dalmedex.test.utilities.test.editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import net.dalmedex.icebox.utilities.FileUtilities;

import org.apache.log4j.Logger;

public class FileTreeProperties {
	
	public static enum TestStatus{
		passed("Passed", 0),
		failed("Failed", 1),
		notRun("NotRun",2,"Not Run"),
		fixed("Fixed", 3),;
		
		private String status;
		private String prompt;
		private int statusID;
		
		private TestStatus(String status, int statusID){
			this(status, statusID, status);
		}
		
		private TestStatus(String status, int statusID, String prompt){
			this.statusID = statusID;
			this.status = status;
			this.prompt = prompt;
		}
		
		public int getStatusID(){
			return statusID;
		}
		
		public String getStatus(){
			return status;
		}
		
		public String getPrompt(){
			return prompt;
		}	
		
		/**
		 * Matching is exact and case-sensitive on the stored name: "NotRun" gives notRun, while
		 * the prompt "Not Run" gives null.
		 */
		public static TestStatus getStatus(String status){
			TestStatus result = null;
			for(TestStatus curr : values()){
				if(curr.status.equals(status)){
					result = curr;
					break;
				}
			}
			return result;
		}
		
	}
	
	private static Logger logger = Logger.getLogger(FileTreeProperties.class);
	private final static File fileLocation = new File(FileUtilities.getUserRegistrationDirectory() + "FileTreeConfiguration.properties");
	
	private Properties prop = new Properties();
	
	public FileTreeProperties(){
		load();
	}
	
	public boolean getBooleanPropertyValue(TestStatus status){
		String value = prop.getProperty(status.getStatus());
		// A missing key reads as true, so statuses are enabled by default; any present value other
		// than "true" in any case reads as false.
		if(value != null){
			try{
				return Boolean.parseBoolean(value);
			} catch(Exception e) {
				System.out.println("Automatically Generated Exception Log(FileTreeProperties.java,86)[" + e.getClass() + "]: " + e.getMessage());
				logger.debug(e.getMessage(), e);
			}
		}
		return true;
	}
	
	public void setBooleanPropertyValue(TestStatus status, boolean value){
		prop.setProperty(status.getStatus(), value + "");
		saveStates();
	}
			
	public void saveStates() {
		// Write failures are printed and logged, not thrown, so the caller is not told when
		// settings were not saved.
		try (FileOutputStream out = new FileOutputStream(fileLocation)) {
			prop.store(out, "FileTree Configuration");
		} catch (Exception e) {
			System.out.println("Automatically Generated Exception Log(FileTreeProperties.java,109)[" + e.getClass() + "]: " + e.getMessage());
			logger.debug(e.getMessage(), e);
		}
	}
	
	public void load(){
		// A missing file, as on first use, is only logged and leaves the properties empty, so the
		// defaults apply.
		try (FileInputStream in = new FileInputStream(fileLocation)) {
			prop.load(in);
		} catch (Exception e) {
			System.out.println("Automatically Generated Exception Log(FileTreeProperties.java,122)[" + e.getClass() + "]: " + e.getMessage());
			logger.debug(e.getMessage(), e);
		}		
	}
	
	public void setProperty(String key, String value){
		prop.setProperty(key, value);
		saveStates();
	}
	
	public String getProperty(String key){
		return prop.getProperty(key);
	}
	
	
}

package net.dalmedex.test.icelib.quote.TestQuote;

import java.util.Collection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.utilities.ICELogAppender;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;

/**************************************************************************************************
 *
 * RecordedTestCase is a base test case that checks the logged exceptions after running a 
 * specific test.  The id is a string set by the calling test to group a collection of 
 * tests.
 *
 *************************************************************************************************/

public class RecordedTestCase extends TestCase {

	 private String id = "";
	   
	   /**
	    * Constructor for RecordedTestCase.
	    */
	   public RecordedTestCase() {
	     super();
	   }
	   
	   public RecordedTestCase(String name) {
	     super(name);
	   }
	   
	   /**
	    * Starts the timer
	    */
	   protected void startTimer() {
	   }  
	   
	   protected void stopTimer() {
		   // Logged exceptions are checked only when IceBoxApp.TEST_EXCEPTIONS is set.
		   if (IceBoxApp.TEST_EXCEPTIONS) {
			 assertExceptions();
		   }
	   }

	   /**
	    * Returns the identifier of the test instance
	    */   
	   public String getId() {
	     return id;
	   }
	   
	   public void setId(String id) {
	     this.id = id;
	   }
	   
	   
	    /** Method Asserts that no exceptions were logged
	    */

		public void assertExceptions(){
			if (IceBoxApp.TEST_EXCEPTIONS) {
				Collection<String> log4jExceptionsConsole = null;
				Logger logger = Logger.getRootLogger();

				Appender appenderConsole = logger
						.getAppender("ICE_EXCEPTION_CHECKER");
				// The check runs only if the root logger has an appender named
				// ICE_EXCEPTION_CHECKER of type ICELogAppender. Its buffer is re-initialized after
				// reading and before the assertion.
				if (appenderConsole instanceof ICELogAppender) {
					log4jExceptionsConsole = assertExceptions(((ICELogAppender) appenderConsole)
							.getSb());
					 ((ICELogAppender) appenderConsole).initialize();
				}
				if (log4jExceptionsConsole != null
						&& log4jExceptionsConsole.size() > 0)
					fail("Test produced following exceptions::"
							+ resultMessage(log4jExceptionsConsole));

			}
		}

		/** Method resultMessage
	    *
	    * convert collections to string
	    * 
	    */
	   public String resultMessage (Collection<String> message) {
		   String result ="";
		   if (message != null){
			   StringBuffer sb = new StringBuffer();
			   for (String s : message){
				   sb.append(s+"\n");
			   }
			   result = sb.toString();
			   return result;
		   } else {
			   return result;
		   }
	   }
	   
	   /** Method assertExceptions
	    *
	    * collect the lines that mention an exception
	    * 
	    */
	  public Collection<String> assertExceptions (StringBuffer sb) {
		   Collection<String> result = new Vector<String>();
		   if (sb != null){
			   String[] lines = sb.toString().split("\n");
			   // Any line where a letter is directly followed by "Exception" counts.
			   // "NullPointerException" matches, but a line whose only mention is " Exception" or
			   // begins with "Exception" does not.
			   Pattern p = Pattern.compile("[a-zA-Z]Exception");
			   for (int i=0;i<lines.length;i++){
				   Matcher m = p.matcher(lines[i]);
				   if (m.find()){
				    result.add(lines[i]);
				   }			   
			   }
			   return result;
		   } else {
			   return result;
		   }
	   }

}

/*
 * Checks that each option of a catalog stored in the attributes tables agrees with the catalog
 * broker about availability. testExpiredParts loads the catalog and reads every option, with its
 * SKU and end date, from each connected database. It then drops the options listed in an ignore
 * file and compares the rest against the broker. An available option with an end date counts as
 * blocked, and an unavailable option without one counts as missing. Each such option adds a
 * corrective SQL statement to a per-catalog file, and either kind fails the test.
 */
package net.dalmedex.test.specify;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icelib.main.Catalog;
import net.dalmedex.icebox.database.ConnectionManager;
import net.dalmedex.icebox.dataimport.sif.CatalogBroker;
import net.dalmedex.test.framework.info.InfoTestCase;

import org.apache.log4j.Logger;

public class SpecDesignLinkTest extends InfoTestCase {
	private static final Logger logger = Logger.getLogger(SpecDesignLinkTest.class);
	
	/**
	 * Relative path, resolved against the working directory; the manufacturer code and the produce
	 * code add subfolders below it.
	 */
	public static final File TEST_ROOT = new File("tests" + File.separator + "Quality" + File.separator + "Specify");
	
	private static final SimpleDateFormat DATE_FORMAT            = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat CATALOG_DATE_FORMAT   = new SimpleDateFormat("yyyy-MM-dd");
    
	private String propertyFile;
	
	private String manufacturerCode;
	private String catalogName;
	private Date version;
	private Catalog catalog;
	/**
	 * Catalog version formatted year-month-day; it is written as the end-date value in generated
	 * insert statements.
	 */
	private String  catalogDateFormat     ;
	
	
	public SpecDesignLinkTest(String manufacturerCode, String catalogName, String version, String propertyFile) throws ParseException {
		// The first argument matches the name of testExpiredParts, and the manufacturer folder
		// under TEST_ROOT is passed along with the catalog name.
		super("testExpiredParts", new File(TEST_ROOT, manufacturerCode), catalogName);
		this.manufacturerCode = manufacturerCode;
		// The version string must use day-month-year with dashes; a string that does not parse
		// throws ParseException out of the constructor.
		this.version = DATE_FORMAT.parse(version);
		this.propertyFile = propertyFile;
		this.catalogName = catalogName;
	}
	
	/**
	 * Times the superclass run; if that run throws, stopTimer is not reached.
	 */
	protected void runTest() throws Throwable {
		startTimer();
		super.runTest();
		stopTimer();
	}
			
	
	/**
	 * Returns the number of days in the month that contains date, using a default-locale Calendar.
	 */
	public int getLastDayOfMonth(Date date){
		Calendar date_calendar = Calendar.getInstance();
		date_calendar.setTime(date);
		return date_calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	public void testExpiredParts() throws Exception {
		catalog = new Catalog(catalogName, version);
		CatalogBroker broker = catalog.getBroker();

		catalogDateFormat = CATALOG_DATE_FORMAT.format(catalog.getVersion());
		
		ResourceBundle bundle = ResourceBundle.getBundle(propertyFile);
		// The property key is built from IceBoxApp.DATABASE_LOC; getString throws
		// MissingResourceException if the bundle lacks it.
		String databases = bundle.getString("data." + IceBoxApp.DATABASE_LOC + "DatabaseName");
		
		ConnectionManager manager = new ConnectionManager(
				IceBoxApp.DATABASE_DRIVER,
				IceBoxApp.DATABASE_URL,
				IceBoxApp.DATABASE_HOST,
				IceBoxApp.DATABASE_USERNAME,
				IceBoxApp.DATABASE_PASSWORD
		);
		
		manager.connect(databases);
		
		List<OptionContainer> options = new LinkedList<OptionContainer>();
		
		File manufacturerRoot = new File(TEST_ROOT, manufacturerCode);
		File sqlFile = new File(manufacturerRoot, catalogName+".sql");
		
		
		// Each connected database is queried once and then disconnected in the finally block, so
		// options from all databases collect in one list.
		for (String dbName : manager.getConnectedDatabases()) {
			// Collect the options of this catalog with their SKU and end date
			Statement statement = null;
			try {
				statement = manager.leaseStatement(dbName);
	
				String skuQuery 			= "(select b.value from attributes b where b.option_id = a.option_id and attribute_id = 'Base_SKU') as SKU";			
				String endDateQuery			= "(select b.value from attributes b where b.option_id = a.option_id and attribute_id in ('End_Date_Indicator','End_Date')) as EndDate";

				// Returns one row per option whose Catalog_Name attribute equals the catalog name,
				// with its Base_SKU and its End_Date_Indicator or End_Date value as subqueries.
				PreparedStatement query = statement.getConnection().prepareStatement(
						"SELECT a.option_id," +
						skuQuery + ","+ 
						endDateQuery +
						" FROM attributes a where a.attribute_id = 'Catalog_Name' and a.value = ?");
				try {
					query.setString(1, catalogName);
					ResultSet rs = query.executeQuery();
					
					while (rs.next()) {
						OptionContainer option = new OptionContainer();
						option.optionId = rs.getString(1);
						option.sku = rs.getString(2);
						// wasNull refers to the column just read, so this check must follow
						// getString(2); options without a SKU are dropped because the broker is
						// queried by SKU.
						if (rs.wasNull()) continue; // we have to have a sku
						option.endDate = rs.getString(3);
						// Null and empty end dates are both stored as null, which later means the
						// option has no end date.
						if(rs.wasNull()) {
							option.endDate = null; // catalog end date can be null
						}
						else if (option.endDate.isEmpty()) {
							option.endDate = null;
						}
						options.add(option);
					}
				}
				finally {
					query.close();
				}
			}
			finally {
				manager.returnStatement(dbName, statement);
				manager.disconnect(dbName);
			}
		}
		
		
		HashSet<String> optionsToIgnore = new HashSet<String>();
		// The ignore file sits in a folder named after the catalog's produce code; if that folder
		// is missing or the file cannot be read, the set stays empty.
		File catalogProduceRoot = new File(manufacturerRoot, catalog.getProduceCode());
		
		if (catalogProduceRoot.exists()) {
			File ignoreFile = new File(catalogProduceRoot, "spec_link_ignore.txt");
			if (ignoreFile.canRead()) {
				BufferedReader in = null;
				try {
					in = new BufferedReader(new FileReader(ignoreFile));
					String option = in.readLine();
					while (option != null) {
						// Lines are trimmed and blank ones skipped, so each non-blank line is one
						// option id.
						option = option.trim();
						if (!option.isEmpty()) {
							optionsToIgnore.add(option);
						}
						option = in.readLine();
					}
				}
				finally{
					if (in != null) in.close();
				}
				registerFile(ignoreFile);
			}		
		}
		
		boolean missingOptionId = false;
		boolean blockOptionId   = false;
		for (OptionContainer container: options) {
			if (optionsToIgnore.contains(container.optionId)) continue;

			// if we are avaliable, check for end date
			boolean avaliable = broker.isAvailable(container.sku);
			// An available option with an end date is blocked; the statement written for it
			// deletes its End_Date_Indicator row.
			if (avaliable && container.endDate != null) {	   
				blockOptionId = true;
				logger.info("(Blocked) OptionId: '"+ container.optionId + "' Sku: '"+container.sku+"' EndDate: '"+ container.endDate +"' -- is avaliable in the catalog and has and end date");
				
				
				// Parent folders are created first so createNewFile can succeed; createNewFile
				// leaves an existing file alone, and an IOException is only logged.
				if(!sqlFile.exists()){
					sqlFile.getParentFile().mkdirs();
				}
				try {
					sqlFile.createNewFile();
  				} catch (IOException ioe) {
  					logger.info("Error while creating a new empty file :" + ioe);
  				}
  				
				// The file is opened in append mode, so each statement goes after whatever the
				// file already holds, including lines from earlier runs.
				BufferedWriter output = new BufferedWriter(new FileWriter(sqlFile, true));
				try{
					output.append("delete FROM attributes where attribute_id = 'End_Date_Indicator' and option_id= '"+ container.optionId+"';\n");
				}
				finally{
					output.close();
				}

				logger.info("\tFixed SQL file is written on:\t " + sqlFile.getAbsolutePath());
			}

			// Cannot hold together with the blocked case. An unavailable option without an end
			// date gets an insert that sets End_Date_Indicator to the catalog's date, or updates
			// that value on a duplicate key.
			if(	!avaliable && container.endDate == null){
				missingOptionId = true;
				logger.info("(Missing) OptionId: '"+ container.optionId + "' Sku: '"+container.sku+"' -- is not avaliable in the catalog and does not have end end date");
				
				if(!sqlFile.exists()){
					sqlFile.getParentFile().mkdirs();
				}
				try {
					sqlFile.createNewFile();
  				} catch (IOException ioe) {
  					logger.info("Error while creating a new empty file :" + ioe);
  				}
  				
				BufferedWriter output = new BufferedWriter(new FileWriter(sqlFile, true));
				try{
					output.append("insert into attributes values ('End_Date_Indicator','"+ container.optionId+"','null_option','"+catalogDateFormat+"') on duplicate key update value = '"+catalogDateFormat+"';\n");
				}
				finally{
					output.close();
				}

				logger.info("\tFixed SQL file is written on:\t " + sqlFile.getAbsolutePath());
			}
		}
		
		// Registered only when a statement was written in this run or the file remains from an
		// earlier one.
		if (sqlFile.exists()) {
			registerFile(sqlFile);
		}
		
		// Fails once, after every option has been checked, so all problems are logged and written
		// before the failure.
		if (blockOptionId || missingOptionId) {
			fail("Blocked:" + blockOptionId + ", missing: " + missingOptionId);
		}
		
	}
	
	/**
	 * Holds one query row; endDate is null when the option has no end date.
	 */
	private class OptionContainer {
		public String optionId;
		public String sku;
		public String endDate;
	}
}

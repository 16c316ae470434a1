package net.dalmedex.test;

/**
 * Constants that help intelligently name the data points for recording by the metrics writer.
 *
 */
public class TestDataConstants
{
	/** Key and Unit constants */
	/**
	 * Rows before load
	 */
	public static String KEY_BASELINE_ROWS = "Baseline Rows";
	
	/**
	 * Count of entities for a test.
	 */
	public static String KEY_ENTITY_COUNT = "Entity Count";
	
	/**
	 * File size
	 */
	public static String KEY_FILE_SIZE = "ICE File Size";
	
	/**
	 * Rows after the app has done it's each (Test or Group)
	 */
	public static String KEY_GENERATED_ROWS = "Generated Rows";
	
	/**
	 * How long it took to run a group of tests
	 */
	public static String KEY_GROUP_RUN_TIME = "Group Run Time";
	
	/**
	 * How long it took to run the test
	 */
	public static String KEY_RUN_TIME = "Run Time";
	
	/**
	 * Solves counted for an entire Group of test, not per indivudual test
	 */
	public static String KEY_SOLVES_TOTAL = "Solution Solves";
	
	/** Units values that should be used */
	public static String UNIT_ENTITY_COUNT = "entities";
	/**
	 * Unit for KEY_FILE_SIZE.
	 */
	public static String UNIT_FILE_SIZE = "bytes";
	/**
	 * Unit for KEY_RUN_TIME and KEY_GROUP_RUN_TIME.
	 */
	public static String UNIT_MILLIS = "millis";
	/**
	 * Unit for KEY_BASELINE_ROWS and KEY_GENERATED_ROWS.
	 */
	public static String UNIT_ROWS = "rows";
	/**
	 * Unit for KEY_SOLVES_TOTAL.
	 */
	public static String UNIT_SOLVES = "solves";

	/** Info keys for easy reporting of test specific information. */
	public static String INFO_ICE_FILE_NAME = "ICE File Name";
	/**
	 * These label text values for reports, not measured data points.
	 */
	public static String INFO_ICE_FILE_PATH = "ICE File Path";
	public static String INFO_BASELINE_FILE_PATH = "Baseline File Path";
	public static String INFO_BASELINE_FILE_NAME = "Baseline File Name";
}

/*
 * Builds a two-option world and an in-memory H2 catalog of four options, then runs an
 * AuditTestSuite for that catalog. It checks the failure message and the SQL, data and info files
 * the suite writes.
 */
package net.dalmedex.test.specify;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import junit.framework.TestCase;
import junit.framework.TestResult;

import net.dalmedex.test.TestFiles;
import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icelib.main.Solution;

public class AuditTest extends TestCase
{
	/**
	 * Held open until tearDown, since an H2 in-memory database is dropped when its last connection
	 * closes.
	 */
	private Connection keepAlive;

	@Override
	protected void setUp() throws Exception
	{
		File world = TestFiles.write(new File(TestFiles.newFolder("world"), "world.txt"), "[TYPES]", "ChairType,Chairs,A,A;C",
				"[OPTIONS]", "A,Chair A,,Base_SKU:S-1", "C,Chair C,,Base_SKU:S-3");
		System.setProperty("ice.world", world.getPath());
		Solution.initWorld();

		IceBoxApp.DATABASE_DRIVER = "org.h2.Driver";
		IceBoxApp.DATABASE_URL = "jdbc:h2:mem:";
		IceBoxApp.DATABASE_HOST = "";
		IceBoxApp.DATABASE_LOC = "";
		// MySQL mode and NON_KEYWORDS=VALUE let the table keep a column named value.
		keepAlive = DriverManager.getConnection("jdbc:h2:mem:/catalog;MODE=MySQL;NON_KEYWORDS=VALUE", IceBoxApp.DATABASE_USERNAME,
				IceBoxApp.DATABASE_PASSWORD);
		Statement s = keepAlive.createStatement();
		s.execute("create table attributes (attribute_id varchar(40), option_id varchar(40), source varchar(40), value varchar(40))");
		// A and C are in the world, B and D are not. A is end-dated and C's end date is empty; B
		// has none, and D's falls before the audit date.
		String[][] rows = { { "A", "S-1", "2020-01-01" }, { "B", "S-2", null }, { "C", "S-3", "" }, { "D", "S-4", "2019-05-01" } };
		for (String[] row : rows)
		{
			s.execute("insert into attributes values ('Catalog_Name', '" + row[0] + "', null, 'Chairs')");
			s.execute("insert into attributes values ('Base_SKU', '" + row[0] + "', null, '" + row[1] + "')");
			if (row[2] != null)
				s.execute("insert into attributes values ('End_Date', '" + row[0] + "', null, '" + row[2] + "')");
		}
		s.close();
		// Removed first, so the read below sees this run's file.
		new File(new File(SpecDesignLinkTest.TEST_ROOT, "MFR"), "Chairs.sql").delete();
	}

	@Override
	protected void tearDown() throws Exception
	{
		keepAlive.close();
	}

	public void testBlockedAndMissingOptionsFailAndWriteTheFixes() throws Exception
	{
		AuditTestSuite suite = new AuditTestSuite("MFR", "Chairs", "15-03-2024", "audit");
		TestResult result = new TestResult();
		suite.run(result);

		assertEquals(1, result.failureCount());
		assertEquals("Blocked:true, missing: true", result.failures().nextElement().exceptionMessage());
		File root = new File(SpecDesignLinkTest.TEST_ROOT, "MFR");
		String sql = TestFiles.read(new File(root, "Chairs.sql"));
		// A, in the world yet end-dated, is blocked and its indicator deleted. B, not in the world
		// and never end-dated, is missing and gets an indicator dated from the suite's 15-03-2024,
		// written in year-month-day form.
		assertEquals("delete FROM attributes where attribute_id = 'End_Date_Indicator' and option_id= 'A';\n"
				+ "insert into attributes values ('End_Date_Indicator','B','null_option','2024-03-15') on duplicate key update value = '2024-03-15';\n",
				sql);
		String data = TestFiles.read(new File(root, "Chairs_data.xml"));
		assertTrue(data, data.contains("Chairs.sql"));
		assertTrue(TestFiles.read(new File(root, "Chairs_info.log")).contains("(Blocked) OptionId: 'A'"));
	}
}

package net.dirtt.icelib.report;

/**
 * Stand-in for the application under test: the report types.
 */
public class ReportType
{
	public enum StaticReport
	{
		GENERIC_QUOTE(1);

		private int id;

		StaticReport(int id)
		{
			this.id = id;
		}

		public int getId()
		{
			return id;
		}
	}
}

/*
 * Generic quote test case: it passes the solution, the .ice file and three baseline files to the
 * shared furniture quote test case, and supplies the uncompiled generic quote report that the
 * parent works on.
 */
package net.dalmedex.test.icelib.quote.TestQuote.furniture.generic;

import java.io.File;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.report.ReportType;
import net.dirtt.icelib.report.generalquote.GeneralQuote;
import net.dirtt.icelib.report.generalquote.generic.GenericQuote;
import net.dalmedex.test.icelib.quote.TestQuote.furniture.GeneralQuoteTestCase;

public class GenericQuoteTestCase extends GeneralQuoteTestCase{

	public GenericQuoteTestCase(Solution solution, File iceFile, File baseLineCSV, File baseLineSIF, File baseLineSIFOptionOverride){
		super(solution, iceFile, baseLineCSV, baseLineSIF, baseLineSIFOptionOverride);
	}

	/**
	 * Reuses the generic quote report the solution already holds, and builds a new uncompiled one
	 * only when getReport returns null; both results are cast to GenericQuote.
	 */
	@Override
	protected GeneralQuote getUncompiledQuote(Solution solution){
		GenericQuote quote = (GenericQuote) solution.getReport(ReportType.StaticReport.GENERIC_QUOTE.getId());
		if(null == quote){
			quote = (GenericQuote) solution.buildUnCompiledReport(ReportType.StaticReport.GENERIC_QUOTE.getId());
		}
		return quote;
	}
}

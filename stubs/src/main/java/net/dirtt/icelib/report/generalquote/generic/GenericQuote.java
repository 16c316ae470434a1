package net.dirtt.icelib.report.generalquote.generic;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.report.generalquote.GeneralQuote;

/**
 * Stand-in for the application under test: the generic furniture quote.
 */
public class GenericQuote extends GeneralQuote
{
	public GenericQuote(Solution solution)
	{
		super(solution);
	}
}

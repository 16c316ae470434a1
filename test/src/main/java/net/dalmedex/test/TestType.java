package net.dalmedex.test;

/**
 * Declaration order sets each constant's ordinal, so reorder only when nothing relies on ordinals.
 */
public enum TestType
{
    /** CreateReport (CreateQuote, Load/company, Reports) */
    REPORT,

    /** CreateQuote (Quotes) for DXF and DWG Files. */
    QUOTE,

    /** All tests that Modify generate new source. */
    MODIFIED,
    
    /** Generate a one-page report summary of each schedule category. */
    SCHEDULESUMMARY,
    
    /** Generate a full report of each schedule category. */
    SCHEDULEDETAILS
}

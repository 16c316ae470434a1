/*
 * Unit tests that fix the behaviour of two text helpers in RecoverableErrorDialog.
 * getShortErrorString shortens a newline-separated error message for display, and nthOccurrence
 * finds the index of a repeated character. The expected strings show what getShortErrorString
 * does: a count above one adds an "N errors:" heading line, at most the first two message lines
 * are kept, overlong text is cut, and "..." marks any cut.
 */
package net.dalmedex.test.icebox.log;

import junit.framework.TestCase;

import net.dirtt.icebox.log.reporter.RecoverableErrorDialog;

public class RecoverableErrorDialogTest extends TestCase {

	/**
	 * With exactly two lines and a count of 2 nothing is cut, so the result is just the heading
	 * followed by the unchanged message.
	 */
	public void testGetShortErrorMessage() {
		String result = RecoverableErrorDialog.getShortErrorString("foo\nMessage", 2);
		assertEquals("String should be", "2 errors:\nfoo\nMessage", result);
	}

	/**
	 * Five input lines are reduced to the first two, and "..." is attached directly after the
	 * second line with no newline before it.
	 */
	public void testGetShortErrorMessageTruncateLines() {
		String result = RecoverableErrorDialog.getShortErrorString("foo\nMessage\naaa\nbbb\nccc", 5);
		assertEquals("String should be", "5 errors:\nfoo\nMessage...", result);
	}

	/**
	 * The two kept lines are long but still fit under the length cap, so only the two-line limit
	 * applies here.
	 */
	public void testGetShortErrorMessageTruncateLongLines() {
		String result = RecoverableErrorDialog.getShortErrorString("foore wret wtrwrgwrgdgsdgf sfdg sdg\nMessage sdfg sdfgs fdg sfdgsd gf\naaaqew qewr qewr qrqwerqw qwer qwer qrqwreqwer \n qewr qewr qwer qwer qwer ewr qwrqrbbb\ncc qwer qrewq ewr qewr qre rec", 5);
		assertEquals("String should be", "5 errors:\nfoore wret wtrwrgwrgdgsdgf sfdg sdg\nMessage sdfg sdfgs fdg sfdgsd gf...", result);
	}

	/**
	 * The first line alone exceeds the length cap, so the result is cut mid-line and the second
	 * line never appears; the cap therefore applies to the kept text as a whole, not line by line.
	 */
	public void testGetShortErrorMessageLongLines() {
		String result = RecoverableErrorDialog.getShortErrorString("This is an error 123445345 234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436\nThis is an error 123445345 234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436\nThis is an error 123445345 234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436\nThis is an error 123445345 234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436", 4);
		assertEquals("String should be", "4 errors:\nThis is an error 123445345 234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 54365436354...", result);
	}

	/**
	 * The first two lines are short, so the line limit cuts before the very long fourth line is
	 * reached; the trailing space of the second line survives in front of "...".
	 */
	public void testGetShortErrorMessageLongLines2() {
		String result = RecoverableErrorDialog.getShortErrorString("1This is an error 123445345 \n2This is an error 123445345 \n3This is an error 123445345 \n4 234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436\nfgsdfg", 4);
		assertEquals("String should be", "4 errors:\n1This is an error 123445345 \n2This is an error 123445345 ...", result);
	}

	/**
	 * A count of 1 drops the "N errors:" heading, and a short single line comes back unchanged.
	 */
	public void testGetShortErrorMessageOneLine() {
		String result = RecoverableErrorDialog.getShortErrorString("This is an error", 1);
		assertEquals("String should be", "This is an error", result);
	}

	/**
	 * Even without a heading, a single long line is still cut at the length cap and ends in "...".
	 */
	public void testGetShortErrorMessageOneLongLine() {
		String result = RecoverableErrorDialog.getShortErrorString("This is an error 123445345 234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436", 1);
		assertEquals("String should be", "This is an error 123445345 234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 654363546 345635463546 3546543634565436234532455464 345643565436 543654365436 54365634565436 543654363546 5436345 ...", result);
	}

	/**
	 * Indices are zero-based: in "foo bar 1 test" the '1' follows eight characters, so it sits at
	 * 8.
	 */
	public void testNthOccurenceOneOccurence() {
		int result = RecoverableErrorDialog.nthOccurrence("foo bar 1 test", '1', 1);
		assertEquals("nth occurence should be at 8th pos", result, 8);
	}

	/**
	 * The '1' characters sit at 8, 15, 22 and 31, so the third occurrence is at 22.
	 */
	public void testNthOccurenceThirdOccurence() {
		int result = RecoverableErrorDialog.nthOccurrence("foo bar 1 test 1 dfgs 1 sdgfdg 1", '1', 3);
		assertEquals("3rd occurence should be at 22nd pos", result, 22);
	}

	/**
	 * A character that is absent from the string yields -1 whatever occurrence is requested.
	 */
	public void testNthOccurenceNoOccurence() {
		int result = RecoverableErrorDialog.nthOccurrence("foo bar 1 test 1 dfgs 1 sdgfdg 1", '7', 3);
		assertEquals("nth occurence should be at -1th pos", result, -1);
	}

}

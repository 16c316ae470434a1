/*
 * JUnit 3 TestSuite whose constructors pass straight through to TestSuite, plus a private routine
 * that admits one reflected method as a test. A method counts as a test when its name starts with
 * "test", it takes no parameters and it returns void. Public ones are added once by name, and
 * non-public ones become a failing warning test.
 */
package net.dalmedex.test.icelib;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class FileLoadingTestSuite extends TestSuite
{

	public FileLoadingTestSuite()
	{
	}

	public FileLoadingTestSuite( Class theClass, String name )
	{
		super( theClass, name );
	}

	public FileLoadingTestSuite( Class theClass )
	{
		super( theClass );
	}

	public FileLoadingTestSuite( String name )
	{
		super( name );
	}

	public static void main( String[] args )
	{
	}

	private void addTestMethod( Method m, Vector names, Class theClass )
	{
		String name = m.getName();
		// The names vector records methods already added, so a second method with the same name is
		// skipped.
		if( names.contains( name ) ) { return; }

		if( !isPublicTestMethod( m ) )
		{
			// Non-public methods shaped like tests are reported rather than silently dropped; all
			// other methods are ignored.
			if( isTestMethod( m ) )
			{
				addTest( createWarning("Test method isn't public: "+ m.getName()));
			}
			return;
		}
		names.addElement(name);
		addTest(createTest(theClass, name));
	}

	private boolean isPublicTestMethod( Method m )
	{
		if( isTestMethod(m) && Modifier.isPublic(m.getModifiers())) { return true; }
		return false;
	}

	private boolean isTestMethod( Method m )
	{
		String name = m.getName();
		Class[] parameters = m.getParameterTypes();
		Class returnType = m.getReturnType();
		if( parameters.length == 0 && name.startsWith("test") && returnType.equals( Void.TYPE ) ) { return true; }
		return false;
	}

	/**
	 * Creates a test that fails with the given message.
	 */
	private static Test createWarning(final String message)
	{
		// The warning is an anonymous TestCase named "warning" that fails with the message, so the
		// problem shows up in the results.
		return new TestCase("warning") { protected void runTest() { fail(message); } };
	}

}

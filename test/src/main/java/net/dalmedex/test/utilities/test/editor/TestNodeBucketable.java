/*
 * Lets a test node be sorted into a bucket by its status.
 */
package net.dalmedex.test.utilities.test.editor;

import java.io.File;

public interface TestNodeBucketable
{

	int getTestStatus( );

	File getFile( );
}

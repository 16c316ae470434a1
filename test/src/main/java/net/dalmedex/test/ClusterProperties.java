/*
 * Loads key/value settings from cluster.properties under the user's home folder when constructed,
 * then serves them through typed getters. Port getters turn bad or absent values into IOException,
 * and the job folder resolves against the parent of the working directory.
 */
package net.dalmedex.test;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads the cluster properties.
 */
public class ClusterProperties extends Properties
{
	private static final long serialVersionUID = 3133845156019711548L;
	// Users registration profile, relative to the user's home folder.
	private static final String ICE_REG_PATH = "Ice_Registration/cluster.properties";
	
	/**
	 * The file is read once here, so later edits to it are not seen by this instance; a missing
	 * file makes construction throw.
	 */
	public ClusterProperties() throws IOException
	{
		File clusterProperties = getClusterProperties();
		FileReader reader = new FileReader(clusterProperties);
		this.load(reader);
		reader.close();
	}
	
	/**
	 * An absent "master.port" key hands null to parseInt, which also throws NumberFormatException
	 * and so surfaces as IOException.
	 */
	public int getMasterPort() throws IOException
	{
		try
		{
			return Integer.parseInt(this.getProperty("master.port"));
		}
		catch (NumberFormatException nfe)
		{
			throw new IOException("Invalid port number", nfe);
		}
	}
	
	public String getMasterHostName()
	{
		return this.getProperty("master.ip");
	}
	
	public int getConsolePort() throws IOException
	{
		try
		{
			return Integer.parseInt(this.getProperty("console.port"));
		}
		catch (NumberFormatException nfe)
		{
			throw new IOException("Invalid port number", nfe);
		}
	}
	
	public File getJobFolder()
	{
		return new File(getRepositoryRootFolder(), this.getProperty("master.jobs"));
	}
	
	private File getClusterProperties()
	{
		File clusterProperties = new File(System.getProperty("user.home"), ICE_REG_PATH);
		return clusterProperties;
	}
	
	/**
	 * The parent of the working directory; run from "/repo/test", this gives "/repo".
	 */
	public static File getRepositoryRootFolder()
	{
		return new File("").getAbsoluteFile().getParentFile();
	}
}

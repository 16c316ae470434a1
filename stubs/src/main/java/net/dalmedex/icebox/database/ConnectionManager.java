package net.dalmedex.icebox.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the application under test: JDBC connections to the named databases, each opened
 * as url + host + "/" + name.
 */
public class ConnectionManager
{
	private String url;
	private String host;
	private String username;
	private String password;
	private Map<String, Connection> connections = new LinkedHashMap<String, Connection>();

	public ConnectionManager(String driver, String url, String host, String username, String password)
			throws ClassNotFoundException
	{
		Class.forName(driver);
		this.url = url;
		this.host = host;
		this.username = username;
		this.password = password;
	}

	/**
	 * @param databases comma-separated database names
	 */
	public void connect(String databases) throws SQLException
	{
		for (String name : databases.split(","))
		{
			name = name.trim();
			if (!name.isEmpty())
				connections.put(name, DriverManager.getConnection(url + host + "/" + name, username, password));
		}
	}

	public Collection<String> getConnectedDatabases()
	{
		return connections.keySet();
	}

	public Statement leaseStatement(String dbName) throws SQLException
	{
		return connections.get(dbName).createStatement();
	}

	public void returnStatement(String dbName, Statement statement) throws SQLException
	{
		if (statement != null)
			statement.close();
	}

	public void disconnect(String dbName) throws SQLException
	{
		Connection connection = connections.get(dbName);
		if (connection != null)
			connection.close();
	}
}

package net.dirtt.icelib.main;

import java.util.Date;

import net.dalmedex.icebox.dataimport.sif.CatalogBroker;

/**
 * Stand-in for the application under test: a product catalog; its produce code is its name.
 */
public class Catalog
{
	private String name;
	private Date version;

	public Catalog(String catalogName, Date version)
	{
		this.name = catalogName;
		this.version = version;
	}

	public CatalogBroker getBroker()
	{
		return new CatalogBroker();
	}

	public Date getVersion()
	{
		return version;
	}

	public String getProduceCode()
	{
		return name;
	}
}

package net.dalmedex.test.utilities.test.editor.supplementarytestdata;

public class SupplementaryTestDataConstants {

	/**
	 * Token names for DataKey.addToken and getTokenValue; they must match exactly.
	 */
	public static final String PART_NUMBER_TOKEN_NAME = "PartNumber";
	public static final String MANUFACTURER_CODE_TOKEN_NAME = "ManufacturerCode";
	public static final String CATALOG_CODE_TOKEN_NAME = "CatalogCode";
	
	// Static class, shouldn't be able to be instantiated
	private SupplementaryTestDataConstants() {
		
	}
}

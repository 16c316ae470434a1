/*
 * Walks the world type tree and writes a pipe-delimited listing of each top-level type whose
 * entity class passes isTypeVisible. Each type is printed with its possible options (id,
 * description, Cost attribute) and then, recursively, each option's child types. Output goes to a
 * file picked in a chooser, or to System.out if none is picked or the file cannot be opened. The
 * constructor does the whole run, and the stream field it sets must be ready before traverseBranch
 * is called.
 */
package net.dalmedex.test.dataTests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import net.dirtt.IceApp;
import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icelib.constants.IceBoxConfiguration;
import net.dirtt.icelib.filehandling.FileFilters.CSVFileFilter;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeObject;
import net.dirtt.icelib.main.TypeableEntity;
import net.dirtt.utilities.IceFileUtilities;
import net.dalmedex.industry.walls.tiles.GenericTile;

import org.apache.log4j.PropertyConfigurator;

public final class MaterialLimitTest {
    
    /**
     * Output target read by traverseBranch; it starts as System.out and is replaced only when the
     * chosen file opens.
     */
    PrintStream stream;
    
    public static void main(String [] args) {
	PropertyConfigurator.configure(IceBoxApp.LOG_CONFIG);
	new MaterialLimitTest();
    }

    public MaterialLimitTest() {
	Solution.initWorld();
	HashMap worldTypes = Solution.getWorldTypes();
	// The world types are populated on demand; if the map is still null after populateTree, the
	// TreeMap constructor below throws.
	if (worldTypes == null){
	    Solution.populateTree();
	    worldTypes = Solution.getWorldTypes();
	}
	
	// Copying into a TreeMap orders the types by key, so the listing comes out in the same order
	// on every run.
	TreeMap treeMap = new TreeMap(worldTypes);
	
	stream = System.out;
	FileOutputStream outStream = null;
	CSVFileFilter cff = new CSVFileFilter();
	File csvFile = IceFileUtilities.pickFileUsingChooser(cff, IceApp.getAMainWindow());
	if (csvFile != null) {
	    try {
		outStream = new FileOutputStream(csvFile);
		stream = new PrintStream(outStream);
	    } catch (IOException e) {
		IceApp.showLogMessage("Error writing to file, using ICE log for output.\nIs the file open in another application?");
	    }
	}
	
	System.out.println("Iterating...");
	
	for (Iterator iter = treeMap.values().iterator(); iter.hasNext();) {
	    
	    TypeObject firstLayerTypeObject = (TypeObject) iter.next();
	    
		if (isTypeVisible(firstLayerTypeObject)) {
		    traverseBranch (firstLayerTypeObject);
		}

	}
	// A chosen file is closed once every type is written.
	if (stream != System.out) {
	    stream.close();
	}
	System.out.println("Done");
    }
    
    public boolean isTypeVisible(TypeObject t) {
	Class objectClass = t.getEntityClass();
	System.out.println(objectClass);
	// The test runs from the entity class toward GenericTile, so it is true for GenericTile itself
	// or any of its superclasses or interfaces, but false for a subclass of GenericTile.
	return objectClass.isAssignableFrom(GenericTile.class);
	
    } 
    
    /**
     * There is no visited set, so a type reachable through two options is printed once for each
     * path that reaches it.
     */
    public void traverseBranch(TypeObject t) {
	
	// Iterates over a new Vector built from the possible options rather than over the type's own
	// collection.
	Vector optionVector = new Vector(t.getPossibleOptionVector());

	stream.println("Type:" + t);
	
	for (int i = 0; i < optionVector.size(); i++) {
	    OptionObject option = (OptionObject) optionVector.get(i);
	    stream.print(option.getId());
	    stream.print("|" + option.getDescription());
	    stream.print("|" + option.getAttributeValueAsString("Cost"));
	    
	    stream.println();
	    for (int j = 0; j < option.sizeOfTypeList(); j++) {
		TypeObject type = option.getType(j);
		option.getRequiredChildTypeContainer(j);
		
		traverseBranch (type);
	    }
	}
    }
    
    /**
     * Rows begin with "|" so the SelectedEntity column of printHeaderRow stays empty under the
     * entity description line; typeable nodes print cost details, and the last column is Count
     * times RCS.
     */
    private static void printEntityRow(EntityObject entity, PrintStream stream) {
	stream.println(entity.getDescription());
	for (Enumeration e = entity.breadthFirstEnumeration(); e.hasMoreElements();) {
	    EntityObject ent = (EntityObject) e.nextElement();
	    if (ent instanceof TypeableEntity) {
		TypeableEntity typeable = (TypeableEntity)ent;
		TypeableEntity.CostInfoContainer info = new TypeableEntity.CostInfoContainer();
	    	typeable.addExtraQuoteInfo(info);
	    	String desc = typeable.getDescription();
	    	String rawMatID = typeable.getRawMaterialId();
	    	String currency = typeable.getCostCurrency();
	    	stream.println("|" +
	    		info.ext_option + 
	    		"|" + desc + 
	    		"|" + rawMatID + 
	    		"|" + info.ext_class +
	    		"|" + info.ext_CostPerUnit +
	    		"|" + currency  +
	    		"|" + info.ext_BaseCostPerUnit + 
	    		"|" + info.ext_Quantity +
	    		"|" + info.ext_DisplayQuantitySmall +
	    		"|" + info.ext_UnitsName +
	    		"|" + info.ext_DisplayQuantityLarge +
	    		"|" + info.ext_DisplayUnits +
	    		"|" + info.ext_Cost + 
	    		"|" + info.ext_MaterialFactor + 
	    		"|" + info.ext_WasteFactor +
	    		"|" + info.ext_DisplayWasteFactor +
	    		"|" + info.ext_IndirectFactorAmount +
	    		"|" + info.ext_IndirectFactorMultiplier +
	    		"|" + info.ext_IndirectComment +
	    		"|" + info.ext_Premium + 
	    		"|" + info.ext_SFN +
	    		"|" + info.ext_DealerMarkup + 
	    		"|" + info.ext_DealerPoints + 
	    		"|" + info.ext_RCS + 
	    		"|" + info.ext_Count + 
	    		"|" + (info.ext_Count * info.ext_RCS));
	    	
	    } else {
	    	// Nodes that are not TypeableEntity have no cost info, so only id and description are
	    	// written.
	    	stream.println("|" + ent.getId() + "|" + ent.getDescription());
	    }
	}
	stream.println();
    }

    /**
     * Column names follow the field order of printEntityRow, and the base cost heading carries the
     * home ISO currency code.
     */
    private static void printHeaderRow(PrintStream stream) {
	stream.println(
		"SelectedEntity|" + 
		"Option|" + 
		"desc|" + 
		"rawMatID|" + 
		"ext_class|" + 
		"DBCostPerUnit|" +
		"Currency|" + 
		"BaseCostPerUnit(" + IceBoxConfiguration.getISOHomeCurrency() + ")|" + 
		"Quantity|" + 
		"DisplayQuantitySmall|" +
		"UnitsName|" + 
		"DisplayQuantityLarge|" +
		"DisplayUnits|" + 
		"Cost|" + 
		"MaterialFactor|" + 
		"WasteFactor|" +
		"DisplayWasteFactor|" +
		"IndirectFactorAmount|" + 
		"IndirectFactorMultiplier|" +
		"IndirectComment|" +
		"Premium|" + 
		"SFN|" + 
		"DealerMarkup|" + 
		"DealerPoints|" + 
		"RCS|" +
		"Count|" + 
		"Extended RCS");
    }
}

/*
 * Loads one XML file into a DOM document and scores how far a generated document differs from a
 * baseline. compareTo first pairs child nodes by position, and only when that finds differences
 * does it redo the comparison, pairing every base child with every same-named generated child. At
 * each level a mismatch in the node's own value adds one, child results go into an XMLQualityMap,
 * and the map then calculates that level's quality. Baseline nodes whose paths are in the
 * ExcludesList skip the value check.
 */
package net.dalmedex.test.reports.testXMLCompare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.dirtt.IceApp;
import net.dirtt.utilities.IceFileUtilities;
import net.dalmedex.icebox.utilities.IceProgressManager;

import org.apache.log4j.Logger;
import org.apache.xerces.dom.AttributeMap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLCheck {

	private static Logger logger = Logger.getLogger(XMLCheck.class);
	private File file;
	private String testName = "";
	private String failureLog = "";
	private String failureShortReason = "";
	private ExcludesList excludes;
	/**
	 * Package-visible so compareTo can read the baseline's document; it stays null when loading
	 * fails.
	 */
	Document xmlDoc;
	public final static String commentString = "#";

	public XMLCheck(File xmlFile, String testName, ExcludesList excludes) {
		file = xmlFile;
		this.testName = testName;
		this.excludes = excludes;
		// Parsing happens in the constructor, so each XMLCheck reads its file once.
		getData();
	}

	private void getData() {
		// The status window is hidden after the try, including when one of the caught exceptions
		// occurred.
		IceProgressManager.startProgressStatus("Loading XML", 100, IceProgressManager.ICEProgressStatusOwnerID.XML_COMPARE);
		try (InputStream input = IceFileUtilities.openStreamToFile(file)) {
			DocumentBuilderFactory factory = IceApp.getDocumentBuilderFactory();
			factory.setNamespaceAware(true);
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			xmlDoc = builder.parse(input);
		} catch (ParserConfigurationException e) {
			logger.error("Unable to load " + file, e);
		} catch (FileNotFoundException e) {
			logger.error("Unable to load " + file, e);
		} catch (SAXException e) {
			logger.error("Unable to load " + file, e);
		} catch (IOException e) {
			logger.error("Unable to load " + file, e);
		}
		IceProgressManager.hideStatusWindow(IceProgressManager.ICEProgressStatusOwnerID.XML_COMPARE);
	}

	public String getTestName() {
		return testName;
	}

	/**
	 * Compares this generated document against the baseline document
	 * 
	 * @param baseLine
	 * @return
	 */
	public XMLQualityMap compareTo(XMLCheck baseLine) {
		Document baseDoc = baseLine.xmlDoc;
		Document genDoc = xmlDoc;
		// The positional pass runs first; a quality above zero makes the name-matched all-to-all
		// pass replace its result.
		XMLQualityMap mapping = compareNodes(baseDoc, genDoc, false);
		if (mapping.getQuality() > 0) {
			mapping = compareNodes(baseDoc, genDoc, true);
		}
		return mapping;
	}

	/**
	 * Recursively compares all the nodes
	 * 
	 * @param baseNode
	 * @param genNode
	 * @param checkAgainstAll
	 * @return
	 */
	public XMLQualityMap compareNodes(Node baseNode, Node genNode, boolean checkAgainstAll) {
		// The child counts come from the full child lists, so text and whitespace nodes are paired
		// and scored as well.
		int currentQuality = 0;
		NodeList baseChildren = baseNode.getChildNodes();
		NodeList genChildren = genNode.getChildNodes();
		int baseNodeChildCount = getChildCount(baseNode);
		int genNodeChildCount = getChildCount(genNode);
		XMLQualityMap mapping = new XMLQualityMap(baseChildren, baseNodeChildCount, genChildren, genNodeChildCount);

		currentQuality = calculateCurrentQuality(baseNode, genNode, currentQuality, mapping);
		// The flag is passed down unchanged, so the all-to-all pairing applies to the whole
		// subtree below.
		if (checkAgainstAll) {
			calculateQualityAllGenToAllBase(baseChildren, genChildren, baseNodeChildCount, genNodeChildCount, mapping);
		} else {
			calculateQualityAllGenToOneBase(baseChildren, genChildren, genNodeChildCount, mapping);
		}

		mapping.addQuality(currentQuality);
		mapping.calculateQuality();
		return mapping;
	}

	/**
	 * This only uses the difference in values not names
	 * 
	 * @param baseNode
	 * @param genNode
	 * @param currentQuality
	 * @param mapping
	 * @return
	 */
	private int calculateCurrentQuality(Node baseNode, Node genNode, int currentQuality, XMLQualityMap mapping) {
		// No value is compared at all when excludes is null, and exclusion is decided by the
		// baseline node's path only.
		if ((baseNode != null) && (genNode != null) && (excludes != null) && (!excludes.contains(baseNode))) {
			String baseText = baseNode.getNodeValue();
			String genText = genNode.getNodeValue();
			// Element and document nodes have a null DOM value, so only text-like nodes are
			// compared; a null generated value against a non-null baseline counts as a difference,
			// but the reverse does not.
			if ((baseText != null) && (!baseText.equals(genText))) {
				String s = "\nGenerated node differs from baseline:\n" + getPathToRoot(baseNode) + "\n";
				s += "Base Value: " + baseText + "\n";
				s += "Gen  Value: " + genText + "\n\n";
				mapping.setNodeError(s);
				currentQuality++;
			}
		}
		return currentQuality;
	}

	/**
	 * Calculate quality of all Gen nodes against all Base nodes
	 * 
	 * @param baseChildren
	 * @param genChildren
	 * @param baseNodeChildCount
	 * @param genNodeChildCount
	 * @param mapping
	 */
	private void calculateQualityAllGenToAllBase(NodeList baseChildren, NodeList genChildren, int baseNodeChildCount, int genNodeChildCount, XMLQualityMap mapping) {
		// Every base child is tried against every generated child, so the cost grows with the
		// product of the counts; only same-named pairs are compared and stored at (i, j), and one
		// base child may get several matches.
		for (int i = 0; i < baseNodeChildCount; i++) {
			for (int j = 0; j < genNodeChildCount; j++) {
				Node baseChild = baseChildren.item(i);
				Node genChild = genChildren.item(j);
				XMLQualityMap submap = null;
				if (baseChild.getNodeName().equals(genChild.getNodeName())) {
					submap = compareNodes(baseChild, genChild, true);
					mapping.set(i, j, submap);
				}
			}
		}
	}

	/**
	 * For each Gen node check against corresponding Base
	 * 
	 * @param baseChildren
	 * @param genChildren
	 * @param genNodeChildCount
	 * @param mapping
	 */
	private void calculateQualityAllGenToOneBase(NodeList baseChildren, NodeList genChildren, int genNodeChildCount, XMLQualityMap mapping) {
		// Only the generated children's indices are walked: base children past the generated count
		// are never visited, and indices past the base count give null from item and are skipped.
		for (int i = 0; i < genNodeChildCount; i++) {
			Node baseChild = baseChildren.item(i);
			Node genChild = genChildren.item(i);
			XMLQualityMap submap = null;
			if (genChild != null && baseChild != null) {
				if (genChild.getNodeName().equals(baseChild.getNodeName())) {
					submap = compareNodes(baseChild, genChild, false);
					mapping.set(i, i, submap);
				}
			}
		}
	}

	/**
	 * Builds a root-first listing with one line per ancestor, showing name, attributes and value,
	 * each line indented one tab deeper; a text node in b in root a gives lines for #document, a,
	 * b and #text.
	 */
	private String getPathToRoot(Node baseChild) {
		Stack<Node> stack = new Stack<Node>();
		Node n = baseChild;
		while (n != null) {
			stack.add(n);
			n = n.getParentNode();
		}
		// Now have a LIFO list of all nodes including this one.
		// Print beginning with the top node and include attrs and values.
		StringBuffer sb = new StringBuffer();
		String prefix = "-   ", tab = "   ";
		while (stack.size() > 0) {
			n = stack.pop();
			// getAttributes returns null for non-element nodes, so those print with no attributes.
			AttributeMap attributes = (AttributeMap) n.getAttributes();
			String attributeString = "";
			if (attributes != null) {
				for (int i = 0; i < attributes.getLength(); i++) {
					attributeString += attributes.item(i) + " ";
				}
			}
			sb.append(prefix + n.getNodeName() + " " + attributeString + " : " + n.getNodeValue() + "\n");
			prefix += tab;
		}
		// The buffer is empty only when the starting node is null.
		if (sb.length() == 0)
			sb.append("NULL");
		return sb.toString();
	}

	private int getChildCount(Node node) {
		return node.getChildNodes().getLength();
	}

	public String getFailureReason() {
		return failureShortReason;
	}

	public String getFailureLog() {
		return failureLog;
	}

}

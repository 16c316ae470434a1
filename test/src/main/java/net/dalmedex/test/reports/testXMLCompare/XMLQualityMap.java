/*
 * Scores how well the children of a base node match the children of a generated node, where a
 * lower quality number means fewer mismatches. A caller fills a grid of child-pair sub-maps with
 * set, and each sub-map must be scored before calculateQuality runs. calculateQuality then pairs
 * children one-to-one, greedily taking the lowest score each time, and adds one for every base
 * child left unpaired. getUnmatchedNodes and logFailures read the picked flags that this leaves in
 * the grid, and printMapping prints the scores as a table.
 */
package net.dalmedex.test.reports.testXMLCompare;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Used to determine the quality (I.E. node match/mis-match count) of two given node lists.
 * </p>
 * 
 */
public class XMLQualityMap {
	// The submaps is really a two-dimensional array that will contain qualityMaps when the original qualityMap's
	// baseList had nodes that further needed to be compared against the genList in some way.
	private XMLQualityMap[][] submaps;
	private NodeList baseList;
	private NodeList genList;
	/**
	 * Accumulated mismatch score, where 0 means a full match; it changes only through addQuality.
	 */
	private int quality = 0;
	private int baseNodeChildCount;
	private int genNodeChildCount;
	/**
	 * Set by the parent map when this cell is chosen as a pairing; unpicked cells that survive
	 * mark pairings still open.
	 */
	private boolean picked = false;
	private String nodeError = null;
	
	public XMLQualityMap(NodeList baseList, int baseNodeChildCount, NodeList genList, int genNodeChildCount) {
		this.baseList = baseList;
		this.genList = genList;
		this.baseNodeChildCount = baseNodeChildCount;
		this.genNodeChildCount = genNodeChildCount;
		// Rows are base children and columns are generated children; a cell stays null until set
		// fills it, and a null cell counts as no possible pairing.
		this.submaps = new XMLQualityMap[baseNodeChildCount][genNodeChildCount];
	}
	
	/**
	 * Indexes outside the sizes given to the constructor throw ArrayIndexOutOfBoundsException.
	 */
	public void set(int i, int j, XMLQualityMap submap) {
		this.submaps[i][j] = submap;
	}
	
	/**
	 * Each pass picks the unpicked cell with the lowest score and adds that score to the total. It
	 * then destroys every other cell in the same row and column, so each child on either side is
	 * paired at most once. Example: with scores [[0,3],[2,5]], the first pass picks (0,0) for 0
	 * and drops (1,0) and (0,1). The second pass picks (1,1) for 5, no base row is left unpaired,
	 * and quality grows by 5.
	 */
	public void calculateQuality() {
		int totalQuality = 0;
		int currentMin = 0;
		
		while (!qualityCalcDone()) {
			int minQuality = Integer.MAX_VALUE;
			int minI = -1;
			int minJ = -1;
			
			// Find the next best match based on the quality scores of the submaps.
			mainSearch: for (int i=0; i < baseNodeChildCount; i++) {
				for (int j=0; j < genNodeChildCount; j++) {
					if (this.submaps[i][j] != null && !this.submaps[i][j].isPicked()) {
						int q = this.submaps[i][j].getQuality();
						if (q < minQuality) {
							minQuality = q;
							minI = i;
							minJ = j;
							// Every remaining score was already a candidate when the previous
							// minimum was picked, so a score equal to it cannot be beaten and the
							// scan can stop; the first pass stops on 0.
							if (q == currentMin) {
								break mainSearch;
							}
						}
					}
				}
			}
			
			// MAX_VALUE still here means no unpicked cell was found on this pass.
			if (minQuality != Integer.MAX_VALUE) {
				currentMin = minQuality;
				this.submaps[minI][minJ].setPicked();
				totalQuality += minQuality;
				
				for (int i=0; i < baseNodeChildCount; i++) {
					if (i != minI && this.submaps[i][minJ] != null) {
						this.submaps[i][minJ].destroy();
						this.submaps[i][minJ] = null;
					}
				}
				
				for (int j=0; j < genNodeChildCount; j++) {
					if (j != minJ && this.submaps[minI][j] != null) {
						this.submaps[minI][j].destroy();
						this.submaps[minI][j] = null;
					}
				}
			}
		}
		
		// Get the count for the unmatched nodes and add it to the quality.
		totalQuality += getUnmatchedNodes().size();
		this.addQuality(totalQuality);
	}
	
	/**
	 * Returns, in base order, the base children whose row holds no picked cell; called before
	 * calculateQuality, it returns every base child.
	 */
	public Vector<Node> getUnmatchedNodes() {
		Vector<Node> unpickedNodes = new Vector<Node>();
		for (int i=0; i < baseNodeChildCount; i++) {
			boolean hasPicked = false;
			for (int j=0; j < genNodeChildCount; j++) {
				if (this.submaps[i][j] != null && this.submaps[i][j].isPicked()) {
					hasPicked = true;
					break;
				}
			}
			
			if (!hasPicked) {
				unpickedNodes.add(this.baseList.item(i));
			}
		}
		
		return unpickedNodes;
	}
	
	/**
	 * Recursively clears the whole subtree below a rejected cell and drops its node lists.
	 */
	private void destroy() {
		for (int i=0; i < baseNodeChildCount; i++) {
			for (int j=0; j < genNodeChildCount; j++) {
				if (this.submaps[i][j] != null) {
					this.submaps[i][j].destroy();
					this.submaps[i][j] = null;
				}
			}
		}
		
		this.baseList = null;
		this.genList = null;
	}
	
	private void setPicked() {
		this.picked = true;
	}
	
	/**
	 * Done once no non-null cell remains unpicked; an empty grid is done at once.
	 */
	private boolean qualityCalcDone() {
		for (int i=0; i < baseNodeChildCount; i++) {
			for (int j=0; j < genNodeChildCount; j++) {
				if (this.submaps[i][j] != null && !this.submaps[i][j].isPicked()) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	private boolean isPicked() {
		return this.picked;
	}
	
	public int getQuality() {
		return this.quality;
	}

	public void addQuality(int currentQuality) {
		this.quality += currentQuality;
	}
	
	/**
	 * Pads s on the left with spaces, 14 minus half its length, then pads or cuts it to 28
	 * characters and appends a separator; for example, "ab" gets 13 leading spaces.
	 */
	private String center(String s) {
		  String blanks = "              ";
		  
		  int len = s.length();
		  int blankLen = blanks.length();
		  if (blankLen > len / 2) {
		    s = blanks.substring(len/2) + s;
		  }

		  s += blanks;
		  s = s.substring(0, blankLen*2);

		  return s + " | ";
	}
	
	/**
	 * Prints a header row of generated nodes, then one row per base node showing each cell's
	 * score, or Null for an empty or destroyed cell.
	 */
	public void printMapping() {
		int baseCount = this.baseList.getLength();
		int genCount = this.genList.getLength();
		StringBuffer []sb = new StringBuffer[baseCount + 1];
		
		sb[0] = new StringBuffer();
		sb[0].append(center(""));
		
		int j;
		for (j=0; j < genCount; j++) {
			sb[0].append(center(this.genList.item(j).toString()));
		}
		
		for (int i=0; i < baseCount; i++) {
			sb[i+1] = new StringBuffer();
			sb[i+1].append(center(this.baseList.item(i).toString()));
			
			for (j=0; j < genCount; j++) {
				String mapString = (this.submaps[i][j] != null) ? "" + this.submaps[i][j].getQuality() : "Null";
				sb[i+1].append(center(mapString));
			}
		}
		
		for (int i=0; i < sb.length; i++) {
			System.out.println(sb[i].toString());
		}
		
		System.out.println("");
	}
	
	/**
	 * Relies on picked flags, so it should run after calculateQuality; it descends only into
	 * paired children whose score is above zero.
	 */
	public void logFailures(StringBuffer sb) {
		if (nodeError != null) {
			sb.append(nodeError);
		}
		
		for (int i=0; i < baseNodeChildCount; i++) {
			Node baseNode = this.baseList.item(i);
			XMLQualityMap compareMap = getMapFor(i);
			
			if (compareMap == null) {
				sb.append("\nBaseNode couldn't find match: " + baseNode + "\n");
			}
			else if (compareMap.getQuality() > 0) {
				compareMap.logFailures(sb);
			}
		}
	}
	
	private XMLQualityMap getMapFor(int i) {
		for (int j=0; j < genNodeChildCount; j++) {
			if (this.submaps[i][j] != null && this.submaps[i][j].isPicked()) {
				return this.submaps[i][j];
			}
		}
		
		return null;
	}

	public void setNodeError(String nodeError) {
		this.nodeError = nodeError;
	}
	
}

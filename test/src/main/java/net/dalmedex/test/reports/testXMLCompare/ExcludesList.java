/*
 * Set of DOM node paths to leave out of value comparison, loaded from a file holding one
 * colon-separated path per line, written from the document root down. Each line is reversed at
 * load, so a node matches by plain string equality with the leaf-first path that getPathToRoot
 * builds.
 */
package net.dalmedex.test.reports.testXMLCompare;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import net.dirtt.utilities.IceFileUtilities;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class ExcludesList{
	Vector<String> paths = new Vector<String>();
	private Logger logger = Logger.getLogger(ExcludesList.class);

	public ExcludesList(File excludeFile){
		try{
			Iterator<String> strings = IceFileUtilities.getFileLineIterator(excludeFile);
			while(strings.hasNext()){
				String str = strings.next();
				String[] strs = str.split(":");
				// The line #document:a:b is stored as b:a:#document, which is the path
				// getPathToRoot gives for element b inside root element a, because the DOM
				// document node is named #document.
				paths.add(reverse(strs));
			}
		} catch(IOException e){
			// A read failure is only logged at debug level; lines read before it stay in the list.
			logger.debug("IOException: " + e.getMessage() + " while writing to file: " + excludeFile + " in writeTextFile[FileUtilities]");
		}
	}

	private String reverse(String[] strs){
		StringBuffer sb = new StringBuffer();
		for(int i = strs.length - 1; i >= 0; i--){
			String string = strs[i];
			sb.append(string + ":");
		}
		String s = sb.toString();
		return s.substring(0, s.length() - 1);
	}

	public boolean contains(Node node){
		String nodePath = getPathToRoot(node);
		for(String excludePath : paths){
			if(excludePath.equals(nodePath)){
				return true;
			}
		}
		return false;
	}

	private String getPathToRoot(Node node){
		StringBuffer sb = new StringBuffer();
		Node n = node;
		while(n != null){
			sb.append(n.getNodeName() + ":");
			n = n.getParentNode();
		}
		// Only a null node leaves the buffer empty, giving the path NULL.
		if(sb.length() == 0){
			sb.append("NULL:");
		}
		String s = sb.toString();
		return s.substring(0, s.length() - 1);
	}
}

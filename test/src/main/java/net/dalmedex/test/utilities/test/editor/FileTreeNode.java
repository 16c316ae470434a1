/*
 * Abstract base for nodes in the file test tree. It keeps the file and the viewer and labels the
 * node with the file name. Timing is loaded lazily: getTiming starts a background thread at most
 * once to parse the time log, which stores duration pairs and repaints the viewer. getTotalTime
 * sums those pairs once loading is done. Subclasses supply the popup menu, the double-click
 * behavior and the time log file.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.Color;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import net.dirtt.utilities.EnumerationIterator;
import net.dirtt.utilities.IceFileUtilities;
import net.dirtt.utilities.MathUtilities;
import net.dirtt.utilities.Pair;

public abstract class FileTreeNode extends DefaultMutableTreeNode implements TestTreeNode
{
	private static final long serialVersionUID = -6376470673554117719L;
	protected File file;
	protected FileTree viewer;
	enum TimeStatus {NOTSET, SETTING,  SET}
	TimeStatus timeStatus = TimeStatus.NOTSET;
	protected String timeString = null;
	Vector<Pair<String, Long>> time = new Vector<Pair<String, Long>>();

	public FileTreeNode(File file, FileTree viewer) {
		this.file = file;
		this.viewer = viewer;
	}

	@Override
	public String toString() {
		return file.getName();
	}

	protected String getTiming(){
		// The status moves NOTSET to SETTING to SET. Only the first call starts the loader; calls
		// made before it finishes get the blank placeholder.
		if(timeStatus == TimeStatus.SET)
			return timeString;
		if(timeStatus == TimeStatus.NOTSET)
		{
			// Marked before the thread starts, so repaints in the meantime start no other reader.
			timeStatus = TimeStatus.SETTING;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					timeString = calcTiming();
					timeStatus = TimeStatus.SET;
					getViewer().repaint();
				}
			};
			new Thread(run).start();
		}
	
		return  "                                        ";
	}

	/**
	 * Each line of the form "label, Took: 1234ms" is stored as the pair (label, 1234), and lines
	 * without exactly one separator are skipped. The result is "  -  " plus the summed time in
	 * minutes, or "" when there is no readable log, which is the case for this base class's null
	 * log.
	 */
	protected String calcTiming(){
		String res = "";
		File timinglog = getTimeLogFile();
		if(timinglog != null && timinglog.canRead())
		{
			try
			{
			Iterator<String> iterator = IceFileUtilities.getFileLineIterator(timinglog, 1024);

			while(iterator.hasNext()){
				String line = iterator.next();
				String[] inf = line.split(", Took: ");
				if(inf.length == 2)
				{
					long l  = Long.parseLong(inf[1].replace("ms", ""));
					// Pairs are appended and never cleared; if parsing throws partway, the pairs
					// read so far stay and the result is "".
					time.add(new Pair<String, Long>(inf[0], l));
				}
			}
			
			res += "  -  ";
			res += MathUtilities.millisToMinutes(sumTime());
			}catch(Exception e)
			{
				System.out.println("Automatically Generated Exception Log(FileTreeNode.java,103)[" +  e.getClass() + "]: " + e.getMessage());
				e.printStackTrace();
			}

		}
		return res;
	}

	protected long getTotalTime()
	{
		// Returns 0 until the background parse has marked the timing SET.
		if(timeStatus != TimeStatus.SET)
			return 0;
		return sumTime();
	}

	private long sumTime()
	{
		long total = 0;
		for (Pair<String, Long> t : time)
			total += t.second;
		return total;
	}

	protected File getTimeLogFile() {
		return null;
	}



	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public abstract JPopupMenu getMyPopUpMenu();

	public abstract void doubleClicked();


	public Color getTextColor(){
		return Color.BLACK;
	}
	
	// Iterates over the children as the given type; the class argument only fixes the type.
	public <T> Iterator<T> getChildren(final Class<T> clazz) {
		final Enumeration<T> enumeration = this.<T>children();
		return new EnumerationIterator<T>(enumeration);
	}
	
	public void collectTestNodes(TestNodeBucketer bucketer) {
		// Passes the bucketer down to every child, which collects its own tests.
		Iterator<TestTreeNode> iter = getChildren(TestTreeNode.class);
		while (iter.hasNext()) {
			TestTreeNode treeNode = iter.next();
			treeNode.collectTestNodes(bucketer);
		}
	}

	public FileTree getViewer() {
		return this.viewer;
	}
	
	public boolean isVisible() {
		return true;
	}
	
	protected File getActualFile() {
		return viewer.getActualFile(file);
	}

}

package net.dalmedex.test.icebox.ice2dViewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icebox.canvas2d.Render2D;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeObject;
import net.dirtt.icelib.main.TypeableEntity;
import net.dirtt.icelib.main.WorldTree;
import net.dalmedex.test.IceTestCase;

import org.apache.log4j.Logger;

/**
 * Base class for Render2D tests. It keeps a simulated cursor at (x, y), which move and drag update
 * and which click(), ctrlClick() and rightClick() act on.
 */
public class RenderPanelTest extends IceTestCase {

	private static Logger logger = Logger.getLogger(RenderPanelTest.class);

	///////////////////////////////////////////////////////////////////////////
	// Constants //////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	
	private static final long SLOWPAUSE = 500;
	private static final long FASTPAUSE = 50;
	private static final long SLOWMOVEPAUSE = 100; 
	private static final long FASTMOVEPAUSE = 20; 


	///////////////////////////////////////////////////////////////////////////
	// Members ////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	protected static Render2D renderPanel;
	/**
	 * Shared statically. setUp replaces testableSol for every test, and tearDown nulls
	 * renderPanel, so each setUp builds a new IceBoxApp around the fresh solution.
	 */
	protected static Solution testableSol;

	//Set it to true If you want to see the RenderPanel in action...
	//Debug Purposes Only
	boolean showRenderPanel = false;

	//Set it to true to make the tests much slower but it's easier to see what's going on...
	//Debug Purposes Only
	boolean goSlow = false;

	/**
	 * The cursor position starts at (0, 0) for each test instance and changes only through move,
	 * drag and click(int, int).
	 */
	int x = 0;
	int y = 0;

	///////////////////////////////////////////////////////////////////////////
	// Constructor /////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	public RenderPanelTest(String name) {
		// The frame is hidden and the fast pauses are used.
		this(name, false, false); //Defaults - Do not show canvas & short pauses.
	}

	public RenderPanelTest(String name, boolean showRenderPanel, boolean goSlow) {
		super(name);
		this.showRenderPanel = showRenderPanel;
		this.goSlow = goSlow;
	}

	///////////////////////////////////////////////////////////////////////////
	// SetUp & Tear Down ///////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	@Override
	protected void setUp() throws Exception {
		super.setUp();

		// This must be created before getRenderPanel, because the IceBoxApp is constructed with
		// it.
		testableSol = new Solution();
		// Get the render panel.
		getRenderPanel();
	}

	private void getRenderPanel() {
		// The app is built only when no panel exists. Since tearDown clears it, this normally
		// happens once per test.
		if (renderPanel == null) {
			IceBoxApp iceApp = new IceBoxApp(testableSol);
			IceBoxMainPanel mainPanel = IceBoxApp.getMainPanel();
			renderPanel = mainPanel.getRender2D();
			renderPanel.setTestDebug();

			//Hide the frame unless showRenderPanel is true
			if (!showRenderPanel) {
				iceApp.getIceFrame().setVisible(false);
			}

			//For the test, we want a fixed size window
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Only the Dimension object is reused. The window is always 800 x 600, whatever the
			// real screen size is.
			screenSize.setSize(800, 600);
			iceApp.getIceFrame().setSize(screenSize);
		}

		//Reset the scale to 100%
		renderPanel.setScale(1);

		//Reset the Window
		renderPanel.resetView(true);
	}

	/**
	 * This gives the class at least one test method. JUnit 3 reports a test class with none as a
	 * failure.
	 */
	public void testEmptyTest() {

	}


	///////////////////////////////////////////////////////////////////////////
	// Helper methods //////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	public void assertStampableSolutionId(String id) {
		Solution stampable = renderPanel.getStampableSolution();
		if (stampable == null) {
			fail("Stampable Solution is NULL");
		}
		// This is a substring match, so an id of "Chair" also accepts "Chair1".
		if (!stampable.getId().contains(id)) {
			fail("Expected Solution: " + id + " Got: " + stampable.getId());
		}
	}

	protected void assertToolIsSelect() {
		assertToolIs(0);
	}

	/**
	 * Both values index debugToolSignatures. An out-of-range tool throws
	 * ArrayIndexOutOfBoundsException while the message is being built, instead of failing cleanly.
	 */
	protected void assertToolIs(int expectedTool) {
		int tool = renderPanel.getTool();
		if (tool != expectedTool) {
			fail("Expected " + Render2D.debugToolSignatures[expectedTool] + ", got "
					+ Render2D.debugToolSignatures[tool]);
		}
	}

	/**
	 * Setting a stampable solution is expected to switch to tool 5.
	 */
	protected void setStampableSolution(String name) {
		setStampableNoAssert(name);
		assertToolIs(5);
	}
	/**
	 * Setting an I-Line solution is expected to switch to tool 6.
	 */
	protected void setILineSolution(String name) {
		setStampableNoAssert(name);
		assertToolIs(6);
	}
	/**
	 * If the id is not found, the available solutions are listed and null is still passed on. The
	 * assertion that follows then fails with "Stampable Solution is NULL".
	 */
	private void setStampableNoAssert(String name) {
		Solution sol = Solution.getWorldStampableSolutionById(name);
		if (sol == null) {
			System.out.println("Couldn't find solution: [" + name + "]. Available Solutions:");
			Iterator iter = Solution.getWorldSolution().getBreadthFirstEnumerationIterator(Solution.class);
			while (iter.hasNext()) {
				Solution element = (Solution) iter.next();
				System.out.println("   " + element);
			}
		}
		renderPanel.setStampableSolution(sol);
		assertStampableSolutionId(name);
	}

	/**
	 * Waits 2 s before teardown. Nulling renderPanel forces the next setUp to build a new app.
	 */
	protected void tearDown() throws Exception {
		//Finish the test before proceeding to the next test...
		Thread.sleep(2000);
		super.tearDown();
		renderPanel = null;
	}

	protected void clear() {
		renderPanel.getIce2dPanel().mainPanel.getNewSolutionActionForTests();
	}

	public void assertSelectedItem(TypeObject type, OptionObject option) {

		// The selection must hold exactly one entity. The size checks run before firstElement,
		// which would throw on an empty Vector, and each fail throws so later checks are skipped.
		if (testableSol.getSelectedEntities().size() > 1) {
			printSelectionSet("Too many items selected.");
			fail("Too many items selected.");
		}
		if (testableSol.getSelectedEntities().size() == 0) {
			printSelectionSet("No selected item.");
			fail("No selected item");
		}
		EntityObject selectedItem = (EntityObject) testableSol.getSelectedEntities().firstElement();
		if (selectedItem == null) {
			printSelectionSet("No selected item.");
			fail("No selected item");
		}
		if (!(selectedItem instanceof TypeableEntity)) {
			printSelectionSet("selected item is not typeable");
			fail("selected item is not typeable");
		} else {
			OptionObject currentObject = ((TypeableEntity) selectedItem).getCurrentOption();
			TypeObject currentType = ((TypeableEntity) selectedItem).getCurrentType();
			// This compares identity, not equals, so the expected option and type must be the same
			// instances that the entity holds.
			if (currentObject != option) {
				printSelectionSet("selected item is not the right option... Expected: " + option + " Found: "
						+ currentObject);
				fail("selected item is not the right option... Expected: " + option + " Found: " + currentObject);
			}

			if (currentType != type) {
				printSelectionSet("selected item is not the right type... Expected: " + type + " Found: "
						+ currentType);
				fail("selected item is not the right type... Expected: " + type + " Found: " + currentType);
			}
		}
	}

	public void assertNothingSelected() {
		if (testableSol.getSelectedEntities().size() != 0) {
			fail("Something is selected.");
		}
	}

	/**
	 * This is a fixed 400 ms wait that ignores goSlow. If interrupted, the wait is logged and ends
	 * early.
	 */
	public void waitForRendering() {
	
			try {
				Thread.sleep(400l); //.4 second.
			} catch (InterruptedException e) {
				logger.warn(e.getMessage(), e);
			}
	}

	public void ctrlClick() {
		fakeClick(x, y, true);
	}

	public void click() {
		fakeClick(x, y, false);
	}

	public void rightClick() {
		fakeRightClick(x, y, false);
	}

	/**
	 * The move is issued from the old position first, and only then is the cursor updated.
	 */
	public void move(int i, int j) {
		fakeMove(x, y, i, j, false);
		x = i;
		y = j;
	}

	public void drag(int i, int j) {
		fakeDrag(x, y, i, j, false);
		x = i;
		y = j;
	}

	/**
	 * The cursor moves first, so later click() and ctrlClick() calls hit the same point.
	 */
	public void click(int i, int j) {
		move(i, j);
		fakeClick(x, y, false);
	}

	public void printSelectionSet(String message) {
		System.out.println("Test: [" + this.getName() + "] " + message);
		printSelectionSet();
	}

	public void printSelectionSet() {
		// This reads the render panel's solution, not testableSol.
		Vector selection = renderPanel.getSolution().getSelectedEntities();
		System.out.println("Selected Entities:");
		Iterator iter = selection.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			System.out.println("   - " + element);
		}
	}

	public void printCurrentSolution() {
		WorldTree.printTreeFromRoot(renderPanel.getSolution(), 10);
	}
	
	public void printStampableSolution() {
		WorldTree.printTreeFromRoot(renderPanel.getStampableSolution(), 10);
	}	
	///////////////////////////////////////////////////////////////////////////
	// Private Methods /////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	private void fakeDrag(int startx, int starty, int endx, int endy, boolean controlDown) {
		fakeDrag(startx, starty, endx, endy, controlDown, renderPanel, renderPanel, renderPanel);
	}

	private void fakeMove(int startx, int starty, int endx, int endy, boolean controlDown) {
		fakeMove(startx, starty, endx, endy, controlDown, renderPanel, renderPanel, renderPanel);
	}
	
	private void fakeClick(int x, int y, boolean controlDown) {
		fakeClick(x, y, controlDown, renderPanel, renderPanel, renderPanel);
	}

	private void fakeRightClick(int x, int y, boolean controlDown) {
		fakeRightClick(x, y, controlDown, renderPanel, renderPanel, renderPanel);
	}

	/**
	 * Sends a series of mouse moves from the start point to the end point.
	 * 
	 * @param startx
	 * @param starty
	 * @param endx
	 * @param endy
	 * @param clickedComp
	 */
	private void fakeMove(int startx, int starty, int endx, int endy, boolean controlDown, Component clickedComp, MouseListener mouseListener, MouseMotionListener motionListener) {

		//roughly 80 steps to get a smooth move...
		mouseMoved(startx, starty, controlDown, clickedComp, motionListener);
		// Position i is start + i*(end-start)/80, truncated toward zero. For example, from 0 to
		// 400 at i=20 this gives 100. The loop covers i = 1 to 79, and both endpoints are sent
		// separately, so 81 moves are sent in all.
		int steps = 80;
		for (int i = 1; i < steps; i++) {
			mouseMoved(startx +  ((i * (endx - startx)) / steps), starty +  ((i * (endy - starty)) / steps), controlDown, clickedComp, motionListener );
		}
		mouseMoved(endx, endy, controlDown, clickedComp, motionListener);
	}

	/**
	 * Sends a press, a series of drags and a release from the start point to the end point.
	 * 
	 * @param startx
	 * @param starty
	 * @param endx
	 * @param endy
	 * @param clickedComp
	 */
	private void fakeDrag(int startx, int starty, int endx, int endy, boolean controlDown, Component clickedComp, MouseListener mouseListener, MouseMotionListener motionListener) {

		//First, we move the mouse to the startx and starty without button pressed. 
		mouseMoved(startx, starty, controlDown, clickedComp, motionListener);
		//Next, we press the mouse without releasing it...
		mousePressed(startx,starty, controlDown, clickedComp, mouseListener, false, MouseEvent.BUTTON1);

		//roughly 80 steps to get a smooth drag...
		int steps = 80;

		//Drag the mouse.
		for (int i = 1; i < steps; i++) {
			mouseDragged(startx +  ((i * (endx - startx)) / steps), starty +  ((i * (endy - starty)) / steps), controlDown, clickedComp, motionListener, false, MouseEvent.BUTTON1);
		}

		//Finish the Drag, release the mouse...
		mouseDragged(endx, endy, controlDown, clickedComp, motionListener, false, MouseEvent.BUTTON1);
		// The release happens at the end point, after the final drag event.
		mouseReleased(endx, endy, controlDown, clickedComp, mouseListener,  false, MouseEvent.BUTTON1);

	}

	// private fakeClick
	private void fakeClick(int x, int y, boolean controlDown, Component clickedComp, MouseListener mouseListener, MouseMotionListener motionListener) {

		//Assume this isn't a right click for now...
		boolean isPopupTrigger = false;
		// A left-button press that is not a popup trigger.
		int mouseButton = MouseEvent.BUTTON1; 
		//First, we move the mouse to the startx and starty without button pressed. 
		mouseMoved(x, y, controlDown, clickedComp, motionListener);
		//Next, we press the mouse without releasing it...
		mousePressed(x, y, controlDown, clickedComp, mouseListener, isPopupTrigger, mouseButton);

		//Release the mouse.
		mouseReleased(x, y, controlDown, clickedComp, mouseListener,  isPopupTrigger, mouseButton);

		//simulate a click.
		mouseClicked(x, y, controlDown, clickedComp, mouseListener, isPopupTrigger, mouseButton);
	}


	//private fakeRightClick
	private void fakeRightClick(int x, int y, boolean controlDown, Component clickedComp, MouseListener mouseListener, MouseMotionListener motionListener) {

		//Right click: popup trigger with the third button.
		boolean isPopupTrigger = true;
		// The popup trigger flag and the third button are what mark this as a right click.
		int mouseButton = MouseEvent.BUTTON3; 
		//First, we move the mouse to the startx and starty without button pressed. 
		mouseMoved(x, y, controlDown, clickedComp, motionListener);
		//Next, we press the mouse without releasing it...
		mousePressed(x, y, controlDown, clickedComp, mouseListener, isPopupTrigger, mouseButton);


		mouseReleased(x, y, controlDown, clickedComp, mouseListener,  isPopupTrigger, mouseButton);

		//simulate a click.
		mouseClicked(x, y, controlDown, clickedComp, mouseListener, isPopupTrigger, mouseButton);
	}
	/**
	 * public void mousePressed(MouseEvent e);
	 */
	private void mousePressed(int x, int y, boolean controlDown, Component clickedComp, MouseListener listener, boolean isPopupTrigger, int mouseButton) {
		// The listener is called directly instead of the event being posted to the AWT queue, so
		// it runs on the calling thread. Ctrl is added to the modifiers only when controlDown is
		// true, and the click count is always 1.
		MouseEvent e = new MouseEvent(clickedComp, 
				MouseEvent.MOUSE_PRESSED, 
				new Date().getTime(), 
				(controlDown ? MouseEvent.CTRL_DOWN_MASK : 0), 
				x, 
				y, 
				1, 
				isPopupTrigger, //ispopup trigger, 
				mouseButton
		);
		listener.mousePressed(e);
		mouseMovePause(); 		
	}

	/**
	 * public void mouseClicked(MouseEvent e);
	 */
	private void mouseClicked(int x, int y, boolean controlDown, Component clickedComp, MouseListener listener, boolean isPopupTrigger, int mouseButton) {
		MouseEvent e = new MouseEvent(clickedComp, 
				MouseEvent.MOUSE_CLICKED, 
				new Date().getTime(), 
				(controlDown ? MouseEvent.CTRL_DOWN_MASK : 0), 
				x, 
				y, 
				1, 
				isPopupTrigger, //ispopup trigger, 
				mouseButton
		);
		listener.mouseClicked(e);

		//Give time for event processing. . .
		mouseMovePause();
	}


	/**
	 * public void mouseReleased(MouseEvent e);
	 */
	private void mouseReleased(int x, int y, boolean controlDown, Component clickedComp, MouseListener listener, boolean isPopupTrigger, int mouseButton) {
		MouseEvent e = new MouseEvent(clickedComp, 
				MouseEvent.MOUSE_RELEASED, 
				new Date().getTime(), 
				(controlDown ? MouseEvent.CTRL_DOWN_MASK : 0), 
				x, 
				y, 
				1, 
				isPopupTrigger, //ispopup trigger, 
				mouseButton
		);
		listener.mouseReleased(e);

		//Give time for event processing. . .
		this.mouseMovePause();	
	}

	/**
	 * public void mouseMoved(MouseEvent e);
	 */
	private void mouseMoved(int x, int y, boolean controlDown, Component clickedComp, MouseMotionListener listener) {
		MouseEvent e = new MouseEvent(clickedComp, 
				MouseEvent.MOUSE_MOVED, 
				new Date().getTime(), 
				(controlDown ? MouseEvent.CTRL_DOWN_MASK : 0), 
				x, 
				y, 
				1, 
				false //ispopup trigger 
		);
		listener.mouseMoved(e);

		//Repaint the canvas
		clickedComp.repaint();

		mouseMovePause();
	}

	private void mouseDragged(int x, int y, boolean controlDown, Component clickedComp, MouseMotionListener listener, boolean isPopupTrigger, int mouseButton) {
		MouseEvent e = new MouseEvent(clickedComp, 
				MouseEvent.MOUSE_DRAGGED, 
				new Date().getTime(), 
				(controlDown ? MouseEvent.CTRL_DOWN_MASK : 0), 
				x, 
				y, 
				1, 
				isPopupTrigger,
				mouseButton
		);

		listener.mouseDragged(e);

		mouseMovePause();
	}
	protected void mouseMovePause() {
		try {
			// The pause is 20 ms per event, or 100 ms with goSlow. An 81-event move therefore
			// takes at least about 1.6 s, or about 8.1 s when slow.
			Thread.sleep(goSlow ? SLOWMOVEPAUSE : FASTMOVEPAUSE);
		} catch (InterruptedException e) {
			logger.warn(e.getMessage(), e);
		}
	}
	protected void pause() {
		try {
			// The pause is 50 ms, or 500 ms with goSlow.
			Thread.sleep(goSlow ? SLOWPAUSE : FASTPAUSE);
		} catch (InterruptedException e) {
			logger.warn(e.getMessage(), e);
		}
	}

}

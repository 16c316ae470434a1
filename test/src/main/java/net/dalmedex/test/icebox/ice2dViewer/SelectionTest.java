/*
 * Drives the inherited mouse helpers against the render panel to check selection, dragging and
 * line drawing. Each test picks a stampable solution by name, and the helper asserts the tool
 * switched (5 for stamp, 6 for I-Line). click(), rightClick(), move and drag all start from the
 * last pointer position kept in x and y.
 */
package net.dalmedex.test.icebox.ice2dViewer;

import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeObject;

public class SelectionTest extends RenderPanelTest {
	/**
	 * true keeps the frame visible; false keeps the short pauses.
	 */
	public SelectionTest(String name) {
		//showRenderPanel, goSlow
		super(name, true, false);
	}

	public void testClickChair() {
		System.out.println("Begin Test Selection");

		String chairSolutionName = "Chair1";
		TypeObject chairType = Solution.typeObjectByName("ChairType");
		OptionObject chairOption = Solution.optionObjectByName("Chair1");
		setStampableSolution(chairSolutionName);

		click(-100, -50);
		move(400, 400);
		// Acts at 400,400, where move left the pointer.
		rightClick(); //Stamp the selected Chair...

		assertToolIsSelect();
		waitForRendering();
		click(100, 50);
		assertSelectedItem(chairType, chairOption);

		//Click multiple time and make sure that we still have selected items.
		click();
		assertSelectedItem(chairType, chairOption);

		click();
		assertSelectedItem(chairType, chairOption);

		// The test expects each control-click at 100,50 to toggle the chair's selection.
		ctrlClick();
		assertNothingSelected();

		ctrlClick();
		assertSelectedItem(chairType, chairOption);

		System.out.println("End Test Selection");

	}
	public void testDragTable() {
		System.out.println("Begin Test Drag");
		String tableSolutionName = "Table1";
		TypeObject tableType = Solution.typeObjectByName("TableType");
		OptionObject tableOption = Solution.optionObjectByName("Table1");
		setStampableSolution(tableSolutionName);
		click(100, 50);
		waitForRendering(); 
		move(400, 400);
		rightClick(); //Stamp

		click(100, 50);

		// Presses at 100,50, left by the click, and releases at 200,300.
		drag(200, 300);
		move(500, 800);
		click(200, 300);
		assertSelectedItem(tableType, tableOption);	

		System.out.println("End Test Drag");

	}

	public void testSelectWall() {
		//Select the I-Line tool, then drag out three I-Lines.
		String style1SolutionName = "Style_1";
		Solution.typeObjectByName("DWL_WallSetType");
		Solution.optionObjectByName("DWL_WallSet");

		setILineSolution(style1SolutionName);

		// Each drag starts where the preceding move left the pointer.
		move(100, 100);
		drag(400, 100);
		move(250, 100);
		drag(250, 400);
		
		move(100, 400);
		drag(400, 400);

		pause();
		pause();
	}
}

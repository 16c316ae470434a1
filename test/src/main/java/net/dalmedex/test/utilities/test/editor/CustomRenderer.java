/*
 * Swing tree cell renderer that colors each row's text from its file tree node and paints selected
 * rows with a cyan background.
 */
package net.dalmedex.test.utilities.test.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.dirtt.icelib.main.EntityObject;

public class CustomRenderer extends DefaultTreeCellRenderer{
	 String text = "not Intialized";
 	 public Color color = Color.blue;
  	 public EntityObject entity;

   	public String getText(){
    		return text;
    	}
    	
    	@Override
    	public Color getBackgroundSelectionColor(){
    		return Color.CYAN;
    	}
    	public Component getTreeCellRendererComponent(JTree tree, Object value, 
		      boolean sel, 
		      boolean expanded, 
		      boolean leaf, int row, 
		      boolean hasFocus){
		
	  Component c = super.getTreeCellRendererComponent( 
		      tree, value, sel, expanded, leaf, row, hasFocus); 
		c.setForeground(getTextColor(value)); 
	  // This is overwritten on every render, so getText returns the label of the row drawn most
	  // recently.
	  text = value.toString();

		return c;

           

 }
    	
    	/**
    	 * Only JTreeFileTreeNode values take their color from the wrapped node; any other value is
    	 * drawn black.
    	 */
    	public Color getTextColor(Object entity) {
			if (entity instanceof JTreeFileTreeNode) {
				JTreeFileTreeNode jTreeFileTreeNode = (JTreeFileTreeNode) entity;
				return jTreeFileTreeNode.getFileTreeNode().getTextColor();
			}
			return Color.BLACK;
		}
}

/*
 * Small Swing tool that decodes a hex memory log typed or pasted into the upper text area and
 * shows it as readable lines in the lower one. On every caret move, whitespace in the input
 * becomes commas. The first token is then read as the maximum heap in bytes, and each following
 * triple as a time, free and allocated percentages, and an entity count. Any decoding error shows
 * as "Invalid input"; main just opens the window.
 */
package net.dalmedex.test.logutilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class MemoryLogParser{
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss");
	private JFrame frame;
	private JTextArea dataField;
	private JTextArea outputField;

	public MemoryLogParser(){
		initComponents();
	}

	private void initComponents(){
		frame = new JFrame("Memory log parser");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc;
		dataField = new JTextArea();
		outputField = new JTextArea();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		mainPanel.add(new JLabel("Memory HEX data:"), gbc);
		dataField.setColumns(20);
		dataField.setRows(5);
		// Decoding reruns on every caret change, so the output follows each keystroke; parse
		// failures and short records all arrive here as IllegalArgumentException.
		dataField.addCaretListener(new CaretListener(){
			@Override
			public void caretUpdate(final CaretEvent e){
				try{
					updateOutput(trimString(dataField.getText()));
				} catch(IllegalArgumentException ex){
					outputField.setText("Invalid input");
				}
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		mainPanel.add(new JScrollPane(dataField), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		mainPanel.add(new JLabel("Output:"), gbc);
		outputField.setColumns(20);
		outputField.setRows(5);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		mainPanel.add(new JScrollPane(outputField), gbc);
		frame.setSize(500, 500);
		frame.setContentPane(mainPanel);
		frame.setVisible(true);
	}

	/**
	 * Each whitespace character becomes exactly one comma, so the string keeps its length; runs of
	 * whitespace yield empty fields, which StringTokenizer skips.
	 */
	private String trimString(final String str){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < str.length(); i++){
			char c = str.charAt(i);
			if(Character.isWhitespace(c)){
				sb.append(",");
			} else{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void updateOutput(final String data){
		// The check counts digits and separators together; any length not divisible by 4 returns
		// early and leaves the previous output on screen rather than clearing it.
		if(data.length() % 4 != 0){
			return;
		}
		outputField.setText("");
		StringTokenizer tokenizer = new StringTokenizer(data, ",");
		try{
			// The first token is the maximum memory in hex bytes, e.g. 40000000 is 1073741824
			// bytes, printed as "Max Memory: 1048576k".
			long maxMemory = Long.valueOf(tokenizer.nextToken(), 16);
			outputField.append("Max Memory: " + (maxMemory / 1024) + "k\n");
			while(tokenizer.hasMoreTokens()){
				// Each record is three tokens: seconds in hex, four hex usage digits, and a
				// decimal entity count. A record cut short throws NoSuchElementException, and a
				// hex time above 7FFFFFFF overflows Integer and throws NumberFormatException.
				long time = Integer.valueOf(tokenizer.nextToken(), 16);
				String usage = tokenizer.nextToken();
				if(usage.length() != 4){
					throw new IllegalArgumentException("Invalid data");
				}
				// The first two hex digits are the free percentage and the last two the allocated
				// one, e.g. 3214 gives free 50 and allocated 20.
				int free = Integer.valueOf(usage.substring(0, 2), 16);
				int allocated = Integer.valueOf(usage.substring(2, 4), 16);
				int entities = Integer.valueOf(tokenizer.nextToken());
				outputField.append("Time: ");
				// Seconds are scaled to milliseconds and shown as HH:mm:ss in the default time
				// zone, so the date part is dropped.
				outputField.append(DATE_FORMAT.format(new Date(time * 1000)));
				outputField.append(" Free: " + percentToAmount(free, maxMemory) + " mb");
				outputField.append(" Allocated: " + percentToAmount(allocated, maxMemory) + " mb");
				outputField.append(" Entities: " + entities + "\n");
			}
		} catch(NumberFormatException e){
			throw new IllegalArgumentException(e.getMessage(), e);
		} catch(NoSuchElementException e){
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Converts a percentage of maxMemory to whole megabytes, truncating, e.g. 50 percent of
	 * 1073741824 bytes is 536870912 bytes, which gives 512.
	 */
	private int percentToAmount(final int percent, final long maxMemory){
		double temp = (percent / 100.0) * maxMemory;
		temp = temp / (1024 * 1024);
		return (int) (temp);
	}

	public static void main(final String[] args){
		new MemoryLogParser();
	}
}

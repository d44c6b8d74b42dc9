package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders an examinee as its text with a gender icon and alternating row colours.
 */
final class ExamineeCellRenderer extends DefaultListCellRenderer{
	
	/**
	 * A single label is reused for every cell, so each call must set every property it relies on.
	 */
	private JLabel label=new JLabel();//used as a replacement for the inherited one
	
	//parent
	private ExamineePanel panel;
	
	
	public ExamineeCellRenderer(ExamineePanel parent){
		panel=parent;
		label.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		//note
		label.setOpaque(true);
	}
	
	@Override
	public final Component getListCellRendererComponent(final JList list,final Object value,final int index,final boolean isSelected,
	final boolean cellHasFocus){
		//grab the item
		Examinee examinee=(Examinee) value;
		//set the details
		label.setText(examinee.toString());
		
		
		//-------------------------------------
		//set the colours
		if(isSelected){
			label.setForeground(list.getSelectionForeground());
			label.setBackground(list.getSelectionBackground());
		}else{
			//not selected: alternate the row backgrounds
			if((index%2)==0){
				label.setForeground(list.getForeground());
				label.setBackground(list.getBackground());
			}else{
				label.setForeground(list.getForeground());
				label.setBackground(AppUtil.lightGray);
			}
		}
		
		//render the gender
		if(examinee.getGender()==1){//male
			label.setIcon(ExamineePanel.maleIcon);
		}else if(examinee.getGender()==0){//female
			label.setIcon(ExamineePanel.femaleIcon);
		}else if(examinee.getGender()==-1){//non-binary
			label.setIcon(ExamineePanel.nonBinaryIcon);
		}
		//end flags
		//-------------------------------------
		
		return label;//the same label is reused for each cell
	}
}

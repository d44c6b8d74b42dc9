package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the examinee popup. Both press and release are checked because the popup trigger comes on
 * press on some platforms and on release on others.
 */
final class ExamineeMouseListener extends MouseAdapter{
	
	//parent
		private ExamineePanel panel;
		
	ExamineeMouseListener(ExamineePanel parent){
		panel=parent;
	}
	@Override
	public final void mousePressed(MouseEvent e){
		if(e.isPopupTrigger()){
			//summon the popups
			final int row=panel.examineeList.locationToIndex(e.getPoint());
			// locationToIndex returns -1 when the list is empty. Below the last row it returns the
			// nearest row, so that row is selected.
			if(row<0){
				//none of them were selected
			}else{
				//size
				if(panel.listModel.getSize()>0 && panel.listModel.getSize()>row){
					//show the popup with the necessary item
					panel.examineeList.setSelectedIndex(panel.examineeList.locationToIndex(e.getPoint()));
					panel.popupMenu.show(panel.examineeList,e.getX(),e.getY());
				}
			}
		}
		//end
	}
	
	@Override
	public final void mouseReleased(MouseEvent e){
		if(e.isPopupTrigger()){
			//summon the popups
			final int row=panel.examineeList.locationToIndex(e.getPoint());
			if(row<0){
				//none of them were selected
			}else{
				//size
				if(panel.listModel.getSize()>0 && panel.listModel.getSize()>row){
					//show the popup with the necessary item
					panel.examineeList.setSelectedIndex(panel.examineeList.locationToIndex(e.getPoint()));
					panel.popupMenu.show(panel.examineeList,e.getX(),e.getY());
				}
			}
		}
		//end
	}

}

/*
 * Shows active examinees in a singleton panel with a toolbar and a right-click menu. The panel
 * shares listModel, examineeList, popupMenu, rowCount, cache, refreshButton and pendingRefresh
 * with the package's listener and model classes. The list is only built when initList runs, so the
 * refresh and popup actions need that call first. A refresh resets the row count and the cache,
 * then reloads the model. Change notices with code 2 refresh at once if the panel is showing, and
 * otherwise wait for the show listener.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public final class ExamineePanel extends JPanel implements ViewEventHandler, ActionListener{
	private JToolBar toolBar;
	
	private JButton addButton;
	private JButton tableViewButton;
	
	/**
	 * Package-visible so that the show listener can trigger a refresh with doClick.
	 */
	JButton refreshButton;
	
	private JButton importExcelButton;//import from excel file
	
	
	private JButton syncButton;//import from the SmartSkool registry
	
	//Photos
	private JButton linkFolderButton;//link from folder
	private JButton webPullButton;//pull from the web
	//end photos
	
	//CENTER
	//The list of examinees
	private JPanel listPanel;
	
	/**
	 * Used by the mouse and selection listeners; this stays null until initList runs.
	 */
	JList examineeList;
	ExamineeListModel listModel;
	
	//toolbar icons
	private static ImageIcon excelIcon=new ImageIcon(Starter.class.getResource("files/images/"+"import_excel_icon.png"));
	private static ImageIcon syncIcon=new ImageIcon(Starter.class.getResource("files/images/"+"sync_user_icon16.png"));
	private static ImageIcon folderIcon=new ImageIcon(Starter.class.getResource("files/images/"+"folder_link_icon.png"));
	private static ImageIcon webIcon=new ImageIcon(Starter.class.getResource("files/images/"+"web_link_icon.png"));
	
	//gender icons
	public static ImageIcon maleIcon=new ImageIcon(Starter.class.getResource("files/images/"+"male_icon_small.png"));
	public static ImageIcon femaleIcon=new ImageIcon(Starter.class.getResource("files/images/"+"female_icon_small.png"));
	public static ImageIcon nonBinaryIcon=new ImageIcon(Starter.class.getResource("files/images/"+"non_binary_icon_small.png"));
	//end
	//init
	boolean initialized;
	//singleton
	private static ExamineePanel instance;
	/**
	 * -1 means the rows have not been counted; the model's getSize fills this in, and a refresh
	 * puts it back to -1.
	 */
	int rowCount=-1;
	/**
	 * Maps a list index to its loaded Examinee, with room for 1000 entries as set at the end of
	 * the constructor.
	 */
	LruCache cache;
	//set when a refresh was requested while the panel was hidden
	protected boolean pendingRefresh=false;
	/**
	 * Builds the toolbar and the popup menu, but not the list, which waits for initList.
	 */
	private ExamineePanel(){
		super(new BorderLayout());
		
		// On show, this listener runs a refresh that was deferred while the panel was hidden.
		addComponentListener(new ExamineePanelShowListener(this));
		
		initialized=false;
		
		toolBar=new JToolBar();
		
		toolBar.setFloatable(false);
		
		addButton=new JButton(AppIcons.addIcon);
		addButton.setToolTipText("Add new Examinees");
		addButton.addActionListener(this);
		
		tableViewButton=new JButton(AppIcons.tableIcon);
		tableViewButton.setToolTipText("View in Tabular form");
		tableViewButton.addActionListener(this);
		
		refreshButton=new JButton(AppIcons.refreshIcon);
		refreshButton.setToolTipText("Refresh View");
		refreshButton.addActionListener(this);

		//Import from Excel
		importExcelButton=new JButton(excelIcon);
		importExcelButton.setToolTipText("Import new Examinees from Excel File");
		importExcelButton.addActionListener(this);
		//end
		
		//importing from SmartSkool
		syncButton=new JButton(syncIcon);
		syncButton.setToolTipText("Import/Synchronize SmartSkool Students");
		syncButton.addActionListener(this);
		//end
		
		//folder
		linkFolderButton=new JButton(folderIcon);
		linkFolderButton.setToolTipText("Link Examinees' images from Folder");
		linkFolderButton.addActionListener(this);
		//web
		webPullButton=new JButton(webIcon);
		webPullButton.setToolTipText("Pull Examinees' images from Web");
		webPullButton.addActionListener(this);
		
		//enabling/disabling
		if(!CurrentUser.isAdmin()){
			addButton.setEnabled(false);
			importExcelButton.setEnabled(false);
			syncButton.setEnabled(false);
			webPullButton.setEnabled(false);
			linkFolderButton.setEnabled(false);
		}
		
		
		toolBar.add(addButton);
		toolBar.add(tableViewButton);
		toolBar.add(refreshButton);
		
		toolBar.add(importExcelButton);
		
		toolBar.add(syncButton);//for syncing
		
		//...photo tasks
		toolBar.add(linkFolderButton);
		
		//add it all
		add(toolBar,BorderLayout.NORTH);
		
		//The main list of examinees
				listPanel=new JPanel(new BorderLayout());
				// Stays empty until initList adds the scrolling list.
				add(listPanel,BorderLayout.CENTER);
			//end
				//popup
				
				popupMenu=new JPopupMenu("Examinee Menu");
				changeImageItem=new JMenuItem("Change Examinee Image");
				updateDetailsItem=new JMenuItem("Update Examinee Details");
				deleteItem=new JMenuItem("Delete Examinee");
				addToGroupsItem=new JMenuItem("Add to Groups");
				mapToExamItem=new JMenuItem("Map Examinee to Exam");
				
				changeImageItem.addActionListener(this);
				updateDetailsItem.addActionListener(this);
				deleteItem.addActionListener(this);
				addToGroupsItem.addActionListener(this);
				mapToExamItem.addActionListener(this);
				
				//permissions
				if(!CurrentUser.isAdmin()){
					changeImageItem.setEnabled(false);
					deleteItem.setEnabled(false);
				}
				
				
				popupMenu.add(updateDetailsItem);
				popupMenu.add(new JSeparator());
				popupMenu.add(addToGroupsItem);
				popupMenu.add(mapToExamItem);
				popupMenu.add(new JSeparator());
				popupMenu.add(deleteItem);
				//end
				
				//-------------------------------^
				//ROW CACHE
				cache=new LruCache(1000);
				//--------------------------------^
	}
	
	

	

	//get the singleton instance
	public static ExamineePanel getInstance(){
		// Created on the first call, and the same panel is returned from then on.
		if(instance==null){
			instance=new ExamineePanel();
		}
		return instance;
	}
	//--------------------------------------------------------------------
	//popup menus
	JPopupMenu popupMenu;
	private JMenuItem changeImageItem;
	private JMenuItem updateDetailsItem;
	private JMenuItem deleteItem;
	private JMenuItem addToGroupsItem;
	private JMenuItem mapToExamItem;
	//---------------------------------------------------------------------
	
	
	
	
	public final void initList(){
		//CHECK
		if(initialized) return;
		//end
		
		listModel=new ExamineeListModel(this);
		// The model's constructor has already run the query, so the list learns its size at once.
		examineeList=new JList(listModel);
		examineeList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		examineeList.setCellRenderer(new ExamineeCellRenderer(this));
		//prototype used to size the cells
		examineeList.setPrototypeCellValue(new Examinee("Example","QZXWINKl"));
		//listeners
		examineeList.addListSelectionListener(new ExamineeSelectionListener(this));
		
		// Selects the row under the pointer before showing popupMenu, so the popup actions below
		// act on that row.
		examineeList.addMouseListener(new ExamineeMouseListener(this));
		
		JScrollPane scroller=new JScrollPane(examineeList);
		
		listPanel.add(AppUtil.styleScrollPane(scroller));
		// Set last, so a second call returns early and the show listener will refresh only after
		// the list exists.
		initialized=true;
	}


	public final boolean isInitialized() {
		return initialized;
	}


	@Override
	public final void actionPerformed(ActionEvent event){
		// rowCount and the cache are reset before reloadData because the change event reads
		// getSize. Without this, the old count and the old Examinee objects for each index would
		// be shown.
		if(event.getSource()==refreshButton){
			rowCount=-1;//return to default
			cache.clear();
			listModel.reloadData();
			listPanel.revalidate();
			listPanel.repaint();
		}else if(event.getSource()==tableViewButton){
			examineeList.clearSelection();
			//hand it over to the tabular view
			AppUtil.mainFrame.showExamineeTable();
		}
		else if(event.getSource()==addButton){
			//add examinees
			ExamAndExamineeActions.showAddExamineesDialog();
		}
		else if(event.getSource()==importExcelButton){
			//import examinees from a file
			ExamAndExamineeActions.importExamineesFromFile();
		}
		//importing of SmartSkool examinees
		else if(event.getSource()==syncButton){
			//sync
			ExamAndExamineeActions.testSmartSkoolConnection();
		}
		else if(event.getSource()==linkFolderButton){
			new ImageLinkDialog();
		}
		else if(event.getSource()==webPullButton){
			new ImageLinkDialog();
		}
		//the popup items
		else if(event.getSource()==updateDetailsItem){
			// getSelectedValue can be null if nothing is selected, and that value is passed to the
			// action as it is.
			ExamAndExamineeActions.editExaminee((Examinee) examineeList.getSelectedValue());
		}else if(event.getSource()==addToGroupsItem){
			ExamAndExamineeActions.addExamineeToGroups((Examinee) examineeList.getSelectedValue());
		}else if(event.getSource()==mapToExamItem){
			ExamAndExamineeActions.mapExamineeToExam((Examinee) examineeList.getSelectedValue());
		}
		else if(event.getSource()==deleteItem){
			ExamAndExamineeActions.completelyDeleteExaminee((Examinee) examineeList.getSelectedValue());
		}
	}
	
	@Override
	public final void onProgress(int progressID){
		//the examinee list might have changed; refresh now only if the panel is displayed
		if(progressID==2){//examinees modified
			// While the panel is hidden, the flag is left for the show listener, which clears it
			// only once the list has been initialized.
			if(isShowing()){
				//fake the refresh
				refreshButton.doClick();
			}else{
				pendingRefresh=true;
			}
		}
	}
	
	@Override
	public final void onMessage(Object message){
		// Any Examinee message counts as a change to the examinees. Other message types are
		// ignored.
		if(message instanceof Examinee){
			onProgress(2);//treated as examinees modified
		}
	}
	
	@Override
	public final void onFailure(Object error){}

	@Override
	public final void clearSelection(){
		// Guarded because examineeList does not exist before initList.
		if(initialized) examineeList.clearSelection();
	}

	@Override
	public final void onEvent(int modifiedCode, ColumnKind eventType, Object... args) {
				// Acts only on code 2 with IMAGE and reads args[0] as a list of examinee codes.
				// Each cached examinee whose code is in that list is marked as having a remote
				// photo, and its photo timestamp is refreshed. For example, codes ["A1"] and a
				// cached entry at index 5 with code A1 flag that entry. Examinees that are not
				// cached get their values from the database when they are next loaded.
				if(modifiedCode==2){//examinees modified
					if(eventType==ColumnKind.IMAGE){
						
						
						//mark the cached examinees whose images changed
						Iterator iterator=cache.getMap().keySet().iterator();
						while(iterator.hasNext()){
							//get key
							int key=(int) iterator.next();
							
							Examinee examinee=(Examinee) cache.get(key);
							if(AppUtil.containsString(examinee.getExamineeCode(), ((ArrayList<String>) args[0]).toArray(new String[0]))){//if it exists inside
								examinee.setPhotoRemote(true);
								examinee.refreshPhotoTimestamp();
							}
						}
						//end
					}
						
				}
				//end
	}
}

/*
 * Dialog for creating groups or editing one group. With no group it shows a scrolling tabbed pane
 * that starts with a "Group 1" tab, and "New Tab" adds more GroupEditPanel tabs. With a group it
 * shows one edit panel and hides "New Tab". The create button's label follows the tab count; it is
 * set here when a tab is added and through TabCountUpdater, which each added tab's title component
 * receives.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;

public class GroupDialog extends PartitionDialog implements ActionListener{
	protected JButton createButton;
	private JButton newTabButton;
	protected JTabbedPane tabbedPane;
	protected GroupEditPanel groupPanel;
	private TabCountUpdater tabCountUpdater;
	public GroupDialog(){
		this(null);
	}
	public GroupDialog(Group group){
		super(AppUtil.mainFrame, group == null ? "Create new Groups" : "Edit Group Info for - " + group.getName(), true, 480, 300);
		setPartitions(2);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));
				
		groupPanel = new GroupEditPanel(group);
				
		firstPanel.setLayout(new BorderLayout());
		newTabButton = new JButton("New Tab");
		tabCountUpdater = new TabCountUpdater(this);
		
		if(group == null){
			tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
			tabbedPane.addTab("Group 1", groupPanel);
			firstPanel.add(tabbedPane);
		} else {
			firstPanel.add(groupPanel);
			newTabButton.setVisible(false);
		}
		
		createButton = new JButton(group == null ? "Create Group" : "Save Changes");
		newTabButton.addActionListener(this);
		createButton.addActionListener(this);
		
		secondPanel.add(newTabButton);
		secondPanel.add(createButton);
		
		showDialog();
	}
	@Override
	public void actionPerformed(ActionEvent e){
		if(e.getSource() == newTabButton){
			boolean sameName;
			// Finds the lowest free "Group N" from 2 upward, rescanning after each clash. With
			// tabs titled Group 2 and Group 3, 2 clashes, then 3 clashes, so the new tab becomes
			// Group 4.
			int number = 2;
			do {
				sameName = false;
				// Starts at index 1 because the first tab was added without a TabTitleComponent,
				// so its tab component would be null.
				for(int i = 1; i < tabbedPane.getTabCount(); i++){
					if(((TabTitleComponent)tabbedPane.getTabComponentAt(i)).getTitle().equals("Group " + number)){
						sameName = true;
						number++;
						break;
					}
				}
			} while(sameName);
			// The index is read before addTab, so it points at the tab about to be added, which
			// receives the custom title component.
			int tabIndex = tabbedPane.getTabCount();
			tabbedPane.addTab("Group " + number, new GroupEditPanel());
			tabbedPane.setTabComponentAt(tabIndex, new TabTitleComponent("Group " + number, tabbedPane, tabCountUpdater));
			createButton.setText(tabbedPane.getTabCount() == 1 ? "Create Group" : "Create All Groups");		
		}
	}	
}

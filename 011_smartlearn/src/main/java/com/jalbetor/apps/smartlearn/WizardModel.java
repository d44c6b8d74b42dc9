/*
 * Keeps the ordered wizard pages as id/panel pairs along with the index of the page shown, and
 * moves between them when WizardController sets the next or previous property. A move closes the
 * page being left, opens the target page and fires property changes for the transition and for
 * whether earlier and later pages remain. Listeners use those changes to enable buttons. Data can
 * be gathered per page id, for the page before a given one, or for all pages at once.
 */
package com.jalbetor.apps.smartlearn;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WizardModel extends AbstractModel {
    /**
     * -1 means no page is shown yet; the first next request moves to index 0.
     */
    private int viewIndex=-1;
    private LinkedList<Util.SimpleMap<String, WizardPanel>> panelsContext=
            new LinkedList<Util.SimpleMap<String, WizardPanel>>();    
    
    /**
     * Null until the first move.
     */
    private Util.Direction moveDirection;
    
    public void addWizardPanel(String id,WizardPanel panel)
    {
        // The panel gets its back-reference to this model before it is listed and announced.
        panel.setWizardModel(this);
        Util.SimpleMap<String, WizardPanel> context = 
                new Util.SimpleMap<String,WizardPanel>(id,panel);
        panelsContext.addLast(context);
        firePropertyChange(WizardController.EVENT_WIZARD_PANEL_ADDED, null,context);
    }   
    
    /**
     * With 3 pages it is true at index -1, 0 and 1 and false at 2; with no pages it is false even
     * at -1, so nextView does nothing.
     */
    private boolean hasNextView(){return (viewIndex<(panelsContext.size()-1));}
    
    /**
     * Index 0 counts as having no previous page.
     */
    private boolean hasPreviousView(){return viewIndex>0;}

    //move to next task instance
    private void nextView()
    {
        if(hasNextView())
        {
            moveDirection=Util.Direction.RIGHT;
            
            Util.SimpleMap<String, WizardPanel> currentContext=null;
            
            // At index -1 no page is being left, so the transition event carries null as its old
            // value.
            if(viewIndex>=0){currentContext=panelsContext.get(viewIndex);}
            viewIndex++;
            Util.SimpleMap<String,WizardPanel> nextContext=panelsContext.get(viewIndex);
            
            toView(currentContext,nextContext);
        }
    }
   
    private void previousView()
    {
        if(hasPreviousView())
        {
            moveDirection=Util.Direction.LEFT;
            
            Util.SimpleMap<String, WizardPanel> currentContext=panelsContext.get(viewIndex);
            viewIndex--;
            Util.SimpleMap<String,WizardPanel> previousContext=panelsContext.get(viewIndex);
            
            toView(currentContext,previousContext);
        }        
    }   

    private void toView(
            Util.SimpleMap<String, WizardPanel> currentContext, 
            Util.SimpleMap<String, WizardPanel> laterContext)
    {
        // The target page is opened before listeners hear of the move. Moves in both directions
        // are announced under EVENT_PREVIOUS_WIZARD, so getLastMoveDirection is what tells them
        // apart.
        laterContext.getSecondElement().onOpen();
        
        //notify controller to enable/disable appropriate buttons
        firePropertyChange(WizardController.EVENT_PREVIOUS_WIZARD,currentContext,laterContext);
        
        // Old value is the new index and new value the page count; e.g. moving to index 2 of 3
        // fires HAS_PREVIOUS and NO_NEXT, each with (2, 3).
        if(hasPreviousView()){firePropertyChange(WizardController.EVENT_HAS_PREVIOUS_VIEW,viewIndex, panelsContext.size());}
        else{firePropertyChange(WizardController.EVENT_NO_PREVIOUS_VIEW,viewIndex, panelsContext.size());}
        if(hasNextView()){firePropertyChange(WizardController.EVENT_HAS_NEXT_VIEW,viewIndex, panelsContext.size());}
        else{firePropertyChange(WizardController.EVENT_NO_NEXT_VIEW,viewIndex, panelsContext.size());} 
    }
    
    @Override
    public void setPropertyValue(String property, Object value) {
        // The page being left is closed even when there is no page to move to, in which case the
        // index stays put and no events fire.
        if(property.equals(WizardController.EVENT_NEXT_WIZARD))
        {
            WizardPanel currentWizard=(WizardPanel)value;
            if(currentWizard!=null){currentWizard.onClose();}
            nextView();
        }
        else if(property.equals(WizardController.EVENT_PREVIOUS_WIZARD))
        {
            WizardPanel currentWizard=(WizardPanel)value;
            if(currentWizard!=null){currentWizard.onClose();}           
            previousView();
        }
    }
    
    /**
     * Pages are returned in the order they were added.
     */
    public WizardPanel[] getWizardPanels()
    {
        WizardPanel[] panels = new WizardPanel[panelsContext.size()];
        int count=0;
        for(Util.SimpleMap<String, WizardPanel> context: panelsContext)
        {
            panels[count++]=context.getSecondElement();
        }
        return panels;
    }
    
    //get an individual panel from name id
    public WizardPanel getWizardPanel(String id)
    {
        for(Util.SimpleMap<String, WizardPanel> context: panelsContext)
        {
            // For a duplicated id, the first page added with it is returned.
            if(context.getFirstElement().equals(id))
            {
                return context.getSecondElement();
            }
        }
        return null;
    }
    
    //get the data map for the previous panel before this specified one
    public Map<String,Object> getPreviousDataMap(WizardPanel wizardPanel)
    {
        // Starts at 1 because the first page has no predecessor. Pages are matched by identity,
        // and null comes back for the first page or for a page not in the wizard.
        for(int i=1;i<panelsContext.size();i++)
        {
            if(panelsContext.get(i).getSecondElement()==wizardPanel)
            {
                return panelsContext.get(i-1).getSecondElement().getDataMap();
            }
        }
        return null;
    }
    
   //get all information retrieved from wizard panels 
    public Map<String,Map<String,Object>> getAllDataMaps()
    {
        Map<String,Map<String,Object>> data=new HashMap<String,Map<String,Object>>();
        for(Util.SimpleMap<String, WizardPanel> entry: panelsContext)
        {
            // Keys are page ids, so a duplicated id keeps only the data map of the last page with
            // that id.
            data.put(entry.getFirstElement(), entry.getSecondElement().getDataMap());
        }
        return data;
    }
    
    /**
     * Null until a move has happened.
     */
    public Util.Direction getLastMoveDirection(){return this.moveDirection;}   
}

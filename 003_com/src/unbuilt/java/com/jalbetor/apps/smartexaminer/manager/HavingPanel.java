/*
 * Wraps a HAVING-titled Criteria editor around one FilterNode and exposes that node's validation
 * and text to the report builder. reset builds a fresh editor on the same cleared node. toString
 * yields " HAVING " plus the node's description only when the node is active, and an empty string
 * otherwise.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

final class HavingPanel extends JPanel
{
    private FilterNode criteria;
    private Criteria havingCriteriaPanel;
    
    public HavingPanel(ReportBuilderPanel owner, FilterNode _criteria)
    {
        super(new BorderLayout());
        
        this.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        
        this.havingCriteriaPanel = new Criteria(_criteria, true);
        
        this.criteria = _criteria;
        
        this.havingCriteriaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Colors.BORDER_COLOR), "HAVING"));
        
        this.add(this.havingCriteriaPanel);
    }
    
    @Override
    public final Dimension getPreferredSize()
    {
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }
    
    @Override
    public final Dimension getMaximumSize()
    {
        return this.getPreferredSize();
    }
    
    public final void reset()
    {
        // The old editor is removed and the node cleared before the new Criteria is built, so the
        // replacement starts from an empty node and takes the old editor's place in the centre.
        this.remove(this.havingCriteriaPanel);
        this.criteria.clear();
        this.havingCriteriaPanel = new Criteria(this.criteria, true);
        this.havingCriteriaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Colors.BORDER_COLOR), "HAVING"));
        this.add(this.havingCriteriaPanel);
    }
    
    /**
     * Proxy method to FilterNode object (criteria) validate() method
     */
    public final HttpResponse validateCriteria()
    {
        //Only active criteria need validation
        if(this.criteria.isActive())
            return this.criteria.validate();

        // An inactive node counts as valid, so an empty HAVING section never blocks the report.
        return new HttpResponse(true, "Validation Successful");
    }

    @Override
    public final String toString()
    {
        String filter = "";

        if( this.criteria.isActive() )
            filter = " HAVING " + this.criteria.describe();
        
        return filter;
    }
}

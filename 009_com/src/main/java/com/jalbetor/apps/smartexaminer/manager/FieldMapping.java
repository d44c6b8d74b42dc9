package com.jalbetor.apps.smartexaminer.manager;

/**
 * represents a result field that a file column may be mapped to.
 *
 */
public final class FieldMapping {

    
    private String key, label, mappedColumn;
    
    private int type;
    
    private boolean required;
    
    
    public FieldMapping(String key, String label, boolean required, int type) {
        this(key, label, required, null, type);
    }
    
    
    private FieldMapping(String key, String label, boolean required,
            String mappedColumn, int type) {
        
        this.key = key;
        this.label = label;
        this.required = required;
        this.mappedColumn = null;
        this.type = type;
        
    }
    
    
    /**
     * The label is the text a combo box shows for this option.
     */
    @Override
    public final String toString() {
        return label;
    }


    public final String getLabel() {
        return label;
    }

    
    public final String getKey() {
        return key;
    }
    
    
    /**
     * Two mappings are equal when both key and label match; mappedColumn and type are not
     * compared. buildMappingMap relies on this to recognise the empty option.
     */
    @Override
    public final boolean equals(Object object) {
        
        if(object instanceof FieldMapping) {
            
            if(((FieldMapping)object).key.equals(this.key) &&
               ((FieldMapping)object).label.equals(this.label)) {
                return true;
            }
            
        }
        
        return false;
        
    }

    
    /**
     * mappedColumn starts out null after construction and is only changed here.
     */
    public final void setMappedColumn(String mappedColumn) {
        this.mappedColumn = mappedColumn;
    }
    
    
    public final String getMappedColumn() {
        return mappedColumn;
    }
    
    
}

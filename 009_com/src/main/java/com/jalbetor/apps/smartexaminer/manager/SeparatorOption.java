/*
 * One entry of the separator combo box: toString supplies the visible label, and getSeparator
 * gives the character that ImportFileStep uses to split a delimited line.
 */
package com.jalbetor.apps.smartexaminer.manager;

/**
 * a field separator choice shown in the separator combo box.
 */
 final class SeparatorOption {
    
    private String label;
    
    private char separator;
    
    
    public SeparatorOption(String label, char separator) {
        
        this.label = label;
        this.separator = separator;
        
    }
    
    
    @Override
    public final String toString() {
        
        return this.label;
        
    }
    
    
    public final char getSeparator() {
        
        return this.separator;
        
    }

    
}

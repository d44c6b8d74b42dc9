/*
 * Pairs a result field name with the label shown for it in a combo box, plus a source column that
 * can be set later. Two mappings are equal when both field name and label match; that equality is
 * how the placeholder option is recognised, and toString returns the label for display.
 */
package com.jalbetor.apps.smartexaminer.manager;

public final class FieldMapping {
   private String fieldName;
   private String label;
   private String sourceColumn;

   public FieldMapping(String fieldName, String label, boolean required, ValueType type) {
      this(fieldName, label, true, (String)null, type);
   }

   /**
    * Stores the field name and label. The source column always starts null and changes only
    * through setSourceColumn.
    */
   private FieldMapping(String fieldName, String label, boolean required, String sourceColumn, ValueType type) {
      this.fieldName = fieldName;
      this.label = label;
      this.sourceColumn = null;
   }

   @Override
   public final String toString() {
      return this.label;
   }

   public final String getLabel() {
      return this.label;
   }

   public final String getFieldName() {
      return this.fieldName;
   }

   @Override
   public final boolean equals(Object other) {
      return other instanceof FieldMapping && ((FieldMapping)other).fieldName.equals(this.fieldName) && ((FieldMapping)other).label.equals(this.label);
   }

   public final void setSourceColumn(String sourceColumn) {
      this.sourceColumn = sourceColumn;
   }

   public final String getSourceColumn() {
      return this.sourceColumn;
   }
}

package com.jalbetor.apps.smartexaminer.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * A field the report builder can filter on. A FIRST-kind condition offers a list of values
 * (its columns), a SECOND-kind one takes a typed value. A dirty condition is a complete SQL
 * condition of its own (the field's format), used as it is.
 */
public final class FilterCondition {
	private final ImportField field;
	private final int kind;
	private final List<LabeledValue> columns = new ArrayList<LabeledValue>();
	private boolean dirty;

	public FilterCondition(ImportField field, int kind) {
		this.field = field;
		this.kind = kind;
	}

	public final ImportField getField() {
		return field;
	}

	/** The FieldTypes code of the field. */
	public final int getValueType() {
		return field.getType();
	}

	public final int getKind() {
		return kind;
	}

	public final void addColumn(LabeledValue column) {
		columns.add(column);
	}

	public final LabeledValue[] getColumns() {
		return columns.toArray(new LabeledValue[0]);
	}

	public final void markDirty() {
		dirty = true;
	}

	public final boolean isDirty() {
		return dirty;
	}

	/**
	 * The operators that fit the condition: a value from the list is only compared for
	 * equality; text is matched, listed or compared; numbers are compared, ranged or listed.
	 */
	public final ComparisonOperator[] getOperators() {
		if (kind == ValueKind.FIRST) {
			return new ComparisonOperator[] { ComparisonOperator.IS_EQUAL_TO, ComparisonOperator.IS_NOT_EQUAL_TO };
		}
		if (field.getType() == FieldTypes.INTEGER || field.getType() == FieldTypes.DECIMAL) {
			List<ComparisonOperator> numeric = new ArrayList<ComparisonOperator>();
			for (ComparisonOperator operator : ComparisonOperator.values()) {
				if (operator != ComparisonOperator.IS_LIKE && operator != ComparisonOperator.IS_NOT_LIKE) {
					numeric.add(operator);
				}
			}
			return numeric.toArray(new ComparisonOperator[0]);
		}
		return new ComparisonOperator[] { ComparisonOperator.IS_EQUAL_TO, ComparisonOperator.IS_NOT_EQUAL_TO,
				ComparisonOperator.IS_LIKE, ComparisonOperator.IS_NOT_LIKE, ComparisonOperator.IS_IN_LIST,
				ComparisonOperator.IS_NOT_IN_LIST };
	}

	@Override
	public final String toString() {
		return field.getDisplayName();
	}
}

/*
 * Lists the three calculator modes the window can show and switch between.
 */
package com.jalbetor.apps.calculator.program;

public enum CalculatorType
{
	SIMPLE, ADVANCED, BASE
}

/*
 * Pairs parsing text into a Double with formatting a Double back as text.
 */
package com.jalbetor.apps.calculator.program.interpreters;

public interface Interpreter
{
	Double interpret(String text);
	String output(Double value);
}

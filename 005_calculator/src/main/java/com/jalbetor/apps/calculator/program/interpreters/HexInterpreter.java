/*
 * Converts base-16 text to Double and back; output prints uppercase digits of the truncated int
 * value.
 */
package com.jalbetor.apps.calculator.program.interpreters;

public class HexInterpreter implements Interpreter {
	
	@Override
	public Double interpret(String text)
	{
		// Digits above 7FFFFFFF wrap to a negative int, so "FFFFFFFF" becomes -1.0.
		return (double) Integer.parseUnsignedInt(text, 16);
	}
	
	@Override
	public String output(Double input) {
		return String.format("%X", input.intValue());
	}
}

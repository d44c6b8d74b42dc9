/*
 * Reads and prints base-10 whole numbers; parseInt rejects fractional text, and output drops
 * fractions toward zero.
 */
package com.jalbetor.apps.calculator.program.interpreters;

public class DecimalInterpreter implements Interpreter {
	
	@Override
	public Double interpret(String text) {
		return (double) Integer.parseInt(text);
	}
	
	@Override
	public String output(Double input) {
		return Integer.toString(input.intValue());
	}
}

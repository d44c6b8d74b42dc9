/*
 * Converts base-8 text to Double and back; output prints the truncated int in two's-complement
 * octal.
 */
package com.jalbetor.apps.calculator.program.interpreters;

public class OctalInterpreter implements Interpreter {
	@Override
	public Double interpret(String text)
	{
		return (double) Integer.parseUnsignedInt(text, 8);
	}
	
	@Override
	public String output(Double input) {
		return Integer.toOctalString(input.intValue());
	}
}

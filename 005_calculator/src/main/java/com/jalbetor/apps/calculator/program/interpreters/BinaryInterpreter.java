/*
 * Converts base-2 text to Double and back, treating digits as 32 bits; output truncates fractions
 * before printing.
 */
package com.jalbetor.apps.calculator.program.interpreters;

public class BinaryInterpreter implements Interpreter
{
    @Override
    public Double interpret(String text)
    {
        return (double) Integer.parseUnsignedInt(text, 2);
    }

    @Override
    public String output(Double input) {
        return Integer.toBinaryString(input.intValue());
    }
}

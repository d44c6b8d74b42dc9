package com.jalbetor.apps.calculator.program.interpreters;

import com.jalbetor.apps.calculator.program.CalcUtils;

public class DefaultInterpreter implements Interpreter
{
	@Override
	public Double interpret(String value)
	{
		// Output lowercases "Infinity", "-Infinity" and "NaN", and parseDouble only accepts that exact case, so these
		// checks let printed values parse back.
		if (value.equalsIgnoreCase("infinity"))
		{
			return Double.POSITIVE_INFINITY;
		}
		if (value.equalsIgnoreCase("-infinity"))
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (value.equalsIgnoreCase("nan"))
		{
			return Double.NaN;
		}
		
		// add leading 0 if first char is .
		return Double.parseDouble(value.startsWith(".") ? "0" + value : value);
	}
	
	@Override
	public String output(Double input) {
		try {
			return CalcUtils.normalize(String.valueOf(CalcUtils.to8DP(String.valueOf(input)))).toLowerCase();
		} catch (Exception e) {
			return CalcUtils.normalize(String.valueOf(input)).toLowerCase();

		}

	}
}

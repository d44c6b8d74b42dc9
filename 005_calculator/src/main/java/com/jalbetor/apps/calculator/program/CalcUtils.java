package com.jalbetor.apps.calculator.program;

import com.jalbetor.apps.calculator.grammar.CalcLexer;
import com.jalbetor.apps.calculator.grammar.CalcParser;
import com.jalbetor.apps.calculator.program.interpreters.Interpreter;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Layout and evaluation helpers shared by the calculator panels.
 */
public final class CalcUtils
{
	private CalcUtils() {}

	/**
	 * Adds the component to a GridBagLayout container at the given row and column; the cell is
	 * filled in both directions.
	 */
	public static void addToGrid(Component component, int row, int column, int gridWidth, int gridHeight,
			double weightX, double weightY, Container container)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.gridx = column;
		c.gridwidth = gridWidth;
		c.gridheight = gridHeight;
		c.weightx = weightX;
		c.weighty = weightY;
		c.fill = GridBagConstraints.BOTH;
		container.add(component, c);
	}

	/**
	 * Parses the expression, evaluates it with numbers read by the interpreter, and returns the
	 * result in the interpreter's notation. Syntax errors go to the listener, and the result is
	 * then empty.
	 */
	public static String compile(String expression, Interpreter interpreter, ANTLRErrorListener listener)
	{
		CalcLexer lexer = new CalcLexer(CharStreams.fromString(expression));
		lexer.removeErrorListeners();
		lexer.addErrorListener(listener);
		final int[] lexerErrors = {0};
		lexer.addErrorListener(new BaseErrorListener()
		{
			@Override
			public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
					int charPositionInLine, String msg, RecognitionException e)
			{
				lexerErrors[0]++;
			}
		});
		CalcParser parser = new CalcParser(new CommonTokenStream(lexer));
		parser.removeErrorListeners();
		parser.addErrorListener(listener);
		CalcParser.ProgramContext program = parser.program();

		if(lexerErrors[0] > 0 || parser.getNumberOfSyntaxErrors() > 0)
			return "";

		return interpreter.output(new ProgramVisitor(interpreter).visit(program));
	}

	/**
	 * Rounds the number to 8 decimal places; throws NumberFormatException for Infinity and NaN.
	 */
	public static String to8DP(String number)
	{
		return new BigDecimal(number).setScale(8, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Drops trailing zeros of a fraction and a trailing '.', so "2.50000000" gives "2.5" and
	 * "3.0" gives "3".
	 */
	public static String normalize(String number)
	{
		if(number.contains("."))
			number = number.replaceAll("0+$", "").replaceAll("\\.$", "");

		return number;
	}
}

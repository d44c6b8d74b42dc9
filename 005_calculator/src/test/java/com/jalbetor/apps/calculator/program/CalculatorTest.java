/*
 * Tests expression evaluation through CalcUtils.compile in decimal, hex and binary. It counts
 * syntax errors through one shared listener, switches bases by clicking BaseCalculator's buttons,
 * and reads answers written by output back through interpret. JUnit makes a new instance for each
 * test method by default, so errors starts empty in every test.
 */
package com.jalbetor.apps.calculator.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalbetor.apps.calculator.program.interpreters.BinaryInterpreter;
import com.jalbetor.apps.calculator.program.interpreters.DefaultInterpreter;
import com.jalbetor.apps.calculator.program.interpreters.HexInterpreter;
import com.jalbetor.apps.calculator.program.interpreters.Interpreter;
import com.jalbetor.apps.calculator.program.interpreters.OctalInterpreter;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.junit.jupiter.api.Test;

class CalculatorTest
{
	/**
	 * Collects each syntax error message, from the lexer or the parser, that compile passes to the
	 * listener.
	 */
	private final List<String> errors = new ArrayList<>();
	private final BaseErrorListener listener = new BaseErrorListener() {
		@Override
		public void syntaxError(Recognizer<?, ?> r, Object symbol, int line, int pos, String msg, RecognitionException e) {
			errors.add(msg);
		}
	};

	@Test
	void simpleAndAdvancedKeysEvaluate()
	{
		DefaultInterpreter decimal = new DefaultInterpreter();
		assertEquals("2", CalcUtils.compile("1 - 2 + 3", decimal, listener));
		// 0.5 means the angle is taken in degrees.
		assertEquals("0.5", CalcUtils.compile("sin30", decimal, listener));
		// 6 means the leading 2 multiplies the square root of 9, which is 3.
		assertEquals("6", CalcUtils.compile("2√9", decimal, listener));
		// 13.125 equals 3.5 × 2.5 × 1.5.
		assertEquals("13.125", CalcUtils.compile("3.5!", decimal, listener));
		// Division by zero yields the text "infinity" rather than a syntax error.
		assertEquals("infinity", CalcUtils.compile("1 ÷ 0", decimal, listener));
		assertEquals("8", CalcUtils.compile("2^3", decimal, listener));
		assertTrue(errors.isEmpty(), errors.toString());
	}

	@Test
	void baseKeysEvaluate()
	{
		// 0xFF + 0xA is 255 + 10 = 265, and 265 in hex is 109.
		assertEquals("109", CalcUtils.compile("FF + A", new HexInterpreter(), listener));
		// Binary 101 × 11 is 5 × 3 = 15, which is 1111.
		assertEquals("1111", CalcUtils.compile("101 × 11", new BinaryInterpreter(), listener));
	}

	@Test
	void malformedExpressionReportsSyntaxError()
	{
		// The misplaced operator gives an empty result and exactly one reported error.
		assertEquals("", CalcUtils.compile("1 + × 2", new DefaultInterpreter(), listener));
		assertEquals(1, errors.size());
		// An unknown character leaves "1 + 2" behind, yet the expression as typed is still wrong.
		assertEquals("", CalcUtils.compile("1 + 2#", new DefaultInterpreter(), listener));
		// The stray character adds one more error, bringing the count to 2.
		assertEquals(2, errors.size());
	}

	@Test
	void switchingBaseConvertsLastAnswer()
	{
		BaseCalculator calculator = new BaseCalculator();
		for(String key : new String[] { "Hex", "F", "F", "+", "A", "=" })
			button(calculator, key).doClick(0);
		assertEquals("109", calculator.entryPane.getText());
		button(calculator, "Dec").doClick(0);
		// Switching to decimal converts the shown answer, and hex 109 is 265.
		assertEquals("265", calculator.entryPane.getText());
		button(calculator, "Bin").doClick(0);
		// 265 = 256 + 8 + 1, so binary gives 100001001.
		assertEquals("100001001", calculator.lastAnswer);
	}

	@Test
	void negativeAnswerReadsBackInEachBase()
	{
		// -1 must survive output and interpret in each base.
		for(Interpreter base : new Interpreter[] { new HexInterpreter(), new BinaryInterpreter(), new OctalInterpreter() })
			assertEquals(-1.0, base.interpret(base.output(-1.0)));
	}

	@Test
	void infiniteAndNanAnswersReadBack()
	{
		DefaultInterpreter decimal = new DefaultInterpreter();
		// Comparing doubles, assertEquals counts NaN as equal to NaN, so the NaN round trip can
		// pass.
		for(double answer : new double[] { Double.NEGATIVE_INFINITY, Double.NaN })
			assertEquals(answer, decimal.interpret(decimal.output(answer)));
		// ANS after 0 ÷ 0 puts "nan" into the next expression.
		assertEquals("nan", CalcUtils.compile(CalcUtils.compile("0 ÷ 0", decimal, listener) + " + 1", decimal, listener));
		assertTrue(errors.isEmpty(), errors.toString());
	}

	/**
	 * Searches the container tree depth first and returns the first button whose text matches, or
	 * null. A match found in a nested container is searched for a second time to return it.
	 */
	private static AbstractButton button(Container container, String text)
	{
		for(Component c : container.getComponents())
		{
			if(c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if(c instanceof Container && button((Container) c, text) != null)
				return button((Container) c, text);
		}
		return null;
	}
}

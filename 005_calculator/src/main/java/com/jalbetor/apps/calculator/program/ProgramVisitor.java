/*
 * Evaluates a parsed calculator expression to a Double by walking the tree from program down
 * through addition, multiplication, function, modifier and unary levels to numbers. Number text is
 * converted to a value by the supplied Interpreter. Built-in functions are shared between
 * standalone calls and the primary-times-function form through processFunctionCall.
 */
package com.jalbetor.apps.calculator.program;

import com.jalbetor.apps.calculator.grammar.CalcBaseVisitor;
import com.jalbetor.apps.calculator.grammar.CalcParser.*;
import com.jalbetor.apps.calculator.program.interpreters.Interpreter;

public class ProgramVisitor extends CalcBaseVisitor<Double>
{
	private Interpreter interpreter;

	public ProgramVisitor(Interpreter interpreter)
	{
		this.interpreter = interpreter;
	}

	@Override
	public Double visitProgram(ProgramContext ctx)
	{
		return visit(ctx.expression());
	}

	@Override
	public Double visitExpression(ExpressionContext ctx)
	{
		return visit(ctx.addition());
	}

	/**
	 * Handles addition and subtraction operations.
	 */
	@Override
	public Double visitAddition(AdditionContext ctx)
	{
		double number = visit(ctx.multiplication(0));
		// Operands and operators alternate among the children, so the k-th operator sits at child
		// 2k-1. For example, 2-3+4 reads '-' at child 1, giving -1, and then '+' at child 3,
		// giving 3.
		int child = 1;

		for(int i = 1; i < ctx.multiplication().size(); i++)
		{
			String op = ctx.getChild(child).getText();

			if(op.equals("+"))
				number += visit(ctx.multiplication(i));
			else if(op.equals("-"))
				number -= visit(ctx.multiplication(i));	
			else
				System.err.println("Invalid Addition Operator");

			child += 2;
		}

		return number;
	}
	

	/**
	 * Handles multiplication, division, and modulus operations.
	 */
	@Override
	public Double visitMultiplication(MultiplicationContext ctx)
	{
		double number = visit(ctx.function(0));
		int child = 1;

		for(int i = 1; i < ctx.function().size(); i++)
		{
			String op = ctx.getChild(child).getText();

			// Both ASCII signs and the times/divide signs are accepted. mod uses Java's %, so -7
			// mod 3 gives -1, and dividing by zero yields Infinity or NaN rather than throwing.
			if(op.equals("*") || op.equals("\u00D7"))
				number *= visit(ctx.function(i));
			else if(op.equals("/") || op.equals("\u00F7"))
				number /= visit(ctx.function(i));
			else if(op.equals("mod"))
				number %= visit(ctx.function(i));				
			else
				System.err.println("Invalid Multiplication Operator");

			child += 2;
		}

		return number;
	}

	/**
	 * Handles built-in functions applied to a modifier.
	 */
	@Override
	public Double visitFunction(FunctionContext ctx)
	{
		// With no modifier, the function is applied to 0.
		double value = 0f;
		
		if(ctx.modifier() != null)
			value = visit(ctx.modifier());
		
		if(ctx.FUNCTIONS() != null)
			value = processFunctionCall(ctx.FUNCTIONS().getText(), value);
		
		return value;
	}
	
	/**
	 * Processes the function call and returns the result.
	 * @return The result of the operation.
	 */
	private double processFunctionCall(final String function, double value)
	{
		// Trigonometric arguments are taken in degrees and inverse results are returned in
		// degrees, e.g. sin 30 gives about 0.5 and asin 0.5 gives about 30. An unknown name prints
		// a message and returns the value unchanged.
		switch(function)
		{
			case "sin":
				return Math.sin(Math.toRadians(value)); 
			case "cos":
				return Math.cos(Math.toRadians(value));
			case "tan":
				return Math.tan(Math.toRadians(value));
			case "cot":
				return 1 / Math.tan(Math.toRadians(value));
			case "sec":
				return 1 / Math.cos(Math.toRadians(value));
			case "csc":
				return 1 / Math.sin(Math.toRadians(value));
			case "asin":
				return Math.toDegrees(Math.asin(value));
			case "acos":
				return Math.toDegrees(Math.acos(value));
			case "atan":
				return Math.toDegrees(Math.atan(value));
			case "sinh":
				return Math.sinh(Math.toRadians(value));
			case "cosh":
				return Math.cosh(Math.toRadians(value));
			case "tanh":
				return Math.tanh(Math.toRadians(value));
			case "sqrt":
			case "√":
				return Math.sqrt(value);
			case "cbrt":
			case "∛":
				return Math.cbrt(value);
			case "log":
				return Math.log10(value);
			case "ln":
				return Math.log(value);
			default:
				System.err.println("Unknown function: " + function);
		}
		
		return value;
	}

	@Override
	public Double visitGrouping(GroupingContext ctx)
	{
		return visit(ctx.expression());
	}

	@Override
	public Double visitModifier(ModifierContext ctx)
	{
		double value = visit(ctx.unary());

		if(ctx.modifiers() != null)
		{
			ModifiersContext mc = ctx.modifiers();

			if(mc instanceof RaisedModifierContext)
			{
				double power = visit(((RaisedModifierContext) mc).primary());
				value = Math.pow(value, power);
			}
			else
				value = factorial(value);
		}

		return value;
	}

	/**
	 * Recurses on doubles, so non-integers work too: 2.5 gives 2.5*1.5*1 = 3.75. Any n of 1 or
	 * less, negatives included, gives 1.
	 */
	private double factorial(double n)
	{
		if(n <= 1)
			return 1;

		return n * factorial(n - 1);
	}

	@Override
	public Double visitUnary(UnaryContext ctx)
	{
		if(ctx.primary() != null)
			return visit(ctx.primary());

		// Nested unary minuses each negate in turn, so two of them cancel.
		return -visit(ctx.unary());
	}

	@Override
	public Double visitNumber(NumberContext ctx)
	{
		return interpreter.interpret(ctx.getText());
	}

	/**
	 * Handles a primary followed by a built-in function applied to a second
	 * primary; the two results are multiplied.
	 */
	@Override
	public Double visitPrimaryFunction(PrimaryFunctionContext ctx)
	{
		return visit(ctx.primary(0)) * processFunctionCall(ctx.FUNCTIONS().getText(), visit(ctx.primary(1)));		
	}
}

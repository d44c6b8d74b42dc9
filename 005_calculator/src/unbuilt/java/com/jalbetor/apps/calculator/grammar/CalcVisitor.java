package com.jalbetor.apps.calculator.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link CalcParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface CalcVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link CalcParser#program}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProgram(CalcParser.ProgramContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#expression}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExpression(CalcParser.ExpressionContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#addition}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAddition(CalcParser.AdditionContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#multiplication}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMultiplication(CalcParser.MultiplicationContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#function}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunction(CalcParser.FunctionContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#modifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitModifier(CalcParser.ModifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#raisedModifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRaisedModifier(CalcParser.RaisedModifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#factorialModifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFactorialModifier(CalcParser.FactorialModifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#unary}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnary(CalcParser.UnaryContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#primaryFunction}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrimaryFunction(CalcParser.PrimaryFunctionContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#grouping}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGrouping(CalcParser.GroupingContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#primaryNumber}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPrimaryNumber(CalcParser.PrimaryNumberContext ctx);
	/**
	 * Visit a parse tree produced by {@link CalcParser#number}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumber(CalcParser.NumberContext ctx);
}

grammar Calc;

// Expressions typed by the calculator keys, e.g. "1 - 2 + 3", "sin30", "2√9", "3.5!", "FF + A".
// The evaluation is done by program.ProgramVisitor.

program : expression EOF ;

expression : addition ;

addition : multiplication (('+' | '-') multiplication)* ;

multiplication : function (('*' | '×' | '/' | '÷' | 'mod') function)* ;

function : FUNCTIONS modifier? | modifier ;

modifier : unary modifiers? ;

modifiers
    : '^' primary       # raisedModifier
    | '!'               # factorialModifier
    ;

unary : '-' unary | primary ;

primary
    : primary FUNCTIONS primary   # primaryFunction
    | '(' expression ')'          # grouping
    | number                      # primaryNumber
    ;

number : NUMBER ;

FUNCTIONS : 'sinh' | 'cosh' | 'tanh' | 'asin' | 'acos' | 'atan' | 'sin' | 'cos' | 'tan' | 'cot' | 'sec'
    | 'csc' | 'sqrt' | 'cbrt' | 'log' | 'ln' | '√' | '∛' ;

// Digits of every base (hex letters upper case), an optional fraction, and the printed "infinity" and "nan".
NUMBER : DIGITS ('.' DIGITS?)? | '.' DIGITS | 'infinity' | 'nan' ;

fragment DIGITS : [0-9A-F]+ ;

WS : [ \t\r\n]+ -> skip ;

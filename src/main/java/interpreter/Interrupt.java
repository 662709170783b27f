package interpreter;

/** A value that stops the evaluation of the rest of a list (a break or a return). */
public interface Interrupt extends Value {
}

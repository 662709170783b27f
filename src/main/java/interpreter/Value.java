package interpreter;

/**
 * A value of the measurement script interpreter: what its expressions evaluate to and what a
 * Scope binds to names.
 */
public interface Value {
    /** The result of an empty expression list. */
    Value NIL = new Value() {
        @Override
        public String toString() {
            return "undefined";
        }
    };
}

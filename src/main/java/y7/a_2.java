package y7;

import android.os.Bundle;

/**
 * A receiver told of an event with its Bundle of parameters (CallbackAdapter passes it on to the
 * receiver w7.a_2 holds).
 */
public interface a_2 {
    void e(Bundle bundle);
}

/*
 * Static setup that builds a _COROUTINE stack trace element and the class names used to spot
 * coroutine internals in stack traces; a is always 0. Each name is the class's canonical name, or
 * a fixed Kotlin class name when g3.e_2.a returns non-null for the lookup result.
 */
package pa;

import z3.j0_2;

/**
 * Resolves the names used to recognize coroutine frames in stack traces.
 */
public abstract class y_2 {
    public static final int a;

    static {
        a = 0;
        // A fresh exception's top frame supplies the file name and line number for the _COROUTINE
        // element.
        Throwable e = new Exception();
        String coroutineName = j0_2.class.getSimpleName();
        StackTraceElement boundary = e.getStackTrace()[0];
        new StackTraceElement("_COROUTINE." + coroutineName, "_",
            boundary.getFileName(), boundary.getLineNumber());
        Object baseContinuationImplClassName;
        try {
            baseContinuationImplClassName = w9.a_2.class.getCanonicalName();
        } catch (Throwable t) {
            baseContinuationImplClassName = j0_2.v(t);
        }
        String baseName = (String) (g3.e_2.a(baseContinuationImplClassName) != null
            ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl" : baseContinuationImplClassName);
        Object stackTraceRecoveryClassName;
        try {
            stackTraceRecoveryClassName = y_2.class.getCanonicalName();
        } catch (Throwable t) {
            stackTraceRecoveryClassName = j0_2.v(t);
        }
        String recoveryName = (String) (g3.e_2.a(stackTraceRecoveryClassName) != null
            ? "kotlinx.coroutines.internal.StackTraceRecoveryKt" : stackTraceRecoveryClassName);
    }
}

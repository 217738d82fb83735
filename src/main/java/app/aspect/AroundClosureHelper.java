/*
 * Holds one static helper that takes a join point and an around closure and always throws
 * UnsupportedOperationException.
 */
package app.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public final class AroundClosureHelper{
    public static void $default$stack$AroundClosure(ProceedingJoinPoint pjp, AroundClosure ac) {
        throw new UnsupportedOperationException();
    }
}

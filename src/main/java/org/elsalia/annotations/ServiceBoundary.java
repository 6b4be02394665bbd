package org.elsalia.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class or package as belonging to a specific service
 * boundary.  The ElsaLia processor uses this to verify that cross-boundary
 * direct calls are replaced by {@code @FractalClient} proxies after extraction.
 *
 * <p>This is an optional, fine-grained annotation for classes within a
 * {@code @DecomposableModule}.
 *
 * <h3>Example</h3>
 * <pre>{@code
 * @ServiceBoundary(allowedCallers = {"user-service"})
 * public class UserRepository { ... }
 * }</pre>
 */
@Target({ElementType.TYPE, ElementType.PACKAGE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ServiceBoundary {

    /**
     * Packages/services that are allowed to call this class directly
     * (i.e., within the same deployment unit).
     * Calls from any other service must go through a generated {@code @FractalClient}.
     */
    String[] allowedCallers() default {};

    /**
     * If {@code true} the processor emits a compile-time warning whenever
     * an invalid direct call from outside the boundary is detected.
     * Defaults to {@code true}.
     */
    boolean strict() default true;
}

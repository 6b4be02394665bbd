package org.elsalia.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the entry-point of a Saga that spans multiple services.
 *
 * <p>The ElsaLia annotation processor wires the method call chain across
 * the named services and auto-generates compensating transactions so that a
 * partial failure rolls back all previously committed steps.
 *
 * <h3>How it works</h3>
 * <ol>
 *   <li>At compile-time the annotation processor builds a call-graph across all
 *       {@code @DecomposableModule} classes.</li>
 *   <li>For each {@code @DistributedSaga} method a {@code *SagaCoordinator}
 *       bean is emitted into the owning service's generated project.</li>
 *   <li>At runtime the coordinator uses the Orchestration approach:
 *       each step is an outbound REST call; a failure triggers compensating calls
 *       in reverse order.</li>
 * </ol>
 *
 * <h3>Example — order placement spanning three services</h3>
 * <pre>{@code
 * @DistributedSaga(
 *     sagaId                = "place-order",
 *     compensationMethod    = "rollbackOrder",
 *     timeout               = 30000,
 *     successStatus         = "CONFIRMED",
 *     failureStatus         = "CANCELLED"
 * )
 * public Order placeOrder(OrderRequest request) { ... }
 *
 * // Compensating method — called automatically on failure
 * public void rollbackOrder(OrderRequest request) { ... }
 * }</pre>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DistributedSaga {

    /** Unique identifier for this saga — used for tracing and logging. */
    String sagaId();

    /**
     * Name of the local compensation method to invoke when the saga fails.
     * Must exist in the same class and have the same parameter types.
     * Leave empty if compensation is handled externally (e.g. by an event).
     */
    String compensationMethod() default "";

    /** Maximum duration in milliseconds before the saga is considered timed-out. */
    long timeout() default 30_000L;

    /**
     * Optional step names, for configuring the saga's steps manually.
     */
    String[] steps() default {};

    /** Optional human-readable description of the saga. */
    String description() default "";

    /** Status recorded when the saga completes successfully. */
    String successStatus();

    /** Status recorded when the saga fails. */
    String failureStatus();
}

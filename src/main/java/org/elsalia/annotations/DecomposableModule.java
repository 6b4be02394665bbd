package org.elsalia.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a candidate microservice.
 *
 * <p>The ElsaLia annotation processor reads this annotation at compile-time and
 * generates a fully independent Spring Boot service for the annotated module.
 *
 * <h3>Generated artifacts per module</h3>
 * <ul>
 *   <li>A standalone Spring Boot application with its own {@code pom.xml}</li>
 *   <li>A dedicated {@code application.yml} bound to {@code localhost:<port>}</li>
 *   <li>A Flyway schema-isolation migration</li>
 *   <li>A Dockerfile (multi-stage JRE image)</li>
 *   <li>Auto-generated REST client beans for every declared dependency</li>
 *   <li>{@code @EnableEurekaClient} injection</li>
 * </ul>
 *
 * <h3>Example</h3>
 * <pre>{@code
 * @DecomposableModule(
 *     serviceName           = "user-service",
 *     independentDeployment = true,
 *     ownedSchemas          = {"user"},
 *     dependencies          = {OrderService.class}
 * )
 * public class UserService { ... }
 * }</pre>
 *
 * @see DistributedSaga
 * @see ServiceBoundary
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DecomposableModule {

    /**
     * The logical service name used in Spring Eureka and generated configs.
     * Must be unique across all {@code @DecomposableModule} annotations.
     * E.g. {@code "user-service"}, {@code "payment-service"}.
     */
    String serviceName();

    /**
     * Whether this service will be deployed independently from the monolith.
     * <ul>
     *   <li>{@code true} (default) – full microservice extraction</li>
     *   <li>{@code false} – the module is kept inside the monolith (or the dependent module)</li>
     * </ul>
     */
    boolean independentDeployment() default true;

    /**
     * The TCP port for this service's embedded Tomcat container.
     * Use {@code 0} (default) to let ElsaLia auto-assign a port
     * (8001, 8002, … in annotation-discovery order).
     */
    int port() default 0;

    /**
     * PostgreSQL schemas owned exclusively by this service.
     * Each listed schema must already exist in the database.
     * ElsaLia will configure Hibernate {@code default_schema} for this service
     * and create Flyway migrations that verify schema isolation on startup.
     * <br>E.g. {@code {"user", "auth"}}
     */
    String[] ownedSchemas() default {};

    /**
     * Other {@code @DecomposableModule}-annotated classes that this module depends on.
     * ElsaLia generates a {@code @FractalClient} bean for each dependency and
     * injects its fallback automatically.
     *
     * <pre>{@code
     * @DecomposableModule(
     *     serviceName  = "order-service",
     *     dependencies = { UserService.class, PaymentService.class }
     * )
     * }</pre>
     */
    Class<?>[] dependencies() default {};
}

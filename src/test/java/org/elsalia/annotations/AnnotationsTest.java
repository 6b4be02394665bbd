/*
 * Checks the three annotations from two sides. Values and defaults are read back by reflection
 * from nested classes, methods and this package. Allowed targets and required members are enforced
 * by compiling small in-memory sources with the system Java compiler and comparing the error codes
 * it reports against the expected ones.
 */
package org.elsalia.annotations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;
import org.junit.Test;

public class AnnotationsTest {

    @DecomposableModule(serviceName = "user-service")
    static class UserService {
    }

    /**
     * Every member is set to a non-default value, so these reads can be told apart from the
     * defaults checked on UserService.
     */
    @DecomposableModule(serviceName = "order-service", independentDeployment = false, port = 8002,
            ownedSchemas = {"order", "billing"}, dependencies = {UserService.class})
    static class OrderService {
        @DistributedSaga(sagaId = "place-order", compensationMethod = "rollbackOrder", timeout = 5000,
                steps = {"reserve", "charge"}, description = "Places an order",
                successStatus = "CONFIRMED", failureStatus = "CANCELLED")
        void placeOrder(String request) {
        }

        // Only sagaId and the two statuses are given, so compensationMethod, timeout, steps and
        // description take the defaults asserted in distributedSagaIsReadAtRunTime.
        @DistributedSaga(sagaId = "audit", successStatus = "DONE", failureStatus = "FAILED")
        void audit() {
        }
    }

    /**
     * No members are given, so allowedCallers comes back empty and strict comes back true.
     */
    @ServiceBoundary
    static class UserRepository {
    }

    @Test
    public void decomposableModuleIsReadAtRunTime() {
        DecomposableModule order = OrderService.class.getAnnotation(DecomposableModule.class);
        assertEquals("order-service", order.serviceName());
        assertFalse(order.independentDeployment());
        assertEquals(8002, order.port());
        assertArrayEquals(new String[] {"order", "billing"}, order.ownedSchemas());
        assertArrayEquals(new Class<?>[] {UserService.class}, order.dependencies());

        // UserService sets only serviceName, so every other value read here is a default: true, 0
        // and two empty arrays.
        DecomposableModule user = UserService.class.getAnnotation(DecomposableModule.class);
        assertTrue(user.independentDeployment());
        assertEquals(0, user.port());
        assertEquals(0, user.ownedSchemas().length);
        assertEquals(0, user.dependencies().length);
    }

    @Test
    public void distributedSagaIsReadAtRunTime() throws Exception {
        DistributedSaga saga = OrderService.class.getDeclaredMethod("placeOrder", String.class)
                .getAnnotation(DistributedSaga.class);
        assertEquals("place-order", saga.sagaId());
        assertEquals(5000L, saga.timeout());
        assertArrayEquals(new String[] {"reserve", "charge"}, saga.steps());
        assertEquals("Places an order", saga.description());
        assertEquals("CONFIRMED", saga.successStatus());
        assertEquals("CANCELLED", saga.failureStatus());
        assertEquals("rollbackOrder", saga.compensationMethod());

        DistributedSaga audit = OrderService.class.getDeclaredMethod("audit").getAnnotation(DistributedSaga.class);
        assertEquals("", audit.compensationMethod());
        assertEquals(30_000L, audit.timeout());
        assertEquals(0, audit.steps().length);
        assertEquals("", audit.description());
    }

    @Test
    public void serviceBoundaryIsReadFromClassAndPackage() {
        ServiceBoundary onClass = UserRepository.class.getAnnotation(ServiceBoundary.class);
        assertEquals(0, onClass.allowedCallers().length);
        assertTrue(onClass.strict());

        // The package annotation comes from package-info.java in this package. It is read
        // separately from the class-level annotation on UserRepository, and each keeps its own
        // values.
        ServiceBoundary onPackage = UserRepository.class.getPackage().getAnnotation(ServiceBoundary.class);
        assertArrayEquals(new String[] {"order-service"}, onPackage.allowedCallers());
        assertFalse(onPackage.strict());
    }

    @Test
    public void compilerRefusesWrongTargetsAndMissingRequiredMembers() throws Exception {
        // These are javac diagnostic keys, in the form that Diagnostic.getCode returns.
        String notApplicable = "compiler.err.annotation.type.not.applicable";
        String missing = "compiler.err.annotation.missing.default.value";
        // Each source must give exactly one error, so any extra error fails the test too. The
        // three cases are a saga on a class, a module on a method and a boundary on a method.
        assertEquals(List.of(notApplicable), errors("@DistributedSaga(sagaId=\"s\", successStatus=\"a\", failureStatus=\"b\") class C {}"));
        assertEquals(List.of(notApplicable), errors("class C { @DecomposableModule(serviceName=\"s\") void m() {} }"));
        assertEquals(List.of(notApplicable), errors("class C { @ServiceBoundary void m() {} }"));
        // Leaving out serviceName here, and failureStatus in the next line, shows that neither
        // member has a default.
        assertEquals(List.of(missing), errors("@DecomposableModule(port=1) class C {}"));
        assertEquals(List.of(missing), errors("class C { @DistributedSaga(sagaId=\"s\", successStatus=\"a\") void m() {} }"));
    }

    /** Compiles one in-memory source against the annotations and returns the codes of its errors; any class file goes to target/. */
    private static List<String> errors(String body) throws Exception {
        // The wildcard import lets each body use the annotation names without qualifying them.
        String code = "import org.elsalia.annotations.*;\n" + body;
        // The source exists only in memory. Class C does not have to match the URI's file name
        // because it is not public.
        JavaFileObject source = new SimpleJavaFileObject(URI.create("string:///C.java"), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return code;
            }
        };
        // The directory or jar that holds the compiled annotations becomes the classpath, so each
        // snippet compiles against the real annotation types.
        Path classes = Path.of(DecomposableModule.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        // -proc:none turns off annotation processing, so only the compiler's own checks produce
        // errors. The null writer, file manager and class list fall back to the compiler's
        // defaults.
        ToolProvider.getSystemJavaCompiler()
                .getTask(null, null, diagnostics, List.of("-proc:none", "-classpath", classes.toString(),
                        "-d", classes.getParent().toString()),
                        null, List.of(source))
                .call();
        // Warnings and notes are dropped, so a clean compile returns an empty list.
        return diagnostics.getDiagnostics().stream()
                .filter(d -> d.getKind() == Diagnostic.Kind.ERROR)
                .map(Diagnostic::getCode)
                .collect(Collectors.toList());
    }
}

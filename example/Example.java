/*
 * Reads the three annotations back by reflection from the sample classes declared below and prints
 * every member. The output shows the values set explicitly and also the defaults filled in for
 * members that were left out. Each getAnnotation call returns a value only because these
 * annotations are kept at run time.
 */
import java.lang.reflect.Method;
import java.util.Arrays;
import org.elsalia.annotations.DecomposableModule;
import org.elsalia.annotations.DistributedSaga;
import org.elsalia.annotations.ServiceBoundary;

/** A caller's code marked with the annotations, read back at run time. */
public class Example {

    public static void main(String[] args) {
        for (Class<?> type : new Class<?>[] {UserService.class, OrderService.class}) {
            // The annotation is present on both classes in the loop. For OrderService, the members
            // it leaves out, such as port and ownedSchemas, come back as their defaults.
            DecomposableModule module = type.getAnnotation(DecomposableModule.class);
            // The dependencies member holds Class objects, so it is mapped to simple names; for
            // OrderService this prints [UserService].
            System.out.println(type.getSimpleName() + ": @DecomposableModule serviceName=" + module.serviceName()
                    + " independentDeployment=" + module.independentDeployment() + " port=" + module.port()
                    + " ownedSchemas=" + Arrays.toString(module.ownedSchemas())
                    + " dependencies=" + Arrays.stream(module.dependencies()).map(Class::getSimpleName).toList());
        }
        // getDeclaredMethods returns methods in no fixed order. Only placeOrder carries the saga,
        // so the null check skips rollbackOrder.
        for (Method method : OrderService.class.getDeclaredMethods()) {
            DistributedSaga saga = method.getAnnotation(DistributedSaga.class);
            if (saga != null) {
                System.out.println("OrderService." + method.getName() + ": @DistributedSaga sagaId=" + saga.sagaId()
                        + " compensationMethod=" + saga.compensationMethod() + " timeout=" + saga.timeout()
                        + " steps=" + Arrays.toString(saga.steps()) + " description=" + saga.description()
                        + " successStatus=" + saga.successStatus() + " failureStatus=" + saga.failureStatus());
            }
        }
        ServiceBoundary boundary = UserRepository.class.getAnnotation(ServiceBoundary.class);
        System.out.println("UserRepository: @ServiceBoundary allowedCallers="
                + Arrays.toString(boundary.allowedCallers()) + " strict=" + boundary.strict());
    }
}

@DecomposableModule(serviceName = "user-service", port = 8001, ownedSchemas = {"user", "auth"})
class UserService {
}

@DecomposableModule(serviceName = "order-service", dependencies = {UserService.class})
class OrderService {

    // The compensation method is given only as the name string "rollbackOrder"; nothing here calls
    // that method.
    @DistributedSaga(sagaId = "place-order", compensationMethod = "rollbackOrder", timeout = 10_000,
            steps = {"reserve-stock", "charge-payment"}, description = "Places an order",
            successStatus = "CONFIRMED", failureStatus = "CANCELLED")
    public String placeOrder(String request) {
        return "order for " + request;
    }

    public void rollbackOrder(String request) {
    }
}

@ServiceBoundary(allowedCallers = {"user-service"})
class UserRepository {
}

/** A package marked as a service boundary, read back by {@link org.elsalia.annotations.AnnotationsTest}. */
@ServiceBoundary(allowedCallers = {"order-service"}, strict = false)
package org.elsalia.annotations;

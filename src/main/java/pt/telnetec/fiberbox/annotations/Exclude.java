/*
 * Runtime-retained field marker whose two flags, both true by default, say whether the field is
 * left out on add and on update.
 */
package pt.telnetec.fiberbox.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Exclude {

    boolean add() default true;

    boolean update() default true;
}

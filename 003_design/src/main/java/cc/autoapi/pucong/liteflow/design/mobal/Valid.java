/*
 * A marker annotation with no members, allowed only on methods and kept at run time so code can
 * detect it by reflection.
 */
package cc.autoapi.pucong.liteflow.design.mobal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Valid {

}

/*
 * Exercises the reflection helpers against Target, a nested class that extends Base, so that
 * inherited members can be told apart from declared ones. Each helper is set up by a builder chain
 * that names the class (or takes it from the object), the member, and optionally parameter types
 * and a default. A lookup that fails, or a call that throws, gives that default.
 * setShowLogger(false) is set on the lookups that are expected to fail.
 */
package app.reflect.core;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The reflection helpers reach private members by name; a missing or failing one gives the documented fallback. */
public class ReflectHelpersTest {

    /**
     * Supplies an inherited field, an inherited public method, and Runnable as an interface that
     * Target gets only through its superclass.
     */
    static class Base implements Runnable {
        int inherited;

        public void run() {
        }
    }

    /**
     * Its members are private, so the helpers have to open them up. greet reads the instance's
     * name, fail always throws, and twice is static.
     */
    static class Target extends Base implements Cloneable {
        private static String label = "start";
        private int count = 1;
        private String name;

        private Target(String name) {
            this.name = name;
        }

        private String greet(String who, int times) {
            return name + " greets " + who + " x" + times;
        }

        private void fail() {
            throw new IllegalStateException();
        }

        private static int twice(int n) {
            return 2 * n;
        }
    }

    @Test
    public void fieldHelpersReadAndWriteAndFallBackToTheDefault() {
        Target target = new Target("a");
        FieldHelper<Integer> count = new FieldHelper<Integer>().setFieldName("count").setDefaultValue(-1);
        assertEquals(1, (int) count.getFieldValue(target)); // the class comes from the object
        // Writing through the helper changes the real field, which the test reads directly because
        // it can see the nested class's private members.
        count.setFieldValue(target, 5);
        assertEquals(5, target.count);
        // There is no field named nope, so hasField is false and reads give the -1 default.
        FieldHelper<Integer> missing = new FieldHelper<Integer>().setClass(Target.class).setFieldName("nope")
                .setDefaultValue(-1).setShowLogger(false);
        assertFalse(missing.hasField());
        assertEquals(-1, (int) missing.getFieldValue(target));

        // Static helpers take no instance. label is Target's static field, so the write shows
        // through Target.label.
        StaticFieldHelper<String> label = new StaticFieldHelper<String>().setClass(Target.class).setFieldName("label");
        label.setFieldValue("set");
        assertEquals("set", Target.label);
        assertEquals("none", new StaticFieldHelper<String>().setClass(Target.class).setFieldName("nope")
                .setDefaultValue("none").setShowLogger(false).getFieldValue());
    }

    @Test
    public void methodHelpersInvokeByTypesOrNameAndTellTheOutcome() {
        Target target = new Target("a");
        List<Boolean> outcomes = new ArrayList<>();
        InvokeCallback callback = outcomes::add;
        // The parameter types select greet(String, int). Arguments follow the target, and a
        // trailing InvokeCallback is taken by the helper itself.
        MethodHelper<String> greet = new MethodHelper<String>().setMethodName("greet")
                .setMethodParams(String.class, int.class);
        assertEquals("a greets b x2", greet.invoke(target, "b", 2, callback)); // the callback is not passed on
        // fail throws, so the call gives the default, and the callback hears false after greet's
        // earlier true.
        MethodHelper<String> fail = new MethodHelper<String>().setMethodName("fail").setDefaultValue("fallback");
        assertEquals("fallback", fail.invoke(target, callback));
        assertEquals(Arrays.asList(true, false), outcomes);
        assertEquals("fallback", new MethodHelper<String>().setMethodName("nope").setDefaultValue("fallback")
                .invoke(target));

        // wrong parameter types: found by name
        StaticMethodHelper<Integer> twice = new StaticMethodHelper<Integer>().setClass(Target.class)
                .setMethodName("twice").setMethodParams(long.class);
        assertEquals(8, (int) twice.invoke(4));
        // a static call that fails gives the default
        StaticMethodHelper<Integer> missing = new StaticMethodHelper<Integer>().setClass(Target.class)
                .setMethodName("nope").setDefaultValue(-1).setShowLogger(false);
        // No method named nope exists in any form, so hasMethod is false and the call gives -1.
        assertFalse(missing.hasMethod());
        assertEquals(-1, (int) missing.invoke(1));
    }

    @Test
    public void constructorHelperBuildsThroughAPrivateConstructorOrGivesTheDefault() {
        // Target's only constructor is the private one taking a String, and setConstructorParams
        // is what finds it.
        Target made = new ConstructorHelper<Target>().setClass(Target.class).setConstructorParams(String.class).ctor("b");
        assertEquals("b", made.name);
        // Without parameter types the helper looks for a no-argument constructor, which Target
        // lacks. ctor() therefore gives null until a default is set, and then returns that same
        // instance.
        ConstructorHelper<Target> noArgs = new ConstructorHelper<Target>().setClass(Target.class);
        assertFalse(noArgs.hasCtor());
        assertNull(noArgs.ctor());
        assertSame(made, noArgs.setDefaultValue(made).ctor());
    }

    @Test
    public void reflectUtilsLookAtDeclaredMembersOnly() {
        // load returns null, instead of throwing, for a class that is not on the classpath.
        assertSame(String.class, ReflectUtils.load("java.lang.String"));
        assertNull(ReflectUtils.load("no.such.Type"));
        // Runnable comes from Base, so the interface list includes the superclass's interfaces,
        // while getMethodByName on the next line does not find the inherited run.
        assertEquals(new HashSet<>(Arrays.asList(Cloneable.class, Runnable.class)),
                new HashSet<>(Arrays.asList(ReflectUtils.getAllInterface(Target.class))));
        assertNull(ReflectUtils.getMethodByName(Target.class, "run")); // inherited
        assertEquals("fail", ReflectUtils.getMethodByName(Target.class, "fail").getName());

        // copyField copies only the fields Target declares. name and count follow the source,
        // while Base's inherited field stays 0.
        Target source = new Target("src");
        source.count = 7;
        source.inherited = 9;
        Target copy = new Target("copy");
        ReflectUtils.copyField(source, copy, Target.class);
        assertEquals("src", copy.name);
        assertEquals(7, copy.count);
        assertEquals(0, copy.inherited);
    }
}

/*
 * Changes the default runner only in how the sandbox class loader is configured. It copies the
 * parent's configuration, adds javax.microedition.midlet to the instrumented packages, and makes
 * the loader acquire that package.
 */
package unnamed;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner for the app's tests. Robolectric never loads javax.* classes into its
 * sandbox, so the MIDlet stand-in would see other android classes than the app (a LinkageError on
 * MIDlet.a); this runner has the sandbox load javax.microedition.midlet as well.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("javax.microedition.midlet.");
        // The builder's fields are passed to the constructor directly so that an anonymous
        // subclass can override shouldAcquire; a configuration built by the builder would lack the
        // override.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // The package check comes first, so those classes are acquired even where the
                // parent's rules would refuse them; every other class keeps the parent's answer.
                return name.startsWith("javax.microedition.midlet.") || super.shouldAcquire(name);
            }
        };
    }
}

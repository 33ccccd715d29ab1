package standin.host

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Runs each test as a new start of the app's process: in a sandbox of its own, so the app's statics
 * (the SDK's singleton and its services) begin anew. The back end's stand-in stays outside the
 * sandboxes: one server for the whole run, reset by each test.
 */
class GameRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * Robolectric reuses one sandbox for tests with an equal configuration; the per-method package
     * makes each configuration differ.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("standin.backend")
            // A key of its own for this test's sandbox; it names no class, and lies under no
            // instrumented package (build() drops a package that another one listed covers).
            .addInstrumentedPackage("sandbox-key.${method.declaringClass.name}.${method.name}")
            .build()
}

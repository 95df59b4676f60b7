package com.miroria.app

import com.miroria.stubs.StubServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Runs each test against a fresh stub server (its root in the "miroria.server" setting) and a fresh
 * session store, and has
 * Robolectric install the manifest's content providers, so FirebaseInitProvider runs before
 * MiroriaApp.onCreate, as on a device.
 */
class MiroriaTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        server?.stop()
        server = StubServer().start().also {
            System.setProperty("miroria.server", it.baseUrl)
            System.getProperties()["miroria.stub"] = it
        }
        // The session's DataStore is one per process (a static delegate): each test starts with none,
        // as a fresh install does.
        val delegate = sandbox.robolectricClassLoader.loadClass("com.miroria.app.data.auth.SessionDataStoreKt")
            .getDeclaredField("sessionDataStore\$delegate").apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        val env = (sandbox as AndroidSandbox).testEnvironment
        env.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(env, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        private var server: StubServer? = null
    }
}

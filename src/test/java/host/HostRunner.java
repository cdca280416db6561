/*
 * A Robolectric runner that starts ApiServer once per JVM and publishes its address in system
 * properties before any app class loads. It leaves the server's package to the outer class loader,
 * so that every sandbox talks to the same instance.
 */
package host;

import apiserver.ApiServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host, beside the API server stand-in: one server for the whole run, started before any
 * app class loads and kept outside the sandboxes, and the app pointed at it through its settings zc.base_url and
 * zc.oss_host (the image host).
 * Each test is a fresh start of the app's process: a sandbox of its own, so no static of the app outlives it.
 */
public class HostRunner extends RobolectricTestRunner {
	private static ApiServer server;

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Called in the constructor so the properties exist before the runner builds any sandbox.
		server();
	}

	public static synchronized ApiServer server() {
		if (server == null) {
			// Port 0 lets the OS pick a free port. The method is synchronized, so runners created
			// in parallel share one start.
			server = ApiServer.start(0);
			System.setProperty("zc.base_url", server.baseUrl());
			// The image host's prefix: the server's address up to its host's last dot (AliImageChangeUtil keeps what follows).
			String base = server.baseUrl();
			System.setProperty("zc.oss_host", base.substring(0, base.lastIndexOf('.', base.indexOf(':', 5)) + 1));
		}
		return server;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes not acquired load once, outside the sandboxes: the apiserver package, this
		// runner, and a class named process.<test class>.<method>.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("apiserver.").doNotAcquireClass(HostRunner.class.getName())
				.doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName()).build();
	}
}

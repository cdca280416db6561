/*
 * Extends Robolectric's package manager so that getPackageArchiveInfo with GET_SIGNATURES reports
 * an archive's v1 signers. It also makes the keys and signed archives that tests compare those
 * signers with. keys grows one PKCS12 keystore, one alias per key name, with the JDK's keytool.
 * appPackage copies the build's resource archive and signs the copy with jarsigner.
 * installSignedAs gives the running app's own package record a key's certificate. A test can then
 * install the app under key A and offer archives signed with A or B.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.CodeSigner;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The platform's reading of a package archive's signers, which Robolectric's parser cannot do (it needs the native
 * jar verifier): the platform parses the archive without them, and the signers of its JAR (v1) signature are read and
 * verified with java.util.jar; an archive with an unsigned, tampered or differently signed entry gives null, as on a
 * device. Also the host's signing keys: the app installed as signed with one, and packages signed with them.
 */
@Implements(className = "android.app.ApplicationPackageManager")
public class SignedArchives extends ShadowApplicationPackageManager {
	/**
	 * One keystore file holds every key name. It persists under target between runs, and marker
	 * files beside it record which aliases already exist.
	 */
	private static final File KEYS = new File("target/host-keys.jks");
	private static final String PASS = "hostkeys";

	@Implementation
	@Override
	protected PackageInfo getPackageArchiveInfo(String path, int flags) {
		// The parent parses without GET_SIGNATURES, so it does not try to read signers itself.
		PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
		// Without GET_SIGNATURES the parent's result stands as it is. A null parse stays null.
		if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) return info;
		info.signatures = signers(new File(path));
		// When no consistent signer set is found, the whole result is null, not an info without
		// signatures.
		return info.signatures == null ? null : info;
	}

	private static Signature[] signers(File apk) {
		Set<Signature> signers = null;
		// The second argument turns on verification: each entry's digest is checked against the
		// manifest as the entry is read.
		try (JarFile jar = new JarFile(apk, true)) {
			byte[] buf = new byte[8192];
			for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
				JarEntry entry = e.nextElement();
				// META-INF holds the signature files themselves, which carry no signers of their
				// own, and directories carry none either.
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
				try (InputStream in = jar.getInputStream(entry)) {
					// Each entry must be read to its end, because getCodeSigners is filled only
					// after the whole entry is read and verified. A tampered entry throws
					// SecurityException during the read, which the catch below turns into null.
					while (in.read(buf) != -1) {
					}
				}
				// A single entry without signers makes the whole archive count as unsigned.
				if (entry.getCodeSigners() == null) return null;
				Set<Signature> these = new LinkedHashSet<>();
				for (CodeSigner signer : entry.getCodeSigners()) {
					// Each signer is represented by the first certificate of its path,
					// DER-encoded.
					these.add(new Signature(signer.getSignerCertPath().getCertificates().get(0).getEncoded()));
				}
				// Every entry must have the same signer set as the first one. For example, entries
				// signed {A} and then {A, B} give null.
				if (signers != null && !signers.equals(these)) return null;
				signers = these;
			}
		} catch (Exception e) {
			return null;
		}
		// An archive with no entries outside META-INF also gives null.
		return signers == null ? null : signers.toArray(new Signature[0]);
	}

	/** The app as installed from a build signed with the host's key of that name. */
	public static void installSignedAs(String key) throws Exception {
		// Same store type and password that keys() creates the store with.
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys(key))) {
			store.load(in, PASS.toCharArray());
		}
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Replaces the signatures on the package manager's own record of the app, with the one
		// certificate of that alias.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
				new Signature[] {new Signature(store.getCertificate(key).getEncoded())};
	}

	/** The app's package (the build's resource apk) signed with the host's key of that name, or unsigned for null. */
	public static synchronized File appPackage(String key) throws Exception {
		// Reused by key name across runs: an existing file is returned as it is, even if
		// resources.ap_ has changed since. A null key gives host-package-null.apk, left unsigned.
		File apk = new File("target/host-package-" + key + ".apk");
		if (!apk.exists()) {
			// The work happens on a .tmp copy that is moved into place last. An interrupted
			// signing therefore never leaves a half-made apk that the exists() check would reuse.
			File tmp = new File(apk.getPath() + ".tmp");
			Files.copy(new File("target/resources.ap_").toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (key != null) {
				// jarsigner signs the copy in place, with the alias equal to the key name.
				run("jarsigner", "-keystore", keys(key).getPath(), "-storepass", PASS, tmp.getPath(), key);
			}
			Files.move(tmp.toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return apk;
	}

	private static synchronized File keys(String key) throws Exception {
		File marker = new File(KEYS.getPath() + "." + key);
		// The marker is created only after keytool succeeds (run throws otherwise), so a failed
		// generation is tried again on the next call.
		if (!marker.exists()) {
			run("keytool", "-genkeypair", "-keystore", KEYS.getPath(), "-storetype", "PKCS12", "-storepass", PASS,
					"-alias", key, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + key, "-validity", "3650");
			marker.createNewFile();
		}
		return KEYS;
	}

	private static void run(String... command) throws Exception {
		// Tools come from the running Java's bin folder, not from the PATH.
		command[0] = new File(System.getProperty("java.home"), "bin/" + command[0]).getPath();
		// inheritIO puts the tool's output in the test log. A non-zero exit throws with the
		// command line.
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException(String.join(" ", command));
		}
	}
}

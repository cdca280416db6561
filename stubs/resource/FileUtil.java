// Small working replacement for the in-house resource.FileUtil: copies a stream into a file.
package resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	public static void copy(InputStream in, File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null)
			parent.mkdirs();
		try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) != -1;)
				out.write(buf, 0, n);
		}
	}
}

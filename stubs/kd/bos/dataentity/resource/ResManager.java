// Stand-in for the host platform's ResManager: one language only, so the text itself, filled with the args.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

	public static String loadKDString(String text, String resourceId, String project, Object... args) {
		return MessageFormat.format(text, args);
	}
}
